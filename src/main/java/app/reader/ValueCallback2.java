package app.reader;

/**
 * 没有返回值的回调
 */
public interface ValueCallback2 {

    /**
     * 没有返回值的回调
     *
     * @param value 源数据
     */
    void accept(Object value);
}
