/*
 * Checked exception built from a message alone; no cause or code field.
 */
package execption;

public class SOR_CertInvalidException extends Exception {

  public SOR_CertInvalidException(String msg) {
    super(msg);
  }
}
