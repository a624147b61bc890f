/*
 * Drives the OBEXTest MIDlet through Phones: its form, an offered server that takes a PUT and
 * answers a GET from a second emulated device, a failing put, and a second offer. Each test gets a
 * fresh offering MIDlet, and destroyApp after each test ends it. Client work runs in
 * Phones.onSecondPhone, whose assertion failures come back to the test thread.
 */
package de.quavolor.obexsolo;

import static de.quavolor.obexsolo.Phones.command;
import static de.quavolor.obexsolo.Phones.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

import org.junit.After;
import org.junit.Test;

import unnamed.SessionNotifier;

public class OBEXTestTest {

    private OBEXTest offering;

    public OBEXTestTest() throws Exception {
        Phones.start();
        this.offering = new OBEXTest();
    }

    @After
    public void exit() throws Exception {
        this.offering.destroyApp(true);
    }

    /** @return the status when the UI is back, and the last one */
    private static String[] put(String url) throws Exception {
        OBEXTest putting = new OBEXTest();
        ((TextField) field(putting, "addressField")).setString(url);
        String shown = command(putting, "putCommand");
        return new String[] { shown, ((TextField) field(putting, "statusField")).getString() };
    }

    @Test
    public void startShowsTheForm() throws Exception {
        Form form = (Form) Display.getDisplay(Phones.start()).getCurrent();
        assertEquals("OBEX Example", form.getTitle());
        assertEquals("Address", form.get(0).getLabel());
        assertEquals("btgoep://0a1b2c3d4e5f:4", ((TextField) form.get(0)).getString());
        assertEquals("ready", ((TextField) form.get(1)).getString());
        assertEquals("put", ((Command) field(Phones.start(), "putCommand")).getLabel());
        assertEquals("offer", ((Command) field(Phones.start(), "offerCommand")).getLabel());
    }

    @Test
    public void offerThenPutFromSecondPhone() throws Exception {
        // offer swaps in a status field that records every string set, so the server's whole
        // status history can be checked.
        Vector statuses = Phones.offer(this.offering);
        String url = Phones.serverUrl();
        Phones.onSecondPhone(() -> {
            String[] shown = put(url);
            // the UI is back before the put ends: the server holds its answer for about 3 s
            assertNotEquals("closed", shown[0]);
            assertEquals("closed", shown[1]);
        });
        assertEquals(Arrays.asList("opened", "RequestHandler got connect", "RequestHandler got put",
                "name test.txt", " type text", "RequestHandler got disconnect"), statuses);
    }

    @Test
    public void offerAnswersGet() throws Exception {
        Vector statuses = Phones.offer(this.offering);
        String url = Phones.serverUrl();
        Phones.onSecondPhone(() -> {
            // Uses the platform javax.obex API, not the unnamed package, so the offered server is
            // tested against a separate client.
            ClientSession session = (ClientSession) Connector.open(url);
            session.connect(null);
            Operation get = session.get(session.createHeaderSet());
            byte[] body = new byte[100];
            int length = get.openInputStream().read(body);
            assertEquals("Test Message from quavolorBluetooth", new String(body, 0, length));
            assertEquals("text/plain", get.getType());
            assertEquals("msg.txt", get.getReceivedHeaders().getHeader(HeaderSet.NAME));
            assertEquals(0xA0, get.getResponseCode());
            session.close();
        });
        // Index 2 follows "opened" and the connect status.
        assertEquals("RequestHandler got get 0", statuses.elementAt(2));
    }

    @Test
    public void failedPutKeepsLastStepAndAppendsError() throws Exception {
        // Aims the put at channel 4 instead of the offered server's channel 1, and expects the
        // error text after the address.
        String url = Phones.serverUrl().replaceFirst(":1$", ":4");
        assertTrue(put(url)[1].startsWith("adr " + url + " -> error : "));
    }

    @Test
    public void repeatedOfferReplacesServerAndExitClosesIt() throws Exception {
        Phones.offer(this.offering);
        SessionNotifier first = this.offering.serverConnection;
        // The second offer must itself end with "opened".
        assertEquals("opened", Phones.offer(this.offering).lastElement());
        assertNotSame(first, this.offering.serverConnection);
        String url = Phones.serverUrl();
        // the first server is closed, so the new one has its channel
        Phones.onSecondPhone(() -> ((ClientSession) Connector.open(url)).close());
        // Destroying the MIDlet must close the current server, so a later connect from the second
        // phone throws IOException.
        this.offering.destroyApp(true);
        Phones.onSecondPhone(() -> {
            try {
                Connector.open(url);
                fail("connected after exit");
            }
            catch (IOException expected) {
            }
        });
    }
}
