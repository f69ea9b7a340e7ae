/*
 * Covers the map's SAVE menu, which writes a JPEG into the tMap folder of external storage. It
 * also covers the SetLocation screen, which shows a position as degrees, minutes and seconds,
 * copies it to the clipboard, reads it back and moves the map. Common's and Distance's conversions
 * are tested on their own. The screen's fields are read in FIELDS order: latitude, then longitude,
 * each as degree, minute and second.
 */
package net.zalrilia.tmap;

import static net.zalrilia.tmap.MapHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.SpannedString;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Saving the map, distances, and the degrees/minutes/seconds screen and its conversions. */
@RunWith(RobolectricTestRunner.class)
public class PositionFormsTest {
	private static final int[] FIELDS = {R.id.sl_et_lat1, R.id.sl_et_lat2, R.id.sl_et_lat3,
			R.id.sl_et_lng1, R.id.sl_et_lng2, R.id.sl_et_lng3};

	private static String fields(SetLocation screen) {
		StringBuilder text = new StringBuilder();
		for (int id : FIELDS) {
			text.append(((EditText) screen.findViewById(id)).getText()).append(' ');
		}
		// trim drops the final space, leaving six parts joined by single spaces.
		return text.toString().trim();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveMapWritesAJpeg() throws Exception {
		tMap map = startMap().get();
		shadowOf(map).clickMenuItem(SAVE);
		// The toast holds the finish message and, on its second line, the path of the saved file.
		String[] toast = ShadowToast.getTextOfLatestToast().split("\n");
		assertEquals(map.getString(R.string.message_finished), toast[0]);
		File file = new File(toast[1]);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "tMap"), file.getParentFile());
		assertTrue(file.getName().matches("\\d{14}\\.jpg"));
		try (FileInputStream in = new FileInputStream(file)) {
			// Every JPEG stream starts with 0xFF 0xD8, so this checks the content and not only the
			// name.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
	}

