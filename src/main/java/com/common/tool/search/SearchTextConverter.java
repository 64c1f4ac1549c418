/*
 * Normalizes text so that visually equivalent strings compare equal.
 */
package com.common.tool.search;

import java.text.Normalizer;

/**
 * Brings a title and a query to one form before they are compared: compatibility forms such as
 * full-width letters become plain ones and accents are dropped, so "Ｃａｆé" reads "Cafe".
 */
public class SearchTextConverter {

    public static String convert(String text) {
        // NFKD splits accented letters into a base letter plus combining marks, and \p{M} then
        // removes every mark; letter case is left unchanged.
        return Normalizer.normalize(text, Normalizer.Form.NFKD).replaceAll("\\p{M}", "");
    }
}
