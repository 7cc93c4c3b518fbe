/*
 * Carries the reply to an internal signing request: a result code and, in the SEQUENCE form, the
 * signature bytes. Decoding unwraps a tagged object. Encoding writes an untagged DER SEQUENCE
 * holding the code, then the signature.
 */
package protocol.responseExt;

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

public class InternalSignResp extends ASN1Object {
	private ASN1Integer respValue;
	private ASN1OctetString signature;
	
	public InternalSignResp() {
	}
	
	public InternalSignResp(ASN1Encodable asn1Object) throws Exception {
                    DERTaggedObject object = (DERTaggedObject) asn1Object.toASN1Primitive();
		// A bare INTEGER means the reply holds only a code, and signature stays null.
		if ((object.getObject()) instanceof ASN1Integer){
			  this.respValue = ASN1Integer.getInstance(object.getObjectParser(0,true));
		}
		else {
			ASN1Sequence sequence=(ASN1Sequence)object.getObject();
				this.respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));
				// The SEQUENCE form must have a second element; with a one-element SEQUENCE,
				// getObjectAt throws. That element must be an octet string, or getInstance rejects
				// it.
				this.signature = DEROctetString.getInstance(sequence.getObjectAt(1));
		}
	}
	
	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector vector = new ASN1EncodableVector();
		vector.add(respValue);
		vector.add(signature);
		return new DERSequence(vector);
	}

	public ASN1OctetString getSignature() {
		return signature;
	}

	public void setSignature(ASN1OctetString signature) {
		this.signature = signature;
	}

	public ASN1Integer getRespValue() {
		return respValue;
	}

	public void setRespValue(ASN1Integer respValue) {
		this.respValue = respValue;
	}
	
	
}
