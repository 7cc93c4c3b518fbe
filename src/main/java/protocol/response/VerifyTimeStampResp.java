/*
 * Reads the result code of a time-stamp verification reply and reports success when that code is
 * zero. It does not extend ASN1Object and has no encoder.
 */
package protocol.response;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class VerifyTimeStampResp {
	/**
	 * VerifyTimeStampResp ::= SEQUENCE
	 * { respValue[0] IMPLICIT INTEGER
	 * }
	 * */
	private ASN1Integer respValue;

	public VerifyTimeStampResp(ASN1Encodable instance){
		// The argument itself is cast, without toASN1Primitive, so it must already be a
		// DERTaggedObject.
		DERTaggedObject object=(DERTaggedObject)instance;
		if(object.getObject() instanceof ASN1Integer){
			try{
				this.respValue=ASN1Integer.getInstance(object.getObjectParser(0, true));
			}catch (IOException e){
				// On a parse failure the constructor returns with respValue null, and isSuccess
				// then throws NullPointerException.
				return;
			}
		}else{
			ASN1Sequence sequence=(ASN1Sequence)object.getObject();
			this.respValue=ASN1Integer.getInstance(sequence.getObjectAt(0));
		}
	}

	public ASN1Integer getRespValue() {
		return respValue;
	}

	public void setRespValue(ASN1Integer respValue) {
		this.respValue = respValue;
	}
	
	public boolean isSuccess(){
		if(respValue.getValue().intValue()==0){
			return true;
		}else{
			return false;
		}
	}
	
}
