/*
 * Decodes a session reply into a result code and, in the SEQUENCE form, an application context,
 * then encodes it back as an untagged DER SEQUENCE. GMT0029_RelateAppContext parses the context
 * from the second element. The context stays null when the reply is a bare INTEGER.
 */
package protocol.session;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

import protocol.AbsApiResponse;
import protocol.response.GMT0029_RelateAppContext;

public class SessionResp extends AbsApiResponse {
    private ASN1Integer respValue;
    private GMT0029_RelateAppContext appContext;


    public SessionResp(ASN1Encodable instance) throws Exception {
        super();
        DERTaggedObject object = (DERTaggedObject) instance.toASN1Primitive();
        if (object.getObject() instanceof ASN1Integer) {
            this.respValue = ASN1Integer.getInstance(object.getObjectParser(0, true));
        } else {
            ASN1Sequence sequence = (ASN1Sequence) object.getObject();
            this.respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));
            // With a one-element SEQUENCE, getObjectAt throws. A second element that is not a
            // SEQUENCE fails on the cast.
            appContext = new GMT0029_RelateAppContext((ASN1Sequence) sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();

        vector.add(respValue);
        // The context is round-tripped through its DER bytes to get a primitive. Any exception,
        // including NullPointerException when appContext is null, is printed, and the SEQUENCE is
        // returned holding only the code.
        try {
            vector.add(ASN1Primitive.fromByteArray(appContext.getEncoded()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new DERSequence(vector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public GMT0029_RelateAppContext getAppContext() {
        return appContext;
    }

    public void setAppContext(GMT0029_RelateAppContext appContext) {
        this.appContext = appContext;
    }
}
