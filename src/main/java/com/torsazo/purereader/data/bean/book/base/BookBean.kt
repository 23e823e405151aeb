/*
 * Models one shelf book as a Kotlin data class that can travel through Java serialization and an
 * Android Parcel, and derives file, logo, cache and progress strings from its id, type and deploy
 * state. Two wrappers are built fresh on every property read: BookActions edits info, logo, cache
 * and filters, and BookSettings reads and writes per-book reading options. Each BookSettings
 * getter uses the book's own theme or config only while deploy.isDownloaded() is true, and
 * otherwise falls back to the global BookDefaults or BookCacheDefaults. Several colour getters
 * first prefer the community default theme whenever the reader is not on its first launch. Setters
 * call ensureLoaded, which copies the global config and theme into the book, then change that copy
 * and call notifyChanged. launchAction runs the reverse copy, pushing the book's settings and
 * cache back to the globals before running a callback on the main thread.
 */
package com.torsazo.purereader.data.bean.book.base

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.torsazo.purereader.utils.data.provisional.BookDownloader
import com.torsazo.purereader.utils.function.factory.book.BookCacheDefaults
import com.torsazo.purereader.utils.function.factory.book.BookDefaults
import com.torsazo.purereader.utils.function.factory.book.BookUpdates
import com.torsazo.purereader.utils.function.helper.reader.ReaderHelper
import com.torsazo.purereader.utils.tool.operate.factory.*
import h7.AppConfig
import h7.CommunityNames
import h7.SettingsHolder
import k6.BookData
import k6.BookDeploy
import m6.FilterSet
import n6.BookConfig
import n6.BookTheme
import s4.c_2
import java.io.Serializable
import java.lang.reflect.ParameterizedType

/**
 * 书籍实体类
 * @param logoId 图标名称
 * @param bookId 书籍编号
 * @param bookType 书籍类型
 * @param name 书籍名称
 * @param ator 作者
 * @param info 简介
 * @param size 书籍容量
 * @param readPositionPonit 阅读百分节点
 * @param lastReadingDate 最后阅读的时间
 * @param joinDate 加入时间
 * @param filterIndex 书籍屏蔽规则
 * @param isTestMode 是否为测试模式
 * @param isTopOfShelf 是否置顶于书架
 * @param config 允许自定义的书籍配置
 * @param theme 允许自定义的书籍主题
 * @param data 允许动态修改的参数集合
 * @param deploy 书籍部署时的各参数集合
 */
