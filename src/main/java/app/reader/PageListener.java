package app.reader;

/**
 * Listener that a PageLoader is given; its callers call no member of it.
 */
public interface PageListener {
}
