package de.quavolor.obexsolo;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.ClientSession;
import unnamed.HeaderSet;
import unnamed.OBEXConnector;
import unnamed.Operation;
import unnamed.ServerRequestHandler;
import unnamed.SessionNotifier;

/**
 * MIDlet with one form. "put" pushes a short text object to the URL in the address field. "offer"
 * opens a server that answers incoming requests and reports each one in the status field.
 */
public class OBEXTest extends MIDlet implements CommandListener {

    /**
     * Field for the Bluetooth address
     */
    private TextField addressField;
    /**
     * Field for the status of the OBEX connection attempts
     */
    private TextField statusField;
    /**
     * Main Form setting up both fields
     */
    private Form form;

    /**
     * This is null until offer first succeeds. It is kept so that destroyApp and a later offer can
     * close it.
     */
    public SessionNotifier serverConnection = null;
    /**
     * Command to send a file to the given address
     */
    private Command putCommand;
    /**
     * Command to listen for incoming OPP requests
     */
    private Command offerCommand;

    public OBEXTest() {

	// address field: this field holds the valid Bluetooth address
	// of the device, that is to be contacted for a Push operation
	this.addressField = new TextField("Address", "btgoep://0a1b2c3d4e5f:4", 30, TextField.URL);

	// status field: this field holds the current status of the connection
	this.statusField = new TextField("Status", "ready", 256, TextField.ANY);

	// put command sends a file via Push
	this.putCommand = new Command("put", Command.SCREEN, 1);

	// offer command listens for OPP requests
	this.offerCommand = new Command("offer", Command.SCREEN, 2);

	// The main form
	this.form = new Form("OBEX Example");

	// Add the commands
	this.form.addCommand(this.putCommand);
	this.form.addCommand(this.offerCommand);

	// append the Text fields
	this.form.append(this.addressField);
	this.form.append(this.statusField);

	// We are the commandListener in this MIDlet
	this.form.setCommandListener(this);
    }

    /**
     * @see javax.microedition.midlet.MIDlet#startApp()
     */
    public void startApp() throws MIDletStateChangeException {
	// show the form
	(Display.getDisplay(this)).setCurrent(this.form);
    }

    /**
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    public void pauseApp() {
    }

    /**
     * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
     */
    public void destroyApp(boolean forced) throws MIDletStateChangeException {
	// clean up
	if (this.serverConnection != null)
	    try {
		this.serverConnection.close();
	    }
	    catch (IOException e) {
		e.printStackTrace();
	    }
    }

