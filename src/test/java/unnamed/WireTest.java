/*
 * Checks header encoding against fixed wire bytes, then decodes a packet built from the same
 * bytes. It also runs a PUT from a second phone that is larger than one packet, against a server
 * offered by the test app.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

import de.quavolor.obexsolo.OBEXTest;
import de.quavolor.obexsolo.Phones;

public class WireTest {

    /**
     * Header 0x01, a two-byte length of 9 that counts its own three-byte prefix, then "ab" as
     * two-byte characters ending in two zero bytes.
     */
    private static final byte[] NAME = { 0x01, 0, 9, 0, 'a', 0, 'b', 0, 0 };
    /**
     * Header 0x42 (66), length 8, then the four bytes of "text" and one zero byte.
     */
    private static final byte[] TYPE = { 0x42, 0, 8, 't', 'e', 'x', 't', 0 };

    @Test
    public void headersEncodeAndDecode() throws Exception {
        HeaderSet headers = new HeaderSet();
        assertEquals(0, headers.encode().length);
        assertEquals(0, headers.getHeaderList().length);
        headers.setHeader(1, "ab");
        assertArrayEquals(NAME, headers.encode());
        // Setting null removes header 1, so the next encode holds only TYPE.
        headers.setHeader(1, null);
        headers.setHeader(66, "text");
        assertArrayEquals(TYPE, headers.encode());

        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(new byte[] { (byte) 0x82, 0, 0 });
        packet.write(NAME);
        packet.write(TYPE);
        // Two body headers (0x48 and 0x49) carry 1,2 and 3; decode joins them into the body stream
        // and does not list them as headers.
        packet.write(new byte[] { 0x48, 0, 5, 1, 2, 0x49, 0, 4, 3 });
        HeaderSet received = new HeaderSet();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Offset 3 skips the opcode 0x82 and the two length bytes.
        received.decode(packet.toByteArray(), 3, body);
        assertEquals("ab", received.getHeader(1));
        assertEquals("text", received.getHeader(66));
        assertEquals(2, received.getHeaderList().length);
        assertArrayEquals(new byte[] { 1, 2, 3 }, body.toByteArray());
    }

    /**
     * This library's client stops unless the server answers CONTINUE.
     */
    @Test
    public void putsLargerThanAPacketAreAnsweredContinueUntilTheirFinalPacket() throws Exception {
        Phones.start();
        OBEXTest offering = new OBEXTest();
        Vector statuses = Phones.offer(offering);
        String url = Phones.serverUrl();
        Phones.onSecondPhone(() -> {
            ClientSession client = (ClientSession) OBEXConnector.open(url);
            client.connect(client.createHeaderSet());
            HeaderSet own = client.createHeaderSet();
            own.setHeader(1, "own.txt");
            Operation operation = client.put(own);
            operation.openOutputStream().write(new byte[10000]);
            operation.close();
            // 0xA0 is the answer to the final packet, after the CONTINUE answers.
            assertEquals(0xA0, operation.getReceivedHeaders().getResponseCode());
            client.close();
        });
        offering.destroyApp(true);
        assertEquals("name own.txt", statuses.elementAt(3));
    }
}
