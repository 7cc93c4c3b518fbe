/*
 * Decodes a server reply into a result code and optional data, and can re-encode them as a
 * SEQUENCE. The constructor reads only the third element. isSuccess treats a code of 0 as success.
 */
package protocol.timestamp;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class ParseTimeStampResp extends ASN1Object {

    private ASN1Integer respValue;
    private ASN1OctetString data;

    public ParseTimeStampResp(ASN1Sequence sequence) {
        // The sequence needs at least three elements, and the third must be a DER tagged object,
        // or this access or the cast below throws.
        ASN1Encodable asn1Encodable = sequence.getObjectAt(2);
        DERTaggedObject derTaggedObject = (DERTaggedObject) asn1Encodable.toASN1Primitive();
        // A bare INTEGER inside the tag carries only a result code, so data stays null.
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            try {
                respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
            } catch (IOException e) {
                // Returning here leaves respValue null, so isSuccess would then throw.
                return;
            }
        } else {
            // Otherwise the tag wraps a SEQUENCE of the code followed by an OCTET STRING of data.
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();
            respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            data = DEROctetString.getInstance(asn1Sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(respValue);
        // Leaving out null data gives a one-element sequence.
        if (data != null) {
            vector.add(data);
        }
        return new DERSequence(vector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public ASN1OctetString getData() {
        return data;
    }

    public void setData(ASN1OctetString data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
