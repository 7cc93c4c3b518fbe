/*
 * Parses a signer-info sequence once, at construction, to pick out the encrypted digest, and keeps
 * the whole sequence for re-encoding. Because the [0] authenticated attributes may or may not come
 * before the digest-encryption algorithm, the digest is found by type instead of by index.
 * getEncryptedDigest returns null when nothing matches.
 */
package encapsulation;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;

/**
 * GM/T 0010 SignerInfo ::= SEQUENCE { version, issuerAndSerialNumber, digestAlgorithm,
 * authenticatedAttributes [0] IMPLICIT OPTIONAL, digestEncryptionAlgorithm, encryptedDigest
 * OCTET STRING, unauthenticatedAttributes [1] IMPLICIT OPTIONAL }
 */
public class GMT0010_SignerInfo extends ASN1Object {

    private ASN1Sequence seq;
    private ASN1OctetString encryptedDigest;

    public static GMT0010_SignerInfo getInstance(Object obj) {
        if (obj instanceof GMT0010_SignerInfo) {
            return (GMT0010_SignerInfo) obj;
        }
        return obj == null ? null : new GMT0010_SignerInfo(ASN1Sequence.getInstance(obj));
    }

    private GMT0010_SignerInfo(ASN1Sequence seq) {
        this.seq = seq;
        // the encrypted digest is the only OCTET STRING after the digest algorithm
        for (int i = 3; i < seq.size(); i++) {
            ASN1Encodable o = seq.getObjectAt(i);
            // Tagged elements, which are the attribute sets, are skipped. If more than one
            // untagged OCTET STRING appeared, the last would replace the earlier ones.
            if (!(o instanceof ASN1TaggedObject) && o.toASN1Primitive() instanceof ASN1OctetString) {
                encryptedDigest = ASN1OctetString.getInstance(o);
            }
        }
    }

    public ASN1OctetString getEncryptedDigest() {
        return encryptedDigest;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Builds a new DER sequence from the stored elements, so the output is DER-encoded even
        // when the input was BER.
        return new DERSequence(seq.toArray());
    }
}
