/*
 * Wraps two time-stamp calls to the signing server and one local parse of a time-stamp response.
 * Each server call encodes a protocol request and wraps it in an SvsRequest tagged with an
 * ApiMethodId. It then sends the request through SocketFactory using the SofInstance settings and
 * reads the reply body from element 2 of the returned sequence. verifyTimeStamp also inspects the
 * token locally to decide whether the caller's signing certificate must be sent, and it records
 * rejections as error codes on the SofInstance. parseTimeStamp needs no server: it extracts the
 * TSTInfo, the first signature and the first certificate from either token layout as Base64 text.
 */
package com.ralvalor.svs.timestamp;

import common.ApiMethodId;
import common.SofInstance;
import common.SvsOidEnum;

import encapsulation.GMT0010_SignedData;
import encapsulation.GMT0010_SignerInfo;

import execption.errorCode;

import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.tsp.TimeStampResp;

import protocol.SvsRequest;
import protocol.response.CreateTimeStampRespResp;
import protocol.response.VerifyTimeStampResp;
import protocol.timestamp.CreateTimeStampRespReq;
import protocol.timestamp.VerifyTimeStampReq;

import socket.SocketFactory;

import utils.Base64Utils;

public class TimeStampApi {
	
	/**
	 * 生成时间戳回复-对外接口
	 * @param base64tsReq base64编码的时间戳请求
	 * @return 
	 */
	public CreateTimeStampRespResp createTimeStampResponse(SofInstance sof,String base64tsReq){
		try {
			// The request arrives as Base64 text. The decoded bytes go out with the signing
			// method, key index and key value taken from the SofInstance, so those must be set
			// before calling.
			CreateTimeStampRespReq tsRespReq=new CreateTimeStampRespReq(Base64Utils.decode(base64tsReq), sof.getSignMethod(), sof.getKeyIndex(), sof.getKeyValue());
			SvsRequest svsRequest=new SvsRequest(ApiMethodId.CREATE_TIMESTAMP_RESP_REQ.value(), tsRespReq);
			ASN1Sequence result=SocketFactory.sendAndReceiveBody(sof, "createTimeStampResponse",svsRequest.getEncoded());
			// A null reply, an unsuccessful reply and any thrown exception all end in a null
			// return, so callers cannot tell these cases apart.
			if(result == null) {
				return null;
			}
			// Element 2 of the reply sequence holds the response body, the same position every
			// server call here reads.
			CreateTimeStampRespResp tsRespResp=new CreateTimeStampRespResp(result.getObjectAt(2));
			if(!tsRespResp.isSuccess()){
				return null;
			}
			return tsRespResp;
		} catch (Exception e) {
			// The exception is only printed and not rethrown; control falls through to the null
			// return.
			System.out.println("--------------"+e.getMessage());
		}
		return null;
	}
	
