package TalsaNia.example;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import TalsaNia.DevicesearchCanvas;
import TalsaNia.SendingCanvas;
import TalsaNia.StoppingCanvas;

/**
 * Example caller of the TalsaNia canvases: shows DevicesearchCanvas, SendingCanvas and
 * StoppingCanvas in turn, each animated while it is shown. "next" moves on, and ends the example
 * on the last screen. A held star key ends the search as "next" does.
 */
public class CanvasExample extends MIDlet implements CommandListener, Runnable {

    private DevicesearchCanvas search = new DevicesearchCanvas();
    private SendingCanvas sending = new SendingCanvas();
    private StoppingCanvas stopping = new StoppingCanvas();
    private Command next = new Command("next", Command.SCREEN, 1);
    private volatile Displayable shown;

    public CanvasExample() {
        Displayable[] screens = { this.search, this.sending, this.stopping };
        for (int i = 0; i < screens.length; i++) {
            screens[i].addCommand(this.next);
            screens[i].setCommandListener(this);
        }
    }

    public void startApp() {
        if (this.shown == null) {
            this.search.running = true;
            this.search.animationThread.start();
            show(this.search);
            new Thread(this).start();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        this.search.running = this.sending.running = this.stopping.running = false;
    }

    /**
     * Leaves the screen shown for the next one. A second "next" for the same screen, as from the
     * star key and the command at once, is let go.
     */
    public synchronized void commandAction(Command command, Displayable displayable) {
        if (displayable != this.shown)
            return;
        if (this.shown == this.search) {
            this.search.running = false;
            this.sending.running = true;
            this.sending.animationThread.start();
            show(this.sending);
        } else if (this.shown == this.sending) {
            this.sending.running = false;
            this.stopping.running = true;
            this.stopping.animationThread.start();
            show(this.stopping);
        } else {
            destroyApp(true);
            notifyDestroyed();
        }
    }

    private void show(Displayable screen) {
        this.shown = screen;
        Display.getDisplay(this).setCurrent(screen);
    }

    /**
     * Watches the search screen for the held star key.
     */
    public void run() {
        while (this.shown == this.search) {
            if (this.search.cancelRequested)
                commandAction(this.next, this.search);
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
            }
        }
    }
}
