/*
 * Defines the deck table's name, its content URI, its column names and a check of whether a query
 * projection asks for any deck column. The open helper builds the deck schema from these names.
 * The lang and uuid columns carry a table prefix so they do not clash with the word table's
 * word__lang and word__uuid.
 */
package com.zenbevex.charades.provider.deck;

import android.net.Uri;
import android.provider.BaseColumns;

public class DeckColumns implements BaseColumns {
    public static final String TABLE_NAME = "deck";
    /**
     * Made of the provider authority followed by the table name.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.zenbevex.charades.provider" + "/" + TABLE_NAME);

    /**
     * Qualified with the table name so ordering stays unambiguous when word, which also has an _id
     * column, is in the same query.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + DeckColumns._ID;

    public static final String _ID = BaseColumns._ID;

    public static final String DESCRIPTION = "description";

    public static final String NAME = "name";

    public static final String LANG = "deck__lang";

    public static final String IMG_URL = "img_url";

    public static final String UUID = "deck__uuid";

    public static final String CREATED_BY_NAME = "created_by_name";

    public static final String CREATED_BY_UUID = "created_by_uuid";

    public static final String CREATED_TIME = "created_time";

    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            DESCRIPTION,
            NAME,
            LANG,
            IMG_URL,
            UUID,
            CREATED_BY_NAME,
            CREATED_BY_UUID,
            CREATED_TIME        };

    /**
     * A null projection means all columns, so it counts as true. Otherwise the method is true if
     * any entry is a deck column other than _id, either bare or qualified, so {"deck.name"} gives
     * true and {"word.main"} gives false.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (c.equals(DESCRIPTION) || c.contains("." + DESCRIPTION)) return true;
            if (c.equals(NAME) || c.contains("." + NAME)) return true;
            if (c.equals(LANG) || c.contains("." + LANG)) return true;
            if (c.equals(IMG_URL) || c.contains("." + IMG_URL)) return true;
            if (c.equals(UUID) || c.contains("." + UUID)) return true;
            if (c.equals(CREATED_BY_NAME) || c.contains("." + CREATED_BY_NAME)) return true;
            if (c.equals(CREATED_BY_UUID) || c.contains("." + CREATED_BY_UUID)) return true;
            if (c.equals(CREATED_TIME) || c.contains("." + CREATED_TIME)) return true;
        }
        return false;
    }

}
