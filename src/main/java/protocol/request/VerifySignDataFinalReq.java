/*
 * Encodes a verify-final request as a DER SEQUENCE of eight elements in field order. These are an
 * algorithm INTEGER, the type INTEGER under implicit tag [0], the signer certificate under
 * implicit [1], certificate SN octets, input length and input octets, signature octets and a
 * verify-level INTEGER. The constructor turns String arguments into UTF-8 bytes. The no-argument
 * constructor leaves every field null for the setters to fill. Encoding reads the fields at call
 * time.
 */
package protocol.request;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

//  请求 - message多步验签-Final
public class VerifySignDataFinalReq extends ASN1Object {
    private ASN1Integer signMethod;  // 签名算法
    private ASN1Integer type;  // 签名者提供方式
    private X509Certificate cert;  // 签名证书 [1]
    private ASN1OctetString certSN;  // 签名证书SN
    private ASN1Integer inDataLen;  // 输入数据长度
    private ASN1OctetString inData;  // 输入数据
    private ASN1OctetString signature;  // 签名
    private ASN1Integer verifyLevel;  // 验证级别

    public VerifySignDataFinalReq() {}

    /**
     * certSN and inData are converted with UTF-8, so the byte count can exceed the String length:
     * "签名" gives 6 bytes. _inDataLen is encoded as given, not derived from those bytes. A null
     * String or Integer argument throws NullPointerException.
     */
    public VerifySignDataFinalReq(long _signMethod, Integer _type, X509Certificate _cert, String _certSN, Integer _inDataLen, String _inData, byte[] _signature, Integer _verifyLevel) {
        this.signMethod = new ASN1Integer(_signMethod);
        this.type = new ASN1Integer(_type);
        this.cert = _cert;
        this.certSN = new DEROctetString(_certSN.getBytes(StandardCharsets.UTF_8));
        this.inDataLen = new ASN1Integer(_inDataLen);
        this.inData = new DEROctetString(_inData.getBytes(StandardCharsets.UTF_8));
        this.signature = new DEROctetString(_signature);
        this.verifyLevel = new ASN1Integer(_verifyLevel);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(signMethod);
        // With false (implicit tagging), context tag [0] replaces the INTEGER's universal tag, so
        // a reader must know the inner type from the tag number.
        vector.add(new DERTaggedObject(false, 0, type));
        try {
            // The parsed certificate is nested under implicit [1]. An IOException or
            // CertificateEncodingException drops this element and encoding goes on with the rest.
            // A null cert throws NullPointerException out of this method.
            vector.add(new DERTaggedObject(false, 1, ASN1Primitive.fromByteArray(cert.getEncoded())));
        } catch (IOException | CertificateEncodingException e) {
            // do nothing
        }
        // From here on the elements are untagged and read by position.
        vector.add(certSN);
        vector.add(inDataLen);
        vector.add(inData);
        vector.add(signature);
        vector.add(verifyLevel);
        return new DERSequence(vector);
    }

    public ASN1Integer getSignMethod() {
        return signMethod;
    }

    public void setSignMethod(ASN1Integer signMethod) {
        this.signMethod = signMethod;
    }

    public ASN1Integer getType() {
        return type;
    }

    public void setType(ASN1Integer type) {
        this.type = type;
    }

    public X509Certificate getCert() {
        return cert;
    }

    public void setCert(X509Certificate cert) {
        this.cert = cert;
    }

    public ASN1OctetString getCertSN() {
        return certSN;
    }

    public void setCertSN(ASN1OctetString certSN) {
        this.certSN = certSN;
    }

    public ASN1Integer getInDataLen() {
        return inDataLen;
    }

    public void setInDataLen(ASN1Integer inDataLen) {
        this.inDataLen = inDataLen;
    }

    public ASN1OctetString getInData() {
        return inData;
    }

    public void setInData(ASN1OctetString inData) {
        this.inData = inData;
    }

    public ASN1OctetString getSignature() {
        return signature;
    }

    public void setSignature(ASN1OctetString signature) {
        this.signature = signature;
    }

    public ASN1Integer getVerifyLevel() {
        return verifyLevel;
    }

    public void setVerifyLevel(ASN1Integer verifyLevel) {
        this.verifyLevel = verifyLevel;
    }
}
