/*
 * Lists two HTTP request methods and exposes them as a Kotlin EnumEntries list, built once from
 * values() when the class loads.
 */
package com.dalvorio.api.http;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RequestMethod {
    GET,
    POST;

    private static final EnumEntries<RequestMethod> $ENTRIES;

    static {
        RequestMethod[] values;
        values = values();
        $ENTRIES = EnumEntriesKt.enumEntries(values);
    }

    @NotNull
    public static EnumEntries<RequestMethod> getEntries() {
        return $ENTRIES;
    }
}
