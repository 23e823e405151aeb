/*
 * Marker type: a ButtonStyleListener that adds no members of its own.
 */
package app.reader;

public interface ButtonStyle extends ButtonStyleListener {}
