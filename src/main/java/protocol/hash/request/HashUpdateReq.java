/*
 * Carries one chunk of data into a hash session. The constructor wraps session id, algorithm code
 * and bytes, and toASN1Primitive writes them in that order as a DER SEQUENCE; no getters or
 * setters exist.
 */
package protocol.hash.request;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class HashUpdateReq extends ASN1Object {
    private ASN1Integer hashId;
    private ASN1Integer hashAlg;
    private ASN1OctetString data;

    public HashUpdateReq(int hashId, long hashAlg, byte[] inData) {
        this.hashId = new ASN1Integer(hashId);
        this.hashAlg = new ASN1Integer(hashAlg);
        // The array becomes the OCTET STRING content; an empty array yields a zero-length OCTET
        // STRING.
        this.data = new DEROctetString(inData);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector encodableVector = new ASN1EncodableVector();
        encodableVector.add(this.hashId);
        encodableVector.add(this.hashAlg);
        encodableVector.add(this.data);
        return new DERSequence(encodableVector);
    }
}
