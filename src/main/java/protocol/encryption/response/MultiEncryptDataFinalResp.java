/*
 * Reads the reply to the last step of a multi-part encryption. The tagged content is either a bare
 * result code or a sequence of code, tagged ciphertext and optional tagged IV. On code 0 the
 * ciphertext is unwrapped from its tag, and the IV too for a three-element sequence. On any other
 * code only respValue is set and a notice is printed.
 */
package protocol.encryption.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;

public class MultiEncryptDataFinalResp {
    private ASN1Integer respValue;
    private ASN1OctetString cipherText;
    private ASN1OctetString iv;

    public MultiEncryptDataFinalResp(ASN1Encodable encodable) throws Exception {
        DERTaggedObject respTagObject = (DERTaggedObject) encodable.toASN1Primitive();

        if (respTagObject.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(respTagObject.getObjectParser(0, true));
        } else {

            ASN1Sequence respSequence = (ASN1Sequence) respTagObject.getObject();
            ASN1Encodable[] array = respSequence.toArray();

            respValue = ASN1Integer.getInstance(array[0]);


            if (isSuccess()) {
                // The element's own tag number is passed back as the expected tag, so any tag
                // value is accepted; a success sequence shorter than two elements throws
                // ArrayIndexOutOfBoundsException.
                ASN1TaggedObject taggedObjectResp = DERTaggedObject.getInstance(array[1]);
                cipherText = ASN1OctetString.getInstance(taggedObjectResp.getObjectParser(taggedObjectResp.getTagNo(), true));
                System.out.println(cipherText.getOctets());

                if(array.length==3){
                    //可选的 IV 字段
                    ASN1TaggedObject taggedIv = DERTaggedObject.getInstance(array[2]);
                    iv = ASN1OctetString.getInstance(taggedIv.getObjectParser(taggedIv.getTagNo(),true));
                    System.out.println(iv.getOctets());

                }
            }else{
                System.out.println("----MultiEncryptData-Final---- code is not  zero--------");
            }
        }
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getCipherText() {
        return cipherText;
    }

    public ASN1OctetString getIv() { return iv; }

    public boolean isSuccess(){
        return this.respValue.getValue().intValue()==0;
    }
}