    /**
     * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
     *	  javax.microedition.lcdui.Displayable)
     */
    public void commandAction(Command command, Displayable displayable) {

	// Connecting and I/O block, so the command runs off the UI event thread
	if (!(Thread.currentThread() instanceof CommandThread)) {
	    new CommandThread(command, displayable).start();
	    return;
	}

	// Push command was pressed
	if (command == this.putCommand) {
	    ClientSession clientSession = null;
	    // Each step writes the status before the next one runs. After a failure, the catch appends
	    // the error to the last status shown, which tells how far the put got.
	    try {

		// indicate the connection try
		this.statusField.setString("connecting");

		// read the connection url
		String putUrl = this.addressField.getString();
		this.statusField.setString("adr " + putUrl);

                // open a client connection to the provided url
		clientSession = (ClientSession) OBEXConnector.open(putUrl);

                this.statusField.setString("connected");

		// connect to the remote part
		HeaderSet headerSend = clientSession.connect(clientSession.createHeaderSet());
		this.statusField.setString("created header set " + headerSend.getResponseCode());
		// create some data to send
		String dataString = "Test Message from quavolorBlueooth";
	        // iso-8859-1 gives one byte per character, so this 34-character string becomes 34
	        // bytes.
	        byte[] dataToSend = dataString.getBytes("iso-8859-1");

		// set some headers describing the data (1 = name)
                headerSend.setHeader(1, "test.txt");
		headerSend.setHeader(HeaderSet.TYPE, "text");

		this.statusField.setString("putting");

		// send the headers
                Operation operation = clientSession.put(headerSend);
		this.statusField.setString("put ");

		// send the data
		operation.openOutputStream().write(dataToSend);

		// finish operation
                operation.close();

		// We want to disconnect
                clientSession.disconnect(null);

		// close the connection
                clientSession.close();

		this.statusField.setString("closed");
	    }
	    catch (Throwable e) {

		// something went wrong -> keep silence and show error info
		this.statusField.setString(this.statusField.getString() + " -> error : "
				+ e.getMessage());
		// close the session that a failed step left open
		if (clientSession != null)
		    try {
			clientSession.close();
		    }
		    catch (IOException e2) {
		    }
	    }
	}
	// listen to offer command
	else if (command == this.offerCommand) {
	    try {
                // A repeated offer closes the old server first. If that close throws, no new
                // server is opened and the old reference is kept.
                if (this.serverConnection != null)
                    this.serverConnection.close();			// close previous connections

                // This is a server URL on localhost with a fixed UUID. Authentication, master and
                // encryption are all off.
                String addr =
				"btgoep://localhost:00112233445566778899aabbccddeeff;"
				+ "name=OBEXTest;authenticate=false;master=false;encrypt=false";

                // The cast throws if the returned object is not a SessionNotifier; that is caught
                // below and shown as an error.
                this.serverConnection = (SessionNotifier) OBEXConnector.open(addr);
		this.statusField.setString("opened");

		// connect the ServerConnection with a custom RequestHandler
                this.serverConnection.acceptAndServe(new ServerRequestHandler() {

		    // a client sends a CONNECT request; 160 is the OK response code
                    public int onConnect() {
			OBEXTest.this.statusField.setString("RequestHandler got connect");
			return 160;
		    }

		    // we got some data from the client
                    public int onPut(Operation op) {
			OBEXTest.this.statusField.setString("RequestHandler got put");
			// wait needs this object's monitor, hence the synchronized block. Each wait pauses up
			// to 1000 ms unless notified, so the three pauses hold back the put response by up to
			// about 3 s.
			synchronized (this) {
			    try {
				this.wait(1000);
			    }
			    catch (InterruptedException e2) {
				e2.printStackTrace();
			    }
			}
                        try {

			    // display the name of the object got
			    OBEXTest.this.statusField.setString("name " + op.getReceivedHeaders().getHeader(1));
			    synchronized (this) {
				try {
				    this.wait(1000);
				}
				catch (InterruptedException e2) {
				    e2.printStackTrace();
				}
			    }
			    // display the type of the object got
			    OBEXTest.this.statusField.setString(" type " + op.getType());

			    synchronized (this) {
				try {
				    this.wait(1000);
				}
				catch (InterruptedException e2) {
				    e2.printStackTrace();
				}
			    }

			    // finish operation now, without getting any data
			}
			catch (Exception e) {

			    // if something goes wrong - it will be displayed
			    OBEXTest.this.statusField.setString(e.getMessage());
			}
			// 160 is returned even when reading the name or type failed, because that catch only
			// shows the message.
			return 160;
		    }

		    public void onDisconnect() {
			OBEXTest.this.statusField.setString("RequestHandler got disconnect");

			// nothing to do for us
		    }

		    public int onGet(Operation operation) {

			try {
			    // A failure here only prints the stack trace; the response is still written.
			    OBEXTest.this.statusField.setString("RequestHandler got get " + operation.getReceivedHeaders().getHeaderList().length);
			}
			catch (IOException e1) {
			    e1.printStackTrace();
			}
			// 197 is returned only when writing the body or setting the response headers throws
			// IOException.
			try {

			    // write the response data
                            operation.openOutputStream().write("Test Message from quavolorBluetooth".getBytes());

			    // set up the headers for the response
                            HeaderSet hs = operation.getReceivedHeaders();
			    hs.setHeader(HeaderSet.TYPE, "text/plain");
			    hs.setHeader(1, "msg.txt");

                            operation.sendHeaders(hs);
			    return 160;
			}
			catch (IOException ioe) {
			    ioe.printStackTrace();
			    return 197;
			}
		    }

		});
	    }
	    catch (Exception e) {

		// if something goes wrong display the error
		this.statusField.setString(this.statusField.getString() + " -> error : "
				+ e.getMessage());
	    }
	}
    }

    /**
     * Runs a command off the UI event thread, one at a time as on that thread
     */
    private class CommandThread extends Thread {

	private final Command command;
	private final Displayable displayable;

	CommandThread(Command command, Displayable displayable) {
	    this.command = command;
	    this.displayable = displayable;
	}

	public void run() {
	    synchronized (OBEXTest.this) {
		commandAction(this.command, this.displayable);
	    }
	}
    }
}
