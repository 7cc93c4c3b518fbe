/*
 * Lists symmetric cipher algorithms, each with a fixed integer code and an ASN.1
 * AlgorithmIdentifier built from a dotted object identifier. Each constant overrides createOid
 * with its own identifier, and every identifier is built with null parameters.
 */
package com.ralvalor.svs.param;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * 对称加解密算法
 */
public enum SymmetricAlgEnum {

    /**
     * Each call to createOid builds a new AlgorithmIdentifier. The null parameters argument leaves
     * the parameters field absent rather than encoding an ASN.1 NULL.
     */
    SGD_SM1_ECB(0x00000101) {
    	@Override
    	AlgorithmIdentifier createOid() {
    		return new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.102.1"), null);
    	}
    },
    
    SGD_SM1_CBC(0x00000102) {
    	@Override
    	AlgorithmIdentifier createOid() {
    		return new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.102.2"), null);
    	}
    },
    
    SGD_SM1_CFB(0x00000104) {
    	@Override
    	AlgorithmIdentifier createOid() {
    		return new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.102.4"), null);
    	}
    },
    
    SGD_SM1_OFB(0x00000108) {
    	@Override
    	AlgorithmIdentifier createOid() {
    		return new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.102.3"), null);
    	}
    },
    
    SGD_SM4_ECB(0x00000401) {
    	@Override
    	AlgorithmIdentifier createOid() {
    		return new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104.1"), null);
    	}
    },
    
    SGD_SM4_CBC(0x00000402) {
    	@Override
    	AlgorithmIdentifier createOid() {
    		return new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104.2"), null);
    	}
    },
    
    SGD_SM4_CFB(0x00000404) {
    	@Override
    	AlgorithmIdentifier createOid() {
    		return new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104.4"), null);
    	}
    },
    
    SGD_SM4_OFB(0x00000408) {
    	@Override
    	AlgorithmIdentifier createOid() {
    		return new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104.3"), null);
    	}
    },

    SGD_AES_ECB(0x00001101) {
    	@Override
    	AlgorithmIdentifier createOid() {
    		// The NIST arc for AES-128 in ECB mode, naming key size and mode like the per-mode
    		// identifiers used for SM1 and SM4.
    		return new AlgorithmIdentifier(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.1"), null);
    	}
    };

    private int value;

    SymmetricAlgEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * This method is abstract and package-private, so every constant must supply its own
     * identifier, and only code in this package can call it.
     */
    abstract AlgorithmIdentifier createOid();
}
