/*
 * Checked exception built from a message alone, with no extra state.
 */
package execption;

public class SOR_ParameterNotSupportException extends Exception {

  public SOR_ParameterNotSupportException(String msg) {
    super(msg);
  }
}
