/*
 * Drives a three-phase multi-packet decryption with a remote service: init, then update once per
 * data packet, then final. Init sends the key index, key value, wrapped symmetric key and
 * encryption method. Update sends data under a symmetric key ID that the caller supplies, and
 * final sends only that ID. Every phase passes its request to getSequence, which wraps it with the
 * phase's method ID, sends it over SocketFactory and returns the reply sequence. Each response
 * object is built from the third element of that reply.
 */
package com.ralvalor.svs.decrypt;

import common.ApiMethodId;
import common.SofInstance;
import common.SvsOidEnum;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;

import protocol.SvsRequest;
import protocol.encryption.request.MultiDecryptDataFinalReq;
import protocol.encryption.request.MultiDecryptDataInitReq;
import protocol.encryption.request.MultiDecryptDataUpdateReq;
import protocol.encryption.response.MultiDecryptDataFinalResp;
import protocol.encryption.response.MultiDecryptDataInitResp;
import protocol.encryption.response.MultiDecryptDataUpdateResp;

import socket.SocketFactory;

/**
 * 解密数据接口
 * */
public class DecryptDataApi {

    //多包解密
    public MultiDecryptDataInitResp multipleDecryptDataInit(SofInstance sofInstance, byte[] symKey, byte[] iv) throws Exception{
        MultiDecryptDataInitReq decryptReq=null;
        // Only SM1 and SM4 in CBC or OFB mode send an IV. Any other method uses the constructor
        // without one, so the iv argument is ignored.
        if(sofInstance.getEncMethod() == SvsOidEnum.SGD_SM1_CBC
                || sofInstance.getEncMethod() == SvsOidEnum.SGD_SM1_OFB
                || sofInstance.getEncMethod() == SvsOidEnum.SGD_SM4_OFB
                || sofInstance.getEncMethod() == SvsOidEnum.SGD_SM4_CBC){
            decryptReq= new MultiDecryptDataInitReq(sofInstance.getKeyIndex(),
                    sofInstance.getKeyValue() ,symKey,sofInstance.getEncMethod(),iv);
        }else{
            decryptReq= new MultiDecryptDataInitReq(sofInstance.getKeyIndex(),
                    sofInstance.getKeyValue() ,symKey,sofInstance.getEncMethod());
        }
        ASN1Sequence body= getSequence(sofInstance, ApiMethodId.DECRYPT_DATA_REQ_INIT, decryptReq);
        // Only element index 2 of the reply is read as the response body; the first two elements
        // are not used here.
        return new MultiDecryptDataInitResp(body.getObjectAt(2));
    }
    public  MultiDecryptDataUpdateResp multipleDecryptDataUpdateResp(SofInstance sofInstance, long symmKeyID,byte[] indata,byte[] iv)throws Exception{
        MultiDecryptDataUpdateReq decryptReq=null;
        // This is the same mode check as init, so the two phases agree on whether an IV is sent.
        if(sofInstance.getEncMethod() == SvsOidEnum.SGD_SM1_CBC
                || sofInstance.getEncMethod() == SvsOidEnum.SGD_SM1_OFB
                || sofInstance.getEncMethod() == SvsOidEnum.SGD_SM4_OFB
                || sofInstance.getEncMethod() == SvsOidEnum.SGD_SM4_CBC){
            decryptReq =new MultiDecryptDataUpdateReq(symmKeyID,indata,iv);
        }else{
            decryptReq =new MultiDecryptDataUpdateReq(symmKeyID,indata);
        }
        ASN1Sequence body= getSequence(sofInstance, ApiMethodId.DECRYPT_DATA_REQ_UPDATE, decryptReq);
        return new MultiDecryptDataUpdateResp(body.getObjectAt(2));
    }
    public MultiDecryptDataFinalResp multipleDecryptDataFinalResp(SofInstance sofInstance, long symmKeyID) throws Exception{
        MultiDecryptDataFinalReq decryptReq = new MultiDecryptDataFinalReq(symmKeyID);
        ASN1Sequence body= getSequence(sofInstance, ApiMethodId.DECRYPT_DATA_REQ_FINAL, decryptReq);
        return new MultiDecryptDataFinalResp(body.getObjectAt(2));
    }
    /**
     * A null reply becomes a NullPointerException, so callers never get a null body; any other
     * failure propagates as thrown.
     */
    private ASN1Sequence getSequence(SofInstance sofInstance,ApiMethodId enumMethod,ASN1Object request) throws Exception{
        SvsRequest req = new SvsRequest(enumMethod.value(), request);
        ASN1Sequence body =SocketFactory.sendAndReceiveBody(sofInstance,"decryptDataInit",req.getEncoded());
        if(body==null){
            throw new NullPointerException("---------response is null");
        }
        return body;
    }
}
