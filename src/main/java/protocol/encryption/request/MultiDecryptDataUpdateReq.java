/*
 * Builds one update step of a multi-part decryption: a DER sequence of key identifier and
 * ciphertext, followed by the IV under implicit context tag [0] when one is present.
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

public class MultiDecryptDataUpdateReq extends ASN1Object {

    private ASN1Integer keyID;
    private ASN1OctetString cipherText;
    private ASN1OctetString iv;

    public MultiDecryptDataUpdateReq(long keyID, byte[] cipherText, byte[] iv) {

        this.keyID = new ASN1Integer(keyID);
        this.cipherText = new DEROctetString(cipherText);
        this.iv = new DEROctetString(iv);
    }


    /**
     * Leaves iv null, so the encoded sequence has only the two mandatory elements.
     */
    public MultiDecryptDataUpdateReq(long keyID, byte[] cipherText) {

        this.keyID = new ASN1Integer(keyID);
        this.cipherText = new DEROctetString(cipherText);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(keyID);
        vector.add(cipherText);

        // A null or zero-length IV is left out rather than encoded empty, e.g. passing new byte[0]
        // gives the same two-element sequence as the two-argument constructor; a 16-byte IV gives
        // a third element tagged [0].
        if (null != iv && iv.getOctets().length > 0) {
            vector.add(new DERTaggedObject(false, 0, iv));
        }

        return new DERSequence(vector);
    }
}
