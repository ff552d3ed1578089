package com.zenbevex.charades.provider.deck;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenbevex.charades.provider.base.AbstractContentValues;

/**
 * Builds column values for inserting into or updating the deck table; every setter rejects null to
 * match the NOT NULL columns.
 */
public class DeckContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return DeckColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, @Nullable DeckSelection where) {
        // A null selection sends null for both selection and arguments, so no WHERE filter is
        // applied.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                where == null ? null : where.args());
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param context The context to use.
     * @param where The selection to use (can be null).
     */
    public int update(Context context, @Nullable DeckSelection where) {
        // Same as the ContentResolver overload, with the resolver taken from the context.
        return context.getContentResolver().update(uri(), values(), where == null ? null : where.sel(),
                where == null ? null : where.args());
    }

    /**
     * Update the description value.
     */
    public DeckContentValues putDescription(@NonNull String value) {
        // @NonNull is only a static hint; this check enforces it at call time, before the
        // database's NOT NULL constraint is reached. Each setter returns this so calls can be
        // chained.
        if (value == null) {
            throw new IllegalArgumentException("description must not be null");
        }
        mContentValues.put(DeckColumns.DESCRIPTION, value);
        return this;
    }


    /**
     * Update the name value.
     */
    public DeckContentValues putName(@NonNull String value) {
        if (value == null) {
            throw new IllegalArgumentException("name must not be null");
        }
        mContentValues.put(DeckColumns.NAME, value);
        return this;
    }


    /**
     * Update the lang value.
     */
    public DeckContentValues putLang(@NonNull String value) {
        if (value == null) {
            throw new IllegalArgumentException("lang must not be null");
        }
        // Stored under the column deck__lang, not lang.
        mContentValues.put(DeckColumns.LANG, value);
        return this;
    }


    /**
     * Update the imgUrl value.
     */
    public DeckContentValues putImgUrl(@NonNull String value) {
        if (value == null) {
            throw new IllegalArgumentException("imgUrl must not be null");
        }
        mContentValues.put(DeckColumns.IMG_URL, value);
        return this;
    }


    /**
     * Update the uuid value.
     */
    public DeckContentValues putUuid(@NonNull String value) {
        if (value == null) {
            throw new IllegalArgumentException("uuid must not be null");
        }
        // Stored under the column deck__uuid, not uuid.
        mContentValues.put(DeckColumns.UUID, value);
        return this;
    }


    /**
     * Update the createdByName value.
     */
    public DeckContentValues putCreatedByName(@NonNull String value) {
        if (value == null) {
            throw new IllegalArgumentException("createdByName must not be null");
        }
        mContentValues.put(DeckColumns.CREATED_BY_NAME, value);
        return this;
    }


    /**
     * Update the createdByUuid value.
     */
    public DeckContentValues putCreatedByUuid(@NonNull String value) {
        if (value == null) {
            throw new IllegalArgumentException("createdByUuid must not be null");
        }
        mContentValues.put(DeckColumns.CREATED_BY_UUID, value);
        return this;
    }


    /**
     * Update the createdTime value.
     */
    public DeckContentValues putCreatedTime(@NonNull String value) {
        if (value == null) {
            throw new IllegalArgumentException("createdTime must not be null");
        }
        mContentValues.put(DeckColumns.CREATED_TIME, value);
        return this;
    }

}
