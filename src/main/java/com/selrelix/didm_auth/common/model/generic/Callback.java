package com.selrelix.didm_auth.common.model.generic;

/**
 * A unit of work that yields a value, and the step that receives it.
 */
public interface Callback<T> {
    T execute();

    void onResult(T result);
}
