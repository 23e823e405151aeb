package app.reader;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Text sent to the server has its emoji escaped, and replies have them restored (Poster runs
 * every reply through decodeEmoji); each step runs through TaskRunner.execute.
 */
public class TextUtils2Test {

    @Test
    public void emojiSurviveTheRoundTrip() {
        String text = "好书\uD83D\uDE00推荐";
        String escaped = TextUtils2.encodeEmoji(text);
        assertEquals("好书[[%F0%9F%98%80]]推荐", escaped);
        assertEquals(text, TextUtils2.decodeEmoji(escaped));
    }

    /** The batch chapter edit converts chapter numbers both ways with their places kept. */
    @Test
    public void chapterNumbersKeepTheirPlaces() {
        assertEquals("第12章 第20章 第105章 第100章", TextUtils2.chineseToArabic("第十二章 第二十章 第一百零五章 第一百章"));
        assertEquals("第十二章 第二十章 第一百零五章 第十章", TextUtils2.arabicToChinese("第12章 第20章 第105章 第10章"));
    }
}
