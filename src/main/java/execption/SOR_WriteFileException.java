/*
 * Checked exception carrying just the message passed to its constructor.
 */
package execption;

public class SOR_WriteFileException extends Exception {

  public SOR_WriteFileException(String msg) {
    super(msg);
  }
}
