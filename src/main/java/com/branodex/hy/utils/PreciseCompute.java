/*
 * The methods are instance methods, so callers need an object.
 */
package com.branodex.hy.utils;

import java.math.BigDecimal;

/**
 * Money sums without double rounding slips: 0.1 + 0.2 gives 0.3, not 0.30000000000000004.
 */
public class PreciseCompute {

    /**
     * Double.toString gives the short decimal form, e.g. "0.1", so BigDecimal sums exact decimals
     * before the result is turned back into a double.
     */
    public double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Products are not rounded to a scale; the only rounding is the final conversion to double.
     */
    public double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
}
