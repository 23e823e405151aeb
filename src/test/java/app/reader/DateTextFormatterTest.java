package app.reader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Poster hands every reply body to DateTextFormatter.formatDate: the server's transform is undone
 * and the escaped emoji come back; an empty body stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class DateTextFormatterTest {

    @Test
    public void replyBodyIsDecoded() {
        String json = "{\"code\":200,\"msg\":\"好书\uD83D\uDE00\"}";
        String body = ArticleSource.getOrigin(TextUtils2.encodeEmoji(json));
        assertEquals(json, DateTextFormatter.INSTANCE.formatDate(body));
        assertEquals("", DateTextFormatter.INSTANCE.formatDate(""));
    }
}
