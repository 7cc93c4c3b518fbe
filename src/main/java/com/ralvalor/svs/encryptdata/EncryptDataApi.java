/*
 * Encrypts and decrypts data through a remote service, either in one request or as a multi-packet
 * init, update and final sequence. encryptDataSingle picks the public key type from the
 * certificate and returns the ciphertext, symmetric key and IV in an EncryptDataDto.
 * encryptDataMulti splits the input into 4096-byte chunks and runs init, then one update per chunk
 * except the last, then final. It carries each IV forward, joins the ciphertext and packs an
 * enveloped structure. The two wrapper methods record failures as error codes on the SofInstance
 * and return null, while the multiple* methods and decryptDataSingle throw.
 */
package com.ralvalor.svs.encryptdata;

import cn.hutool.core.map.MapBuilder;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.RandomUtil;

import common.ApiMethodId;
import common.SofInstance;
import common.SvsOidEnum;

import execption.errorCode;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import protocol.SvsRequest;
import protocol.encryption.request.MultiEncryptDataFinalReq;
import protocol.encryption.request.MultiEncryptDataInitReq;
import protocol.encryption.request.MultiEncryptDataUpdateReq;
import protocol.encryption.request.SingleDecryptDataReq;
import protocol.encryption.request.SingleEncryptDataReq;
import protocol.encryption.response.MultiEncryptDataFinalResp;
import protocol.encryption.response.MultiEncryptDataInitResp;
import protocol.encryption.response.MultiEncryptDataUpdateResp;
import protocol.encryption.response.SingleDecryptDataResp;
import protocol.encryption.response.SingleEncryptDataResp;

import socket.SocketFactory;

import utils.Asn1Util;

/**加密数据接口
 * */
public class EncryptDataApi {

    /**
     * This shared instance is read only for its error-code constants, which are stored on the
     * SofInstance.
     */
    public static errorCode err=new errorCode();
    /**单包加密
     * sofInstance  会话实例
     * x509Certificate 证书实体
     * indata 明文数据*/
    public  EncryptDataDto encryptDataSingle(SofInstance sofInstance, X509Certificate x509Certificate, byte[] indata) {
        // The initial 0 is never sent, because every branch below either sets a type or returns.
        long pubkeyType=0;
        //根据证书公钥算法确定公钥类型，仅支持RSA和SM2
        PublicKey pk=x509Certificate.getPublicKey();

        // Any EC key is labelled SM2. Other key algorithms, such as DSA, set SOR_CERTENCODEErr and
        // return null before any request is made.
        if(pk.getAlgorithm().equals("RSA")) {
            pubkeyType=SvsOidEnum.SGD_RSA;
        }else if(pk.getAlgorithm().equals("EC")){
            pubkeyType=SvsOidEnum.SGD_SM2;
        }else{
            sofInstance.setErrCode(err.SOR_CERTENCODEErr);

            return null;
        }
        // Each call sends 16 fresh random bytes as the user ID.
        byte[] userID = RandomUtil.randomBytes(16);
        SingleEncryptDataReq encryptReq=new SingleEncryptDataReq(SubjectPublicKeyInfo.getInstance(pk.getEncoded()),pubkeyType, sofInstance.getEncMethod(),indata,userID);
        SvsRequest req = new SvsRequest(ApiMethodId.SINGLE_ENCRYPT_DATA_REQ.value(), encryptReq);
        try {
            // A null reply returns null without setting an error code, unlike the exception paths
            // below.
            ASN1Sequence body =SocketFactory.sendAndReceiveBody(sofInstance,"SOF_encryptData",req.getEncoded());
            if(body==null){
                return null;
            }else{
                // The encryption method is passed to the response parser along with body element
                // index 2.
                SingleEncryptDataResp encryptDataResp=new SingleEncryptDataResp((int)sofInstance.getEncMethod(),  body.getObjectAt(2));
                if(!encryptDataResp.isSuccess()){
                    return null;
                }else{
                    EncryptDataDto encryptDataDto = new EncryptDataDto();
                    encryptDataDto.setCipherText(encryptDataResp.getCipherText());
                    encryptDataDto.setSymKey(encryptDataResp.getSymKey());
                    encryptDataDto.setIv(encryptDataResp.getIv());
                    return encryptDataDto;
                }
            }
        } catch (IOException e) {
            // An IOException, for example from encoding or the socket, maps to SOR_ObjErr.
            sofInstance.setErrCode(err.SOR_ObjErr);
            return null;
        } catch (Exception e) {
            // Any other exception sets SOR_ProviderTypeErr and falls through to the null return
            // below.
            sofInstance.setErrCode(err.SOR_ProviderTypeErr);
        }
        return null;
    }

