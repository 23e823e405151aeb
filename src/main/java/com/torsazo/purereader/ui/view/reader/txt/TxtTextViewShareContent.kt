/*
 * Fills a ShareBuilder for sharing the view's current text. The title is the book name in title
 * marks. The body places the text between separator lines and ends with the app name and share
 * link. The URL is the same share link.
 */
package com.torsazo.purereader.ui.view.reader.txt

import com.torsazo.purereader.utils.request.service.factory.ServiceLinks
import com.torsazo.purereader.utils.tool.ui.factory.ShareBuilder
import appinfo.CommunityNames

class TxtTextViewShareContent(
    private val textView: TxtTextView
) : (ShareBuilder) -> Unit {
    fun shareBook(r: ShareBuilder) {
        r.shareTitle = "《" + textView.book.name + "》"
        r.shareText = "我在《" + textView.book.name + "》中读到的书本内容，分享给你：\n=======\n" + textView.text + "\n=======\n" + CommunityNames.appName() + "，让阅读变得更简单\n" + ServiceLinks.shareLink()
        r.shareUrl = ServiceLinks.shareLink()

    }

    override fun invoke(it: ShareBuilder) {
        shareBook(it)
    }
}