data class BookBean(
    @c_2("logoId")
    var logoId: String = "",
    @c_2("bookId")
    var bookId: String = "",
    @c_2("bookType")
    var bookType: Int = 2201,
    @c_2("name")
    var name: String = "",
    @c_2("ator")
    var ator: String = "匿名 著",
    @c_2("info")
    var info: String = "",
    @c_2("size")
    var size: Long = 0,
    @c_2("readPositionPoint")
    var readPositionPonit: Float = 0f,
    @c_2("lastReadingDate")
    var lastReadingDate: String = "",
    @c_2("joinDate")
    private var joinDate: String = "",
    @c_2("filterIndex")
    var filterIndex: Int = 0,
    @c_2("isTestMode")
    var isTestMode: Boolean = false,
    @c_2("isTopOfShelf")
    var isTopOfShelf: Boolean = false,
    @c_2("bookConfig")
    var config: BookConfig = CommunityNames.defaultConfig(),
    @c_2("bookTheme")
    var theme: BookTheme = CommunityNames.defaultTheme(),
    @c_2("bookData")
    var data: BookData = CommunityNames.defaultData(),
    @c_2("bookDeploy")
    var deploy: BookDeploy = CommunityNames.defaultDeploy()
) : Serializable, Parcelable {

    /**
     * 是否被选中
     */
    var isChecked = false

    /**
     * 获取书本缓存位置
     * @return [String]
     */
    val cachePath get() = BookDownloader.pathOf(bookId) + "/~bookCache-" + deploy.cacheKey()

    /**
     * 获取书本操作
     * @return [BookActions]
     */
    val bookActions get() = BookActions(this)

    /**
     * 获取阅读主题
     * @return [BookSettings]
     */
    val bookSettings get() = BookSettings(this)

    /**
     * 获取书籍后缀名
     * @return [String]
     *
     * 类型如下：
     * ```
     * 2201 - TXT
     * 2202 - EPUB
     * ```
     */
    val extension
        get() = when (bookType) {
            // Only types 2201 and 2202 yield an extension. Any other type gives an empty string,
            // and bookFilePath below also gives "" for those types.
            2201 -> ".txt"
            // The EPUB extension is reported here, although bookFilePath for 2202 does not append
            // it to the stored path.
            2202 -> ".epub"
            else -> ""
        }

    /**
     * 获取图标位置
     * @return [String]
     */
    val logoPath: String
        get() {
            // An empty logoId makes the getter ask the book's logo record to set a timestamp path
            // before the path is built, so reading this property can change state.
            if (logoId == "")
                BookDownloader.logoOf(this).setPath(System.currentTimeMillis().toString())
            // The path is the book's download folder plus "/~bookLogo-" plus logoId. For example,
            // bookId "b1" with logoId "1700" gives pathOf("b1") + "/~bookLogo-1700".
            var path = BookDownloader.pathOf(bookId) + "/~bookLogo-" + logoId
            // When no file exists at that path, the logo record's path is reset and the getter
            // returns an empty string. Callers therefore get either an existing file path or "".
            if (!path.toFile().isFileExists())
                BookDownloader.logoOf(this).setPath("").also { path = "" }
            return path
        }

    /**
     * 获取文件路径
     * @return [String]
     *
     * 类型如下：
     * ```
     * 2201 - TXT
     * 2202 - EPUB
     * ```
     */
    val bookFilePath
        get() = when (bookType) {
            // A TXT book is a single file named bookId plus ".txt" under the book root. For
            // example, bookId "abc" gives bookRoot()/abc.txt.
            2201 -> StorageUtils.bookRoot() + "/" + bookId + ".txt"
            // An EPUB book uses the bare bookId under the book root, with no extension appended.
            2202 -> StorageUtils.bookRoot() + "/" + bookId
            else -> ""
        }

    /**
     * 获取阅读进度文本
     * @return [String]
     */
    val readingProgressText
        get() = when {
            // With no last reading date the text is a fixed "no record" label. Otherwise the
            // formatted date is followed by the current chapter title, or by a placeholder when
            // deploy has no chapters.
            lastReadingDate.isEmptyText() -> "没有阅读记录"
            else -> "${lastReadingDate.formatDate()}看到 ${if (deploy.chapters().isEmpty()) "暂无章节信息" else deploy.chapterTitle()}"
        }

    /**
     * Zero declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Fields are written in constructor order, and CREATOR.createFromParcel reads them back by
     * position. Any field that is added, removed or reordered must change both places together.
     * isChecked is not written, so it comes back false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.also {
            it.writeString(logoId)
            it.writeString(bookId)
            it.writeInt(bookType)
            it.writeString(name)
            it.writeString(ator)
            it.writeString(info)
            it.writeLong(size)
            // The reading position goes out as a float and is read back with readFloat in the same
            // slot.
            it.writeFloat(readPositionPonit)
            it.writeString(lastReadingDate)
            it.writeString(joinDate)
            it.writeInt(filterIndex)
            // Booleans are stored as 1 or 0 ints and read back as readInt() != 0.
            it.writeInt(if (isTestMode) 1 else 0)
            it.writeInt(if (isTopOfShelf) 1 else 0)
            // The four nested objects go through Java serialization, so their classes must
            // implement Serializable for writeSerializable to accept them.
            it.writeSerializable(config)
            it.writeSerializable(theme)
            it.writeSerializable(data)
            it.writeSerializable(deploy)
        }
    }

    /**
     * 书籍操作函数
     * @param book 所处书本
     */
    class BookActions(private val book: BookBean) {

        /**
         * 更改书本内容信息
         * @param bookType 书籍类型
         * @param bookId 书籍编号
         * @param name 书籍名称
         * @param ator 作者
         * @param info 简介
         * @param size 书籍容量
         */
        fun updateInfo(bookType: Int, bookId: String, name: String, ator: String, info: String, size: Long) {
            // Type and id are stored as given. A name, author or summary for which isEmptyText()
            // holds is replaced by a fixed placeholder string.
            book.bookType = bookType
            book.bookId = bookId
            book.name = if (name.isEmptyText()) "未知书本" else name
            book.ator = if (ator.isEmptyText()) "匿名 著" else ator
            book.info = if (info.isEmptyText()) "暂无书本简介。" else info
            // The size is stored unchanged, with no check on its range.
            book.size = size
        }

        /**
         * 更改书本图标
         * @param bookId 书籍编号
         * @param path 图片路径
         */
        suspend fun updateLogo(bookId: String, path: String) {
            // Returns without any change if the source path is missing or is a directory, so
            // logoId is replaced only when there is a file to copy.
            if (!path.toFile().isFileExists() || path.toFile().isDirectory) return
            // The current time in milliseconds becomes the new logoId, which names the copied file
            // "~bookLogo-<millis>" in the book folder.
            book.logoId = System.currentTimeMillis().toString()
            // The book folder is created first so the copy has a destination directory.
            if (!BookDownloader.pathOf(bookId).toFile().isFileExists())
                BookDownloader.pathOf(bookId).toFile().mkdirs()
            path.toFile().copyFile(BookDownloader.pathOf(bookId) + "/~bookLogo-" + book.logoId)
            // The source image is deleted after the copy, so the method moves the file rather than
            // leaving a second copy behind.
            path.toFile().deleteFile()
        }

        /**
         * 清除书本图标
         */
        fun clearLogo() {
            // Any existing logo file is deleted before the logo record's path is reset to empty.
            if (book.logoPath.toFile().isFileExists()) book.logoPath.toFile().deleteFile()
            BookDownloader.logoOf(book).setPath("")
        }

        /**
         * 刷新书本图标
         * @return [String] 刷新后的路径
         */
        fun refreshLogo(): String {
            // Unlike clearLogo, the record gets a fresh timestamp path. The returned string is
            // built from book.logoId as it stands after that call, in the same form that logoPath
            // uses.
            if (book.logoPath.toFile().isFileExists()) book.logoPath.toFile().deleteFile()
            BookDownloader.logoOf(book).setPath(System.currentTimeMillis().toString())
            return BookDownloader.pathOf(book.bookId) + "/~bookLogo-" + book.logoId
        }

        /**
         * 刷新书本缓存
         * @return [String] 刷新后的路径
         */
        fun refreshCache(): String {
            // The old cache file is removed and the deploy update time is set to now before the
            // path is returned. The returned cachePath is therefore computed from deploy's state
            // after the update.
            if (book.cachePath.toFile().isFileExists()) book.cachePath.toFile().deleteFile()
            book.deploy.setUpdateTime(System.currentTimeMillis().toString())
            // The change is persisted through the book's logo record before the method returns.
            BookUpdates.persist(BookDownloader.logoOf(book))
            return book.cachePath
        }

        /**
         * 书本数据更新完成
         */
        fun markDataUpdated() {
            // Only sets the data's updated flag. Nothing is refreshed or persisted here.
            book.data.setUpdated(true)
        }

        /**
         * 更改书本过滤集合
         */
        fun updateFilters() {
            // Replaces the deploy filters with the globally selected filter items. With none
            // selected, the new set's pool is empty.
            book.deploy.setFilters(FilterSet(
                pool = SettingsHolder.filterItems().filter { it.isSelected() }
            ))
        }
    }

    /**
     * 书籍设置函数
     * @param book 所处书本
     */
    class BookSettings(private val book: BookBean) {

        /**
         * 获取阅读主题
         * @return [BookTheme]
         */
        private val theme get() = book.theme

        /**
         * 获取阅读配置
         * @return [BookConfig]
         */
        private val config get() = book.config

        /**
         * 获取当前页数
         * @return [Int]
         */
        val currentChapter
            get() = isBookSaved().ifTrue(config.currentChapter()) ?: BookCacheDefaults.currentChapter()

        /**
         * 获取页边距
         * @return [Int]
         */
        val marginTop
            get() = isBookSaved().ifTrue(theme.marginTop()) ?: BookDefaults.marginTop()

        /**
         * 获取文字颜色
         * @return [Int]
         */
        val textColor
            get() = (!isFirstLaunch()).ifTrue(CommunityNames.defaultTheme().style().textColor())
                ?: isBookSaved().ifTrue(theme.style().textColor())
                ?: BookDefaults.textColor()

        /**
         * 获取标题颜色
         * @return [Int]
         */
        val titleColor
            get() = (!isFirstLaunch()).ifTrue(CommunityNames.defaultTheme().style().titleColor())
                ?: isBookSaved().ifTrue(theme.style().titleColor())
                ?: BookDefaults.titleColor()

        /**
         * 获取高亮颜色
         * @return [Int]
         */
        val highlightColor
            get() = (!isFirstLaunch()).ifTrue(CommunityNames.defaultTheme().style().highlightColor())
                ?: isBookSaved().ifTrue(theme.style().highlightColor())
                ?: BookDefaults.highlightColor()

        /**
         * 获取选中颜色
         * @return [Int]
         */
        val selectionColor
            get() = (!isFirstLaunch()).ifTrue(CommunityNames.defaultTheme().style().selectionColor())
                ?: isBookSaved().ifTrue(theme.style().selectionColor())
                ?: BookDefaults.selectionColor()

        /**
         * 获取标题大小
         * @return [Int]
         */
        val titleSize
            get() = isBookSaved().ifTrue(theme.style().titleSize()) ?: BookDefaults.titleSize()

        /**
         * 获取信息文字大小
         * @return [Int]
         */
        val infoTextSize
            get() = isBookSaved().ifTrue(theme.style().infoTextSize()) ?: BookDefaults.infoTextSize()

        /**
         * 获取文字透明度
         * @return [Int]
         */
        val textAlpha
            get() = isBookSaved().ifTrue(theme.style().textAlpha()) ?: BookDefaults.textAlpha()

        /**
         * 获取标题透明度
         * @return [Int]
         */
        val titleAlpha
            get() = isBookSaved().ifTrue(theme.style().titleAlpha()) ?: BookDefaults.titleAlpha()

        /**
         * 获取电量透明度
         * @return [Int]
         */
        val batteryAlpha
            get() = isBookSaved().ifTrue(theme.style().batteryAlpha()) ?: BookDefaults.batteryAlpha()

        /**
         * 获取时间透明度
         * @return [Int]
         */
        val timeAlpha
            get() = isBookSaved().ifTrue(theme.style().timeAlpha()) ?: BookDefaults.timeAlpha()

        /**
         * 获取进度透明度
         * @return [Int]
         */
        val progressAlpha
            get() = isBookSaved().ifTrue(theme.style().progressAlpha()) ?: BookDefaults.progressAlpha()

        /**
         * 获取电量颜色
         * @return [Int]
         */
        val batteryColor
            get() = (!isFirstLaunch()).ifTrue(CommunityNames.defaultTheme().style().batteryColor())
                ?: isBookSaved().ifTrue(theme.style().batteryColor())
                ?: BookDefaults.batteryColor()

        /**
         * 获取时间颜色
         * @return [Int]
         */
        val timeColor
            get() = (!isFirstLaunch()).ifTrue(CommunityNames.defaultTheme().style().timeColor())
                ?: isBookSaved().ifTrue(theme.style().timeColor())
                ?: BookDefaults.timeColor()

        /**
         * 获取进度颜色
         * @return [Int]
         */
        val progressColor
            get() = (!isFirstLaunch()).ifTrue(CommunityNames.defaultTheme().style().progressColor())
                ?: isBookSaved().ifTrue(theme.style().progressColor())
                ?: BookDefaults.progressColor()

        /**
         * 获取菜单文字颜色
         * @return [Int]
         */
        val menuTextColor
            get() = (!isFirstLaunch()).ifTrue(CommunityNames.defaultTheme().style().menuTextColor())
                ?: isBookSaved().ifTrue(theme.style().menuTextColor())
                ?: BookDefaults.menuTextColor()

        /**
         * 获取分割线透明度
         * @return [Int]
         */
        val dividerAlpha
            get() = isBookSaved().ifTrue(theme.style().dividerAlpha()) ?: BookDefaults.dividerAlpha()

        /**
         * 获取分割线颜色
         * @return [Int]
         */
        val dividerColor
            get() = (!isFirstLaunch()).ifTrue(CommunityNames.defaultTheme().style().dividerColor())
                ?: isBookSaved().ifTrue(theme.style().dividerColor())
                ?: BookDefaults.dividerColor()

        /**
         * 获取背景颜色
         * @return [Int]
         */
        val backgroundColor
            get() = ((AppConfig.isFollowSystem() || AppConfig.isAutoNight() && isAllowed())
                .ifTrue(Color.WHITE.withAlpha(AppConfig.brightness() / 100f))
                ?: isBookSaved().ifTrue(theme.backgroundColor())
                ?: BookDefaults.backgroundColor()).let {
                // 深色模式下将该默认背景色替换为纯黑
                if (it == 0xFF323B42.toColor() && (isDarkMode() || AppConfig.isNightTheme())) Color.BLACK else it
            }

        /**
         * 获取长边距
         * @return [Int]
         */
        val lineSpacing
            get() = isBookSaved().ifTrue(theme.lineSpacing()) ?: BookDefaults.lineSpacing()

        /**
         * 获取字体
         * @return [String]
         */
        val fontFamily
            get() = isBookSaved().ifTrue(theme.fontFamily()) ?: BookDefaults.fontFamily()

        /**
         * 获取主题名称
         * @return [String]
         */
        val themeName
            get() = isBookSaved().ifTrue(theme.name()) ?: BookDefaults.themeName()

        /**
         * 获取页间距
         * @return [Int]
         */
        val pageSpacing
            get() = isBookSaved().ifTrue(theme.pageSpacing()) ?: BookDefaults.pageSpacing()

        /**
         * 获取段落间距
         * @return [Int]
         */
        val paragraphSpacing
            get() = isBookSaved().ifTrue(theme.paragraphSpacing()) ?: BookDefaults.paragraphSpacing()

        /**
         * 获取字间距
         * @return [Int]
         */
        val letterSpacing
            get() = isBookSaved().ifTrue(theme.letterSpacing()) ?: BookDefaults.letterSpacing()

        /**
         * 获取排版类型
         * @return [Int]
         */
        val layoutType
            get() = isBookSaved().ifTrue(theme.layoutType()) ?: BookDefaults.layoutType()

        /**
         * 获取字体大小
         * @return [Int]
         */
        val fontSize
            get() = isBookSaved().ifTrue(config.fontSize()) ?: BookCacheDefaults.fontSize()

        /**
         * 是否开启翻页动画
         * @return [Boolean]
         */
        val isPageAnimated
            get() = isBookSaved().ifTrue(config.isPageAnimated()) ?: BookCacheDefaults.isPageAnimated()

        /**
         * 是否开启粗体
         * @return [Boolean]
         */
        val isBoldEnabled
            get() = (isBookSaved().ifTrue(theme.isBold()) ?: BookDefaults.isBold()) && cacheStore.isCacheReady()

        /**
         * 是否开启自动排版
         * @return [Boolean]
         */
        val isAutoLayout
            get() = layoutType == 1006 || (isBookSaved().ifTrue(theme.isAutoLayout()) ?: BookDefaults.isAutoLayout())

        /**
         * 是否显示章节标题
         * @return [Boolean]
         */
        val isShowTitle
            get() = isBookSaved().ifTrue(theme.isShowTitle()) ?: BookDefaults.isShowTitle()

        /**
         * 是否显示内置图标
         * @return [Boolean]
         */
        val isShowLogo
            get() = isBookSaved().ifTrue(config.isShowLogo()) ?: BookCacheDefaults.isShowLogo()

        /**
         * 是否竖版阅读
         * @return [Boolean]
         */
        val isVerticalLayout
            get() = isBookSaved().ifTrue(theme.isVertical()) ?: BookDefaults.isVertical()

        /**
         * 是否镜像显示
         * @return [Boolean]
         */
        val isMirrorLayout
            get() = isBookSaved().ifTrue(theme.isMirror()) ?: BookDefaults.isMirror()

        /**
         * 是否横屏阅读
         * @return [Boolean]
         */
        val isLandscapeMode
            get() = isBookSaved().ifTrue(theme.isLandscape()) ?: BookDefaults.isLandscape()

        /**
         * 页边距是否固定
         * @return [Boolean]
         */
        val isMarginFixed
            get() = isBookSaved().ifTrue(theme.isMarginFixed()) ?: BookDefaults.isMarginFixed()

        /**
         * 自动保存延时时间 (小于 5 时使用 30)
         * @return [Long]
         */
        val autoSaveDelay
            get() = isBookSaved().ifTrue((config.autoSaveDelayValue() >= 5L).ifTrue(config.autoSaveDelayValue()) ?: 30L)
                ?: (BookCacheDefaults.autoSaveDelay() >= 5L).ifTrue(BookCacheDefaults.autoSaveDelay())
                ?: 30L

        /**
         * 获取缓存助手
         * @return [com.torsazo.purereader.utils.function.factory.book.CacheStore]
         */
        val cacheStore
            get() = isBookSaved().ifTrue(BookDownloader.cacheOf(book))
                ?: BookDownloader.defaultCache()

        /**
         * 是否已保存设置
         * @return [Boolean]
         */
        fun isBookSaved() = book.deploy.isDownloaded()

        /**
         * 通知布局更新
         */
        fun notifyChanged() {
            // While updates are suspended, the three notifications are skipped, not queued. Only
            // resumeUpdates later makes one catch-up call.
            if (suppressUpdates) return
            // View refresh, menu refresh and persistence all go through the book's logo record
            // from BookDownloader.
            BookUpdates.refreshView(BookDownloader.logoOf(book))
            BookUpdates.refreshMenu(BookDownloader.logoOf(book))
            BookUpdates.persist(BookDownloader.logoOf(book))
        }

        /**
         * The flag belongs to this BookSettings object only. book.bookSettings builds a new
         * instance on every read, so suspendUpdates and resumeUpdates affect only the setters
         * called on that same held instance.
         */
        private var suppressUpdates = false

        /**
         * 阅读视图是否为首次启动，无阅读视图时视为首次启动
         * @return [Boolean]
         */
        fun isFirstLaunch() = ReaderHelper.readerCore()?.self?.isFirstLaunch ?: true

        /**
         * 暂停通知更新
         */
        fun suspendUpdates() {
            // Setters called after this still change the book's config and theme. They leave the
            // view, menu and stored record untouched until resumeUpdates.
            suppressUpdates = true
        }

        /**
         * 恢复通知更新并立即通知
         */
        fun resumeUpdates() {
            // The flag is cleared before notifying; otherwise notifyChanged would return early.
            suppressUpdates = false
            // A single notification covers every change made while updates were suppressed.
            notifyChanged()
        }

        /**
         * 清除缓存并使用默认主题与配置，标记为已保存设置
         */
        fun applyDefaultTheme() {
            // The book's cache is cleared, and config and theme are replaced by fresh default
            // objects. Marking the book downloaded makes the getters read these defaults rather
            // than the global BookDefaults.
            BookDownloader.clearCache(book)
            book.config = CommunityNames.defaultConfig()
            book.theme = CommunityNames.defaultTheme()
            book.deploy.setDownloaded(true)
            notifyChanged()
        }

        /**
         * 清除缓存并使用默认主题与配置，标记为未保存设置
         */
        fun resetToDefault() {
            BookDownloader.clearCache(book)
            book.config = CommunityNames.defaultConfig()
            book.theme = CommunityNames.defaultTheme()
            // Same reset as applyDefaultTheme, except that the downloaded flag is cleared. Getters
            // then fall back to the global defaults, and the next setter call copies the global
            // settings in through ensureLoaded.
            book.deploy.setDownloaded(false)
            notifyChanged()
        }

        /**
         * 设置字体大小
         * @param fontSize 大小值
         */
        fun setFontSize(fontSize: Int) {
            // Every setter follows this order: ensureLoaded, so an unsaved book first gets its own
            // copy of the global settings, then the change on that copy, then notifyChanged.
            // Without ensureLoaded, a setter would write into book.config while the getters, still
            // treating the book as unsaved, go on returning global values.
            ensureLoaded()
            config.setFontSize(fontSize)
            notifyChanged()
        }

        /**
         * 设置当前页数
         * @param chapter 页数
         */
        fun setCurrentChapter(chapter: Int) {
            // currentChapter is read back from config only for a saved book. Otherwise the getter
            // returns BookCacheDefaults.currentChapter().
            ensureLoaded()
            config.setCurrentChapter(chapter)
            notifyChanged()
        }

        /**
         * 是否开启页面滚动动画
         * @param animated 启用
         */
        fun setPageAnimated(animated: Boolean) {
            ensureLoaded()
            config.setPageAnimated(animated)
            notifyChanged()
        }

        /**
         * 设置是否显示内置图标
         * @param show 启用
         */
        fun setShowLogo(show: Boolean) {
            ensureLoaded()
            config.setShowLogo(show)
            notifyChanged()
        }

        /**
         * 设置自动保存延时时间
         * @param value 时间值
         */
        fun setAutoSaveDelay(value: Long) {
            ensureLoaded()
            // The raw value is stored, but autoSaveDelay reads anything below 5 as 30. For
            // example, setting 3 reads back as 30 and setting 10 reads back as 10.
            config.setAutoSaveDelay(value)
            notifyChanged()
        }

        /**
         * 设置字体颜色
         * @param textColor 颜色代码
         */
        fun setTextColor(textColor: Int) {
            ensureLoaded()
            // The stored colours for text, title, highlight, selection, battery, time, progress,
            // menu text and divider are returned only while isFirstLaunch() is true. Otherwise
            // those getters return the community default theme's colour.
            theme.style().setTextColor(textColor)
            notifyChanged()
        }

        /**
         * 设置标题颜色
         * @param color 颜色代码
         */
        fun setTitleColor(color: Int) {
            ensureLoaded()
            theme.style().setTitleColor(color)
            notifyChanged()
        }

        /**
         * 设置高亮颜色
         * @param color 颜色代码
         */
        fun setHighlightColor(color: Int) {
            ensureLoaded()
            theme.style().setHighlightColor(color)
            notifyChanged()
        }

        /**
         * 设置选中颜色
         * @param color 颜色代码
         */
        fun setSelectionColor(color: Int) {
            ensureLoaded()
            theme.style().setSelectionColor(color)
            notifyChanged()
        }

        /**
         * 设置标题大小
         * @param size 大小值
         */
        fun setTitleSize(size: Int) {
            ensureLoaded()
            theme.style().setTitleSize(size)
            notifyChanged()
        }

        /**
         * 设置信息文字大小
         * @param size 大小值
         */
        fun setInfoTextSize(size: Int) {
            ensureLoaded()
            theme.style().setInfoTextSize(size)
            notifyChanged()
        }

        /**
         * 设置文字透明度
         * @param alpha 透明度
         */
        fun setTextAlpha(alpha: Int) {
            ensureLoaded()
            theme.style().setTextAlpha(alpha)
            notifyChanged()
        }

        /**
         * 设置标题透明度
         * @param alpha 透明度
         */
        fun setTitleAlpha(alpha: Int) {
            ensureLoaded()
            theme.style().setTitleAlpha(alpha)
            notifyChanged()
        }

        /**
         * 设置电量透明度
         * @param alpha 透明度
         */
        fun setBatteryAlpha(alpha: Int) {
            ensureLoaded()
            theme.style().setBatteryAlpha(alpha)
            notifyChanged()
        }

        /**
         * 设置时间透明度
         * @param alpha 透明度
         */
        fun setTimeAlpha(alpha: Int) {
            ensureLoaded()
            theme.style().setTimeAlpha(alpha)
            notifyChanged()
        }

        /**
         * 设置进度透明度
         * @param alpha 透明度
         */
        fun setProgressAlpha(alpha: Int) {
            ensureLoaded()
            theme.style().setProgressAlpha(alpha)
            notifyChanged()
        }

        /**
         * 设置电量颜色
         * @param color 颜色代码
         */
        fun setBatteryColor(color: Int) {
            ensureLoaded()
            theme.style().setBatteryColor(color)
            notifyChanged()
        }

        /**
         * 设置时间颜色
         * @param color 颜色代码
         */
        fun setTimeColor(color: Int) {
            ensureLoaded()
            theme.style().setTimeColor(color)
            notifyChanged()
        }

        /**
         * 设置进度颜色
         * @param color 颜色代码
         */
        fun setProgressColor(color: Int) {
            ensureLoaded()
            theme.style().setProgressColor(color)
            notifyChanged()
        }

        /**
         * 设置菜单文字颜色
         * @param color 颜色代码
         */
        fun setMenuTextColor(color: Int) {
            ensureLoaded()
            theme.style().setMenuTextColor(color)
            notifyChanged()
        }

        /**
         * 设置分割线透明度
         * @param alpha 透明度
         */
        fun setDividerAlpha(alpha: Int) {
            ensureLoaded()
            theme.style().setDividerAlpha(alpha)
            notifyChanged()
        }

        /**
         * 设置分割线颜色
         * @param color 颜色代码
         */
        fun setDividerColor(color: Int) {
            ensureLoaded()
            theme.style().setDividerColor(color)
            notifyChanged()
        }

        /**
         * 设置背景颜色
         * @param color 颜色代码
         */
        fun setBackgroundColor(color: Int) {
            ensureLoaded()
            // backgroundColor ignores this value while the app follows the system, or while auto
            // night is on and allowed. It returns white with alpha brightness/100 instead; for
            // example, brightness 40 gives 0.4f.
            theme.setBackgroundColor(color)
            notifyChanged()
        }

        /**
         * 设置页间距
         * @param spacing 大小值
         */
        fun setPageSpacing(spacing: Int) {
            ensureLoaded()
            theme.setPageSpacing(spacing)
            notifyChanged()
        }

        /**
         * 设置页边距
         * @param margin 大小值
         */
        fun setMarginTop(margin: Int) {
            ensureLoaded()
            theme.setMarginTop(margin)
            notifyChanged()
        }

        /**
         * 设置长边距大小
         * @param spacing 大小值
         */
        fun setLineSpacing(spacing: Int) {
            ensureLoaded()
            theme.setLineSpacing(spacing)
            notifyChanged()
        }

        /**
         * 设置排版类型
         * @param type 类型值
         */
        fun setLayoutType(type: Int) {
            ensureLoaded()
            // A layout type of 1006 makes isAutoLayout true regardless of the theme's own
            // auto-layout flag.
            theme.setLayoutType(type)
            notifyChanged()
        }

        /**
         * 设置段落间距
         * @param spacing 大小值
         */
        fun setParagraphSpacing(spacing: Int) {
            ensureLoaded()
            theme.setParagraphSpacing(spacing)
            notifyChanged()
        }

        /**
         * 设置字间距
         * @param spacing 大小值
         */
        fun setLetterSpacing(spacing: Int) {
            ensureLoaded()
            theme.setLetterSpacing(spacing)
            notifyChanged()
        }

        /**
         * 设置是否模拟加粗
         * @param bold 启用
         */
        fun setBoldEnabled(bold: Boolean) {
            ensureLoaded()
            // isBoldEnabled still returns false unless the cache store reports that its cache is
            // ready.
            theme.setBold(bold)
            notifyChanged()
        }

        /**
         * 设置是否开启显示章节标题
         * @param show 启用
         */
        fun setShowTitle(show: Boolean) {
            ensureLoaded()
            theme.setShowTitle(show)
            notifyChanged()
        }

        /**
         * 设置是否开启竖版阅读
         * @param vertical 启用
         */
        fun setVerticalLayout(vertical: Boolean) {
            ensureLoaded()
            theme.setVertical(vertical)
            notifyChanged()
        }

        /**
         * 设置是否开启竖向镜像阅读
         * @param mirror 启用
         */
        fun setMirrorLayout(mirror: Boolean) {
            ensureLoaded()
            theme.setMirror(mirror)
            notifyChanged()
        }

        /**
         * 设置是否横屏阅读视图
         * @param landscape 启用
         */
        fun setLandscapeMode(landscape: Boolean) {
            ensureLoaded()
            theme.setLandscape(landscape)
            notifyChanged()
        }

        /**
         * 设置页边距是否固定
         * @param fixed 启用
         */
        fun setMarginFixed(fixed: Boolean) {
            ensureLoaded()
            theme.setMarginFixed(fixed)
            notifyChanged()
        }

        /**
         * 确保已加载设置
         */
        fun ensureLoaded() {
            // Only an unsaved book is loaded. Once the deploy flag is set, later calls do nothing,
            // so every setter can call this safely each time.
            if (!book.deploy.isDownloaded()) {
                // 通过 JSON 复制当前的全局配置与主题
                val configJson = SettingsHolder.currentBookConfig().toJson()
                val configGson = gson
                val configType = object : v4.a_2<BookConfig>() {}.type
                // fromJson produces a new object separate from the global config, so later setters
                // change only this book. A null result falls back to the community default config.
                book.config = configGson.fromJson<BookConfig>(
                    configJson,
                    if (configType is ParameterizedType && k8.a_2.a(configType)) configType.rawType else k8.a_2.b(configType)
                ) ?: CommunityNames.defaultConfig()
                val themeJson = SettingsHolder.currentBookTheme().toJson()
                val themeGson = gson
                val themeType = object : v4.a_2<BookTheme>() {}.type
                // The theme is copied the same way and falls back to the community default theme.
                book.theme = themeGson.fromJson<BookTheme>(
                    themeJson,
                    if (themeType is ParameterizedType && k8.a_2.a(themeType)) themeType.rawType else k8.a_2.b(themeType)
                ) ?: CommunityNames.defaultTheme()
                // The flag is set after both copies, so the getters switch to the book's values
                // only once those values are in place.
                book.deploy.setDownloaded(true)
                // The cache copy runs asynchronously in the current activity's scope and is
                // skipped when there is no current activity. The settings copy above has already
                // happened either way.
                ReaderHelper.currentActivity()?.launchInScope {
                    // A ready global cache file is copied to this book's cache save path.
                    // Otherwise the book's own cache is cleared.
                    if (BookDownloader.defaultCache().isCacheReady()) BookDownloader.defaultCache().filePath().toFile()
                        .copyFile(BookDownloader.cacheOf(book).savePath())
                    else BookDownloader.cacheOf(book).clear()
                }
            }
        }

        /**
         * 启动操作
         * @param action 操作函数
         */
        fun launchAction(action: () -> Unit) = ReaderHelper.currentActivity()?.launchInScope {
            // 通过 JSON 复制当前书本的配置与主题到全局
            val configJson = book.config.toJson()
            val configGson = gson
            val configType = object : v4.a_2<BookConfig>() {}.type
            // The book's config, round-tripped through JSON, becomes the global current config. A
            // null parse falls back to the community default.
            SettingsHolder.setCurrentBookConfig(
                configGson.fromJson<BookConfig>(
                    configJson,
                    if (configType is ParameterizedType && k8.a_2.a(configType)) configType.rawType else k8.a_2.b(configType)
                ) ?: CommunityNames.defaultConfig()
            )
            // Uses the private theme getter, which reads book.theme at the moment the block runs.
            val themeJson = theme.toJson()
            val themeGson = gson
            val themeType = object : v4.a_2<BookTheme>() {}.type
            SettingsHolder.setCurrentBookTheme(
                themeGson.fromJson<BookTheme>(
                    themeJson,
                    if (themeType is ParameterizedType && k8.a_2.a(themeType)) themeType.rawType else k8.a_2.b(themeType)
                ) ?: CommunityNames.defaultTheme()
            )
            // Font family and path come from the community default theme, not from the book's
            // theme.
            BookDefaults.setFontFamily(CommunityNames.defaultTheme().fontFamily())
            BookDefaults.setFontPath(CommunityNames.defaultTheme().fontPath())
            // The global defaults are relabelled as a custom theme, and the summary names the book
            // theme it was cloned from.
            BookDefaults.setThemeName("自定义主题")
            BookDefaults.setThemeSummary("来自“${theme.name()}”克隆")
            BookDefaults.setThemeDescription("用户设置的自定义主题")
            // This mirrors ensureLoaded's cache step: a ready book cache is copied to the global
            // cache save path, or else the global cache is cleared.
            if (BookDownloader.cacheOf(book).isCacheReady()) BookDownloader.cacheOf(book).filePath().toFile()
                .copyFile(BookDownloader.defaultCache().savePath())
            else BookDownloader.defaultCache().clear()
            // Commit runs only after all of the BookDefaults setters above.
            BookDefaults.commit()
            // The callback runs on the main context only after all copies finish. Without a
            // current activity, the whole block, including action, never runs and launchAction
            // returns null.
            withMainContext {
                action()
            }
        }
    }

    companion object {

        /**
         * [Parcelable] 初始化静态参数
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<BookBean> {

            /**
             * 接收 [BookBean] 数据
             * @param source [Parcel]
             * @return [BookBean]
             */
            override fun createFromParcel(source: Parcel) = source.run {
                // Values are read in exactly the order writeToParcel writes them. Null strings
                // become "", and the four serialized objects are cast back to their declared
                // types.
                BookBean(
                    readString().orEmpty(), readString().orEmpty(), readInt(),
                    readString().orEmpty(), readString().orEmpty(), readString().orEmpty(),
                    readLong(), readFloat(), readString().orEmpty(), readString().orEmpty(), readInt(),
                    readInt() != 0, readInt() != 0,
                    readSerializable() as BookConfig,
                    readSerializable() as BookTheme,
                    readSerializable() as BookData,
                    readSerializable() as BookDeploy
                )
            }

            /**
             * 创建 [BookBean] 数组
             * @param size 数组大小
             * @return [Array]<[BookBean]>
             */
            override fun newArray(size: Int) = arrayOfNulls<BookBean>(size)
        }
    }
}
