/*
 * Tests CMS signed messages made by SvsSofInstance: attached ones with SOF_SignMessage and
 * detached ones with SOF_signMessageDetach, for the SM2 app under policy1 and the RSA app under
 * policy2. Each test builds a fresh instance, checks that a genuine message verifies and a changed
 * one fails, and then reads SOF_getLastError for the expected code. Messages are Base64 strings,
 * so tampering decodes, edits and re-encodes them. One test builds a detached message with
 * BouncyCastle's own CMS generator and a certificate under another issuer name to show how the
 * verify level decides.
 */
package com.ralvalor.svs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.SvsOidEnum;

import execption.errorCode;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import svsstub.StubCrypto;
import svsstub.StubKeys;

class SignMessageTest {

    /**
     * Fills length bytes with i*7 + seed cut to a byte, e.g. seed 1 gives 1, 8, 15, ... and seed 2
     * gives 2, 9, 16, ..., so two seeds differ at every index and data(n, 2) is a same-length
     * change of data(n, 1).
     */
    private static byte[] data(int length, int seed) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (i * 7 + seed);
        }
        return data;
    }

    /** policy1: the SM2 app app1 with SM3_SM2; policy2: the RSA app app2 with SHA256_RSA. */
    private static SvsSofInstance instance(String policy) throws Exception {
        // Encryption differs by policy: SGD_SM4_ECB for policy1, SGD_AES_ECB for policy2.
        return "policy1".equals(policy) ? SvsTestSupport.instance(policy, SvsOidEnum.SM3_SM2, SvsOidEnum.SGD_SM4_ECB)
                : SvsTestSupport.instance(policy, SvsOidEnum.SHA256_RSA, SvsOidEnum.SGD_AES_ECB);
    }

    @ParameterizedTest
    @CsvSource({"policy1, app1", "policy2, app2"})
    void signedMessageVerifiesAndGivesItsParts(String policy, String appName) throws Exception {
        SvsSofInstance instance = instance(policy);
        StubKeys.App app = SvsTestSupport.server().app(appName);
        byte[] data = data(100, 1);
        String message = instance.SOF_SignMessage(data);
        // On a null result the failure message shows the last error in hex.
        assertNotNull(message, "error " + Long.toHexString(instance.SOF_getLastError()));
        assertTrue(instance.SOF_verifySignedMessage(message));
        // Info type 1 gives the encapsulated data, 2 the DER of the app's sign certificate and 3
        // the raw signature value.
        assertArrayEquals(data, instance.SOF_getInfoFromSignedMessage(message, (short) 1));
        assertArrayEquals(app.signCert.getEncoded(), instance.SOF_getInfoFromSignedMessage(message, (short) 2));
        byte[] sig = instance.SOF_getInfoFromSignedMessage(message, (short) 3);
        // Checks the extracted signature independently with the app's certificate key and the
        // instance's sign method.
        assertTrue(StubCrypto.verify(app.signCert.getPublicKey(), instance.SOF_getSignMethod(), data, sig));

        // Swaps the data's hex for that of data(100, 2), which has the same length, so the DER
        // stays well formed and verification reaches the signature, failing with
        // SOR_VERIFYSIGNDATAErr rather than a parse error.
        String changed = Base64.toBase64String(Hex.decode(Hex.toHexString(Base64.decode(message))
                .replace(Hex.toHexString(data), Hex.toHexString(data(100, 2)))));
        assertFalse(instance.SOF_verifySignedMessage(changed));
        assertEquals(errorCode.SOR_VERIFYSIGNDATAErr, instance.SOF_getLastError());
    }

    @ParameterizedTest
    @CsvSource({"policy1, 100", "policy1, 10000", "policy2, 100", "policy2, 10000"})
    void detachedMessageVerifiesOnlyItsData(String policy, int length) throws Exception {
        SvsSofInstance instance = instance(policy);
        byte[] data = data(length, 1);
        // Detached signing accepts 10000 bytes here, while SOF_SignMessage refuses 4097 bytes
        // further down.
        String message = instance.SOF_signMessageDetach(data);
        assertNotNull(message, "error " + Long.toHexString(instance.SOF_getLastError()));
        assertTrue(instance.SOF_verifySignedMessageDetach(data, message));
        assertFalse(instance.SOF_verifySignedMessageDetach(data(length, 2), message));
        // Other data against a detached message fails on the digest comparison,
        // SOR_HashNotEqualErr, not on the signature.
        assertEquals(errorCode.SOR_HashNotEqualErr, instance.SOF_getLastError());
    }

    @Test
    void detachedVerificationHonoursVerifyLevel() throws Exception {
        SvsSofInstance instance = instance("policy2");
        KeyPair key = StubKeys.newKeyPair(false);
        long now = System.currentTimeMillis();
        // A certificate for the new key under the issuer name CN=Other CA, valid 100 seconds
        // either side of now, so its dates cannot be what makes it fail.
        X509Certificate foreign = SvsTestSupport.server().getKeys().issue(new X500Name("CN=Other CA"), new X500Name("CN=foreign"),
                key, key.getPublic(), new Date(now - 100000), new Date(now + 100000), false);
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        // setDirectSignature(true) signs the content itself with no signed attributes.
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .setDirectSignature(true).build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate()), foreign));
        generator.addCertificate(new JcaX509CertificateHolder(foreign));
        // generate without the encapsulate flag leaves the data out, so this message carries only
        // the signer info and the certificate.
        String message = Base64.toBase64String(generator.generate(new CMSProcessableByteArray(data(100, 1))).getEncoded());
        // At the starting level, which the config written by SvsTestSupport sets to 1, this
        // certificate is refused with SOR_VERIFYSIGNDATAErr; at level 0 the signature alone
        // passes.
        assertFalse(instance.SOF_verifySignedMessageDetach(data(100, 1), message));
        assertEquals(errorCode.SOR_VERIFYSIGNDATAErr, instance.SOF_getLastError());
        instance.sof.setVerifylevel(0);
        assertTrue(instance.SOF_verifySignedMessageDetach(data(100, 1), message));
    }

    @Test
    void signingRejectsBadInputAndServerErrors() throws Exception {
        // policy1's SM2 app with SHA256_RSA: both message kinds are refused with SOR_AlgoTypeErr.
        SvsSofInstance instance = SvsTestSupport.instance("policy1", SvsOidEnum.SHA256_RSA, SvsOidEnum.SGD_SM4_ECB);
        assertNull(instance.SOF_SignMessage(data(100, 1)));
        assertEquals(errorCode.SOR_AlgoTypeErr, instance.SOF_getLastError());
        assertNull(instance.SOF_signMessageDetach(data(100, 1)));
        assertEquals(errorCode.SOR_AlgoTypeErr, instance.SOF_getLastError());
        // With a fitting method the length check is reached, and 4097 bytes give SOR_IndataLenErr.
        instance.SOF_setSignMethod(SvsOidEnum.SM3_SM2);
        assertNull(instance.SOF_SignMessage(data(4097, 1)));
        assertEquals(errorCode.SOR_IndataLenErr, instance.SOF_getLastError());
        // After setKeyValue("wrong") signing fails with SOR_SIGNDATAErr for both message kinds.
        instance.sof.setKeyValue("wrong");
        assertNull(instance.SOF_SignMessage(data(100, 1)));
        assertEquals(errorCode.SOR_SIGNDATAErr, instance.SOF_getLastError());
        assertNull(instance.SOF_signMessageDetach(data(100, 1)));
        assertEquals(errorCode.SOR_SIGNDATAErr, instance.SOF_getLastError());
    }

    @Test
    void verifyingRejectsBadMessages() throws Exception {
        SvsSofInstance instance = instance("policy2");
        String message = instance.SOF_SignMessage(data(100, 1));
        String detached = instance.SOF_signMessageDetach(data(100, 1));
        // Text that is not Base64 gives SOR_IndataErr, while valid Base64 that is no signed
        // message gives SOR_ObjErr.
        assertFalse(instance.SOF_verifySignedMessage("not base64"));
        assertEquals(errorCode.SOR_IndataErr, instance.SOF_getLastError());
        assertFalse(instance.SOF_verifySignedMessage("AAAA"));
        assertEquals(errorCode.SOR_ObjErr, instance.SOF_getLastError());
        // Info type 4 is refused as SOR_IndataErr; types 1 to 3 are the ones used above.
        assertNull(instance.SOF_getInfoFromSignedMessage(message, (short) 4));
        assertEquals(errorCode.SOR_IndataErr, instance.SOF_getLastError());
        // A detached message has no content to return as type 1, reported as SOR_ObjErr.
        assertNull(instance.SOF_getInfoFromSignedMessage(detached, (short) 1));
        assertEquals(errorCode.SOR_ObjErr, instance.SOF_getLastError());
        // The detached verifier reports the same bad input as SOR_PKCS7ENCODEErr instead of
        // SOR_ObjErr.
        assertFalse(instance.SOF_verifySignedMessageDetach(data(100, 1), "AAAA"));
        assertEquals(errorCode.SOR_PKCS7ENCODEErr, instance.SOF_getLastError());
        // Verify level 3 is refused as SOR_IndataErr even for a genuine message.
        instance.sof.setVerifylevel(3);
        assertFalse(instance.SOF_verifySignedMessage(message));
        assertEquals(errorCode.SOR_IndataErr, instance.SOF_getLastError());
    }
}
