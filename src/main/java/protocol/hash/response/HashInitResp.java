/*
 * Decodes the reply to a hash-init request, which yields a result code and a hash session id. The
 * constructor expects a DER tagged object holding either a bare INTEGER or a SEQUENCE.
 * toASN1Primitive writes both fields back as a two-element SEQUENCE, and isSuccess checks the code
 * against 0.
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

public class HashInitResp extends ASN1Object {
    private ASN1Integer respValue;
    private ASN1Integer hashId;

    public HashInitResp(ASN1Encodable obj) throws Exception{
        // Input that is not a DERTaggedObject throws ClassCastException on this cast.
        DERTaggedObject taggedObject = (DERTaggedObject) obj.toASN1Primitive();
        if (taggedObject.getObject() instanceof ASN1Integer) {
            // In the bare-INTEGER form both fields are read through the tagged object's parser,
            // the code with tag number 0 and the id with tag number 1.
            respValue = ASN1Integer.getInstance(taggedObject.getObjectParser(0,true));
            hashId = ASN1Integer.getInstance(taggedObject.getObjectParser(1,true));
        } else {
            // In the SEQUENCE form the code sits at index 0 and the id at index 1; a SEQUENCE with
            // one element makes the second read throw.
            ASN1Sequence asn1Sequence = (ASN1Sequence) taggedObject.getObject();
            respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            hashId = ASN1Integer.getInstance(asn1Sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector encodableVector = new ASN1EncodableVector();
        encodableVector.add(this.respValue);
        encodableVector.add(this.hashId);
        return new DERSequence(encodableVector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public ASN1Integer getHashId() {
        return hashId;
    }

    public void setHashId(ASN1Integer hashId) {
        this.hashId = hashId;
    }

    public boolean isSuccess(){
        return this.respValue.getValue().intValue() == 0;
    }
}
