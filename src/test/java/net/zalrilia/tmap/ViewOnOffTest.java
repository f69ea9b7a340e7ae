/*
 * Tests ViewOnOff: on and off set the state that isOn reports. Each draw paints one path, grey
 * when off and green when on.
 */
package net.zalrilia.tmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The on/off view. */
@RunWith(RobolectricTestRunner.class)
public class ViewOnOffTest {
	@Test
	public void drawsItsShapeAndKeepsItsState() {
		ViewOnOff view = new ViewOnOff(RuntimeEnvironment.getApplication());
		// A laid-out size gives the view an area to draw into.
		view.layout(0, 0, 100, 40);
		view.on();
		assertTrue(view.isOn());
		view.off();
		assertFalse(view.isOn());

		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		view.on();
		view.draw(canvas);
		// Two draws give two paths, one per call, in drawing order.
		assertEquals(2, shadowOf(canvas).getPathPaintHistoryCount());
		assertEquals(Color.GRAY, shadowOf(canvas).getDrawnPathPaint(0).getColor());
		assertEquals(Color.GREEN, shadowOf(canvas).getDrawnPathPaint(1).getColor());
	}
}
