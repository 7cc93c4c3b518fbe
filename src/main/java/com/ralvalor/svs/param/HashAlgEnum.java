/*
 * Names the hash algorithms by fixed integer codes, each stored by the constructor and read back
 * through getValue.
 */
package com.ralvalor.svs.param;

/**
 * HASH 算法
 */
public enum HashAlgEnum {
    SGD_SM3(0X00000001), // SM3
    SGD_SHA1(0X00000002),
    SGD_SHA256(0X00000004),
    SGD_SHA224(0X00000008),
    SGD_SHA384(0X0000000B),
    SGD_SHA512(0X0000000C),
    SGD_MD5(0X0000000E),
	
    ;
    private int value;

    HashAlgEnum(int value) {
    	
        this.value = value;
    }
    
	public int getValue() {
		return value;
	}
}
