/*
 * Unchecked exception whose message prefixes the given text with a fixed parse-error label.
 */
package execption;

public class ParseJsonException extends RuntimeException{
    public ParseJsonException(String message) {
        super("parse json config error cause by: " + message);
    }
}
