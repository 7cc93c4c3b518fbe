/*
 * Declares an empty response class with no fields or methods.
 */
package protocol.response;

public class CreateTimeStampResp {

}
