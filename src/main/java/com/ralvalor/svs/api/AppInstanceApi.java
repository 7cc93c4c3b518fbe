/*
 * Binds an application name to a server session. Construction validates the name and, unless a
 * session is already cached for it, builds one from the matching configuration entry. It then
 * opens a socket to the configured host, port and timeout and caches the session. RealRequest
 * later drives request and parse over that cached socket, and parse stores the returned
 * application context on the same session.
 */
package com.ralvalor.svs.api;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.SessionCache;
import com.ralvalor.svs.config.ConfigItem;
import com.ralvalor.svs.config.ConfigManager;

import common.ApiMethodId;

import execption.SOR_InitException;

import java.io.IOException;
import java.net.Socket;

import org.bouncycastle.asn1.ASN1Sequence;

import protocol.request.GetInstanceReq;
import protocol.response.GMT0029_RelateAppContext;
import protocol.session.SessionResp;

import socket.SocketFactory;

import utils.EmptyUtils;

/**
 * 程序实例 接口
 */
public class AppInstanceApi implements ApiInterface<GetInstanceReq,SessionResp> {


    String appName;

    public AppInstanceApi(String appName) throws SOR_InitException  {
        this.appName = appName;
        initInstance(appName);
    }


    private void initInstance(String appName) throws SOR_InitException {
        if (EmptyUtils.isEmpty(appName)) {
            throw new SOR_InitException("app name must not be null");
        }

        // An existing cached session is reused as is, so a second instance for the same name opens
        // no new connection.
        if(SessionCache.getAppSession(appName)!=null){
            System.out.println("-----session cache exist-------------------");
            return;
        }

        // 根据AppName 获取配置项
        ConfigItem configItem = ConfigManager.getInstance().getConfigItem(appName);

        // 生成SESSION
        Session clientSession = new Session(configItem);

        // 获取Socket 连接server
        String host = clientSession.getServerIP();
        int port = clientSession.getServerPort();
        int timeOut = clientSession.getTimeOut();

        Socket socketFd = null;
        try {
            socketFd = SocketFactory.getSocketConnection(host, port, timeOut);
        } catch (IOException e) {
            throw new SOR_InitException(" connect to server error " + e.getMessage());
        } finally {
            // A null socket aborts initialization, so no session is cached without a connection.
            if (socketFd == null) {
                throw new SOR_InitException(" socketFd is null");
            }
        }
        clientSession.setSocketFd(socketFd);
        // 存放缓存
        SessionCache.putSession(clientSession);
    }

    @Override
    public GetInstanceReq request() {
        return new GetInstanceReq(appName);
    }

    @Override
    public SessionResp parse(ASN1Sequence derSequence) throws Exception {
        // The session response is built from element index 2 of the response sequence.
        SessionResp sessionResp = new SessionResp(derSequence.getObjectAt(2));


        // 缓存应用上下文
        GMT0029_RelateAppContext relateAppContext = sessionResp.getAppContext();
        // Requires the session cached during construction; later calls that share that session see
        // the stored context.
        SessionCache.getAppSession(appName).setAppContext(relateAppContext);

        return sessionResp;
    }

    @Override
    public int apiCode() {
        return ApiMethodId.RELATE_APP_REQ.value();
    }

    @Override
    public Session getSession() {
        // Looked up on each call rather than held in a field, so the result is whatever the cache
        // holds for appName at that moment.
        return SessionCache.getAppSession(appName);
    }


}
