/*
 * Packs a parse request, an integer type plus a time-stamp response given as a string, into a
 * two-element DER SEQUENCE.
 */
package protocol.timestamp;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class ParseTimeStampReq extends ASN1Object {

    private ASN1Integer type;
    private ASN1OctetString tsResp;

    public ParseTimeStampReq(int type, String timeStampResponse) {
        this.type = new ASN1Integer(type);
        // getBytes() uses the JVM's default charset, unlike the UTF-8 conversion in
        // CreateTimeStampRespReq, so the octets for non-ASCII text depend on that default.
        this.tsResp = new DEROctetString(timeStampResponse.getBytes());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(type);
        vector.add(tsResp);
        return new DERSequence(vector);
    }

    public ASN1Integer getType() {
        return type;
    }

    public void setType(ASN1Integer type) {
        this.type = type;
    }

    public ASN1OctetString getTsResp() {
        return tsResp;
    }

    public void setTsResp(ASN1OctetString tsResp) {
        this.tsResp = tsResp;
    }
}
