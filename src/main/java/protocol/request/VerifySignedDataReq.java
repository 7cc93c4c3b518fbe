/*
 * Encodes a raw-data verify request as a DER SEQUENCE: the type INTEGER, the certificate and the
 * certificate SN (each under implicit tag [1]), the input length and octets, the signature octets
 * and the verify level. There are no setters, so the constructor fixes every value.
 */
package protocol.request;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

//  请求 - 原文验签
public class VerifySignedDataReq extends ASN1Object {
    private ASN1Integer type;  // 签名者提供方式
    private X509Certificate cert;  // 签名证书 [1]
    private ASN1OctetString certSN;  // 签名证书SN [1]
    private ASN1Integer inDataLen;  // 输入数据长度
    private ASN1OctetString inData;  // 输入数据
    private ASN1OctetString signature;  // 签名值
    private ASN1Integer verifyLevel;  // 验证级别

    public VerifySignedDataReq(Integer _type, X509Certificate _cert, String _certSN, byte[] _inData, byte[] _signature, int _verifyLevel) {
        this.type = new ASN1Integer(_type);
        this.cert = _cert;
        this.certSN = new DEROctetString(_certSN.getBytes(StandardCharsets.UTF_8));
        // Here the length comes from the array: a 5-byte _inData encodes INTEGER 5. A null _inData
        // throws NullPointerException.
        this.inDataLen = new ASN1Integer(_inData.length);
        this.inData = new DEROctetString(_inData);
        this.signature = new DEROctetString(_signature);
        this.verifyLevel = new ASN1Integer(_verifyLevel);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(type);
        try {
            // catch (Exception) also covers a null cert. Without a certificate the element is left
            // out and the sequence has one fewer element.
            vector.add(new DERTaggedObject(false, 1, ASN1Primitive.fromByteArray(cert.getEncoded())));
        } catch (Exception e) {
            // do nothing
        }
        // certSN uses the same context tag [1] as the certificate element above.
        vector.add(new DERTaggedObject(false, 1, certSN));
        vector.add(inDataLen);
        vector.add(inData);
        vector.add(signature);
        vector.add(verifyLevel);
        return new DERSequence(vector);
    }
}
