/*
 * Checked exception holding only a message, with no cause or code.
 */
package execption;

public class SOR_SecretSegmentException extends Exception {

  public SOR_SecretSegmentException(String msg) {
    super(msg);
  }
}
