/*
 * Decodes the reply to a one-shot signature verification, which carries only a result code, and
 * encodes it back as a one-element DER SEQUENCE. The tagged input may wrap the INTEGER directly or
 * a SEQUENCE whose first element is the code.
 */
package protocol.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 验证签名数据的Resp协议.
 * 属性：respValue 返回值.
 */

public class VerifySignedDataResp extends ASN1Object {
    private ASN1Integer respValue;


    public VerifySignedDataResp(ASN1Encodable obj) throws Exception {
        DERTaggedObject taggedObject = (DERTaggedObject)obj.toASN1Primitive();
        if(taggedObject.getObject() instanceof ASN1Integer){
            respValue = ASN1Integer.getInstance(taggedObject.getObjectParser(0, true));
        }else{
            ASN1Sequence seq = (ASN1Sequence) taggedObject.getObject();
            // Elements after index 0 are ignored; an empty SEQUENCE throws here.
            respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
        }
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(respValue);
        return new DERSequence(v);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }
}
