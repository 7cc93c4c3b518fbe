/*
 * Checks the basic services of the API against the server reached through SvsTestSupport: opening
 * an instance by policy or a session by application name, storing trust lists through both SvsApi
 * and CertificateApi, sign and encrypt method settings, server certificates, random bytes,
 * certificate fields and certificate validation. Expected values come from the server's own keys
 * and certificates. Failing calls are checked for the code SOF_getLastError reports afterward, so
 * each expected error must be set on the instance before the call returns or throws.
 */
package com.ralvalor.svs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvalor.svs.certificate.CertificateApi;
import com.ralvalor.svs.param.SignAlgEnum;

import common.SvsOidEnum;

import execption.PointerException;
import execption.SOR_AppNotfoundException;
import execption.SOR_ParameterNotSupportException;
import execption.SOR_ReadFileException;
import execption.errorCode;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

import svsstub.StubKeys;

class FoundationTest {

    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000 = 86,400,000; the L suffix makes this product
     * and every multiple of it use long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    void instanceByPolicyHoldsTheAppCertificates() throws Exception {
        SvsSofInstance instance = SvsTestSupport.instance("policy1", SvsOidEnum.SM3_SM2, SvsOidEnum.SGD_SM4_ECB);
        // The policy1 instance must carry app1's signing and encryption certificates and key
        // index, so policy1 resolves to app1.
        assertArrayEquals(SvsTestSupport.server().app("app1").signCert.getEncoded(), instance.sof.getSignCert().getEncoded());
        assertArrayEquals(SvsTestSupport.server().app("app1").encCert.getEncoded(), instance.sof.getEncCert().getEncoded());
        assertEquals(SvsTestSupport.server().app("app1").keyIndex, instance.sof.getKeyIndex());
        // An unknown policy name throws SOR_AppNotfoundException, while an empty one throws
        // PointerException.
        assertThrows(SOR_AppNotfoundException.class, () -> SvsApi.SOF_getInstance("policyX"));
        assertThrows(PointerException.class, () -> SvsApi.SOF_getInstance(""));
        // After close_socket the session must report itself closed.
        instance.close_socket();
        assertTrue(instance.sof.getxSession().isClosed());
    }

    @Test
    void sessionByAppName() throws Exception {
        SvsTestSupport.server();
        // ExternalApi looks up by application name, not by policy, and must return a session with
        // app1's key index and signing certificate.
        Session session = ExternalApi.getInstance().SOF_getInstance("app1");
        assertEquals(SvsTestSupport.server().app("app1").keyIndex, session.getPrivateKeyIndex());
        assertArrayEquals(SvsTestSupport.server().app("app1").signCert.getEncoded(), session.getSignCert().getEncoded());
        // The method set by app name is read back as the enum's int value.
        ExternalApi.getInstance().SOF_setSignMethod("app1", SignAlgEnum.SM3_SM2);
        assertEquals(SignAlgEnum.SM3_SM2.getValue(), ExternalApi.getInstance().SOF_getSignMethod("app1"));
    }

    @Test
    void trustListsThroughBothApis() throws Exception {
        SvsTestSupport.server();
        // Clearing the trust-list directory first makes the alt-name listing hold only the names
        // this test adds.
        for (File file : new File(SvsTestSupport.CTL_DIR).listFiles()) {
            file.delete();
        }
        String content = Base64.toBase64String("trust list".getBytes());
        SvsApi svsApi = new SvsApi();
        assertTrue(svsApi.SOF_setCertTrustList("a", content));
        assertTrue(svsApi.SOF_setCertTrustList("b", content));
        // Names come back joined by @ in no guaranteed order, so they are sorted through a TreeSet
        // before being compared with a@b.
        assertEquals("a@b", String.join("@", new java.util.TreeSet<>(java.util.Arrays.asList(svsApi.SOF_getCertTrustListAltNames().split("@")))));
        // trim tolerates whitespace around the stored text when it is read back.
        assertEquals(content, svsApi.SOF_getCertTrustList("a").trim());
        assertTrue(svsApi.SOF_delCertTrustList("a"));
        assertEquals("b", svsApi.SOF_getCertTrustListAltNames());
        // A name containing a .. segment is refused with SOR_ParameterNotSupportException.
        assertThrows(SOR_ParameterNotSupportException.class, () -> svsApi.SOF_setCertTrustList("x/../c", content));

        // CertificateApi works on the same store: deleting b, which was set through SvsApi, leaves
        // only c in the listing.
        CertificateApi certificateApi = CertificateApi.getInstance();
        assertTrue(certificateApi.SOF_setCertTrustList("c", content));
        assertEquals(content, certificateApi.SOF_getCertTrustList("c").trim());
        assertTrue(certificateApi.SOF_delCertTrustList("b"));
        assertEquals("c", certificateApi.SOF_getCertTrustListAltNames());
        assertThrows(SOR_ParameterNotSupportException.class, () -> certificateApi.SOF_setCertTrustList("../c", content));
    }

