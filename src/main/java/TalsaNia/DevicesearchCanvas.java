/*
 * Loops a seven-frame animation, loaded from the Radar image folder, centred on a black screen.
 * The constructor builds animationThread but does not start it. Once started with running set, the
 * thread advances frameIndex every 400 ms and requests repaints, and paint draws the frame that
 * index selects. A held star key sets cancelRequested.
 */
package TalsaNia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DevicesearchCanvas extends Canvas {

    private Image frame1;
    private Image frame2;
    private Image frame3;
    private Image frame4;
    private Image frame5;
    private Image frame6;
    private Image frame7;
    /**
     * Written by the animation thread (1 to 7) and read by paint; it stays 0 until the thread
     * runs, so paint shows only the black fill at first.
     */
    private int frameIndex;
    public Thread animationThread;
    /**
     * Starts false, so it must be true when the thread starts or run returns at once; clearing it
     * ends the loop after the current sleep.
     */
    public boolean running;   
    public boolean cancelRequested;

    public DevicesearchCanvas() {

        try {
            frame1 = Image.createImage("/images/Radar/sending01.png");
            frame2 = Image.createImage("/images/Radar/sending02.png");
            frame3 = Image.createImage("/images/Radar/sending03.png");
            frame4 = Image.createImage("/images/Radar/sending04.png");
            frame5 = Image.createImage("/images/Radar/sending05.png");            
            frame6 = Image.createImage("/images/Radar/sending06.png");            
            frame7 = Image.createImage("/images/Radar/sending07.png");           

        } catch (Exception er) {
            // A failed load skips the remaining assignments, leaving those frames null; the error
            // is only printed.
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
                    // repaint only queues a paint, so paint may run after the step below and show
                    // the following frame.
                    repaint();
                    // Wraps after the last frame: 6 becomes 7, and 7 returns to 1, so a full cycle
                    // takes 7 × 400 ms = 2.8 s.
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

        // Set color to black
        g.setColor(0, 0, 0);
        // Fill screen with color
        g.fillRect(0, 0, getWidth(), getHeight());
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
        // Only repeat events from a held star key set the flag; a single press reaches keyPressed,
        // which ignores it, and nothing here clears the flag.
        if(keyCode== Canvas.KEY_STAR){
            cancelRequested=true;
        }
    }
    
    public void pointerDragged(int x, int y) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }
}
