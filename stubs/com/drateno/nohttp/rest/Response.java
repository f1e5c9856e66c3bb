// Stand-in for the HTTP library's response: a small working replacement, see README.
package com.drateno.nohttp.rest;

/**
 * The result of one request: its value, or the exception that ended it.
 */
public class Response<T> {
    private final T result;
    private final Exception exception;

    Response(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
