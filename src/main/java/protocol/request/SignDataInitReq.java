/*
 * Builds a DER SEQUENCE holding a signature method, the signer's public key, a signer ID with its
 * length, and input data with its length. The public key, ID length and ID are wrapped in implicit
 * context tags 0, 1 and 2, while the other three fields go in untagged. Setters let a caller swap
 * in pre-built ASN.1 values after construction, or fill an instance made with the no-argument
 * constructor.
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

/**
 * 开始单包数字签名
 */
public class SignDataInitReq extends ASN1Object {

    private ASN1Integer signMethod;

    private ASN1OctetString signerPublicKey;

    private ASN1Integer signerIDLen;

    private ASN1OctetString signerID;

    private ASN1Integer inDataLen;

    private ASN1OctetString inData;

    public SignDataInitReq() {
    }

    public SignDataInitReq(long signMethod, byte[] signerPublicKey, Integer signerIDLen, String signerID,
                           Integer inDataLen, String indata){
        this.signMethod = new ASN1Integer(signMethod);

        this.signerPublicKey = new DEROctetString(signerPublicKey);

        this.signerIDLen = new ASN1Integer(signerIDLen);
        // signerID and indata are Strings sent as UTF-8 bytes. The lengths passed beside them are
        // stored unchecked, so for a 16-character ASCII ID the caller passes 16, and any non-ASCII
        // character makes the byte count larger than String.length().
        this.signerID = new DEROctetString(signerID.getBytes(StandardCharsets.UTF_8));

        this.inDataLen = new ASN1Integer(inDataLen);
        this.inData = new DEROctetString(indata.getBytes(StandardCharsets.UTF_8));
    }



    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.signMethod);
        // Tagging is implicit (false), so the context tag replaces the universal type tag. The
        // public key is written as [0] with OCTET STRING content, and a receiver must know the
        // inner type to decode it.
        vector.add(new DERTaggedObject(false, 0, this.signerPublicKey));

        // The ID length goes under [1] and the ID under [2]. Their tag numbers and their place
        // between the method and the untagged length and data define the layout the receiver
        // parses.
        vector.add(new DERTaggedObject(false, 1, this.signerIDLen));
        vector.add(new DERTaggedObject(false, 2, this.signerID));

        // inDataLen and inData go in untagged, after the three tagged elements.
        vector.add(this.inDataLen);
        vector.add(this.inData);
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
