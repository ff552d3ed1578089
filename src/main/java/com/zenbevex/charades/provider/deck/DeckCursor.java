package com.zenbevex.charades.provider.deck;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.zenbevex.charades.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code deck} table.
 */
public class DeckCursor extends AbstractCursor implements DeckModel {
    /**
     * Getters read the row the wrapped cursor is currently on, looking columns up by name.
     */
    public DeckCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     * Cannot be {@code null}.
     */
    @Override
    public long getId() {
        // A null is turned into a NullPointerException naming the column, rather than failing in
        // auto-unboxing.
        Long res = getLongOrNull(DeckColumns._ID);
        if (res == null)
            throw new NullPointerException("The value of '_id' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code description} value.
     * Cannot be {@code null}.
     */
    @Override
    @NonNull
    public String getDescription() {
        // The schema declares this column NOT NULL, so a null here is raised as an exception
        // instead of reaching @NonNull callers. The getters below follow the same rule.
        String res = getStringOrNull(DeckColumns.DESCRIPTION);
        if (res == null)
            throw new NullPointerException("The value of 'description' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code name} value.
     * Cannot be {@code null}.
     */
    @Override
    @NonNull
    public String getName() {
        String res = getStringOrNull(DeckColumns.NAME);
        if (res == null)
            throw new NullPointerException("The value of 'name' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code lang} value.
     * Cannot be {@code null}.
     */
    @Override
    @NonNull
    public String getLang() {
        // Reads the column deck__lang, although the error message says 'lang'.
        String res = getStringOrNull(DeckColumns.LANG);
        if (res == null)
            throw new NullPointerException("The value of 'lang' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code imgUrl} value.
     * Cannot be {@code null}.
     */
    @Override
    @NonNull
    public String getImgUrl() {
        String res = getStringOrNull(DeckColumns.IMG_URL);
        if (res == null)
            throw new NullPointerException("The value of 'img_url' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code uuid} value.
     * Cannot be {@code null}.
     */
    @Override
    @NonNull
    public String getUuid() {
        // Reads the column deck__uuid, although the error message says 'uuid'.
        String res = getStringOrNull(DeckColumns.UUID);
        if (res == null)
            throw new NullPointerException("The value of 'uuid' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code createdByName} value.
     * Cannot be {@code null}.
     */
    @Override
    @NonNull
    public String getCreatedByName() {
        String res = getStringOrNull(DeckColumns.CREATED_BY_NAME);
        if (res == null)
            throw new NullPointerException("The value of 'created_by_name' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code createdByUuid} value.
     * Cannot be {@code null}.
     */
    @Override
    @NonNull
    public String getCreatedByUuid() {
        String res = getStringOrNull(DeckColumns.CREATED_BY_UUID);
        if (res == null)
            throw new NullPointerException("The value of 'created_by_uuid' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code createdTime} value.
     * Cannot be {@code null}.
     */
    @Override
    @NonNull
    public String getCreatedTime() {
        String res = getStringOrNull(DeckColumns.CREATED_TIME);
        if (res == null)
            throw new NullPointerException("The value of 'created_time' in the database was null, which is not allowed according to the model definition");
        return res;
    }
}
