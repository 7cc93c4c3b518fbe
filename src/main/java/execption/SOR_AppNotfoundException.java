/*
 * Checked exception carrying just the message given to its single constructor.
 */
package execption;

public class SOR_AppNotfoundException extends Exception {

  public SOR_AppNotfoundException(String msg) {
    super(msg);
  }
}
