/*
 * Converts dates between stored and displayed forms through ArticleSource.Companion. formatDate
 * applies getDate2 and then decodeEmoji, and getRawDate applies getOrigin. Empty input returns an
 * empty string without either call.
 */
package app.reader;

public final class DateTextFormatter {
   
    public final static DateTextFormatter INSTANCE = new DateTextFormatter();

    public final String formatDate(String rawDate) {
        if (TextUtils2.isEmpty(rawDate)) {
            return "";
        } else {
            String converted = ArticleSource.Companion.getDate2(rawDate);
            return TextUtils2.decodeEmoji(converted);
        }
    }

    public final String getRawDate(String storedDate) {
        if (TextUtils2.isEmpty(storedDate)) {
            return "";
        } else {
            String converted = ArticleSource.Companion.getOrigin(storedDate);
            return converted;
        }
    }
}
