/*
 * Encodes an internal signing request as a DER sequence of six elements: a fixed sign method, hash
 * algorithm, key index, key value, hash length and hash value. Values are fixed at construction,
 * since the class has no setters.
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

public class InternalSign extends ASN1Object {
    private ASN1Integer signMethod;
    private ASN1Integer hashAlg;
    private ASN1Integer keyIndex;
    private ASN1OctetString keyValue;
    private ASN1Integer hashValueLen;
    private ASN1OctetString hashValue;

    public InternalSign() {
    }

    public InternalSign(int keyIndex, String keyValue, long hashAlg, int hashValueLen, String hashValue) {
        // The sign method is a constant rather than an argument, so every instance built here
        // carries the same value.
        this.signMethod = new ASN1Integer(262400L);
        this.hashAlg = new ASN1Integer(hashAlg);
        this.keyIndex = new ASN1Integer(keyIndex);
        // The strings are turned into their UTF-8 bytes, not decoded from hex or Base64, so a hash
        // given as the 4-character text "ab12" becomes 4 octets.
        this.keyValue = new DEROctetString(keyValue.getBytes(StandardCharsets.UTF_8));
        this.hashValueLen = new ASN1Integer(hashValueLen);
        this.hashValue = new DEROctetString(hashValue.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.signMethod);
        vector.add(this.hashAlg);
        vector.add(this.keyIndex);
        vector.add(this.keyValue);
        vector.add(this.hashValueLen);
        vector.add(this.hashValue);
        return new DERSequence(vector);

    }

}
