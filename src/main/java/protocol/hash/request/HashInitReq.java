/*
 * Builds the request that opens a hash session with a signer's details. The constructor takes a
 * long sign method, a SubjectPublicKeyInfo and a signer ID string, and toASN1Primitive writes them
 * as one DER SEQUENCE. The key has no getter or setter, so it is fixed at construction.
 */
package protocol.hash.request;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class HashInitReq extends ASN1Object {
    private ASN1Integer signMethod;
    private SubjectPublicKeyInfo signerPublicKey;
    private ASN1OctetString signerID;

    public HashInitReq(long signMethod, SubjectPublicKeyInfo signerPublicKey, String signerID) {
        this.signMethod = new ASN1Integer(signMethod);
        this.signerPublicKey = signerPublicKey;
        // The ID is stored as its UTF-8 bytes, so a non-ASCII character takes more than one byte;
        // a null string makes getBytes throw.
        this.signerID = new DEROctetString(signerID.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector encodableVector = new ASN1EncodableVector();
        encodableVector.add(this.signMethod);
        // The false flag makes the [0] and [1] tags implicit, so the context tag replaces the
        // key's and the ID's own universal tags.
        encodableVector.add(new DERTaggedObject(false, 0, this.signerPublicKey));
        encodableVector.add(new DERTaggedObject(false, 1, this.signerID));
        return new DERSequence(encodableVector);
    }

    public ASN1Integer getSignMethod() {
        return signMethod;
    }

    public void setSignMethod(ASN1Integer signMethod) {
        this.signMethod = signMethod;
    }

    public ASN1OctetString getSignerID() {
        return signerID;
    }

    public void setSignerID(ASN1OctetString signerID) {
        this.signerID = signerID;
    }


}
