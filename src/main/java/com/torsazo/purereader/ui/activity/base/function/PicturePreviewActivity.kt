package com.torsazo.purereader.ui.activity.base.function

import android.graphics.Bitmap
import android.os.Bundle
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.activity.base.TitleActivity
import com.torsazo.purereader.ui.view.component.auxiliary.PinchImageView
import com.torsazo.purereader.utils.tool.operate.factory.initTheme
import com.torsazo.purereader.utils.tool.operate.factory.nullValue
import com.torsazo.purereader.utils.tool.ui.factory.doubleTapToExit

/*
    图片预览页面，预览的图片需在打开页面前由外部设置
*/
class PicturePreviewActivity : TitleActivity() {

    companion object {

        /*
            待预览的图片，值必须在外部设置
        */
        private var currentBitmap : Bitmap? = nullValue()
        /**
         * Held in the companion, so it outlives any one page: set it before starting the activity,
         * and it stays referenced until it is replaced.
         */
        fun setCurrentBitmap(bitmap: Bitmap?) { currentBitmap = bitmap }
    }

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        super.onActivityCreate(savedInstanceState)
        initTheme()

        setupContentView(R.layout.activity_picture)
        initData()
        initView()
        initEvent()

        /*
            未设置有效图片时不进行后续操作，只给出提示
        */
        if (currentBitmap != nullValue<Any?>()) (findCachedViewById(R.id.activity_picture_base) as PinchImageView).apply {
            currentBitmap.also { bitmap -> setImageBitmap(bitmap) }
            // A double tap on the image view closes the page through onBackPressed.
            doubleTapToExit { onBackPressed() }
        } else showTip("参数无效")
    }

    override fun onBackPressed() { finishActivity() }
}
