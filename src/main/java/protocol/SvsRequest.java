/*
 * Wraps an inner ASN.1 request in an envelope and DER-encodes it as a sequence of version 0,
 * request type, the inner request tagged with that type, and a timestamp.
 */
package protocol;

import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class SvsRequest extends ASN1Object {

    private ASN1Integer version;
    private ASN1Integer reqType;
    private ASN1Object request;
    private ASN1GeneralizedTime generalizedTime;


    public SvsRequest(int reqType, ASN1Object request) {
        version = new ASN1Integer(0);
        this.reqType = new ASN1Integer(reqType);
        this.request = request;
        // The time is taken when the object is built, not when it is encoded, so repeated
        // encodings carry the same time.
        this.generalizedTime = new ASN1GeneralizedTime(new Date());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(version);
        vector.add(reqType);
        // The implicit tag number is the request type, e.g. reqType 3 gives [3] replacing the
        // inner object's own tag, so a receiver learns the body's kind only from that tag;
        // setRequest changes the body but not the tag.
        vector.add(new DERTaggedObject(false, reqType.getValue().intValue(), request.toASN1Primitive()));
        vector.add(generalizedTime);
        return new DERSequence(vector);
    }

    public ASN1Object getRequest() {
        return request;
    }

    public void setRequest(ASN1Object request) {
        this.request = request;
    }
}
