package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.text.Regex;
import app.reader.RichTextLinks;

/**
 * 自定义特殊字符处理 {@link androidx.appcompat.widget.AppCompatTextView}
 */
public final class CharsTextView extends AppCompatTextView {

    /**
     * @param context the Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public CharsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CharSequence getText = getText();
        String htmlRootUrl = "https://docs.example/app/";
        String replaceAtUrl = "\\[sv_root_url]";
        String replace1 = new Regex(replaceAtUrl).replace(getText, htmlRootUrl);
        String replaceAtLeft = "\\[";
        String replace2 = new Regex(replaceAtLeft).replace(replace1, "<");
        String replaceAtRight = "]";
        String replace3 = new Regex(replaceAtRight).replace(replace2, ">");
        String replaceAtMark = "'";
        String replace4 = new Regex(replaceAtMark).replace(replace3, "\"");
        if (replace4.length() > 0)
            RichTextLinks.INSTANCE.setRichText(this, replace4);
    }
}
