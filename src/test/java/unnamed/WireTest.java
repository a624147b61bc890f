package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

import org.junit.Test;

import de.quavolor.obexsolo.OBEXTest;
import de.quavolor.obexsolo.Phones;

public class WireTest {

    private static final byte[] NAME = { 0x01, 0, 9, 0, 'a', 0, 'b', 0, 0 };
    private static final byte[] TYPE = { 0x42, 0, 8, 't', 'e', 'x', 't', 0 };

    @Test
    public void headersEncodeAndDecode() throws Exception {
        ae headers = new ae();
        assertEquals(0, headers.encode().length);
        assertEquals(0, headers.a().length);
        headers.a(1, "ab");
        assertArrayEquals(NAME, headers.encode());
        headers.a(1, null);
        headers.a(66, "text");
        assertArrayEquals(TYPE, headers.encode());

        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(new byte[] { (byte) 0x82, 0, 0 });
        packet.write(NAME);
        packet.write(TYPE);
        packet.write(new byte[] { 0x48, 0, 5, 1, 2, 0x49, 0, 4, 3 });
        ae received = new ae();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        received.decode(packet.toByteArray(), 3, body);
        assertEquals("ab", received.a(1));
        assertEquals("text", received.a(66));
        assertEquals(2, received.a().length);
        assertArrayEquals(new byte[] { 1, 2, 3 }, body.toByteArray());
    }

    /**
     * A standard client sends headers and body in separate packets; this library's client stops
     * unless the server answers CONTINUE.
     */
    @Test
    public void putsLargerThanAPacketAreAnsweredContinueUntilTheirFinalPacket() throws Exception {
        Phones.start();
        OBEXTest offering = new OBEXTest();
        Vector statuses = Phones.offer(offering);
        String url = Phones.serverUrl();
        Phones.onSecondPhone(() -> {
            ClientSession session = (ClientSession) Connector.open(url);
            session.connect(null);
            HeaderSet headers = session.createHeaderSet();
            headers.setHeader(HeaderSet.NAME, "standard.txt");
            Operation put = session.put(headers);
            OutputStream out = put.openOutputStream();
            out.write(new byte[10000]);
            out.close();
            assertEquals(0xA0, put.getResponseCode());
            session.close();

            k client = (k) af.a(url);
            client.a(client.a_2());
            ae own = client.a_2();
            own.a(1, "own.txt");
            s operation = client.a_5(own);
            operation.openOutputStream().write(new byte[10000]);
            operation.close();
            assertEquals(0xA0, operation.a_2().a_2());
            client.close();
        });
        offering.destroyApp(true);
        assertEquals("name standard.txt", statuses.elementAt(3));
        assertEquals("name own.txt", statuses.elementAt(7));
    }
}
