/*
 * Holds the ciphertext, symmetric key and IV, each as an ASN1OctetString, that encryptDataSingle
 * takes from a successful single-packet encryption response and returns to its caller.
 */
package com.ralvalor.svs.encryptdata;

import org.bouncycastle.asn1.ASN1OctetString;

public class EncryptDataDto {
    private ASN1OctetString cipherText;
    private  ASN1OctetString symKey;
    private ASN1OctetString iv;
    public ASN1OctetString getCipherText() {
        return cipherText;
    }

    public void setCipherText(ASN1OctetString cipherText) {
        this.cipherText = cipherText;
    }

    public ASN1OctetString getSymKey() {
        return symKey;
    }

    public void setSymKey(ASN1OctetString symKey) {
        this.symKey = symKey;
    }

    public ASN1OctetString getIv() {
        return iv;
    }

    public void setIv(ASN1OctetString iv) {
        this.iv = iv;
    }
}
