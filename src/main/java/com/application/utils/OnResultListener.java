package com.application.utils;

/**
 * Receives the outcome of a dialog or task as an {@link AsyncResult}.
 */
public interface OnResultListener<T> {
    void onResult(AsyncResult<T> result);
}
