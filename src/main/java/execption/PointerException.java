/*
 * Checked exception built only from a caller-supplied message passed straight to Exception.
 */
package execption;

/**
 * 指针异常！
 */
public class PointerException extends Exception {

  public PointerException(String msg) {
    super(msg);
  }
}
