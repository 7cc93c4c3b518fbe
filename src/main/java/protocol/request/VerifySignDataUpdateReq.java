/*
 * Builds one request as an ASN.1 DER SEQUENCE of five untagged elements: an algorithm INTEGER, a
 * digest length INTEGER and digest octets, an input length INTEGER and input octets. The full
 * constructor wraps raw values. The no-argument constructor leaves every field null until the
 * setters supply wrapped values. toASN1Primitive reads the fields at call time, so a value set
 * after construction is what gets encoded.
 */
package protocol.request;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

//  请求 - message多步验签-Update
public class VerifySignDataUpdateReq extends ASN1Object {
    private ASN1Integer signMethod;  // 签名算法
    private ASN1Integer hashValueLen;  // 摘要数据长度
    private ASN1OctetString hashValue;  // 摘要数据
    private ASN1Integer inDataLen;  // 输入数据长度
    private ASN1OctetString inData;  // 输入数据

    public VerifySignDataUpdateReq() {}

    /**
     * The lengths are taken as given and not checked against the arrays. A null Integer throws
     * NullPointerException on unboxing.
     */
    public VerifySignDataUpdateReq(long _signMethod, Integer _hashValueLen, byte[] _hashValue, Integer _inDataLen, byte[] _inData) {
        this.signMethod = new ASN1Integer(_signMethod);
        this.hashValueLen = new ASN1Integer(_hashValueLen);
        this.hashValue = new DEROctetString(_hashValue);
        this.inDataLen = new ASN1Integer(_inDataLen);
        this.inData = new DEROctetString(_inData);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // No element is tagged, so this add order alone defines how a receiver reads the fields.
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
