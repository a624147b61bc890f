/*
 * Loops an eight-frame animation, loaded from the Stopping image folder, centred on a white
 * screen. The constructor loads the frames and builds animationThread, but starting it and setting
 * running are left to the caller. The thread steps frameIndex every 400 ms and requests a repaint,
 * and paint chooses the image by that index. Key and pointer handlers do nothing.
 */
package TalsaNia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StoppingCanvas extends Canvas {

    private Image frame1;
    private Image frame2;
    private Image frame3;
    private Image frame4;
    private Image frame5;
    private Image frame6;
    private Image frame7;
    private Image frame8;
    /**
     * Holds 1 to 8 once the thread runs and is 0 before, in which case paint draws only the white
     * fill.
     */
    private int frameIndex;
    public Thread animationThread;
    /**
     * Must be true before the thread starts, or run exits without animating; setting it false
     * stops the loop after the current sleep.
     */
    public boolean running;  

    public StoppingCanvas() {

        try {
            frame1 = Image.createImage("/images/Stopping/sending01.png");
            frame2 = Image.createImage("/images/Stopping/sending02.png");
            frame3 = Image.createImage("/images/Stopping/sending03.png");
            frame4 = Image.createImage("/images/Stopping/sending04.png");
            frame5 = Image.createImage("/images/Stopping/sending05.png");            
            frame6 = Image.createImage("/images/Stopping/sending06.png");            
            frame7 = Image.createImage("/images/Stopping/sending07.png"); 
            frame8 = Image.createImage("/images/Stopping/sending08.png");

        } catch (Exception er) {
            // Unlike the other two canvases this prints a stack trace; frames after the failing
            // one stay null.
            er.printStackTrace();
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
                    // The paint this requests may run after frameIndex advances below.
                    repaint();
                    // The bound is 8 here, not 7: 8 wraps to 1, so one cycle lasts 8 × 400 ms =
                    // 3.2 s.
                    if (frameIndex < 8) {
                        frameIndex = frameIndex + 1;
                    } else {
                        frameIndex = 1;

                    };
                }
            }
        };
    }

    public void paint(Graphics g) {

        // Set color to white
        g.setColor(255, 255, 255);
        // Fill screen with color
        g.fillRect(0, 0, getWidth(), getHeight());
        // Any index outside 1 to 8, such as the initial 0, matches no branch and shows only the
        // background.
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
        } else if (frameIndex == 8) {
            g.drawImage(frame8, (getWidth()) / 2, (getHeight()) / 2, g.VCENTER | g.HCENTER);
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
