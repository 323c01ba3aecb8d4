/*
 * Stand-in for an ELM327 OBD adapter plugged into a car (a device): takes a command line as the
 * app writes it and returns the reply text as the chip does with echo on and headers off. AT
 * commands change its state; every OBD and module reply is computed from the Car file. A request
 * is answered only on the protocol and header where the car has it, else "NO DATA". Also answers
 * the BLE module's own AT+NAME / AT+REBOOT (rename characteristic FFAB).
 */
package stubs.obd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class Elm327 {
    public static final String VERSION = "ELM327 v1.5";
    private static final String[] PROTOCOLS = {"AUTO", "SAE J1850 PWM", "SAE J1850 VPW",
            "ISO 9141-2", "ISO 14230-4 (KWP 5BAUD)", "ISO 14230-4 (KWP FAST)",
            "ISO 15765-4 (CAN 11/500)", "ISO 15765-4 (CAN 29/500)", "ISO 15765-4 (CAN 11/250)",
            "ISO 15765-4 (CAN 29/250)", "SAE J1939 (CAN 29/250)", "USER1 (CAN 11/125)",
            "USER2 (CAN 11/50)"};

    private final Car car;
    private boolean auto = true;
    private boolean searched;
    private String protocol = "0";
    private String header;
    private String receive;
    private boolean canAutoFormat = true;
    /** Name given by AT+NAME, taken on AT+REBOOT. */
    private String newName;

    public Elm327(Car car) {
        this.car = car;
    }

    public Car getCar() {
        return car;
    }

    public synchronized String getNewName() {
        return newName;
    }

    /** Reply to one command line (CR/LF optional): echo, answer lines, then "\r>". */
    public synchronized String command(String line) {
        String echo = line.replace("\r", "").replace("\n", "");
        String cmd = echo.replace(" ", "").toUpperCase(Locale.US);
        if (cmd.startsWith("AT+NAME=")) {
            newName = echo.trim().substring(8);
            return "OK!\r\n";
        }
        if (cmd.startsWith("AT+")) {
            return cmd.equals("AT+REBOOT") ? "" : "ERROR\r\n";
        }
        // An empty line only gives the prompt here, while a real ELM327 repeats the previous
        // command on a bare carriage return.
        if (cmd.isEmpty()) {
            return "\r>";
        }
        List<String> out = new ArrayList<>();
        if (cmd.startsWith("AT")) {
            out.add(at(cmd.substring(2)));
        } else if (!cmd.matches("([0-9A-F]{2})+")) {
            out.add("?");
        } else {
            request(cmd, out);
        }
        return echo + "\r" + String.join("\r", out) + "\r\r>";
    }

    private String at(String c) {
        if (c.equals("Z")) {
            auto = true;
            searched = false;
            protocol = "0";
            header = null;
            receive = null;
            canAutoFormat = true;
            return "\r" + VERSION;
        } else if (c.equals("I")) {
            return VERSION;
        } else if (c.startsWith("SP") && c.length() >= 3) {
            String p = c.substring(c.length() - 1);
            if (!p.matches("[0-9A-C]")) {
                return "?";
            }
            // ATSP0 and ATSPAh (automatic, starting from h) search; ATSPA is SAE J1939.
            auto = p.equals("0") || c.length() > 3 && c.startsWith("SPA");
            protocol = p;
            searched = false;
            return "OK";
        } else if (c.startsWith("SH") && c.substring(2).matches("[0-9A-F]{3}|[0-9A-F]{6}|[0-9A-F]{8}")) {
            header = c.substring(2);
            return "OK";
        } else if (c.startsWith("CRA") || c.startsWith("CF")) {
            String a = c.substring(c.startsWith("CRA") ? 3 : 2);
            receive = a.isEmpty() ? null : a;
            return "OK";
        } else if (c.equals("CAF0") || c.equals("CAF1")) {
            canAutoFormat = c.endsWith("1");
            return "OK";
        } else if (c.equals("V0") || c.equals("V1") || c.equals("BI") || c.startsWith("IB")
                || c.equals("FI")) {
            return "OK";
        } else if (c.equals("DP")) {
            String name = PROTOCOLS[Integer.parseInt(current(), 16)];
            return auto ? (searched ? "AUTO, " + name : "AUTO") : name;
        } else if (c.equals("RV")) {
            // The voltage is the car file's fixed value, not a measurement as on the chip.
            return String.format(Locale.US, "%.1fV", car.battery);
        }
        // Every AT command not handled above gives "?" here, ATE0, ATH1, ATL1 and ATS0 among them,
        // though a real ELM327 accepts them. So echo stays on and headers stay off whatever the
        // app sends.
        return "?";
    }

    /** The protocol in use: the car's once an automatic search has found it. */
    private String current() {
        return auto ? (searched ? hex(car.protocol) : "0") : protocol;
    }

    private static boolean isCan(String p) {
        return "6789ABC".contains(p);
    }

    private void request(String cmd, List<String> out) {
        if (auto && !searched) {
            out.add("SEARCHING...");
            // The automatic search here always settles on the car file's protocol and never
            // answers UNABLE TO CONNECT, as a real ELM327 does when no protocol responds.
            searched = true;
        }
        String p = current();
        boolean can = isCan(p);
        int[] req = bytes(cmd);
        boolean pci = can && !canAutoFormat && req.length > 1 && req[0] == req.length - 1;
        if (pci) {
            req = Arrays.copyOfRange(req, 1, req.length);
        }
        List<String> messages = null;
        // J1939 (protocol A) carries no OBD-II modes.
        if (p.equals(hex(car.protocol)) && !p.equals("A")
                && obdHeaders().contains(header == null ? "" : header) && heard(obdRx()) && req[0] >= 1 && req[0] <= 0x0A) {
            messages = obd(req, can);
        }
        for (int i = 0; messages == null && i < car.modules.size(); i++) {
            Car.Module m = car.modules.get(i);
            if (p.equals(hex(m.protocol)) && hex(m.header).equals(header) && heard(m.rx)) {
                messages = module(m, req, can);
            }
        }
        if (messages == null || messages.isEmpty()) {
            out.add("NO DATA");
            return;
        }
        for (String msg : messages) {
            if (msg.startsWith("!")) {
                out.add(spaced(msg.substring(1)));
            } else if (pci) {
                out.add(spaced(String.format("%02X", msg.length() / 2) + msg));
            } else if (can && msg.length() > 14) {
                frames(msg, out);
            } else {
                out.add(spaced(msg));
            }
        }
    }

    /** ELM multi-line form of a long CAN reply: byte count, then "0:", "1:" ... lines. */
    private static void frames(String msg, List<String> out) {
        out.add(String.format("%03X", msg.length() / 2));
        int n = 0;
        for (int at = 0; at < msg.length(); n++) {
            int len = n == 0 ? 12 : 14;
            StringBuilder f = new StringBuilder(msg.substring(at, Math.min(msg.length(), at + len)));
            at += len;
            while (f.length() < len) {
                f.append("00");
            }
            out.add(Integer.toHexString(n % 16).toUpperCase(Locale.US) + ": " + spaced(f.toString()));
        }
    }

    private boolean heard(List<String> rx) {
        return receive == null || rx == null || rx.isEmpty() || rx.contains(receive);
    }

    private List<String> obdHeaders() {
        List<String> h = new ArrayList<>(Arrays.asList(""));
        if (car.obdHeaders != null) {
            for (String s : car.obdHeaders) {
                h.add(hex(s));
            }
        } else if ("68".contains(car.protocol)) {
            h.addAll(Arrays.asList("7DF", "7E0"));
        } else if ("79".contains(car.protocol)) {
            h.addAll(Arrays.asList("18DB33F1", "18DA10F1"));
        } else if (car.protocol.equals("1")) {
            h.add("616AF1");
        } else {
            h.addAll(Arrays.asList("686AF1", "C133F1"));
        }
        return h;
    }

    private List<String> obdRx() {
        return "68".contains(car.protocol) ? Arrays.asList("7E8")
                : "79".contains(car.protocol) ? Arrays.asList("18DAF110") : null;
    }

    // ---- OBD modes of the engine module

    private List<String> obd(int[] req, boolean can) {
        int mode = req[0];
        int pid = req.length > 1 ? req[1] : -1;
        String head = String.format("%02X", mode + 0x40);
        List<String> out = new ArrayList<>();
        if (mode == 1 && pid >= 0) {
            // PID 02: the code that stored the freeze frame.
            TreeSet<Integer> supported = keys(car.pids);
            if (car.freezeFrame != null) {
                supported.add(2);
            }
            String data = pid % 0x20 == 0 ? bitmap(supported, pid) : pid == 2
                    ? (car.freezeFrame == null ? null : dtc(car.freezeFrame.code)) : car.pids.get(key(pid));
            if (data != null && pid == 1) {
                data = String.format("%02X", (car.confirmed.isEmpty() ? 0 : 0x80)
                        | Math.min(car.confirmed.size(), 0x7F)) + hex(data).substring(2);
            }
            return one(out, data == null ? null : head + key(pid) + hex(data));
        } else if (mode == 2 && pid >= 0 && car.freezeFrame != null) {
            TreeSet<Integer> set = keys(car.freezeFrame.pids);
            set.add(2);
            String data = pid % 0x20 == 0 ? bitmap(set, pid) : pid == 2 ? dtc(car.freezeFrame.code)
                    : car.freezeFrame.pids.get(key(pid));
            return one(out, data == null ? null : head + key(pid) + "00" + hex(data));
        } else if ((mode == 3 || mode == 7 || mode == 0x0A) && req.length == 1) {
            return codes(head, mode == 3 ? car.confirmed : mode == 7 ? car.pending : car.permanent,
                    can, can);
        } else if (mode == 4 && req.length == 1) {
            car.confirmed.clear();
            car.pending.clear();
            car.freezeFrame = null;
            // The engine's own make-specific codes (its module on this protocol and header) go too.
            for (Car.Module m : car.modules) {
                if (hex(m.protocol).equals(hex(car.protocol)) && hex(m.header).equals(header)) {
                    m.codes.clear();
                }
            }
            return one(out, head);
        } else if (mode == 5 && !can && req.length == 3) {
            String sensor = key(req[2]);
            TreeSet<Integer> set = new TreeSet<>();
            for (String k : car.mode05.keySet()) {
                if (hex(k).endsWith(sensor)) {
                    set.add(Integer.parseInt(hex(k).substring(0, 2), 16));
                }
            }
            String data = pid % 0x20 == 0 ? bitmap(set, pid) : car.mode05.get(key(pid) + sensor);
            return one(out, data == null ? null : head + key(pid) + sensor + hex(data));
        } else if (mode == 6 && req.length == 2) {
            return mode06(head, pid, can);
        } else if (mode == 9 && req.length == 2) {
            return mode09(head, pid, can);
        }
        return null;
    }

    private List<String> mode06(String head, int mid, boolean can) {
        List<String> out = new ArrayList<>();
        if (mid % 0x20 == 0) {
            TreeSet<Integer> set = new TreeSet<>();
            for (Car.Test t : car.mode06) {
                set.add(Integer.parseInt(t.mid, 16));
            }
            String data = bitmap(set, mid);
            // Off CAN a component id byte (00) comes before the bitmap, as in the result replies.
            return one(out, data == null ? null : head + key(mid) + (can ? "" : "00") + data);
        }
        StringBuilder b = new StringBuilder(head);
        for (Car.Test t : car.mode06) {
            if (Integer.parseInt(t.mid, 16) != mid) {
                continue;
            }
            if (can) {
                b.append(key(mid)).append(hex(t.tid)).append(hex(t.uas)).append(hex(t.value))
                        .append(hex(t.min)).append(hex(t.max));
            } else {
                int cid = Integer.parseInt(t.tid, 16);
                out.add(head + key(mid) + key(cid) + hex(t.value) + hex((cid & 0x80) != 0 ? t.min : t.max));
            }
        }
        if (can && b.length() > 2) {
            out.add(b.toString());
        }
        return out;
    }

    private List<String> mode09(String head, int pid, boolean can) {
        List<String> out = new ArrayList<>();
        String data = null;
        if (pid == 0) {
            TreeSet<Integer> set = new TreeSet<>(Arrays.asList(2));
            if (car.calibrationId != null) {
                set.add(4);
            }
            if (car.cvn != null) {
                set.add(6);
            }
            return one(out, head + "00" + bitmap(set, 0));
        } else if (pid == 2) {
            data = ascii(car.vin, 17);
        } else if (pid == 4 && car.calibrationId != null) {
            data = ascii(car.calibrationId, 16);
        } else if (pid == 6 && car.cvn != null) {
            data = hex(car.cvn);
        }
        if (data == null) {
            return null;
        }
        if (can) {
            return one(out, head + key(pid) + "01" + data);
        }
        while (data.length() % 8 != 0) {
            data = "00" + data;
        }
        for (int i = 0; i < data.length() / 8; i++) {
            out.add(head + key(pid) + key(i + 1) + data.substring(i * 8, i * 8 + 8));
        }
        return out;
    }

    /**
     * Code list reply: on CAN one message with the count byte; otherwise frames of three codes,
     * each starting with the reply byte and padded with zeros.
     */
    private static List<String> codes(String head, List<String> codes, boolean can, boolean count) {
        List<String> out = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        for (String c : codes) {
            all.append(dtc(c));
        }
        if (can) {
            out.add(head + (count ? key(codes.size()) : "") + all);
            return out;
        }
        do {
            String f = all.substring(0, Math.min(12, all.length()));
            all.delete(0, f.length());
            out.add(head + (f + "000000000000").substring(0, 12));
        } while (all.length() > 0);
        return out;
    }

    // ---- make-specific modules

    private List<String> module(Car.Module m, int[] req, boolean can) {
        String r = String.join("", hexList(req));
        for (Map.Entry<String, String> e : m.replies.entrySet()) {
            if (hex(e.getKey()).equals(r)) {
                return new ArrayList<>(Arrays.asList(hex(e.getValue()).split("\n")));
            }
        }
        List<String> out = new ArrayList<>();
        int sid = req[0];
        String rest = r.substring(2);
        String status = hex(m.status);
        int st = Integer.parseInt(status, 16);
        if (sid == 0x22 && req.length == 3 && req[1] == 0xF4 && car.pids.containsKey(key(req[2]))) {
            // UDS data identifiers F4xx carry mode 01 PID xx.
            return one(out, "62F4" + key(req[2]) + hex(car.pids.get(key(req[2]))));
        } else if (r.equals("221165") && car.pids.containsKey("0C")) {
            // Ford's engine speed identifier 1165 carries mode 01 PID 0C.
            return one(out, "621165" + hex(car.pids.get("0C")));
        } else if (sid == 0x31 && req.length >= 2) {
            // Routine control: start (01) is acknowledged; results (03) list the codes found,
            // each after a result byte.
            StringBuilder b = new StringBuilder("71" + rest);
            for (int i = 0; req[1] == 3 && i < m.codes.size(); i++) {
                b.append("00").append(dtc(m.codes.get(i)));
            }
            return one(out, b.toString());
        } else if (sid == 0x33 && req.length == 2) {
            // Results of a routine by local identifier: the count, then the codes.
            StringBuilder b = new StringBuilder("73" + rest + key(m.codes.size()));
            for (String c : m.codes) {
                b.append(dtc(c));
            }
            return one(out, b.toString());
        } else if (sid == 0x3E || sid == 0x10 || sid == 0x85) {
            return one(out, key(sid + 0x40) + rest);
        } else if (sid == 0x20) {
            return one(out, "60");
        } else if (sid == 0x81) {
            return one(out, "C1EF8F");
        } else if (sid == 0x14 || sid == 0x04) {
            m.codes.clear();
            return one(out, key(sid + 0x40));
        } else if (sid == 0x13) {
            return codes("53", m.codes, can, can);
        } else if (sid == 0x17) {
            return codes("57", m.codes, true, true);
        } else if (sid == 0x18) {
            StringBuilder b = new StringBuilder("58" + key(m.codes.size()));
            for (String c : m.codes) {
                b.append(dtc(c)).append("E0");
            }
            return one(out, b.toString());
        } else if (sid == 0x19 && can && req.length >= 3 && req[1] == 2) {
            StringBuilder b = new StringBuilder("5902FF");
            for (String c : m.codes) {
                if ((st & req[2]) != 0) {
                    b.append(dtc(c)).append("00").append(status);
                }
            }
            return one(out, b.toString());
        } else if (sid == 0x19 && !can && req.length >= 2) {
            for (String c : m.codes) {
                if ((st & req[1]) != 0) {
                    out.add("59" + dtc(c) + status);
                }
            }
            out.add("590000FF");
            return out;
        } else if (sid == 0xA9 && req.length >= 3 && req[1] == 0x81) {
            // GMLAN codes whose status has a bit of the mask, one raw frame each.
            for (String c : m.codes) {
                if ((st & req[2]) != 0) {
                    out.add("!81" + dtc(c) + "00" + status + "000000");
                }
            }
            out.add("!81000000FF000000");
            return out;
        }
        return null;
    }

    // ---- helpers

    /** Support bitmap of the range starting at base, or null when nothing reaches the range. */
    private static String bitmap(TreeSet<Integer> set, int base) {
        if (base != 0 && (set.isEmpty() || set.last() <= base)) {
            return null;
        }
        long bits = 0;
        for (int p : set) {
            if (p > base && p <= base + 0x20) {
                bits |= 1L << (base + 0x20 - p);
            }
        }
        if (!set.isEmpty() && set.last() > base + 0x20) {
            bits |= 1;
        }
        return String.format("%08X", bits);
    }

    private static TreeSet<Integer> keys(Map<String, String> map) {
        TreeSet<Integer> set = new TreeSet<>();
        for (String k : map.keySet()) {
            set.add(Integer.parseInt(hex(k), 16));
        }
        return set;
    }

    /** "P0133" to "0133", "C0035" to "4035", "U0100" to "C100". */
    static String dtc(String code) {
        int letter = "PCBU".indexOf(Character.toUpperCase(code.charAt(0)));
        int first = Character.digit(code.charAt(1), 16);
        return Integer.toHexString(letter * 4 + first).toUpperCase(Locale.US) + code.substring(2, 5).toUpperCase(Locale.US);
    }

    private static List<String> one(List<String> out, String msg) {
        if (msg == null) {
            return null;
        }
        out.add(msg);
        return out;
    }

    private static String ascii(String text, int len) {
        StringBuilder b = new StringBuilder();
        for (char ch : text.toCharArray()) {
            b.append(String.format("%02X", (int) ch));
        }
        while (b.length() < len * 2) {
            b.append("00");
        }
        return b.toString();
    }

    private static String key(int b) {
        return String.format("%02X", b);
    }

    private static String hex(String s) {
        return s == null ? "" : s.replace(" ", "").toUpperCase(Locale.US);
    }

    private static int[] bytes(String hex) {
        int[] b = new int[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    private static List<String> hexList(int[] b) {
        List<String> l = new ArrayList<>();
        for (int x : b) {
            l.add(key(x));
        }
        return l;
    }

    private static String spaced(String hex) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            b.append(i == 0 ? "" : " ").append(hex, i, Math.min(hex.length(), i + 2));
        }
        return b.toString();
    }
}
