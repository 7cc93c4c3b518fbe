/*
 * Builds the final step of a multi-part encryption as a DER sequence: symmetric key ID, plaintext
 * under implicit tag [0], and the IV under implicit tag [1] when present. One constructor takes
 * key ID and IV from the init response so the final request carries the values that response
 * returned; the other takes them directly.
 */
package protocol.encryption.request;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

import protocol.encryption.response.MultiEncryptDataInitResp;

/**
 *    MULTI_ENC_DATA_FINAL_REQ ::= SEQUENCE  {
 *    		symKeyID			INTEGER (  0 ...  MAX ),
 *    		plaintext			[0]		OCTET STRING,
 *    		iv					[1]		OCTET STRING	OPTIONAL,
 *    }
 */
public class MultiEncryptDataFinalReq extends ASN1Object {

    private ASN1Integer symKeyID;

    private ASN1OctetString plaintext;

    private ASN1OctetString iv;

    public MultiEncryptDataFinalReq(MultiEncryptDataInitResp dataInitResp, byte[] plaintext) {

        this.symKeyID = dataInitResp.getSymKeyID();
        // Whatever getIv returns is used as is, null included; toASN1Primitive decides later
        // whether it is encoded.
        iv = dataInitResp.getIv();

        this.plaintext = new DEROctetString(plaintext);
    }

    public MultiEncryptDataFinalReq(long symKeyID, byte[] plaintext, ASN1OctetString iv) {
        this.symKeyID = new ASN1Integer(symKeyID);
        this.plaintext = new DEROctetString(plaintext);
        this.iv = iv;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(symKeyID);

        // The plaintext is tagged [0] here, whereas the update request sends it untagged.
        vector.add(new DERTaggedObject(false, 0, plaintext));

        // With a null or empty IV the [1] field is omitted and the IV value is printed instead,
        // giving a two-element sequence; a non-empty IV gives three elements, the last tagged [1].
        if (null != iv && iv.getOctets().length > 0) {
            vector.add(new DERTaggedObject(false, 1, iv));
        } else {
            System.out.println("-------------------construct data final req ,iv is :" + iv);
        }

        return new DERSequence(vector);
    }
}
