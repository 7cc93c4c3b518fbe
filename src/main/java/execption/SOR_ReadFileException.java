/*
 * Checked exception whose only state is the message given at construction.
 */
package execption;

public class SOR_ReadFileException extends Exception {

  public SOR_ReadFileException(String msg) {
    super(msg);
  }
}
