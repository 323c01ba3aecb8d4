package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.Event.BlueToothEvent;
import com.belbelor.belbelor.utils.LocalLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for one request/response exchange: send cmd, read up to the '>' prompt, then let subclasses
 * parse rawData. rawData must be set by run or setRawData before getResult or any
 * getFormattedResult, or getResult throws NullPointerException.
 */
public abstract class ObdCommand {
    /**
     * Indicates if imperial units should ALWAYS be used for statically defined
     * commands.
     */
    protected static boolean useImperialUnits = false;

    protected ArrayList<Integer> buffer = null;
    protected String cmd = null;
    protected String rawData = null;
    protected int protocolType;

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Looks up this command's PID in support bit strings, one per rawData entry. The third char of
     * cmd (decimal 0–8) picks entry value/2; even values read the low half and odd values the high
     * half. The fourth char (hex) is the bit number within that half. Example: "010C" reads
     * rawData[0] char 11, and "011C" reads rawData[0] char 27. A third char of 9 returns false,
     * and A–F throws NumberFormatException.
     */
    public boolean isSupport(String[] rawData) {
        if (rawData == null) {
            return false;
        }
        int rawDataIndex = Integer.parseInt(cmd.substring(2, 3));
        int contains = Integer.parseInt(cmd.substring(3, 4), 16);

        // An entry of 10 chars or fewer returns false.
        switch (rawDataIndex) {
            case 0:
                if (rawData[0].length() > 10) {
                    return rawData[0].substring(contains - 1, contains).equals("1");
                }
                break;
            case 1:
                if (rawData[0].length() > 10) {
                    return rawData[0].substring(contains + 15, contains + 16).equals("1");
                }
                break;
            case 2:
                if (rawData[1].length() > 10) {
                    return rawData[1].substring(contains - 1, contains).equals("1");
                }
                break;
            case 3:
                if (rawData[1].length() > 10) {
                    return rawData[1].substring(contains + 15, contains + 16).equals("1");
                }
                break;
            case 4:
                if (rawData[2].length() > 10) {
                    return rawData[2].substring(contains - 1, contains).equals("1");
                }
                break;
            case 5:
                if (rawData[2].length() > 10) {
                    return rawData[2].substring(contains + 15, contains + 16).equals("1");
                }
                break;
            case 6:
                if (rawData[3].length() > 10) {
                    return rawData[3].substring(contains - 1, contains).equals("1");
                }
                break;
            case 7:
                if (rawData[3].length() > 10) {
                    return rawData[3].substring(contains + 15, contains + 16).equals("1");
                }
                break;
            case 8:
                if (rawData[4].length() > 10) {
                    return rawData[4].substring(contains - 1, contains).equals("1");
                }
        }
        return false;
    }

    /**
     * A positive reply echoes the request with 4 in place of the first char, e.g. "010C" expects
     * "410C". cmd must have at least 4 chars.
     */
    protected boolean checkResult(String data) {
        return data.contains("4" + cmd.substring(1, 4));
    }

    /**
     * <p>Constructor for ObdCommand.</p>
     */
    private ObdCommand() {
    }

    /**
     * <p>Constructor for ObdCommand.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public ObdCommand(String command) {
        this.cmd = command;
        this.buffer = new ArrayList<>();
    }

    /**
     * <p>Copy ctor.</p>
     *
     * @param other a {@link com.belbelor.belbelor.command.common.ObdCommand} object.
     */
    public ObdCommand(ObdCommand other) {
        // Copies only cmd; rawData and protocolType start fresh.
        this(other.cmd);
    }

    /**
     * <p>
     * 这是ObdCommands用来从ELM读取数据并执行()命令的函数
     * </p>
     *
     * @param in  a {@link InputStream} object.
     * @param out a {@link OutputStream} object.
     * @throws IOException          try again
     * @throws InterruptedException if so
     */
    public void run(InputStream in, OutputStream out) throws IOException,
            InterruptedException {
        // Only an IOException from the write is caught. It posts BlueToothEvent(2), and reading
        // still goes ahead.
        try {
            sendCommand(out);
        } catch (IOException e) {
            EventBus.getDefault().post(new BlueToothEvent(2));
        }
        readResult(in);
    }

    /**
     * <p>
     * 发送指令，以回车结尾
     * </p>
     *
     * @param out a {@link OutputStream} object.
     * @throws IOException          try again
     * @throws InterruptedException if so
     */
    protected void sendCommand(OutputStream out) throws IOException,
            InterruptedException {
        // 发送指令
        out.write((cmd + "\r").getBytes());
        // Flush so the command leaves before readResult blocks on the reply.
        out.flush();
    }

    /**
     * <p>
     * readResult.
     * </p>
     *
     * @param in a {@link InputStream} object.
     * @throws IOException if so
     */
    protected void readResult(InputStream in) throws IOException {
        // Blocks until the '>' prompt or end of stream, and keeps neither. Spaces are dropped, so
        // "41 0C 1A F8" is stored as "410C1AF8". Inner line breaks stay, and trim only strips the
        // ends.
        byte b;
        StringBuilder res = new StringBuilder();

        // 在有'>'字符之前
        // 在流上指示读取结束
        do {
            int read = in.read();
            if (read == -1) {
                break;
            }
            b = (byte) read;
            char c = (char) b;
            if (c == '>') {
                break;
            } else if (c != ' ') {
                res.append(c);
            }
        } while (true);
        rawData = res.toString().trim();
    }

    /**
     * <p>
     * Sets the raw data response.
     * </p>
     *
     * @param rawData d
     */
    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * <p>
     * Getter for the field <code>rawData</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getRawData() {
        return rawData;
    }

    /**
     * <p>
     * getResult.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getResult() {
        // Rewrites rawData in place, so later calls and getRawData see the normalised text. \n
        // becomes \r so subclasses can split lines on \r alone.
        rawData = rawData.replaceAll(" ", "").replaceAll("\n", "\r");
        // Any of these markers turns the whole reply into "NODATA", which then fails checkResult.
        if (rawData.contains("NODATA") || rawData.contains("STOPPED") || rawData.contains("?") || rawData.contains("UNABLETOCONNECT")) {
            rawData = "NODATA";
        }
        // Removes the search line, but only where it is followed by \r.
        if (rawData.contains("SEARCHING")) {
            rawData = rawData.replace("SEARCHING...\r", "");
        }
        // Logs on every call, and each getFormattedResult calls this once.
        LocalLog.e("指令：" + cmd + "  结果：" + rawData);
        return rawData;
    }

    /**
     * <p>
     * 格式化结果
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public abstract String getFormattedResult();

    /**
     * <p>
     * Getter for the field <code>cmd</code>.
     * </p>
     *
     * @return AT command
     */
    public String getCommand() {
        return cmd;
    }

    /**
     * <p>
     * getName.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public abstract String getName();

    public String getEName() {
        return getName();
    }

    /**
     * <p>
     * getUnit.
     * </p>
     *
     * @return return a {@link java.lang.String} object.
     */
    public String getUnit() {
        return "";
    }

    /**
     * Composite commands return their sub-commands here and take the replies, in the same order,
     * through setResultList. Single commands keep these defaults.
     */
    public List<String> getCmds() {
        return new ArrayList<>();
    }

    public void setResultList(List<String> list) {

    }

    /**
     * <p>
     * setUseImperialUnits.
     * </p>
     *
     * @param isImperial (imperial = true, metric = false)
     */
    public static void setUseImperialUnits(boolean isImperial) {
        useImperialUnits = isImperial;
    }
}
