/*
 * Tests time stamps and the three-step hash through SvsSofInstance for the SM2 app under policy1
 * and the RSA app under policy2. Time stamp tests create a request and a response and verify them.
 * They then open the response with BouncyCastle's TSP classes to check the message imprint, along
 * with the TSTInfo, signature and signer certificate that SOF_getTimeStampInfo returns for types 1
 * to 3. Hash tests feed data through SOF_hashInit, SOF_hashUpdate and SOF_hashFinal on one handle
 * and compare the result with a locally computed digest. In the SM2 case that digest is the
 * Z-prefixed SM3 value which sm2Hash captures from BouncyCastle's SM2Signer.
 */
package com.ralvalor.svs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.ConvertPublicKeyFrombyte;
import common.SvsOidEnum;

import execption.errorCode;

import java.math.BigInteger;
import java.security.Signature;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jcajce.spec.SM2ParameterSpec;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import svsstub.StubKeys;

class TimeStampHashTest {

    /**
     * getBytes() uses the platform charset; the text is ASCII, so new String(DATA) given to verify
     * gives back the same characters.
     */
    private static final byte[] DATA = "timestamp and hash data".getBytes();

    private static SvsSofInstance instance(String policy) throws Exception {
        return SvsTestSupport.instance(policy, "policy1".equals(policy) ? SvsOidEnum.SM3_SM2 : SvsOidEnum.SHA256_RSA,
                "policy1".equals(policy) ? SvsOidEnum.SGD_SM4_ECB : SvsOidEnum.SGD_AES_ECB);
    }

