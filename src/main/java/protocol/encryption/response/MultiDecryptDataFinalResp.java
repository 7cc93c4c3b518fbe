/*
 * Holds the result code of the last step of a multi-part decryption. The code is read only when
 * the tagged content is an integer; otherwise respValue stays null. isSuccess treats code 0 as
 * success.
 */
package protocol.encryption.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERTaggedObject;

public class MultiDecryptDataFinalResp {
    private ASN1Integer respValue;

    public MultiDecryptDataFinalResp(ASN1Encodable encodable) throws Exception {
        DERTaggedObject respTagObject = (DERTaggedObject) encodable.toASN1Primitive();

        if(respTagObject.getObject() instanceof ASN1Integer){
            respValue = ASN1Integer.getInstance(respTagObject.getObjectParser(0,true));
        }
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }
    public boolean isSuccess(){
        return this.respValue.getValue().intValue()==0;
    }
}
