/*
 * Turns raw hex test results into display values, each with a name, a unit and a number of decimal
 * places. The static factories parse the hex value, minimum and maximum strings into doubles. They
 * pick a scale, unit and precision from the test ID or from the scaling ID, apply any signed or
 * offset conversion, multiply by the scale and call the constructor. The constructor resolves the
 * display name from the tid through string resources. The value, min and max getters format the
 * stored doubles on every read, rounding to the stored decimal count and trimming trailing zeros.
 */
package com.belbelor.belbelor.Bean;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

import java.math.BigDecimal;

/**
 * mode6 tid对应的相关数据OBJ
 */
public class Mode6Bean {
    /**
     * Kept as the hex text exactly as passed in; getTidAndName prints it unchanged, and the name
     * lookup also builds a resource name from it.
     */
    private String tid;
    private String unit;
    private String name;
    /**
     * value, max and min hold already-scaled numbers; they become strings only when a getter
     * formats them.
     */
    private double value;
    private double max;
    private double min;
    /**
     * Number of fraction digits that getValueByDecimal rounds to; the factories set it between 0
     * and 4.
     */
    private int decimal;

    /**
     * Arguments come in the order value, min, max. The name is resolved once here, so a later
     * setTid leaves the name unchanged.
     */
    public Mode6Bean(String tid, String unit, double value, double min, double max, int decimal) {
        this.tid = tid;
        // Integer.parseInt inside getNameByTid throws NumberFormatException if tid is not valid
        // hex, so a bad tid fails construction.
        name = getNameByTid(tid);
        this.unit = unit;
        this.value = value;
        this.max = max;
        this.min = min;
        this.decimal = decimal;
    }

    /**
     * Chooses a name by numeric range of the hex tid. Below 0x0B it looks up a string resource
     * named "tid_" plus the lowercased text, so "0A" looks for tid_0a while "5" looks for tid_5.
     * From 0x0B to 0x1F it gives the reserved text, and from 0x20 up the manufacturer text.
     */
    public static String getNameByTid(String tidBit) {
        int tid = Integer.parseInt(tidBit, 16);
        // parseInt accepts a leading minus sign, so a negative number, and with it this branch,
        // comes only from text such as "-1".
        if (tid < 0) {
            return "NODATA";
        } else if (tid < 0x0B) {
            int resId = ResUtil.getResId("tid_" + tidBit.toLowerCase(), R.string.class);
            return ResUtil.getString(resId);
        } else if (tid < 0x20) {
            return ResUtil.getString(R.string.iso_reserved);
        } else
            return ResUtil.getString(R.string.manufacturer_description);
    }

