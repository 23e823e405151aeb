package com.zyao89.view.zloading;

/**
 * Stand-in for ZLoading's loading styles (com.zyao89.view.zloading; no registry serves the
 * library): the one style the program uses.
 */
public enum Z_TYPE {
    /** Two arcs turning in opposite directions. */
    DOUBLE_CIRCLE
}
