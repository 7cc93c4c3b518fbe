/*
 * Builds one update step of a multi-part encryption as a DER sequence of key ID, plaintext and
 * optional IV, none of them tagged. Key ID and IV come either from the init response or straight
 * from the caller.
 */
package protocol.encryption.request;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import protocol.encryption.response.MultiEncryptDataInitResp;

/**
 *    MULTI_ENC_DATA_UPDATE_REQ ::= SEQUENCE  {
 *    		symKeyID			INTEGER (  0 ...  MAX ),
 *    		plaintext			OCTET STRING,
 *    		iv					OCTET STRING	OPTIONAL,
 *    }
 */
public class MultiEncryptDataUpdateReq extends ASN1Object {

    private ASN1Integer symKeyID;

    private ASN1OctetString plaintext;

    private ASN1OctetString iv;

    public MultiEncryptDataUpdateReq(MultiEncryptDataInitResp dataInitResp, byte[] plaintext) {

        // Key ID and IV are taken from the init response so each update refers to the key and IV
        // that response issued.
        symKeyID = dataInitResp.getSymKeyID();
        iv = dataInitResp.getIv();

        this.plaintext = new DEROctetString(plaintext);
    }

    public MultiEncryptDataUpdateReq(long symKeyID, byte[] plaintext, ASN1OctetString iv) {

        this.symKeyID = new ASN1Integer(symKeyID);
        this.plaintext = new DEROctetString(plaintext);
        this.iv = iv;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector vector = new ASN1EncodableVector();

        vector.add(symKeyID);
        vector.add(plaintext);

        // Unlike the final request, the IV is added untagged, so a receiver detects it only by the
        // sequence having a third element; a null or zero-length IV is dropped and a notice
        // printed.
        if (null != iv && iv.getOctets().length > 0) {

            vector.add(iv);
        } else {
            System.out.println("no wrapper iv field");
        }

        return new DERSequence(vector);
    }
}