    @Test
    void trustListThatCannotBeRemovedIsReported() throws Exception {
        SvsTestSupport.server();
        // A non-empty directory under the trust-list name is expected to make deletion fail with
        // SOR_ReadFileException.
        File entry = new File(SvsTestSupport.CTL_DIR, "not-removable");
        File inside = new File(entry, "x");
        entry.mkdir();
        inside.createNewFile();
        try {
            assertThrows(SOR_ReadFileException.class, () -> CertificateApi.getInstance().SOF_delCertTrustList("not-removable"));
        } finally {
            // The file is removed first because File.delete can't remove a directory that still
            // holds it.
            inside.delete();
            entry.delete();
        }
    }

    @Test
    void algorithmSettingsAndLastError() throws Exception {
        SvsSofInstance instance = SvsTestSupport.instance("policy2", SvsOidEnum.SHA256_RSA, SvsOidEnum.SGD_AES_ECB);
        // The method values passed to SvsTestSupport.instance are read back unchanged, and the
        // last error starts at SOR_OK.
        assertEquals(SvsOidEnum.SHA256_RSA, instance.SOF_getSignMethod());
        assertEquals(SvsOidEnum.SGD_AES_ECB, instance.SOF_getEncryptMethod());
        assertEquals(errorCode.SOR_OK, instance.SOF_getLastError());
        // 7 is not a supported sign method, so the call throws and records SOR_AlgoTypeErr.
        // SGD_SM4_CBC is likewise refused for encryption, and the rejected calls leave SHA256_RSA
        // in place.
        assertThrows(SOR_ParameterNotSupportException.class, () -> instance.SOF_setSignMethod(7));
        assertEquals(errorCode.SOR_AlgoTypeErr, instance.SOF_getLastError());
        assertThrows(SOR_ParameterNotSupportException.class, () -> instance.SOF_setEncryptMethod(SvsOidEnum.SGD_SM4_CBC));
        assertEquals(SvsOidEnum.SHA256_RSA, instance.SOF_getSignMethod());
    }

    @Test
    void serverCertificatesByUsage() throws Exception {
        SvsSofInstance instance = SvsTestSupport.instance("policy1", SvsOidEnum.SM3_SM2, SvsOidEnum.SGD_SM4_ECB);
        StubKeys.App app = SvsTestSupport.server().app("app1");
        // The no-argument call gives the signing certificate, usage 1 the encryption one and usage
        // 2 the signing one, each as Base64 of the DER encoding. Any other usage, such as 3, gives
        // null with SOR_IndataErr.
        assertEquals(Base64.toBase64String(app.signCert.getEncoded()), instance.SOF_getServerCertificate());
        assertEquals(Base64.toBase64String(app.encCert.getEncoded()), instance.SOF_getServerCertificateByUsage((short) 1));
        assertEquals(Base64.toBase64String(app.signCert.getEncoded()), instance.SOF_getServerCertificateByUsage((short) 2));
        assertNull(instance.SOF_getServerCertificateByUsage((short) 3));
        assertEquals(errorCode.SOR_IndataErr, instance.SOF_getLastError());
    }

