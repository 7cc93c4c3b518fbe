/*
 * Parses a response sequence into version, response type, an undecoded body and response time, and
 * re-encodes those four fields in the same order as a DER sequence. The body is kept as a generic
 * ASN.1 object, so callers read getRespType to choose how to decode getResponseBody.
 */
package protocol;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * SVS_RESPONSE ::= SEQUENCE  {
 * version
 * INTEGER (  0 ...  MAX ),-- version 0
 * respType
 * INTEGER (  0 ...  MAX ),
 * responseBody
 * ANY,
 * -- SVS_ENC_CERT_RESP
 * -- SVS_VERIFY_CERT_RESP
 * -- SVS_ENC_DATA_RESP
 * -- SVS_ENC_DATA_UPDATE_RESP
 * -- SVS_DEC_DATA_RESP
 * -- SVS_DEC_DATA_UPDATE_RESP
 * respTime
 * GeneralizedTime,
 * }
 */
public class SvsResponse extends ASN1Object {

    private ASN1Integer version;
    private ASN1Integer respType;

    private ASN1Object responseBody;

    private ASN1GeneralizedTime generalizedTime;


    /**
     * Expects at least four elements in fixed positions 0 to 3; getObjectAt throws on a shorter
     * sequence, and getInstance throws when an element is not an INTEGER or GeneralizedTime as
     * required.
     */
    public SvsResponse(ASN1Sequence sequence) {
        this.version = ASN1Integer.getInstance(sequence.getObjectAt(0));
        this.respType = ASN1Integer.getInstance(sequence.getObjectAt(1));
        // The body is only cast, not parsed, so it keeps whatever form the decoder produced; any
        // elements past index 3 are ignored and not re-encoded.
        this.responseBody = (ASN1Object) sequence.getObjectAt(2);
        this.generalizedTime = ASN1GeneralizedTime.getInstance(sequence.getObjectAt(3));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(version);
        vector.add(respType);
        vector.add(responseBody);
        vector.add(generalizedTime);

        return new DERSequence(vector);
    }

    public ASN1Integer getVersion() {
        return version;
    }

    public ASN1Integer getRespType() {
        return respType;
    }

    public ASN1Object getResponseBody() {
        return responseBody;
    }

    public ASN1GeneralizedTime getGeneralizedTime() {
        return generalizedTime;
    }
}
