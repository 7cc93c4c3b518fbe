/*
 * Models the reply to the first step of signature verification: a result code and an optional
 * digest as octets. The constructor reads a tagged object wrapping either a bare INTEGER or a
 * SEQUENCE, and takes the digest from the second element only when one is present. toASN1Primitive
 * mirrors that layout and writes the digest only when it is non-null. Setters allow a reply to be
 * built without decoding.
 */
package protocol.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 验证签名初始化的Resp协议.
 * 1)respValue:int  返回值
 * 2)hashValue:octet[] 摘要值.
 */

public class VerifySignDataInitResp extends ASN1Object {

    private ASN1Integer respValue;
    private ASN1OctetString hashValue;


    public VerifySignDataInitResp() {
    }

    public VerifySignDataInitResp(ASN1Encodable obj) throws Exception {
        DERTaggedObject taggedObject = (DERTaggedObject)obj.toASN1Primitive();
        // In the code-only form the tag wraps the INTEGER directly, so hashValue stays null.
        if(taggedObject.getObject() instanceof ASN1Integer){
            this.respValue = ASN1Integer.getInstance(taggedObject.getObjectParser(0, true));
        }else{
            ASN1Sequence seq = (ASN1Sequence) taggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
            // hashValue follows respValue when the server sends it.
            if (seq.size() > 1) {
                this.hashValue = ASN1OctetString.getInstance(seq.getObjectAt(1));
            }
        }
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        // Encoding an object built from a SEQUENCE input reproduces its element count, one or two.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(respValue);
        if (hashValue != null) {
            v.add(hashValue);
        }
        return new DERSequence(v);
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
}
