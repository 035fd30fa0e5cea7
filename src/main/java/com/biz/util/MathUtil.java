package com.biz.util;

public class MathUtil {

    private static final double EPSILON = 1e-6;

    /**
     * Equality of two doubles (e.g. a coordinate against 0) up to rounding errors.
     */
    public static boolean compareEquals(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }
}
