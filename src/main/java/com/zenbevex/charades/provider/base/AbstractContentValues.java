package com.zenbevex.charades.provider.base;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Base of the table content values: subclasses put column values into mContentValues and name
 * the table's URI.
 */
public abstract class AbstractContentValues {
    protected final ContentValues mContentValues = new ContentValues();

    /**
     * Returns the {@code uri} argument to pass to the {@code ContentResolver} methods.
     */
    public abstract Uri uri();

    /**
     * Returns the {@code ContentValues} wrapped by this object.
     */
    public ContentValues values() {
        return mContentValues;
    }

    /**
     * Inserts a row with the values stored by this object.
     *
     * @return The new row's URI, ending with its id (read it with ContentUris.parseId).
     */
    public Uri insert(Context context) {
        return context.getContentResolver().insert(uri(), values());
    }
}
