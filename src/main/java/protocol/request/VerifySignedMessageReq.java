/*
 * Builds the request for verifying a signed message as a DER sequence. The constructor wraps plain
 * Java values into ASN.1 types, and the setters can replace any of them afterwards.
 * toASN1Primitive reads the fields at call time, so the encoding reflects the latest setter calls.
 * The order in which it adds elements is the wire layout that the receiving side parses.
 */
package protocol.request;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;

public class VerifySignedMessageReq extends ASN1Object {
    /**
     * Declared length of inData, passed as a separate argument and never checked against the array
     * length, so callers must keep the two consistent.
     */
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;
    private ASN1OctetString signedMessage;
    private ContentInfo contentInfo;
    private ASN1Boolean hashFlag;
    private ASN1Boolean originalText;
    private ASN1Boolean certificateChain;
    private ASN1Boolean crl;
    private ASN1Boolean authenticationAttributes;


    /**
     * Each Boolean flag is unboxed, so null for any of the five throws NullPointerException. A
     * 32-byte inData would normally go with inDataLen 32, but a length of 0 would be encoded just
     * the same.
     */
    public VerifySignedMessageReq(int inDataLen, byte[] inData, byte[] signedMessage, Boolean hashFlag, Boolean originalText, Boolean certificateChain, Boolean crl, Boolean authenticationAttributes) {
        this.inDataLen = new ASN1Integer(inDataLen);
        this.inData = new DEROctetString(inData);
        this.signedMessage = new DEROctetString(signedMessage);
        this.hashFlag = ASN1Boolean.getInstance(hashFlag.booleanValue());
        this.originalText = ASN1Boolean.getInstance(originalText.booleanValue());
        this.certificateChain = ASN1Boolean.getInstance(certificateChain.booleanValue());
        this.crl = ASN1Boolean.getInstance(crl.booleanValue());
        this.authenticationAttributes = ASN1Boolean.getInstance(authenticationAttributes.booleanValue());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.inDataLen);
        vector.add(this.inData);
        vector.add(this.signedMessage);
        // hashFlag goes in untagged as a plain BOOLEAN, while the next four flags are told apart
        // only by their context tags.
        vector.add(this.hashFlag);
        // Implicit tagging (false) replaces the BOOLEAN tag with context tag [0]. Tags [0] to [3]
        // fix which flag is which, so changing a tag number or swapping two of these lines changes
        // what the receiver reads.
        vector.add(new DERTaggedObject(false, 0, this.originalText));
        vector.add(new DERTaggedObject(false, 1, this.certificateChain));
        vector.add(new DERTaggedObject(false, 2, this.crl));
        vector.add(new DERTaggedObject(false, 3, this.authenticationAttributes));
        // All eight elements are always written; none is optional.
        return new DERSequence(vector);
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

    public ASN1OctetString getSignedMessage() {
        return signedMessage;
    }

    public void setSignedMessage(ASN1OctetString signedMessage) {
        this.signedMessage = signedMessage;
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
