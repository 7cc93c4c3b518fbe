/*
 * Signs and verifies data by sending requests to a remote signature server. Single-shot and
 * streaming methods each build a protocol request from settings held in a SofInstance (sign
 * method, key index and value, signer ID, certificates, verify level), wrap it in an SvsRequest
 * with an ApiMethodId, send it through SocketFactory.sendAndReceiveBody and read element 2 of the
 * reply sequence as the typed response. Streaming operations run in the order Init, then one
 * Update per 4096-byte chunk, then Final, with a caller-owned digest buffer passed through the
 * Updates and into Final. Server result codes are mapped to local errorCode values, which are
 * stored on the SofInstance and returned, while the boolean and byte[] methods report failure as
 * false or null. Detached-signature verification first pulls the signer certificate out of the
 * signature, read either as CMS SignedData or as the GMT0010 variant.
 */
package utils;

import common.ApiMethodId;
import common.ConvertPublicKeyFrombyte;
import common.SofInstance;
import common.SvsOidEnum;

import encapsulation.GMT0010_SignedData;
import encapsulation.GMT0010_SignerInfo;

import execption.errorCode;
import execption.serverErrCode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.util.encoders.Base64;

import protocol.SvsRequest;
import protocol.request.SignDataFinalReq;
import protocol.request.SignDataInitReq;
import protocol.request.SignDataReq;
import protocol.request.SignDataUpdateReq;
import protocol.request.SignMessageInitReq;
import protocol.request.SignMessageReq;
import protocol.request.SignMessageUpdateReq;
import protocol.request.VerifySignDataFinalReq;
import protocol.request.VerifySignDataInitReq;
import protocol.request.VerifySignDataUpdateReq;
import protocol.request.VerifySignedDataReq;
import protocol.request.VerifySignedMessageFinalReq;
import protocol.request.VerifySignedMessageInitReq;
import protocol.request.VerifySignedMessageUpdateReq;
import protocol.response.SignDataFinalResp;
import protocol.response.SignDataInitResp;
import protocol.response.SignDataResp;
import protocol.response.SignDataUpdateResp;
import protocol.response.SignMessageFinalResp;
import protocol.response.SignMessageInitResp;
import protocol.response.SignMessageResp;
import protocol.response.SignMessageUpdateResp;
import protocol.response.VerifySignDataFinalResp;
import protocol.response.VerifySignDataInitResp;
import protocol.response.VerifySignDataUpdateResp;
import protocol.response.VerifySignedDataResp;
import protocol.response.VerifySignedMessageFinalResp;

import socket.SocketFactory;

/**
 * Holds no fields, so all session state lives in the SofInstance passed to each call, and keeping
 * the Init/Update/Final order within one stream is up to the caller.
 */
public class SignedVerifyUtils {
    /**
     * Mapping used only by the one-shot signMessage path; any server code not listed here yields
     * 0, which signMessageServerErr reads as "no specific mapping".
     */
    private long convertServerErrToLocalSignMessage(int serverErr){
        long err = 0;

        if (serverErr == serverErrCode.getGmInvalidArgument()) {
            err = errorCode.SOR_AlgoTypeErr;
        } else if (serverErr == serverErrCode.getGmInvalidKeyIndex()) {
            err = errorCode.SOR_ProviderTypeErr;
        } else if (serverErr == serverErrCode.getGmErrorHostIp()) {
            err = errorCode.SOR_NotSupportYetErr;
        } else if (serverErr == serverErrCode.getGmInvalidDataFormat()) {
            err = errorCode.SOR_PKCS7ENCODEErr;
        } else if (serverErr == serverErrCode.getGmSystemFailure()) {
            err = errorCode.SOR_SIGNDATAErr;
        }
        return err;
    }

    /**
     * Returns SOR_OK for server code 0 without touching the SofInstance; otherwise it records and
     * returns the mapped code, or SOR_SIGNDATAErr when the mapping yields 0. The full long is
     * stored on the SofInstance while the return value is narrowed to int.
     */
    private int signMessageServerErr(SofInstance sof, int serverErr) {
        if (serverErr == 0) {
            return errorCode.SOR_OK;
        }
        long error = convertServerErrToLocalSignMessage(serverErr);
        if (error == 0) {
            sof.setErrCode(errorCode.SOR_SIGNDATAErr);
            return errorCode.SOR_SIGNDATAErr;
        }
        sof.setErrCode(error);
        return (int) error;

    }

