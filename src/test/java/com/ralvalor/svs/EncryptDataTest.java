/*
 * Exercises envelope encryption against the server reached through SvsTestSupport, using both
 * SvsSofInstance and EncryptDataApi. Data is encrypted to a server certificate, then decrypted by
 * policy name or by key index and key value, and the result must match byte for byte. Each test
 * builds a fresh instance. Failures are checked both by a null result and by the code
 * SOF_getLastError reports afterward, so each error must be recorded on the instance that made the
 * failing call.
 */
package com.ralvalor.svs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvalor.svs.encryptdata.EncryptDataApi;
import com.ralvalor.svs.encryptdata.EncryptDataDto;

import common.SvsOidEnum;

import execption.errorCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.SecureRandom;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import utils.EncryptDecryptUtils;

class EncryptDataTest {

    /**
     * Tests that loop over these names run each case under both policies.
     */
    private static final String[] POLICIES = {"policy1", "policy2"};

    private static SvsSofInstance instance(String policy, long encMethod) throws Exception {
        // policy1 gets SM3_SM2 signing and any other name gets SHA256_RSA, while the caller picks
        // the encryption method.
        return SvsTestSupport.instance(policy, policy.equals("policy1") ? SvsOidEnum.SM3_SM2 : SvsOidEnum.SHA256_RSA, encMethod);
    }

    private static byte[] random(int length) {
        // Fresh SecureRandom bytes on each call, so the round trips don't depend on a fixed
        // pattern.
        byte[] data = new byte[length];
        new SecureRandom().nextBytes(data);
        return data;
    }

    @Test
    void encryptAndDecryptData() throws Exception {
        for (String policy : POLICIES) {
            SvsSofInstance instance = instance(policy, SvsOidEnum.SGD_SM4_ECB);
            // Usage 1 selects the encryption certificate.
            String cert = instance.SOF_getServerCertificateByUsage((short) 1);
            assertArrayEquals("hello".getBytes(), instance.SOF_decryptData(policy, instance.SOF_encryptData(cert, "hello".getBytes())));
            // 3500 bytes fit in one 4096-byte package, 8192 fill exactly two, and 10000 make two
            // full packages plus a 1808-byte remainder, covering sizes below, at and above the
            // package edges.
            for (int length : new int[]{3500, 8192, 10000}) {
                byte[] data = random(length);
                assertArrayEquals(data, instance.SOF_decryptData(policy, instance.SOF_encryptData(cert, data)), policy + " " + length);
            }
            // The envelope is made for this policy's certificate, so decrypting it under the other
            // policy must give null and SOR_IndataErr rather than data.
            String other = policy.equals("policy1") ? "policy2" : "policy1";
            assertNull(instance.SOF_decryptData(other, instance.SOF_encryptData(cert, "hello".getBytes())));
            assertEquals(errorCode.SOR_IndataErr, instance.SOF_getLastError());
        }
    }

    @Test
    void encryptDataPrintsNoPlaintext() throws Exception {
        SvsSofInstance instance = instance("policy1", SvsOidEnum.SGD_SM4_ECB);
        String cert = instance.SOF_getServerCertificateByUsage((short) 1);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured during encryption so the test can inspect everything the
        // call prints.
        System.setOut(new PrintStream(printed, true));
        try {
            assertNotNull(instance.SOF_encryptData(cert, "my secret text".getBytes()));
        } finally {
            // Restoring the stream in finally keeps later tests printing normally even if the
            // assertion throws.
            System.setOut(out);
        }
        // Printed text is cut at every character outside the Base64 alphabet. Each token whose
        // length is a multiple of four is decoded and searched as ISO-8859-1, which maps each byte
        // to one char, so plaintext printed in Base64 form is caught; tokens of other lengths are
        // not decoded.
        for (String word : printed.toString("UTF-8").split("[^A-Za-z0-9+/=]+")) {
            assertFalse(new String(Base64.decode(word.length() % 4 == 0 ? word : ""), "ISO-8859-1").contains("my secret text"));
        }
    }

    @Test
    void envelopeNamesTheCipher() throws Exception {
        SvsSofInstance instance = instance("policy1", SvsOidEnum.SGD_SM4_ECB);
        String envelope = instance.SOF_encryptData(instance.SOF_getServerCertificateByUsage((short) 1), "hello".getBytes());
        // For SGD_SM4_ECB the envelope must name the SM4 ECB OID, which is checked by parsing it
        // with Bouncy Castle's CMS EnvelopedData.
        assertEquals(GMObjectIdentifiers.sms4_ecb, EnvelopedData.getInstance(Base64.decode(envelope))
                .getEncryptedContentInfo().getContentEncryptionAlgorithm().getAlgorithm());
    }

    @Test
    void encryptDataMultiWithOnePackage() throws Exception {
        for (String policy : POLICIES) {
            SvsSofInstance instance = instance(policy, SvsOidEnum.SGD_SM4_ECB);
            // 1024 bytes are a single package, yet the multi-package path must still produce an
            // envelope that multiDecryptData reverses from the decoded bytes.
            byte[] data = random(1024);
            String envelope = new EncryptDataApi().encryptDataMulti(instance.sof, instance.sof.getEncCert(), data);
            assertArrayEquals(data, EncryptDecryptUtils.multiDecryptData(instance.sof, Base64.decode(envelope)), policy);
        }
    }

