package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * OBEX header set, and the response code of the packet it came with. The two top bits of a header
 * id choose its encoding: 0x00 null-terminated UTF-16BE text, 0x40 byte sequence (TYPE as
 * null-terminated ASCII), 0x80 one byte, 0xC0 four bytes.
 */
public class HeaderSet {

    /** BODY and END-OF-BODY: the object's data, kept by the operation, not in a header set */
    static final int BODY = 0x48;
    static final int END_OF_BODY = 0x49;
    public static final int TYPE = 0x42;

    private Hashtable headers = new Hashtable();
    int responseCode;

    /**
     * Sets a header; null removes it.
     */
    public void setHeader(int id, Object value) {
        if (value == null)
            headers.remove(new Integer(id));
        else
            headers.put(new Integer(id), value);
    }

    public Object getHeader(int id) {
        return headers.get(new Integer(id));
    }

    public int[] getHeaderList() throws IOException {
        int[] ids = new int[headers.size()];
        int i = 0;
        for (Enumeration e = headers.keys(); e.hasMoreElements();)
            ids[i++] = ((Integer) e.nextElement()).intValue();
        return ids;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * @return the headers in their wire form
     */
    byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Enumeration e = headers.keys(); e.hasMoreElements();) {
            int id = ((Integer) e.nextElement()).intValue();
            Object value = getHeader(id);
            switch (id & 0xC0) {
            case 0x00:
                String text = (String) value;
                byte[] utf16 = new byte[2 * text.length() + 2];
                for (int i = 0; i < text.length(); i++) {
                    utf16[2 * i] = (byte) (text.charAt(i) >> 8);
                    utf16[2 * i + 1] = (byte) text.charAt(i);
                }
                writeBytes(out, id, utf16, 0, utf16.length);
                break;
            case 0x40:
                byte[] bytes;
                if (value instanceof String) {
                    String ascii = (String) value;
                    bytes = new byte[ascii.length() + 1];
                    for (int i = 0; i < ascii.length(); i++)
                        bytes[i] = (byte) ascii.charAt(i);
                } else
                    bytes = (byte[]) value;
                writeBytes(out, id, bytes, 0, bytes.length);
                break;
            case 0x80:
                out.write(id);
                out.write(((Byte) value).byteValue());
                break;
            default:
                out.write(id);
                long number = ((Long) value).longValue();
                for (int shift = 24; shift >= 0; shift -= 8)
                    out.write((int) (number >> shift));
            }
        }
        return out.toByteArray();
    }

    /**
     * Writes a byte sequence header: its id, its length with these three bytes, the bytes.
     */
    static void writeBytes(ByteArrayOutputStream out, int id, byte[] data, int offset, int length) {
        out.write(id);
        out.write((length + 3) >> 8);
        out.write(length + 3);
        out.write(data, offset, length);
    }

    /**
     * Reads the headers of packet from offset to its end into this set; BODY and END-OF-BODY go to
     * body.
     */
    void decode(byte[] packet, int offset, ByteArrayOutputStream body) {
        while (offset < packet.length) {
            int id = packet[offset] & 0xFF;
            int kind = id & 0xC0;
            if (kind == 0x80) {
                setHeader(id, new Byte(packet[offset + 1]));
                offset += 2;
            } else if (kind == 0xC0) {
                long number = 0;
                for (int i = 1; i <= 4; i++)
                    number = (number << 8) | (packet[offset + i] & 0xFF);
                setHeader(id, new Long(number));
                offset += 5;
            } else {
                int end = offset + (((packet[offset + 1] & 0xFF) << 8) | (packet[offset + 2] & 0xFF));
                int start = offset + 3;
                if (id == BODY || id == END_OF_BODY) {
                    body.write(packet, start, end - start);
                } else if (kind == 0x00) {
                    StringBuffer text = new StringBuffer();
                    for (int i = start; i + 1 < end; i += 2) {
                        char c = (char) (((packet[i] & 0xFF) << 8) | (packet[i + 1] & 0xFF));
                        if (c != 0)
                            text.append(c);
                    }
                    setHeader(id, text.toString());
                } else if (id == TYPE) {
                    StringBuffer ascii = new StringBuffer();
                    for (int i = start; i < end && packet[i] != 0; i++)
                        ascii.append((char) (packet[i] & 0xFF));
                    setHeader(id, ascii.toString());
                } else {
                    byte[] bytes = new byte[end - start];
                    System.arraycopy(packet, start, bytes, 0, bytes.length);
                    setHeader(id, bytes);
                }
                offset = end;
            }
        }
    }
}
