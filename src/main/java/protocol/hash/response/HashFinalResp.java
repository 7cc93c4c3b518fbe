/*
 * Decodes the reply to a hash-final request and can re-encode it. The constructor expects a DER
 * tagged object whose content is either a bare INTEGER result code or a SEQUENCE of code and hash
 * value. isSuccess reports whether the code is 0, and toASN1Primitive rebuilds a SEQUENCE from the
 * decoded fields.
 */
package protocol.hash.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class HashFinalResp extends ASN1Object  {
    private ASN1Integer respValue;
    private ASN1OctetString hashValue;

    public HashFinalResp(ASN1Encodable obj) throws Exception{
        // Any input whose primitive is not a DERTaggedObject fails here with a ClassCastException.
        DERTaggedObject taggedObject = (DERTaggedObject) obj.toASN1Primitive();
        if (taggedObject.getObject() instanceof ASN1Integer) {
            // In the bare-INTEGER form only the code arrives, so hashValue stays null.
            respValue = ASN1Integer.getInstance(taggedObject.getObjectParser(0,true));
        } else {
            // Otherwise the content must be a SEQUENCE with the code at index 0 and the hash at
            // index 1; a one-element SEQUENCE makes the second getObjectAt throw.
            ASN1Sequence asn1Sequence = (ASN1Sequence) taggedObject.getObject();
            respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            hashValue = DEROctetString.getInstance(asn1Sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector encodableVector = new ASN1EncodableVector();
        encodableVector.add(this.respValue);
        // If the response held only a code, hashValue is null and left out.
        if (this.hashValue != null) {
            encodableVector.add(this.hashValue);
        }
        return new DERSequence(encodableVector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public ASN1OctetString getHashValue() {
        return hashValue;
    }

    public void setHashValue(ASN1OctetString hashValue) {
        this.hashValue = hashValue;
    }

    public boolean isSuccess(){
        // A code of 0 gives true and any other value, such as 5, gives false; respValue must be
        // set before this is called.
        return this.respValue.getValue().intValue() == 0;
    }
}
