/*
 * Checked exception carrying a caller message only, forwarded unchanged to Exception.
 */
package execption;

public class SOR_DecryptDataException extends Exception {

  public SOR_DecryptDataException(String msg) {
    super(msg);
  }
}
