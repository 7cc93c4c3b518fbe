/*
 * Client-side facade over a remote signing and verification server. It offers SOF_-prefixed calls
 * for certificates, random bytes, signing and verifying data, files, messages and XML, enveloped
 * encryption, time stamps and hashing. Most public methods first check their arguments and the
 * settings in the shared SofInstance field. They then either hand the work to helper classes or
 * build an SvsRequest, send it through SocketFactory and read the method-specific response from
 * element 2 of the returned sequence. Failures return null, false or -6 and record an error code
 * in the SofInstance, which SOF_getLastError reads back. Signing and verifying calls need a
 * supported sign method stored in the instance, and decryption calls a supported encrypt method,
 * so those values must be set beforehand.
 */
package com.ralvalor.svs;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.XmlUtil;

import com.ralvalor.svs.encryptdata.EncryptDataApi;
import com.ralvalor.svs.encryptdata.EncryptDataDto;
import com.ralvalor.svs.hash.HashApi;
import com.ralvalor.svs.timestamp.TimeStampApi;

import common.ApiMethodId;
import common.ConvertPublicKeyFrombyte;
import common.DateObject;
import common.ReadJsonConfig;
import common.SofInstance;
import common.SvsOidEnum;

import encapsulation.GMT0010_SignedData;
import encapsulation.GMT0010_SignerInfo;

import execption.SOR_ParameterNotSupportException;
import execption.errorCode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import protocol.SvsRequest;
import protocol.hash.response.HashFinalResp;
import protocol.random.GenRandomReq;
import protocol.random.GenRandomResp;
import protocol.request.ParseCertReq;
import protocol.request.ValidateCertReq;
import protocol.request.VerifySignedMessageReq;
import protocol.response.CreateTimeStampRespResp;
import protocol.response.ParseCertResp;
import protocol.response.ValidateCertResp;
import protocol.response.VerifySignedMessageResp;
import protocol.timestamp.CreateTimeStampReq;

import socket.SocketFactory;
import socket.TLV;
import socket.TLVTools;

import sun.security.pkcs11.wrapper.Functions;

import utils.Asn1Util;
import utils.Base64Utils;
import utils.EncryptDecryptUtils;
import utils.SignedVerifyUtils;
import utils.XMLSignedVerifyUtils;

/**
 * Only SOF_SignMessage and SOF_verifySignedMessage are synchronized. Every method reads and writes
 * the same sof object, including its error code, so concurrent callers of the other methods share
 * that state without any guard.
 */
public class SvsSofInstance {

    /**
     * Shared configuration and status for every call: application name, sign and encrypt method,
     * server certificates, OCSP flag, verify level, XML type, session and the last error code. It
     * is public and mutable, so callers can configure it directly; the SOF_ setters here cover
     * only the two algorithm choices.
     */
    public SofInstance sof = new SofInstance();

    /**
     * Helper for the plain, multi-part, streaming (init/update/final) and detached sign and verify
     * paths, held once per facade instance.
     */
    private SignedVerifyUtils signedVerifyUtils = new SignedVerifyUtils();

    /**
     * Used only by the XML verify and parse calls; XML signing goes through the static
     * XMLSignedVerifyUtils methods instead.
     */
    private XMLSignedVerifyUtils xmlSignedVerifyUtils = new XMLSignedVerifyUtils();

    static {
        try {
            // Registers the Bouncy Castle provider once, when the class loads, so later JCA
            // lookups by provider name can find it. If a provider of that name is already
            // installed, addProvider returns -1 and nothing changes. Any exception is only printed
            // and class loading continues.
            Security.addProvider(new BouncyCastleProvider());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //check for initialize
    private boolean checkForInitialize(String funcName) {

        // Both a session and a key value must be present; either one null or empty records
        // SOR_NotInitializeErr and reports not initialized. funcName plays no part in the check.
        if (this.sof.getxSession() == null || "".equals(this.sof.getxSession())) {
            sof.setErrCode(errorCode.SOR_NotInitializeErr);
            return false;
        }
        if (this.sof.getKeyValue() == null || "".equals(this.sof.getKeyValue())) {
            sof.setErrCode(errorCode.SOR_NotInitializeErr);
            return false;
        }
        return true;
    }

    //judge the input value is not empty
    private boolean judgeInputNotEmpty(String str) {
        // Null and the empty string both count as empty; whitespace such as a single space counts
        // as present.
        if (str == null) {
            return false;
        }
        if ("".equals(str)) {
            return false;
        }
        if (str.length() == 0) {
            return false;
        }
        return true;
    }

    //judge the input is not empty
    private boolean judgeInputNotEmpty(byte[] bytes) {
        // Null or a zero-length array count as empty.
        if (bytes == null) {
            return false;
        }
        if ("".equals(bytes)) {
            return false;
        }
        if (bytes.length == 0) {
            return false;
        }
        return true;
    }

    //judge cert is not null
    private boolean judgeInputNotEmpty(X509Certificate cert) {
        // Only a null certificate counts as empty.
        if (cert == null) {
            return false;
        }
        if ("".equals(cert)) {
            return false;
        }
        return true;
    }

    //judge the length of input
    private boolean judgeInputLength(int len, int min, int max) {
        // Bounds are inclusive: judgeInputLength(4096, 1, 4096) is true, while 0 or 4097 is false.
        if (len < min) {
            return false;
        }
        if (len > max) {
            return false;
        }
        return true;
    }

    //judge the signMethod if support
    private boolean judgeSignMethod(long signMethod) {
        // Accepts exactly the four sign methods that SOF_setSignMethod allows; any other stored
        // value fails.
        if (signMethod == SvsOidEnum.SM3_RSA) {
            return true;
        }
        if (signMethod == SvsOidEnum.SHA1_RSA) {
            return true;
        }
        if (signMethod == SvsOidEnum.SHA256_RSA) {
            return true;
        }
        if (signMethod == SvsOidEnum.SM3_SM2) {
            return true;
        }
        return false;
    }

    //judge the encpryptMethod if support
    private boolean judgeEncMethod(long encMethod) {
        // Accepts the same three ECB cipher identifiers that SOF_setEncryptMethod allows.
        if (encMethod == SvsOidEnum.SGD_SM1_ECB) {
            return true;
        }
        if (encMethod == SvsOidEnum.SGD_SM4_ECB) {
            return true;
        }
        if (encMethod == SvsOidEnum.SGD_AES_ECB) {
            return true;
        }
        return false;
    }

    //judge the verify level if support
    private boolean judgeVerifylevel(int level) {
        // Accepted verify levels are -1, 0, 1 and 2. The value is only range-checked here; what
        // each level does is left to the helpers that read sof.
        if (level == 0) {
            return true;
        }
        if (level == 1) {
            return true;
        }
        if (level == 2) {
            return true;
        }
        if (level == -1) {
            return true;
        }
        return false;
    }

    private boolean judgeInfoType(int type) {

        // Info types 1, 2 and 3 select content, first certificate and first signature in
        // SOF_getInfoFromSignedMessage.
        if (type == 1) {
            return true;
        }
        if (type == 2) {
            return true;
        }
        if (type == 3) {
            return true;
        }
        return false;
    }

    //judge the base64
    private boolean judgeisBase64(String base64str) {
        // 正则表达式
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        // 编译正则表达式
        return Pattern.matches(base64Pattern, base64str);
    }


    //set the signMethod algorithm
    public void SOF_setSignMethod(long signMethod) throws Exception {
        // Any value outside the four supported identifiers records SOR_AlgoTypeErr and throws, so
        // the stored sign method stays unchanged.
        if (signMethod != SvsOidEnum.SM3_RSA && signMethod != SvsOidEnum.SHA1_RSA && signMethod != SvsOidEnum.SHA256_RSA && signMethod != SvsOidEnum.SM3_SM2) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            throw new SOR_ParameterNotSupportException("signMethod is error, only support SM3_RSA(65537)、SM3_SHA1(65538)、SM3_SHA256(65540)、SM3_SM2(131585)");
        }
        this.sof.setSignMethod(signMethod);
    }

    //get the signMethod algorithm
    public long SOF_getSignMethod() {
        // sof is public and may have been set directly, so the stored value is checked again here;
        // an unsupported value yields 0 together with SOR_AlgoTypeErr.
        long signMethod = this.sof.getSignMethod();
        if (signMethod == SvsOidEnum.SM3_RSA || signMethod == SvsOidEnum.SHA1_RSA || signMethod == SvsOidEnum.SHA256_RSA || signMethod == SvsOidEnum.SM3_SM2) {
            return signMethod;
        }
        this.sof.setErrCode(errorCode.SOR_AlgoTypeErr);
        return 0L;
    }

    //set the encryptMethod algorithm
    public void SOF_setEncryptMethod(long encryptMethod) throws Exception {
        // An unsupported cipher records SOR_AlgoTypeErr and throws before anything is stored.
        if (encryptMethod != SvsOidEnum.SGD_SM1_ECB && encryptMethod != SvsOidEnum.SGD_SM4_ECB && encryptMethod != SvsOidEnum.SGD_AES_ECB) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            throw new SOR_ParameterNotSupportException("encMethod is error");
        }
        this.sof.setEncMethod(encryptMethod);
    }

