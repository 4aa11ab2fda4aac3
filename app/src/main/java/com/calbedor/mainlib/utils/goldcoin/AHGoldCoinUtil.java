/*
 * Rounding and division helpers that build each BigDecimal from Double.toString. Working from the
 * printed digits means 2.675 rounds to 2.68 at two places, instead of rounding down from its
 * binary value.
 */
package com.calbedor.mainlib.utils.goldcoin;

import java.math.BigDecimal;

public class AHGoldCoinUtil {

    public static double round(double number, int scale, int roundingMode) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(number));
        bigDecimal = bigDecimal.setScale(scale, roundingMode);
        number = bigDecimal.doubleValue();
        return number;
    }

    public static double round(double number) {
        // Two places, half-up: 1.005 becomes 1.01 and 1.004 becomes 1.0.
        double ret = round(number, 2, BigDecimal.ROUND_HALF_UP);
        return ret;
    }

    public static double chuFa(double v1, double v2, int scale) {
        // A zero divisor only prints a stack trace here; execution goes on, and BigDecimal.divide
        // then throws ArithmeticException.
        if (v2 == 0) {
            try {
                throw new Exception("分母不能为0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        BigDecimal dividend = new BigDecimal(Double.toString(v1));
        BigDecimal divisor = new BigDecimal(Double.toString(v2));
        // The quotient is rounded half-up to scale digits, so chuFa(10, 3, 2) gives 3.33.
        double quotient = dividend.divide(divisor, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        return quotient;
    }
}
