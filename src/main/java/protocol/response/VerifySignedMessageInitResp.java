/*
 * Decodes and re-encodes a verify-init reply: a result code plus an optional hash held as an octet
 * string. The constructor unwraps a tagged object, while toASN1Primitive produces an untagged
 * SEQUENCE. Its output therefore has to be wrapped in a tag again before it can be passed back
 * into the constructor.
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

public class VerifySignedMessageInitResp extends ASN1Object {
	private ASN1Integer respValue;
	private ASN1OctetString hashValue;
	
	public VerifySignedMessageInitResp() {
	}
	
	/**
	 * A bare INTEGER carries only the result code; a SEQUENCE carries the code and, when the server
	 * sends it, the hash.
	 */
	public VerifySignedMessageInitResp(ASN1Encodable asn1Object) throws Exception {
                    // Throws ClassCastException unless the argument's primitive form is a tagged
                    // object.
                    DERTaggedObject object = (DERTaggedObject) asn1Object.toASN1Primitive();
		if ((object.getObject()) instanceof ASN1Integer){
			  this.respValue = ASN1Integer.getInstance(object.getObjectParser(0,true));
		}
		else {
			ASN1Sequence sequence=(ASN1Sequence)object.getObject();
				this.respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));
				// Elements past the second are ignored. A one-element SEQUENCE leaves hashValue
				// null, which also keeps the hash out of the re-encoded output.
				if (sequence.size() > 1) {
					this.hashValue = ASN1OctetString.getInstance(sequence.getObjectAt(1));
				}
		}
	}
	
	/**
	 * Emits the code followed by the hash, when there is one.
	 */
	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector vector = new ASN1EncodableVector();
		vector.add(respValue);
		if (hashValue != null) {
			vector.add(hashValue);
		}
		return new DERSequence(vector);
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
