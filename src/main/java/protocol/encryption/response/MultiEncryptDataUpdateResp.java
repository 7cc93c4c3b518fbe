/*
 * Reads the reply to one step of a multi-part encryption and can encode it again as a DER
 * sequence. The tagged content is either a bare result code or a sequence of code, tagged
 * ciphertext and tagged IV. The mode given by the caller, not the sequence length, decides whether
 * the IV is read. Both fields are read only on code 0.
 */
package protocol.encryption.response;

import common.SvsOidEnum;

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

public class MultiEncryptDataUpdateResp extends ASN1Object{
    private ASN1Integer respValue;
    private ASN1OctetString ciphertext;
    private ASN1OctetString iv;


    /**
     * encryptMode must be the mode of the request. For any of the four listed modes, a sequence
     * without a third element throws ArrayIndexOutOfBoundsException; for other modes a third
     * element is ignored.
     */
    public MultiEncryptDataUpdateResp(int encryptMode, ASN1Encodable encodable) throws Exception {
        DERTaggedObject respTagObject = (DERTaggedObject)encodable.toASN1Primitive();
        if(respTagObject.getObject() instanceof ASN1Integer){
            respValue = ASN1Integer.getInstance(respTagObject.getObjectParser(0,true));
        }else {

        ASN1Sequence respSequence = (ASN1Sequence)respTagObject.getObject();
        respValue = ASN1Integer.getInstance(respSequence.getObjectAt(0));


            if(this.isSuccess()){
                // The element must decode as a DERTaggedObject or the cast throws; getObject takes
                // its content whatever the tag number.
                DERTaggedObject cipherObject = (DERTaggedObject) (respSequence.getObjectAt(1));
                ciphertext = DEROctetString.getInstance(cipherObject.getObject());

                //只有 SM1/SM4 的 CBC、OFB 模式带 IV
                if (encryptMode == SvsOidEnum.SGD_SM1_CBC || encryptMode == SvsOidEnum.SGD_SM1_OFB
                        || encryptMode ==SvsOidEnum.SGD_SM4_OFB || encryptMode == SvsOidEnum.SGD_SM4_CBC) {
                    DERTaggedObject ivObject = (DERTaggedObject) (respSequence.getObjectAt(2));
                    iv = DEROctetString.getInstance(ivObject.getObject());
                }

            }

        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Field order matches parsing order: code, ciphertext, iv; fields left null (iv in modes
        // without an IV, both on a failure) are omitted.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(respValue);
        if (ciphertext != null) {
            v.add(ciphertext);
        }
        if (iv != null) {
            v.add(iv);
        }
        return new DERSequence(v);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getCipherText() {
        return ciphertext;
    }

    public ASN1OctetString getIv() { return iv; }
    public boolean isSuccess(){
        return this.respValue.getValue().intValue()==0;
    }
}
