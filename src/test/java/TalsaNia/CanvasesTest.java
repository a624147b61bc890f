/*
 * Checks that each of the three canvases, once its animation thread runs, paints frames in a fixed
 * cycle, and that CanvasExample animates each screen in turn. assertCycles paints into an
 * offscreen image and reads only its middle row. It treats the count of grey (0x808080) pixels in
 * that row, divided by ten, as the frame number. The emulated phone has to be started once before
 * any lcdui image is made.
 */
package TalsaNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.Consumer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import TalsaNia.example.CanvasExample;
import de.quavolor.obexsolo.Phones;

/**
 * The frames are grey squares whose side is ten pixels a frame number.
 */
public class CanvasesTest {

    /**
     * Runs once for the class; Phones.start() starts the emulator only on its first call.
     */
    @BeforeClass
    public static void startPhone() throws Exception {
        Phones.start();
    }

    /**
     * Paints canvas while its animation runs, and checks that each paint shows one frame, centred
     * on background, and that the frames follow 1..frames in turn, round and back to 1.
     */
    private static void assertCycles(Canvas canvas, Consumer<Graphics> paint, int frames, int background) throws Exception {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Image image = Image.createImage(width, height);
        int[] row = new int[width];
        int last = 0;
        // Stops after frames + 1 changes, so the first frame seen comes round again: with frames
        // 7, seeing 3,4,5,6,7,1,2,3 makes eight changes.
        for (int changes = 0; changes <= frames;) {
            Thread.sleep(40);
            paint.accept(image.getGraphics());
            image.getRGB(row, 0, width, 0, height / 2, width, 1);
            // Masks off alpha, since getRGB returns ARGB; the leftmost pixel must be background,
            // so the square never reaches the edge.
            assertEquals(background, row[0] & 0xFFFFFF);
            int first = width;
            int side = 0;
            for (int x = 0; x < width; x++)
                if ((row[x] & 0xFFFFFF) == 0x808080) {
                    first = Math.min(first, x);
                    side++;
                }
            assertTrue("an empty step", side > 0);
            // The square must be centred: with width 240 and side 30, the first grey pixel must be
            // at 120 - 15 = 105.
            assertEquals(width / 2 - side / 2, first);
            if (side / 10 != last) {
                // The first frame seen only sets last, since the cycle may be sampled from any
                // frame; after that, frame 7 of 7 must be followed by 7 % 7 + 1 = 1.
                if (last != 0)
                    assertEquals(last % frames + 1, side / 10);
                last = side / 10;
                changes++;
            }
        }
    }

    @Test
    public void devicesearchCyclesSevenFramesOnBlackAndHeldStarCancels() throws Exception {
        DevicesearchCanvas canvas = new DevicesearchCanvas();
        canvas.running = true;
        canvas.animationThread.start();
        assertCycles(canvas, canvas::paint, 7, 0x000000);
        // A press of star and a repeat of another key leave the flag clear; only a repeated, i.e.
        // held, star sets it.
        canvas.keyPressed(Canvas.KEY_STAR);
        canvas.keyRepeated(Canvas.KEY_NUM1);
        assertFalse(canvas.cancelRequested);
        canvas.keyRepeated(Canvas.KEY_STAR);
        assertTrue(canvas.cancelRequested);
    }

    @Test
    public void sendingCyclesSevenFramesOnWhite() throws Exception {
        SendingCanvas canvas = new SendingCanvas();
        canvas.running = true;
        canvas.animationThread.start();
        assertCycles(canvas, canvas::paint, 7, 0xFFFFFF);
    }

    @Test
    public void stoppingCyclesEightFramesOnWhite() throws Exception {
        StoppingCanvas canvas = new StoppingCanvas();
        canvas.running = true;
        canvas.animationThread.start();
        assertCycles(canvas, canvas::paint, 8, 0xFFFFFF);
    }

    @Test
    public void exampleAnimatesEachScreenAndHeldStarEndsTheSearch() throws Exception {
        CanvasExample example = new CanvasExample();
        example.startApp();
        // Reads the private shown field, which startApp set to the search canvas.
        DevicesearchCanvas search = (DevicesearchCanvas) Phones.field(example, "shown");
        assertTrue(search.running);
        search.keyRepeated(Canvas.KEY_STAR);
        // The watcher thread polls every 100 ms, so 300 ms gives it time to see cancelRequested
        // and move to the sending screen.
        Thread.sleep(300);
        SendingCanvas sending = (SendingCanvas) Phones.field(example, "shown");
        assertFalse(search.running);
        assertTrue(sending.running && sending.animationThread.isAlive());
        // commandAction checks only that the displayable is the one shown, so a null command still
        // advances.
        example.commandAction(null, sending);
        StoppingCanvas stopping = (StoppingCanvas) Phones.field(example, "shown");
        assertFalse(sending.running);
        assertTrue(stopping.running && stopping.animationThread.isAlive());
        example.destroyApp(true);
    }
}
