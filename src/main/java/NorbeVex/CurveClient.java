/*
 * Sends one three-frame message over a CurveZMQ-encrypted REQ socket and prints the server's
 * single reply. Each call creates a fresh context and a new client key pair, and the try block
 * closes the context, which also tears down the socket.
 */
package NorbeVex;

import org.zeromq.SocketType;
import org.zeromq.ZCert;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

public class CurveClient {
    public void Send() {
        try (ZContext context = new ZContext()) {
            //  建立请求和应答socket
            ZMQ.Socket socket = context.createSocket(SocketType.REQ);
            //设置发送唯一ID
            String csID = "12345678";
            socket.setIdentity(csID.getBytes());

            //建立加密连接
            ZCert serverPair = new ZCert("[AY7lsk?^md3Q=*nMH3)=vM&e%bJ7TU2?tjqpq7n");
            socket.setCurveServerKey(serverPair.getPublicKey());
            // A new key pair is generated on every call, so the client presents a different public
            // key each time.
            ZCert clientPair = new ZCert();
            socket.setCurvePublicKey(clientPair.getPublicKey());
            socket.setCurveSecretKey(clientPair.getSecretKey());
            socket.connect("tcp://192.168.18.50:5656");
            System.out.println("Connect to curve server");

            socket.send("Hello", ZMQ.SNDMORE);
            socket.send("World", ZMQ.SNDMORE);
            socket.send("The end of line", 0);// 没有了
            System.out.println("Send last frame");
            // Blocks until the reply arrives; a REQ socket must receive before it may send again.
            String csResult = socket.recvStr();
            System.out.println("Reply of server: " + csResult);
        }
    }

}
