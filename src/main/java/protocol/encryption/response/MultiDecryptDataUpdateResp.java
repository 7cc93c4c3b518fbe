/*
 * Reads the reply to one step of a multi-part decryption. The tagged content is either a bare
 * result code or a sequence of code, tagged plaintext and optional IV. Plaintext and IV are read
 * only when the code is 0, so on a failure only respValue is set.
 */
package protocol.encryption.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

public class MultiDecryptDataUpdateResp {
    private ASN1Integer respValue;
    private ASN1OctetString plaintext;
    private ASN1OctetString iv;



    public MultiDecryptDataUpdateResp(ASN1Encodable encodable) throws Exception {
        DERTaggedObject respTagObject = (DERTaggedObject) encodable.toASN1Primitive();

        if (respTagObject.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(respTagObject.getObjectParser(0, true));
        } else {

        ASN1Sequence respSequence = (ASN1Sequence) respTagObject.getObject();
        ASN1Encodable[] array = respSequence.toArray();

        respValue = ASN1Integer.getInstance(array[0]);

        // isSuccess reads respValue, so respValue must be parsed before this check.
        if (isSuccess()) {

            // Element 1 is required on success; a one-element sequence throws
            // ArrayIndexOutOfBoundsException.
            ASN1TaggedObject taggedObjectResp = DERTaggedObject.getInstance(array[1]);
            plaintext = ASN1OctetString.getInstance(taggedObjectResp.getObjectParser(taggedObjectResp.getTagNo(), true));
            System.out.println(plaintext.getOctets());


            // The third element is read as a plain octet string, not unwrapped from a tag like the
            // plaintext.
            if(array.length==3) {
                iv = DEROctetString.getInstance(array[2]);
            }

           }
        }
    }



    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getPlaintext() {
        return plaintext;
    }

    public ASN1OctetString getIv() { return iv; }
    public boolean isSuccess(){
        return this.respValue.getValue().intValue()==0;
    }
}
