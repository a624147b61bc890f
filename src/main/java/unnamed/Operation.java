package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ContentConnection;

/**
 * OBEX operation: a client's PUT, or a PUT or GET that a SessionNotifier serves. It holds the
 * headers and body received, and those to send.
 */
public class Operation implements ContentConnection {

    /** The client session; null on the server side */
    private ClientSession session;
    private HeaderSet sent;
    HeaderSet received = new HeaderSet();
    ByteArrayOutputStream input = new ByteArrayOutputStream();
    private ByteArrayOutputStream output = new ByteArrayOutputStream();
    /** The body to send, taken from output when the first part is made; then how far it is sent */
    byte[] data;
    private int position;
    /** Set when the last part has been made */
    boolean last;

    Operation(ClientSession session, HeaderSet sent) {
        this.session = session;
        this.sent = sent;
    }

    public HeaderSet getReceivedHeaders() throws IOException {
        return this.received;
    }

    /**
     * Sets the headers to send.
     */
    public void sendHeaders(HeaderSet headers) {
        this.sent = headers;
    }

    public String getType() {
        return (String) this.received.getHeader(HeaderSet.TYPE);
    }

    public String getEncoding() {
        return null;
    }

    /**
     * @return the LENGTH header received, or -1
     */
    public long getLength() {
        Long length = (Long) this.received.getHeader(0xC3);
        return length == null ? -1 : length.longValue();
    }

    public InputStream openInputStream() {
        return new ByteArrayInputStream(this.input.toByteArray());
    }

    public DataInputStream openDataInputStream() {
        return new DataInputStream(openInputStream());
    }

    public OutputStream openOutputStream() {
        return this.output;
    }

    public DataOutputStream openDataOutputStream() {
        return new DataOutputStream(this.output);
    }

    /**
     * On the client side: sends the PUT, packet by packet while the server answers CONTINUE (0x90),
     * the last one final, and reads the response. On the server side the session answers.
     */
    public void close() throws IOException {
        if (this.session == null)
            return;
        do {
            byte[] part = nextPart(this.session.maxPacket);
            this.received = this.session.request(this.last ? 0x82 : 0x02, part, this.input);
        } while (!this.last && this.received.responseCode == 0x90);
    }

    /**
     * @return the headers of the next packet that sends this operation: the headers to send in
     *         the first, then as much of the body as a packet of maxPacket bytes holds, the rest in
     *         END-OF-BODY in the last
     */
    byte[] nextPart(int maxPacket) {
        ByteArrayOutputStream part = new ByteArrayOutputStream();
        if (this.data == null) {
            this.data = this.output.toByteArray();
            byte[] headers = this.sent.encode();
            part.write(headers, 0, headers.length);
        }
        int room = maxPacket - 6 - part.size();
        this.last = this.data.length - this.position <= room;
        int length = this.last ? this.data.length - this.position : Math.max(room, 0);
        HeaderSet.writeBytes(part, this.last ? HeaderSet.END_OF_BODY : HeaderSet.BODY, this.data,
                this.position, length);
        this.position += length;
        return part.toByteArray();
    }
}
