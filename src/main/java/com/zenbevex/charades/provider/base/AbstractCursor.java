package com.zenbevex.charades.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.support.annotation.Nullable;


/**
 * Base of the table cursors: reads columns of the current row by name, giving null for SQL NULL.
 * A column the query did not return throws IllegalArgumentException.
 */
public abstract class AbstractCursor extends CursorWrapper {
    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key of the current row.
     */
    public abstract long getId();

    @Nullable
    public String getStringOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        if (isNull(index)) return null;
        return getString(index);
    }

    @Nullable
    public Long getLongOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        if (isNull(index)) return null;
        return getLong(index);
    }
}
