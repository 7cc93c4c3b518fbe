/*
 * Builds the final step of a multi-part decryption, a DER sequence holding only the key
 * identifier.
 */
package protocol.encryption.request;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

public class MultiDecryptDataFinalReq extends ASN1Object {

    private ASN1Integer keyID;

    /**
     * The long is encoded as an ASN.1 INTEGER, so any value, negative included, is accepted
     * without checks.
     */
    public MultiDecryptDataFinalReq(long keyID) {
        this.keyID = new ASN1Integer(keyID);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(keyID);
        return new DERSequence(vector);
    }
}
