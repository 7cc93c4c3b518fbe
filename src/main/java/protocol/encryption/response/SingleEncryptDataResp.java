/*
 * Reads the reply to a single-shot encryption. The tagged content is either a bare result code or
 * a sequence of code, tagged ciphertext, tagged symmetric key and tagged IV. On code 0 the
 * ciphertext and key are always read, and the IV only for the four listed modes. On any other code
 * only respValue is set and a notice is printed.
 */
package protocol.encryption.response;

import common.SvsOidEnum;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

public class SingleEncryptDataResp {

    private ASN1Integer respValue;
    private ASN1OctetString cipherText;
    private ASN1OctetString symKey;
    private ASN1OctetString iv;//分组算法的IV只有在加密时才可能有

    private int encryptMode = -1;

    /**
     * encryptMode must be the mode of the request: a listed mode needs a fourth element or
     * getObjectAt(3) throws, while for other modes a fourth element is ignored.
     */
    public SingleEncryptDataResp(int encryptMode, ASN1Encodable encodable) throws Exception {
        DERTaggedObject respTagObject = (DERTaggedObject) encodable.toASN1Primitive();

        if (respTagObject.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(respTagObject.getObjectParser(0, true));
        } else {
            ASN1Sequence respSequence = (ASN1Sequence) respTagObject.getObject();

            respValue = ASN1Integer.getInstance(respSequence.getObjectAt(0));

            if (this.isSuccess()) {
                DERTaggedObject cipherObject = (DERTaggedObject) (respSequence.getObjectAt(1));
                cipherText = DEROctetString.getInstance(cipherObject.getObject());

                // The key comes third, after the ciphertext; getObject takes the content whatever
                // the tag number.
                DERTaggedObject symKeyObject = (DERTaggedObject) (respSequence.getObjectAt(2));
                symKey = DEROctetString.getInstance(symKeyObject.getObject());

                //只有 SM1/SM4 的 CBC、OFB 模式带 IV
                if (encryptMode == SvsOidEnum.SGD_SM1_CBC || encryptMode ==SvsOidEnum.SGD_SM1_OFB
                || encryptMode ==SvsOidEnum.SGD_SM4_OFB || encryptMode == SvsOidEnum.SGD_SM4_CBC) {

                    DERTaggedObject ivObject = (DERTaggedObject) (respSequence.getObjectAt(3));
                    iv = DEROctetString.getInstance(ivObject.getObject());


                }

            }else{
                System.out.println("single encrypt data resp error");
            }
        }
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getCipherText() {
        return cipherText;
    }

    public ASN1OctetString getSymKey() {
        return symKey;
    }

    public ASN1OctetString getIv() { return iv; }


    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
