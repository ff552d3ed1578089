/*
 * Collects column values for a word row in the inherited mContentValues through chained put
 * methods, then writes them with update against the word content URI. Each put returns this so
 * calls can chain, and a later put of the same column replaces the earlier value.
 */
package com.zenbevex.charades.provider.word;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenbevex.charades.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code word} table.
 */
public class WordContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return WordColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, @Nullable WordSelection where) {
        // Returns the row count from ContentResolver.update. A null where sends a null selection
        // and null arguments; otherwise both the selection string and its arguments come from the
        // same WordSelection.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Same as the ContentResolver overload, but uses the resolver of the given context.
     */
    public int update(Context context, @Nullable WordSelection where) {
        return context.getContentResolver().update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public WordContentValues putDeckId(@NonNull String value) {
        // @NonNull is not checked at run time, so this explicit test rejects null, as putMain and
        // putLang do for their required columns.
        if (value == null) throw new IllegalArgumentException("deckId must not be null");
        mContentValues.put(WordColumns.DECK_ID, value);
        return this;
    }


    /**
     * A null value is stored as SQL NULL, so putCategory(null) has the same effect as
     * putCategoryNull.
     */
    public WordContentValues putCategory(@Nullable String value) {
        mContentValues.put(WordColumns.CATEGORY, value);
        return this;
    }

    public WordContentValues putCategoryNull() {
        mContentValues.putNull(WordColumns.CATEGORY);
        return this;
    }

    public WordContentValues putMain(@NonNull String value) {
        if (value == null) throw new IllegalArgumentException("main must not be null");
        mContentValues.put(WordColumns.MAIN, value);
        return this;
    }


    public WordContentValues putSub(@Nullable String value) {
        mContentValues.put(WordColumns.SUB, value);
        return this;
    }

    public WordContentValues putSubNull() {
        mContentValues.putNull(WordColumns.SUB);
        return this;
    }

    public WordContentValues putLang(@NonNull String value) {
        if (value == null) throw new IllegalArgumentException("lang must not be null");
        mContentValues.put(WordColumns.LANG, value);
        return this;
    }


    public WordContentValues putUuid(@Nullable String value) {
        mContentValues.put(WordColumns.UUID, value);
        return this;
    }

    public WordContentValues putUuidNull() {
        mContentValues.putNull(WordColumns.UUID);
        return this;
    }

    /**
     * Writes the word row's own deck_uuid column. WordColumns.ALL_COLUMNS does not list this
     * column, but hasColumns does.
     */
    public WordContentValues putDeckUuid(@Nullable String value) {
        mContentValues.put(WordColumns.DECK_UUID, value);
        return this;
    }

    public WordContentValues putDeckUuidNull() {
        mContentValues.putNull(WordColumns.DECK_UUID);
        return this;
    }
}
