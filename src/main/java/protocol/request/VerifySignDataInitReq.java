/*
 * Encodes a verify-init request as a DER SEQUENCE of six elements. An untagged algorithm INTEGER
 * comes first. Then come the public-key octets, the signer-ID length and the signer-ID octets
 * under implicit tags [0], [1] and [2]. Last come an untagged input length INTEGER and the input
 * octets. The constructor converts Strings to UTF-8 and wraps every value, and the setters swap
 * the wrapped values. toASN1Primitive reads the current fields, so the last setter call before
 * encoding wins.
 */
package protocol.request;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

//  请求 - message多步验签-Init
public class VerifySignDataInitReq extends ASN1Object {
    private ASN1Integer signMethod;  // 签名算法
    private ASN1OctetString signerPublicKey;  // 签名者公钥 [0]
    private ASN1Integer signerIDLen;  // 签名者ID长度 [1]
    private ASN1OctetString signerID;  // 签名者ID [2]
    private ASN1Integer inDataLen;  // 输入数据长度
    private ASN1OctetString inData;  // 输入数据

    /**
     * signerID and inData become UTF-8 bytes, but both length arguments are encoded unchanged.
     * "abc" gives 3 bytes and matches a length of 3 only because each character is one byte. A
     * null String or Integer throws NullPointerException.
     */
    public VerifySignDataInitReq(long _signMethod, byte[] _signerPublicKey, Integer _signerIDLen, String _signerID, Integer _inDataLen, String _inData) {
        this.signMethod = new ASN1Integer(_signMethod);
        this.signerPublicKey = new DEROctetString(_signerPublicKey);
        this.signerIDLen = new ASN1Integer(_signerIDLen);
        this.signerID = new DEROctetString(_signerID.getBytes(StandardCharsets.UTF_8));
        this.inDataLen = new ASN1Integer(_inDataLen);
        this.inData = new DEROctetString(_inData.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(signMethod);
        // Each of the three tags is implicit, so the inner universal tag is replaced. All three
        // tagged elements are added on every call, because the constructor fills every field.
        vector.add(new DERTaggedObject(false, 0, signerPublicKey));
        vector.add(new DERTaggedObject(false, 1, signerIDLen));
        vector.add(new DERTaggedObject(false, 2, signerID));
        // The last two elements are untagged and are found by their position after [2].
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

    public ASN1OctetString getSignerPublicKey() {
        return signerPublicKey;
    }

    public void setSignerPublicKey(ASN1OctetString signerPublicKey) {
        this.signerPublicKey = signerPublicKey;
    }

    public ASN1Integer getSignerIDLen() {
        return signerIDLen;
    }

    public void setSignerIDLen(ASN1Integer signerIDLen) {
        this.signerIDLen = signerIDLen;
    }

    public ASN1OctetString getSignerID() {
        return signerID;
    }

    public void setSignerID(ASN1OctetString signerID) {
        this.signerID = signerID;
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
