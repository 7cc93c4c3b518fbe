/*
 * Names the signature algorithm pairs by fixed integer codes, exposed through getValue.
 */
package com.ralvalor.svs.param;

/**
 * 签名算法
 */
public enum SignAlgEnum {
	SM3_RSA(0x00010001),
	SHA1_RSA(0x00010002),
	SHA256_RSA(0x00010004),
	SM3_SM2(0x00020201),
    ;

    private int value;

    SignAlgEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
