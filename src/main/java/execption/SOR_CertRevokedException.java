/*
 * Checked exception; its one constructor passes the message through to Exception.
 */
package execption;

public class SOR_CertRevokedException extends Exception {

  public SOR_CertRevokedException(String msg) {
    super(msg);
  }
}
