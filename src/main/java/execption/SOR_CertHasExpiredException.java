/*
 * Checked exception whose only constructor forwards a message to Exception unchanged.
 */
package execption;

public class SOR_CertHasExpiredException extends Exception {

  public SOR_CertHasExpiredException(String msg) {
    super(msg);
  }
}
