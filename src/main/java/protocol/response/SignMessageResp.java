/*
 * Holds the reply to a one-shot message signing request: a result code and the signed message,
 * kept both as raw octets and as a parsed CMS ContentInfo. The constructor takes any encodable
 * whose primitive form is a tagged object wrapping either a bare INTEGER or a SEQUENCE of code and
 * message. toASN1Primitive re-encodes only the code and the raw octets.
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
 * 签名消息的Resp协议.
 * 属性：返回值和签名后的消息(按ContentInfo解析).
 *
 */
public class SignMessageResp extends ASN1Object {
    /**
     * errorCode int  错误码
     */
    private ASN1Integer respValue;
    private ASN1OctetString signedMessage;
	/**
	 * Set only by the constructor and not updated by setSignedMessage, so after that setter it may
	 * no longer match the octets.
	 */
	private ContentInfo contentInfo;

    public SignMessageResp(ASN1Encodable obj) throws Exception {
        DERTaggedObject taggedObject = (DERTaggedObject)obj.toASN1Primitive();
        if(taggedObject.getObject() instanceof ASN1Integer){
            this.respValue = ASN1Integer.getInstance(taggedObject.getObjectParser(0, true));
        }else{
            ASN1Sequence seq = (ASN1Sequence) taggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
            // Index 1 is read without a size check, so the SEQUENCE must hold both elements.
            this.signedMessage = DEROctetString.getInstance(seq.getObjectAt(1));
			// A failure to parse the message octets propagates out of the constructor.
			this.contentInfo = ContentInfo.getInstance(signedMessage.getOctets());
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Encodes the signedMessage octets after respValue, as the constructor reads them; a
        // response that carried only the code has no signed message.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(respValue);
        if (signedMessage != null) {
            v.add(signedMessage);
        }
        return new DERSequence(v);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public ASN1OctetString getSignedMessage() {
        return signedMessage;
    }

    public void setSignedMessage(ASN1OctetString signedMessage) {
        this.signedMessage = signedMessage;
    }
}
