/*
 * Computes the ratio of two decimal strings with BigDecimal, so the division is exact until it is
 * rounded to the requested scale.
 */
package com.my.peiyinapp.ui.adapter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The share of the original price a product sells for, e.g. 15 of 20 gives 0.75.
 */
public class DiscountRate {

    /**
     * promotionPrice / price rounded half up to scale decimals; 1 (no discount) when the price is
     * zero.
     */
    public static float calculateRate(String promotionPrice, String price, int scale) {
        // A non-numeric price throws NumberFormatException. A price of "0.00" has signum 0 and
        // returns 1 without dividing.
        BigDecimal original = new BigDecimal(price);
        if (original.signum() == 0) {
            return 1f;
        }
        // For example, ("2", "3", 2) gives 0.67, and a scale of 0 gives 1.
        return new BigDecimal(promotionPrice).divide(original, scale, RoundingMode.HALF_UP).floatValue();
    }

    public static float calcDiscountRate(String promotionPrice, String price, int scale) {
        return calculateRate(promotionPrice, price, scale);
    }
}
