/*
 * Receives a scroll update with a state, the drag distance and a next-page flag.
 */
package app.reader;

public interface PageScrollListener<S>  {
  void onScroll(S state, float dragDistance, boolean goNextPage);
}
