/*
 * Static helpers over one shared Random: lenient number parsing, weighted and uniform picks, and
 * masked phone-like strings.
 */
package com.valrera.android.xsbusi.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;

public class Utils {
    private static final Random random = new Random();

    /**
     * 0 for null, empty or not a number.
     */
    public static int getIntValue(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same rule as getIntValue: null, blank or non-numeric text gives 0.
     */
    public static float getFloatValue(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Picks an index by the comma separated weights, for example "10,0,90" gives 0 or 2; -1 when
     * there is no weight.
     */
    public static int randomArrayIndex(String weights) {
        if (TextUtils.isEmpty(weights)) {
            return -1;
        }
        String[] array = weights.split(",");
        int total = 0;
        for (String weight : array) {
            total += getIntValue(weight);
        }
        if (total <= 0) {
            return -1;
        }
        // For "10,0,90" the total is 100: draws 0..9 go negative at index 0, index 1 never wins,
        // and draws 10..99 reach index 2.
        int ret = random.nextInt(total);
        for (int i = 0; i < array.length; i++) {
            ret -= getIntValue(array[i]);
            if (ret < 0) {
                return i;
            }
        }
        // Not reached when total is positive, since ret has dropped by the whole total after the
        // last entry.
        return -1;
    }

    /**
     * A random masked phone number, such as 138****0421.
     */
    public static String getUser() {
        // The second digit is 3..9 and the third is 0..9; %04d keeps leading zeros in the last
        // four.
        return "1" + (3 + random.nextInt(7)) + random.nextInt(10) + "****"
                + String.format(Locale.US, "%04d", random.nextInt(10000));
    }

    /**
     * An empty array throws, since nextInt(0) is illegal.
     */
    public static String getRandomAmount(String[] amounts) {
        return amounts[random.nextInt(amounts.length)];
    }
}
