/*
 * Builds a one-shot encryption request as a DER sequence of recipient public key, key type code,
 * symmetric algorithm code, plaintext and IV, always five elements. The constructor sets all
 * fields; setters can replace type, algorithm, data or IV before encoding, and each
 * toASN1Primitive call reads the current fields.
 */
package protocol.encryption.request;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 *    SGD_SM1_ENC_DATA_REQ ::= SEQUENCE  {
 *    pubkey			SubjectPublicKeyInfo,
 *    pubkeyType		INTEGER (  0 ...  MAX ),--公钥类型
 *    symAlgo			INTEGER (  0 ...  MAX ),--对称算法
 *    data			OCTET STRING,--plaintext
 *    iv				OCTET STRING
 *    }
 *
 * */
public class SingleEncryptDataReq extends ASN1Object {


    /**
     * 加密公钥
     */
    private SubjectPublicKeyInfo encPubkey;
    /**
     * 公钥加密类型
     */
    private ASN1Integer pubkeyType;
    /**
     * 对称加密算法
     */
    private ASN1Integer symAlgo;

    private ASN1OctetString data;

    private ASN1OctetString iv;

    public SingleEncryptDataReq(SubjectPublicKeyInfo encPubkey, long pubkeyType, long symAlgo, byte[] data, byte[] iv) {

        // The key is held by reference and encoded as given; the type code is taken from the
        // caller, not derived from the key as MultiEncryptDataInitReq can do.
        this.encPubkey = encPubkey;
        this.pubkeyType = new ASN1Integer(pubkeyType);
        this.symAlgo = new ASN1Integer(symAlgo);
        this.data = new DEROctetString(data);
        // The IV is always wrapped, so an empty array becomes a zero-length octet string rather
        // than being omitted as in the multi-part requests.
        this.iv = new DEROctetString(iv);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(encPubkey);
        vector.add(pubkeyType);
        vector.add(symAlgo);
        vector.add(data);
        vector.add(iv);

        // Building the sequence into a local first lets it be encoded for the printed length and
        // then returned unchanged.
        DERSequence derSequence = new DERSequence(vector);
        try {
            // Prints only the length of the inner encoding, never its plaintext or IV; an
            // encoding failure is printed and ignored.
            System.out.println("内层包数据长度:" + derSequence.getEncoded().length);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return derSequence;
    }

    public ASN1Integer getPubkeyType() {
        return pubkeyType;
    }

    public void setPubkeyType(ASN1Integer pubkeyType) {
        this.pubkeyType = pubkeyType;
    }

    public ASN1Integer getSymAlgo() {
        return symAlgo;
    }

    public void setSymAlgo(ASN1Integer symAlgo) {
        this.symAlgo = symAlgo;
    }

    public ASN1OctetString getData() {
        return data;
    }

    /**
     * Takes an already wrapped octet string, unlike the constructor's byte array, so callers wrap
     * raw bytes themselves.
     */
    public void setData(ASN1OctetString data) {
        this.data = data;
    }

    public ASN1OctetString getIv() {
        return iv;
    }

    /**
     * A null IV set here leaves a null field in the encoded vector, since toASN1Primitive adds the
     * IV without a check.
     */
    public void setIv(ASN1OctetString iv) {
        this.iv = iv;
    }
}
