/*
 * Checked exception built solely from a caller-supplied message string.
 */
package execption;

public class SOR_SignDataException extends Exception {

  public SOR_SignDataException(String msg) {
    super(msg);
  }
}
