package de.quavolor.obexsolo;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * The phones of the tests, in one JVM: OBEXTest started by MicroEmulator, on an emulated Bluetooth
 * device that also serves the threads the program starts; a second phone gets a device of its own.
 */
public class Phones {

    private static OBEXTest started;

    public static synchronized OBEXTest start() throws Exception {
        if (started == null) {
            System.setProperty("java.awt.headless", "true");
            EmulatorTestsHelper.startInProcessServer();
            EmulatorTestsHelper.useThreadLocalEmulator();
            BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", OBEXTest.class.getName() });
            started = (OBEXTest) MIDletBridge.getCurrentMIDlet();
        }
        return started;
    }

    /** The first phone's first server: the emulator gives it channel 1 */
    public static String serverUrl() throws Exception {
        return "btgoep://" + LocalDevice.getLocalDevice().getBluetoothAddress() + ":1";
    }

    public interface Job {
        void run() throws Exception;
    }

    public static void onSecondPhone(Job job) throws Exception {
        Throwable[] failure = new Throwable[1];
        Object first = BlueCoveImpl.getThreadBluetoothStackID();
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try {
                // threads the program starts meanwhile use the second phone's device
                BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
                job.run();
            }
            catch (Throwable e) {
                failure[0] = e;
            }
        }).join();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(first);
        if (failure[0] != null)
            throw new AssertionError(failure[0]);
    }

    public static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * Chooses a command and waits for its last status
     *
     * @return the status shown when the UI got control back
     */
    public static String command(OBEXTest midlet, String name) throws Exception {
        TextField status = (TextField) field(midlet, "statusField");
        midlet.commandAction((Command) field(midlet, name), null);
        String shown = status.getString();
        while (!status.getString().matches("(?s)closed|opened|.* -> error : .*"))
            Thread.sleep(10);
        return shown;
    }

    /** Offers on a new OBEXTest whose status field keeps each status set */
    public static Vector offer(OBEXTest midlet) throws Exception {
        Vector statuses = new Vector();
        Field field = OBEXTest.class.getDeclaredField("statusField");
        field.setAccessible(true);
        field.set(midlet, new TextField("Status", "", 256, TextField.ANY) {
            public void setString(String text) {
                statuses.addElement(text);
                super.setString(text);
            }
        });
        statuses.removeAllElements();
        command(midlet, "offerCommand");
        return statuses;
    }
}
