/*
 * Encrypts data under a certificate's public key into a Base64 digital envelope, and decrypts such
 * envelopes back to plaintext, by sending requests to a remote server. Each request is built,
 * wrapped in an SvsRequest tagged with an ApiMethodId, and sent through
 * SocketFactory.sendAndReceiveBody. The response body is read from element 2 of the returned
 * sequence. Data can go in one request, or as a multi-package session: init returns a symKeyID and
 * IV, each update uses the IV returned by the step before it, and final closes the session.
 * Failures are reported by setting an error code on the SofInstance and returning null or false.
 */
package utils;

import cn.hutool.core.map.MapBuilder;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.RandomUtil;

import com.ralvalor.svs.decrypt.DecryptDataApi;

import common.ApiMethodId;
import common.SofInstance;
import common.SvsOidEnum;

import encapsulation.GMT0010_EnvelopedData;
import encapsulation.GMT0010_RecipientInfo;

import execption.errorCode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import protocol.SvsRequest;
import protocol.encryption.request.MultiEncryptDataFinalReq;
import protocol.encryption.request.MultiEncryptDataInitReq;
import protocol.encryption.request.MultiEncryptDataUpdateReq;
import protocol.encryption.request.SingleDecryptDataReq;
import protocol.encryption.request.SingleEncryptDataReq;
import protocol.encryption.response.MultiDecryptDataFinalResp;
import protocol.encryption.response.MultiDecryptDataInitResp;
import protocol.encryption.response.MultiDecryptDataUpdateResp;
import protocol.encryption.response.MultiEncryptDataFinalResp;
import protocol.encryption.response.MultiEncryptDataInitResp;
import protocol.encryption.response.MultiEncryptDataUpdateResp;
import protocol.encryption.response.SingleDecryptDataResp;
import protocol.encryption.response.SingleEncryptDataResp;

import socket.SocketFactory;

public class EncryptDecryptUtils {
    /**
     * Shared by every method here, both for its result-code constants and for the singleEncryptErr
     * and singleDecryptErr mappings that turn a server result into an SOR code.
     */
    public static errorCode err = new errorCode();



