package com.nortazo.classes;

import android.content.Context;

/**
 * Prepares user-written text (post titles, descriptions, comments) for a TextView. Emoji arrive
 * as Unicode characters, which the platform font draws as they are; a missing text becomes "".
 */
public class AndroidEmoji {

    public static CharSequence ensure(String text, Context context) {
        return text == null ? "" : text;
    }
}
