/*
 * Checks the OBD command classes on reply strings, without the UI: each test sets raw data or a
 * list of replies on a command object, then reads the parsed result. Each reply starts with the
 * echoed request, separated by carriage returns from the ECU lines. Multi-frame CAN replies add a
 * byte-count line and numbered frames. The tests cover trouble codes, support bitmaps, Mode 6
 * records, the VIN and Mode 01 values, plus the command table seeded on first run.
 * Hosts.endProcess runs after each test.
 */
package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbelor.belbelor.Bean.Mode6Bean;
import com.belbelor.belbelor.command.common.BoostPressureControlObdCommand;
import com.belbelor.belbelor.command.common.Mode6Command;
import com.belbelor.belbelor.command.common.PidObdCommand;
import com.belbelor.belbelor.command.common.SpeedObdCommand;
import com.belbelor.belbelor.command.common.VinObdCommand;
import com.belbelor.belbelor.command.control.TroubleCodesTotalObdCommand;
import com.belbelor.belbelor.command.fuel.FuelSystemStatusObdCommand;
import com.belbelor.belbelor.command.oxygensensor.OxygenSensors1Command;
import com.belbelor.belbelor.command.temperature.EngineCoolantTemperatureObdCommand;
import com.belbelor.belbelor.model.CmdInfo;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ResUtil;
import com.belbelor.belbelor.utils.db.CmdInfoService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The rules the OBD jobs rest on, fed with replies as BleService hands them over (an ELM327
 * with echo on and headers off, spaces removed, the final prompt cut off).
 */
@RunWith(RobolectricTestRunner.class)
public class ObdRulesTest {

    @After
    public void endProcess() throws Exception {
        Hosts.endProcess();
    }

    private static HashSet<String> set(String... codes) {
        return new HashSet<>(Arrays.asList(codes));
    }

    /**
     * Builds a trouble-code command for one protocol and feeds it the replies to requests 03, 07
     * and 0A, in that order; the protocol decides how each reply is split into codes.
     */
    private static TroubleCodesTotalObdCommand codes(int protocol, String... replies) {
        TroubleCodesTotalObdCommand cmd = new TroubleCodesTotalObdCommand();
        cmd.setProtocolType(protocol);
        cmd.setResultList(Arrays.asList(replies));
        return cmd;
    }

    @Test
    public void troubleCodesOnCanSingleAndMultiFrame() {
        // 00A is a 10-byte message. On CAN the byte after 43 is the code count: 04 here, so the
        // codes 0133, 0420, 0171 and 0300 are read across frames 0 and 1, and the zero padding
        // after them is ignored.
        TroubleCodesTotalObdCommand cmd = codes(6,
                "03\r00A\r0:43040133042001\r1:71030000000000",
                "07\r4701044200",
                "0A\r4A0140350000");
        // The results are compared as sets, so the order in which the codes come out does not
        // matter.
        assertEquals(set("P0133", "P0420", "P0171", "P0300"), new HashSet<>(cmd.getCodes()));
        // 47 01 0442 gives one pending code. 4A 01 4035 gives C0035, because the top two bits of
        // 40 select the letter C.
        assertEquals(set("P0442"), new HashSet<>(cmd.getPendingCodes()));
        assertEquals(set("C0035"), new HashSet<>(cmd.getPermanentCodes()));
    }

    @Test
    public void troubleCodesOnNonCanFramesOfThreeAndNone() {
        // Without CAN there is no count byte: each 43 frame holds three two-byte codes and 0000
        // entries are skipped, so the second frame adds only P0300.
        TroubleCodesTotalObdCommand cmd = codes(3,
                "03\r43013304200171\r43030000000000",
                "07\rNODATA",
                "0A\r4A0000000000");
        assertEquals(set("P0133", "P0420", "P0171", "P0300"), new HashSet<>(cmd.getCodes()));
        // A NODATA reply and a reply with only zero codes both give empty lists.
        assertTrue(cmd.getPendingCodes().isEmpty());
        assertTrue(cmd.getPermanentCodes().isEmpty());
    }

    @Test
    public void troubleCodesFromTwoEcusOnCanSingleFrames() {
        // Two ECUs answer in separate single frames, with counts 01 and 02, and their codes are
        // merged into one list.
        TroubleCodesTotalObdCommand cmd = codes(6, "03\r43010133\r430204200171", "07\rNODATA", "0A\rNODATA");
        assertEquals(set("P0133", "P0420", "P0171"), new HashSet<>(cmd.getCodes()));
    }

    @Test
    public void supportBitZeroIsTheLowestBitOfTheFirstByte() {
        BoostPressureControlObdCommand boost = new BoostPressureControlObdCommand(0);
        // The first data byte 01 sets only bit 0; the command must take it as the lowest bit of
        // that byte for the asserted 8.0 to come out.
        boost.setRawData("0170\r4170010100000000000000000000");
        assertEquals("8.0", boost.getFormattedResult());
        FuelSystemStatusObdCommand fuel = new FuelSystemStatusObdCommand();
        // Fuel status byte A is 02 (bit 1), which the standard names closed loop for system A.
        fuel.setRawData("0103\r41030200");
        assertTrue(fuel.getFormattedResult().startsWith("System A:Closed loop"));
    }

    @Test
    public void oxygenSensorBitmapByCommandString() {
        // The sensor-present PID is chosen by the command string passed in. 03 sets bits 0 and 1,
        // so sensors 01 and 02 are listed.
        OxygenSensors1Command cmd = new OxygenSensors1Command("0113");
        cmd.setRawData("0113\r411303");
        assertEquals("03", cmd.getFormattedResult());
        assertEquals(Arrays.asList("01", "02"), cmd.getSupportIds());
    }

