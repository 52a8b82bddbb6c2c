/*
 * Draws a ViewRssiMap with four nodes of very different signal levels into a native-graphics
 * bitmap. It then checks that the pixel under each node takes an end colour of the ramp. This
 * shows that levels stronger or weaker than the ramp covers are held at its ends.
 */
package com.jallevio.garakuta.wifiviewer.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.wifi.model.TrafficNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewRssiMapTest {

    /**
     * All nodes share y 120, the bitmap's middle row, so only x tells them apart.
     */
    private static void addNode(ViewRssiMap map, float x, int level) {
        TrafficNode node = new TrafficNode();
        node.posX = x;
        node.posY = 120;
        node.level = level;
        map.scanResult.nodes.add(node);
    }

    /** The centre pixel carries the node's ramp colour, give or take the gradient's first step. */
    private static void assertColour(int expected, int pixel) {
        // Shifts 0, 8, 16 and 24 take the blue, green, red and alpha bytes of the ARGB int; each
        // must be within 3 of the expected byte.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(pixel), (expected >>> shift) & 0xff, (pixel >>> shift) & 0xff, 3);
        }
    }

    @Test
    public void colourIndexClampsToTheRampEnds() {
        ViewRssiMap map = new ViewRssiMap(RuntimeEnvironment.getApplication(), null);
        map.scanResult.limit = 0;
        // -30 and -40 must both give ramp entry 99, while -100 and -120 must both give entry 0.
        addNode(map, 120, -30);
        addNode(map, 360, -40);
        addNode(map, 600, -100);
        addNode(map, 840, -120);
        Bitmap bitmap = Bitmap.createBitmap(960, 240, Bitmap.Config.ARGB_8888);
        map.onDraw(new Canvas(bitmap));

        int strongest = map.colorRamp.get(99).ToArgb();
        int weakest = map.colorRamp.get(0).ToArgb();
        assertColour(strongest, bitmap.getPixel(120, 120));
        assertColour(strongest, bitmap.getPixel(360, 120));
        assertColour(weakest, bitmap.getPixel(600, 120));
        assertColour(weakest, bitmap.getPixel(840, 120));
    }
}
