/*
 * Tests XML signing through SvsSofInstance: SOF_signDataXML, SOF_verifySignedDataXML and the parts
 * SOF_getXMLSignatureInfo returns, with the XML type set on the instance first. Types 0 and 1 give
 * signatures that carry the original and verify. Type 2 gives one that both verify and info type 1
 * refuse with SOR_XMLENCODEErr. Tampering is checked in two layers: changed text under the old
 * digest fails on the digest, and changed text under a matching digest fails on the signature.
 */
package com.ralvalor.svs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.SvsOidEnum;

import execption.errorCode;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class XmlSignatureTest {

    private static final String NAME = "<name>abc</name>";
    /**
     * Holds the empty element <note/>, which canonical form writes as a start and an end tag, so
     * ORDER and ORDER_C14N differ.
     */
    private static final String ORDER = "<order id=\"7\" kind=\"a\"><item qty=\"2\">pen</item><note/></order>";
    /** ORDER in its exc-c14n form, which the digest and the signature cover. */
    private static final String ORDER_C14N = "<order id=\"7\" kind=\"a\"><item qty=\"2\">pen</item><note></note></order>";
    /**
     * Has an XML declaration and a single-quoted attribute, both of which canonical form rewrites.
     */
    private static final String DECLARED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><name kind='a'>abc<note></note></name>";

    private static SvsSofInstance instance(String policy, int xmlType) throws Exception {
        // policy1 signs with SM3_SM2, any other policy with SHA256_RSA; encryption is SGD_SM4_ECB
        // for both.
        SvsSofInstance instance = SvsTestSupport.instance(policy,
                "policy1".equals(policy) ? SvsOidEnum.SM3_SM2 : SvsOidEnum.SHA256_RSA, SvsOidEnum.SGD_SM4_ECB);
        instance.sof.setXMLType(xmlType);
        return instance;
    }

    /**
     * Base64 of the 32-byte SM3 digest of the UTF-8 text, the form the DigestValue takes in the
     * signed XML.
     */
    private static String sm3(String text) {
        SM3Digest digest = new SM3Digest();
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        digest.update(data, 0, data.length);
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        return Base64.toBase64String(out);
    }

    @ParameterizedTest
    @CsvSource({"policy1, 0", "policy1, 1", "policy2, 0", "policy2, 1"})
    void signAndVerifyXml(String policy, int xmlType) throws Exception {
        SvsSofInstance instance = instance(policy, xmlType);
        for (String xml : new String[]{NAME, ORDER, DECLARED}) {
            String signed = instance.SOF_signDataXML(xml);
            assertTrue(instance.SOF_verifySignedDataXML(signed));
            // Every input holds >abc< or >pen<, so each gets one text value changed and its stored
            // digest no longer matches, giving SOR_HashNotEqualErr.
            assertFalse(instance.SOF_verifySignedDataXML(signed.replace(">pen<", ">pin<").replace(">abc<", ">abd<")));
            assertEquals(errorCode.SOR_HashNotEqualErr, instance.SOF_getLastError());
        }
    }

    @ParameterizedTest
    @CsvSource({"0", "1"})
    void xmlSignatureInfo(int xmlType) throws Exception {
        SvsSofInstance instance = instance("policy1", xmlType);
        String signed = instance.SOF_signDataXML(ORDER);
        // Type 1 gives the original text as passed, not its canonical form.
        assertEquals(ORDER, instance.SOF_getXMLSignatureInfo(signed, (short) 1));
        // Type 2 is the DigestValue, SM3 of the canonical form rather than of ORDER itself.
        assertEquals(sm3(ORDER_C14N), instance.SOF_getXMLSignatureInfo(signed, (short) 2));
        // Type 3 is a signature that plain SOF_verifySignedData accepts over the canonical text
        // with the server certificate.
        assertTrue(instance.SOF_verifySignedData(instance.SOF_getServerCertificate(), ORDER_C14N,
                instance.SOF_getXMLSignatureInfo(signed, (short) 3)));
        // Type 4 contains the Base64 SubjectPublicKeyInfo of the signing certificate's key.
        assertTrue(instance.SOF_getXMLSignatureInfo(signed, (short) 4).contains(
                Base64.toBase64String(instance.sof.getSignCert().getPublicKey().getEncoded())));
        // Types 5 and 6 give the digest and signature method URIs; type 7 is unsupported.
        assertEquals("http://127.0.0.1/2001/04/xmldsig-more#sm3", instance.SOF_getXMLSignatureInfo(signed, (short) 5));
        assertEquals("http://127.0.0.1/2001/04/xmldsig-more#sm2-sm3", instance.SOF_getXMLSignatureInfo(signed, (short) 6));
        assertNull(instance.SOF_getXMLSignatureInfo(signed, (short) 7));
        assertEquals(errorCode.SOR_PARAMETERNOTSUPPORTErr, instance.SOF_getLastError());
    }

    /** A changed original with its DigestValue made to fit still fails on the signature. */
    @Test
    void signatureValueIsCheckedByTheServer() throws Exception {
        SvsSofInstance instance = instance("policy1", 1);
        String signed = instance.SOF_signDataXML(NAME);
        // Replaces both the DigestValue and the text, so the digest check passes and only the
        // signature value can reject it, giving SOR_VERIFYSIGNDATAErr.
        String forged = signed.replace(sm3(NAME), sm3("<name>abd</name>")).replace(">abc<", ">abd<");
        assertFalse(instance.SOF_verifySignedDataXML(forged));
        assertEquals(errorCode.SOR_VERIFYSIGNDATAErr, instance.SOF_getLastError());
    }

    /** A detached signature carries no original; text that is no signed XML is refused. */
    @Test
    void detachedAndMalformedSignatures() throws Exception {
        // XML type 2 yields a detached signature.
        SvsSofInstance instance = instance("policy1", 2);
        String signed = instance.SOF_signDataXML(NAME);
        assertFalse(instance.SOF_verifySignedDataXML(signed));
        assertEquals(errorCode.SOR_XMLENCODEErr, instance.SOF_getLastError());
        assertNull(instance.SOF_getXMLSignatureInfo(signed, (short) 1));
        assertEquals(errorCode.SOR_XMLENCODEErr, instance.SOF_getLastError());
        // The digest of the absent original is still readable as type 2.
        assertEquals(sm3(NAME), instance.SOF_getXMLSignatureInfo(signed, (short) 2));
        // Unsigned XML is refused with SOR_XMLENCODEErr.
        assertFalse(instance.SOF_verifySignedDataXML(NAME));
        assertEquals(errorCode.SOR_XMLENCODEErr, instance.SOF_getLastError());
        // An unclosed element does not parse and also gives SOR_XMLENCODEErr.
        assertNull(instance.SOF_getXMLSignatureInfo("<name>", (short) 2));
        assertEquals(errorCode.SOR_XMLENCODEErr, instance.SOF_getLastError());
    }
}
