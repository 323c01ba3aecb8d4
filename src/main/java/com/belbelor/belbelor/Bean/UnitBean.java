/*
 * Converts a raw number into display text with a linear formula: add offset, multiply by scale,
 * add bias, then round half-up to a set number of decimals.
 */
package com.belbelor.belbelor.Bean;

import java.math.BigDecimal;

public class UnitBean {
    
    private double scale;
    private double offset;
    private double bias;
    private String unit;
    private int decimal;
    
    public double getScale() {
        return scale;
    }
    
    /**
     * Example: value 10, offset 0, scale 0.5, bias -40 and decimal 1 give "-35.0". toString keeps
     * trailing zeros, unlike Mode6Bean2. Before setScale is called, all three factors are 0, so
     * every value gives "0".
     */
    public String getValue(double value) {
        double val = (value + offset) * scale + bias;
        return BigDecimal.valueOf(val).setScale(decimal, BigDecimal.ROUND_HALF_UP).toString();
    }
    
    public void setScale(double scale,double offset, double bias) {
        this.scale = scale;
        this.offset=offset;
        this.bias=bias;
    }
    
    public int getDecimal() {
        return decimal;
    }
    
    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }
    
    public String getUnit() {
        return unit;
    }
    
    public void setUnit(String unit) {
        this.unit = unit;
    }
    
    
}
