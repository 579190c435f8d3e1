/*
 * Copies the text one UTF-16 char at a time and keeps each char unless its Character type or its
 * range puts it in the drop set. Null comes back as null.
 */
package app.media.core.util;

/**
 * Drops the characters the server cannot store from a text: emoji and other characters outside
 * the Basic Multilingual Plane, emoji joiners and variation selectors, and control characters
 * other than tab and line breaks. CJK text, punctuation and "[N秒]" tags pass unchanged.
 */
public class TextCleaner {

    public static String clean(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int type = Character.getType(c);
            // SURROGATE drops both halves of every supplementary character, so an emoji written as
            // a pair vanishes whole. FORMAT covers the zero-width joiners, and FE00..FE0F are the
            // variation selectors.
            if (type == Character.SURROGATE || type == Character.FORMAT || (c >= '\uFE00' && c <= '\uFE0F')
                    || (type == Character.CONTROL && c != '\t' && c != '\n' && c != '\r')) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static String cleanText(String text) {
        return clean(text);
    }

    public static String cleanTitle(String text) {
        return clean(text);
    }
}
