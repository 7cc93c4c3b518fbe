/*
 * Checked exception holding only a message string, with no cause attached.
 */
package execption;

public class SOR_CertEncodeException extends Exception {

  public SOR_CertEncodeException(String msg) {
    super(msg);
  }
}
