package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * OBEX session notifier: accepts the clients of a server URL one after the other and hands their
 * requests to a ServerRequestHandler.
 */
public class SessionNotifier implements Connection, Runnable {

    private StreamConnectionNotifier notifier;
    private ServerRequestHandler handler;

    SessionNotifier(StreamConnectionNotifier notifier) {
        this.notifier = notifier;
    }

    /**
     * Serves incoming sessions with handler, in the background.
     */
    public void acceptAndServe(ServerRequestHandler handler) {
        this.handler = handler;
        new Thread(this).start();
    }

    /**
     * Stops serving.
     */
    public void close() throws IOException {
        this.notifier.close();
    }

    public void run() {
        try {
            while (true) {
                StreamConnection connection = this.notifier.acceptAndOpen();
                try {
                    serve(connection.openInputStream(), connection.openOutputStream());
                }
                catch (IOException e) {
                    // the session ends when the client closes its connection
                }
                connection.close();
            }
        }
        catch (IOException e) {
            // acceptAndOpen fails once close() has closed the notifier
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        int maxPacket = 255;
        Operation operation = null;
        int getCode = 0;
        while (true) {
            byte[] packet = OBEXConnector.readPacket(in);
            int opcode = packet[0] & 0xFF;
            byte[] content = new byte[0];
            int code = 0xA0;
            if (opcode == 0x80) {
                maxPacket = OBEXConnector.maxPacket(packet);
                code = this.handler.onConnect();
                content = OBEXConnector.connectFields();
            } else if (opcode == 0x81) {
                this.handler.onDisconnect();
            } else if ((opcode & 0x7F) == 0x02 || (opcode & 0x7F) == 0x03) {
                if (operation == null)
                    operation = new Operation(null, new HeaderSet());
                operation.received.decode(packet, 3, operation.input);
                if (opcode < 0x80) {
                    // PUT or GET requests go on in further packets
                    code = 0x90;
                } else if (opcode == 0x82) {
                    code = this.handler.onPut(operation);
                    operation = null;
                } else {
                    if (operation.data == null)
                        getCode = this.handler.onGet(operation);
                    content = operation.nextPart(maxPacket);
                    code = operation.last ? getCode : 0x90;
                    if (operation.last)
                        operation = null;
                }
            } else {
                // ABORT ends an operation; other requests are not implemented (0xD1)
                operation = null;
                if (opcode != 0xFF)
                    code = 0xD1;
            }
            OBEXConnector.send(out, code, content);
        }
    }
}
