package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.StreamConnection;

/**
 * OBEX client session over a stream connection.
 */
public class ClientSession implements Connection {

    private StreamConnection connection;
    private InputStream in;
    private OutputStream out;
    /** The largest packet the server takes in: the OBEX minimum until CONNECT's response tells */
    int maxPacket = 255;

    ClientSession(StreamConnection connection) throws IOException {
        this.connection = connection;
        this.in = connection.openInputStream();
        this.out = connection.openOutputStream();
    }

    public HeaderSet createHeaderSet() {
        return new HeaderSet();
    }

    /**
     * Sends CONNECT with headers.
     *
     * @return the response's headers and code
     */
    public HeaderSet connect(HeaderSet headers) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.write(OBEXConnector.connectFields(), 0, 4);
        byte[] encoded = headers.encode();
        content.write(encoded, 0, encoded.length);
        return request(0x80, content.toByteArray(), null);
    }

    /**
     * Starts a PUT with headers. The body goes to the operation's output stream, and its close()
     * sends it and reads the response.
     */
    public Operation put(HeaderSet headers) {
        return new Operation(this, headers);
    }

    /**
     * Sends DISCONNECT with headers, which may be null.
     *
     * @return the response's headers and code
     */
    public HeaderSet disconnect(HeaderSet headers) throws IOException {
        return request(0x81, headers == null ? new byte[0] : headers.encode(), null);
    }

    public void close() throws IOException {
        this.in.close();
        this.out.close();
        this.connection.close();
    }

    /**
     * Sends a request and reads its response; any body in the response goes to body.
     *
     * @return the response's headers and code
     */
    HeaderSet request(int opcode, byte[] content, ByteArrayOutputStream body) throws IOException {
        OBEXConnector.send(this.out, opcode, content);
        byte[] response = OBEXConnector.readPacket(this.in);
        HeaderSet headers = new HeaderSet();
        headers.responseCode = response[0] & 0xFF;
        int offset = 3;
        if (opcode == 0x80) {
            this.maxPacket = OBEXConnector.maxPacket(response);
            offset = 7;
        }
        headers.decode(response, offset, body);
        return headers;
    }
}
