/*
 * Loops a seven-frame animation, loaded from the Sending image folder, centred on a white screen.
 * The constructor loads the frames and builds animationThread without starting it. While running
 * is true, that thread advances frameIndex every 400 ms and requests a repaint, and paint draws
 * the matching frame. Every key and pointer handler is empty.
 */
package TalsaNia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SendingCanvas extends Canvas{

    private Image frame1;
    private Image frame2;
    private Image frame3;
    private Image frame4;
    private Image frame5;
    private Image frame6;
    private Image frame7;
    /**
     * Set to 1 to 7 by the animation thread and read by paint; before the thread runs it is 0, so
     * paint draws only the white fill.
     */
    private int frameIndex;
    public Thread animationThread;
    /**
     * The loop checks this before every step; it defaults to false, so it must be true by the time
     * the thread starts.
     */
    public boolean running;

    public SendingCanvas() {

        try {
            frame1 = Image.createImage("/images/Sending/sending01.png");
            frame2 = Image.createImage("/images/Sending/sending02.png");
            frame3 = Image.createImage("/images/Sending/sending03.png");
            frame4 = Image.createImage("/images/Sending/sending04.png");
            frame5 = Image.createImage("/images/Sending/sending05.png");            
            frame6 = Image.createImage("/images/Sending/sending06.png");            
            frame7 = Image.createImage("/images/Sending/sending07.png");          

        } catch (Exception er) {
            // A failure skips the remaining loads, so those frames stay null; the exception is
            // only printed.
            System.out.println(er);
        }

        //Thread which animates the canvas
        animationThread = new Thread() {

            public void run() {
                frameIndex = 1;
                while (running) {

                    try {
                        Thread.sleep(400);
                    } catch (Exception er) {
                        System.out.println(er);
                    }
                    // repaint only requests a paint, which may happen after frameIndex advances
                    // below.
                    repaint();
                    // Cycles 1 to 7 and back: at 7 the else branch resets to 1, giving 7 × 400 ms
                    // = 2.8 s per loop.
                    if (frameIndex < 7) {
                        frameIndex = frameIndex + 1;
                    } else {
                        frameIndex = 1;

                    };
                }
            }
        };
    }

    public void paint(Graphics g) {

        // Fill screen with white
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        // No branch matches outside 1 to 7, so an index of 0 leaves just the background.
        if (frameIndex == 1) {
            g.drawImage(frame1, (getWidth()) / 2, (getHeight()) / 2, g.VCENTER | g.HCENTER);
        } else if (frameIndex == 2) {
            g.drawImage(frame2, (getWidth()) / 2, (getHeight()) / 2, g.VCENTER | g.HCENTER);
        } else if (frameIndex == 3) {
            g.drawImage(frame3, (getWidth()) / 2, (getHeight()) / 2, g.VCENTER | g.HCENTER);
        } else if (frameIndex == 4) {
            g.drawImage(frame4, (getWidth()) / 2, (getHeight()) / 2, g.VCENTER | g.HCENTER);
        } else if (frameIndex == 5) {
            g.drawImage(frame5, (getWidth()) / 2, (getHeight()) / 2, g.VCENTER | g.HCENTER);
        } else if (frameIndex == 6) {
            g.drawImage(frame6, (getWidth()) / 2, (getHeight()) / 2, g.VCENTER | g.HCENTER);
        } else if (frameIndex == 7) {
            g.drawImage(frame7, (getWidth()) / 2, (getHeight()) / 2, g.VCENTER | g.HCENTER);
        }
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void keyRepeated(int keyCode) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }
}
