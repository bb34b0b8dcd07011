// Stand-in for the cart computer's local hardware service, a device daemon that this machine
// lacks. It answers the requests that NorbeVex.HardwarePipe sends, from a data file read anew at
// each query, so a value edited while the client runs shows at its next scan.
//
// Run: java -cp target/lib/jeromq-0.6.0.jar stubs/HardwareService.java <port> <data file>

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

public class HardwareService {
    private static final String PUSH = "orion/cache/Push/";
    private static final String POP = "orion/cache/Pop";

    public static void main(String[] args) throws IOException {
        String csDataPath = args[1];
        String csCache = "";

        try (ZContext context = new ZContext()) {
            ZMQ.Socket socket = context.createSocket(SocketType.REP);
            socket.bind("tcp://localhost:" + args[0]);
            System.out.println("Hardware service stand-in on port " + args[0]);

            while (!Thread.currentThread().isInterrupted()) {
                String request = socket.recvStr();
                String reply = "";
                if (request.startsWith(PUSH)) {
                    csCache = request.substring(PUSH.length());
                    reply = "ok";
                }
                else if (request.equals(POP)) {
                    reply = csCache;
                    csCache = "";
                }
                else {
                    // target/verb/param[/option or value]; a value may hold '/' itself.
                    String[] parts = request.split("/", 4);
                    if (parts.length >= 3 && parts[1].equals("query")) {
                        String key = parts[0] + "." + parts[2] + (parts.length == 4 ? "." + parts[3] : "");
                        reply = readData(csDataPath).getProperty(key, "");
                    }
                    else if (parts.length >= 3 && parts[1].equals("control")) {
                        System.out.println(request);
                        reply = "ok";
                    }
                }
                socket.send(reply);
            }
        }
    }

    private static Properties readData(String csPath) throws IOException {
        Properties data = new Properties();
        try (FileReader reader = new FileReader(csPath)) {
            data.load(reader);
        }
        return data;
    }
}