	@Test
	public void saveMapThatCannotBeWrittenFails() throws Exception {
		// A plain file named tMap stands where the folder goes, so the write cannot succeed and
		// SAVE must report failure.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "tMap").createNewFile());
		tMap map = startMap().get();
		shadowOf(map).clickMenuItem(SAVE);
		assertEquals(map.getString(R.string.message_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setLocationShowsCopiesReadsBackAndMoves() {
		ActivityController<tMap> controller = startMap();
		tMap map = controller.get();
		((EditText) map.findViewById(R.id.find_word)).setText("tokyo tower");
		longPress(map.findViewById(R.id.ImageButton01), 1, 1);
		assertEquals("34682640,135186712", center(map));	// no search on release
		SetLocation screen = next(map, SetLocation.class);
		// 34.68264° is 34°40′57.504″ (0.68264 × 60 = 40.9584, 0.9584 × 60 = 57.504), and
		// 135.186712° is 135°11′12.1632″; seconds show to four places.
		String shown = "34 40 57.5040 135 11 12.1632";
		assertEquals(shown, fields(screen));

		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		screen.findViewById(R.id.sl_btn_get_cb).performClick();	// an empty clipboard
		clipboard.setText("35°40′ north");
		screen.findViewById(R.id.sl_btn_get_cb).performClick();	// text of another form
		// Neither an empty clipboard nor text in another form changes the fields.
		assertEquals(shown, fields(screen));

		screen.findViewById(R.id.sl_btn_copy2cb).performClick();
		assertEquals("LAT:34°40′57.5040″\tLNG:135°11′12.1632″", clipboard.getText().toString());
		// Stored again as a SpannedString, so the read-back must also handle styled clipboard text
		// and not only a String.
		clipboard.setText(new SpannedString(clipboard.getText()));
		((EditText) screen.findViewById(R.id.sl_et_lat1)).setText("0");
		((EditText) screen.findViewById(R.id.sl_et_lng3)).setText("0");
		screen.findViewById(R.id.sl_btn_get_cb).performClick();
		// Reading the copied text back restores both fields changed just before.
		assertEquals(shown, fields(screen));

		((EditText) screen.findViewById(R.id.sl_et_lat1)).setText("34.5");
		// Two bad inputs in turn, 34.5 as the degree and then an empty minute field; the
		// isFinishing check after both shows the screen stays open.
		screen.findViewById(R.id.sl_btn_move).performClick();
		((EditText) screen.findViewById(R.id.sl_et_lat1)).setText("35");
		((EditText) screen.findViewById(R.id.sl_et_lng2)).setText("");
		screen.findViewById(R.id.sl_btn_move).performClick();
		assertFalse(screen.isFinishing());	// neither field could be read

		((EditText) screen.findViewById(R.id.sl_et_lng2)).setText("11");
		screen.findViewById(R.id.sl_btn_move).performClick();
		assertTrue(screen.isFinishing());
		controller.pause().resume();
		// 35° 40′ 57.504″ is 35.68264°, stored in microdegrees; the ★ marks the moved-to point.
		assertEquals("35682640,135186712", center(map));
		assertTrue(texts(map).contains("★"));
	}

	/** Opens SetLocation as tMap does, at lat, lng in degrees; answers the fields and the moved-to centre. */
	private static String roundTrip(double lat, double lng) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLocation.class)
				.putExtra(tMap.PUT_EXTRA_LAT, (int) Math.round(lat * 1e6))
				.putExtra(tMap.PUT_EXTRA_LNG, (int) Math.round(lng * 1e6));
		SetLocation screen = Robolectric.buildActivity(SetLocation.class, intent).setup().get();
		String shown = fields(screen);
		screen.findViewById(R.id.sl_btn_move).performClick();
		SharedPreferences pref = screen.getSharedPreferences("tMap", Context.MODE_PRIVATE);
		assertEquals(lat * 1e6, pref.getInt("LAT", 0), 1);
		assertEquals(lng * 1e6, pref.getInt("LNG", 0), 1);
		return shown;
	}

	@Test
	public void southAndWestPositionsSurviveTheRoundTrip() {
		// The sign sits on the first part that is not zero: the degree at -33°, the minute at 0°
		// -7′ (0.124625 × 60 = 7.4775), and the second for -0.001°, which is -3.6″.
		assertEquals("-33 51 24.4224 151 12 55.0692", roundTrip(-33.856784, 151.215297));
		assertEquals("51 30 2.6244 0 -7 28.6500", roundTrip(51.500729, -0.124625));
		assertEquals("0 0 -3.6000 -74 2 40.2072", roundTrip(-0.001, -74.044502));
	}

	@Test
	public void dmsStringsConvertBothWays() {
		// -12.5125 gives 0.5125 × 60 = 30.75 minutes and 0.75 × 60 = 45 seconds, with the sign
		// only on the degree.
		String dms = Common.cnvDegreeToDms(-12.5125);
		assertEquals(-12, Common.getDegree(dms));
		assertEquals(30, Common.getArcMin(dms));
		assertEquals(45.0, Common.getArcSec(dms), 1e-6);
		assertEquals(-12.5125, Common.cnvDmsToDegree(-12, 30, 45.0), 1e-12);
		// A negative minute alone makes the whole position negative.
		assertEquals(-0.5, Common.cnvDmsToDegree(0, -30, 0), 1e-12);
		assertEquals(35.5, Common.cnvDmsToDegree(35, 30, 0), 1e-12);
	}

	@Test
	public void hubenyDistanceMatchesTheEllipsoid() {
		// A degree of longitude on the equator is a * pi / 180; one of latitude at 45° is
		// 111132.954 - 559.822 cos 90° + 1.175 cos 180° metres.
		assertEquals(111319.49, Distance.calcDistHubeny(0, 0, 0, 1), 0.01);
		// Half a degree either side of 45°, so the formula's mean latitude is exactly 45°.
		assertEquals(111131.78, Distance.calcDistHubeny(44.5, 10, 45.5, 10), 0.01);
		// Identical points give exactly 0.
		assertEquals(0, Distance.calcDistHubeny(35, 139, 35, 139), 0);
	}
}
