package com.zenbevex.charades.provider.base;

/**
 * An interface implemented by all models.
 * <p/>
 * This serves a marker and is not meant to be used directly by consumers.
 */
public interface BaseModel {
}
