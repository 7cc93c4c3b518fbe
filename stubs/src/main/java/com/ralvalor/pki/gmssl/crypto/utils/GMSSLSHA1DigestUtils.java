package com.ralvalor.pki.gmssl.crypto.utils;

import org.bouncycastle.crypto.digests.SHA1Digest;

/**
 * Stand-in for the maker's gmssl digest utility, which can't be had here: the SHA1 digest by
 * BouncyCastle.
 */
public class GMSSLSHA1DigestUtils {

    public static byte[] digest(byte[] data) {
        SHA1Digest digest = new SHA1Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
