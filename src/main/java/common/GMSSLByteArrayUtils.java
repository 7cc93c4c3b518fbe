/*
 * Converts between byte arrays and hex or Base64 text, between strings and two-digit hex, and
 * between BigIntegers and fixed-width unsigned arrays, and reshapes arrays to a set length. Head
 * methods pad or cut at the front, keeping the last bytes, and Foot methods work at the back,
 * keeping the first bytes. The transform methods choose padding or cutting by comparing the length
 * to the target. All methods are static and keep no state.
 */
package common;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class GMSSLByteArrayUtils {
	
    public static byte[] hexDecode(String data) {
		return Hex.decode(data);
	}
    
    public static String hexEncode(byte[] data) {
		return Hex.toHexString(data);
	}

    public static String hexEncode(BigInteger data){
        // Left-pads the value to 32 unsigned bytes first, so the text is 64 hex characters; e.g.
        // 255 gives 62 zeros then ff.
        return hexEncode(GMSSLByteArrayUtils.asUnsignedByteArray32(data));

    }

    public static byte[] base64Decode(String data) {
    	return Base64.decode(data);
	}
	
    public static String base64Encode(byte[] data) {
    	return Base64.toBase64String(data);
	}
    
    /**
     * ascii码转本字符串输出
     * @param value
     * @return
     */
    public static String asciiToHex(String value)
    {
        char[] chars = value.toCharArray();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < chars.length; i++)
        {
         // Two digits per character, zero-padded, so hexToASCII reads each character back. A
         // character above 0xFF has no two-digit form, so it is refused.
         if (chars[i] > 0xFF) throw new IllegalArgumentException("character above 0xFF at " + i);
         hex.append(String.format("%02x", (int)chars[i]));
        }
        return (hex.toString());
    }
    
    /**
     * 本字符串转ascii码
     * @param value
     * @return
     */
    public static String hexToASCII(String value)
    {
        StringBuilder sbu = new StringBuilder();
        String str = "";
        // Reads two characters per step, and each pair becomes one char from 0 to 255, e.g. 4142
        // gives AB. An odd-length input makes the last substring run past the end and throw.
        for(int i=0;i<value.length();i=i+2)
        {
            str = value.substring(i, i + 2);
            sbu.append((char)(Integer.parseInt(str, 16)));
        }
       return sbu.toString();
    }
    
    /**
     * 判断byte数组是否相等（也接受逆序相等）
     * @param bs1
     * @param bs2
     * @return
     */
    public static boolean isEqual(byte[] bs1,byte[] bs2) {
    	// Null arrays throw here, and arrays of unequal length are never equal, whatever their
    	// content.
    	if(bs1.length != bs2.length) return false;
    	boolean sameOrder = true;
    	boolean reversedOrder = true;
    	for(int i = 0;i < bs1.length;i++) {
    		if(bs1[i] != bs2[i])  sameOrder = false;
    	}
    	// The reversed pass runs only when the in-order pass failed, so {1,2,3} and {3,2,1}
    	// compare equal.
    	if(sameOrder == false) {
    		for(int i = 0;i < bs1.length;i++) {
        		if(bs1[i] != bs2[bs1.length - 1 - i])  reversedOrder = false;
        	}
    	}
    	return sameOrder || reversedOrder;
	}
    
    /**
     * 转换成32位的byte数组 前面补0
     * @param bs
     * @return
     */
    public static byte[] transformByteArrayTo32InHead(byte[] bs) {
    	return transformByteArrayInHead(bs, 32);
    }
    
    /**
     * 转换成len位的byte数组 前面补0
     * @param bs
     * @return
     */
    public static byte[] transformByteArrayInHead(byte[] bs,int len) {
    	// Longer input keeps its last len bytes whatever their value, e.g. a 33-byte array loses
    	// its first byte. Shorter input is left-padded, and an equal-length input is returned as
    	// the same array.
    	if(bs.length > len) {
    		return filterByteArrayZeroInHead(bs, len);
    	} else if(bs.length < len) {
    		return fillByteArrayWithZeroInHead(bs, len);
    	}
    	return bs;
    }
    /**
     * 转换成32位的byte数组 后面补0
     * @param bs
     * @return
     */
    public static byte[] transformByteArrayTo32InFoot(byte[] bs) {
    	return transformByteArrayToInFoot(bs, 32);
    }
    
    public static byte[] transformByteArrayToInFoot(byte[] bs,int len) {
    	// Mirror of the head version: longer input keeps its first len bytes, and shorter input
    	// gets zeros appended.
    	if(bs.length > len) {
    		return filterByteArrayZeroInFoot(bs, len);
    	} else if(bs.length < len) {
    		return fillByteArrayWithZeroInFoot(bs, len);
    	}
    	return bs;
    }
    
	/**
	 * 在byte数组后面填充0x00
	 * @param need_fill
	 * @return
	 */
	public static byte[] fillByteArrayWithZeroInFoot(byte[] need_fill) {
		return fillByteArrayWithZeroInFoot(need_fill,64);
	}

	/**
	 * 在byte数组后面填充0x00到指定长度
	 * @param need_fill
	 * @return
	 */
	public static byte[] fillByteArrayWithZeroInFoot(byte[] need_fill, int length) {
		byte[] result = new byte[length];
		Arrays.fill(result, (byte) 0x00);
		// Copies to the front of the zeroed array; input longer than length makes the copy throw.
		System.arraycopy(need_fill,0,result,0,need_fill.length);
		return  result;
	}
	
	/**
	 * 截去byte数组后部多余部分
	 * 默认转换成32位的数组
	 * @param need_filter
	 * @return
	 */
	public static byte[] filterByteArrayZeroInFoot(byte[] need_filter) {
		return filterByteArrayZeroInFoot(need_filter, 32);
	}
	
	/**
	 * 截去byte数组后部多余部分，保留前length个字节
	 * @param need_filter
	 * @return
	 */
	public static byte[] filterByteArrayZeroInFoot(byte[] need_filter, int length) {
		// Shorter input is returned unpadded as the same array, so the result can be shorter than
		// length.
		if(need_filter.length < length)
			return need_filter;
		byte[] result = new byte[length];
		System.arraycopy(need_filter, 0, result, 0, length);
		return  result;
	}
    
	/**
	 * 在byte数组前面填充0x00
	 * @param need_fill
	 * @return
	 */
	public static byte[] fillByteArrayWithZeroInHead(byte[] need_fill) {
		return fillByteArrayWithZeroInHead(need_fill,64);
	}

	/**
	 * 在byte数组前面填充0x00到指定长度
	 * @param need_fill
	 * @return
	 */
	public static byte[] fillByteArrayWithZeroInHead(byte[] need_fill, int length) {
		byte[] result = new byte[length];
		Arrays.fill(result, (byte) 0x00);
		// The offset puts the data at the end, e.g. 30 bytes copied into 32 start at index 2.
		// Input longer than length gives a negative offset, and the copy throws.
		System.arraycopy(need_fill,0,result,length-need_fill.length,need_fill.length);
		return  result;
	}
	
	/**
	 * 截去byte数组前部多余部分
	 * 默认转换成32位的数组
	 * @param need_filter
	 * @return
	 */
	public static byte[] filterByteArrayZeroInHead(byte[] need_filter) {
		return filterByteArrayZeroInHead(need_filter, 32);
	}
	
	/**
	 * 截去byte数组前部多余部分，保留后length个字节
	 * @param need_filter
	 * @return
	 */
	public static byte[] filterByteArrayZeroInHead(byte[] need_filter, int length) {
		if(need_filter.length < length)
			return need_filter;
		byte[] result = new byte[length];
		// Starts length bytes from the end, e.g. 33 bytes cut to 32 start at index 1.
		System.arraycopy(need_filter, need_filter.length - length, result, 0, length);
		return  result;
	}
	
	/**
	 * 转化为无符号的32位byte数组（补齐）
	 * @param value
	 * @return
	 */
	public static byte[] asUnsignedByteArray32(BigInteger value) {
		return BigIntegers.asUnsignedByteArray(32, value);
	}
	
	/**
	 * 转化为无符号byte数组（补齐）
	 * @param value
	 * @return
	 */
	public static byte[] asUnsignedByteArray(BigInteger value,int length) {
		return BigIntegers.asUnsignedByteArray(length, value);
	}
    
	/**
	 * 截取一定长度的byte数组（前）
	 * @param need_sub
	 * @param length
	 * @return
	 */
	public static byte[] subByteArray(byte[] need_sub,int length) {
		// Throws if length exceeds the source length, since the copy would read past its end.
		byte[] return_subByte = new byte[length];
		System.arraycopy(need_sub, 0, return_subByte, 0, length);
		return return_subByte;
	}
	
	/**
	 * 将两个字节数组合并成一个新的字节数组
	 * @param b1
	 * @param b2
	 * @return
	 */
	public static byte[] mergeByteArray(byte[] b1, byte[] b2) {
		// The result holds all of b1 then all of b2; neither input is changed.
		byte[] return_merge = new byte[b1.length + b2.length];
		System.arraycopy(b1, 0, return_merge, 0, b1.length);
		System.arraycopy(b2, 0, return_merge, b1.length, b2.length);
		return return_merge;
	}
}
