/*
 * Stand-in for the car behind the OBD adapter: the data that its control modules answer with, as
 * read from an editable car file (JSON, stubs/host/cars/*.json). Elm327 computes every reply from
 * it. Hex values are written as in an OBD reply, spaces allowed ("0B B8").
 */
package stubs.obd;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Car {
    /** 17-character VIN (mode 09 PID 02). */
    public String vin = "";
    /** ELM327 protocol number of the engine module (ATSP 1..C). */
    public String protocol = "6";
    /** Battery voltage answered to ATRV. */
    public double battery = 12.6;
    /** Mode 09 PID 04 and 06, optional. */
    public String calibrationId;
    public String cvn;
    /** Mode 01: PID (hex) to its data bytes. PID 01 byte A (MIL, code count) and PID 02 (the freeze-frame code) are computed. */
    public Map<String, String> pids = new LinkedHashMap<>();
    /** Mode 03, 07 and 0A codes ("P0133"). Mode 04 clears the first two and the freeze frame. */
    public List<String> confirmed = new ArrayList<>();
    public List<String> pending = new ArrayList<>();
    public List<String> permanent = new ArrayList<>();
    public FreezeFrame freezeFrame;
    /** Mode 05 (protocols 1 to 5): TID + O2 sensor id ("0101") to data bytes. */
    public Map<String, String> mode05 = new LinkedHashMap<>();
    /** Mode 06 test results. */
    public List<Test> mode06 = new ArrayList<>();
    /** Headers the engine module answers OBD requests on; default: functional and engine. */
    public List<String> obdHeaders;
    /** Make-specific modules, each on its own protocol and header. */
    public List<Module> modules = new ArrayList<>();

    public static class FreezeFrame {
        /** The code that stored the frame (mode 02 PID 02). */
        public String code;
        /** Mode 01 data frozen with the code: PID to data bytes. */
        public Map<String, String> pids = new LinkedHashMap<>();
    }

    /**
     * One mode 06 result. On CAN: MID, TID, unit and scaling id, value, min, max. On protocols 1
     * to 5 "mid" is the test id and "tid" the component id, whose top bit picks min as the limit.
     */
    public static class Test {
        public String mid;
        public String tid;
        public String uas = "01";
        public String value = "0000";
        public String min = "0000";
        public String max = "FFFF";
    }

    public static class Module {
        public String name;
        public String protocol;
        /** Header that reaches the module (ATSH), e.g. "7E0", "8129F0". */
        public String header;
        /** Addresses the module answers from (for ATCRA / ATCF), e.g. ["7E8"]; empty: any. */
        public List<String> rx = new ArrayList<>();
        /** Stored codes; the DTC services (13, 17, 18, 19, A9) are answered from them. */
        public List<String> codes = new ArrayList<>();
        /** Status byte of each code in UDS 19 / class 2 replies. */
        public String status = "2F";
        /** Request (no spaces) to reply data bytes; several messages separated by "\n". */
        public Map<String, String> replies = new LinkedHashMap<>();
    }

    /** Reads a car file: a path, or a name in stubs/host/cars ("can" or "can.json"). */
    public static Car load(String file) {
        File f = new File(file);
        if (!f.exists()) {
            f = new File("stubs/host/cars", file.endsWith(".json") ? file : file + ".json");
        }
        try (Reader in = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Car.class);
        } catch (IOException e) {
            throw new IllegalArgumentException("car file " + f + ": " + e);
        }
    }
}
