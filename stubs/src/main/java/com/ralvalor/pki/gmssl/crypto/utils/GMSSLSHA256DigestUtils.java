package com.ralvalor.pki.gmssl.crypto.utils;

import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * Stand-in for the maker's gmssl digest utility, which can't be had here: the SHA256 digest by
 * BouncyCastle.
 */
public class GMSSLSHA256DigestUtils {

    public static byte[] digest(byte[] data) {
        SHA256Digest digest = new SHA256Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
