/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package cstreet;

/**
 * <p>Non-fatal game exception.</p>
 */
public class CStreetException extends RuntimeException {
  public CStreetException(String message) {
	super(message);
  }
}
