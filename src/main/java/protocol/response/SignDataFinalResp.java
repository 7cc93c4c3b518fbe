/*
 * Holds the reply to the final signing step: a result code and, when present, the signature
 * octets. The constructor decodes a tagged object that wraps either a bare INTEGER or a SEQUENCE
 * of code and signature. toASN1Primitive writes the same fields back as a DER SEQUENCE and leaves
 * out a null signature. Setters let a caller fill in a reply by hand after the no-argument
 * constructor.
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
 * 签名数据作为最后一步处理的Resp协议.
 * 属性：
 * 1)respValue:int  返回值
 * 2)signature:byte[] 签名数据.
 *
 */
public class SignDataFinalResp extends ASN1Object {
    private ASN1Integer respValue;
    private ASN1OctetString signature;

    public SignDataFinalResp() {
    }

    public SignDataFinalResp(ASN1Encodable obj) throws Exception {
        // The argument is cast directly rather than through toASN1Primitive, so it must itself be
        // a DERTaggedObject instance; any other ASN1Encodable throws ClassCastException.
        DERTaggedObject taggedObject = (DERTaggedObject)obj;
        if (taggedObject.getObject() instanceof ASN1Integer) {
            this.respValue = ASN1Integer.getInstance(taggedObject.getObjectParser(0, true));
        } else {
            ASN1Sequence sequence = (ASN1Sequence)taggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));
            // Index 1 is read without a size check, so a SEQUENCE holding only the code throws
            // here instead of leaving signature null.
            this.signature = DEROctetString.getInstance(sequence.getObjectAt(1));
        }

    }

    /**
     * Element order respValue, signature must match what the constructor reads at index 0 and 1;
     * a response that carried only the code has no signature.
     */
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.respValue);
        if (this.signature != null) {
            v.add(this.signature);
        }
        return new DERSequence(v);
    }

    public ASN1Integer getRespValue() {
        return this.respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public ASN1OctetString getSignature() {
        return this.signature;
    }

    public void setSignature(ASN1OctetString signature) {
        this.signature = signature;
    }
}
