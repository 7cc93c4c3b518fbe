package svsstub;

import execption.serverErrCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the SVS server, which can't be had here. It listens on 127.0.0.1 and answers the
 * SDK's requests with real cryptography from BouncyCastle: a request is SEQUENCE{version, reqType,
 * [reqType] IMPLICIT body, GeneralizedTime}, the answer SEQUENCE{0, reqType, [reqType] EXPLICIT
 * body, GeneralizedTime}, where body is an INTEGER error code or SEQUENCE{0, fields...}.
 *
 * Usage: SvsStubServer port name:password:SM2|RSA ...
 */
public class SvsStubServer {

    /**
     * Answers one request body; throws {@link StubException} to answer an error code.
     */
    public interface Handler {
        ASN1Encodable[] handle(Connection conn, ASN1Sequence body) throws Exception;
    }

    /**
     * The state that multi-step calls keep on one connection.
     */
    public static class Connection {
        public final Map<String, Object> state = new HashMap<>();

        /**
         * The state a multi-step call keeps under key, released by its last step; none answers
         * GM_ERROR_CALL_SEQUENCE.
         */
        public Object get(String key, boolean release) throws StubException {
            Object value = release ? state.remove(key) : state.get(key);
            if (value == null) {
                throw new StubException(serverErrCode.getGmErrorCallSequence());
            }
            return value;
        }
    }

    public static class StubException extends Exception {
        final long code;

        public StubException(long code) {
            super("server error " + Long.toHexString(code));
            this.code = code;
        }
    }

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final Map<String, StubKeys.App> apps = new LinkedHashMap<>();
    private final StubKeys keys;
    private final ServerSocket serverSocket;

    public SvsStubServer(int port, List<String> appSpecs) throws Exception {
        keys = new StubKeys();
        int keyIndex = 1;
        for (String spec : appSpecs) {
            String[] parts = spec.split(":");
            StubKeys.App app = keys.newApp(parts[0], parts[1], keyIndex++, "SM2".equalsIgnoreCase(parts[2]));
            apps.put(app.name, app);
        }
        CertHandlers.register(this);
        SignHandlers.register(this);
        MessageHandlers.register(this);
        EncryptHandlers.register(this);
        TimeStampHandlers.register(this);
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "svs-stub");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        List<String> specs = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            specs.add(args[i]);
        }
        SvsStubServer server = new SvsStubServer(Integer.parseInt(args[0]), specs);
        System.out.println("SVS stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    public static int integer(ASN1Sequence body, int index) {
        return ASN1Integer.getInstance(body.getObjectAt(index)).getValue().intValue();
    }

    public static byte[] octets(ASN1Sequence body, int index) {
        return ASN1OctetString.getInstance(body.getObjectAt(index)).getOctets();
    }

    /**
     * The data at index + 1, for min(the length at index, its length) bytes.
     */
    public static byte[] data(ASN1Sequence body, int index) {
        byte[] data = octets(body, index + 1);
        return Arrays.copyOf(data, Math.min(integer(body, index), data.length));
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public StubKeys getKeys() {
        return keys;
    }

    public StubKeys.App app(String name) {
        return apps.get(name);
    }

    /**
     * The app whose key index this is, after checking its password.
     */
    public StubKeys.App appByKey(int keyIndex, String password) throws StubException {
        for (StubKeys.App app : apps.values()) {
            if (app.keyIndex == keyIndex) {
                if (!app.password.equals(password)) {
                    throw new StubException(serverErrCode.getGmErrorKeyValue());
                }
                return app;
            }
        }
        throw new StubException(serverErrCode.getGmErrorKeyIndex());
    }

    public void register(int reqType, Handler handler) {
        handlers.put(reqType, handler);
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "svs-stub-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Connection conn = new Connection();
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            ASN1InputStream asn1In = new ASN1InputStream(in);
            ASN1Primitive request;
            while ((request = asn1In.readObject()) != null) {
                out.write(answer(conn, ASN1Sequence.getInstance(request)));
                out.flush();
            }
        } catch (Exception e) {
            // the client closed the connection or sent no DER
        }
    }

    private byte[] answer(Connection conn, ASN1Sequence request) throws IOException {
        int reqType = ASN1Integer.getInstance(request.getObjectAt(1)).getValue().intValue();
        ASN1Encodable body;
        try {
            Handler handler = handlers.get(reqType);
            if (handler == null) {
                throw new StubException(serverErrCode.getGmInvalidArgument());
            }
            ASN1Sequence reqBody = ASN1Sequence.getInstance((ASN1TaggedObject) request.getObjectAt(2), false);
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(0));
            for (ASN1Encodable field : handler.handle(conn, reqBody)) {
                v.add(field);
            }
            body = new DERSequence(v);
        } catch (StubException e) {
            body = new ASN1Integer(e.code);
        } catch (Exception e) {
            body = new ASN1Integer(serverErrCode.getGmInvalidDataFormat());
        }
        ASN1EncodableVector resp = new ASN1EncodableVector();
        resp.add(new ASN1Integer(0));
        resp.add(new ASN1Integer(reqType));
        resp.add(new DERTaggedObject(true, reqType, body));
        resp.add(new DERGeneralizedTime(new Date()));
        return new DERSequence(resp).getEncoded();
    }
}
