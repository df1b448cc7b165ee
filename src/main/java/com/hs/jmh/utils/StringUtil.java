package com.hs.jmh.utils;

import java.util.Locale;

/**
 * Money text: thousands separators and 2 decimals ("千分位"), e.g. 1234567.5 gives "1,234,567.50".
 */
public class StringUtil {
    public static String toQFW(double value) {
        // Locale.US keeps ',' and '.' whatever the device locale is.
        return String.format(Locale.US, "%,.2f", value);
    }
}
