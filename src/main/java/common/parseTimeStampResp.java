/*
 * Declares an empty public class, with no fields or methods.
 */
package common;

public class parseTimeStampResp {
}
