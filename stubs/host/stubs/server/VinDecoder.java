/*
 * Part of the stand-in for the vendor's server: decodes a VIN (make from the WMI, model year from
 * the 10th character, model and specs from a table) and finds its recalls and service bulletins,
 * all from the data files in stubs/host/server/.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VinDecoder {

    /** Model year codes of the 2010-2039 cycle, in order from 2010. */
    private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";
    /** What the app keeps for a value it does not know. */
    private static final String UNKNOWN = "null";

    private final Map<String, String[]> mWmi = new LinkedHashMap<>();
    private final List<String[]> mVehicles;
    private final List<String[]> mRecalls;
    private final List<String[]> mBulletins;

    VinDecoder(File dataDir) throws IOException {
        for (String[] row : VendorServer.readRows(new File(dataDir, "wmi.txt"))) {
            mWmi.put(row[0].toUpperCase(), row);
        }
        mVehicles = VendorServer.readRows(new File(dataDir, "vehicles.txt"));
        mRecalls = VendorServer.readRows(new File(dataDir, "recalls.txt"));
        mBulletins = VendorServer.readRows(new File(dataDir, "bulletins.txt"));
    }

    /** {make, model, year}; each is "null" when the VIN or that part of it is unknown. */
    Map<String, Object> modelAndYear(String vin) {
        Map<String, String> specs = decode(vin);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("make", specs == null ? UNKNOWN : specs.get("Make"));
        answer.put("model", specs == null || !specs.containsKey("Model") ? UNKNOWN : specs.get("Model"));
        answer.put("year", specs == null ? UNKNOWN : specs.get("Model Year"));
        return answer;
    }

    /** The vehicle report; an unknown VIN has no vininfo list, which the app shows as no data. */
    Map<String, Object> report(String vin) {
        Map<String, String> specs = decode(vin);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", specs == null ? 1 : 0);
        List<Map<String, Object>> recalls = new ArrayList<>();
        List<Map<String, Object>> bulletins = new ArrayList<>();
        if (specs != null) {
            List<Map<String, Object>> info = new ArrayList<>();
            for (Map.Entry<String, String> spec : specs.entrySet()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("label", spec.getKey());
                row.put("value", spec.getValue());
                info.add(row);
            }
            answer.put("vininfo", info);
            String[] keys = {"nhtsaCampaignNumber", "subject", "summary", "consequence",
                    "correctiveAction", "reportReceivedDate"};
            recalls = groups(mRecalls, specs, keys);
            bulletins = groups(mBulletins, specs, new String[]{"manufacturerCommunicationNumber",
                    "description", "summary", "communicationDate"});
        }
        answer.put("recall", recalls);
        answer.put("serviceBulletins", bulletins);
        return answer;
    }

    /**
     * Label -> value rows for a valid VIN with a known WMI, or null. The rows hold "VIN", "Make",
     * "Manufacturer", "Plant Country", "Model Year", then "Model" and the specs from the table.
     */
    private Map<String, String> decode(String vin) {
        if (vin == null) {
            return null;
        }
        vin = vin.trim().toUpperCase();
        if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            return null;
        }
        String[] wmi = mWmi.get(vin.substring(0, 3));
        int year = YEAR_CODES.indexOf(vin.charAt(9));
        if (wmi == null || year < 0) {
            return null;
        }
        Map<String, String> specs = new LinkedHashMap<>();
        specs.put("VIN", vin);
        specs.put("Make", wmi[1]);
        specs.put("Manufacturer", wmi[2]);
        specs.put("Plant Country", wmi[3]);
        specs.put("Model Year", String.valueOf(2010 + year));

        // the longest VIN prefix key (WMI and VDS characters), else a row for the whole make
        String[] best = null;
        for (String[] row : mVehicles) {
            if (row[0].length() > 3 && vin.startsWith(row[0].toUpperCase())
                    && (best == null || row[0].length() > best[0].length())) {
                best = row;
            }
        }
        for (int i = 0; best == null && i < mVehicles.size(); i++) {
            if (mVehicles.get(i)[0].equalsIgnoreCase(wmi[1])) {
                best = mVehicles.get(i);
            }
        }
        if (best != null) {
            for (int i = 1; i < best.length; i++) {
                int eq = best[i].indexOf('=');
                specs.put(best[i].substring(0, eq), best[i].substring(eq + 1));
            }
        }
        return specs;
    }

    /** Rows matching the vehicle's make, model and year, grouped by component in file order. */
    private static List<Map<String, Object>> groups(List<String[]> table, Map<String, String> specs,
                                                    String[] keys) {
        Map<String, List<Map<String, Object>>> byComponent = new LinkedHashMap<>();
        int year = Integer.parseInt(specs.get("Model Year"));
        for (String[] row : table) {
            String[] years = row[2].split("-");
            int from = Integer.parseInt(years[0].trim());
            int to = Integer.parseInt(years[years.length - 1].trim());
            if (row[0].equalsIgnoreCase(specs.get("Make"))
                    && ("*".equals(row[1]) || row[1].equalsIgnoreCase(specs.get("Model")))
                    && year >= from && year <= to) {
                Map<String, Object> item = new LinkedHashMap<>();
                for (int i = 0; i < keys.length; i++) {
                    item.put(keys[i], row[4 + i]);
                }
                if (!byComponent.containsKey(row[3])) {
                    byComponent.put(row[3], new ArrayList<Map<String, Object>>());
                }
                byComponent.get(row[3]).add(item);
            }
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> group : byComponent.entrySet()) {
            Map<String, Object> named = new LinkedHashMap<>();
            named.put("name", group.getKey());
            named.put("data", group.getValue());
            groups.add(named);
        }
        return groups;
    }
}
