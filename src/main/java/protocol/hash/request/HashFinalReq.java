/*
 * Builds the request that closes a hash session. The constructor wraps an int session id and a
 * long algorithm code as ASN.1 INTEGERs, and toASN1Primitive emits them as a DER SEQUENCE.
 */
package protocol.hash.request;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

public class HashFinalReq extends ASN1Object {
    private ASN1Integer hashId;
    private ASN1Integer hashAlg;

    public HashFinalReq(int hashId, long hashAlg) {
        this.hashId = new ASN1Integer(hashId);
        this.hashAlg = new ASN1Integer(hashAlg);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Elements go in as hashId then hashAlg, so hashId 5 with hashAlg 1 encodes as SEQUENCE {
        // INTEGER 5, INTEGER 1 }; values changed through the setters are what later calls encode.
        ASN1EncodableVector encodableVector = new ASN1EncodableVector();
        encodableVector.add(this.hashId);
        encodableVector.add(this.hashAlg);
        return new DERSequence(encodableVector);
    }

    public ASN1Integer getHashId() {
        return hashId;
    }

    public void setHashId(ASN1Integer hashId) {
        this.hashId = hashId;
    }

    public ASN1Integer getHashAlg() {
        return hashAlg;
    }

    public void setHashAlg(ASN1Integer hashAlg) {
        this.hashAlg = hashAlg;
    }
}