    /**
     * Mapping shared by the streaming sign and verify paths; certificate-related server codes
     * become distinct certificate errors (the after-validity code becomes SOR_CERTHASEXPIREDErr,
     * the removed code SOR_CERTREVOKEDErr), two different server codes both become
     * SOR_CERTINVALIDErr, and unlisted codes give 0 so each caller can pick its own generic
     * fallback.
     */
    private long convertServerErrToLocal(int serverErr){
        long err = 0;

        if (serverErr == serverErrCode.getGmInvalidArgument()) {
            err = errorCode.SOR_PARAMETERNOTSUPPORTErr;
        } else if (serverErr == serverErrCode.getGmErrorHostIp()) {
            err = errorCode.SOR_NotSupportYetErr;
        } else if (serverErr == serverErrCode.getGmErrorCompareHash())
            err = errorCode.SOR_HashNotEqualErr;
        else if (serverErr == serverErrCode.getGmErrorCertInvalidBf())
            err = errorCode.SOR_CERTINVALIDErr;
        else if (serverErr == serverErrCode.getGmErrorCertInvalidAf())
            err = errorCode.SOR_CERTHASEXPIREDErr;
        else if (serverErr == serverErrCode.getGmErrorCert())
            err = errorCode.SOR_CERTINVALIDErr;
        else if (serverErr == serverErrCode.getGmErrorCertRemoved())
            err = errorCode.SOR_CERTREVOKEDErr;
        return err;
    }

    /**
     * Same shape as signMessageServerErr but uses the shared mapping; an unmapped nonzero code
     * falls back to SOR_SIGNDATAErr.
     */
    private int signInterfaceServerError(SofInstance sof, int serverErr) {
        if (serverErr == 0) {
            return errorCode.SOR_OK;
        }
        long error = convertServerErrToLocal(serverErr);
        if (error == 0) {
            sof.setErrCode(errorCode.SOR_SIGNDATAErr);
            return errorCode.SOR_SIGNDATAErr;
        }
        sof.setErrCode(error);
        return (int) error;
    }

    /**
     * Verify counterpart of signInterfaceServerError: identical except that an unmapped nonzero
     * code falls back to SOR_VERIFYSIGNDATAErr.
     */
    private int verifyInterfaceServerError(SofInstance sof, int serverErr) {
        if (serverErr == 0) {
            return errorCode.SOR_OK;
        }
        long error = convertServerErrToLocal(serverErr);
        if (error == 0) {
            sof.setErrCode(errorCode.SOR_VERIFYSIGNDATAErr);
            return errorCode.SOR_VERIFYSIGNDATAErr;
        }
        sof.setErrCode(error);
        return (int) error;
    }

    /**
     * Checks that the SofInstance has a signing certificate and that its key algorithm fits the
     * configured sign method: an RSA key allows SM3_RSA, SHA1_RSA or SHA256_RSA, an EC key allows
     * only SM3_SM2. A key of any other algorithm is reported as SOR_CertNotFountErr, the same code
     * as a missing certificate, and each failure also stores its code on the SofInstance.
     */
    private int checkSignMethod(SofInstance sof) {
        X509Certificate x509Certificate = sof.getSignCert();
        long signMethod = sof.getSignMethod();
        if (x509Certificate == null) {
            sof.setErrCode(errorCode.SOR_CertNotFountErr);
            return errorCode.SOR_CertNotFountErr;
        }

        if (x509Certificate.getPublicKey().getAlgorithm().equals("RSA")) {
            if (signMethod != SvsOidEnum.SM3_RSA && signMethod != SvsOidEnum.SHA1_RSA && signMethod != SvsOidEnum.SHA256_RSA) {
                sof.setErrCode(errorCode.SOR_AlgoTypeErr);
                return errorCode.SOR_AlgoTypeErr;
            }
        } else if (x509Certificate.getPublicKey().getAlgorithm().equals("EC")) {
            if (sof.getSignMethod() != SvsOidEnum.SM3_SM2) {
                sof.setErrCode(errorCode.SOR_AlgoTypeErr);
                return errorCode.SOR_AlgoTypeErr;
            }
        } else {
            sof.setErrCode(errorCode.SOR_CertNotFountErr);
            return errorCode.SOR_CertNotFountErr;
        }
        return errorCode.SOR_OK;
    }

