/*
 * Abstract generic base for ASN.1 objects, adding no members of its own.
 */
package protocol;

import org.bouncycastle.asn1.ASN1Object;

public abstract class AbsApiResponse<T> extends ASN1Object {
}
