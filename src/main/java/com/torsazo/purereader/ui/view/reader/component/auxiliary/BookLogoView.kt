/*
 * Shows a book cover tile that either loads a cover image with Glide or, when no usable image
 * exists, falls back to a text placeholder with the book's name, author and a format label. In
 * init, the bookLogo styleable attribute picks one of six layouts and also sets logoType, which
 * drives the corner radius and the shadow depth. Callers bind through bindLocalBook or
 * bindNetBook, and both end in updateLogo. bindLocalBook falls back to bindNetBook when the cached
 * file is missing. The localBook flag set by those two methods decides whether a tap reveals the
 * tint and read button. withForceDefault only affects updateLogo calls made after it.
 */
package com.torsazo.purereader.ui.view.reader.component.auxiliary

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.torsazo.purereader.R
import com.torsazo.purereader.data.bean.book.base.BookBean
import com.torsazo.purereader.ui.activity.base.BaseActivity
import com.torsazo.purereader.utils.function.factory.book.bookTextFormat
import com.torsazo.purereader.utils.tool.operate.factory.conditions
import com.torsazo.purereader.utils.tool.operate.factory.isDarkTheme
import com.torsazo.purereader.utils.tool.operate.factory.isExists
import com.torsazo.purereader.utils.tool.operate.factory.isInvalidPath
import com.torsazo.purereader.utils.tool.operate.factory.isSdkAbove
import com.torsazo.purereader.utils.tool.operate.factory.isWide
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.operate.factory.toColor
import com.torsazo.purereader.utils.tool.operate.factory.toFile
import com.torsazo.purereader.utils.tool.ui.factory.attrInt
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.dpFloat
import com.torsazo.purereader.utils.tool.ui.factory.findView
import com.torsazo.purereader.utils.tool.ui.factory.gone
import com.torsazo.purereader.utils.tool.ui.factory.inflateLayout
import com.torsazo.purereader.utils.tool.ui.factory.obtainAttrs
import com.torsazo.purereader.utils.tool.ui.factory.onClick
import com.torsazo.purereader.utils.tool.ui.factory.show
import config.defaultCardColor
import config.defaultLogoColor
import config.defaultLogoPath
import config.defaultSpaceColor
import config.isAutoNight
import config.isNightMode
import config.isPureMode
import config.useLocalLogo
import graphics.GradientBuilder

/**
 * # 书籍 Logo 控件
 * @param context 对象
 * @param attrs 属性
 */
class BookLogoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** 小点缀控件 */
    private lateinit var spaceView: View

    /** Logo 根布局 */
    private lateinit var logoFrame: FrameLayout

    /** Logo 图片控件 */
    private lateinit var logoImage: ImageView

    /** 书名文本控件 */
    private lateinit var nameText: TextView

    /** 是否为本地书籍 */
    private var localBook = false

    /** 类型文本控件 */
    private lateinit var typeText: TextView

    /** 是否强制使用默认的封面图 */
    private var forceDefault = false

    /** 作者文本控件 */
    private lateinit var authorText: TextView

    /** New 标签控件 */
    private var newTag: View? = nullOf()

    /** 着色卡片 */
    private var tintCard: CardView? = nullOf()

    /** 阅读按钮 */
    private var readButton: View? = nullOf()

    /** Logo 类型 */
    private var logoType = 1

    /** 阅读按钮点击回调 */
    private var clickListener: ((View) -> Unit)? = nullOf()

    /**
     * 获取 Logo 大小
     * @return [Int]
     */
    private fun getLogoSize() = when (logoType) {
        // Example: the layout attribute 3 gives logoType 1 and a 10dp radius. Attributes 2 and 6
        // give 8dp, and the rest give 7dp. The same radius is used for the Glide rounded corners,
        // the background gradient and the typeText corners, so they stay aligned.
        1 -> 10.dp()
        2 -> 8.dp()
        else -> 7.dp()
    }

    /**
     * 测量控件尺寸
     * @param widthMeasureSpec [Int] 测量的宽
     * @param heightMeasureSpec [Int] 测量的高
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Scale is reset to 1 on every measure pass, so any scale left on the view is undone at
        // its next layout, and then the view redraws.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        scaleX = 1f
        scaleY = 1f
        invalidate()
    }

    /**
     * # 绑定本地书籍
     * - 如果本地书籍物理文件不存在 则加载网络书籍模式
     * @param useShadow 是否显示阴影
     * @param book 书籍信息
     */
    fun bindLocalBook(useShadow: Boolean, book: BookBean) {
        // The flag is set before the file check. When the cached file is missing, bindNetBook sets
        // it back to false, so that book gets no tap-to-read behaviour.
        localBook = true
        // Local books use the cache file itself as the image path, and forceDefaultLogo is always
        // false on this route.
        if (book.cachePath.toFile().isExists()) updateLogo(
            useShadow = useShadow,
            textFile = book.data.isTextBook(),
            path = book.cachePath,
            name = book.name,
            ator = book.ator,
            type = book.bookType,
            forceDefaultLogo = false,
            newTag = book.deploy.isNewTag()
        ) else bindNetBook(useShadow, book)
    }

    /**
     * # 绑定网络书籍
     * @param useShadow 是否显示阴影
     * @param book 书籍信息
     */
    fun bindNetBook(useShadow: Boolean, book: BookBean) {
        localBook = false
        // Net books take their image path from logoPath and their forceDefaultLogo from the book's
        // deploy settings.
        updateLogo(
            useShadow = useShadow,
            textFile = book.data.isTextBook(),
            path = book.logoPath,
            name = book.name,
            ator = book.ator,
            type = book.bookType,
            forceDefaultLogo = book.deploy.isForceDefault(),
            newTag = book.deploy.isNewTag()
        )
    }

    /**
     * # 更新 Logo
     * @param useShadow 是否显示阴影
     * @param textFile 是否为文本书籍
     * @param path Logo 路径
     * @param name 书籍名称
     * @param ator 书籍作者
     * @param type 书籍类型
     * @param forceDefaultLogo 是否强制使用默认的封面图
     * @param newTag 是否显示 New 标签
     */
    fun updateLogo(useShadow: Boolean, textFile: Boolean, path: String, name: String,
                   ator: String, type: Int, forceDefaultLogo: Boolean, newTag: Boolean = false) {
        // Any exception thrown while updating is swallowed, so a failure part-way leaves the view
        // partly updated.
        runCatching {
            var loadPath: Any = path
            // An http path uses the image unless the context is a BaseActivity in reading mode and
            // useLocalLogo is on. Any other path uses the image when it is not an invalid path. If
            // the context is not a BaseActivity, the cast throws and useImage becomes false.
            // Example: an http URL in an activity with isReadingMode false gives true.
            var useImage = runCatching {
                if (path.startsWith("http")) !((context as BaseActivity).isReadingMode && useLocalLogo)
                else !path.isInvalidPath()
            }.getOrNull() ?: false
            // forceDefault from withForceDefault only matters when there is no usable image. It
            // swaps in defaultLogoPath and switches to image mode. It is separate from
            // forceDefaultLogo, which only keeps the space and type overlays visible over an
            // image.
            if (!useImage && forceDefault) {
                loadPath = defaultLogoPath
                useImage = true
            }
            // The else branch clears the tap, tint and read button left by an earlier local bind,
            // because updateLogo can run again on the same view.
            if (localBook) {
                // Once tapped, the tint stays and the read button stays shown until updateLogo
                // runs again with localBook false. The tint depends on night mode, or on auto
                // night together with isWide.
                onClick {
                    tintCard?.setCardBackgroundColor((isNightMode || isAutoNight && isWide).conditions(0x77000000) ?: 0x77FFFFFF)
                    readButton?.show()
                }
            } else {
                setOnClickListener(null)
                tintCard?.setCardBackgroundColor(Color.TRANSPARENT)
                readButton?.gone()
            }
            this.newTag?.visibility = if (newTag) View.VISIBLE else View.GONE
            logoImage.visibility = if (useImage) View.VISIBLE else View.GONE
            nameText.visibility = if (useImage) View.GONE else View.VISIBLE
            authorText.visibility = if (useImage) View.GONE else View.VISIBLE
            spaceView.visibility = if (!useImage || forceDefaultLogo) View.VISIBLE else View.GONE
            typeText.visibility = if (!useImage || forceDefaultLogo) View.VISIBLE else View.GONE
            // The background is white behind an image and defaultLogoColor behind the text
            // placeholder, with corners of the logoType radius.
            background = GradientBuilder().rectangle().color(useImage.conditions(Color.WHITE) ?: defaultLogoColor).radius(getLogoSize()).build()
            if (!useImage) authorText.text = ator
            if (!useImage || forceDefaultLogo) spaceView.alpha = useImage.conditions(0.7f) ?: 1f
            // Type 2202 gives EPUB, and type 2201 gives TXT for text books or BOOK otherwise. Any
            // other type gives BOOK.
            if (!useImage || forceDefaultLogo) typeText.text = when (type) {
                2201 -> if (textFile) "TXT" else "BOOK"
                2202 -> "EPUB"
                else -> "BOOK"
            }
            if (!useImage || forceDefaultLogo) typeText.alpha = useImage.conditions(0.7f) ?: 1f
            // Elevation is only set when the caller asks for a shadow and neither dark theme nor
            // pure mode is active. It is 5, 4 or 3 dp for logoType 1, 2 or other. The shadow
            // colour properties exist only from API 28, hence the SDK check.
            if (useShadow && !isDarkTheme && !isPureMode) {
                elevation = when (logoType) {
                    1 -> 5
                    2 -> 4
                    else -> 3
                }.dpFloat()
                if (isSdkAbove(28)) {
                    outlineAmbientShadowColor = 0xFFCCCCCC.toColor()
                    outlineSpotShadowColor = 0xFF777777.toColor()
                }
            }
            if (!useImage) nameText.text = name.bookTextFormat()
            // loadPath is either the given path or defaultLogoPath. Glide crops to fill and then
            // rounds with the logo radius. It shows the transparent placeholder while loading and
            // the book_no_logo image on failure.
            if (useImage)
                Glide.with(logoImage.context).load(loadPath)
                    .placeholder(R.mipmap.book_no_logo_trans)
                    .apply(RequestOptions.bitmapTransform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(getLogoSize()))))
                    .error(R.mipmap.book_no_logo)
                    .into(logoImage)
        }
    }

    /**
     * 强制使用默认的封面图
     * @return [BookLogoView]
     */
    fun withForceDefault(): BookLogoView {
        // The flag is never cleared, and returning this allows chaining such as
        // withForceDefault().bindNetBook(...).
        forceDefault = true; return this
    }

    /**
     * 设置阅读按钮点击回调
     * @param listener 回调
     */
    fun setClickListener(listener: (View) -> Unit) {
        // The read button's handler from init reads this field at click time, so the listener can
        // be set at any point after construction.
        clickListener = listener
    }

    /** 初始化布局与控件 */
    init {
        // The shared transition name lets an activity transition match this tile with a view of
        // the same name; a failure to set it is ignored.
        runCatching { transitionName = "bookLogo" }
        obtainAttrs(context, attrs, R.styleable.bookLogo) {
            // Attribute values 1 to 6 each inflate a layout, and any other value makes error()
            // throw an IllegalStateException.
            val type = it.attrInt(0)
            inflateLayout(
                when (type) {
                    1 -> R.layout.wgt_book_logo_1
                    2 -> R.layout.wgt_book_logo_2
                    3 -> R.layout.wgt_book_logo_3
                    4 -> R.layout.wgt_book_logo_0_5
                    5 -> R.layout.wgt_book_logo_0_1
                    6 -> R.layout.wgt_book_logo_1_5
                    else -> error("Unknown book logo type")
                }
            )
            // Example: attribute 3 gives logoType 1, the largest radius and shadow. Attributes 2
            // and 6 give 2, and 1, 4 and 5 give 3.
            val typeInt = when (type) {
                0, 1, 4, 5 -> 3
                2, 6 -> 2
                3 -> 1
                else -> error("Unknown book logo type")
            }
            logoType = typeInt
            logoImage = findView(R.id.wgt_bl_logo)
            logoFrame = findView(R.id.wgt_bl_logo_frame)
            nameText = findView(R.id.wgt_bl_logo_name_text)
            typeText = findView(R.id.wgt_bl_logo_type_text)
            spaceView = findView(R.id.wgt_bl_logo_space)
            authorText = findView(R.id.wgt_bl_logo_ator_text)
            // Not every layout contains these three views. A failed lookup leaves the field null,
            // and every later use is null-safe.
            runCatching { newTag = findView(R.id.wgt_bl_logo_new_tag) }
            runCatching { tintCard = findView(R.id.wgt_bl_tint) }
            runCatching { readButton = findView(R.id.wgt_bl_read_btn) }
            tintCard?.setCardBackgroundColor(Color.TRANSPARENT)
            tintCard?.cardElevation = 0f
            readButton?.onClick { clickListener?.invoke(this@BookLogoView) }
            // A fixed opaque colour fills the view until updateLogo replaces the background with a
            // rounded gradient.
            setBackgroundColor(0xFF7D8182.toColor())
            // Two corners of the label get the logo radius and two stay square.
            typeText.background = GradientBuilder().rectangle().color(defaultCardColor).corners(0, 0, getLogoSize(), getLogoSize()).build()
            spaceView.setBackgroundColor(defaultSpaceColor)
        }
    }
}
