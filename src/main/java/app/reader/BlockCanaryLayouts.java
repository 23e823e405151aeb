/*
 * Holds four integer identifiers named after block-canary layouts. They are assigned in the static
 * initializer rather than inline, so they are not compile-time constants and callers read them at
 * runtime.
 */
package app.reader;

public final class BlockCanaryLayouts {
    public static final int block_canary_block_row;
    public static final int block_canary_display_leak;
    public static final int block_canary_ref_row;
    public static final int block_canary_ref_top_row;

    static {
        block_canary_block_row = 2131492929;
        block_canary_display_leak = 2131492930;
        block_canary_ref_row = 2131492931;
        block_canary_ref_top_row = 2131492932;
    }
}
