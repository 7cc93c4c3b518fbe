/*
 * Pairs digest-and-signature combinations with numeric identifiers, which getAlgId exposes to
 * callers.
 */
package com.ralvalor.svs.alg;

public enum SignAlg {
    SM3_RSA(0x10001),
    SHA1_RSA(0x10002),
    SHA256_RSA(0x10004),
    SM3_SM2(0x20101);


    long algId;
    SignAlg(long algId){
        this.algId=algId;
    }

    public long getAlgId(){
        return algId;
    }

}