    @Test
    void decryptDataSingle() throws Exception {
        for (String policy : POLICIES) {
            SvsSofInstance instance = instance(policy, SvsOidEnum.SGD_SM4_ECB);
            EncryptDataApi api = new EncryptDataApi();
            EncryptDataDto dto = api.encryptDataSingle(instance.sof, instance.sof.getEncCert(), "hello".getBytes());
            // decryptDataSingle takes sof's key index and key value, the method used to encrypt,
            // the encrypted session key, the ciphertext and an IV. ECB has no IV, so an empty
            // OCTET STRING is passed.
            assertEquals("hello", api.decryptDataSingle(instance.sof, instance.sof.getKeyIndex(), instance.sof.getKeyValue(),
                    SvsOidEnum.SGD_SM4_ECB, dto.getSymKey(), dto.getCipherText(), new DEROctetString(new byte[0])));
        }
    }

    @Test
    void encryptAndDecryptFile() throws Exception {
        // One temporary directory holds the input, envelope and output files of both policies,
        // named by policy so they don't collide.
        File dir = Files.createTempDirectory("enc").toFile();
        for (String policy : POLICIES) {
            SvsSofInstance instance = instance(policy, SvsOidEnum.SGD_SM4_ECB);
            String cert = instance.SOF_getServerCertificateByUsage((short) 1);
            byte[] data = random(4096);
            File in = new File(dir, policy + ".in");
            File enc = new File(dir, policy + ".enc");
            File out = new File(dir, policy + ".out");
            Files.write(in.toPath(), data);
            assertTrue(instance.SOF_encryptFile(cert, in.getPath(), enc.getPath()));
            // The .enc file holds envelope text that SOF_decryptData accepts directly.
            assertArrayEquals(data, instance.SOF_decryptData(policy, new String(Files.readAllBytes(enc.toPath()))));
            assertTrue(instance.SOF_decryptFile(policy, enc.getPath(), out.getPath()));
            assertArrayEquals(data, Files.readAllBytes(out.toPath()));
            // Encrypting again onto the now-existing .enc path must return false and leave
            // SOR_WRITEFILEErr.
            assertFalse(instance.SOF_encryptFile(cert, in.getPath(), enc.getPath()));
            assertEquals(errorCode.SOR_WRITEFILEErr, instance.SOF_getLastError());
        }
    }

    @Test
    void aesAtTheSinglePackageEdge() throws Exception {
        // 4096 bytes are one package, whose PKCS#7 padding makes 4112 bytes of ciphertext.
        SvsSofInstance instance = instance("policy2", SvsOidEnum.SGD_AES_ECB);
        byte[] data = random(4096);
        // The round trip must return all 4096 bytes, so the padding added during encryption must
        // be removed again during decryption.
        assertArrayEquals(data, instance.SOF_decryptData("policy2", instance.SOF_encryptData(instance.SOF_getServerCertificateByUsage((short) 1), data)));
    }

    @Test
    void encryptionError() throws Exception {
        // The stand-in has no SM1, so the server answers the single-package request with an error.
        SvsSofInstance instance = instance("policy1", SvsOidEnum.SGD_SM1_ECB);
        assertNull(instance.SOF_encryptData(instance.SOF_getServerCertificateByUsage((short) 1), "hello".getBytes()));
    }

    @Test
    void decryptionErrors() throws Exception {
        SvsSofInstance instance = instance("policy1", SvsOidEnum.SGD_SM4_ECB);
        // app2's encryption certificate belongs to another application, so policy1 can't open an
        // envelope sealed to it and gets SOR_DECRYPTDATAErr. Base64 that isn't an envelope at all
        // fails with SOR_PKCS7ENCODEErr instead.
        String foreign = Base64.toBase64String(SvsTestSupport.server().app("app2").encCert.getEncoded());
        assertNull(instance.SOF_decryptData("policy1", instance.SOF_encryptData(foreign, "hello".getBytes())));
        assertEquals(errorCode.SOR_DECRYPTDATAErr, instance.SOF_getLastError());
        assertNull(instance.SOF_decryptData("policy1", Base64.toBase64String("no envelope".getBytes())));
        assertEquals(errorCode.SOR_PKCS7ENCODEErr, instance.SOF_getLastError());

        EncryptDataApi api = new EncryptDataApi();
        // This is the same single-package call as before, but with a wrong key value, and it must
        // return null rather than throw.
        EncryptDataDto dto = api.encryptDataSingle(instance.sof, instance.sof.getEncCert(), "hello".getBytes());
        assertNull(api.decryptDataSingle(instance.sof, instance.sof.getKeyIndex(), "wrong",
                SvsOidEnum.SGD_SM4_ECB, dto.getSymKey(), dto.getCipherText(), new DEROctetString(new byte[0])));
    }
}
