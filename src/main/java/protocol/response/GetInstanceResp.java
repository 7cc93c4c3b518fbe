/*
 * Decodes the response that returns an application context. The tagged object holds either a bare
 * result code or a sequence of the code and a context sequence, which GMT0029_RelateAppContext
 * parses. toASN1Primitive rebuilds an untagged sequence of the code and the re-encoded context.
 */
package protocol.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class GetInstanceResp extends ASN1Object {
    private ASN1Integer respValue;
    private GMT0029_RelateAppContext appContext;

    public GetInstanceResp(ASN1Encodable asn1Encodable) throws Exception {
        DERTaggedObject derTaggedObject = (DERTaggedObject) asn1Encodable.toASN1Primitive();
        if (derTaggedObject.getObject() instanceof ASN1Integer) { //返回整数类型
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0x00, true));
        } else {
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            // Element 1 must be a sequence, and any parse failure in the context propagates out of
            // this constructor.
            this.appContext = new GMT0029_RelateAppContext((ASN1Sequence) asn1Sequence.getObjectAt(1));
        }

    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.respValue);
        try {
            // getEncoded runs the context's own toASN1Primitive. If appContext is null, as after a
            // code-only response, or encoding fails, the exception is printed and the sequence
            // holds only the code.
            vector.add(ASN1Primitive.fromByteArray(this.appContext.getEncoded()));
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
