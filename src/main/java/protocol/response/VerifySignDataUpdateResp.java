/*
 * Decodes the reply to a signature verification update into a result code and an optional digest.
 * Unlike the other replies, the digest is held as a UTF8String rather than as octets. Input is a
 * tagged object wrapping a bare INTEGER or a SEQUENCE of code then digest. Output is a DER
 * SEQUENCE with the digest appended only when it is non-null.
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
import org.bouncycastle.asn1.DERUTF8String;

/**
 * 验证签名更新的Resp协议.
 * 1)respValue:int  返回值
 * 2)hashValue:UTF8String 摘要值.
 */

public class VerifySignDataUpdateResp extends ASN1Object {
    /**
     * errorCode int
     */
    private ASN1Integer respValue;
    /**
     * Typed as DERUTF8String, so the second element must be a UTF8String; an OCTET STRING there
     * makes getInstance throw.
     */
    private DERUTF8String hashValue;


    public VerifySignDataUpdateResp() {
    }

    public VerifySignDataUpdateResp(ASN1Encodable obj) throws Exception {
        DERTaggedObject taggedObject = (DERTaggedObject)obj.toASN1Primitive();
        if(taggedObject.getObject() instanceof ASN1Integer){
            respValue = ASN1Integer.getInstance(taggedObject.getObjectParser(0, true));
        }else{
            ASN1Sequence seq = (ASN1Sequence) taggedObject.getObject();
            respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
            // hashValue follows respValue when the server sends it.
            if (seq.size() > 1) {
                // Read only when a second element exists; otherwise hashValue stays null and
                // getHashValue returns null.
                hashValue = DERUTF8String.getInstance(seq.getObjectAt(1));
            }
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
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

    public DERUTF8String getHashValue() {
        return hashValue;
    }

    public void setHashValue(DERUTF8String hashValue) {
        this.hashValue = hashValue;
    }
}
