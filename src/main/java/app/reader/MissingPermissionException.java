/*
 * Unchecked error naming a permission missing from the manifest; a null name gives a generic
 * message.
 */
package app.reader;

public final class MissingPermissionException extends RuntimeException {
  public MissingPermissionException(String str) {
    super(str == null ? "No permissions are registered in the manifest file" : (str + ": Permissions are not registered in the manifest file"));
  }
}
