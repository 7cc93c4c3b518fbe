/*
 * Encodes an internal verification request as a DER sequence of key index, hash length, hash value
 * and signature, in that order.
 */
package protocol.requestExt;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class InternalVerify extends ASN1Object {

    private ASN1Integer keyIndex;
    private ASN1Integer hashValueLen;
    private ASN1OctetString hashValue;
    private ASN1OctetString signature;

    public InternalVerify() {
    }

    public InternalVerify(int keyIndex, int hashValueLen, String hashValue, byte[] signature) {
        this.keyIndex = new ASN1Integer(keyIndex);
        this.hashValueLen = new ASN1Integer(hashValueLen);
        // The hash value becomes the UTF-8 bytes of the given text, while the signature is taken
        // as raw bytes. hashValueLen is not checked against either.
        this.hashValue = new DEROctetString(hashValue.getBytes(StandardCharsets.UTF_8));
        this.signature = new DEROctetString(signature);
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.keyIndex);
        vector.add(this.hashValueLen);
        vector.add(this.hashValue);
        vector.add(this.signature);
        // Four untagged elements, identified only by position.
        return new DERSequence(vector);
    }
}
