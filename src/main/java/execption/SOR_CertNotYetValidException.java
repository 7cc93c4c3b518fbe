/*
 * Checked exception that stores the caller's message and nothing else.
 */
package execption;

public class SOR_CertNotYetValidException extends Exception {

  public SOR_CertNotYetValidException(String msg) {
    super(msg);
  }
}
