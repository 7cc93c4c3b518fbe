package protocol;

import socket.TLV;

/**
 * A response as received: the bytes read and the TLV parsed from them.
 */
public class TLvDataBody {

    /**
     * The raw bytes are kept next to the parsed TLV so that both views stay available.
     */
    private byte[] data;
    private TLV tlv;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public TLV getTlv() {
        return tlv;
    }

    public void setTlv(TLV tlv) {
        this.tlv = tlv;
    }
}
