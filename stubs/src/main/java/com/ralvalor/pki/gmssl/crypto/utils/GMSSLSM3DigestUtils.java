package com.ralvalor.pki.gmssl.crypto.utils;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * Stand-in for the maker's gmssl digest utility, which can't be had here: the SM3 digest by
 * BouncyCastle.
 */
public class GMSSLSM3DigestUtils {

    public static byte[] digest(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