    /**
     * Rounds with the instance's decimal field, whatever value is passed in, so value, min and max
     * all share one precision. Example: decimal 3 and 1.2345 give 1.235; decimal 2 and 0.5 give
     * "0.50", then "0.5".
     */
    public String getValueByDecimal(double value) {
        // BigDecimal.valueOf takes the double's shortest decimal form, so an exact half rounds up.
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);// 规定舍入规则为四舍五入
        // The rounded value is written in plain notation, and then
        // trailing zeros and a bare dot are trimmed. With decimal 0, 3.0 gives "3"; with decimal
        // 2, 2.5 gives "2.5". 100.0 gives "100", because only zeros after the dot are removed.
        String valueStr = bd.toPlainString();
        // With decimal 0 the plain string has no dot, so trimming is skipped. Without this check
        // "100" would lose its zeros and become "1". The lazy pattern is anchored at the end, so
        // it still removes the whole trailing run: "1.500" becomes "1.5".
        if (valueStr.indexOf(".") > 0) {
            //去掉多余的0
            valueStr = valueStr.replaceAll("0+?$", "");
            //如最后一位为.则去掉
            valueStr = valueStr.replaceAll("[.]$", "");
        }
        return valueStr;
    }

    public String getTid() {
        return tid;
    }

    /**
     * Only the tid text changes; name keeps the value resolved at construction.
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    /**
     * Built from the raw tid text, so tid "05" shows as "TID $05 - " followed by the name.
     */
    public String getTidAndName() {
        return "TID $" + tid + " - " + name;
    }

    /**
     * Replaces the resource-derived name; getTidAndName uses whatever is set here.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns formatted text rather than the double; the setters below store raw doubles that are
     * formatted on the next read.
     */
    public String getValue() {
        return getValueByDecimal(value);
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getMax() {
        return getValueByDecimal(max);
    }

    public void setMax(double max) {
        this.max = max;
    }

    public String getMin() {
        return getValueByDecimal(min);
    }

    public void setMin(double min) {
        this.min = min;
    }

    /**
     * Decodes an oxygen sensor test by tid range, since the scale depends on the tid and not on a
     * separate scaling ID. Below 0x05 the input min and max are ignored: min is 0, max is 1.275 V
     * and the value is scaled by 0.005. Other ranges scale value, min and max alike. Example: tid
     * "05" with value "64" gives 100 × 0.004, rounded to 3 places and shown as "0.4" s.
     */
    public static Mode6Bean getOxygenBean(String tid, String value, String min, String max) {
        // Each hex string is parsed as an int before scaling; empty or non-hex text throws
        // NumberFormatException.
        double valueD = Integer.parseInt(value, 16);
        double minD = Integer.parseInt(min, 16);
        double maxD = Integer.parseInt(max, 16);
        // The numeric tid is used only to choose the range; the original text goes to the
        // constructor for the name lookup.
        int tidInt = Integer.parseInt(tid, 16);
        String unit = "N/A";
        double scale = 1;
        int decimal = 0;
        // Limits the range chain to 0x05 and above. A tid of 0x80 or more matches no branch and
        // keeps scale 1, unit "N/A" and decimal 0.
        if (tidInt >= 0x5) {
            if (tidInt < 0x7) {
                scale = 0.004;
                unit = "s";
                decimal = 3;
            } else if (tidInt < 0x9) {
                scale = 0.005;
                unit = "V";
                decimal = 3;
            } else if (tidInt < 0x0B) {
                scale = 0.04;
                unit = "s";
                decimal = 2;
            } else if (tidInt < 0x20) {
                // ISO reserved: keep N/A with no scaling
            } else if (tidInt < 0x30) {
                scale = 0.004;
                unit = "s";
                decimal = 3;
            } else if (tidInt < 0x40) {
                scale = 0.04;
                unit = "s";
                decimal = 2;
            } else if (tidInt < 0x50) {
                scale = 0.005;
                unit = "V";
                decimal = 3;
            } else if (tidInt < 0x60) {
                scale = 0.05;
                unit = "V";
                decimal = 2;
            } else if (tidInt < 0x70) {
                scale = 0.1;
                unit = "Hz";
                decimal = 1;
            } else if (tidInt < 0x80) {
                scale = 1;
                unit = "counts";
                decimal = 0;
            }
        }
        // This fixed-scale path covers every tid below 0x05. Example: value "C8" is 200 × 0.005 =
        // 1.0, shown as "1" V, and max shows as "1.275".
        if (tidInt < 0x5) {
            unit = "V";
            decimal = 3;
            maxD = 1.275;
            valueD = valueD * 0.005;
            return new Mode6Bean(tid, unit, valueD, 0, maxD, decimal);
        } else {
            maxD = maxD * scale;
            minD = minD * scale;
            valueD = valueD * scale;
            return new Mode6Bean(tid, unit, valueD, minD, maxD, decimal);
        }
    }

    /**
     * Applies the same fixed conversion as the under-0x05 path above whatever tid is given: value
     * × 0.005 V, min 0, max 1.275, three decimals.
     */
    public static Mode6Bean getOxygenBean(String tid, String value) {
        double valueD = Integer.parseInt(value, 16);
        double maxD = 1.275;
        double minD = 0;
        String unit = "V";
        int decimal = 3;
        valueD = valueD * 0.005;
        return new Mode6Bean(tid, unit, valueD, minD, maxD, decimal);
    }

    /**
     * Decodes a test result whose scaling is chosen by the pid text. pid must match the listed
     * uppercase strings exactly: "0a" or an unlisted code skips every branch and keeps scale 1,
     * unit "N/A" and decimal 0. Codes up to "39" treat the raw numbers as unsigned. Codes from
     * "81" on first reinterpret raw values above 32767 as negative 16-bit numbers. Every path ends
     * in one shared multiply by scale.
     */
    public static Mode6Bean getMode6Bean(String tid, String pid, String value, String min, String max) {
        double valueD = Integer.parseInt(value, 16);
        double minD = Integer.parseInt(min, 16);
        double maxD = Integer.parseInt(max, 16);
        String unit = "N/A";
        double scale = 1;
        int decimal = 0;
        // "01" (like "2E" further down) keeps the defaults, so the raw count is shown with unit
        // "N/A" and no decimals.
        if ("01".equals(pid)) {

        } else if ("02".equals(pid)) {
            scale = 0.1;
            decimal = 1;
        } else if ("03".equals(pid)) {
            scale = 0.01;
            decimal = 2;
        } else if ("04".equals(pid)) {
            scale = 0.001;
            decimal = 3;
        } else if ("05".equals(pid)) {
            scale = 0.0000305;
            decimal = 3;
        } else if ("06".equals(pid)) {
            scale = 0.000305;
            decimal = 3;
        } else if ("07".equals(pid)) {
            unit = "rpm";
            scale = 0.25;
        } else if ("08".equals(pid)) {
            unit = "km/h";
            scale = 0.01;
            decimal = 2;
        } else if ("09".equals(pid)) {
            unit = "km/h";
        } else if ("0A".equals(pid)) {
            unit = "V";
            scale = 0.000122;
            decimal = 4;
        } else if ("0B".equals(pid)) {
            unit = "V";
            scale = 0.001;
            decimal = 3;
        } else if ("0C".equals(pid)) {
            unit = "V";
            scale = 0.01;
            decimal = 3;
        } else if ("0D".equals(pid)) {
            unit = "mA";
            scale = 0.00390625;
            decimal = 3;
        } else if ("0E".equals(pid)) {
            unit = "A";
            scale = 0.001;
            decimal = 3;
        } else if ("0F".equals(pid)) {
            unit = "A";
            scale = 0.01;
            decimal = 3;
        } else if ("10".equals(pid)) {
            unit = "s";
            scale = 0.001;
            decimal = 3;
        } else if ("11".equals(pid)) {
            unit = "s";
            scale = 0.1;
            decimal = 1;
        } else if ("12".equals(pid)) {
            unit = "s";
        } else if ("13".equals(pid)) {
            unit = "Ohm";
            scale = 0.001;
            decimal = 3;
        } else if ("14".equals(pid)) {
            unit = "kOhm";
            scale = 0.001;
            decimal = 3;
        } else if ("15".equals(pid)) {
            unit = "kOhm";
        } else if ("16".equals(pid)) {
            // The offset is applied directly to all three numbers, and scale is set to 1 so the
            // final multiply leaves them unchanged. Example: raw "01F4" = 500 gives 500 × 0.1 − 40
            // = 10, shown as "10".
            unit = "\u2103";
            valueD = valueD * 0.1 - 40;
            maxD = maxD * 0.1 - 40;
            minD = minD * 0.1 - 40;
            scale = 1;
            decimal = 1;
        } else if ("17".equals(pid)) {
            unit = "kPa";
            scale = 0.01;
            decimal = 2;
        } else if ("18".equals(pid)) {
            unit = "kPa";
            scale = 0.0117;
            decimal = 3;
        } else if ("19".equals(pid)) {
            unit = "kPa";
            scale = 0.079;
            decimal = 3;
        } else if ("1A".equals(pid)) {
            unit = "kPa";
        } else if ("1B".equals(pid)) {
            scale = 10;
            unit = "kPa";
        } else if ("1C".equals(pid)) {
            unit = "\u00b0";
            scale = 0.01;
            decimal = 2;
        } else if ("1D".equals(pid)) {
            scale = 0.5;
            unit = "\u00b0";
            decimal = 1;
        } else if ("1E".equals(pid)) {
            scale = 0.0305;
            unit = "lambda";
            decimal = 3;
        } else if ("1F".equals(pid)) {
            scale = 0.05;
            unit = "A/F ratio";
            decimal = 2;
        } else if ("20".equals(pid)) {
            scale = 0.0039062;
            decimal = 3;
        } else if ("21".equals(pid)) {
            unit = "Hz";
            scale = 0.001;
            decimal = 3;
        } else if ("22".equals(pid)) {
            unit = "Hz";
        } else if ("23".equals(pid)) {
            unit = "MHz";
            scale = 0.001;
            decimal = 3;
        } else if ("24".equals(pid)) {
            unit = "counts";
        } else if ("25".equals(pid)) {
            unit = "km";
        } else if ("26".equals(pid)) {
            scale = 0.0001;
            unit = "V/ms";
            decimal = 4;
        } else if ("27".equals(pid)) {
            unit = "g/s";
            scale = 0.01;
            decimal = 2;
        } else if ("28".equals(pid)) {
            unit = "g/s";
        } else if ("29".equals(pid)) {
            scale = 0.00025;
            unit = "kPa/s";
            decimal = 3;
        } else if ("2A".equals(pid)) {
            unit = "kg/h";
            scale = 0.001;
            decimal = 3;
        } else if ("2B".equals(pid)) {
            unit = "switches";
        } else if ("2C".equals(pid)) {
            unit = "g/cyl";
            scale = 0.01;
            decimal = 2;
        } else if ("2D".equals(pid)) {
            unit = "mg/unoke";
            scale = 0.01;
            decimal = 3;
        } else if ("2E".equals(pid)) {

        } else if ("2F".equals(pid)) {
            unit = "%";
            scale = 0.01;
            decimal = 2;
        } else if ("30".equals(pid)) {
            scale = 0.001526;
            unit = "%";
            decimal = 2;
        } else if ("31".equals(pid)) {
            unit = "L";
            scale = 0.001;
            decimal = 3;
        } else if ("32".equals(pid)) {
            unit = "inch";
            scale = 0.0000305;
            decimal = 3;
        } else if ("33".equals(pid)) {
            scale = 0.00024414;
            unit = "lambda";
            decimal = 2;
        } else if ("34".equals(pid)) {
            unit = "min";
        } else if ("35".equals(pid)) {
            unit = "s";
            scale = 0.01;
            decimal = 2;
        } else if ("36".equals(pid)) {
            unit = "g";
            scale = 0.01;
            decimal = 2;
        } else if ("37".equals(pid)) {
            scale = 0.1;
            unit = "g";
            decimal = 2;
        } else if ("38".equals(pid)) {
            unit = "g";
        } else if ("39".equals(pid)) {
            // Centres the raw range on 32768 and divides by 100. Example: "8064" = 32868 becomes
            // 1.00, shown as "1" %; "8000" becomes 0.
            valueD = (valueD - 32768) / 100;
            maxD = (maxD - 32768) / 100;
            minD = (minD - 32768) / 100;
            scale = 1;
            unit = "%";
            decimal = 2;
        } else if ("81".equals(pid)) {
            // Two's-complement reading of a 16-bit value: "FFFF" = 65535 becomes −1. It runs
            // before scaling, so the 32767 threshold compares raw counts. Every branch below
            // repeats it for value, max and min.
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("82".equals(pid)) {
            // Example: "FFF6" = 65526 becomes −10, and after the final ×0.1 it is −1.0, shown as
            // "-1".
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
            scale = 0.1;
            decimal = 1;
        } else if ("83".equals(pid)) {
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
            scale = 0.01;
            decimal = 2;
        } else if ("84".equals(pid)) {
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
            scale = 0.001;
            decimal = 3;
        } else if ("85".equals(pid)) {
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
            scale = 0.0000305;
            decimal = 3;
        } else if ("86".equals(pid)) {
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
            scale = 0.000305;
            decimal = 3;
        } else if ("8A".equals(pid)) {
            scale = 0.000122;
            unit = "V";
            decimal = 4;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("8B".equals(pid)) {
            unit = "V";
            scale = 0.001;
            decimal = 3;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("8C".equals(pid)) {
            unit = "V";
            scale = 0.01;
            decimal = 2;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("8D".equals(pid)) {
            scale = 0.00390625;
            unit = "mA";
            decimal = 3;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("8E".equals(pid)) {
            unit = "A";
            scale = 0.001;
            decimal = 3;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("90".equals(pid)) {
            unit = "s";
            scale = 0.001;
            decimal = 3;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("96".equals(pid)) {
            unit = "\u2103";
            scale = 0.1;
            decimal = 1;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("9C".equals(pid)) {
            unit = "\u00b0";
            scale = 0.01;
            decimal = 2;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("9D".equals(pid)) {
            unit = "\u00b0";
            scale = 0.5;
            decimal = 1;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("A8".equals(pid)) {
            unit = "g/s";
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("A9".equals(pid)) {
            unit = "Pa/s";
            scale = 0.25;
            decimal = 2;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("AF".equals(pid)) {
            unit = "%";
            scale = 0.01;
            decimal = 2;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("B0".equals(pid)) {
            scale = 0.003052;
            unit = "%";
            decimal = 2;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("B1".equals(pid)) {
            // With scale 2.0 and decimal 0, every result is an even whole number of mV/s.
            scale = 2.0;
            unit = "mV/s";
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("FD".equals(pid)) {
            unit = "kPa";
            scale = 0.001;
            decimal = 3;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        } else if ("FE".equals(pid)) {
            unit = "Pa";
            scale = 0.25;
            decimal = 2;
            if (valueD > 32767) {
                valueD = valueD - 65536;
            }
            if (maxD > 32767) {
                maxD = maxD - 65536;
            }
            if (minD > 32767) {
                minD = minD - 65536;
            }
        }
        // Shared last step: each branch only chose scale or pre-adjusted the raw numbers, and here
        // all three are multiplied by the same scale before the constructor stores them.
        valueD = valueD * scale;
        maxD = maxD * scale;
        minD = minD * scale;
        return new Mode6Bean(tid, unit, valueD, minD, maxD, decimal);
    }

}
