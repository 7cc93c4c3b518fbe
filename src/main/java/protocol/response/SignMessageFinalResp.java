/*
 * Holds the reply to the final step of message signing: a result code and signature octets that
 * are also decoded as a CMS ContentInfo. The constructor takes a tagged object wrapping either a
 * bare INTEGER or a SEQUENCE of code and signature; only the second form fills signature and
 * contentInfo. toASN1Primitive writes the code and signature back as a DER SEQUENCE.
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
import org.bouncycastle.asn1.cms.ContentInfo;

/**
 * 签名消息作为最后一步处理的Resp协议.
 * 属性：
 * 1)respValue:int  返回值
 * 2)signature:byte[] 签名数据，按ContentInfo解析.
 *
 */
public class SignMessageFinalResp extends ASN1Object {
    private ASN1Integer respValue;
    private ASN1OctetString signature;
	/**
	 * Parsed view of signature; setSignature does not refresh it.
	 */
	private ContentInfo contentInfo;
	
    public SignMessageFinalResp(ASN1Encodable obj) throws Exception {
        // Cast directly without toASN1Primitive, so the argument must already be a DERTaggedObject
        // instance.
        DERTaggedObject taggedObject = (DERTaggedObject)obj;
        if(taggedObject.getObject() instanceof ASN1Integer){
            this.respValue = ASN1Integer.getInstance(taggedObject.getObjectParser(0, true));
        }else{
            ASN1Sequence seq = (ASN1Sequence) taggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
            this.signature = DEROctetString.getInstance(seq.getObjectAt(1));
			// Octets that are not a ContentInfo encoding make the constructor throw, even though
			// respValue was already read.
			this.contentInfo = ContentInfo.getInstance(signature.getOctets());
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Writes signature after respValue, as the constructor reads them; a response that carried
        // only the code has no signature.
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

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public ASN1OctetString getSignature() {
        return signature;
    }

    public void setSignature(ASN1OctetString signature) {
        this.signature = signature;
    }
}
