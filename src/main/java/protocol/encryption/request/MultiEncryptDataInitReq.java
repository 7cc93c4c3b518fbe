/*
 * Builds the init request of a multi-part encryption: a DER sequence of the recipient public key,
 * a key type code and a symmetric algorithm code. One constructor derives the type code from the
 * key's algorithm OID, the other takes it from the caller.
 */
package protocol.encryption.request;

import common.SvsOidEnum;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 *    MULTI_ENC_DATA_INIT_REQ ::= SEQUENCE  {
 *    pubkey		 		SubjectPublicKeyInfo,
 *    pubkeyType		 	INTEGER (  0 ...  MAX ),--sgd_sm2、sgd_rsa_sign
 *    symAlgo				INTEGER (  0 ...  MAX )--sgd_sm1_ecb
 *    }
 * */
public class MultiEncryptDataInitReq extends ASN1Object {

    private SubjectPublicKeyInfo encPubkey;
    private ASN1Integer pubkeyType;
    private ASN1Integer symAlgo;

    public MultiEncryptDataInitReq(SubjectPublicKeyInfo encPubkey, long symAlgo) {

        this.encPubkey = encPubkey;
        // Only the rsaEncryption OID maps to SGD_RSA; every other algorithm OID, EC keys included,
        // maps to SGD_SM2. A null key throws NullPointerException here.
        if (PKCSObjectIdentifiers.rsaEncryption.equals(encPubkey.getAlgorithm().getAlgorithm()))// RSA算法
            this.pubkeyType = new ASN1Integer(SvsOidEnum.SGD_RSA);
        else
            // SM2算法
            this.pubkeyType = new ASN1Integer(SvsOidEnum.SGD_SM2);
        // The algorithm code is encoded as given, with no check against known values.
        this.symAlgo = new ASN1Integer(symAlgo);
    }

    /**
     * The caller's type code is encoded without comparing it to the key's algorithm, so the two
     * can disagree.
     */
    public MultiEncryptDataInitReq(SubjectPublicKeyInfo encPubkey, long pubkeyType, long symAlgo) {
        this.encPubkey = encPubkey;
        this.pubkeyType = new ASN1Integer(pubkeyType);
        this.symAlgo = new ASN1Integer(symAlgo);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector vector = new ASN1EncodableVector();
        // Field order in the sequence is key, type, algorithm; a receiver reads them by position.
        vector.add(encPubkey);
        vector.add(pubkeyType);
        vector.add(symAlgo);
        return new DERSequence(vector);
    }
}
