/*
 * Lists symmetric cipher and mode combinations, each paired with the numeric algorithm identifier
 * it keeps in encAlgId.
 */
package com.ralvalor.svs.alg;

public enum  EncAlg {

    /**
     * SM1 算法
     */
    SM1_ECB(0x101),
    SM1_CBC(0x102),
    SM1_CFB(0x104),
    SM1_OFB(0x108),

    /**
     * SM4 算法
     */
    SM4_ECB(0x401),
    SM4_CBC(0x402),
    SM4_CFB(0x404),
    SM4_OFB(0x408),

    /**
     * AES
     */
    AES_ECB(0x1101);

    long encAlgId;
    private EncAlg(long encAlgId){
        this.encAlgId = encAlgId;
    }
}
