/*
 * Builds the init request of a multi-part decryption as a DER sequence of key index, key value as
 * UTF-8 bytes, encrypted key, symmetric algorithm and an optional trailing IV. Its two
 * constructors differ only in whether an IV is given, and the flag they set decides whether
 * toASN1Primitive appends it.
 */
package protocol.encryption.request;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class MultiDecryptDataInitReq extends ASN1Object {

    private ASN1Integer keyIndex;
    private ASN1OctetString keyValue;

    private ASN1OctetString encKey;
    private ASN1Integer symAlg;
    private ASN1OctetString iv;

    /**
     * Set only by the five-argument constructor; since the IV goes last and untagged, a receiver
     * can tell it is present only because the sequence has five elements instead of four.
     */
    boolean wrapperIV = false;

    public MultiDecryptDataInitReq(int keyIndex, String keyValue, byte[] encKey, long symAlg, byte[] iv) {

        this.keyIndex = new ASN1Integer(keyIndex);
        // The string is converted with UTF-8, e.g. "abc" becomes a three-byte octet string.
        this.keyValue = new DEROctetString(keyValue.getBytes(StandardCharsets.UTF_8));
        this.encKey = new DEROctetString(encKey);
        this.symAlg = new ASN1Integer(symAlg);
        this.iv = new DEROctetString(iv);

        // The IV is encoded whenever given, even as an empty array, unlike the update request,
        // which drops a zero-length IV.
        wrapperIV = true;
    }

    public MultiDecryptDataInitReq(int keyIndex, String keyValue, byte[] encKey, long symAlg) {

        this.keyIndex = new ASN1Integer(keyIndex);
        this.keyValue = new DEROctetString(keyValue.getBytes(StandardCharsets.UTF_8));
        this.encKey = new DEROctetString(encKey);
        this.symAlg = new ASN1Integer(symAlg);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(keyIndex);
        vector.add(keyValue);
        vector.add(encKey);
        vector.add(symAlg);

        if (wrapperIV) vector.add(iv);

        return new DERSequence(vector);
    }
}
