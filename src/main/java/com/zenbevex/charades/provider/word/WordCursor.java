package com.zenbevex.charades.provider.word;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenbevex.charades.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code word} table.
 */
public class WordCursor extends AbstractCursor implements WordModel {
    /**
     * The cursor is wrapped, not copied. Its position and lifetime are still shared with the
     * original.
     */
    public WordCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     * Cannot be {@code null}.
     */
    @Override
    public long getId() {
        // The value is read boxed so that NULL can be told apart from 0 before it is unboxed into
        // the long return.
        Long res = getLongOrNull(WordColumns._ID);
        if (res == null)
            throw new NullPointerException("The value of '_id' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Cannot be {@code null}.
     */
    @Override
    @NonNull
    public String getDeckId() {
        // Required columns throw instead of returning null. A row that breaks the model then fails
        // at the read.
        String res = getStringOrNull(WordColumns.DECK_ID);
        if (res == null)
            throw new NullPointerException("The value of '" + WordColumns.DECK_ID + "' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code description} value.
     * Cannot be {@code null}.
     */
    @NonNull
    public String getDeckDescription() {
        // The getDeck* methods read joined deck columns by their raw names. They only work when
        // the query's projection includes those columns.
        String res = getStringOrNull("description");
        if (res == null)
            throw new NullPointerException("The value of 'description' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code name} value.
     * Cannot be {@code null}.
     */
    @NonNull
    public String getDeckName() {
        String res = getStringOrNull("name");
        if (res == null)
            throw new NullPointerException("The value of 'name' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code lang} value.
     * Cannot be {@code null}.
     */
    @NonNull
    public String getDeckLang() {
        // This reads the prefixed deck__lang, not this table's word__lang.
        String res = getStringOrNull("deck__lang");
        if (res == null)
            throw new NullPointerException("The value of 'lang' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code imgUrl} value.
     * Cannot be {@code null}.
     */
    @NonNull
    public String getDeckImgUrl() {
        String res = getStringOrNull("img_url");
        if (res == null)
            throw new NullPointerException("The value of 'img_url' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the word's own {@code deck_uuid} value.
     * Can be {@code null}.
     */
    @Override
    @Nullable
    public String getDeckUuid() {
        String res = getStringOrNull(WordColumns.DECK_UUID);
        return res;
    }

    /**
     * Get the {@code createdByName} value.
     * Cannot be {@code null}.
     */
    @NonNull
    public String getDeckCreatedByName() {
        String res = getStringOrNull("created_by_name");
        if (res == null)
            throw new NullPointerException("The value of 'created_by_name' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code createdByUuid} value.
     * Cannot be {@code null}.
     */
    @NonNull
    public String getDeckCreatedByUuid() {
        String res = getStringOrNull("created_by_uuid");
        if (res == null)
            throw new NullPointerException("The value of 'created_by_uuid' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code createdTime} value.
     * Cannot be {@code null}.
     */
    @NonNull
    public String getDeckCreatedTime() {
        // The time comes back as the stored text, without parsing.
        String res = getStringOrNull("created_time");
        if (res == null)
            throw new NullPointerException("The value of 'created_time' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    @Override
    @Nullable
    public String getCategory() {
        // category is nullable, so NULL is returned as-is.
        String res = getStringOrNull(WordColumns.CATEGORY);
        return res;
    }

    /**
     * Cannot be {@code null}.
     */
    @Override
    @NonNull
    public String getMain() {
        String res = getStringOrNull(WordColumns.MAIN);
        if (res == null)
            throw new NullPointerException("The value of '" + WordColumns.MAIN + "' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    @Override
    @Nullable
    public String getSub() {
        // sub is nullable, so NULL is returned as-is.
        String res = getStringOrNull(WordColumns.SUB);
        return res;
    }

    /**
     * Cannot be {@code null}.
     */
    @Override
    @NonNull
    public String getLang() {
        // This reads the word's own word__lang column.
        String res = getStringOrNull(WordColumns.LANG);
        if (res == null)
            throw new NullPointerException("The value of 'lang' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    @Override
    @Nullable
    public String getUuid() {
        // The word uuid may be NULL.
        String res = getStringOrNull(WordColumns.UUID);
        return res;
    }
}
