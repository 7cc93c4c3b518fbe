/*
 * Checked exception holding only a message string forwarded to Exception.
 */
package execption;

public class SOR_XmlEncodeException extends Exception {

  public SOR_XmlEncodeException(String msg) {
    super(msg);
  }
}