    //get the encMethod  algorithm
    public long SOF_getEncryptMethod() {
        // Returns 0 with SOR_AlgoTypeErr when the stored value is not one of the three supported
        // ciphers.
        long encryptMethod = this.sof.getEncMethod();

        if (encryptMethod == SvsOidEnum.SGD_SM1_ECB || encryptMethod == SvsOidEnum.SGD_SM4_ECB || encryptMethod == SvsOidEnum.SGD_AES_ECB) {
            return sof.getEncMethod();
        }
        sof.setErrCode(errorCode.SOR_AlgoTypeErr);
        return 0;
    }

    //get the sign certificate
    public String SOF_getServerCertificate() {
        // An application name marks a configured instance; without it no certificate is looked up
        // and SOR_APPNOTFOUND is recorded.
        if (!judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }
        try {
            // A null sign certificate throws at this call and is caught below, so that case
            // records SOR_ObjErr.
            byte[] cert = sof.getSignCert().getEncoded();
            if (!judgeInputNotEmpty(cert)) {
                sof.setErrCode(errorCode.SOR_CertNotFountErr);
                return null;
            }
            // Returns the DER encoding of the certificate as Base64, with no PEM header lines.
            return Base64Utils.encode(cert);
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_ObjErr);
            return null;
        }
    }


    //certUsage=1  get the encryt certificate
    //certUsage=2  get the sign certificate
    public String SOF_getServerCertificateByUsage(short certUsage) {

        //check local instance init value
        if (!judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }

        //check cert input parameters
        if (certUsage == 1) {

            // Usage 1 reads the encryption certificate and usage 2 the signing certificate; an
            // absent certificate gives SOR_CertNotFountErr.
            if (!judgeInputNotEmpty(sof.getEncCert())) {
                sof.setErrCode(errorCode.SOR_CertNotFountErr);
                return null;
            }
            try {
                return Base64Utils.encode(sof.getEncCert().getEncoded());
            } catch (Exception e) {
                sof.setErrCode(errorCode.SOR_ObjErr);
                return null;
            }

        } else if (certUsage == 2) {
            if (!judgeInputNotEmpty(sof.getSignCert())) {
                sof.setErrCode(errorCode.SOR_CertNotFountErr);
                return null;
            }
            try {
                return Base64Utils.encode(sof.getSignCert().getEncoded());
            } catch (Exception e) {
                sof.setErrCode(errorCode.SOR_ObjErr);
                return null;
            }
        } else {
            // Any other usage value, such as 0 or 3, is rejected with SOR_IndataErr.
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
    }

    //genrandom
    public String SOF_genRandom(short randomLen) {
        // randomLen must lie in 1..4096, so zero or a negative short such as -1 fails before any
        // request is sent.
        if (!judgeInputLength(randomLen, 1, 4096)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        try {
            GenRandomReq genRandomReq = new GenRandomReq(randomLen);
            SvsRequest svsRequest = new SvsRequest(ApiMethodId.GEN_RANDOM_REQ.value(), genRandomReq);
            // sendAndReceiveBody receives the instance and a function name, sends the encoded
            // request and returns the parsed body. A null body ends the call with null, and this
            // method sets no error code in that case.
            ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SOF_genRandom", svsRequest.getEncoded());
            if (sequence == null) {
                return null;
            }
            // Element 2 of the body holds the method-specific response; a non-zero respValue means
            // the server refused.
            GenRandomResp genRandomResp = new GenRandomResp(sequence.getObjectAt(2));
            // A non-zero respValue and missing data both map to SOR_GenRandErr.
            if (genRandomResp.getRespValue().getValue().intValue() != 0) {
                sof.setErrCode(errorCode.SOR_GenRandErr);
                return null;
            }
            if ((genRandomResp.getData() == null)) {
                sof.setErrCode(errorCode.SOR_GenRandErr);
                return null;
            }

            // The random bytes come back Base64-encoded, so a request for 16 bytes returns a
            // 24-character string.
            return Base64Utils.encode(genRandomResp.getData().getOctets());
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_ObjErr);
            return null;
        }
    }

    //get the attributets of the cert
    public String SOF_getCertInfo(String base64EncodeCert, int type) {

        //check the input parameters
        if (!judgeInputNotEmpty(base64EncodeCert)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        //cert input  is not base64
        if (!judgeisBase64(base64EncodeCert)) {
            // judgeisBase64 requires whole groups of four characters with padding only at the end.
            // "abcd" and "ab==" pass; "abc", an empty string, and text with spaces or line breaks
            // fail. Line-wrapped PEM bodies are therefore rejected.
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return null;
        }
        //type  int  out of range
        int[] types = {1, 2, 5, 6, 7, 8, 9, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 28, 33, 34, 35, 49, 50, 51, 52};
        // Only the listed type codes go on to the server; any other, for example 3 or 4, ends with
        // SOR_NotSupportYetErr.
        boolean flag = false;
        //check input type for support
        for (int i = 0; i < types.length; i++) {
            if (type == types[i]) {
                flag = true;
                if (type > 52) {
                    sof.setErrCode(errorCode.SOR_NotSupportYetErr);
                    return null;
                }
                break;
            }
        }

        //if yes
        if (flag == true) {
            try {
                // The certificate is sent decoded to DER, together with the requested field type.
                ParseCertReq parseCertReq = new ParseCertReq(type, Base64Utils.decode(base64EncodeCert));
                //封装svsrequsest
                SvsRequest svsRequest = new SvsRequest(ApiMethodId.PARSE_CERT.value(), parseCertReq);
                //发送给服务器并等待返回
                ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SOF_getCertInfo", svsRequest.getEncoded());
                if (sequence == null) {
                    return null;
                }
                ParseCertResp parseCertResp = new ParseCertResp(sequence.getObjectAt(2));
                // A non-zero server result is reported as an unsupported parameter.
                if (parseCertResp.getRespValue().getValue().intValue() != 0) {
                    sof.setErrCode(errorCode.SOR_PARAMETERNOTSUPPORTErr);
                    return null;
                }
                // A successful reply with no data is reported as a missing certificate.
                if (parseCertResp.getData() == null) {
                    sof.setErrCode(errorCode.SOR_CertNotFountErr);
                    return null;
                }
                // Each supported type decodes the returned octets differently. Listed types
                // without a case here, such as 17 or 49, set SOR_PARAMETERNOTSUPPORTErr and fall
                // through to the final return null.
                switch (type) {
                    case 1:
                        // The certificate stores the version minus one, so an encoded 0 is
                        // reported as "1", 1 as "2" and anything else as "3".
                        int certVersion = ASN1Integer.getInstance(parseCertResp.getData().getOctets()).getValue().intValue();
                        if (certVersion == 0) {
                            return String.valueOf(1);
                        }
                        if (certVersion == 1) {
                            return String.valueOf(2);
                        } else {
                            return String.valueOf(3);
                        }
                    case 2:
                        // The serial number is returned in decimal through ASN1Integer's string
                        // form.
                        return String.valueOf(ASN1Integer.getInstance(parseCertResp.getData().getOctets()));
                    case 5:
                    case 7:
                        // Types 5 and 7 both carry a distinguished name, rendered as X500Name's
                        // comma-separated RDN string.
                        return String.valueOf(X500Name.getInstance(parseCertResp.getData().getOctets()));
                    case 6:
                        // Type 6 decodes a time value through DateObject and returns its string
                        // form.
                        return DateObject.getInstance(parseCertResp.getData().getOctets()).toString();
                    case 8:
                        // Types 8 and 9 return the raw octets as a hexadecimal string.
                        return Functions.toHexString(parseCertResp.getData().getOctets());
                    case 9:
                        return Functions.toHexString(parseCertResp.getData().getOctets());
                    default:
                        sof.setErrCode(errorCode.SOR_PARAMETERNOTSUPPORTErr);
                        break;
                }
            } catch (Exception e) {
                // Any decoding or transport exception becomes SOR_ObjErr.
                sof.setErrCode(errorCode.SOR_ObjErr);
                return null;
            }
            //if no, set error info
        } else {
            sof.setErrCode(errorCode.SOR_NotSupportYetErr);
            return null;
        }

        return null;
    }

    //get attributes by certOid from  the cert
    public String SOF_getCertInfoByOid(String base64EncodeCert, String oid) {
        // Both the certificate and the OID string are required; either one missing gives
        // SOR_IndataErr.
        if (!(judgeInputNotEmpty(base64EncodeCert) && judgeInputNotEmpty(oid))) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        //cert input  is not base64
        if (!judgeisBase64(base64EncodeCert)) {
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return null;
        }
        //decode cert
        X509Certificate x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64Utils.decode(base64EncodeCert));
        //判断证书
        if (!judgeInputNotEmpty(x509Certificate)) {
            // A null from the certificate reader is reported as SOR_CERTENCODEErr.
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return null;
        }

        byte extensionValue[] = x509Certificate.getExtensionValue(oid);
        if (!judgeInputNotEmpty(extensionValue)) {
            sof.setErrCode(errorCode.SOR_NotSupportYetErr);
            return null;
        }
        // The outer OCTET STRING is kept, so the hex begins with its tag 04 and length bytes,
        // followed by the extension's own encoding.
        return Functions.toHexString(extensionValue);
    }


    public int SOF_validateCert(String base64EncodeCert) {

        //check the input parameters
        if (!judgeInputNotEmpty(base64EncodeCert)) {
            // -6 is this method's generic failure result; the other negative values name specific
            // certificate states.
            sof.setErrCode(errorCode.SOR_IndataErr);
            return -6;
        }
        //cert input  is not base64
        if (!judgeisBase64(base64EncodeCert)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return -6;
        }
        // Declared outside the try so the mapping below can read it; every exception path has
        // already returned by then.
        ValidateCertResp validateCertResp = null;
        try {
            //decode cert
            X509Certificate x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64Utils.decode(base64EncodeCert));
            if (x509Certificate == null) {
                sof.setErrCode(errorCode.SOR_CERTENCODEErr);
                return -6;
            }
            //export  Asn1Primitive
            ValidateCertReq validateCertReq = new ValidateCertReq(x509Certificate, sof.getOcsp());
            //封装svsrequsest
            SvsRequest svsRequest = new SvsRequest(ApiMethodId.VALIDATE_CERT.value(), validateCertReq);

            //发送给服务器并等待返回
            ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SOF_validateCert", svsRequest.getEncoded());
            // A null body returns -6, and this method records no new error code for it.
            if (sequence == null) {
                return -6;
            }
            validateCertResp = new ValidateCertResp(sequence.getObjectAt(2));
        } catch (CertificateException e) {
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return -6;
        } catch (NoSuchProviderException e) {
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return -6;
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_ObjErr);
            return -6;
        }
        // A non-zero respValue is mapped according to the OCSP flag. Without OCSP, the listed
        // server codes give -2 or -5 with SOR_CERTHASEXPIREDErr, -3 with SOR_CERTREVOKEDErr, -1
        // with SOR_CERTINVALIDErr, and other codes -6. With OCSP, only one listed code gives -3
        // and every other code gives -6.
        if (validateCertResp.getRespValue().getValue().intValue() != 0) {
            if (!sof.getOcsp()) {
                switch (validateCertResp.getRespValue().getValue().intValue()) {
                    case 0:
                        return 1;
                    case 67108873:
                        sof.setErrCode(errorCode.SOR_CERTHASEXPIREDErr);
                        return -2;
                    case 67108874:
                        sof.setErrCode(errorCode.SOR_CERTHASEXPIREDErr);
                        return -5;
                    case 67108875:
                        sof.setErrCode(errorCode.SOR_CERTREVOKEDErr);
                        return -3;
                    case 67108876:
                        sof.setErrCode(errorCode.SOR_CERTINVALIDErr);
                        return -1;
                    default:
                        sof.setErrCode(errorCode.SOR_VeryPolicyErr);
                        return -6;
                }
            } else {
                switch (validateCertResp.getRespValue().getValue().intValue()) {
                    case 67108871:
                        sof.setErrCode(errorCode.SOR_CERTREVOKEDErr);
                        return -3;
                    default:
                        sof.setErrCode(errorCode.SOR_VeryPolicyErr);
                        return -6;
                }
            }
        }

        // With OCSP enabled and a zero respValue, the certificate state decides: 0 returns 1, 1
        // returns -3 with SOR_CERTREVOKEDErr, and anything else returns -6.
        if (sof.getOcsp()) {
            switch (validateCertResp.getState().getValue().intValue()) {
                case 0:
                    return 1;
                case 1:
                    sof.setErrCode(errorCode.SOR_CERTREVOKEDErr);
                    return -3;
                default:
                    sof.setErrCode(errorCode.SOR_VeryPolicyErr);
                    return -6;
            }
        }
        // Without OCSP, a zero respValue alone means the certificate is accepted and 1 is
        // returned.
        return 1;
    }


    //singed data
    public String SOF_SignData(byte[] inData) {
        //check local instance
        if (!judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }
        //check signmethod
        if (!judgeSignMethod(sof.getSignMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;
        }
        //check  input data
        if (!judgeInputNotEmpty(inData)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }

        try {
            // Inputs over 4096 bytes take the multi-part path: 4096 bytes are signed through
            // signedData, while 4097 go through signedDataMulti.
            if (inData.length > 4096) {
                byte[] signature = signedVerifyUtils.signedDataMulti(sof, inData);
                // A null signature from the helper is returned as null without setting an error
                // code here.
                if (signature == null) {
                    return null;
                }
                return Base64Utils.encode(signature);
            } else {
                //sign
                byte[] signature = signedVerifyUtils.signedData(sof, inData);
                if (signature == null) {
                    return null;
                }
                return Base64Utils.encode(signature);
            }
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_ObjErr);
            return null;
        }
    }

    //verify signed data
    public boolean SOF_verifySignedData(String base64EncodeCert, String inData, String signature) {
        //check signmethod
        if (!judgeSignMethod(sof.getSignMethod())) {
            // The sign method is checked before any input, so an unsupported method is the
            // reported error even when the inputs are also bad.
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return false;
        }
        //check  input certificate
        if (!judgeInputNotEmpty(base64EncodeCert)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if (!judgeisBase64(base64EncodeCert)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }

        //check inData is null
        if (!judgeInputNotEmpty(inData)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        //check signature is null
        if (!judgeInputNotEmpty(signature)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if (!judgeisBase64(signature)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        //check verifiylevel if is right
        if (!judgeVerifylevel(sof.getVerifylevel())) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        try {
            //if more than 4096
            if (inData.length() > 4096) {
                if (!signedVerifyUtils.verifySignedDataMulti(sof, base64EncodeCert, inData, signature)) {
                    return false;
                }
            } else {
                //verify
                if (!signedVerifyUtils.verifySignedData(sof, base64EncodeCert, inData, signature)) {
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception from either verify helper becomes SOR_VERIFYSIGNDATAErr with false.
            sof.setErrCode(errorCode.SOR_VERIFYSIGNDATAErr);
            return false;
        }
        return true;
    }

    //sofsignFile
    public String SOF_signFile(String inFile) {
        // Prints the instance's string form to standard output on every call.
        System.out.println(sof);
        //check local instance init value
        if (!judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }
        //check iutput parameter
        if (!judgeInputNotEmpty(inFile)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        //check if file is exists
        File file = new File(inFile);
        // A missing file is rejected before any signing state is set up.
        if (!file.exists()) {
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return null;
        }
        //check signMethod if is support
        if (!judgeSignMethod(sof.getSignMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;
        }
        // hash is passed to every signedDataUpdate call and then to signedDataFinal, which links
        // the chunks to the final signature; 32 bytes is the size of an SM3 or SHA-256 digest.
        byte[] hash = new byte[32];
        // The same 4096-byte array is first passed to signedDataInit and then reused as the read
        // buffer for each chunk.
        byte[] inData = new byte[4096];
        int len = 0;//write length
        BufferedInputStream in = null;
        try {
            //singninit
            if (signedVerifyUtils.signedDataInit(sof, inData) != errorCode.SOR_OK) {
                return null;
            }
            in = new BufferedInputStream(new FileInputStream(inFile));
            // Each update receives only the number of bytes actually read; a 10000-byte file read
            // in full chunks gives updates of 4096, 4096 and 1808 bytes.
            while ((len = in.read(inData, 0, inData.length)) != -1) {
                //signupdate
                if (signedVerifyUtils.signedDataUpdate(sof, inData, len, hash) != errorCode.SOR_OK) {
                    sof.setErrCode(errorCode.SOR_SIGNDATAErr);
                    return null;
                }
                if (len < 0) {
                    break;
                }
            }
            // Closing here releases the file before the final step; the finally block's
            // IoUtil.close covers the early-return and exception paths.
            in.close();
            //singnfinal
            byte[] signature = signedVerifyUtils.signedDataFinal(sof, hash);
            // A null or empty final signature is reported as SOR_SIGNDATAErr.
            if (!judgeInputNotEmpty(signature)) {
                sof.setErrCode(errorCode.SOR_SIGNDATAErr);
                return null;
            }
            return Base64Utils.encode(signature);
        } catch (FileNotFoundException e1) {
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return null;
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_SIGNDATAErr);
            return null;
        } finally {
            IoUtil.close(in);
        }
    }

    //verifysignfile
    public boolean SOF_verifySignedFile(String base64EncodeCert, String inFile, String signature) {
        //judge the certificate
        if (!judgeInputNotEmpty(base64EncodeCert)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if (!judgeisBase64(base64EncodeCert)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        File file = new File(inFile);
        // The file must exist; only after that are the signature and the sign method checked.
        if (!file.exists()) {
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return false;
        }
        if (!judgeInputNotEmpty(signature)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if (!judgeisBase64(signature)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        //check signMethod if is support
        if (!judgeSignMethod(sof.getSignMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return false;
        }
        // As in SOF_signFile, hash is shared across every update call, and inData is the 4096-byte
        // read buffer.
        byte[] hash = new byte[32];
        byte[] inData = new byte[4096];
        int len = 0;//write length
        BufferedInputStream in = null;
        try {
            // Verification init receives the Base64 certificate; any status other than SOR_OK
            // returns false.
            if (signedVerifyUtils.verifySignedDataInit(sof, base64EncodeCert) != errorCode.SOR_OK) {
                return false;
            }
            in = new BufferedInputStream(new FileInputStream(inFile));
            while ((len = in.read(inData, 0, inData.length)) != -1) {
                //signupdate
                if (signedVerifyUtils.verifySignedDataUpdate(sof, inData, len, hash) != errorCode.SOR_OK) {
                    return false;
                }
                if (len < 0) {
                    break;
                }
            }
            in.close();
            // Final verification receives the certificate, the buffer contents as a String and the
            // Base64 signature.
            if (!signedVerifyUtils.verifySignedDataFinal(sof, base64EncodeCert, new String(inData), signature)) {
                return false;
            }
        } catch (FileNotFoundException e1) {
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return false;
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_VERIFYSIGNDATAErr);
            return false;
        } finally {
            IoUtil.close(in);
        }
        return true;
    }

    //Encrypt data
    public String SOF_encryptData(String base64EncodeCert, byte[] inData) {

        //define  encryptDataApi
        EncryptDataApi encryptDataApi = new EncryptDataApi();
        // The certificate is decoded first; a null result gives SOR_CERTENCODEErr.
        X509Certificate x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64Utils.decode(base64EncodeCert));
        // Writes the certificate's full text form to standard output when it decodes.
        if (x509Certificate != null) System.out.println("encryptData------------x509 cert :" + x509Certificate.toString());
        if (!judgeInputNotEmpty(x509Certificate)) {
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return null;
        }
        // Up to 4096 bytes are encrypted in one request and wrapped locally into an enveloped-data
        // string; larger inputs go to encryptDataMulti, which returns the finished string itself.
        if (inData.length <= 4096) {
            EncryptDataDto encryptDataDto = encryptDataApi.encryptDataSingle(sof, x509Certificate, inData);
            // A null result from the single-request encryption is returned as null without a new
            // error code here.
            if (encryptDataDto == null) {
                return null;
            }
            ASN1OctetString cipherText = encryptDataDto.getCipherText();
            ASN1OctetString symKeyText = encryptDataDto.getSymKey();
            ASN1OctetString iv = encryptDataDto.getIv();
            // The envelope combines the recipient certificate, the encrypted symmetric key, the
            // ciphertext, the IV and the current encrypt method.
            return Asn1Util.packEnvelopedData(x509Certificate, symKeyText.getOctets(), cipherText.getOctets(), iv, sof.getEncMethod());
        } else {
            return encryptDataApi.encryptDataMulti(sof, x509Certificate, inData);
        }
    }

    //decrypt data
    public byte[] SOF_decryptData(String containerName, String inData) {
        //	check for input data
        if (!judgeInputNotEmpty(containerName)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        // Empty names are already rejected, so container names of 1 to 60 characters pass.
        if (!judgeInputLength(containerName.length(), 0, 60)) {
            sof.setErrCode(errorCode.SOR_IndataLenErr);
            return null;
        }

        //check for encryptmethod if support
        if (!judgeEncMethod(sof.getEncMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;
        }
        //check for inData
        if (!judgeInputNotEmpty(inData)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        if (!judgeisBase64(inData)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        //read json
        try {
            //read json file
            String appName = ReadJsonConfig.readJsonConfig(containerName).get("appName").toString();
            // The container's JSON config must name the same application as this instance; any
            // exception while reading it ends in SOR_IndataErr.
            if (!judgeInputNotEmpty(appName)) {
                sof.setErrCode(errorCode.SOR_IndataErr);
                return null;
            }
            if (!appName.equals(sof.getAppName())) {
                sof.setErrCode(errorCode.SOR_IndataErr);
                return null;
            }
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }

        //decrypt data
        byte[] envelope = Base64Utils.decode(inData);
        // isSinglePackage inspects the decoded envelope and chooses between the single-request and
        // multi-part decryption helpers, whose result is returned directly.
        if (EncryptDecryptUtils.isSinglePackage(envelope)) {
            return EncryptDecryptUtils.singleDecryptData(sof, envelope);
        } else {
            return EncryptDecryptUtils.multiDecryptData(sof, envelope);
        }
    }

    //Encrypt file
    public boolean SOF_encryptFile(String base64Cert, String inFile, String outFile) {
        //check for input for cert
        if (!judgeInputNotEmpty(base64Cert)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if (!judgeisBase64(base64Cert)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        //	check for input of file inFile\outFile
        if (!(judgeInputNotEmpty(inFile) && judgeInputNotEmpty(outFile))) {
            // Both file paths are required before any file-system check.
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }

        //check for encryptmethod
        if (!judgeEncMethod(sof.getEncMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return false;
        }

        //check infile now support 4096
        File infile = new File(inFile);
        // Only existing files of at most 4096 bytes can be encrypted here; a 5000-byte file fails
        // with SOR_READFILEErr.
        if (!infile.exists() || infile.length() > 4096) {
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return false;
        }

        //check for encrypred outfile
        File outfile = new File(outFile);
        // An existing output file is never overwritten; it fails with SOR_WRITEFILEErr.
        if (outfile.exists()) {
            sof.setErrCode(errorCode.SOR_WRITEFILEErr);
            return false;
        }

        //check for cert
        X509Certificate x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64Utils.decode(base64Cert));
        if (!judgeInputNotEmpty(x509Certificate)) {
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return false;
        }

        //encrypt file
        if (!EncryptDecryptUtils.fileEncrypted(sof, inFile, outFile, x509Certificate)) {
            return false;
        }
        return true;
    }

    //decrypt  file
    public boolean SOF_decryptFile(String containerName, String inFile, String outFile) {
        //	check for input data
        if (!judgeInputNotEmpty(containerName)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }

        //	check for input of file inFile\outFile
        if (!(judgeInputNotEmpty(inFile) && judgeInputNotEmpty(outFile))) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }

        //check for encryptmethod
        if (!judgeEncMethod(sof.getEncMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return false;
        }

        //check infile; the 4096 limit applies to the envelope's content, in fileDecrypted
        File infile = new File(inFile);
        if (!infile.exists()) {
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return false;
        }

        //check for encrypred outfile
        File outfile = new File(outFile);
        if (outfile.exists()) {
            sof.setErrCode(errorCode.SOR_WRITEFILEErr);
            return false;
        }
        //判断路径是否存在
        File parentDir = outfile.getAbsoluteFile().getParentFile();
        // getAbsoluteFile resolves a relative name such as "out.bin" against the working
        // directory, so its parent is that directory. The parent must already exist, because
        // nothing here creates it.
        if (parentDir == null || !parentDir.exists()) {
            sof.setErrCode(errorCode.SOR_WRITEFILEErr);
            return false;
        }
        //read json
        try {
            // Applies the same empty and mismatch checks as SOF_decryptData, combined in one
            // condition.
            String appName = ReadJsonConfig.readJsonConfig(containerName).get("appName").toString();
            if (!judgeInputNotEmpty(appName) || !appName.equals(sof.getAppName())) {
                sof.setErrCode(errorCode.SOR_IndataErr);
                return false;
            }
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }

        // The helper's false is passed through unchanged, without a new error code here.
        if (!EncryptDecryptUtils.fileDecrypted(sof, inFile, outFile)) {
            return false;
        }
        return true;
    }


    //sign message
    public synchronized String SOF_SignMessage(byte[] inData) {
        //check for local init
        if (!judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }
        //check for inData
        if (!judgeInputNotEmpty(inData)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        // Empty input is already rejected, so accepted lengths are 1 to 4096 bytes; unlike
        // SOF_SignData, there is no multi-part path.
        if (!judgeInputLength(inData.length, 0, 4096)) {
            sof.setErrCode(errorCode.SOR_IndataLenErr);
            return null;
        }
        //check for signmethod
        if (!judgeSignMethod(sof.getSignMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;
        }
        //check for signCert
        if (!judgeInputNotEmpty(sof.getSignCert())) {
            sof.setErrCode(errorCode.SOR_CertNotFountErr);
            return null;
        }

        //if sign cert is rsa
        if (sof.getSignCert().getPublicKey().getAlgorithm().equals("RSA")) {
            // An RSA key must be paired with one of the three RSA sign methods, and an EC key with
            // SM3_SM2; keys of other algorithms skip this pairing check.
            long signMethod = sof.getSignMethod();
            if (signMethod != SvsOidEnum.SM3_RSA && signMethod != SvsOidEnum.SHA1_RSA && signMethod != SvsOidEnum.SHA256_RSA) {
                sof.setErrCode(errorCode.SOR_AlgoTypeErr);
                return null;
            }
        } else if (sof.getSignCert().getPublicKey().getAlgorithm().equals("EC")) {
            if (sof.getSignMethod() != SvsOidEnum.SM3_SM2) {
                sof.setErrCode(errorCode.SOR_AlgoTypeErr);
                return null;
            }
        }
        // The helper's result is returned directly, so a null from it passes through unchanged.
        return signedVerifyUtils.signMessage(sof, inData);
    }


    //verify signed message
    public synchronized boolean SOF_verifySignedMessage(String signedMessage) {
        //check for  flag
        if (!judgeInputNotEmpty(signedMessage)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        //check for verifyflag if correct
        if (!judgeVerifylevel(sof.getVerifylevel())) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        //check for signmessage if base64
        if (!judgeisBase64(signedMessage)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        // An exception anywhere in parsing or transport records SOR_ObjErr and returns false.
        try {
            byte[] signValue = Base64Utils.decode(signedMessage);
            ContentInfo contentInfo = ContentInfo.getInstance(signValue);
            //获取签名原文
            byte[] original;
            // The whole decoded message is parsed as a CMS ContentInfo; its content type OID
            // chooses between the GM/T 0010 layout and standard PKCS#7 SignedData.
            if (SvsOidEnum.signedData.getId().equals(contentInfo.getContentType().getId())) {
                // Writes which layout was detected to standard output.
                System.out.println("sm2-----OID");
                GMT0010_SignedData gmt0010SignedData = GMT0010_SignedData.getInstance(contentInfo.getContent());
                // The encapsulated content is re-encoded together with its own tag and length, so
                // the TLV step below can strip them.
                original = gmt0010SignedData.getGmt0010ContentInfo().getContent().toASN1Primitive().getEncoded();
            } else {
                SignedData signedData = SignedData.getInstance(contentInfo.getContent());
                original = signedData.getEncapContentInfo().getContent().toASN1Primitive().getEncoded();
                System.out.println("pkcs7-----OID");
            }
            if (original == null) {
                return false;
            }

            //解析为128位字节数组origin
            String hexString = TLVTools.bytesToHex(original);
            // The list is filled by unpack from the hex form of the encoded content.
            List<TLV> tlvList = new ArrayList<>();
            tlvList = TLVTools.unpack(tlvList, hexString);
            // The first TLV's value is the content without its outer tag and length; for example,
            // encoded bytes 04 03 0A 0B 0C yield the three bytes 0A 0B 0C.
            byte[] value = tlvList.get(0).getValue();
            // 封装签名信息
            VerifySignedMessageReq verifySignedMessageReq = new VerifySignedMessageReq(value.length, value, signValue, false, true, true,false,false);
            // 封装svsrequsest
            SvsRequest svsRequest = new SvsRequest(ApiMethodId.VERIFY_SIGNED_MESSAGE.value(), verifySignedMessageReq);
            // 发送给服务器并等待返回
            ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SOF_verifySignedMessage",
                    svsRequest.getEncoded());
            if (sequence == null) {
                return false;
            }
            VerifySignedMessageResp verifySignedMessageResp = new VerifySignedMessageResp(sequence.getObjectAt(2));
            // Only a zero respValue counts as verified; anything else records
            // SOR_VERIFYSIGNDATAErr.
            if (verifySignedMessageResp.getRespValue().getValue().intValue() == 0) {
                return true;
            } else {
                sof.setErrCode(errorCode.SOR_VERIFYSIGNDATAErr);
                return false;
            }
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_ObjErr);
            return false;
        }
    }


    //get the info from sign message
    public byte[] SOF_getInfoFromSignedMessage(String signedMessage, short type) {
        //check for input data
        if (!judgeInputNotEmpty(signedMessage)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        //check for input type
        if (!judgeInfoType(type)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        //check for signed message base64
        if (!judgeisBase64(signedMessage)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        //check for length
        if (!judgeInputLength(type, 1, 3)) {
            // type has already passed judgeInfoType, so this 1..3 range check repeats it.
            sof.setErrCode(errorCode.SOR_PARAMETERNOTSUPPORTErr);
            return null;
        }
        byte[] signMessage = null;
        try {
            signMessage = Base64Utils.decode(signedMessage);
            // The message is first read as standard CMS SignedData; exceptions other than
            // IOException fall through to the GM/T 0010 retry below.
            ASN1Encodable realSignData = ContentInfo.getInstance(signMessage).getContent();
            SignedData signedData = SignedData.getInstance(realSignData);
            switch (type) {
                //获取Data数据
                case 1:
                    // Type 1 returns the encapsulated content's octets, type 2 the DER of the
                    // first certificate, and type 3 the signature value of the first signer.
                    return DEROctetString.getInstance(signedData.getEncapContentInfo().getContent()).getOctets();
                //获取证书
                case 2:
                    return signedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
                //获取签名值
                case 3:
                    SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
                    return signerInfo.getEncryptedDigest().getOctets();
                default:
                    return null;
            }
        } catch (IOException ex) {
            // An IOException ends the call with SOR_ObjErr without trying the GM/T 0010 layout.
            sof.setErrCode(errorCode.SOR_ObjErr);
            return null;
        } catch (Exception e) {
            // not a PKCS#7 SignedData, retry as GM/T 0010 SignedData
            try {
                // The retry reads the same bytes as GM/T 0010 SignedData and picks the same three
                // fields from that structure; any failure here gives SOR_ObjErr.
                GMT0010_SignedData gmt0010SignedData = GMT0010_SignedData.getInstance(ContentInfo.getInstance(signMessage).getContent());
                try {
                    switch (type) {
                        //获取Data数据
                        case 1:
                            return DEROctetString.getInstance(gmt0010SignedData.getGmt0010ContentInfo().getContent()).getOctets();
                        //获取证书
                        case 2:
                            return gmt0010SignedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
                        //获取签名值
                        case 3:
                            GMT0010_SignerInfo signerInfo = GMT0010_SignerInfo.getInstance(gmt0010SignedData.getSignerInfos().getObjectAt(0));
                            return signerInfo.getEncryptedDigest().getOctets();
                        default:
                            return null;
                    }
                } catch (Exception ex) {
                    sof.setErrCode(errorCode.SOR_ObjErr);
                    return null;
                }

            } catch (Exception e1) {
                sof.setErrCode(errorCode.SOR_ObjErr);
                return null;
            }


        }
    }


    //签名分离消息
    public String SOF_signMessageDetach(byte[] inData) {

        //check for inData
        if (!judgeInputNotEmpty(inData)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }

        //check for signmethod
        if (!judgeSignMethod(sof.getSignMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;
        }

        //check for local init
        if (!judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }
        try {
            // SOF_verifySignedMessageDetach takes the original bytes as a separate argument
            // alongside this result.
            byte[] signValue = signedVerifyUtils.signedMessageDetach(sof, inData);
            // A null or empty result is returned as null without a new error code here.
            if (!judgeInputNotEmpty(signValue)) {
                return null;
            }
            return Base64Utils.encode(signValue);
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_ObjErr);
            return null;
        }
    }

    //验证签名消息
    public boolean SOF_verifySignedMessageDetach(byte[] inData, String signedMessage) {

        //check for signmethod
        if (!judgeSignMethod(sof.getSignMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return false;
        }
        //check for inData
        if (!judgeInputNotEmpty(inData)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        //check for signature msg
        if (!judgeInputNotEmpty(signedMessage)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        //check for signature if base64
        if (!judgeisBase64(signedMessage)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }

        try {
            byte[] signMessage = Base64Utils.decode(signedMessage);

            // The decoded signed message and the original bytes go to the helper together; false
            // passes straight through.
            if (!signedVerifyUtils.verifySignedMessageDetach(sof, inData, signMessage)) {
                return false;
            }
        } catch (Exception e) {
            // Any exception from decoding or verification becomes SOR_VERIFYSIGNDATAErr.
            sof.setErrCode(errorCode.SOR_VERIFYSIGNDATAErr);
            return false;
        }
        return true;
    }


    public String SOF_signDataXML(String inData) {
        //		判断输入是否合法
        if (!(judgeInputNotEmpty(inData) && judgeInputNotEmpty(sof.getAppName()))) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
//		判断签名证书是否存在
        if (!judgeInputNotEmpty(sof.getSignCert())) {
            sof.setErrCode(errorCode.SOR_CertNotFountErr);
            return null;
        }
//		判断sof是否设置的xml类型
        if (!(sof.getXMLType() == 0 || sof.getXMLType() == 1 || sof.getXMLType() == 2)) {
            // Accepted XML types are 0, 1 and 2.
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
//		判断xml数据是否合法
        try {
            // Parsing only checks that the XML is well formed; the parsed document is discarded
            // and inData is used as given.
            XmlUtil.parseXml(inData);
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }

        try {
            //进行签名
            byte[] signature = signedVerifyUtils.signedData(sof, XMLSignedVerifyUtils.canonicalize(inData).getBytes(StandardCharsets.UTF_8));
            // The signature covers the canonicalized form of the XML, encoded as UTF-8, not the
            // raw inData. It always uses the single-request signedData path, whatever the size.
            if (signature == null) {
                return null;
            }
            // signedXML builds the signed XML from the original text and the Base64 signature; a
            // null result is reported as SOR_XMLENCODEErr.
            String xmlSignValue = XMLSignedVerifyUtils.signedXML(sof,inData,Base64Utils.encode(signature));
            if (xmlSignValue == null) {
                sof.setErrCode(errorCode.SOR_XMLENCODEErr);
                return null;
            }
            return xmlSignValue;
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_ObjErr);
            return null;
        }
    }

    public static void main(String[] args) {
        // Manual entry point: signs a tiny XML document with a newly built instance and prints the
        // result, which is null when that instance's defaults fail the checks.
        System.out.print(new SvsSofInstance().SOF_signDataXML("<name>abc</name>"));
    }

    public boolean SOF_verifySignedDataXML(String xmlSignedData) {
        try {
            // There are no local input checks: verifyXML does all validation of the XML, and any
            // exception it throws becomes SOR_VERIFYSIGNDATAErr.
            return xmlSignedVerifyUtils.verifyXML(sof, xmlSignedData);
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_VERIFYSIGNDATAErr);
            return false;
        }
    }

    public String SOF_getXMLSignatureInfo(String xmlSignedData, short type) {
        // Delegates without checks or exception handling; type selects which field parseXML
        // returns.
        return xmlSignedVerifyUtils.parseXML(sof, xmlSignedData, type);
    }

    /**	时间戳接口	 */

    /**
     * @param inData 原文
     * @return
     */
    public String SOF_createTimeStampRequest(byte[] inData) {
        //		判断输入是否为空
        if (!judgeInputNotEmpty(inData)) {
            // Null or empty data is rejected before the sign method is looked at.
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }

        //		比对签名算法
        long signMethod = sof.getSignMethod();
        if (!judgeSignMethod(signMethod)) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;
        }

        //调用时间戳Api生成时间戳请求
        CreateTimeStampReq createTimeStampReq = new CreateTimeStampReq();
        // The request is built from the raw data, the current sign method and the instance's
        // certReq flag.
        String timeStampReq = createTimeStampReq.createTimeStampReq(inData, signMethod, sof.isCertReq());

//		解析是否错误的时间戳请求
        if (!judgeInputNotEmpty(timeStampReq)) {
            // A null or empty request string is reported as SOR_HashErr.
            sof.setErrCode(errorCode.SOR_HashErr);
            System.out.println("时间戳请求创建失败");
            return null;
        }

        System.out.println("时间戳请求创建成功");
        return timeStampReq;
    }

    /**
     * 给请求生成应答时间戳
     *
     * @param timeStampRequest
     * @return
     */
    public String SOF_createTimeStampResponse(String timeStampRequest) {

        //检查内部结构实例初始化是否成功
        if (!judgeInputNotEmpty(sof.getAppName())) {
            // An instance without an application name cannot produce a response.
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }

//		检查输入是否合法---时间戳请求
        if (!judgeInputNotEmpty(timeStampRequest)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
//		原来请求由base64编码，现在判断是否经过base64加密
        if (!judgeisBase64(timeStampRequest)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
//		判断签名算法选择是否出错
        if (!judgeSignMethod(sof.getSignMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;

        }
//		调用TimeStamp类中的createTimeStampResponse方法创建时间戳响应
        TimeStampApi timeStampApi = new TimeStampApi();
        // The request is passed on still Base64-encoded.
        CreateTimeStampRespResp timeStampResponse = timeStampApi.createTimeStampResponse(sof, timeStampRequest);

//		检验解析出来的时间戳是否异常
        String result=timeStampResponse == null ? null : Base64Utils.encode(timeStampResponse.getTsResp().getOctets());
        // A null response, or one whose tsResp octets encode to an empty string, returns null
        // without setting an error code.
        if (!judgeInputNotEmpty(result)) {
            System.out.println("时间戳请求响应-------回应异常");
            return null;
        }

        return result;
    }

    /**
     * @param inData
     * @param tsResponseData
     * @return
     */
    public boolean SOF_verifyTimeStamp(String inData, String tsResponseData) {
        //		判断输入是否合法-----时间戳请求或者签名原文
        if (!judgeInputNotEmpty(inData) || !judgeInputNotEmpty(tsResponseData)
                || !judgeVerifylevel(sof.getVerifylevel())) {
            // inData, the response and the verify level are checked together, and any failure
            // records SOR_IndataErr; the response is not tested as Base64 here.
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }

        // 判断签名算法是否支持
        if (!judgeSignMethod(sof.getSignMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return false;
        }

        TimeStampApi timeStampApi = new TimeStampApi();

        //解析输入的tsResponseData存储
        ASN1OctetString octetString = new DEROctetString(Base64Utils.decode(tsResponseData));

        // The decoded response bytes are wrapped in a DER OCTET STRING before verification, and
        // inData is passed through as text.
        if (timeStampApi.verifyTimeStamp(sof, inData, octetString)) {
            return true;
        }

        return false;
    }

    /**
     * @param tsResponseData
     * @param type
     * @return
     */
    public String SOF_getTimeStampInfo(ASN1OctetString tsResponseData, short type) throws Exception {
        //解析时间戳
        TimeStampApi timeStamp = new TimeStampApi();
        // parseTimeStamp returns fields keyed by integer type, and the short type is boxed to look
        // one up. An absent key, an empty map or a null map all give null.
        Map<Integer, String> result = timeStamp.parseTimeStamp(sof, tsResponseData);
        if (result != null && result.size() > 0) {
            return result.get(Integer.valueOf(type));
        }
        return null;
    }

    //关闭socket资源
    public void close_socket() {
        // Releases the socket tied to the current session; nothing happens when there is no
        // session, and the session value itself stays in sof.
        if (sof.getxSession() != null) {
            SocketFactory.releaseSocketResource(sof.getxSession());
        }
    }

    //获取最后一个错误码
    public long SOF_getLastError() {
        // Returns the stored code. Methods in this class set it only on failure, so after a
        // success it still holds an earlier failure's code, if there was one.
        if (sof.getErrCode() == errorCode.SOR_OK) {
            return errorCode.SOR_OK;
        }
        return sof.getErrCode();
    }

    public int SOF_hashInit(SofInstance sof, X509Certificate certificate, String signerId, long hashMethodId)throws Exception{
        // Unlike the rest of the class, the hash calls act on the SofInstance passed in, not on
        // the sof field. Each call builds a new HashApi, so this object keeps nothing between
        // init, update and final.
        HashApi hashApi = new HashApi();
        return hashApi.hashInit(sof,certificate,signerId,hashMethodId);
    }

    public int SOF_hashUpdate(SofInstance sof, int hashId,long hashAlg,String data)throws Exception{
        HashApi hashApi = new HashApi();
        // Passes hashId, hashAlg and data through to HashApi.hashUpdate and returns its int result
        // unchanged.
        return hashApi.hashUpdate(sof,hashId,hashAlg,data);
    }

    //hashFinal 接口封装
    public byte[] SOF_hashFinal(SofInstance sof, int hashId,long hashAlg) throws Exception{
        HashApi hashApi = new HashApi();
        HashFinalResp response = hashApi.hashFinal(sof,hashId,hashAlg);
        // Only a non-null, successful response yields the digest octets; otherwise null is
        // returned without an error code, and exceptions from HashApi propagate to the caller.
        if(response!=null && response.isSuccess()){
            return response.getHashValue().getOctets();
        }else{
            return null;
        }
    }
}
