/*
 * Holds one tag-length-value with no setters: the tag as hex text, the declared length, and the
 * value bytes kept as the very array passed in.
 */
package socket;

/**
 * One DER tag-length-value.
 */
public class TLV {

    private String tag;
    private int length;
    private byte[] value;

    public TLV(String tag, int length, byte[] value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public int getLength() {
        return length;
    }

    public byte[] getValue() {
        return value;
    }
}
