/*
 * Manages the TCP link to the SVS server: opening a configured socket, writing one request,
 * reading until one complete TLV has arrived, and closing the socket. sendAndReceiveBody and
 * processing chain the send and receive helpers, then parse the raw reply as an ASN.1 SEQUENCE.
 * They differ in where the socket comes from and in whether an error code is recorded on the
 * SofInstance. The helpers report failure as null or -1 rather than by throwing.
 */
package socket;

import common.SofInstance;

import execption.errorCode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

import protocol.SvsRequest;
import protocol.TLvDataBody;

/**
 * @Description: 与SVS的通信建立
 */
public class SocketFactory {

    private static errorCode err = new errorCode();

    /**
     * 配置socket属性并建立连接
     *
     * @param hostName 主机名
     * @param port 端口
     * @param timeOut 连接超时（毫秒）
     * @return 已连接的socket，连接失败时返回 null
     */
    public static Socket getSocketConnection(String hostName, Integer port, Integer timeOut) throws IOException {
        // Options are set before connect because TCP receive buffers above 64 KB only take effect
        // if set before connecting.
        Socket socket = new Socket();
        // 设置阻塞时间
        socket.setSoTimeout(10 * 1000);
        // 先允许rebind
        socket.setReuseAddress(true);
        // 设置长连接
        socket.setKeepAlive(true);
        // 设置缓冲区大小
        socket.setReceiveBufferSize(64 * 1024 * 1024);
        socket.setSendBufferSize(64 * 1024 * 1024);

        try {
            // timeOut bounds only the connect; later reads are bounded by the fixed 10-second
            // SO_TIMEOUT, which then throws SocketTimeoutException.
            socket.connect(new InetSocketAddress(hostName, port), timeOut);
            return socket;
        } catch (Exception e) {
            // Any connect failure, such as an unresolved host or a timeout, yields null.
            return null;
        }
    }

    /**
     * @MethodName: 释放socket通道资源
     * @Param: [socket]
     * @Return: void
     */
    public static void releaseSocketResource(Socket socket) {
        if (socket != null && !socket.isClosed()) {
            try {
                // Closing a socket's input stream already closes the socket, so the next close
                // does nothing more.
                socket.getInputStream().close();
                socket.close();
            } catch (Exception e) {
                System.out.println("释放资源异常");
            }
        }
    }

    /**
     * @MethodName: 发送请求包给服务端
     * @Param: [socket, requestBody]
     * @Return: int  成功返回 0，失败返回 -1
     */
    public static int sendRequestBody(Socket socket, byte[] requestBody) {
        BufferedOutputStream writer = null;
        try {
            // The writer is flushed but never closed, since closing it would close the socket.
            writer = new BufferedOutputStream(socket.getOutputStream());
            writer.write(requestBody);
            writer.flush();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * @MethodName: 接收SVS服务器响应数据，解析后封装成TLvDataBody
     * @Param: [socket]
     * @Return: TLvDataBody  流结束或读取失败时返回 null
     */
    public static TLvDataBody getResponseBody(Socket socket) {
        try {
            BufferedInputStream reader = new BufferedInputStream(socket.getInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Chunks of up to 8 KB are appended to out, so a reply split across TCP segments is
            // reassembled before parsing.
            byte[] buffer = new byte[8 * 1024];
            int readLength = 0;
            List<TLV> tlvList = new ArrayList<>();
            List<TLV> unpackDataList = null;


            // 持续读取，直到累计数据能解析出一个完整的TLV
            while ((readLength = reader.read(buffer)) != -1) {
                out.write(buffer, 0, readLength);
                // After every chunk, all bytes so far are hex-encoded and unpacked again; the loop
                // stops once the result holds exactly one entry.
                unpackDataList = TLVTools.unpack(tlvList, TLVTools.bytesToHex(out.toByteArray()));
                if (unpackDataList.size() == 1) {
                    break;
                }
            }

            // End of stream without that single entry gives null, including an empty stream where
            // unpackDataList is still null.
            if (readLength == -1) {
                return null;
            }
            // 封装数据到TLV_Data_Body
            TLvDataBody tLvDataBody = new TLvDataBody();
            // data holds every byte read, which callers parse directly as ASN.1.
            tLvDataBody.setData(out.toByteArray());
            tLvDataBody.setTlv(unpackDataList.get(0));

            return tLvDataBody;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @MethodName: 将请求数据包发送给SVS服务器，然后获取SVS响应的数据
     * @Param: [sof, funcName, requestBodyData]
     * @Return: ASN1Sequence  SVS服务器响应的数据
     */
    public static ASN1Sequence sendAndReceiveBody(SofInstance sof, String funcName, byte[] requestBodyData) throws Exception {

        // 向 SVS 发送请求包
        int sendResult = SocketFactory.sendRequestBody(sof.getxSession(), requestBodyData);
        if (sendResult != 0) {
            // A write failure is recorded as a timeout error.
            sof.setErrCode(err.SOR_TimeoutErr);
            return null;
        }

        // 获取并解析 SVS 的响应包
        TLvDataBody tlvDataBody = SocketFactory.getResponseBody(sof.getxSession());
        if (null == tlvDataBody) {
            // Any receive failure, whether end of stream, read timeout or I/O error, is recorded
            // as unknown.
            sof.setErrCode(err.SOR_UnknownErr);
            return null;
        }

        // A parse error, or a reply that is not a SEQUENCE, throws out of this method and sets no
        // error code.
        return (ASN1Sequence) ASN1Primitive.fromByteArray(tlvDataBody.getData());
    }

    /**
     * @MethodName: socket通道数据发送与解析
     * @Param: [socketFd] socket通道  [request] SVS请求
     * @Return: ASN1Sequence  SVS服务端响应数据
     */
    public static ASN1Sequence processing(Socket socketFd, SvsRequest request) throws Exception {
        // 向 SVS 发送请求包
        int sendResult = SocketFactory.sendRequestBody(socketFd, request.getEncoded());
        // Unlike sendAndReceiveBody, failures here set no error code and return null only.
        if (sendResult != 0) {
            return null;
        }

        // 获取并解析 SVS 的响应包
        TLvDataBody tlvDataBody = SocketFactory.getResponseBody(socketFd);
        if (null == tlvDataBody) {
            return null;
        }
        return (ASN1Sequence) ASN1Primitive.fromByteArray(tlvDataBody.getData());
    }
}
