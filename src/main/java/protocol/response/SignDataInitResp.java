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
 * 对数据进行签名初始化的Resp协议.
 * 1)respValue:int  返回值
 * 2)hashValue:octet[] 摘要值.
 */

public class SignDataInitResp extends ASN1Object {
    /**
     * errorCode int
     */
    private ASN1Integer respValue;
    private ASN1OctetString hashValue;


    public SignDataInitResp() {
    }

    /**
     * The tag may wrap a bare INTEGER (respValue only) or a SEQUENCE of respValue and hashValue.
     */
    public SignDataInitResp(ASN1Encodable obj) throws Exception {
        DERTaggedObject taggedObject = (DERTaggedObject)obj.toASN1Primitive();
        if(taggedObject.getObject() instanceof ASN1Integer){
            respValue = ASN1Integer.getInstance(taggedObject.getObjectParser(0, true));
        }else{
            ASN1Sequence seq = (ASN1Sequence) taggedObject.getObject();
            respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
            // hashValue follows respValue when the server sends it.
            if (seq.size() > 1) {
                hashValue = ASN1OctetString.getInstance(seq.getObjectAt(1));
            }
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Encodes respValue then hashValue, the order described in the class comment; a response
        // that carried only the code has no hashValue.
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

    public ASN1OctetString getHashValue() {
        return hashValue;
    }
}
