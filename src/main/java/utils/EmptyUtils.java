package utils;

/**
 * Null and empty checks for parameters.
 */
public class EmptyUtils {

    /**
     * Whitespace-only strings count as non-empty; only null or length zero is empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
