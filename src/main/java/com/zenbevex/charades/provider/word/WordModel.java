package com.zenbevex.charades.provider.word;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenbevex.charades.provider.base.BaseModel;

/**
 * This is a read-only view of a word row, implemented by WordCursor. The nullability annotations
 * state which columns the model allows to be NULL.
 */
public interface WordModel extends BaseModel {
    /**
     * Get the {@code deck_id} value.
     * Cannot be {@code null}.
     */
    @NonNull
    String getDeckId();

    /**
     * Get the {@code category} value.
     * Can be {@code null}.
     */
    @Nullable
    String getCategory();

    /**
     * Get the {@code main} value.
     * Cannot be {@code null}.
     */
    @NonNull
    String getMain();

    /**
     * Get the {@code sub} value.
     * Can be {@code null}.
     */
    @Nullable
    String getSub();

    /**
     * Get the {@code lang} value.
     * Cannot be {@code null}.
     */
    @NonNull
    String getLang();

    /**
     * Get the {@code uuid} value.
     * Can be {@code null}.
     */
    @Nullable
    String getUuid();

    /**
     * Get the uuid of the {@code deck} row.
     * Can be {@code null}.
     */
    @Nullable
    String getDeckUuid();

}
