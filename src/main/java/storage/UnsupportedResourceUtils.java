/*
 * Throws an IllegalArgumentException with no message for any resource it receives.
 */
package storage;

public abstract class UnsupportedResourceUtils {
  public static void throwUnsupported(Object resource) {
    IllegalArgumentException ex = new IllegalArgumentException();
    throw ex;
  }
}
