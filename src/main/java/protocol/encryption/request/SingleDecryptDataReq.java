/*
 * Builds a one-shot decryption request as a DER sequence of key index, password bytes, symmetric
 * algorithm, encrypted symmetric key, ciphertext and, when non-empty, the IV. The two constructors
 * take key and ciphertext as raw bytes or ready octet strings, with the IV in the opposite form,
 * and each sets the enableIV flag that toASN1Primitive checks.
 */
package protocol.encryption.request;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 *    SGD_SM1_DEC_DATA_REQ ::= SEQUENCE  {
 *    keyIndex	INTEGER (  0 ...  MAX ),
 *    password	OCTET STRING,
 *    symAlgo	INTEGER (  0 ...  MAX ),
 *    symKey	OCTET STRING,--用pubkey加密后的对称密钥
 *    cipher	OCTET STRING,
 *    iv		OCTET STRING                        OPTIONAL
 *    }
 *
 * */
public class SingleDecryptDataReq extends ASN1Object {

    private ASN1Integer keyIndex;
    private ASN1OctetString passWord;
    private ASN1Integer symAlgo;
    private ASN1OctetString symKey;
    private ASN1OctetString cipherText;
    private ASN1OctetString iv;

    /**
     * Set when a non-empty IV is given, so only then is the IV encoded.
     */
    boolean enableIV = false;

    /**
     * keyIndex is unboxed for ASN1Integer, so a null Integer throws NullPointerException.
     */
    public SingleDecryptDataReq(Integer keyIndex, String passWord, long symAlgo, byte[] symKey, byte[] cipherText, ASN1OctetString iv) throws Exception {

        this.keyIndex = new ASN1Integer(keyIndex);
        // getBytes uses the platform default charset, so non-ASCII passwords can yield different
        // bytes on different platforms, whereas MultiDecryptDataInitReq always uses UTF-8.
        this.passWord = new DEROctetString(passWord.getBytes());
        this.symAlgo = new ASN1Integer(symAlgo);
        this.symKey = new DEROctetString(symKey);
        this.cipherText = new DEROctetString(cipherText);
        this.iv = iv;
        // The IV object is kept even when empty, so getIv may return an empty string, but it is
        // encoded only when it holds bytes.
        enableIV = null != iv && iv.getOctets().length > 0;
    }

    public SingleDecryptDataReq(Integer keyIndex, String passWord, long symAlgo, ASN1OctetString symKey, ASN1OctetString cipherText, byte[] iv) throws Exception {

        this.keyIndex = new ASN1Integer(keyIndex);
        this.passWord = new DEROctetString(passWord.getBytes());
        this.symAlgo = new ASN1Integer(symAlgo);
        // Key and ciphertext are stored by reference as passed, not rewrapped.
        this.symKey = symKey;
        this.cipherText = cipherText;
        // A null or empty array leaves iv null and enableIV false, so getIv returns null for this
        // constructor.
        if (null != iv && iv.length > 0) {
            enableIV = true;
            this.iv = new DEROctetString(iv);
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(keyIndex);
        vector.add(passWord);
        vector.add(symAlgo);
        vector.add(symKey);
        vector.add(cipherText);
        // The IV goes last and untagged, so its presence shows only as a sixth element.
        if (enableIV) {
            vector.add(iv);
        }

        return new DERSequence(vector);
    }

    public ASN1Integer getKeyIndex() {
        return keyIndex;
    }

    public ASN1Integer getSymAlgo() {
        return symAlgo;
    }

    public ASN1OctetString getSymKey() {
        return symKey;
    }

    public ASN1OctetString getCipherText() {
        return cipherText;
    }

    public ASN1OctetString getIv() {
        return iv;
    }
}
