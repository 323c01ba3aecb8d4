/*
 * Holds one test result ready for display: a test id, its name, a scaled value, a single limit, a
 * unit and a decimal count. The static factory getMode6Bean2 parses the hex strings and picks a
 * ratio, unit and decimal count from the test id's range. It multiplies the raw result and the
 * limit by that ratio and passes them to the constructor. The getters then return the numbers as
 * strings rounded to that decimal count.
 */
package com.belbelor.belbelor.Bean;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

import java.math.BigDecimal;

public class Mode6Bean2 {
    
    private String tid;
    private String name;
    private double value;
    private String unit;
    /**
     * True means the limit sits in max; false means it sits in min. The other field is never set
     * by the constructor, so it stays 0.0 and its getter returns "0".
     */
    private boolean isLimitMax;
    private double max;
    private double min;
    private int decimal;
    private String componentId;
    
    public Mode6Bean2(String componentId,String tid, String unit, double value, boolean isLimitMax, double limit, int decimal) {
        this.componentId=componentId;
        this.tid = tid;
        // The name is looked up once here; a later setTid does not refresh it, but getName shows
        // the new tid beside the old name.
        this.name = getNameByTid(tid);
        this.unit = unit;
        this.value = value;
        this.isLimitMax = isLimitMax;
        if (this.isLimitMax) {
            this.max = limit;
        }
        else {
            this.min = limit;
        }
        this.decimal = decimal;
    }
    
    /**
     * The tid is read as hex, so a non-hex string throws NumberFormatException. Ids 1 to 0x0A map
     * to a string resource named "tid_" plus the lower-case tid, so "0A" reads resource tid_0a.
     */
    public static String getNameByTid(String tid) {
        int tidVa = Integer.parseInt(tid, 16);
        if (tidVa <= 0)return "NODATA";
        if (tidVa < 0x0B) {
            return ResUtil.getString(ResUtil.getResId("tid_" +tid.toLowerCase(), R.string.class));
        }else {
            return ResUtil.getString(R.string.manufacturer_defined);
        }
    }
    
    /**
     * Rounds half-up to decimal places, then strips trailing zeros and a bare dot. Example:
     * decimal 0 and value 12.0 gives "12.0", then "12.", then "12"; decimal 3 and 1.23456 gives
     * "1.235".
     */
    public String getValueByDecimal(double value) {
        String valStr = "" + BigDecimal.valueOf(value).setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
        int index = valStr.indexOf(".");
        // The stripping runs only when the text has a dot, so zeros in a whole number such as
        // "100" are kept.
        if(index > 0) {
            valStr = valStr.replaceAll("0+?$", "");
            valStr = valStr.replaceAll("[.]$", "");
        }
        return valStr;
    }
    
    public String getTid() {
        return tid;
    }
    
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
        return "TID $"+this.tid + " - " +name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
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
    
    public boolean isLimitMax() {
        return isLimitMax;
    }
    
    public void setLimitMax(boolean limitMax) {
        isLimitMax = limitMax;
    }
    
    public String getComponentId() {
        return componentId;
    }
    
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }
    
    /**
     * Result, min and max arrive as hex strings and are parsed with Integer.parseInt. A "N/A" min
     * marks the limit as a maximum, and then max must be hex. Example: tid "05", result "01F4"
     * (500) and max "0258" (600) fall in the below-0x07 band with ratio 0.004, giving value "2"
     * and max "2.4" in seconds.
     */
    public static Mode6Bean2 getMode6Bean2(String componentId, String tid, String result, String min, String max) {
        double ratio = 0.005;
        String unit = "N/A";
        int decimal = 3;
        boolean isLimitMax = false;
        if ("N/A".equals(min))
            isLimitMax = true;
        double res = Integer.parseInt(result, 16);
        int tidVa = Integer.parseInt(tid, 16);
        // The bands are tested from low to high, so each id takes the first band it is under.
        // Bands that leave ratio alone keep 0.005, and ids 0x0B to 0x1F and 0x80 or more keep unit
        // "N/A".
        if (tidVa < 0x05) {
            unit = "V";
            decimal = 3;
        }
        else if (tidVa < 0x07) {
            ratio = 0.004;
            unit = "s";
            decimal = 3;
        }
        else if (tidVa < 0x09) {
            unit = "V";
            decimal = 3;
        }
        else if (tidVa < 0x0B) {
            ratio = 0.04;
            unit = "s";
            decimal = 2;
        }
        else if (tidVa < 0x20) {
            decimal = 0;
            ratio = 1;
        }
        else if (tidVa < 0x30) {
            ratio = 0.004;
            unit = "s";
            decimal = 3;
        }
        else if (tidVa < 0x40) {
            ratio = 0.04;
            unit = "s";
            decimal = 2;
        }
        else if (tidVa < 0x50) {
            unit = "V";
            decimal = 3;
        }
        else if (tidVa < 0x60) {
            ratio = 0.05;
            unit = "V";
            decimal = 2;
        }
        else if (tidVa < 0x70) {
            ratio = 0.1;
            unit = "Hz";
            decimal = 1;
        }
        else if (tidVa < 0x80) {
            unit = "counts";
            decimal = 0;
            ratio = 1;
        }
        else {
            ratio = 1;
            decimal = 0;
        }
        Mode6Bean2 mode6Bean = null;
        if (isLimitMax) {
            double limit = Integer.parseInt(max, 16);
            mode6Bean = new Mode6Bean2(componentId,tid, unit, res * ratio, true, limit * ratio, decimal);
        }
        else {
            double limit = Integer.parseInt(min, 16);
            mode6Bean = new Mode6Bean2(componentId, tid, unit, res * ratio, false, limit * ratio, decimal);
        }
        return mode6Bean;
    }
    
}
