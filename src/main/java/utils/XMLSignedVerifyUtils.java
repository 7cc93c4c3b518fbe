/*
 * Builds and reads XML signatures around a signature value computed elsewhere. signedXML puts that
 * value, the signing certificate's public key and a digest of the original XML into a Signature
 * element in enveloped, enveloping or detached form. verifyXML and parseXML take such a document
 * apart again through parts. The signing and verifying sides both hash the UTF-8 bytes of the
 * exclusive-canonical form of the original's root element, produced by parseText and then
 * canonicalize. packetSignatureElement adds SignedInfo, SignatureValue, KeyInfo and, when asked,
 * Object in that order, and reports any failure as null, which the packing methods pass on.
 */
package utils;

import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSHA1DigestUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSHA256DigestUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSM3DigestUtils;

import common.SofInstance;
import common.SvsOidEnum;

import execption.errorCode;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;

import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.io.Streams;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XMLSignedVerifyUtils {
    /**
     * 解析XML文本，禁止加载外部实体与外部DTD
     * @param text
     * @return
     */
    private static Document parseText(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            // Turning off external entities and external DTD loading keeps parsing to the given
            // text. If the parser does not support one of these features, the SAXException is
            // rethrown as DocumentException, so callers deal with a single exception type.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            throw new DocumentException(e.getMessage(), e);
        }
        // Malformed or empty text throws DocumentException here, which every caller turns into a
        // null result or an error code.
        return reader.read(new StringReader(text));
    }

    /**
     * 原文的exc-c14n规范化形式，即CanonicalizationMethod与Transform所声明的，摘要与签名都按它计算
     * @param xml
     * @return
     */
    public static String canonicalize(String xml) throws Exception {
        // The root is written out first, so no XML declaration decides how the bytes are read.
        byte[] root = parseText(xml).getRootElement().asXML().getBytes(StandardCharsets.UTF_8);
        // Exclusive canonicalization runs with null parameters, so there is no InclusiveNamespaces
        // prefix list. The cast relies on the transform returning its result as an octet stream.
        OctetStreamData data = (OctetStreamData) XMLSignatureFactory.getInstance("DOM").newCanonicalizationMethod(
                CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null)
                .transform(new OctetStreamData(new ByteArrayInputStream(root)), null);
        // Canonical XML is UTF-8 by definition, so decoding it as UTF-8 is lossless, and callers
        // re-encode it with UTF-8 before hashing.
        return new String(Streams.readAll(data.getOctetStream()), StandardCharsets.UTF_8);
    }

    /**
     * 设置canonicalizationMethod, 设置规则为exc-c14n（exclusive）
     * @param signedInfo
     * @return
     */
    private static Element setcanonicalizationMethod(Element signedInfo) {
        // Added first because SignedInfo children must appear in the order CanonicalizationMethod,
        // SignatureMethod, Reference, which packetSignatureElement follows through its call order.
        Element canonicalizationMethod = signedInfo.addElement("CanonicalizationMethod");
        canonicalizationMethod.addAttribute("Algorithm",CanonicalizationMethod.EXCLUSIVE);
        return canonicalizationMethod;
    }

    /**
     * 设置签名算法
     * @param signedInfo
     * @param signMethod
     * @return
     */
    private static Element setsignatureMethod(Element signedInfo, long signMethod) {
        Element signatureMethod = signedInfo.addElement("SignatureMethod");
        // An unmatched signMethod leaves SignatureMethod with no Algorithm attribute, and parts
        // then reports null for type 6.
        if (signMethod == SvsOidEnum.SM3_SM2) {
            signatureMethod.addAttribute("Algorithm",SvsOidEnum.SM2_SM3_XML);
        } else if (signMethod == SvsOidEnum.SM3_RSA) {
            signatureMethod.addAttribute("Algorithm",SvsOidEnum.RSA_SM3_XML);
        } else if (signMethod == SvsOidEnum.SHA1_RSA){
            signatureMethod.addAttribute("Algorithm",SignatureMethod.RSA_SHA1);
        } else if (signMethod == SvsOidEnum.SHA256_RSA) {
            signatureMethod.addAttribute("Algorithm",SvsOidEnum.RSA_SHA256_XML);
        }
        return signatureMethod;
    }
    /**
     * 设置reference
     * @return
     */
    private static Element setreference(Element signedInfo, String originXML, long signMethod) throws Exception{
        Element reference = signedInfo.addElement("Reference");
        // An empty URI refers to the whole document that holds the signature, with no fragment
        // selection.
        reference.addAttribute("URI","");
        Element transforms = reference.addElement("Transforms");
        Element transform = transforms.addElement("Transform");
        transform.addAttribute("Algorithm",CanonicalizationMethod.EXCLUSIVE);
        Element digestMethod = reference.addElement("DigestMethod");
        byte[] digest;
        Element digestValue = reference.addElement("DigestValue");
        // The digest covers the UTF-8 bytes of the exc-c14n form of originXML, as the Transform
        // declares, so the XML declaration, quoting or empty-element form does not change
        // DigestValue. An unmatched signMethod leaves DigestMethod with no Algorithm and
        // DigestValue empty.
        byte[] canonical = canonicalize(originXML).getBytes(StandardCharsets.UTF_8);
        // Both SM3 signature methods share the SM3 digest, so SM2 and RSA differ only in
        // SignatureMethod. SHA-256 yields 32 digest bytes and SHA-1 yields 20.
        if (signMethod == SvsOidEnum.SM3_SM2 || signMethod == SvsOidEnum.SM3_RSA) {
            digestMethod.addAttribute("Algorithm",SvsOidEnum.SM3_XML);
            digest = GMSSLSM3DigestUtils.digest(canonical);
            digestValue.addText(Base64Utils.encode(digest));
        } else if (signMethod == SvsOidEnum.SHA1_RSA) {
            digestMethod.addAttribute("Algorithm",DigestMethod.SHA1);
            digest = GMSSLSHA1DigestUtils.digest(canonical);
            digestValue.addText(Base64Utils.encode(digest));
        } else if (signMethod == SvsOidEnum.SHA256_RSA){
            digestMethod.addAttribute("Algorithm",DigestMethod.SHA256);
            digest = GMSSLSHA256DigestUtils.digest(canonical);
            digestValue.addText(Base64Utils.encode(digest));
        }

        return reference;
    }

    /**
     * 设置签名值
     * @param signature
     * @return
     */
    private static Element setsignValue(Element signature, String signValue) {
        Element signatureValue = signature.addElement("SignatureValue");
        // signValue is inserted as given, with no re-encoding, so it must already be in the text
        // form the verifier expects.
        signatureValue.addText(signValue);
        return signatureValue;
    }
    /**
     * 设置keyinfo
     * @param signature
     * @param x509Certificate
     * @return
     */
    private static Element setkeyInfo(Element signature, X509Certificate x509Certificate) {
        Element keyInfo = signature.addElement("KeyInfo");
        Element keyValue = keyInfo.addElement("KeyValue");
        // Only a key whose algorithm name is exactly "EC" takes this branch, and its full encoded
        // public key is written. Any other key is cast to RSAPublicKey.
        if (x509Certificate.getPublicKey().getAlgorithm().equals("EC")) {
            Element eccKeyValue = keyValue.addElement("ECKeyValue");
            Element publicKey = eccKeyValue.addElement("PublicKey");
            publicKey.addText(Base64Utils.encode(x509Certificate.getPublicKey().getEncoded()));
        } else {
            Element rsaKeyValue = keyValue.addElement("RSAKeyValue");
            Element modulus = rsaKeyValue.addElement("Modulus");
            //modulus 按无符号大端编码，不带符号字节
            modulus.addText(Base64Utils.encode(BigIntegers.asUnsignedByteArray(((RSAPublicKey) x509Certificate.getPublicKey()).getModulus())));
            Element exponent = rsaKeyValue.addElement("Exponent");
            // Like the modulus, the exponent is written as unsigned big-endian bytes, so 65537
            // becomes the three bytes 01 00 01.
            exponent.addText(Base64Utils.encode(BigIntegers.asUnsignedByteArray(((RSAPublicKey)x509Certificate.getPublicKey()).getPublicExponent())));
        }

        return keyInfo;
    }
    /**
     * 设置原文
     * @param signature
     * @param originXML
     * @return
     */
    private static Element setoriginXML(Element signature, String originXML) {
        Element object = signature.addElement("Object");
        Document document;
        try {
            document = parseText(originXML);
            Element rootElement = document.getRootElement();
            // The copy has no parent, so it can be added under Object while the parsed document is
            // left alone.
            Element copy = rootElement.createCopy();
            object.add(copy);
        } catch (DocumentException e) {
            // The Object element has already been added by this point; the null makes the caller
            // drop the whole signature.
            return null;
        }
        return object;
    }

    /**
     * 封包signature节点
     * @param document
     * @param signValue
     * @param signMethod
     * @param x509Certificate
     * @param originXML
     * @return
     */
    private static Element packetSignatureElement(long signMethod, Document document,
                                                  String signValue, X509Certificate x509Certificate,
                                                  boolean omitOriginal, String originXML) {
        // The Signature element becomes the root of the given document, and the XMLDSig namespace
        // is written as an xmlns attribute on it.
        Element signature = document.addElement("Signature");
        signature.addAttribute("xmlns", XMLSignature.XMLNS);
        Element signedInfo = signature.addElement("SignedInfo");

        setcanonicalizationMethod(signedInfo);
        setsignatureMethod(signedInfo, signMethod);
        try {
            // The digest is computed from originXML itself, so the caller must pass the same text
            // whose canonical form was signed.
            setreference(signedInfo, originXML, signMethod);
        } catch (Exception e) {
            // If digesting fails, including on malformed originXML, this returns null and the
            // caller drops the signature.
            return null;
        }
        // SignatureValue and KeyInfo follow SignedInfo, and Object comes last.
        setsignValue(signature, signValue);
        setkeyInfo(signature, x509Certificate);
        // Only when omitOriginal is false is the original document embedded under Object.
        if (!omitOriginal && setoriginXML(signature, originXML) == null) {
            return null;
        }
        return signature;
    }

    /**
     * 封包signature节点（enveloped）
     * @return
     */
    private static String packetXMLEnveloped(X509Certificate x509Certificate, String originXML,
                                             long signMethod, String signValue) {
        try {
            // The original is parsed again so the Signature can be appended as the last child of
            // its root. parts relies on this layout and removes that child to recover the
            // original.
            Document document = parseText(originXML);
            Element rootElement = document.getRootElement();
            Document signatureDocument = DocumentHelper.createDocument();
            Element signature = packetSignatureElement(signMethod,signatureDocument, signValue,
                    x509Certificate, true, originXML);
            rootElement.add(signature);
            // Any exception, including a parse failure of originXML, is printed and turned into a
            // null result.
            return document.asXML();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 封包signature节点（enveloping）
     * @return
     */
    private static String packetXMLEnveloping(X509Certificate x509Certificate, String originXML,
                                             long signMethod, String signValue) {
        // Enveloping makes Signature the root element, with the original copied under its Object.
        Document document = DocumentHelper.createDocument();
        if (packetSignatureElement(signMethod, document, signValue,
                x509Certificate, false, originXML) == null) {
            return null;
        }
        return document.asXML();
    }

    /**
     * 封包signature节点（detached）
     * @return
     */
    private static String packetXMLDetached(X509Certificate x509Certificate, String originXML,
                                             long signMethod, String signValue) {
        // A detached result has no original inside it, so parts leaves type 1 empty and verifyXML
        // fails on such a document.
        Document document = DocumentHelper.createDocument();
        if (packetSignatureElement(signMethod, document, signValue,
                x509Certificate, true, originXML) == null) {
            return null;
        }
        return document.asXML();
    }
    /**
     * xml签名封包函数入口
     *
     * @return
     */
    public static String signedXML(SofInstance sof,String origin, String signValue) {
        String signedXml = null;
        // XML type 0 packs enveloped, 1 enveloping and 2 detached. Any other value returns null
        // without setting an error code on sof.
        switch (sof.getXMLType()) {
            case 0 : signedXml = packetXMLEnveloped(sof.getSignCert(), origin, sof.getSignMethod(), signValue);
                break;
            case 1 : signedXml = packetXMLEnveloping(sof.getSignCert(), origin, sof.getSignMethod(), signValue);
                break;
            case 2 : signedXml = packetXMLDetached(sof.getSignCert(), origin, sof.getSignMethod(), signValue);
                break;
            default:
                return null;
        }
        return signedXml;
    }

    /**
     * Only verifyXML uses this helper, for the final signature check.
     */
    private SignedVerifyUtils signedVerifyUtils = new SignedVerifyUtils();

    /**
     * 取子节点，缺少时按XML格式错误处理
     */
    private static Element child(Element parent, String name) throws DocumentException {
        // Only a direct child with that name is found. When several share the name, the first one
        // is taken.
        Element child = parent.element(name);
        if (child == null) {
            throw new DocumentException("missing " + name);
        }
        return child;
    }

    /**
     * 解析签名XML, 下标即SOF_getXMLSignatureInfo的type: 1 原文, 2 DigestValue, 3 SignatureValue,
     * 4 KeyValue, 5 DigestMethod算法, 6 SignatureMethod算法
     * @param signedXML
     * @return
     */
    private static String[] parts(String signedXML) throws DocumentException {
        Element root = parseText(signedXML).getRootElement();
        // The array has seven slots so the parseXML type values 1 to 6 index it directly; slot 0
        // is never filled.
        String[] parts = new String[7];
        Element signature = root;
        // A root element named anything other than Signature is read as an enveloped document.
        if (!"Signature".equals(root.getName())) {
            // enveloped: the original is the root without the Signature appended to it
            signature = child(root, "Signature");
            // Removing the Signature changes the parsed tree, so root.asXML() then serializes the
            // original without it.
            root.remove(signature);
            parts[1] = root.asXML();
        } else if (signature.element("Object") != null && !signature.element("Object").elements().isEmpty()) {
            // enveloping: the original is under Signature/Object; a detached signature has none
            parts[1] = signature.element("Object").elements().get(0).asXML();
        }
        Element signedInfo = child(signature, "SignedInfo");
        Element reference = child(signedInfo, "Reference");
        parts[2] = child(reference, "DigestValue").getText();
        parts[3] = child(signature, "SignatureValue").getText();
        // KeyValue is returned as serialized XML with its RSA or EC child, not as plain text.
        parts[4] = child(child(signature, "KeyInfo"), "KeyValue").asXML();
        parts[5] = child(reference, "DigestMethod").attributeValue("Algorithm");
        parts[6] = child(signedInfo, "SignatureMethod").attributeValue("Algorithm");
        return parts;
    }

    /**
     * 按DigestMethod算法计算摘要, 未知算法返回null
     */
    private static byte[] digest(String algorithm, byte[] data) {
        // These three URIs are exactly the DigestMethod values setreference writes, so any other
        // algorithm, or a missing one, gives null.
        if (SvsOidEnum.SM3_XML.equals(algorithm)) {
            return GMSSLSM3DigestUtils.digest(data);
        } else if (DigestMethod.SHA1.equals(algorithm)) {
            return GMSSLSHA1DigestUtils.digest(data);
        } else if (DigestMethod.SHA256.equals(algorithm)) {
            return GMSSLSHA256DigestUtils.digest(data);
        }
        return null;
    }

    /**
     * xml验签: 重算原文规范化形式的DigestValue, 再用签名证书经服务器验证它的SignatureValue
     * @return
     */
    public boolean verifyXML(SofInstance sof, String signedXML) throws Exception {
        String[] parts;
        try {
            parts = parts(signedXML);
        } catch (DocumentException e) {
            sof.setErrCode(errorCode.SOR_XMLENCODEErr);
            return false;
        }
        // A detached signature, or a Signature whose Object is missing or empty, has no original,
        // so it is reported as an encoding error.
        if (parts[1] == null) {
            sof.setErrCode(errorCode.SOR_XMLENCODEErr);
            return false;
        }
        // If canonicalization fails here, the exception propagates from verifyXML and no error
        // code is set.
        String canonical = canonicalize(parts[1]);
        byte[] digest = digest(parts[5], canonical.getBytes(StandardCharsets.UTF_8));
        if (digest == null) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return false;
        }
        // The Base64 texts are compared exactly, so any whitespace inside DigestValue counts as a
        // mismatch.
        if (!Base64Utils.encode(digest).equals(parts[2])) {
            sof.setErrCode(errorCode.SOR_HashNotEqualErr);
            return false;
        }
        // The signature is checked against the certificate held by sof, not against the KeyValue
        // in the document. The canonical text is passed as the signed data, and the helper's
        // result is returned as is.
        return signedVerifyUtils.verifySignedData(sof, Base64Utils.encode(sof.getSignCert().getEncoded()), canonical, parts[3]);
    }

    /**
     * 获取xml签名信息, type见parts; 其他type返回null
     * @return
     */
    public String parseXML(SofInstance sof, String signedXML, short type) {
        // Types outside 1 to 6, such as 0 or 7, are rejected before any parsing.
        if (type < 1 || type > 6) {
            sof.setErrCode(errorCode.SOR_PARAMETERNOTSUPPORTErr);
            return null;
        }
        try {
            String part = parts(signedXML)[type];
            // A null part means the document lacks it, for example type 1 of a detached signature
            // or an Algorithm attribute that is absent. The error code is set and null is still
            // returned.
            if (part == null) {
                sof.setErrCode(errorCode.SOR_XMLENCODEErr);
            }
            return part;
        } catch (DocumentException e) {
            sof.setErrCode(errorCode.SOR_XMLENCODEErr);
            return null;
        }
    }
}
