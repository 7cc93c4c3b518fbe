package com.ralvalor.svs.hash;

import common.ApiMethodId;
import common.SofInstance;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import protocol.SvsRequest;
import protocol.hash.request.HashFinalReq;
import protocol.hash.request.HashInitReq;
import protocol.hash.request.HashUpdateReq;
import protocol.hash.response.HashFinalResp;
import protocol.hash.response.HashInitResp;
import protocol.hash.response.HashUpdateResp;

import socket.SocketFactory;

/**
 * Hash对外API
 */
public class HashApi {
	
	/**
	 * SVS服务-Hash服务初始化
	 * @param sof       sof
	 * @param signCert  签名证书
	 * @param signerId   用户标识
	 * @param methodId  算法标识
	 * @return
	 * @throws Exception 
	 */
	public int hashInit(SofInstance sof,X509Certificate signCert,String signerId,long methodId) throws Exception{
		// The server call carries the signing certificate's public key as a SubjectPublicKeyInfo
		// rebuilt from its X.509 encoding, not the certificate itself.
		SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo.getInstance(signCert.getPublicKey().getEncoded());
		HashInitReq hashInitReq=new HashInitReq(methodId, publicKeyInfo, signerId);
		SvsRequest svsRequest=new SvsRequest(ApiMethodId.HASH_INIT_REQ.value(),hashInitReq);
		ASN1Sequence result = SocketFactory.sendAndReceiveBody(sof, "hashInit", svsRequest.getEncoded());
		if(result!=null){
			// The response body is read from element 2 of the returned sequence; elements 0 and 1
			// are not used here.
			HashInitResp hashInitResp=new HashInitResp(result.getObjectAt(2));
			// The returned handle must be passed unchanged to hashUpdate and hashFinal; -1 means
			// no response was received.
			return hashInitResp.getHashId().getValue().intValue();
		}else{
			return -1;
		}
	}
	
	/**
	 * HASH服务-更新
	 * @param sof
	 * @param hashId
	 * @param methodId
	 * @param data
	 * @return
	 * @throws Exception 
	 */
	public int hashUpdate(SofInstance sof,int hashId,long methodId,String data) throws Exception{
		// The text is hashed as UTF-8, so the same text hashes alike on every machine.
		HashUpdateReq hashUpdateReq=new HashUpdateReq(hashId, methodId, data.getBytes(StandardCharsets.UTF_8));
		SvsRequest svsRequest=new SvsRequest(ApiMethodId.HASH_UPDATE_REQ.value(),hashUpdateReq);
		ASN1Sequence result = SocketFactory.sendAndReceiveBody(sof, "hashUpdate", svsRequest.getEncoded());
		if(result!=null){
			HashUpdateResp hashUpdateResp=new HashUpdateResp(result.getObjectAt(2));
			// Returns the server's result value as sent, or -1 when no response arrived, so -1
			// cannot be told apart from a server value of -1.
			return hashUpdateResp.getRespValue().getValue().intValue();
		}else{
			return -1; 
		}
	}
	
	/**
	 * Hash计算结束
	 * @param sof
	 * @param hashId
	 * @param methodId
	 * @return
	 * @throws Exception 
	 */
	public HashFinalResp hashFinal(SofInstance sof,int hashId,long methodId) throws Exception{
		HashFinalReq hashFinalReq=new HashFinalReq(hashId, methodId);
		SvsRequest svsRequest=new SvsRequest(ApiMethodId.HASH_FINAL_REQ.value(),hashFinalReq);
		// This sends the operation name "hashUpdate" rather than "hashFinal" alongside the final
		// request.
		ASN1Sequence result = SocketFactory.sendAndReceiveBody(sof, "hashUpdate", svsRequest.getEncoded());
		if(result!=null){
			HashFinalResp hashFinalResp=new HashFinalResp(result.getObjectAt(2));
			System.out.println("the result of HashFinalResp is :"+hashFinalResp.getHashValue());
			return hashFinalResp;
		}else{
			// Null here means no response body; callers must check before reading the hash value.
			return null;
		}
	}
}
