package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.activity.base.BaseActivity
import com.torsazo.purereader.utils.tool.operate.factory.nullFactory
import com.torsazo.purereader.utils.tool.ui.factory.click
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.a_2

class PureBannerView(context: Context, attrs: AttributeSet?) : BannerViewPager<Any>(context, attrs) {

    /** 定义 [BannerAdapter] 用于控制数据. */
    private val adapter = BannerAdapter(context)

    init {
        D(adapter)
        // The context may not be a BaseActivity; the failed cast is swallowed and only this step
        // is skipped.
        runCatching {
            I((context as BaseActivity).lifecycle)
        }
        F(dp(5))
        J(4)
        H(0)
        E(4)
        f()
    }

    /**
     * 设置图片子项被点击的事件监听.
     * @param listener 事件监听结果返回当前处于的位置.
     */
    fun setOnItemClickListener(listener: (Int) -> Unit) {
        // The adapter's own position is ignored; the reported index is the pager's currentItem at
        // click time.
        adapter.clickListener = { listener(currentItem) }
    }

    /**
     * 设置 [BannerViewPager] 的数据信息.
     * @param list 集合图片或 Url 地址.
     */
    fun <T> setTitles(list: ArrayList<T>) {
        // Each element is passed on as it is, so Glide loads Url strings, resources and images alike.
        A(list.map { it as Any }.toList())
    }

    /**
     * [BannerViewPager] 适配器.
     * @param context 传入 [Context].
     */
    private class BannerAdapter(private val context: Context) : a_2<Any>() {

        /** 每张图片被点击的事件监听方法. */
        var clickListener: (() -> Unit)? = nullFactory()

        /** 返回部署完成的图片布局标识. */
        override fun e(viewType: Int) = R.layout.adapter_banner

        /**
         * 重写部署 Item 视图的方法.
         * @param holder [ib.a_2].
         * @param data Item 资源类容.
         * @param position Item 位置.
         * @param pageSize 项数.
         */
        override fun b(
            holder: ib.a_2<Any>,
            data: Any,
            position: Int,
            pageSize: Int
        ) {
            // Any failure while binding a page is swallowed and that page is left as it was.
            runCatching {
                val itemView = holder.a(R.id.banner_image) as ImageView
                // Center-crop then 10dp rounded corners; a placeholder shows while loading and an
                // error image on failure.
                Glide.with(context).load(data)
                    .placeholder(R.mipmap.pc_load_alpha)
                    .apply(
                        RequestOptions.bitmapTransform(
                            MultiTransformation(
                                CenterCrop(), RoundedCorners(dp(10))
                            )
                        )
                    )
                    .error(R.mipmap.pc_err_alpha)
                    .into(itemView)
                // Set again on every bind, replacing the earlier listener for this view.
                itemView.click { clickListener?.invoke() }
            }
        }
    }
}
