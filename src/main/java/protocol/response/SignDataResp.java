/*
 * Decodes the reply to a one-shot signing request into a result code and optional signature
 * octets, and re-encodes them as a DER SEQUENCE. The constructor accepts any encodable whose
 * primitive form is a tagged object. The tag wraps either a bare INTEGER, meaning only the code
 * was sent, or a SEQUENCE of code then signature. Both fields are read-only after construction.
 */
package protocol.response;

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

/**
 * 签名数据的Resp协议.
 * 属性：返回值和签名数据.
 *
 */
public class SignDataResp extends ASN1Object {
    /**
     * errorCode int  错误码
     */
    private ASN1Integer respValue;
    private ASN1OctetString signature;

    public SignDataResp(ASN1Encodable obj) throws Exception {
        // Calls toASN1Primitive before the cast, so any encodable whose primitive form is a
        // DERTaggedObject is accepted.
        DERTaggedObject taggedObject = (DERTaggedObject)obj.toASN1Primitive();
        if(taggedObject.getObject() instanceof ASN1Integer){
            this.respValue = ASN1Integer.getInstance(taggedObject.getObjectParser(0, true));
        }else{
            ASN1Sequence sequence = (ASN1Sequence) taggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));
            // Needs at least two elements; a one-element SEQUENCE makes getObjectAt(1) throw.
            this.signature = DEROctetString.getInstance(sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Order respValue, signature matches the indexes the constructor reads; a response that
        // carried only the code has no signature.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(respValue);
        if (signature != null) {
            v.add(signature);
        }
        return new DERSequence(v);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getSignature() {
        return signature;
    }
}
