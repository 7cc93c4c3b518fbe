/*
 * Checked exception holding only the message handed to its constructor.
 */
package execption;

public class SOR_EncryptDataException extends Exception {

  public SOR_EncryptDataException(String msg) {
    super(msg);
  }
}