    /**
     * @param x509Certificate   加密证书
     * @param inData            需要加密的数据
     * @return 加密数据的BASE64编码结果
     */
    public static String singleEncryptData(SofInstance sof,X509Certificate x509Certificate,byte[] inData) {
        // The request type comes from the key algorithm: "RSA" maps to SGD_RSA and "EC" maps to
        // SGD_SM2. Any other algorithm sets SOR_CERTENCODEErr and returns before any network call.
        long pubkeyType = 0;
        PublicKey publicKey = x509Certificate.getPublicKey();
        if (publicKey.getAlgorithm().equals("RSA")) {
            pubkeyType = SvsOidEnum.SGD_RSA;
        } else if (publicKey.getAlgorithm().equals("EC")) {
            pubkeyType = SvsOidEnum.SGD_SM2;
        } else {
            sof.setErrCode(err.SOR_CERTENCODEErr);
            return null;
        }
        // These 16 random bytes are sent as the IV in the request. The envelope is built with the
        // IV the response returns, not with this array.
        byte[] randomIv = RandomUtil.randomBytes(16);
        SingleEncryptDataReq encryptDataReq = new SingleEncryptDataReq(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()),
                pubkeyType, sof.getEncMethod(), inData, randomIv);
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.SINGLE_ENCRYPT_DATA_REQ.value(), encryptDataReq);
        try {
            // A null body returns null without this method setting an error code.
            ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SOF_encryptData", svsRequest.getEncoded());
            if (sequence == null) {
                return null;
            }
            // The response body is parsed using the instance's encryption method, which the
            // request also carried.
            SingleEncryptDataResp encryptDataResp = new SingleEncryptDataResp((int) sof.getEncMethod(), sequence.getObjectAt(2));
            // Any mapped result other than SOR_OK becomes the instance's error code.
            long sdkErr = err.singleEncryptErr(encryptDataResp.getRespValue().getValue().longValue());
            if (sdkErr != err.SOR_OK) {
                sof.setErrCode(sdkErr);
                return null;
            }

            // Both the cipher text and the symmetric key are needed to pack the envelope, so a
            // response that lacks either counts as an encryption error.
            if (encryptDataResp.getCipherText() == null || encryptDataResp.getSymKey() == null) {
                sof.setErrCode(err.SOR_ENCRYPTDATAErr);
                return null;
            }
            // The envelope combines the certificate, the key bytes the server returned, the cipher
            // text and the response IV. A null result means packing failed, which is reported as
            // SOR_PKCS7ENCODEErr.
            String baseEnveloped = Asn1Util.packEnvelopedData(x509Certificate, encryptDataResp.getSymKey().getOctets(), encryptDataResp.getCipherText().getOctets(),
                    encryptDataResp.getIv(), sof.getEncMethod());
            if (baseEnveloped != null) {
                return baseEnveloped;
            } else {
                sof.setErrCode(err.SOR_PKCS7ENCODEErr);
                return null;
            }

        } catch (IOException e) {
            // An IOException maps to SOR_ObjErr, and any other exception maps to
            // SOR_ProviderTypeErr.
            sof.setErrCode(err.SOR_ObjErr);
            return null;
        } catch (Exception e) {
            sof.setErrCode(err.SOR_ProviderTypeErr);
            return null;
        }
    }




    /**
     * @return  MultiEncryptDataInitResp对象
     */
    public static MultiEncryptDataInitResp multiEncryptDataInit(SofInstance sof,X509Certificate x509Certificate) throws Exception{
        // Unlike singleEncryptData, any algorithm other than "RSA" is sent as SM2 here, with no
        // error path.
        long pubType = 0;
        if (x509Certificate.getPublicKey().getAlgorithm().equals("RSA")){
            pubType = SvsOidEnum.SGD_RSA;
        }else {
            pubType = SvsOidEnum.SGD_SM2;
        }
        MultiEncryptDataInitReq encryptDataInitReq = new MultiEncryptDataInitReq(
                SubjectPublicKeyInfo.getInstance(x509Certificate.getPublicKey().getEncoded()),
                pubType,sof.getEncMethod());
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.ENCRYPT_DATA_REQ_INIT.value(), encryptDataInitReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "encryptDataInit", svsRequest.getEncoded());
        if (sequence == null) {
            return null;
        }
        MultiEncryptDataInitResp encryptDataInitResp = new MultiEncryptDataInitResp((int) sof.getEncMethod(), sequence.getObjectAt(2));
        // A non-OK result returns null without setting an error code. In multiEncryptData that
        // null then throws when dereferenced and is reported as SOR_ENCRYPTDATAErr.
        if (encryptDataInitResp.getRespValue().getValue().longValue() != err.SOR_OK) {
            return null;
        }
        return encryptDataInitResp;
    }

    /**
     * Sends one package under the session that symKeyID names. The iv argument must be the IV
     * returned by the previous step of the same session.
     */
    public static MultiEncryptDataUpdateResp multiEncryptDataUpdate(SofInstance sof,long symKeyID,byte[] inData,ASN1OctetString iv) throws Exception{
        MultiEncryptDataUpdateReq multiEncryptDataUpdateReq = new MultiEncryptDataUpdateReq(symKeyID,inData,iv);
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.ENCRYPT_DATA_REQ_UPDATE.value(), multiEncryptDataUpdateReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof,"encryptDataUpdata", svsRequest.getEncoded());

        if (sequence == null) {
            return null;
        }
        MultiEncryptDataUpdateResp multiEncryptDataUpdateResp = new MultiEncryptDataUpdateResp((int) sof.getEncMethod(),sequence.getObjectAt(2));
        // Returns null on a missing body or a non-OK result; the IV in the returned response feeds
        // the next update or the final call.
        if (multiEncryptDataUpdateResp.getRespValue().getValue().longValue() != err.SOR_OK){
            return null;
        }
        return multiEncryptDataUpdateResp;
    }

    public static MultiEncryptDataFinalResp multiEncryptDataFinal (SofInstance sof,long symKeyID,byte[] inData,ASN1OctetString iv) throws Exception{
        MultiEncryptDataFinalReq multiEncryptDataFinalReq = new MultiEncryptDataFinalReq(symKeyID,inData,iv);
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.ENCRYPT_DATA_REQ_FINAL.value(), multiEncryptDataFinalReq);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof,"encryptDataFinal",svsRequest.getEncoded());
        if (sequence == null){
            return null;
        }
        // Unlike init and update, the final response is parsed without the encryption method.
        MultiEncryptDataFinalResp multiEncryptDataFinalResp = new MultiEncryptDataFinalResp(sequence.getObjectAt(2));
        if (multiEncryptDataFinalResp.getRespValue().getValue().longValue() != err.SOR_OK){
            return null;
        }
        return multiEncryptDataFinalResp;
    }


    /**
     * 多包数据加密
     * @param x509Certificate  加密证书
     * @param inData 待加密数据
     * @return 数字信封的BASE64编码结果
     */
    public static String multiEncryptData(SofInstance sof,X509Certificate x509Certificate,byte[] inData){
        try {
            MultiEncryptDataInitResp multiEncryptDataInitResp = multiEncryptDataInit(sof, x509Certificate);
            // The symKeyID and IV from init identify the server-side session for every later
            // update and final call.
            long symKeyID = multiEncryptDataInitResp.getSymKeyID().getValue().longValue();
            ASN1OctetString iv = multiEncryptDataInitResp.getIv();
            // The input is cut into 4096-byte pieces, with the remainder in the last piece. For
            // example, 10000 bytes gives pieces of 4096, 4096 and 1808 bytes, so len is 1808.
            byte[][] split = ArrayUtil.split(inData, 4096);
            int len = split[split.length - 1].length;
            byte[]lastPackage = new byte[len];
            MultiEncryptDataUpdateResp multiEncryptDataUpdateResp = null;
            MultiEncryptDataFinalResp multiEncryptDataFinalResp;
            int packageCount = split.length;
            MapBuilder<Object, byte[]> builder = MapUtil.builder();
            // Cipher pieces are keyed by their Integer chunk index, so they can be reassembled in
            // input order.
            Map<Object, byte[]> cipherPackages = builder.build();
            // Every piece but the last goes through update. Piece 0 uses the init IV, and each
            // later piece uses the IV from the previous update response. With only one piece, this
            // loop does not run.
            for (int i = 0; i < packageCount - 1; i++) {
                if (i == 0) {
                    multiEncryptDataUpdateResp = multiEncryptDataUpdate(sof, symKeyID, split[i], iv);
                    cipherPackages.put(i, multiEncryptDataUpdateResp.getCipherText().getOctets());
                } else {
                    multiEncryptDataUpdateResp = multiEncryptDataUpdate(sof, symKeyID, split[i], multiEncryptDataUpdateResp.getIv());
                    cipherPackages.put(i, multiEncryptDataUpdateResp.getCipherText().getOctets());
                }
            }

            // The last piece is always sent through final, never through update.
            ArrayUtil.copy(split[packageCount - 1], lastPackage, len);
            // 只有一包数据时直接使用初始化返回的IV
            multiEncryptDataFinalResp = multiEncryptDataFinal(sof, symKeyID, lastPackage,
                    multiEncryptDataUpdateResp == null ? iv : multiEncryptDataUpdateResp.getIv());
            cipherPackages.put(packageCount - 1, multiEncryptDataFinalResp.getCipherText().getOctets());
            // The output has exactly the input's length. Piece j is copied to offset 4096*j, and
            // only len bytes are taken from the last piece. For 10000 bytes the offsets are 0,
            // 4096 and 8192, with 1808 bytes copied last. Bytes beyond these lengths in a returned
            // piece are not copied.
            byte[] cipherText = new byte[inData.length];
            for (int j = 0; j < cipherPackages.size(); j++) {
                if (j == cipherPackages.size() - 1) {
                    System.arraycopy(cipherPackages.get(j), 0, cipherText, 4096 * j, lastPackage.length);
                } else {
                    System.arraycopy(cipherPackages.get(j), 0, cipherText, 4096 * j, 4096);
                }
            }
            // 将数字信封返回给应用。
            String baseEnveloped = Asn1Util.packEnvelopedData(x509Certificate, multiEncryptDataInitResp.getSymKey().getOctets(), cipherText,
                    iv, sof.getEncMethod());
            if (baseEnveloped != null) {
                return baseEnveloped;
            } else {
                // A packing failure sets SOR_PKCS7ENCODEErr and falls through to the final return
                // null.
                sof.setErrCode(err.SOR_PKCS7ENCODEErr);
            }

        }catch (Exception e){
            // Any exception, including a null from the init, update or final helpers being
            // dereferenced, is reported as SOR_ENCRYPTDATAErr.
            sof.setErrCode(err.SOR_ENCRYPTDATAErr);
            return null;
        }
        return null;
    }


    /**
     * Tries the standard CMS EnvelopedData structure first and then GM/T 0010. Returns the
     * encrypted-content octets, or null if neither format parses.
     */
    private static byte[] getEncryptedContentFromEnvelopedData(byte[] inData) {
        try {
            EnvelopedData envelopedData = EnvelopedData.getInstance(inData);
            return envelopedData.getEncryptedContentInfo().getEncryptedContent().getOctets();
        } catch (Exception ex) {
            // 不是标准CMS数字信封，按GM/T 0010格式解析
        }

        try {
            GMT0010_EnvelopedData gmt0010EnvelopedData = GMT0010_EnvelopedData.getInstance(inData);
            return gmt0010EnvelopedData.getEncryptedContentInfo().getEncryptedContent().getOctets();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * One package holds up to 4096 bytes, padded with PKCS#7 to at most 4096 + 16 bytes of
     * encrypted content. An envelope that parses in neither format counts as one package.
     */
    public static boolean isSinglePackage(byte[] envelope) {
        byte[] dataCipher = getEncryptedContentFromEnvelopedData(envelope);
        // For example, 4096 bytes of plaintext padded to 4112 bytes counts as one package, while
        // 4113 or more bytes counts as several.
        return dataCipher == null || dataCipher.length <= 4096 + 16;
    }

    /**
     * Uses the same two-format fallback as getEncryptedContentFromEnvelopedData, but returns the
     * first recipient's encrypted symmetric key instead of the content.
     */
    private byte[] getSymmkeyfromEnvelopedData(byte[] inData) {
        try {
            EnvelopedData envelopedData = EnvelopedData.getInstance(inData);
            return KeyTransRecipientInfo.getInstance(envelopedData.getRecipientInfos().getObjectAt(0)).getEncryptedKey().getOctets();
        } catch (Exception ex) {
            // 不是标准CMS数字信封，按GM/T 0010格式解析
        }

        try {
            GMT0010_EnvelopedData gmt0010EnvelopedData = GMT0010_EnvelopedData.getInstance(inData);
            return GMT0010_RecipientInfo.getInstance(gmt0010EnvelopedData.getRecipientInfos().getObjectAt(0)).getEncryptedKey().getOctets();
        } catch (Exception ex) {
            return null;
        }
    }



    /**
     * @param envelope 数字信封数据
     */
    public static byte[] singleDecryptData(SofInstance sof,byte[] envelope) {
        SingleDecryptDataReq singleDecryptDataReq = null;
        try {
            // CMS parsing is tried first. Any exception, including a failed cast of the IV
            // parameters, moves on to the GM/T 0010 attempt.
            EnvelopedData envelopedData = EnvelopedData.getInstance(envelope);
            // Only the first recipient's encrypted key is used, whichever format parses.
            byte[] symmkeycipher = KeyTransRecipientInfo.getInstance(envelopedData.getRecipientInfos().getObjectAt(0)).getEncryptedKey().getOctets();
            byte[] datacipher = envelopedData.getEncryptedContentInfo().getEncryptedContent().getOctets();
            ASN1OctetString iv = (ASN1OctetString) envelopedData.getEncryptedContentInfo().getContentEncryptionAlgorithm().getParameters();
            // Besides the encrypted key, cipher text and IV, the request carries the instance's
            // key index, key value and encryption method.
            singleDecryptDataReq = new SingleDecryptDataReq(Integer.valueOf(sof.getKeyIndex()),sof.getKeyValue(),sof.getEncMethod(), symmkeycipher, datacipher, iv);
        } catch (Exception ex) {

            try {
                GMT0010_EnvelopedData gmt0010EnvelopedData =
                        GMT0010_EnvelopedData.getInstance(envelope);
                byte[] datacipher = gmt0010EnvelopedData.getEncryptedContentInfo().getEncryptedContent().getOctets();
                byte[] symmkeycipher =
                        GMT0010_RecipientInfo.getInstance(gmt0010EnvelopedData.getRecipientInfos().getObjectAt(0)).getEncryptedKey().getOctets();
                ASN1OctetString iv = (ASN1OctetString) gmt0010EnvelopedData.getEncryptedContentInfo().getContentEncryptionAlgorithm().getParameters();
                singleDecryptDataReq = new SingleDecryptDataReq(Integer.valueOf(sof.getKeyIndex()),sof.getKeyValue(),sof.getEncMethod(), symmkeycipher, datacipher, iv);
            } catch (Exception e) {
                // An envelope that parses in neither format sets SOR_PKCS7ENCODEErr before any
                // request is sent.
                sof.setErrCode(err.SOR_PKCS7ENCODEErr);
                return null;
            }
        }
        SvsRequest svsRequest = new SvsRequest(ApiMethodId.DECRYPT_DATA_REQ.value(), singleDecryptDataReq);
        try {
            ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SOF_decryptData", svsRequest.getEncoded());
            if (sequence == null) {
                return null;
            }
            SingleDecryptDataResp singleDecryptDataResp = new SingleDecryptDataResp(sequence.getObjectAt(2));
            // The server result is mapped through singleDecryptErr, and anything other than SOR_OK
            // is stored on the instance.
            long sdkErr = err.singleDecryptErr(singleDecryptDataResp.getRespValue().getValue().longValue());
            if (sdkErr != err.SOR_OK) {
                sof.setErrCode(sdkErr);
                return null;
            }
            // The plaintext is element 1 of the response's ASN.1 sequence.
            return ASN1OctetString.getInstance(((ASN1Sequence) singleDecryptDataResp.toASN1Primitive()).getObjectAt(1)).getOctets();

        } catch (IOException e) {
            // Exceptions map the same way as in singleEncryptData: IOException becomes SOR_ObjErr
            // and any other exception becomes SOR_ProviderTypeErr.
            sof.setErrCode(err.SOR_ObjErr);
            return null;
        } catch (Exception e) {
            sof.setErrCode(err.SOR_ProviderTypeErr);
            return null;
        }
    }

    /*****************************************************
     * 多包解密接口
     ******************************************************/

    public static MultiDecryptDataInitResp multiDecryptDataInit(SofInstance sof,byte[] encKey,byte[] iv) throws Exception {
        // Delegates to DecryptDataApi with the instance. A non-OK result returns null without
        // setting an error code.
        DecryptDataApi decryptDataApi = new DecryptDataApi();
        MultiDecryptDataInitResp multiDecryptDataInitResp = decryptDataApi.multipleDecryptDataInit(sof, encKey, iv);
        if (multiDecryptDataInitResp.getRespValue().getValue().longValue() != err.SOR_OK){
            return null;
        }
        return multiDecryptDataInitResp;
    }

    /**
     * One cipher package is sent under the session symKeyID, using the IV from the previous step.
     */
    public static MultiDecryptDataUpdateResp multiDecryptDataUpdate(SofInstance sof,long symKeyID,byte[] ciphertext,byte[] iv) throws Exception {
        DecryptDataApi decryptDataApi = new DecryptDataApi();
        MultiDecryptDataUpdateResp multiDecryptDataUpdateResp = decryptDataApi.multipleDecryptDataUpdateResp(sof, symKeyID, ciphertext, iv);
        if (multiDecryptDataUpdateResp.getRespValue().getValue().longValue() != err.SOR_OK){
            return null;
        }
        return multiDecryptDataUpdateResp;
    }

    /**
     * Closes the decryption session named by symKeyID.
     */
    public static MultiDecryptDataFinalResp multiDecryptDataFinal(SofInstance sof,long symKeyID) throws Exception {
        DecryptDataApi decryptDataApi = new DecryptDataApi();
        MultiDecryptDataFinalResp multiDecryptDataFinalResp = decryptDataApi.multipleDecryptDataFinalResp(sof, symKeyID);
        if (multiDecryptDataFinalResp.getRespValue().getValue().longValue() != err.SOR_OK){
            return null;
        }
        return multiDecryptDataFinalResp;
    }


    /**
     * The envelope is parsed in CMS or GM/T 0010 format into an encrypted key, cipher text and IV,
     * kept under the keys "symmKey", "dataCip" and "iv". The cipher text is then decrypted in
     * 4096-byte pieces through one session.
     */
    public static byte[] multiDecryptData(SofInstance sof,byte[] inData){
        byte[] symmkey = null;
        byte[] dataCip = null ;
        byte[] iv =null;
        MapBuilder<String, byte[]> builder = MapUtil.builder();
        Map<String, byte[]> map = builder.build();
        try {
            EnvelopedData envelopedData = EnvelopedData.getInstance(inData);
             symmkey = KeyTransRecipientInfo.getInstance(envelopedData.getRecipientInfos().getObjectAt(0)).getEncryptedKey().getOctets();
             dataCip = envelopedData.getEncryptedContentInfo().getEncryptedContent().getOctets();
             // The IV is the raw octets of the algorithm parameters, as in singleDecryptData.
             iv = ASN1OctetString.getInstance(envelopedData.getEncryptedContentInfo().getContentEncryptionAlgorithm().getParameters()).getOctets();
             map.put("symmKey",symmkey);
             map.put("dataCip",dataCip);
             map.put("iv",iv);
        } catch (Exception ex) {

            try {
                GMT0010_EnvelopedData gmt0010EnvelopedData = GMT0010_EnvelopedData.getInstance(inData);
                symmkey =
                        GMT0010_RecipientInfo.getInstance(gmt0010EnvelopedData.getRecipientInfos().getObjectAt(0)).getEncryptedKey().getOctets();
                dataCip = gmt0010EnvelopedData.getEncryptedContentInfo().getEncryptedContent().getOctets();
                iv = ASN1OctetString.getInstance(gmt0010EnvelopedData.getEncryptedContentInfo().getContentEncryptionAlgorithm().getParameters()).getOctets();
                map.put("symmKey",symmkey);
                map.put("dataCip",dataCip);
                map.put("iv",iv);
            } catch (Exception e) {
                // An envelope that parses in neither format sets SOR_PKCS7ENCODEErr.
                sof.setErrCode(err.SOR_PKCS7ENCODEErr);
                return null;
            }
        }
        try {
            // Init receives the encrypted symmetric key and envelope IV, and returns the symKeyID
            // used by every update and the final call.
            MultiDecryptDataInitResp multiDecryptDataInitResp = multiDecryptDataInit(sof, map.get("symmKey"), iv);
            long symKeyID = multiDecryptDataInitResp.getSymKeyID().getValue().longValue();
            byte[] dataCips = map.get("dataCip");
            // For example, 10000 cipher bytes gives 3 pieces and len 1808, while 8192 bytes gives
            // 2 pieces and len 0.
            byte[][] split = ArrayUtil.split(dataCips, 4096);
           int  len = dataCips.length%4096;
           int dataNum = split.length;
           byte[] inDataTmp = new byte[len];
            MapBuilder<Object, byte[]> plainBuilder = MapUtil.builder();
            Map<Object, byte[]> plainPackages = plainBuilder.build();
            MultiDecryptDataUpdateResp multiDecryptDataUpdateResp = null;
            for (int i=0;i<dataNum;i++){
                if (i == dataNum){
                    System.arraycopy(split[dataNum],0,inDataTmp,0,len);
                    multiDecryptDataUpdateResp = multiDecryptDataUpdate(sof, symKeyID, inDataTmp, multiDecryptDataUpdateResp.getIv().getOctets());
                }else if (i == 0){
                    // The first piece uses the envelope IV. Each later piece uses the IV from the
                    // previous update response, or null if that response carried none.
                    multiDecryptDataUpdateResp = multiDecryptDataUpdate(sof, symKeyID, split[i],map.get("iv"));
                }else {
                    multiDecryptDataUpdateResp = multiDecryptDataUpdate(sof, symKeyID, split[i],
                            multiDecryptDataUpdateResp.getIv() == null ? null : multiDecryptDataUpdateResp.getIv().getOctets());
                }
                // Plaintext pieces are keyed by index so they can be reassembled in order.
                plainPackages.put(i,multiDecryptDataUpdateResp.getPlaintext().getOctets());
            }
            // The final result is mapped through singleEncryptErr. A non-OK result returns null
            // without setting an error code.
            MultiDecryptDataFinalResp multiDecryptDataFinalResp = multiDecryptDataFinal(sof, symKeyID);
            long sdkErr = err.singleEncryptErr(multiDecryptDataFinalResp.getRespValue().getValue().longValue());
            if (sdkErr != err.SOR_OK){
               return null;
            }
            // The output buffer is sized to the cipher length. Piece j goes to offset 4096*j, and
            // the last piece is copied at its own returned length.
            byte[] origin = new byte[dataCips.length];
            for (int j=0;j<plainPackages.size();j++){
                if (j == plainPackages.size() - 1){
                    System.arraycopy(plainPackages.get(j),0,origin,4096*j,plainPackages.get(j).length);
                }else {
                    System.arraycopy(plainPackages.get(j),0,origin,4096*j,4096);
                }
            }
            return origin;
        }catch (Exception e){
           // Any exception, including a null helper result being dereferenced, is reported as
           // SOR_ENCRYPTDATAErr.
           sof.setErrCode(err.SOR_ENCRYPTDATAErr);
            return null;
        }
    }

    /**********************
     * 文件加密接口
     */

    public static boolean fileEncrypted(SofInstance sof,String inFile,String outFile,X509Certificate x509Certificate){
        // The file's bytes go into one digital envelope, written out as its Base64 text.
        try {
            // The whole file is read into memory and encrypted with the single-request path; any
            // error code comes from singleEncryptData.
            String baseEnveloped = singleEncryptData(sof, x509Certificate, Files.readAllBytes(Paths.get(inFile)));
            if (baseEnveloped == null) {
                return false;
            }
            // Files.write with no options creates outFile or truncates an existing one before
            // writing.
            Files.write(Paths.get(outFile), baseEnveloped.getBytes(StandardCharsets.UTF_8));
            return true;
        }catch (Exception e){
            // An I/O or other failure returns false without setting an error code here.
            return false;
        }
    }


    public static boolean fileDecrypted(SofInstance sof,String inFile,String outFile){
        // The file holds the Base64 text of an envelope that fileEncrypted wrote, in one package.
        try {
            // The file text is read as UTF-8 and decoded from Base64 into envelope bytes.
            byte[] envelope = Base64Utils.decode(new String(Files.readAllBytes(Paths.get(inFile)), StandardCharsets.UTF_8));
            // An envelope whose encrypted content exceeds 4112 bytes is rejected with
            // SOR_READFILEErr before any request is sent. An envelope that cannot be parsed passes
            // this check and then fails in singleDecryptData with SOR_PKCS7ENCODEErr.
            if (!isSinglePackage(envelope)) {
                sof.setErrCode(errorCode.SOR_READFILEErr);
                return false;
            }
            byte[] plaintext = singleDecryptData(sof, envelope);
            if (plaintext == null) {
                return false;
            }
            // The decrypted bytes are written as they are, creating or overwriting outFile.
            Files.write(Paths.get(outFile), plaintext);
            return true;
        }catch (Exception e){
            return false;
        }
    }

}
