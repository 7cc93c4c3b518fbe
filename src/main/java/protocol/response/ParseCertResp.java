/*
 * Decodes a certificate parsing response: a tagged object holding either a bare result code or a
 * sequence of the code and an octet string of data. toASN1Primitive turns it back into an untagged
 * sequence.
 */
package protocol.response;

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

public class ParseCertResp extends ASN1Object {
    private ASN1Integer respValue;
    private ASN1OctetString data;

    public ParseCertResp(ASN1Encodable instance) throws Exception {
        // The primitive must be a DERTaggedObject; other forms throw ClassCastException, and the
        // tag number is not checked.
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derTaggedObject.getObject() instanceof ASN1Integer) { //返回整数类型
            // This integer-only branch leaves data null.
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0x00, true));
        } else {
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            // Element 1 must be an octet string, and its bytes are kept as received without
            // further interpretation.
            this.data = DEROctetString.getInstance(asn1Sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(respValue);
        // data is null when only a code was received, and the code is then encoded alone.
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
}
