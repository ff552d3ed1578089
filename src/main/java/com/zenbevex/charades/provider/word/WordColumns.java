/*
 * Names the word table, its content URI and its columns, with the default sort order and the
 * column list for a word row. hasColumns tells callers whether a projection reaches any word
 * column other than the key.
 */
package com.zenbevex.charades.provider.word;

import android.net.Uri;
import android.provider.BaseColumns;

public class WordColumns implements BaseColumns {
    public static final String TABLE_NAME = "word";
    public static final Uri CONTENT_URI = Uri.parse("content://com.zenbevex.charades.provider/" + TABLE_NAME);

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String DECK_ID = "deck_id";

    public static final String CATEGORY = "category";

    public static final String MAIN = "main";

    public static final String SUB = "sub";

    /**
     * Prefixed with word__ so it differs from the deck table's deck__lang when the two tables are
     * joined; UUID follows the same rule.
     */
    public static final String LANG = "word__lang";

    public static final String UUID = "word__uuid";

    /**
     * Prefix for the {@code com.zenbevex.charades.provider.deck.DeckColumns} columns.
     */
    public static final String PREFIX_DECK = TABLE_NAME + "__deck";

    /**
     * Uuid of the {@code deck} row.
     */
    public static final String DECK_UUID = "deck_uuid";

    /**
     * Qualified with the table name, giving word._id, because the deck table also has an _id
     * column.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            DECK_ID,
            CATEGORY,
            MAIN,
            SUB,
            LANG,
            UUID
    };

    /**
     * A null projection means all columns, so the method returns true. Otherwise a bare or dotted
     * name counts as a match: word.main contains .main and returns true, while a projection of
     * only _id returns false.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c: projection) {
            if (c.equals(DECK_ID) || c.contains("." + DECK_ID)) return true;
            if (c.equals(CATEGORY) || c.contains("." + CATEGORY)) return true;
            if (c.equals(MAIN) || c.contains("." + MAIN)) return true;
            if (c.equals(SUB) || c.contains("." + SUB)) return true;
            if (c.equals(LANG) || c.contains("." + LANG)) return true;
            if (c.equals(UUID) || c.contains("." + UUID)) return true;
            if (c.equals(DECK_UUID) || c.contains("." + DECK_UUID)) return true;
        }
        return false;
    }

}
