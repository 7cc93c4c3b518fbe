/*
 * Builds the DER request for one update step of signed-message verification: sign method, the hash
 * value with its length, and the input data with its length, in that fixed order. Instances come
 * either fully from the argument constructor or from the empty constructor followed by the
 * setters.
 */
package protocol.request;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class VerifySignedMessageUpdateReq extends ASN1Object {
    private ASN1Integer signMethod;
    private ASN1Integer hashValueLen;
    private ASN1OctetString hashValue;
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;

    /**
     * Leaves every field null, so all five should be set through the setters before
     * toASN1Primitive, which adds each one.
     */
    public VerifySignedMessageUpdateReq() {

    }

    /**
     * The Integer lengths are unboxed, so null throws NullPointerException. Neither length is
     * checked against its array: hashValueLen 32 with a 20-byte hashValue is encoded exactly as
     * given.
     */
    public VerifySignedMessageUpdateReq(long signMethod, Integer hashValueLen, byte[] hashValue, Integer inDataLen, byte[] inData) {
        this.signMethod = new ASN1Integer(signMethod);
        this.hashValueLen = new ASN1Integer(hashValueLen);
        this.hashValue = new DEROctetString(hashValue);
        this.inDataLen = new ASN1Integer(inDataLen);
        this.inData = new DEROctetString(inData);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(signMethod);
        vector.add(hashValueLen);
        vector.add(hashValue);
        vector.add(inDataLen);
        vector.add(inData);
        // Five untagged elements, which the receiver can tell apart only by position.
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
