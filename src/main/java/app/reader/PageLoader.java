/*
 * Contract for a page loader: jump to a page, attach a listener, start and stop.
 */
package app.reader;

public interface PageLoader {

  public void jumpToPage(int figure);

  void setListener(PageListener listener);

  void start();

  void stop();

}
