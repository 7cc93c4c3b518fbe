/*
 * Checked exception whose single constructor forwards a message string to Exception.
 */
package execption;

public class SOR_MessageEncodeException extends Exception {

  public SOR_MessageEncodeException(String msg) {
    super(msg);
  }
}
