package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * Opens OBEX connections, and reads and writes OBEX packets: an opcode or response code, the
 * packet's length in two bytes, then the fields and headers.
 */
public class OBEXConnector {

    /** The largest packet this side takes in */
    static final int MAX_PACKET = 4096;

    /**
     * Opens a btgoep:// URL as OBEX over the RFCOMM stream of the same btspp:// URL.
     *
     * @return a ClientSession, or for a server URL a SessionNotifier
     */
    public static Connection open(String url) throws IOException {
        if (url.startsWith("btgoep:"))
            url = "btspp:" + url.substring(7);
        Connection connection = Connector.open(url);
        if (connection instanceof StreamConnectionNotifier)
            return new SessionNotifier((StreamConnectionNotifier) connection);
        return new ClientSession((StreamConnection) connection);
    }

    /**
     * Reads one whole packet.
     */
    static byte[] readPacket(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        int code = data.readUnsignedByte();
        int length = data.readUnsignedShort();
        byte[] packet = new byte[length];
        packet[0] = (byte) code;
        packet[1] = (byte) (length >> 8);
        packet[2] = (byte) length;
        data.readFully(packet, 3, length - 3);
        return packet;
    }

    /**
     * Writes a packet of code and content.
     */
    static void send(OutputStream out, int code, byte[] content) throws IOException {
        int length = content.length + 3;
        out.write(new byte[] { (byte) code, (byte) (length >> 8), (byte) length });
        out.write(content);
        out.flush();
    }

    /**
     * @return the maximum packet length in a CONNECT request or response
     */
    static int maxPacket(byte[] packet) {
        return ((packet[5] & 0xFF) << 8) | (packet[6] & 0xFF);
    }

    /**
     * CONNECT's fields: OBEX version 1.0, no flags, the largest packet this side takes in
     */
    static byte[] connectFields() {
        return new byte[] { 0x10, 0, (byte) (MAX_PACKET >> 8), (byte) MAX_PACKET };
    }
}