    /**
     * Decodes a Base64 certificate and applies the same key-algorithm/sign-method rule as
     * checkSignMethod, returning null with SOR_CERTENCODEErr when the bytes do not parse, or with
     * SOR_AlgoTypeErr on a mismatch. Unlike checkSignMethod, a key that is neither RSA nor EC is
     * returned without any method check.
     */
    private X509Certificate checkCert(SofInstance sof, String base64EncodeCert) {
        X509Certificate x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64.decode(base64EncodeCert));
        if (x509Certificate == null) {
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return null;
        }
        if (x509Certificate.getPublicKey().getAlgorithm().equals("RSA")) {
            long signAlg = sof.getSignMethod();
            if (signAlg != SvsOidEnum.SM3_RSA && signAlg != SvsOidEnum.SHA1_RSA && signAlg != SvsOidEnum.SHA256_RSA) {
                sof.setErrCode(errorCode.SOR_AlgoTypeErr);
                return null;
            }
        } else if (x509Certificate.getPublicKey().getAlgorithm().equals("EC")) {
            if (sof.getSignMethod() != SvsOidEnum.SM3_SM2) {
                sof.setErrCode(errorCode.SOR_AlgoTypeErr);
                return null;
            }
        }
        return x509Certificate;
    }

    /**
     * Signs inData in one request with the configured key index and key value and returns the raw
     * signature bytes. A missing reply or a nonzero server code yields null, and this method
     * itself stores no error code on the SofInstance.
     */
    public byte[] signedData(SofInstance sof, byte[] inData) throws Exception {
        SignDataReq signDataReq = new SignDataReq(
                sof.getSignMethod(),
                sof.getKeyIndex(),
                sof.getKeyValue(),
                inData
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.SIGN_DATA.value(), signDataReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SignData_Init", svsRequest.getEncoded());
        if (sequence == null) {
            return null;
        }

        // Element 2 of the reply sequence is the response body; every call in this class reads the
        // reply at that same index.
        SignDataResp signDataResp = new SignDataResp(sequence.getObjectAt(2));
        if (signDataResp.getRespValue().getValue().intValue() != 0) {
            return null;
        }
        return signDataResp.getSignature().getOctets();
    }

    /**
     * Verifies a raw signature over a string in one request, sending the certificate and its
     * serial number as a decimal string from BigInteger.toString().
     */
    public boolean verifySignedData(SofInstance sof, String base64EncodeCert, String inData, String signature) throws Exception {
        X509Certificate x509Certificate = checkCert(sof, base64EncodeCert);
        if (x509Certificate == null) {
            // This overwrites any SOR_AlgoTypeErr stored by checkCert, so every certificate
            // rejection surfaces here as SOR_CERTENCODEErr.
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return false;
        }
        // The input is sent as the UTF-8 bytes of the given string, the signature Base64-decoded.
        VerifySignedDataReq verifySignedDataReq = new VerifySignedDataReq(
                1,
                x509Certificate,
                x509Certificate.getSerialNumber().toString(),
                inData.getBytes(StandardCharsets.UTF_8),
                Base64.decode(signature),
                sof.getVerifylevel()
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.VERIFY_SIGNED_DATA.value(), verifySignedDataReq);

        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "verifySignedData", svsRequest.getEncoded());
        if (sequence == null) {
            return false;
        }

        VerifySignedDataResp verifySignedDataResp = new VerifySignedDataResp(sequence.getObjectAt(2));
        // The server code is not mapped: any nonzero value becomes SOR_VERIFYSIGNDATAErr and
        // false.
        if (verifySignedDataResp.getRespValue().getValue().intValue() != 0) {
            sof.setErrCode(errorCode.SOR_VERIFYSIGNDATAErr);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens a streaming signature, sending the signing certificate's encoded public key and the
     * signer ID with its length. That length is String.length(), a count of characters, which
     * equals the byte count only for single-byte characters.
     */
    public int signedDataInit(SofInstance sof, byte[] inData) throws Exception {

        // The caller sees SOR_SIGNDATAErr, while the SofInstance keeps the more specific code that
        // checkSignMethod stored, such as SOR_AlgoTypeErr.
        if (checkSignMethod(sof) != errorCode.SOR_OK) {
            return errorCode.SOR_SIGNDATAErr;
        }
        SignDataInitReq signDataInitReq = new SignDataInitReq(
                sof.getSignMethod(),
                sof.getSignCert().getPublicKey().getEncoded(),
                sof.getSignID().length(),
                sof.getSignID(),
                0,
                ""
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.SIGN_DATA_INIT.value(), signDataInitReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SignData_Init", svsRequest.getEncoded());
        if (sequence == null) {
            return errorCode.SOR_SIGNDATAErr;
        }
        SignDataInitResp signDataInitResp = new SignDataInitResp(sequence.getObjectAt(2));

        return signInterfaceServerError(sof, signDataInitResp.getRespValue().getValue().intValue());

    }

    /**
     * Sends one chunk of data together with the running digest. hash is both input and output: the
     * server's updated digest is written into the caller's buffer in place, and hash.length is
     * sent as the digest length, so the caller fixes its size (32 bytes in the chunking methods
     * below).
     */
    public int signedDataUpdate(SofInstance sof, byte[] inData, int inDatalen, byte[] hash) throws Exception {


        SignDataUpdateReq signDataUpdateReq = new SignDataUpdateReq(
                sof.getSignMethod(),
                hash.length,
                hash,
                inDatalen,
                inData
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.SIGN_DATA_UPDATE.value(), signDataUpdateReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SignData_Update", svsRequest.getEncoded());
        if (sequence == null) {
            return errorCode.SOR_SIGNDATAErr;
        }

        SignDataUpdateResp signDataUpdateResp = new SignDataUpdateResp(sequence.getObjectAt(2));
        // The digest the server returns is carried into the next Update and into Final.
        if (signDataUpdateResp.getHashValue() != null) {
            byte[] hashValue = signDataUpdateResp.getHashValue().getOctets();
            // The copy starts at offset 0 and never resizes: a shorter returned digest leaves the
            // buffer's trailing bytes as they were, and a longer one makes arraycopy throw
            // IndexOutOfBoundsException.
            System.arraycopy(hashValue, 0, hash, 0, hashValue.length);
        }
        return signInterfaceServerError(sof, signDataUpdateResp.getRespValue().getValue().intValue());
    }

    /**
     * Finishes a streaming signature from the final digest using the key index and key value from
     * the SofInstance; it returns the signature bytes, or null when no reply arrives or the mapped
     * server code is not SOR_OK.
     */
    public byte[] signedDataFinal(SofInstance sof, byte[] hash) throws Exception {

        SignDataFinalReq signDataFinalReq = new SignDataFinalReq(
                sof.getSignMethod(),
                sof.getKeyIndex(),
                sof.getKeyValue(),
                hash.length,
                hash
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.SIGN_DATA_FINAL.value(), signDataFinalReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SignData_Final", svsRequest.getEncoded());
        if (sequence == null) {
            return null;
        }

        SignDataFinalResp signDataFinalResp = new SignDataFinalResp(sequence.getObjectAt(2));
        int resp = signInterfaceServerError(sof, signDataFinalResp.getRespValue().getValue().intValue());
        if (resp == errorCode.SOR_OK) {
            return signDataFinalResp.getSignature().getOctets();
        } else {
            return null;
        }
    }

    //验签
    public int verifySignedDataInit(SofInstance sof, String base64EncodeCert) throws Exception {
        // Opens a streaming verification with the public key of the Base64 certificate; a
        // checkCert rejection returns SOR_CERTENCODEErr, and the signer ID and its length are sent
        // just as in signedDataInit.
        X509Certificate x509Certificate = checkCert(sof, base64EncodeCert);
        if (x509Certificate == null) {
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return errorCode.SOR_CERTENCODEErr;
        }
        VerifySignDataInitReq verifySignDataInitReq = new VerifySignDataInitReq(
                sof.getSignMethod(),
                x509Certificate.getPublicKey().getEncoded(),
                sof.getSignID().length(),
                sof.getSignID(),
                0,
                ""
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.VERIFY_SIGNED_DATA_INIT.value(), verifySignDataInitReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SOF_Verify_Init", svsRequest.getEncoded());
        if (sequence == null) {
            return errorCode.SOR_VERIFYSIGNDATAErr;
        }
        VerifySignDataInitResp verifySignDataInitResp = new VerifySignDataInitResp(sequence.getObjectAt(2));

        return verifyInterfaceServerError(sof, verifySignDataInitResp.getRespValue().getValue().intValue());
    }

    /**
     * Sends one chunk for streaming verification. Unlike signedDataUpdate, the digest in the
     * response is not copied back, so the caller's hash buffer keeps its contents across calls.
     */
    public int verifySignedDataUpdate(SofInstance sof, byte[] inDataTmp, int inDataTmplen, byte[] hash) throws Exception {
        VerifySignDataUpdateReq verifySignDataUpdateReq = new VerifySignDataUpdateReq(
                sof.getSignMethod(),
                hash.length,
                hash,
                inDataTmplen,
                inDataTmp
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.VERIFY_SIGNED_DATA_UPDATE.value(), verifySignDataUpdateReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SignData_Final", svsRequest.getEncoded());
        if (sequence == null) {
            return errorCode.SOR_VERIFYSIGNDATAErr;
        }
        VerifySignDataUpdateResp verifySignDataUpdateResp = new VerifySignDataUpdateResp(sequence.getObjectAt(2));
        return verifyInterfaceServerError(sof, verifySignDataUpdateResp.getRespValue().getValue().intValue());

    }

    /**
     * Ends a streaming verification by sending the certificate, the data string and the
     * Base64-decoded signature. The certificate is parsed directly, skipping checkCert's
     * key-algorithm check, and the serial-number field is sent as an empty string.
     */
    public boolean verifySignedDataFinal(SofInstance sof, String base64EncodeCert, String inData, String signature) throws Exception {
        String certSN = "";
        X509Certificate x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64.decode(base64EncodeCert));
        if (x509Certificate == null) {
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return false;
        }

        // The length sent is inData.length(), the string's character count rather than its encoded
        // byte count.
        VerifySignDataFinalReq verifySignDataFinalReq = new VerifySignDataFinalReq(
                sof.getSignMethod(),
                1,
                x509Certificate,
                certSN,
                inData.length(),
                inData,
                Base64.decode(signature),
                sof.getVerifylevel()
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.VERIFY_SIGNED_DATA_FINAL.value(), verifySignDataFinalReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "VerifysignData_Final_Interface", svsRequest.getEncoded());
        if (sequence == null) {
            return false;
        }
        VerifySignDataFinalResp verifySignDataFinalResp = new VerifySignDataFinalResp(sequence.getObjectAt(2));
        // true only when the mapped server code is SOR_OK; every other outcome has already stored
        // its code on the SofInstance.
        if (verifyInterfaceServerError(sof, verifySignDataFinalResp.getRespValue().getValue().intValue()) == errorCode.SOR_OK) {
            return true;
        } else {
            return false;
        }
    }

    //签名消息
    public int signedMessageInit(SofInstance sof, byte[] inData) throws Exception {
        // Opens a streaming message signature with the same inputs and checks as signedDataInit,
        // differing only in the SIGN_MESSAGE_INIT method ID and response type.
        if (checkSignMethod(sof) != errorCode.SOR_OK) {
            return errorCode.SOR_SIGNDATAErr;
        }

        SignMessageInitReq signMessageInitReq = new SignMessageInitReq(
                sof.getSignMethod(),
                sof.getSignCert().getPublicKey().getEncoded(),
                sof.getSignID().length(),
                sof.getSignID(),
                0,
                ""
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.SIGN_MESSAGE_INIT.value(), signMessageInitReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SignedMessage_Init", svsRequest.getEncoded());
        if (sequence == null) {
            return errorCode.SOR_SIGNDATAErr;
        }
        SignMessageInitResp signMessageInitResp = new SignMessageInitResp(sequence.getObjectAt(2));

        return signInterfaceServerError(sof, signMessageInitResp.getRespValue().getValue().intValue());
    }

    /**
     * Message counterpart of signedDataUpdate, with the same in-place rewrite of hash from the
     * server's returned digest.
     */
    public int signedMessageUpdate(SofInstance sof, byte[] inData, int inDatalen, byte[] hash) throws Exception {

        SignMessageUpdateReq signMessageUpdateReq = new SignMessageUpdateReq(
                sof.getSignMethod(),
                hash.length,
                hash,
                inDatalen,
                inData
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.SIGN_MESSAGE_UPDATE.value(), signMessageUpdateReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SignedMessage_Update", svsRequest.getEncoded());
        if (sequence == null) {
            return errorCode.SOR_SIGNDATAErr;
        }
        SignMessageUpdateResp signMessageUpdateResp = new SignMessageUpdateResp(sequence.getObjectAt(2));
        // The digest the server returns is carried into the next Update and into Final.
        if (signMessageUpdateResp.getHashValue() != null) {
            byte[] hashValue = signMessageUpdateResp.getHashValue().getOctets();
            System.arraycopy(hashValue, 0, hash, 0, hashValue.length);
        }
        return signInterfaceServerError(sof, signMessageUpdateResp.getRespValue().getValue().intValue());

    }

    /**
     * Finishes a streaming message signature. The request body is a SignDataFinalReq, the same
     * type signedDataFinal sends; only the SIGN_MESSAGE_FINAL method ID and the response type
     * differ.
     */
    public byte[] signedMessageFinal(SofInstance sof, byte[] hash) throws Exception {

        SignDataFinalReq signDataFinalReq = new SignDataFinalReq(
                sof.getSignMethod(),
                sof.getKeyIndex(),
                sof.getKeyValue(),
                hash.length,
                hash
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.SIGN_MESSAGE_FINAL.value(), signDataFinalReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SignedMessage_Final", svsRequest.getEncoded());
        if (sequence == null) {
            return null;
        }
        SignMessageFinalResp signMessageFinalResp = new SignMessageFinalResp(sequence.getObjectAt(2));
        if (signInterfaceServerError(sof, signMessageFinalResp.getRespValue().getValue().intValue()) == errorCode.SOR_OK) {
            return signMessageFinalResp.getSignature().getOctets();
        } else {
            return null;
        }
    }

    //验证分离签名消息
    public int verifySignedMessageInit(SofInstance sof, String base64EncodeCert) throws Exception {
        // Opens streaming verification of a detached message signature, under the same certificate
        // rules as verifySignedDataInit.
        X509Certificate x509Certificate = checkCert(sof, base64EncodeCert);
        if (x509Certificate == null) {
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return errorCode.SOR_CERTENCODEErr;
        }
        VerifySignedMessageInitReq verifySignedMessageInitReq = new VerifySignedMessageInitReq(
                sof.getSignMethod(),
                x509Certificate.getPublicKey().getEncoded(),
                sof.getSignID().length(),
                sof.getSignID(),
                0,
                ""
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.VERIFY_SIGNED_MESSAGE_INIT.value(), verifySignedMessageInitReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "VerifysignedMessage_init", svsRequest.getEncoded());
        if (sequence == null) {
            return errorCode.SOR_VERIFYSIGNDATAErr;
        }
        // The reply is decoded with the data-verify init response type, not a message-specific
        // one.
        VerifySignDataInitResp verifySignDataInitResp = new VerifySignDataInitResp(sequence.getObjectAt(2));

        return verifyInterfaceServerError(sof, verifySignDataInitResp.getRespValue().getValue().intValue());
    }

    /**
     * Message counterpart of verifySignedDataUpdate; hash is sent but never written back.
     */
    public int verifySignedMessageUpdate(SofInstance sof, byte[] inDataTmp, int inDataTmplen, byte[] hash) throws Exception {
        VerifySignedMessageUpdateReq verifySignedMessageUpdateReq = new VerifySignedMessageUpdateReq(
                sof.getSignMethod(),
                hash.length,
                hash,
                inDataTmplen,
                inDataTmp
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.VERIFY_SIGNED_MESSAGE_UPDATE.value(), verifySignedMessageUpdateReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "VerifysignedMessage_Update", svsRequest.getEncoded());
        if (sequence == null) {
            return errorCode.SOR_VERIFYSIGNDATAErr;
        }
        VerifySignDataUpdateResp verifySignDataUpdateResp = new VerifySignDataUpdateResp(sequence.getObjectAt(2));

        return verifyInterfaceServerError(sof, verifySignDataUpdateResp.getRespValue().getValue().intValue());
    }

    /**
     * Ends message verification. Here the data and signature arrive as raw bytes, not Base64, and
     * the certificate's serial number is sent as a decimal string.
     */
    public boolean verifySignedMessageFinal(SofInstance sof, String base64EncodeCert, byte[] inData, byte[] signature) throws Exception {
        X509Certificate x509Certificate = checkCert(sof, base64EncodeCert);
        if (x509Certificate == null) {
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return false;
        }
        VerifySignedMessageFinalReq verifySignedMessageFinalReq = new VerifySignedMessageFinalReq(
                sof.getSignMethod(),
                1,
                x509Certificate,
                x509Certificate.getSerialNumber().toString(),
                inData.length,
                inData,
                signature,
                sof.getVerifylevel()
        );
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.VERIFY_SIGNED_MESSAGE_FINAL.value(), verifySignedMessageFinalReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "VerifysignedMessage_Final", svsRequest.getEncoded());
        if (sequence == null) {
            return false;
        }
        VerifySignedMessageFinalResp verifySignedMessageFinalResp = new VerifySignedMessageFinalResp(sequence.getObjectAt(2));
        if (verifyInterfaceServerError(sof, verifySignedMessageFinalResp.getRespValue().getValue().intValue()) == errorCode.SOR_OK) {
            return true;
        }
        return false;
    }


    //分组数据签名
    public byte[] signedDataMulti(SofInstance sof, byte[] inData) throws Exception {
        // Signs data of any length in 4096-byte chunks: Init, one Update per chunk that refreshes
        // hash, then Final. For 10000 bytes the chunks are 4096 at offset 0, 4096 at offset 4096
        // and 1808 at offset 8192, after which Final runs; exactly 4096 bytes makes one Update,
        // and empty input sends one zero-length Update before Final.
        if (signedDataInit(sof, inData) != errorCode.SOR_OK) {
            return null;
        }

        // Digest buffer for this run; its 32-byte size is the digest length every Update and the
        // Final call send.
        byte[] hash = new byte[32];
        byte[] signValue;
        int inDataLen = inData.length;
        byte[] inDataTmp = new byte[0];
        Integer i = 0;
        while (true) {
            // inDataLen is the count of bytes not yet sent and i the chunk index, so i * 4096 is
            // the next chunk's offset.
            if (inDataLen >= 4096) {
                inDataTmp = new byte[4096];
                System.arraycopy(inData, i * 4096, inDataTmp, 0, 4096);
            } else {
                inDataTmp = new byte[inDataLen];
                System.arraycopy(inData, i * 4096, inDataTmp, 0, inDataLen);
            }

            if (signedDataUpdate(sof, inDataTmp, inDataTmp.length, hash) != errorCode.SOR_OK) {
                return null;
            }
            // Using <= makes a remaining length of exactly 4096 the last chunk, so no empty
            // trailing chunk is sent.
            if (inDataLen <= 4096) {
                signValue = signedDataFinal(sof, hash);
                if (signValue == null) {
                    // Any code signedDataFinal may have stored is replaced with SOR_SIGNDATAErr.
                    sof.setErrCode(errorCode.SOR_SIGNDATAErr);
                    return null;
                } else {
                    return signValue;
                }
            }
            i++;
            inDataLen -= 4096;
            Arrays.fill(inDataTmp, (byte) 0);
        }

    }

    //分组数据验签
    public boolean verifySignedDataMulti(SofInstance sof, String
            base64EncodeCert, String inData, String signature) throws Exception {
        // Verifies data chunked like signedDataMulti. Each Update sends a 4096-byte slice, and the
        // Final call then sends the whole original string and the Base64 signature with the
        // certificate, and its result is returned.
        byte[] hash = new byte[32];

        if (verifySignedDataInit(sof, base64EncodeCert) != errorCode.SOR_OK) {
            return false;
        }
        // getBytes() without a charset uses the platform default, whereas verifySignedData sends
        // UTF-8, so non-ASCII input can yield different bytes on the two paths; the string is
        // encoded again on each chunk copy.
        int inDataLen = inData.getBytes().length;
        byte[] inDataTmp = {0x0};

        Integer i = 0;
        while (true) {
            if (inDataLen >= 4096) {
                inDataTmp = new byte[4096];
                System.arraycopy(inData.getBytes(), i * 4096, inDataTmp, 0, 4096);
            } else {
                inDataTmp = new byte[inDataLen];
                System.arraycopy(inData.getBytes(), i * 4096, inDataTmp, 0, inDataLen);
            }

            // hash stays all zero through this loop, since the verify Update never writes into it.
            if (verifySignedDataUpdate(sof, inDataTmp, inDataTmp.length, hash) != errorCode.SOR_OK) {
                return false;
            }
            if (inDataLen <= 4096) {
                if (verifySignedDataFinal(sof, base64EncodeCert, inData, signature)) {
                    return true;
                } else {
                    return false;
                }
            }

            i++;
            inDataLen -= 4096;
            Arrays.fill(inDataTmp, (byte) 0);
        }
    }

    /**
     * Creates a complete signed message in one request and returns it Base64-encoded. The hash
     * flag comes from the SofInstance and the other boolean flags are fixed. Server codes go
     * through the signMessage-specific mapping; an absent signed message gives SOR_SIGNDATAErr, an
     * IOException SOR_ObjErr and any other exception SOR_SIGNDATAErr, and each of these returns
     * null instead of throwing.
     */
    public String signMessage(SofInstance sof, byte[] inData) {
        try {
            SignMessageReq signMessageReq = new SignMessageReq(
                    sof.getSignMethod(),
                    sof.getKeyIndex(),
                    sof.getKeyValue(),
                    inData.length,
                    inData,
                    sof.isHashFlag(),
                    true,
                    true,
                    false,
                    false
            );
            // 构造请求
            SvsRequest svsRequest = new SvsRequest(ApiMethodId.SIGN_MESSAGE.value(), signMessageReq);
            // 发送请求
            ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SOF_SignMessage", svsRequest.getEncoded());
            // A missing reply returns null without storing a new error code here.
            if (sequence == null) {
                return null;
            }

            // 解析响应
            SignMessageResp signMessageResp = new SignMessageResp(sequence.getObjectAt(2));
            // 判断错误码
            if (signMessageServerErr(sof, signMessageResp.getRespValue().getValue().intValue()) != errorCode.SOR_OK) {
                return null;
            }

            if (signMessageResp.getSignedMessage() == null) {
                sof.setErrCode(errorCode.SOR_SIGNDATAErr);
                return null;
            }
            return Base64.toBase64String(signMessageResp.getSignedMessage().getOctets());
        } catch (IOException e) {
            sof.setErrCode(errorCode.SOR_ObjErr);
            return null;
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_SIGNDATAErr);
            return null;
        }
    }

    //签名消息detach
    public byte[] signedMessageDetach(SofInstance sof, byte[] inData) throws Exception {
        // Produces a detached message signature, chunked the same way as signedDataMulti, through
        // signedMessageInit, signedMessageUpdate and signedMessageFinal; the 32-byte hash carries
        // the digest between calls, and the Final result, null on failure, is returned directly.
        byte[] hash = new byte[32];
        if (signedMessageInit(sof, inData) != errorCode.SOR_OK) {
            return null;
        }
        int inDataLen = inData.length;
        byte[] inDataTmp = new byte[0];
        Integer i = 0;
        while (true) {
            if (inDataLen >= 4096) {
                inDataTmp = new byte[4096];
                System.arraycopy(inData, i * 4096, inDataTmp, 0, 4096);
            } else {
                inDataTmp = new byte[inDataLen];
                System.arraycopy(inData, i * 4096, inDataTmp, 0, inDataLen);

            }

            if (signedMessageUpdate(sof, inDataTmp, inDataTmp.length, hash) != errorCode.SOR_OK) {
                return null;
            }
            if (inDataLen <= 4096) {
                return signedMessageFinal(sof, hash);
            }

            i++;
            inDataLen -= 4096;
            Arrays.fill(inDataTmp, (byte) 0);
        }
    }

    //验证签名消息detach
    public boolean verifySignedMessageDetach(SofInstance sof, byte[] inData, byte[] signature) throws Exception {
        // Verifies a detached signed message: the signer certificate is read from the signature
        // itself, then inData is streamed in 4096-byte chunks. A signature that yields no
        // certificate gives false with SOR_PKCS7ENCODEErr.
        String encodeCert = getCertFromSignedMessageDetach(signature);
        if (encodeCert == null) {
            sof.setErrCode(errorCode.SOR_PKCS7ENCODEErr);
            return false;
        }

        byte[] hash = new byte[32];

        if (verifySignedMessageInit(sof, encodeCert) != errorCode.SOR_OK) {
            return false;
        }
        int inDataLen = inData.length;
        byte[] inDataTmp = {0x0};

        Integer i = 0;
        while (true) {
            if (inDataLen >= 4096) {
                inDataTmp = new byte[4096];
                System.arraycopy(inData, i * 4096, inDataTmp, 0, 4096);
            } else {
                inDataTmp = new byte[inDataLen];
                System.arraycopy(inData, i * 4096, inDataTmp, 0, inDataLen);
            }
            if (verifySignedMessageUpdate(sof, inDataTmp, inDataTmp.length, hash) != errorCode.SOR_OK) {
                return false;
            }
            if (inDataLen <= 4096) {
                // After the last chunk, Final checks the whole of inData and the raw signature,
                // not just the final chunk.
                if (verifySignedMessageFinal(sof, encodeCert, inData, signature)) {
                    return true;
                } else {
                    return false;
                }
            }
            i++;
            inDataLen -= 4096;
            Arrays.fill(inDataTmp, (byte) 0x0);
        }
    }

    //获取证书
    private String getCertFromSignedMessageDetach(byte[] signMessage) {
        // Reads the signature as a CMS ContentInfo and returns the first certificate of its
        // SignedData, Base64-encoded. If parsing or certificate access throws, the same steps are
        // retried with the GMT0010 SignedData structure, and if that also throws, null is
        // returned. Whichever certificate comes first in the set is the one used.
        try {
            ContentInfo contentInfo = ContentInfo.getInstance(signMessage);
            ASN1Encodable realSignMsg = contentInfo.getContent();
            SignedData signedData = SignedData.getInstance(realSignMsg);
            return Base64Utils.encode(signedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded());
        } catch (Exception e) {
            try {
                ContentInfo contentInfo = ContentInfo.getInstance(signMessage);
                ASN1Encodable realSignMsg = contentInfo.getContent();
                GMT0010_SignedData gmt0010SignedData = GMT0010_SignedData.getInstance(realSignMsg);
                return Base64Utils.encode(gmt0010SignedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded());
            } catch (Exception ee) {
                return null;
            }
        }

    }

    /**
     * Like getCertFromSignedMessageDetach but expects a bare SignedData encoding, not wrapped in a
     * ContentInfo, and returns the certificate's encoded bytes instead of Base64 text, or null
     * when both the standard and GMT0010 parses throw.
     */
    private byte[] getEncodedCertFromSignedData(byte[] signMessage) {

        try {
            SignedData signedData = SignedData.getInstance(signMessage);
            // The results of these SignerInfo calls are discarded; their only effect is that a
            // parse exception sends control to the GMT0010 fallback.
            SignerInfo.getInstance(signedData.getSignerInfos()).getDigestAlgorithm();
            SignerInfo.getInstance(signedData.getSignerInfos()).getDigestEncryptionAlgorithm();
            return signedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
        } catch (Exception e) {
            try {
                GMT0010_SignedData gmt0010SignedData = GMT0010_SignedData.getInstance(signMessage);
                GMT0010_SignerInfo.getInstance(gmt0010SignedData.getSignerInfos());
                return gmt0010SignedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
            } catch (Exception ee) {
                return null;
            }
        }
    }
}