    /**多包加密
     * sofinstance  会话实例
     * pubKeyCert 证书实体
     * indata 加密数据 */
    public  String encryptDataMulti(SofInstance sofInstance, X509Certificate pubKeyCert, byte[] indata){
        try{
            byte[] lastPackage;
            long symmkeyID;

            MultiEncryptDataUpdateResp encryptDataUpdate = null;
            MultiEncryptDataInitResp encryptDataInit=multipleEncryptDataInit(sofInstance,pubKeyCert);
            // This key ID from init identifies the session key on the service for every update and
            // the final call.
            symmkeyID=encryptDataInit.getSymKeyID().getValue().longValue();
            //拆分
            byte[][] chunks = ArrayUtil.split(indata, 4096);

            // Splitting 10000 bytes into 4096-byte chunks gives three chunks of 4096, 4096 and
            // 1808 bytes, so len is 1808 and parts is 3.
            int len=chunks[chunks.length-1].length;
            lastPackage=new byte[len];
            int parts=chunks.length;
            MapBuilder<Object, byte[]> builder = MapUtil.builder();
            // Cipher pieces are keyed by their chunk index as an autoboxed Integer, and the
            // joining loop reads them back with the same int keys.
            Map<Object, byte[]> cipherPackages=builder.build();
            // The loop sends every chunk but the last. With input of 4096 bytes or fewer it does
            // nothing, and final receives the whole input.
            for(int i=0;i<parts-1;i++) {
                if(i==0){
                    // The first update uses the IV from init. Each later update uses the IV
                    // returned by the previous update, chaining the packets.
                    ASN1OctetString iv=encryptDataInit.getIv();
                    encryptDataUpdate=multipleEncryptDataUpdate(sofInstance,symmkeyID,chunks[i],iv);
                    cipherPackages.put(i,encryptDataUpdate.getCipherText().getOctets());
                }else{
                    ASN1OctetString iv=encryptDataUpdate.getIv();
                    encryptDataUpdate=multipleEncryptDataUpdate(sofInstance,symmkeyID,chunks[i],iv);
                    cipherPackages.put(i,encryptDataUpdate.getCipherText().getOctets());
                }
            }

            //处理最后一组数据
            ArrayUtil.copy(chunks[parts-1], lastPackage,len);
            // The trailing bytes are encrypted with the IV from the last update, or from init when
            // there is only one chunk.
            MultiEncryptDataFinalResp encryptDataFinal=multipleEncryptDataFinal(sofInstance,symmkeyID,lastPackage,
                    encryptDataUpdate==null?encryptDataInit.getIv():encryptDataUpdate.getIv());
            cipherPackages.put(parts-1, encryptDataFinal.getCipherText().getOctets());



            //合并密文
            byte[] cipherText=  new byte[indata.length];

            // Piece j is copied at offset 4096*j. For 10000 bytes the pieces land at 0, 4096 and
            // 8192, and the last piece copies 1808 bytes, filling the buffer sized to the
            // plaintext length.
            for(int j=0;j< cipherPackages.size();j++){
                if(j== cipherPackages.size()-1){
                    System.arraycopy(cipherPackages.get(j),0,cipherText,4096*j,lastPackage.length);
                }else{
                    System.arraycopy(cipherPackages.get(j),0,cipherText,4096*j,4096);
                }

            }

            // The symmetric key from init, the joined ciphertext and the IV from init, where
            // decryption starts, are packed into an enveloped structure for the certificate holder.
            String pkcs=Asn1Util.packEnvelopedData(pubKeyCert, encryptDataInit.getSymKey().getOctets(), cipherText,
                    encryptDataInit.getIv(), sofInstance.getEncMethod());
            // A null result from packing sets SOR_PKCS7ENCODEErr.
            if(pkcs == null  ){
                sofInstance.setErrCode(err.SOR_PKCS7ENCODEErr);
                return null;
            }
            return pkcs;
        }catch (Exception e){
            // Any exception in the flow, including from init, update or final, sets
            // SOR_ENCRYPTDATAErr and returns null.
            sofInstance.setErrCode(err.SOR_ENCRYPTDATAErr);
        }
        return null;
    }
    /**对数据解密
     * keyIndex  密钥索引
     * passWd    用户密码
     * symmAlgo  算法
     * symmKey   对称密钥
     * cipherText 密文
     * iv        初始向量*/
    public String decryptDataSingle(SofInstance sofInstance, int keyIndex, String passWd,long symmAlgo,
                           ASN1OctetString symmKey,ASN1OctetString cipherText,ASN1OctetString iv) throws Exception {
        // The key index and password go with the symmetric key and ciphertext, and the IV is sent
        // as raw bytes.
        SingleDecryptDataReq decryptReq=new SingleDecryptDataReq(
                keyIndex,
                passWd, symmAlgo,  symmKey,
                cipherText, iv.getOctets()
        );
        SvsRequest req = new SvsRequest(ApiMethodId.SINGLE_DECRYPT_DATA_REQ.value(), decryptReq);

        // A null reply or an unsuccessful response returns null. Exceptions from sending or
        // parsing propagate to the caller.
        ASN1Sequence body =SocketFactory.sendAndReceiveBody(sofInstance,"SOF_decryptData",req.getEncoded());
        if(body==null){
            return null;
       }else{
            SingleDecryptDataResp decryptDataResp=new SingleDecryptDataResp(body.getObjectAt(2));
            if(!decryptDataResp.isSuccess()){
                return null;
            }else{
                return decryptDataResp.getPlainData();
            }
        }
    }

