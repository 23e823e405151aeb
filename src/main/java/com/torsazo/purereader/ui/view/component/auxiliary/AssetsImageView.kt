/*
 * Image view that loads pictures from the app's asset folder through Glide, with paths read from
 * two string attributes: index 1 gives a plain centre-cropped image and index 0 one centre-cropped
 * with 7 dp rounded corners. Both loaders show a loading placeholder, fall back to an error image
 * and are public, so callers can load another asset later.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.auxiliary.BasicImageView
import com.torsazo.purereader.utils.tool.operate.factory.asValid
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.initStyleable
import com.torsazo.purereader.utils.tool.ui.factory.obtainString
import styleable.StyleableIds

/**
 * 资产图片视图
 * @param context 继承上层重载
 * @param attrs 继承上层重载
 */
class AssetsImageView(context: Context, attrs: AttributeSet?) : BasicImageView(context, attrs) {

    /**
     * 初始化方法
     */
    init {
        this.initStyleable(context, attrs, StyleableIds.AssetsImageView) {

            val assetPath = obtainString(1)
            val assetRoundPath = obtainString(0)

            if (assetPath.asValid()) loadAssetImage(assetPath!!)
            // When both attributes are valid, both requests target this view and Glide's into
            // clears the earlier request, so the rounded image is the one shown.
            if (assetRoundPath.asValid()) loadRoundedAssetImage(assetRoundPath!!)
        }
    }

    /**
     * 加载资产中的图片
     * @param path 图片路径
     * @return [ViewTarget]
     */
    fun loadAssetImage(path: String): ViewTarget<ImageView, Drawable> =
        Glide.with(context)
            .load("file:///android_asset/$path")
            .placeholder(R.mipmap.pc_load)
            .apply(RequestOptions.bitmapTransform(CenterCrop()))
            .error(R.mipmap.pc_err)
            .into(this)

    /**
     * 加载资产中的圆角图片
     * @param path 图片路径
     * @return [ViewTarget]
     */
    fun loadRoundedAssetImage(path: String): ViewTarget<ImageView, Drawable> =
        Glide.with(context)
            .load("file:///android_asset/$path")
            .placeholder(R.mipmap.pc_load)
            .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(7.dp))))
            .error(R.mipmap.pc_err)
            .into(this)
}
