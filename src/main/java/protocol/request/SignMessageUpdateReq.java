/*
 * Builds one request as an ASN.1 DER SEQUENCE of five elements: an algorithm INTEGER, a length
 * INTEGER and octet string for the digest, then a length INTEGER and octet string for the input
 * bytes. The constructor wraps raw Java values into BouncyCastle types once. The setters replace
 * those wrapped values. toASN1Primitive reads whatever the fields hold when it is called, so a
 * setter called before encoding changes the output.
 */
package protocol.request;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

//  请求 - message多步签名-Update
public class SignMessageUpdateReq extends ASN1Object {
    private ASN1Integer signMethod;  // 签名算法
    private ASN1Integer hashValueLen;  // 摘要数据长度
    private ASN1OctetString hashValue;  // 摘要数据
    private ASN1Integer inDataLen;  // 输入数据长度
    private ASN1OctetString inData;  // 输入数据

    /**
     * The length arguments are encoded as given and never compared with the arrays. A null Integer
     * length throws NullPointerException when it is unboxed to long.
     */
    public SignMessageUpdateReq(long _signMethod, Integer _hashValueLen, byte[] _hashValue, Integer _inDataLen, byte[] _inData) {
        this.signMethod = new ASN1Integer(_signMethod);
        this.hashValueLen = new ASN1Integer(_hashValueLen);
        this.hashValue = new DEROctetString(_hashValue);
        this.inDataLen = new ASN1Integer(_inDataLen);
        this.inData = new DEROctetString(_inData);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The add order is the wire layout. No element is tagged, so the receiver tells them apart
        // only by position.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(signMethod);
        vector.add(hashValueLen);
        vector.add(hashValue);
        vector.add(inDataLen);
        vector.add(inData);
        return new DERSequence(vector);
    }

    public ASN1Integer getSignMethod() {
        return signMethod;
    }

    public void setSignMethod(ASN1Integer signMethod) {
        this.signMethod = signMethod;
    }

    public ASN1Integer getHashValueLen() {
        return hashValueLen;
    }

    public void setHashValueLen(ASN1Integer hashValueLen) {
        this.hashValueLen = hashValueLen;
    }

    public ASN1OctetString getHashValue() {
        return hashValue;
    }

    public void setHashValue(ASN1OctetString hashValue) {
        this.hashValue = hashValue;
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
}
