/*
 * Cuts text to its first maxLength characters and appends an ellipsis.
 */
package com.fw.gps.util;

import android.text.TextUtils;

public class TextTruncator {
    public static String truncate(int maxLength, String text) {
        if (TextUtils.isEmpty(text)) return text;
        // A string exactly maxLength long is also marked, so truncate(3, "abc") returns "abc…".
        if (text.length()>=maxLength) {
            return text.substring(0, maxLength) + "…";

        }
        return text;
    }
}
