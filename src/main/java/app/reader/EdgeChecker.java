/*
 * Tests whether a horizontal coordinate counts as the left or right edge.
 */
package app.reader;

public interface EdgeChecker {
    boolean isAtLeftEdge(float x);

    boolean isAtRightEdge(float x);
}
