/*
 * Receives named events with a string payload for logging.
 */
package app.reader;

public interface EventLogger {
  void logEvent(String name, String data);
}
