package com.ralvalor.svs.api;

import com.ralvalor.svs.Session;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;

import protocol.AbsApiResponse;

/**
 * 接口抽象
 */
public interface ApiInterface<T extends ASN1Object,R extends AbsApiResponse> {
    /**
     * Shared failure marker for implementations of this interface.
     */
    int VALUE_FAILRE = -1;

     /**
      * api method id
      * @return
      */
     int apiCode();


     /**
      * 请求参数 encode
      * @return
      */
     T request() ;

    /**
     * 解析返回结果
     * @param derSequence
     * @return
     */
     R parse(ASN1Sequence derSequence) throws Exception;



     /**
      * 请注意，接口底层实现默认绑定了 Session
      * @return
      */
     Session getSession();
}
