package app.reader

/**
 * The pending WeChat login that SocialLogin keeps: the callback activity that receives WeChat's
 * SendAuth reply hands it here (setListener on success with the code, stop on cancel or denial,
 * jumpToPage with the error code otherwise).
 */
interface WeChatCallback {
    fun setListener(result: Tencent)

    fun start()

    fun stop()

    fun jumpToPage(page: Int)
}
