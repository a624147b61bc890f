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
 * OBEX operation: a client's PUT, or a PUT or GET that a session notifier ah serves. It holds the
 * headers and body received, and those to send.
 */
public class s implements ContentConnection {

    /** The client session; null on the server side */
    private k session;
    private ae sent;
    ae received = new ae();
    ByteArrayOutputStream input = new ByteArrayOutputStream();
    private ByteArrayOutputStream output = new ByteArrayOutputStream();
    /** The body to send, taken from output when the first part is made; then how far it is sent */
    byte[] data;
    private int position;
    /** Set when the last part has been made */
    boolean last;

    s(k session, ae sent) {
        this.session = session;
        this.sent = sent;
    }

    /**
     * @return the headers received
     */
    public ae a_2() throws IOException {
        return this.received;
    }

    /**
     * Sets the headers to send.
     */
    public void a(ae headers) {
        this.sent = headers;
    }

    public String getType() {
        return (String) this.received.a(ae.TYPE);
    }

    public String getEncoding() {
        return null;
    }

    /**
     * @return the LENGTH header received, or -1
     */
    public long getLength() {
        Long length = (Long) this.received.a(0xC3);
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
        ae.writeBytes(part, this.last ? ae.END_OF_BODY : ae.BODY, this.data, this.position, length);
        this.position += length;
        return part.toByteArray();
    }
}
