package com.drateno.mas.error;

/**
 * An ad error: -600201 is a failed show, -600202 a failed load.
 */
public class Yodo1MasError {
    private final int code;
    private final String message;

    public Yodo1MasError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
