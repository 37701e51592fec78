/*
 * An input filter that rejects any typed or pasted text containing emoji-like characters.
 */
package com.evmero.applock2020.utility;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiExcludeFilter
        implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the inserted range start..end is checked. One bad character rejects the whole
        // chunk, so pasting "hi" plus an emoji inserts nothing.
        for (int index = start; index < end; index++) {
            int type = Character.getType(source.charAt(index));

            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) return "";
        }
        // Returning null tells the framework to keep the source text unchanged.
        return null;
    }
}