    /**
     * Init sends the certificate's public key info and the instance's encryption method. The
     * response holds the key ID, symmetric key and starting IV used by encryptDataMulti.
     */
    public  MultiEncryptDataInitResp multipleEncryptDataInit(SofInstance sofInstance,X509Certificate x509Certificate) throws Exception{
        MultiEncryptDataInitReq encryptReq=new MultiEncryptDataInitReq(SubjectPublicKeyInfo.getInstance(x509Certificate.getPublicKey().getEncoded()),sofInstance.getEncMethod());
        ASN1Sequence body= getSequence(sofInstance,ApiMethodId.ENCRYPT_DATA_REQ_INIT,encryptReq);
        return new MultiEncryptDataInitResp((int)sofInstance.getEncMethod(), body.getObjectAt(2));
    }
    /**
     * The IV must come from init for the first packet and from the previous update after that.
     */
    public  MultiEncryptDataUpdateResp multipleEncryptDataUpdate(SofInstance sofInstance, long symmKeyID,byte[] indata,ASN1OctetString iv)throws Exception{
        MultiEncryptDataUpdateReq encryptReq =new MultiEncryptDataUpdateReq(symmKeyID,indata,iv);
        ASN1Sequence body=  getSequence(sofInstance,ApiMethodId.ENCRYPT_DATA_REQ_UPDATE,encryptReq);
        return new MultiEncryptDataUpdateResp((int)sofInstance.getEncMethod(), body.getObjectAt(2));
    }
    public MultiEncryptDataFinalResp multipleEncryptDataFinal(SofInstance sofInstance, long symmKeyID,byte[] indata,ASN1OctetString iv) throws Exception{
        MultiEncryptDataFinalReq  encryptReq = new MultiEncryptDataFinalReq(symmKeyID,indata, iv);
        ASN1Sequence body= getSequence(sofInstance,ApiMethodId.ENCRYPT_DATA_REQ_FINAL,encryptReq);
        return new MultiEncryptDataFinalResp(body.getObjectAt(2));
    }

    /**
     * A null reply becomes a NullPointerException, so the multiple* methods throw instead of
     * returning null.
     */
    private ASN1Sequence getSequence(SofInstance sofInstance,ApiMethodId enumMethod,ASN1Object request) throws Exception{
        SvsRequest req = new SvsRequest(enumMethod.value(), request);
        ASN1Sequence body =SocketFactory.sendAndReceiveBody(sofInstance,"encryptDataUpdata",req.getEncoded());
        if(body==null){
            throw new NullPointerException("---------response is null");
        }
        return body;
    }
}
