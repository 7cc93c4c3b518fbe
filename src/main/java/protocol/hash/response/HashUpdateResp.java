/*
 * Decodes the reply to a hash-update request, which carries only a result code. The constructor
 * accepts a DER tagged object wrapping either a bare INTEGER or a SEQUENCE. toASN1Primitive writes
 * the code back as a one-element SEQUENCE, and isSuccess tests it against 0.
 */
package protocol.hash.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class HashUpdateResp extends ASN1Object {
    private ASN1Integer respValue;

    public HashUpdateResp(ASN1Encodable obj) throws Exception{
        DERTaggedObject taggedObject = (DERTaggedObject) obj.toASN1Primitive();
        if (taggedObject.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(taggedObject.getObjectParser(0,true));
        } else {
            ASN1Sequence asn1Sequence = (ASN1Sequence) taggedObject.getObject();
            // Only index 0 is read, so any further SEQUENCE elements are ignored.
            respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector encodableVector = new ASN1EncodableVector();
        encodableVector.add(this.respValue);
        return new DERSequence(encodableVector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public boolean isSuccess(){
        // The code is read with intValue, so only its low 32 bits are compared with 0.
        return this.respValue.getValue().intValue() == 0;
    }
}
