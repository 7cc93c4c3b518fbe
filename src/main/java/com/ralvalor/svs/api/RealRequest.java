/*
 * Sends one API call: wraps the api code and encoded request into an SvsRequest and exchanges it
 * over the session's socket. The response sequence is parsed by the same api object and cast to T.
 */
package com.ralvalor.svs.api;

import org.bouncycastle.asn1.ASN1Sequence;

import protocol.AbsApiResponse;
import protocol.SvsRequest;

import socket.SocketFactory;

public class RealRequest<T extends AbsApiResponse> {


    public T request(ApiInterface apiInterface) throws Exception {

        SvsRequest svsRequest = new SvsRequest(apiInterface.apiCode(),apiInterface.request());

        ASN1Sequence sequence = SocketFactory.processing(apiInterface.getSession().getSocketFd(),svsRequest);

        return (T) apiInterface.parse(sequence);
    }
}