    @Test
    void randomBytes() throws Exception {
        SvsSofInstance instance = SvsTestSupport.instance("policy1", SvsOidEnum.SM3_SM2, SvsOidEnum.SGD_SM4_ECB);
        // 32 requested bytes come back Base64-encoded and decode to 32. A second call must differ,
        // and a length of 0 gives null with SOR_IndataErr.
        byte[] first = Base64.decode(instance.SOF_genRandom((short) 32));
        assertEquals(32, first.length);
        assertTrue(!java.util.Arrays.equals(first, Base64.decode(instance.SOF_genRandom((short) 32))));
        assertNull(instance.SOF_genRandom((short) 0));
        assertEquals(errorCode.SOR_IndataErr, instance.SOF_getLastError());
    }

    @Test
    void certificateInfo() throws Exception {
        SvsSofInstance instance = SvsTestSupport.instance("policy1", SvsOidEnum.SM3_SM2, SvsOidEnum.SGD_SM4_ECB);
        X509Certificate cert = SvsTestSupport.server().app("app1").signCert;
        String base64 = Base64.toBase64String(cert.getEncoded());
        // Item 1 is the version, expected as 3, and item 2 is the serial number in decimal, as
        // BigInteger.toString gives it.
        assertEquals("3", instance.SOF_getCertInfo(base64, 1));
        assertEquals(cert.getSerialNumber().toString(), instance.SOF_getCertInfo(base64, 2));
        // Items 5 and 7 are the issuer and subject names in comma-separated form, and item 6 is
        // text that contains notAfterTime.
        assertEquals("CN=SVS Stand-in CA,O=Security", instance.SOF_getCertInfo(base64, 5));
        assertTrue(instance.SOF_getCertInfo(base64, 6).contains("notAfterTime"));
        assertEquals("CN=app1 sign,O=Security", instance.SOF_getCertInfo(base64, 7));
        // Item 8 is the hex of the encoded public key, compared case-insensitively, and item 9
        // must start with 30, the DER tag of a SEQUENCE.
        assertEquals(Hex.toHexString(cert.getPublicKey().getEncoded()), instance.SOF_getCertInfo(base64, 8).toLowerCase());
        assertTrue(instance.SOF_getCertInfo(base64, 9).toLowerCase().startsWith("30"));
        assertEquals(Hex.toHexString(cert.getExtensionValue("2.5.29.15")), instance.SOF_getCertInfoByOid(base64, "2.5.29.15").toLowerCase());
        // 17 is outside the supported items, so the call gives null with
        // SOR_PARAMETERNOTSUPPORTErr.
        assertNull(instance.SOF_getCertInfo(base64, 17));
        assertEquals(errorCode.SOR_PARAMETERNOTSUPPORTErr, instance.SOF_getLastError());
    }

    @Test
    void certificateValidation() throws Exception {
        SvsSofInstance instance = SvsTestSupport.instance("policy1", SvsOidEnum.SM3_SM2, SvsOidEnum.SGD_SM4_ECB);
        StubKeys keys = SvsTestSupport.server().getKeys();
        // Each test certificate carries the public key of a new key pair. expired ended one day
        // ago, early starts one day from now, and foreign names CN=Other CA as its issuer.
        KeyPair key = StubKeys.newKeyPair(true);
        long now = System.currentTimeMillis();
        X509Certificate expired = keys.issue(new X500Name("CN=old"), new Date(now - 10 * DAY), new Date(now - DAY), key.getPublic());
        X509Certificate early = keys.issue(new X500Name("CN=early"), new Date(now + DAY), new Date(now + 10 * DAY), key.getPublic());
        X509Certificate foreign = keys.issue(new X500Name("CN=Other CA"), new X500Name("CN=foreign"), key, key.getPublic(),
                new Date(now - DAY), new Date(now + DAY), false);
        // Validation returns codes rather than throwing: 1 for the server's own certificate, -2
        // for expired, -5 for not yet valid, -1 for a certificate from another issuer and -6 for
        // text that isn't a certificate.
        assertEquals(1, instance.SOF_validateCert(instance.SOF_getServerCertificate()));
        assertEquals(-2, instance.SOF_validateCert(Base64.toBase64String(expired.getEncoded())));
        assertEquals(-5, instance.SOF_validateCert(Base64.toBase64String(early.getEncoded())));
        assertEquals(-1, instance.SOF_validateCert(Base64.toBase64String(foreign.getEncoded())));
        assertEquals(-6, instance.SOF_validateCert("not a cert"));
    }
}
