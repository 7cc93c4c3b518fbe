package socket;

import java.util.Arrays;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;

/**
 * Splits DER data, given as hex, into its top-level tag-length-values.
 */
public class TLVTools {

    /**
     * Adds each complete top-level TLV of the hex data to the list and returns it; an incomplete
     * one at the end is left out.
     */
    public static List<TLV> unpack(List<TLV> list, String hex) {
        byte[] data = Hex.decode(hex);
        int pos = 0;
        while (pos < data.length) {
            int start = pos;
            // When the low five bits are all set, the tag spans several bytes. Bytes with the high
            // bit set continue it and the first without ends it, so 9f 1f is a two-byte tag.
            if ((data[pos++] & 0x1F) == 0x1F) {
                while (pos < data.length && (data[pos] & 0x80) != 0) {
                    pos++;
                }
                pos++;
            }
            if (pos >= data.length) {
                break;
            }
            String tag = bytesToHex(Arrays.copyOfRange(data, start, pos));
            // A byte of 0x7F or less is the length itself, while 0x81 to 0x84 count the length
            // bytes that follow. For example, 82 01 00 gives 256.
            long length = data[pos++] & 0xFF;
            if (length > 0x80) {
                int count = (int) (length & 0x7F);
                // More than four length bytes stops parsing. The long accumulator cannot overflow
                // before the bounds check.
                if (count > 4 || pos + count > data.length) {
                    break;
                }
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (data[pos++] & 0xFF);
                }
            }
            // A length of 0x80, or one that runs past the data, stops parsing.
            if (length == 0x80 || pos + length > data.length) {
                break;
            }
            list.add(new TLV(tag, (int) length, Arrays.copyOfRange(data, pos, pos + (int) length)));
            pos += (int) length;
        }
        return list;
    }

    public static String bytesToHex(byte[] bytes) {
        return Hex.toHexString(bytes);
    }
}
