/*
 * Tests raw signing and verification of strings and files through SvsSofInstance for both
 * policies, against the SvsStubServer that SvsTestSupport starts. policy1 pairs with SM3_SM2 and
 * policy2 with SHA256_RSA, and both use SGD_SM4_ECB. Each test builds a fresh instance, signs with
 * the server key and verifies with the Base64 server certificate. It then checks that a
 * one-character change fails and that SOF_getLastError reports the expected code. Files live in a
 * per-test temporary directory, and inputs of 100 and 10000 characters fall on both sides of the
 * 4096 length that the expiry test switches on.
 */
package com.ralvalor.svs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.SvsOidEnum;

import execption.errorCode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class SignDataTest {

    /**
     * Milliseconds in one day, 24*60*60*1000 = 86,400,000, held as a long so that now - 10 * DAY
     * stays in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * JUnit injects a new empty directory for each test, so the fixed name in.txt never carries
     * over between tests.
     */
    @TempDir
    File dir;

    /**
     * Builds a string of length copies of c; a length of 0 gives the empty string.
     */
    private static String text(int length, char c) {
        char[] chars = new char[length];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    /**
     * policy1 gets SM3_SM2 and any other policy SHA256_RSA; the encryption method is SGD_SM4_ECB
     * either way.
     */
    private static SvsSofInstance instance(String policy) throws Exception {
        return SvsTestSupport.instance(policy, "policy1".equals(policy) ? SvsOidEnum.SM3_SM2 : SvsOidEnum.SHA256_RSA,
                SvsOidEnum.SGD_SM4_ECB);
    }

    /**
     * Always writes to the same in.txt, so a later call overwrites the content while a path taken
     * from an earlier call still points at it.
     */
    private File file(String content) throws Exception {
        File file = new File(dir, "in.txt");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @ParameterizedTest
    @CsvSource({"policy1, 100", "policy1, 10000", "policy2, 100", "policy2, 10000"})
    void signAndVerifyData(String policy, int length) throws Exception {
        SvsSofInstance instance = instance(policy);
        String cert = instance.SOF_getServerCertificate();
        String data = text(length, 'a');
        String signature = instance.SOF_SignData(data.getBytes(StandardCharsets.UTF_8));
        assertTrue(instance.SOF_verifySignedData(cert, data, signature));
        // Same length with only the last character changed, e.g. for length 100 it is ninety-nine
        // a's then b, so only content and not size differs.
        assertFalse(instance.SOF_verifySignedData(cert, text(length - 1, 'a') + "b", signature));
        // A failed verify leaves a non-OK code, though the test does not pin which one.
        assertNotEquals(errorCode.SOR_OK, instance.SOF_getLastError());
    }

    @ParameterizedTest
    @ValueSource(strings = {"policy1", "policy2"})
    void signAndVerifyFile(String policy) throws Exception {
        SvsSofInstance instance = instance(policy);
        String cert = instance.SOF_getServerCertificate();
        String path = file(text(10000, 'f')).getPath();
        String signature = instance.SOF_signFile(path);
        assertTrue(instance.SOF_verifySignedFile(cert, path, signature));
        // Overwrites in.txt in place, so path now names 10000 characters that differ from the
        // signed ones only in the last.
        file(text(9999, 'f') + "g");
        assertFalse(instance.SOF_verifySignedFile(cert, path, signature));
        String missing = new File(dir, "missing.txt").getPath();
        // Signing a file that was never created yields null with SOR_READFILEErr, and verifying
        // against it gives false with the same code.
        assertNull(instance.SOF_signFile(missing));
        assertEquals(errorCode.SOR_READFILEErr, instance.SOF_getLastError());
        assertFalse(instance.SOF_verifySignedFile(cert, missing, signature));
        assertEquals(errorCode.SOR_READFILEErr, instance.SOF_getLastError());
    }

    /** A single-call signature passes the Init/Update/Final check and the other way round. */
    @ParameterizedTest
    @ValueSource(strings = {"policy1", "policy2"})
    void singleAndMultiStepSignaturesAgree(String policy) throws Exception {
        SvsSofInstance instance = instance(policy);
        String cert = instance.SOF_getServerCertificate();
        String data = text(100, 's');
        // The file holds the same 100 characters as data, so both paths sign identical bytes.
        String path = file(data).getPath();
        assertTrue(instance.SOF_verifySignedFile(cert, path, instance.SOF_SignData(data.getBytes(StandardCharsets.UTF_8))));
        assertTrue(instance.SOF_verifySignedData(cert, data, instance.SOF_signFile(path)));
    }

    /** An expired certificate for the signing key fails at verify level 1 and passes at level 0. */
    @Test
    void verifyLevelDecidesOnTheCertificate() throws Exception {
        SvsSofInstance instance = instance("policy1");
        long now = System.currentTimeMillis();
        // Issues a certificate for app1's own signing public key, valid from ten days ago until
        // one day ago, so the signature still matches the key but the certificate has expired.
        X509Certificate expired = SvsTestSupport.server().getKeys().issue(new X500Name("CN=old"),
                new Date(now - 10 * DAY), new Date(now - DAY), SvsTestSupport.server().app("app1").signKey.getPublic());
        String cert = Base64.toBase64String(expired.getEncoded());
        // 100 and 10000 fall on either side of the 4096 length the assertion below switches on.
        for (int length : new int[]{100, 10000}) {
            String data = text(length, 'v');
            String signature = instance.SOF_SignData(data.getBytes(StandardCharsets.UTF_8));
            // At level 1 the expired certificate makes verification fail; for 10000 characters the
            // code is SOR_CERTHASEXPIREDErr, for 100 it is SOR_VERIFYSIGNDATAErr.
            instance.sof.setVerifylevel(1);
            assertFalse(instance.SOF_verifySignedData(cert, data, signature));
            assertEquals(length > 4096 ? errorCode.SOR_CERTHASEXPIREDErr : errorCode.SOR_VERIFYSIGNDATAErr,
                    instance.SOF_getLastError());
            // Level 0 accepts the same signature, so the failure above came from the certificate,
            // not from the signature.
            instance.sof.setVerifylevel(0);
            assertTrue(instance.SOF_verifySignedData(cert, data, signature));
        }
    }

    /** A sign method that does not fit the app's key is refused on both paths. */
    @Test
    void signMethodMustFitTheKey() throws Exception {
        // policy1's app holds an SM2 key, which SHA256_RSA does not fit, so both the short and the
        // long input are refused.
        SvsSofInstance instance = SvsTestSupport.instance("policy1", SvsOidEnum.SHA256_RSA, SvsOidEnum.SGD_SM4_ECB);
        assertNull(instance.SOF_SignData(text(100, 'm').getBytes(StandardCharsets.UTF_8)));
        assertNull(instance.SOF_SignData(text(10000, 'm').getBytes(StandardCharsets.UTF_8)));
        // Only the last error is checked, and it comes from the 10000-character call.
        assertEquals(errorCode.SOR_AlgoTypeErr, instance.SOF_getLastError());
    }
}
