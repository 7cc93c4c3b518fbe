/*
 * Checked exception; the single constructor hands its message to Exception unchanged.
 */
package execption;

public class SOR_SecertRecoveryException extends Exception {

  public SOR_SecertRecoveryException(String msg) {
    super(msg);
  }
}
