package app.reader

/** Error handler of the batch remove: a pattern that does not compile or fails is reported. */
internal object RegexErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        ToastHelper.showAlert("正则表达式有错误：${e.message ?: e.toString()}")
    }
}