	/**
	 * 
	 * 验证时间戳-对外接口
	 * @param sof 
	 * @param inData         原文
	 * @param octetString    时间戳响应
	 * @return
	 */
	public boolean verifyTimeStamp(SofInstance sof,String inData,ASN1OctetString octetString){
		try {
			// This flag is set when the token's SignedData embeds at least one certificate, and it
			// decides below whether the SofInstance signing certificate must be sent.
			boolean isCert = false;
			/***对时间戳签名解码****************/
			TimeStampResp res = TimeStampResp.getInstance(octetString.getOctets());
			Certificate signCert = null;
			// 旧版证书校验
			if(res.getTimeStampToken().getContentType().equals(SvsOidEnum.signedData)) {
				// Both accepted content types are decoded with the same PKCS SignedData structure,
				// and only its certificate set is read.
				SignedData signedData = SignedData.getInstance(res.getTimeStampToken().getContent());
				ASN1Set certs = signedData.getCertificates();
				// A missing certificate set counts as size 0. For example, null gives isCert
				// false, and a set with one certificate gives true.
				int size = certs == null ? 0 : certs.size();
				if (size > 0) {
					isCert = true;
				}
			// 国际证书校验	
			} else if(res.getTimeStampToken().getContentType().equals(PKCSObjectIdentifiers.signedData)) {
				SignedData signedData = SignedData.getInstance(res.getTimeStampToken().getContent());
				ASN1Set certs = signedData.getCertificates();
				isCert = certs != null && certs.size() > 0 ? true : false;
			} else {
				// Any other content type is rejected before anything is sent, and the error code
				// is left on the SofInstance.
				sof.setErrCode(errorCode.SOR_PKCS7ENCODEErr);
				return false;
			}
			VerifyTimeStampReq verifyTimeStampReq = null;
			//是否有签名证书
			if (isCert) {
				// With embedded certificates, the request passes null for the certificate.
				verifyTimeStampReq = new VerifyTimeStampReq(octetString.getOctets(), sof.getSignMethod(),sof.getVerifylevel(), null);
			} else {
				verifyTimeStampReq = new VerifyTimeStampReq(octetString.getOctets(), sof.getSignMethod(),sof.getVerifylevel(), null);
		        // Without embedded certificates, the SofInstance must hold a signing certificate;
		        // otherwise the call fails with SOR_CertNotFountErr and nothing is sent.
		        if (sof.getSignCert() == null) {
					sof.setErrCode(errorCode.SOR_CertNotFountErr);
		        	return false;
		        }
		        // The request is rebuilt so that the stored signing certificate travels with the
		        // token bytes.
		        verifyTimeStampReq = new VerifyTimeStampReq(octetString.getOctets(), sof.getSignMethod(),sof.getVerifylevel(), sof.getSignCert());
			}
			SvsRequest svsRequest=new SvsRequest(ApiMethodId.VERIFY_TIMESTAMP_REQ.value(), verifyTimeStampReq);
			ASN1Sequence result=SocketFactory.sendAndReceiveBody(sof, "verifyTimeStamp",svsRequest.getEncoded());
			if(result == null) {
				return false;
			}
			VerifyTimeStampResp verifyTimeStampResp=new VerifyTimeStampResp(result.getObjectAt(2));
			// A response value of 0 means the server accepted the token; any other value gives
			// false.
			if(verifyTimeStampResp.getRespValue().getValue().longValue()!=0){
				System.out.println("时间戳验证收到服务器回应------------回应异常");
				return false;
			}
			System.out.println("时间戳验证收到服务器回应------------回应正常");
			return true;
		} catch (Exception e) {
			// Parse failures, such as a response with no time-stamp token, and transport errors
			// all land here and yield false.
			System.out.println(e.getMessage());
		}
		return false;
	}
	
	/*          解析时间戳有效信息部分								*/
	
