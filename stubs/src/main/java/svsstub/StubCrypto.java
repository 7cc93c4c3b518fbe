package svsstub;

import common.ConvertPublicKeyFrombyte;
import common.SvsOidEnum;

import execption.serverErrCode;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jcajce.spec.SM2ParameterSpec;

/**
 * Shared cryptography of the stand-in server's handlers.
 */
public class StubCrypto {

    /** The signer ID of SM2 signatures. */
    public static final byte[] SM2_ID = "1234567812345678".getBytes();

    public static X509Certificate certificate(ASN1Encodable der) throws Exception {
        X509Certificate cert = ConvertPublicKeyFrombyte.readCertificateFromCerByte(der.toASN1Primitive().getEncoded());
        if (cert == null) {
            throw new SvsStubServer.StubException(serverErrCode.getGmErrorCertDecode());
        }
        return cert;
    }

    /**
     * A raw signature: SM2 with SM3 and the signer ID for an EC key, else RSA with the method's
     * digest (SHA1_RSA, SHA256_RSA, SM3_RSA).
     */
    public static byte[] sign(PrivateKey key, long signMethod, byte[] data) throws Exception {
        if (!"RSA".equals(key.getAlgorithm())) {
            Signature signature = Signature.getInstance("SM3withSM2", "BC");
            signature.setParameter(new SM2ParameterSpec(SM2_ID));
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        }
        RSADigestSigner signer = rsaSigner(signMethod);
        signer.init(true, PrivateKeyFactory.createKey(key.getEncoded()));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    /**
     * Checks a raw signature made by {@link #sign}; false when it does not match.
     */
    public static boolean verify(PublicKey key, long signMethod, byte[] data, byte[] sig) throws Exception {
        try {
            if (!"RSA".equals(key.getAlgorithm())) {
                Signature signature = Signature.getInstance("SM3withSM2", "BC");
                signature.setParameter(new SM2ParameterSpec(SM2_ID));
                signature.initVerify(key);
                signature.update(data);
                return signature.verify(sig);
            }
            RSADigestSigner signer = rsaSigner(signMethod);
            signer.init(false, PublicKeyFactory.createKey(key.getEncoded()));
            signer.update(data, 0, data.length);
            return signer.verifySignature(sig);
        } catch (java.security.SignatureException e) {
            return false;
        }
    }

    /**
     * Verification as the verify level says: 0 the signature only, 1 and 2 also the signer
     * certificate's dates and the CA's signature on it. A signature that does not match answers
     * GM_ERROR_COMPARE_HASH.
     */
    public static void verifySigned(SvsStubServer server, X509Certificate cert, int verifyLevel, long signMethod,
                                    byte[] data, byte[] sig) throws Exception {
        if (verifyLevel > 0) {
            server.getKeys().checkCert(cert);
        }
        if (!verify(cert.getPublicKey(), signMethod, data, sig)) {
            throw new SvsStubServer.StubException(serverErrCode.getGmErrorCompareHash());
        }
    }

    /**
     * The digest of a hash or RSA sign method code.
     */
    public static Digest digest(long method) throws SvsStubServer.StubException {
        if (method == SvsOidEnum.SHA1_RSA || method == SvsOidEnum.SGD_SHA1) {
            return new SHA1Digest();
        }
        if (method == SvsOidEnum.SHA256_RSA || method == SvsOidEnum.SGD_SHA256) {
            return new SHA256Digest();
        }
        if (method == SvsOidEnum.SM3_RSA || method == SvsOidEnum.SM3_SM2 || method == SvsOidEnum.SGD_SM3) {
            return new SM3Digest();
        }
        throw new SvsStubServer.StubException(serverErrCode.getGmErrorSignMethod());
    }

    /**
     * The OID of a sign or hash method's digest.
     */
    public static ASN1ObjectIdentifier digestOid(long method) throws SvsStubServer.StubException {
        Digest digest = digest(method);
        return digest instanceof SHA1Digest ? OIWObjectIdentifiers.idSHA1
                : digest instanceof SHA256Digest ? NISTObjectIdentifiers.id_sha256 : GMObjectIdentifiers.sm3;
    }

    /**
     * The RSA sign method whose digest has this OID: SHA1_RSA, SHA256_RSA, else SM3_RSA.
     */
    public static long rsaSignMethod(ASN1ObjectIdentifier digestOid) {
        return OIWObjectIdentifiers.idSHA1.equals(digestOid) ? SvsOidEnum.SHA1_RSA
                : NISTObjectIdentifiers.id_sha256.equals(digestOid) ? SvsOidEnum.SHA256_RSA : SvsOidEnum.SM3_RSA;
    }

    private static RSADigestSigner rsaSigner(long signMethod) throws SvsStubServer.StubException {
        return new RSADigestSigner(digest(signMethod), digestOid(signMethod));
    }
}
