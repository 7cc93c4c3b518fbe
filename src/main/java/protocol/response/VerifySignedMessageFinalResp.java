/*
 * Holds the integer result code of a verify-final reply, decoded from a tagged object and
 * re-encoded as a one-element DER SEQUENCE. The no-argument constructor plus setRespValue build an
 * instance for encoding.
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

public class VerifySignedMessageFinalResp extends ASN1Object {
	/*
	  VerifySignedMessageFinalResp ::=SEQUENCE		
	 */
	private ASN1Integer respValue;

	public VerifySignedMessageFinalResp() {
	}

	public VerifySignedMessageFinalResp(ASN1Encodable asn1Object) throws Exception {
		DERTaggedObject object = (DERTaggedObject) asn1Object.toASN1Primitive();
		// A bare INTEGER inside the tag is read through the tag's parser. Any other content is
		// cast to a SEQUENCE whose first element is the code, so content of another type fails
		// with ClassCastException.
		if ((object.getObject()) instanceof ASN1Integer){
			  this.respValue = ASN1Integer.getInstance(object.getObjectParser(0,true));
		}
		else {
			ASN1Sequence sequence=(ASN1Sequence)object.getObject();
			this.respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));	
		}
	
	}
	
	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector vector = new ASN1EncodableVector();
		vector.add(respValue);
		return new DERSequence(vector);
	}

	public ASN1Integer getRespValue() {
		return respValue;
	}

	public void setRespValue(ASN1Integer respValue) {
		this.respValue = respValue;
	}
	
}
