/*
 * Holds the inputs for a request asking the server to produce a time-stamp response, and encodes
 * them as one DER SEQUENCE. The constructor wraps the raw request bytes, algorithm, key index and
 * key value in ASN.1 types. toASN1Primitive writes them in a fixed order, so any reordering
 * changes the encoding.
 */
package protocol.timestamp;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class CreateTimeStampRespReq extends ASN1Object {

    private ASN1OctetString tsReq;
    private ASN1Integer signAlgo;
    private ASN1Integer keyIndex;
    private ASN1Integer keybits;
    private ASN1OctetString keyValue;

    public CreateTimeStampRespReq(byte[] tsReq, long signAlgo, int keyIndex, String keyValue) {
        this.tsReq = new DEROctetString(tsReq);
        this.signAlgo = new ASN1Integer(signAlgo);
        this.keyIndex = new ASN1Integer(keyIndex);
        // The key size is set to 256 whatever keyValue holds; only setKeybits changes it.
        this.keybits = new ASN1Integer(256);
        // The key value string goes out as its UTF-8 bytes, without any hex or Base64 decoding.
        this.keyValue = new DEROctetString(keyValue.getBytes(StandardCharsets.UTF_8));
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        // Elements are written as tsReq, signAlgo, keyIndex, keybits, keyValue, so keybits sits
        // between the index and the value.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(tsReq);
        vector.add(signAlgo);
        vector.add(keyIndex);
        vector.add(keybits);
        vector.add(keyValue);
        return new DERSequence(vector);
    }

    public ASN1OctetString getTsReq() {
        return tsReq;
    }

    public void setTsReq(ASN1OctetString tsReq) {
        this.tsReq = tsReq;
    }

    public ASN1Integer getSignAlgo() {
        return signAlgo;
    }

    public void setSignAlgo(ASN1Integer signAlgo) {
        this.signAlgo = signAlgo;
    }

    public ASN1Integer getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(ASN1Integer keyIndex) {
        this.keyIndex = keyIndex;
    }

    public ASN1OctetString getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(ASN1OctetString keyValue) {
        this.keyValue = keyValue;
    }

    public ASN1Integer getKeybits() {
        return keybits;
    }

    public void setKeybits(ASN1Integer keybits) {
        this.keybits = keybits;
    }
}
