package com.zhihu.matisse.internal.entity;

/**
 * Stand-in for Matisse (com.zhihu.matisse; no registry serves the library): why a picked item cannot be taken.
 */
public class IncapableCause {
    private final String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
