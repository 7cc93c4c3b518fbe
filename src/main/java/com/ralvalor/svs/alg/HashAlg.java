/*
 * Lists digest algorithms, each carrying a numeric identifier in algId.
 */
package com.ralvalor.svs.alg;

public enum  HashAlg {
    SM3(0x1),
    SHA1(0x2),
    SHA256(0x4),
    SHA224(0x8),
    SHA384(0xb),
    SHA512(0xc),
    MD5(0xe);

    long algId;
    private HashAlg(long algId) {
        this.algId = algId;
    }

}
