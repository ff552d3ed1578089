package com.zenbevex.charades.provider.deck;

import android.support.annotation.NonNull;

import com.zenbevex.charades.provider.base.BaseModel;

/**
 * Data model for the {@code deck} table.
 */
public interface DeckModel extends BaseModel {

    /**
     * Get the {@code description} value.
     * Cannot be {@code null}.
     */
    @NonNull
    String getDescription();

    /**
     * Get the {@code name} value.
     * Cannot be {@code null}.
     */
    @NonNull
    String getName();

    /**
     * Get the {@code lang} value.
     * Cannot be {@code null}.
     */
    @NonNull
    String getLang();

    /**
     * Get the {@code imgUrl} value.
     * Cannot be {@code null}.
     */
    @NonNull
    String getImgUrl();

    /**
     * Get the {@code uuid} value.
     * Cannot be {@code null}.
     */
    @NonNull
    String getUuid();

    /**
     * Get the {@code createdByName} value.
     * Cannot be {@code null}.
     */
    @NonNull
    String getCreatedByName();

    /**
     * Get the {@code createdByUuid} value.
     * Cannot be {@code null}.
     */
    @NonNull
    String getCreatedByUuid();

    /**
     * Get the {@code createdTime} value.
     * Cannot be {@code null}.
     */
    @NonNull
    String getCreatedTime();
}
