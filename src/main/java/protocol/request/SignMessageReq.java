/*
 * Encodes a message-signing request as one DER SEQUENCE: method, key index, key value, input
 * length and input bytes, then a plain BOOLEAN flag, then four BOOLEAN options under implicit
 * context tags 0 to 3. The constructor turns each Java Boolean into an ASN1Boolean, so each option
 * is written out as true or false rather than omitted. Setters can replace any field before
 * toASN1Primitive is called.
 */
package protocol.request;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 消息签名，可选择是否包含原文
 * */
public class SignMessageReq extends ASN1Object {

    /**
     * 签名算法号
     */
    private ASN1Integer signMethod;

    /**
     * 签名者密钥对索引值
     */
    private ASN1Integer keyIndex;

    /**
     * 签名者密钥值
     */
    private ASN1OctetString keyValue;

    /**
     * 签名原文长度
     */
    private ASN1Integer inDataLen;

    /**
     * 待签名数据
     */
    private ASN1OctetString inData;

    /**
     * 为true时为杂凑单包签名
     */
    private ASN1Boolean hashFlag;

    /**
     * 是可选项，选择是否包含原文
     */
    private ASN1Boolean originalText;

    /**
     * Encoded under implicit context tag [1] as a BOOLEAN.
     */
    private ASN1Boolean certificateChain;

    /**
     * Encoded under implicit context tag [2] as a BOOLEAN.
     */
    private ASN1Boolean crl;

    /**
     * Encoded under implicit context tag [3] as a BOOLEAN.
     */
    private ASN1Boolean authenticationAttributes;


    /**
     * Every argument is required. keyValue, inData and the five Boolean objects are dereferenced,
     * so a null for any of them throws NullPointerException.
     */
    public SignMessageReq(long signMethod, int keyIndex, String keyValue, int inDataLen, byte[] inData, Boolean hashFlag,
                          Boolean originalText, Boolean certificateChain, Boolean crl, Boolean authenticationAttributes) {
        this.signMethod = new ASN1Integer(signMethod);

        this.keyIndex = new ASN1Integer(keyIndex);
        // keyValue is sent as its UTF-8 text bytes, while inData is sent byte for byte.
        this.keyValue = new DEROctetString(keyValue.getBytes(StandardCharsets.UTF_8));

        // inDataLen is passed separately and not compared with inData.length, so a 20-byte array
        // should come with 20.
        this.inDataLen = new ASN1Integer(inDataLen);
        this.inData = new DEROctetString(inData);

        // ASN1Boolean.getInstance(boolean) returns the shared TRUE or FALSE instance, so no new
        // object is built per flag.
        this.hashFlag = ASN1Boolean.getInstance(hashFlag.booleanValue());

        this.originalText = ASN1Boolean.getInstance(originalText.booleanValue());
        this.certificateChain = ASN1Boolean.getInstance(certificateChain.booleanValue());
        this.crl = ASN1Boolean.getInstance(crl.booleanValue());
        this.authenticationAttributes = ASN1Boolean.getInstance(authenticationAttributes.booleanValue());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.signMethod);

        vector.add(this.keyIndex);
        vector.add(this.keyValue);

        vector.add(this.inDataLen);
        vector.add(this.inData);

        // hashFlag stays untagged, so it is read as a universal BOOLEAN at this position. The four
        // options after it are told apart only by tags [0] to [3], each written as a context tag
        // over a one-byte BOOLEAN value, which is FF for true under DER.
        vector.add(this.hashFlag);
        vector.add(new DERTaggedObject(false, 0, this.originalText));
        vector.add(new DERTaggedObject(false, 1, this.certificateChain));
        vector.add(new DERTaggedObject(false, 2, this.crl));
        vector.add(new DERTaggedObject(false, 3, this.authenticationAttributes));

        return new DERSequence(vector);
    }

    public ASN1Integer getSignMethod() {
        return signMethod;
    }

    public void setSignMethod(ASN1Integer signMethod) {
        this.signMethod = signMethod;
    }

    public ASN1Integer getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(ASN1Integer keyIndex) {
        this.keyIndex = keyIndex;
    }

    public ASN1OctetString getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(ASN1OctetString keyValue) {
        this.keyValue = keyValue;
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

    public ASN1Boolean getHashFlag() {
        return hashFlag;
    }

    public void setHashFlag(ASN1Boolean hashFlag) {
        this.hashFlag = hashFlag;
    }

    public ASN1Boolean getOriginalText() {
        return originalText;
    }

    public void setOriginalText(ASN1Boolean originalText) {
        this.originalText = originalText;
    }

    public ASN1Boolean getCertificateChain() {
        return certificateChain;
    }

    public void setCertificateChain(ASN1Boolean certificateChain) {
        this.certificateChain = certificateChain;
    }

    public ASN1Boolean getCrl() {
        return crl;
    }

    public void setCrl(ASN1Boolean crl) {
        this.crl = crl;
    }

    public ASN1Boolean getAuthenticationAttributes() {
        return authenticationAttributes;
    }

    public void setAuthenticationAttributes(ASN1Boolean authenticationAttributes) {
        this.authenticationAttributes = authenticationAttributes;
    }
}