    /**
     * Runs data through the given digest and returns its whole output, 32 bytes for both SM3 and
     * SHA256.
     */
    private static byte[] digest(Digest digest, byte[] data) {
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

    @ParameterizedTest
    @ValueSource(strings = {"policy1", "policy2"})
    void timeStampRequestResponseVerifyAndInfo(String policy) throws Exception {
        SvsSofInstance instance = instance(policy);
        StubKeys.App app = SvsTestSupport.server().app("policy1".equals(policy) ? "app1" : "app2");
        // The request comes back as Base64 text and goes straight into the response call.
        String response = instance.SOF_createTimeStampResponse(instance.SOF_createTimeStampRequest(DATA));
        assertTrue(instance.SOF_verifyTimeStamp(new String(DATA), response));
        instance.sof.setVerifylevel(0);
        // The same response passes at the starting level and again at level 0.
        assertTrue(instance.SOF_verifyTimeStamp(new String(DATA), response));
        byte[] changed = Base64.decode(response);
        // Flips the lowest bit of the last byte of the decoded response, keeping its length, so
        // verification must fail.
        changed[changed.length - 1] ^= 1;
        assertFalse(instance.SOF_verifyTimeStamp(new String(DATA), Base64.toBase64String(changed)));

        TimeStampToken token = new TimeStampResponse(Base64.decode(response)).getTimeStampToken();
        // The imprint is SM3 of DATA for the SM2 app and SHA256 for the RSA app, matching the hash
        // in each policy's sign method.
        assertArrayEquals(digest(app.sm2 ? new SM3Digest() : new SHA256Digest(), DATA),
                token.getTimeStampInfo().getMessageImprintDigest());
        // SOF_getTimeStampInfo takes an ASN.1 object, so the response bytes go in as a DER OCTET
        // STRING.
        DEROctetString wrapped = new DEROctetString(Base64.decode(response));
        // Type 1 gives Base64 of the TSTInfo DER wrapped once more in an OCTET STRING, which the
        // expected value rebuilds the same way.
        assertArrayEquals(new DEROctetString(token.getTimeStampInfo().getEncoded()).getEncoded(),
                Base64.decode(instance.SOF_getTimeStampInfo(wrapped, (short) 1)));
        // Type 3 gives the signer certificate in Base64; it must hold the app's signing key and
        // subject.
        X509Certificate cert = ConvertPublicKeyFrombyte.readCertificateFromCerByte(
                Base64.decode(instance.SOF_getTimeStampInfo(wrapped, (short) 3)));
        assertEquals(app.signKey.getPublic(), cert.getPublicKey());
        assertEquals(app.signCert.getSubjectX500Principal(), cert.getSubjectX500Principal());
        // Type 2 is the raw signature over the DER of the signed attributes, checked here with a
        // JCA verifier from BouncyCastle; the SM2 case sets the same ID string the hash test uses.
        Signature signature = Signature.getInstance(app.sm2 ? "SM3withSM2" : "SHA256withRSA", "BC");
        if (app.sm2) {
            signature.setParameter(new SM2ParameterSpec("1234567812345678".getBytes()));
        }
        signature.initVerify(cert);
        signature.update(token.toCMSSignedData().getSignerInfos().getSigners().iterator().next().getEncodedSignedAttributes());
        assertTrue(signature.verify(Base64.decode(instance.SOF_getTimeStampInfo(wrapped, (short) 2))));
    }

    @ParameterizedTest
    @ValueSource(strings = {"policy1", "policy2"})
    void hashInitUpdateFinal(String policy) throws Exception {
        SvsSofInstance instance = instance(policy);
        X509Certificate cert = instance.sof.getSignCert();
        long method = "policy1".equals(policy) ? SvsOidEnum.SGD_SM3 : SvsOidEnum.SGD_SHA256;
        // Init binds the certificate and the ID; for SGD_SHA256 the expected value below uses
        // neither.
        int hashId = instance.SOF_hashInit(instance.sof, cert, "1234567812345678", method);
        // Each update returns 0, and the two parts hash as one stream equal to "first part second
        // part".
        assertEquals(0, instance.SOF_hashUpdate(instance.sof, hashId, method, "first part "));
        assertEquals(0, instance.SOF_hashUpdate(instance.sof, hashId, method, "second part"));
        byte[] data = "first part second part".getBytes();
        // SM3 with a certificate and ID is expected to equal SM3(Z || data), not the plain SM3
        // digest.
        byte[] expected = method == SvsOidEnum.SGD_SHA256 ? digest(new SHA256Digest(), data) : sm2Hash(cert, data);
        assertArrayEquals(expected, instance.SOF_hashFinal(instance.sof, hashId, method));
    }

    @ParameterizedTest
    @ValueSource(strings = {"policy1", "policy2"})
    void timeStampWithoutCertificates(String policy) throws Exception {
        SvsSofInstance instance = instance(policy);
        boolean sm2 = "policy1".equals(policy);
        // A BouncyCastle request that does not ask for certificates, with the imprint hash chosen
        // by policy.
        byte[] request = new TimeStampRequestGenerator().generate(sm2 ? TSPAlgorithms.SM3 : TSPAlgorithms.SHA256,
                digest(sm2 ? new SM3Digest() : new SHA256Digest(), DATA)).getEncoded();
        String response = instance.SOF_createTimeStampResponse(Base64.toBase64String(request));
        TimeStampToken token = new TimeStampResponse(Base64.decode(response)).getTimeStampToken();
        // The token then carries no certificates, yet verification still passes.
        assertTrue(token.getCertificates().getMatches(null).isEmpty());
        assertTrue(instance.SOF_verifyTimeStamp(new String(DATA), response));
        DEROctetString wrapped = new DEROctetString(Base64.decode(response));
        assertArrayEquals(new DEROctetString(token.getTimeStampInfo().getEncoded()).getEncoded(),
                Base64.decode(instance.SOF_getTimeStampInfo(wrapped, (short) 1)));
        // With no certificate in the token, type 3 gives the empty string, not null.
        assertEquals("", instance.SOF_getTimeStampInfo(wrapped, (short) 3));
    }

    @Test
    void timeStampErrors() throws Exception {
        SvsSofInstance instance = instance("policy1");
        String request = instance.SOF_createTimeStampRequest(DATA);
        // Text that is not Base64 gives null with SOR_IndataErr.
        assertNull(instance.SOF_createTimeStampResponse("not base64!"));
        assertEquals(errorCode.SOR_IndataErr, instance.SOF_getLastError());
        String response = instance.SOF_createTimeStampResponse(request);
        // Verify level 5 is refused as SOR_IndataErr.
        instance.sof.setVerifylevel(5);
        assertFalse(instance.SOF_verifyTimeStamp(new String(DATA), response));
        assertEquals(errorCode.SOR_IndataErr, instance.SOF_getLastError());
        // With setKeyValue("wrong") creating a response returns null; the error code is not
        // checked.
        instance.sof.setKeyValue("wrong");
        assertNull(instance.SOF_createTimeStampResponse(request));
    }

    @Test
    void hashHandleEndsWithFinal() throws Exception {
        SvsSofInstance instance = instance("policy1");
        // An empty ID with SGD_SM3 is expected to give the plain SM3 digest of the data.
        int hashId = instance.SOF_hashInit(instance.sof, instance.sof.getSignCert(), "", SvsOidEnum.SGD_SM3);
        instance.SOF_hashUpdate(instance.sof, hashId, SvsOidEnum.SGD_SM3, "abc");
        assertArrayEquals(digest(new SM3Digest(), "abc".getBytes()), instance.SOF_hashFinal(instance.sof, hashId, SvsOidEnum.SGD_SM3));
        // Final consumes the handle, so a second final on it returns null.
        assertNull(instance.SOF_hashFinal(instance.sof, hashId, SvsOidEnum.SGD_SM3));
    }

    /**
     * SM3(Z || data) as BouncyCastle's SM2 verifier hashes it for the certificate's key.
     */
    private static byte[] sm2Hash(X509Certificate cert, byte[] data) throws Exception {
        // A one-element array lets the anonymous subclass store the message it is handed.
        byte[][] hash = new byte[1][];
        SM2Signer signer = new SM2Signer() {
            @Override
            protected BigInteger calculateE(BigInteger n, byte[] message) {
                hash[0] = message;
                return super.calculateE(n, message);
            }
        };
        // The signer mixes this ID and the public key into the digest as Z, the same ID passed to
        // SOF_hashInit.
        signer.init(false, new ParametersWithID(PublicKeyFactory.createKey(cert.getPublicKey().getEncoded()),
                "1234567812345678".getBytes()));
        signer.update(data, 0, data.length);
        // The boolean result is ignored; only the message captured in calculateE is returned.
        signer.verifySignature(new byte[]{0x30, 6, 2, 1, 1, 2, 1, 1});
        return hash[0];
    }
}
