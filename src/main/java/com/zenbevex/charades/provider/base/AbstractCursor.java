package com.zenbevex.charades.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the table cursors: reads columns of the current row by name, giving null for SQL NULL.
 * A column the query did not return throws IllegalArgumentException.
 */
public abstract class AbstractCursor extends CursorWrapper {
    private final Map<String, Integer> mColumnIndexes;

    public AbstractCursor(Cursor cursor) {
        super(cursor);
        mColumnIndexes = new HashMap<>(cursor.getColumnCount() * 4 / 3, .75f);
    }

    /**
     * Primary key of the current row.
     */
    public abstract long getId();

    protected int getCachedColumnIndexOrThrow(String colName) {
        Integer index = mColumnIndexes.get(colName);
        if (index == null) {
            index = getColumnIndexOrThrow(colName);
            mColumnIndexes.put(colName, index);
        }
        return index;
    }

    @Nullable
    public String getStringOrNull(String colName) {
        int index = getCachedColumnIndexOrThrow(colName);
        if (isNull(index)) return null;
        return getString(index);
    }

    @Nullable
    public Long getLongOrNull(String colName) {
        int index = getCachedColumnIndexOrThrow(colName);
        if (isNull(index)) return null;
        return getLong(index);
    }
}
