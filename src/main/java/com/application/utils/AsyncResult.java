package com.application.utils;

/**
 * The outcome of a step handed to an {@link OnResultListener}, e.g. the text typed in a rename
 * dialog.
 */
public class AsyncResult<T> {
    private final T result;

    public AsyncResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
