package com.torsazo.purereader.ui.activity.base.function

import android.graphics.Bitmap
import android.os.Bundle
import app.reader.ToastHelper
import com.torsazo.purereader.R
import com.torsazo.purereader.activity.base.TitleActivity
import com.torsazo.purereader.widget.component.PinchImageView
import com.torsazo.purereader.utils.tool.ui.factory.doubleTapToExit

/*
    图片预览页面，预览的图片需在打开页面前由外部设置
*/
class PicturePreviewActivity : TitleActivity() {

    companion object {

        /*
            待预览的图片，值必须在外部设置
        */
        private var currentBitmap : Bitmap? = null
        /**
         * Held in the companion, so it outlives any one page: set it before starting the activity,
         * and it stays referenced until it is replaced.
         */
        fun setCurrentBitmap(bitmap: Bitmap?) { currentBitmap = bitmap }
    }

    // BaseActivity applies the theme in onCreate; the title screen has no data, view or event
    // hooks of its own to run here.
    override fun onInitialize2(savedInstanceState: Bundle?) {
        super.onInitialize2(savedInstanceState)

        setContentLayout(R.layout.activity_picture)

        /*
            未设置有效图片时不进行后续操作，只给出提示
        */
        if (currentBitmap != null) (findCachedView(R.id.activity_picture_base) as PinchImageView).apply {
            currentBitmap.also { bitmap -> setImageBitmap(bitmap) }
            // A double tap on the image view closes the page through onBackPressed.
            doubleTapToExit { onBackPressed() }
        } else ToastHelper.showWarning("参数无效")
    }

    override fun onBackPressed() { finish() }
}
