/*
 * Checked exception carrying only the caller's message, passed straight through.
 */
package execption;

public class SOR_Pkcs7EncodeException extends Exception {

  public SOR_Pkcs7EncodeException(String msg) {
    super(msg);
  }
}
