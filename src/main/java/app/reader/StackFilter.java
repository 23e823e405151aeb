/*
 * Finds frames in a block's stack entries by line prefix. stackPrefixes pick the frame to report,
 * and ignoredPrefixes mark stacks to skip. Both shared static lists start empty and are filled by
 * BlockInfoManager.loadFilters when the class loads. Matched frames are reduced to the text inside
 * their parentheses.
 */
package app.reader;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public final class StackFilter {

    public static final List<String> ignoredPrefixes;
    public static final List<String> stackPrefixes;

    static {
        ignoredPrefixes = new LinkedList<>();
        stackPrefixes = new LinkedList<>();
        BlockInfoManager.getInstance().loadFilters();
    }

    public static List<String> getStackPrefixes() {
        return stackPrefixes;
    }

    /**
     * Find the first stack frame matching the filtered packages list.
     *
     * @param block block info
     * @return first stack frame matching the filtered packages, otherwise any first stack frame.
     */
    public static String findFrame(BlockInfo block) {
        String frame;
        for (String line : block.stack) {
            // Entries not starting with a letter are skipped; an empty entry throws from
            // charAt(0).
            if (!Character.isLetter(line.charAt(0))) continue;
            String[] lines = line.split("\r\n");
            for (String filteredLine : lines) {
                String trimmed = matchFrame(filteredLine);
                if (trimmed != null) return trimmed;
            }
            // Only the first letter-initial entry is examined. If none of its lines match a
            // prefix, its first line's parenthesized part is returned and later entries are never
            // checked.
            String firstLine = lines[0];
            frame = extractParenthesized(firstLine);
            return frame;
        }
        return "";
    }

    /**
     * 查看堆栈是否有包含被忽略栈帧的前缀
     *
     * @param info 线程dump info
     * @return 返回true说明此堆栈需要被忽略
     */
    public static boolean hasIgnoredFrame(BlockInfo info) {
        // Returns true on the first line starting with any ignored prefix, and always false while
        // ignoredPrefixes is empty.
        for (String line : info.stack) {
            if (!Character.isLetter(line.charAt(0))) continue;
            String[] lines = line.split("\r\n");

            for (String aline : lines) {
                for (String ignoredPrefix : ignoredPrefixes) {
                    if (aline.startsWith(ignoredPrefix)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public static String matchFrame(String line) {
        for (String filter : stackPrefixes) {
            if (line.startsWith(filter)) {
                return extractParenthesized(line);
            }
        }
        return null;
    }

    public static String extractParenthesized(String input) {
        int begin = input.indexOf('(');
        int end = input.indexOf(')');
        // Uses the first '(' and first ')': "a.B.run(B.java:12)" gives "B.java:12", and a line
        // without both is returned whole.
        return (begin >= 0 && end >= 0) ? input.substring(begin + 1, end) : input;
    }



    public static boolean hasValidTime(BlockInfo info) {
        // A zero duration counts as valid; only a missing start time or a negative time fails.
        return !TextUtils.isEmpty(info.timeStart) && info.time >= 0;
    }


}
