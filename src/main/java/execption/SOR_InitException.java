/*
 * Checked exception; the no-argument form falls back to a fixed initialization-failure message.
 */
package execption;

/**
 * 初始化异常
 */
public class SOR_InitException extends Exception {
  public SOR_InitException() {
    this("init env exception ");
  }

  public SOR_InitException(String msg) {
    super(msg);
  }
}
