/*
 * Wraps a two-element ASN.1 sequence of UTC times as a validity window. getInstance turns its
 * input into the object, the private constructor pulls out both times, and toString renders them
 * as a JSON-like string.
 */
package common;

import java.text.ParseException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1UTCTime;

public class DateObject extends ASN1Object {

    ASN1UTCTime notBeforeTime;
    ASN1UTCTime notAfterTime;
    /**
     * 这是自定义对象生成主要方法
     * @param obj
     * @return
     */
    public static DateObject getInstance(Object obj) {
        if (obj instanceof DateObject) {
            return (DateObject)obj;
        }
        // Any other non-null value goes through ASN1Sequence.getInstance, so input that is not a
        // sequence is rejected there; null yields null.
        return obj != null ?new DateObject(ASN1Sequence.getInstance(obj)) : null;
    }

    private DateObject(ASN1Sequence seq) {
        // Element 0 is taken as the start and element 1 as the end; elements after index 1 are
        // ignored.
        this.notBeforeTime = ASN1UTCTime.getInstance(seq.getObjectAt(0));
        this.notAfterTime = ASN1UTCTime.getInstance(seq.getObjectAt(1));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        return null;
    }

    @Override
    public String toString() {
        try {
            return
                    "{\"notBeforeTime\" : \"" + this.notBeforeTime.getDate() + "\""
                            + ", \"notAfterTime\" : \"" + this.notAfterTime.getDate() + "\""
                            + '}';
        } catch (ParseException e) {
            // A time that cannot be turned into a Date makes the whole string null, not a partial
            // one.
            return null;
        }
    }

}
