/*
 * Checked exception whose one constructor forwards the message to Exception.
 */
package execption;

public class SOR_VerifySignDataException extends Exception {

  public SOR_VerifySignDataException(String msg) {
    super(msg);
  }
}