	///////////////////////////////////////////////////////////////////////////////////////////
    //时间戳有效部分定义   eContent
    ///////////////////////////////////////////////////////////////////////////////////////////
    /*
    * TSTInfo ::= SEQUENCE  {
    * version                      INTEGER  { v1(1) },
    * policy                       TSAPolicyId,
    * messageImprint               MessageImprint,
    *   -- MUST have the same value as the similar field in
    *   -- TimeStampReq
    * serialNumber                 INTEGER,
    *  -- Time-Stamping users MUST be ready to accommodate integers
    *  -- up to 160 bits.
    * genTime                      GeneralizedTime,
    * accuracy                     Accuracy                 OPTIONAL,
    * ordering                     BOOLEAN             DEFAULT FALSE,
    * nonce                        INTEGER                  OPTIONAL,
    *   -- MUST be present if the similar field was present
    *   -- in TimeStampReq.  In that case it MUST have the same value.
    * tsa                          [0] GeneralName          OPTIONAL,
    * extensions                   [1] IMPLICIT Extensions   OPTIONAL  
    *  }    
    */
	final int TIME_STAMP_KEY = 1;//时间戳原文值
	final int TIME_STAMP_SIGN_KEY = 2;//时间戳签名值
	final int TIME_STAMP_SIGN_CERT_KEY = 3;//时间戳签名证书
	/**
	 * Returns a map keyed by TIME_STAMP_KEY, TIME_STAMP_SIGN_KEY and TIME_STAMP_SIGN_CERT_KEY,
	 * whose values are Base64 text of the TSTInfo, the first signer's signature and the first
	 * certificate. Unlike the server calls, parse errors here propagate to the caller.
	 */
	public Map<Integer, String> parseTimeStamp(SofInstance sof, ASN1OctetString octetString) throws Exception {
		// All three keys are pre-filled with empty strings, so a rejected status or an unknown
		// content type still returns every key with an empty value.
		Map<Integer, String> map = new HashMap<>();
		map.put(TIME_STAMP_KEY, "");  
		map.put(TIME_STAMP_SIGN_KEY, "");
		map.put(TIME_STAMP_SIGN_CERT_KEY, "");
		TimeStampResp res = TimeStampResp.getInstance(octetString.getOctets());
		// Only status 0 fills the map; any other status returns the empty defaults without reading
		// the token.
		int pkiStatus = res.getStatus().getStatus().intValue();
		if (pkiStatus == 0) { 
			// 此处为true,表示为旧版版证书签名
		    if(res.getTimeStampToken().getContentType().equals(SvsOidEnum.signedData)) {
		    	// The older layout is decoded with GMT0010_SignedData, and the TSTInfo is its
		    	// inner content, re-encoded to DER.
		    	GMT0010_SignedData gmt0010Signed = GMT0010_SignedData
		                .getInstance(res.getTimeStampToken().getContent());
		        /************取出时间戳************/
		        byte[]  bytes = gmt0010Signed.getGmt0010ContentInfo().getContent().toASN1Primitive().getEncoded();
		        // The TSTInfo DER bytes are stored as Base64 text, like the signature and certificate.
		        map.put(TIME_STAMP_KEY, Base64Utils.encode(bytes));
		        /************取出时间戳签名******************/
		        GMT0010_SignerInfo signerInfo = GMT0010_SignerInfo
						.getInstance(gmt0010Signed.getSignerInfos().getObjectAt(0));
		        // Only the first signer info is read, and its encrypted digest bytes serve as the
		        // signature value.
		        byte[] signBytes = signerInfo.getEncryptedDigest().getOctets();
		        map.put(TIME_STAMP_SIGN_KEY, Base64Utils.encode(signBytes));
		        /************取出时间戳签名证书*****************/
		        // A token without certificates leaves the certificate entry empty.
		        if (gmt0010Signed.getCertificates() != null) {
		            // Only the first certificate in the set is kept.
		            byte[] cert = gmt0010Signed.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
		            map.put(TIME_STAMP_SIGN_CERT_KEY, Base64Utils.encode(cert));
		        }
		   // 国际版证书 	
		   }else if(res.getTimeStampToken().getContentType().equals(PKCSObjectIdentifiers.signedData)) {
		   	    /******************时间戳原文*********************/
			    org.bouncycastle.asn1.cms.SignedData signedData =org.bouncycastle.asn1.cms.SignedData.getInstance(res.getTimeStampToken().getContent());
		        // The international branch reads the same three items from the CMS SignedData
		        // encapsulated content, signer infos and certificate set.
		        byte[] bytes = signedData.getEncapContentInfo().getContent().toASN1Primitive().getEncoded();
		        map.put(TIME_STAMP_KEY, Base64Utils.encode(bytes));
		        /***************取出时间戳签名******************/
		        SignerInfo signerinfo = SignerInfo
		        		.getInstance(signedData.getSignerInfos().getObjectAt(0));
		        byte[] signBytes = signerinfo.getEncryptedDigest().getOctets();
		        map.put(TIME_STAMP_SIGN_KEY, Base64Utils.encode(signBytes));
		        /***********取出时间戳签名证书*************/
				ASN1Set certificates = signedData.getCertificates();
				if (certificates != null) {
					byte[] cert = certificates.getObjectAt(0).toASN1Primitive().getEncoded();
					map.put(TIME_STAMP_SIGN_CERT_KEY, Base64Utils.encode(cert));
				}
		    }
		    return map;
		}
		// This return is reached for any status other than 0, with all three values still empty.
		return map;
	}
}