    @Test
    public void mode6SignedResultsAndRepliesOfTenOrMoreFrames() {
        // With unit ID 81 the 16-bit value FFFF is read as signed, which gives -1.
        assertEquals("-1", Mode6Bean.getMode6Bean("01", "81", "FFFF", "8000", "7FFF").getValue());
        // The message is 46 followed by ten test records of nine bytes each: MID 01, TID 01,
        // scaling 0A, value 0E10, minimum 0000 and maximum 1C20. The first record's MID comes from
        // 4601. Six zero bytes of padding fill the last frame.
        StringBuilder msg = new StringBuilder("4601");
        for (int i = 0; i < 10; i++) {
            msg.append(i == 0 ? "" : "01").append("010A0E1000001C20");
        }
        msg.append("000000000000");
        // 05B is the message length: 91 bytes, which is 1 + 10 × 9.
        StringBuilder raw = new StringBuilder("0601\r05B");
        // The first frame carries 6 bytes (12 hex digits) and each later frame carries 7. The 194
        // digits make frames 0 through 13, and each index is written as one hex digit, so the
        // frames after 9 are labelled A to D.
        for (int at = 0, n = 0; at < msg.length(); at += n == 0 ? 12 : 14, n++) {
            raw.append("\r").append(Integer.toHexString(n % 16).toUpperCase()).append(':')
                    .append(msg.substring(at, at + (n == 0 ? 12 : 14)));
        }
        Mode6Command cmd = new Mode6Command("0601");
        cmd.setRawData(raw.toString());
        // getFormattedResult parses the frames and fills the bean list, so it must run before the
        // list is read.
        cmd.getFormattedResult();
        assertEquals(10, cmd.getMode6BeanList().size());
        // The last record's value 0E10 is 3600, and 3600 × 0.000122 under scaling 0A gives 0.4392.
        assertEquals("0.4392", cmd.getMode6BeanList().get(9).getValue());
    }

    @Test
    public void vinFromCanMultiFrame0902() {
        VinObdCommand cmd = new VinObdCommand();
        // 014 is the byte count of the VIN reply; the 17 VIN bytes follow the 49 02 01 header
        // across three frames.
        cmd.setRawData("0902\r014\r0:490201314641\r1:36503854483546\r2:35333030303031");
        assertEquals("1FA6P8TH5F5300001", cmd.getFormattedResult());
        VinObdCommand none = new VinObdCommand();
        none.setRawData("0902\rNO DATA");
        // The space in NO DATA is dropped, so the result reads NODATA instead of a VIN.
        assertEquals("NODATA", none.getFormattedResult());
    }

    @Test
    public void supportedPidBitmapsTellWhichPidsTheCarHas() {
        PidObdCommand cmd = new PidObdCommand();
        // The four data bytes after 41 xx in each reply form 32 support bits, and the first bit
        // stands for the PID one above the request. BE gives 10111110, so 0101, 0103, 0104 and
        // 0105 are supported and 0102 is not.
        cmd.setResultList(Arrays.asList("0100\r4100BE1FA813", "0120\r412080018001",
                "0140\rNODATA"));
        String[] pids = {cmd.getPid0100(), cmd.getPid0120(), cmd.getPid0140(), cmd.getPid0160(),
                cmd.getPid0180()};
        assertEquals("10111110000111111010100000010011", pids[0]);
        assertTrue(CommUtils.isSupport(pids, "0105"));
        assertFalse(CommUtils.isSupport(pids, "0102"));
        // In the 0120 reply 80018001, the first bit stands for 0121 and the last for 0140, so both
        // are supported; the last bit of each block announces the next block.
        assertTrue(CommUtils.isSupport(pids, "0121"));
        assertTrue(CommUtils.isSupport(pids, "0140"));
        // The 0140 request answered NODATA, so no PID of that block, such as 0142, counts as
        // supported.
        assertFalse(CommUtils.isSupport(pids, "0142"));
    }

    @Test
    public void mode01ValuesWithTheirUnits() {
        EngineCoolantTemperatureObdCommand coolant = new EngineCoolantTemperatureObdCommand();
        // Coolant is A − 40: 5A is 90, which gives 50 in ℃.
        coolant.setRawData("0105\r41055A");
        assertEquals("50", coolant.getFormattedResult());
        assertEquals("℃", coolant.getUnit());
        SpeedObdCommand speed = new SpeedObdCommand();
        // Speed is A in km/h: 64 is 100.
        speed.setRawData("010D\r410D64");
        assertEquals("100", speed.getFormattedResult());
        SpeedObdCommand none = new SpeedObdCommand();
        none.setRawData("010D\rNO DATA");
        assertEquals("NODATA", none.getFormattedResult());
    }

    @Test
    public void firstRunSeedsTheLiveDataCommands() {
        // Finished seeding is recorded in the is_db_ok preference.
        assertTrue((Boolean) PreferencesUtil.get(FlApplication.sInstance, "is_db_ok", false));
        // Each of the 263 rows with ids 0 to 262 must exist and name a string resource; id 263
        // must not exist.
        for (long id = 0; id < 263; id++) {
            CmdInfo row = CmdInfoService.instance().getCmdInfoById(id);
            assertTrue(row.getName(), ResUtil.getResId(row.getName(), R.string.class) != 0);
        }
        assertEquals(null, CmdInfoService.instance().getCmdInfoById(263));
        // The list query returns 111 rows, fewer than the 263 stored, so it yields only part of
        // the table.
        assertEquals(57 + 54, CmdInfoService.instance().getCmdInfoList().size());
    }
}
