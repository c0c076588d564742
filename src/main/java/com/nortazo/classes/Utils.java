package com.nortazo.classes;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Static helpers shared by the screens.
 */
public class Utils {

    /**
     * Parses HTML into styled text, on every Android version.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Drops the blank lines that Html.fromHtml leaves after the last paragraph.
     */
    public static CharSequence removeTrailingWhiteLines(CharSequence text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }
}
