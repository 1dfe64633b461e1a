package standin;

// Stands in for the Welvaren push gateway (push-gateway.example:4800, the TCP server of com.welvaren.push.ConnCtrl):
// frames of a 4-byte big-endian length and a protobuf message of src/main/proto. It answers CMD_GET_MESSAGE with the
// messages the operator sent to the asking app (ssjjGames) and keeps the connection open, answers heartbeats, and
// hands a message sent while the app is connected straight on.

import com.google.protobuf.ByteString;
import com.welvaren.push.PushRequest.RequestMessage;
import com.welvaren.push.PushResponse.ResponseMessage;
import com.welvaren.push.Type.Parameter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PushGateway {
    private static PushGateway instance;

    private final Map<String, List<String>> waiting = new HashMap<>(); // appid -> messages not yet delivered
    private final Map<String, DataOutputStream> connected = new HashMap<>(); // appid -> open connection

    private PushGateway() {
    }

    /** Binds 127.0.0.2:port once and serves on daemon threads; later calls answer the running gateway. */
    public static synchronized PushGateway start(int port) {
        if (instance == null) {
            try {
                final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.2"));
                final PushGateway gateway = new PushGateway();
                daemon(() -> {
                    while (true) {
                        Socket socket = server.accept();
                        daemon(() -> gateway.serve(socket));
                    }
                });
                instance = gateway;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** The operator sends a message (its JSON: id, title, description, trigger_operation ...) to the app's players. */
    public synchronized void send(String appId, String json) {
        DataOutputStream out = connected.get(appId);
        if (out != null) {
            try {
                write(out, messages(json));
                return;
            } catch (IOException e) {
                connected.remove(appId);
            }
        }
        waiting.computeIfAbsent(appId, k -> new ArrayList<>()).add(json);
    }

    private void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        try {
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                RequestMessage request = RequestMessage.parseFrom(frame);
                synchronized (this) {
                    if (request.getCmd() == RequestMessage.RequestCmd.CMD_HEART_BEAT) {
                        write(out, ResponseMessage.newBuilder().setCmd(ResponseMessage.ResponseCmd.CMD_HEART_BEAT).build());
                    } else if (request.getCmd() == RequestMessage.RequestCmd.CMD_GET_MESSAGE) {
                        String appId = "";
                        for (Parameter p : request.getKvPairList()) {
                            if ("ssjjGames".equals(p.getKey().toStringUtf8())) appId = p.getVal().toStringUtf8();
                        }
                        connected.put(appId, out);
                        List<String> list = waiting.remove(appId);
                        write(out, messages(list == null ? new String[0] : list.toArray(new String[0])));
                    }
                }
            }
        } catch (IOException e) {
            synchronized (this) {
                connected.values().remove(out);
            }
            socket.close();
        }
    }

    private static ResponseMessage messages(String... json) {
        ResponseMessage.Builder b = ResponseMessage.newBuilder().setCmd(ResponseMessage.ResponseCmd.CMD_GET_MESSAGE)
                .setWillDisconnect(false).addKvPair(Parameter.newBuilder()
                        .setKey(ByteString.copyFromUtf8("get_message_interval")).setVal(ByteString.copyFromUtf8("300")));
        for (String m : json) {
            b.addMsg(ByteString.copyFrom(m.getBytes(StandardCharsets.UTF_8)));
        }
        return b.build();
    }

    private static void write(DataOutputStream out, ResponseMessage message) throws IOException {
        byte[] bytes = message.toByteArray();
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    private interface Loop {
        void run() throws IOException;
    }

    private static void daemon(Loop loop) {
        Thread t = new Thread(() -> {
            try {
                loop.run();
            } catch (IOException e) {
                // the server socket or connection closed
            }
        }, "push-gateway");
        t.setDaemon(true);
        t.start();
    }
}
