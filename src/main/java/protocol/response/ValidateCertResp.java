/*
 * Decodes the reply to a certificate validation request into a result code and a certificate
 * state, both INTEGERs, and re-encodes them as a DER SEQUENCE. The tagged input wraps either a
 * bare INTEGER, which gives only the code and leaves state null, or a SEQUENCE of code then state.
 * Setters allow either value to be replaced after decoding.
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
 * 验证证书的Resp协议.
 * 属性：
 * 1)respValue:int  返回值
 * 2)state:int  证书状态
 *
 */

public class ValidateCertResp extends ASN1Object {
    private ASN1Integer respValue;
    /**
     * Null when the reply carried only the code; callers must check before reading it.
     */
    private ASN1Integer state;

    public ValidateCertResp(ASN1Encodable obj) throws Exception {
        DERTaggedObject taggedObject = (DERTaggedObject)obj.toASN1Primitive();
        if(taggedObject.getObject() instanceof ASN1Integer){
            this.respValue = ASN1Integer.getInstance(taggedObject.getObjectParser(0, true));
        }else{
            ASN1Sequence seq = (ASN1Sequence) taggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
            // A one-element SEQUENCE makes getObjectAt(1) throw rather than leaving state null.
            this.state = ASN1Integer.getInstance(seq.getObjectAt(1));
        }
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        // Order respValue, state matches the indexes the constructor reads; a response that carried
        // only the code has no state.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(respValue);
        if (state != null) {
            v.add(state);
        }
        return new DERSequence(v);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public ASN1Integer getState() {
        return state;
    }

    public void setState(ASN1Integer state) {
        this.state = state;
    }
}
