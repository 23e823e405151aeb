/*
 * Holds integer ids for four color sets; all are blank finals set in the static block, so callers
 * read them at run time.
 */
package app.reader;

public final class SwlColorIds {
    public static final int crane_swl_colors;
    public static final int rail_swl_colors;
    public static final int reply_swl_colors;
    public static final int shrine_swl_colors;

    static {
        crane_swl_colors = 2130903040;
        rail_swl_colors = 2130903042;
        reply_swl_colors = 2130903043;
        shrine_swl_colors = 2130903044;
    }
}
