package app.reader;

/**
 * Sorts the characters of a line for PageBuilder.buildLine: Latin letters (the words and web
 * addresses inside a text) become LinkTextChar and digits AccentTheme, which PageRenderer draws
 * in their own colours; all others stay plain TxtChar.
 */
public final class CharClassifier {

    private CharClassifier() {
    }

    public static boolean isLink(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean isAccent(char c) {
        return c >= '0' && c <= '9';
    }
}
