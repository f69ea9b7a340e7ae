/*
 * Robolectric tests of the map activity's present-position features, driven through the helpers
 * from MapHelper. Each test starts the activity with startMap, then either injects GPS fixes
 * through the shadow location manager, taps option checkboxes, or sends orientation sensor events.
 * Each helper that changes state idles the main looper before returning, so assertions see the
 * activity's response.
 */
package net.zalrilia.tmap;

import static net.zalrilia.tmap.MapHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Present position, the options panel and the compass pointer. */
@RunWith(RobolectricTestRunner.class)
public class PositionTest {

	private static ShadowLocationManager locations(tMap activity) {
		// Casts the activity's location service to its Robolectric shadow, through which tests
		// inject fixes and switch providers off.
		return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
	}

	private static void fix(tMap activity, double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		locations(activity).simulateLocation(location);
		// Runs the queued main-thread work so the activity has handled the fix before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	/** Taps an option switch; answers the resource id of the image it shows then. */
	private static int toggle(tMap activity, int id) {
		CheckBox box = (CheckBox) activity.findViewById(id);
		box.performClick();
		// Reports the drawable resource the checkbox's button image was built from, which tests
		// compare with icon_on or icon_off.
		return shadowOf(box.getButtonDrawable()).getCreatedFromResId();
	}

	@Test
	public void presentLocationCentresTheMapAndMarksIt() {
		tMap activity = startMap().get();
		shadowOf(activity).clickMenuItem(NOW);
		fix(activity, 35.0, 139.0);
		assertEquals("Provider:GPS | NETWORK\nLat:35.0\nLng:139.0", ShadowToast.getTextOfLatestToast());
		// The centre is compared in microdegrees: 35.0 and 139.0 become 35000000 and 139000000.
		assertEquals("35000000,139000000", center(activity));
		assertEquals(1, overlays(activity, NowPoint.class).size());

		fix(activity, 36.0, 140.0);	// one-shot: later fixes are not asked for
		assertEquals("35000000,139000000", center(activity));
	}

	@Test
	public void alwaysTrackKeepsUpdatesAndBlinksWithNoProvider() {
		ActivityController<tMap> controller = startMap();
		tMap activity = controller.get();
		assertEquals(R.drawable.icon_on, toggle(activity, R.id.cbAlwaysCheck));
		// Driving the activity through a full pause-to-resume cycle checks that the always-track
		// setting outlives leaving and returning.
		controller.pause().stop().restart().start().resume();	// tracking goes on after a return
		fix(activity, 35.0, 139.0);
		fix(activity, 35.1, 139.1);
		assertEquals(1, overlays(activity, NowPoint.class).size());
		// This centre matches neither fix, so tracking alone does not move the map; the centre is
		// left where startMap put it.
		assertEquals("34682640,135186712", center(activity));
		assertFalse(texts(activity).contains(activity.getString(R.string.alertTitle)));

		locations(activity).setLocationEnabled(false);
		// Advancing the clock 400 ms gives the activity time to notice the disabled provider and
		// show the alert.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertTrue(texts(activity).contains(activity.getString(R.string.alertTitle)));

		assertEquals(R.drawable.icon_off, toggle(activity, R.id.cbAlwaysCheck));
		// Switching tracking off removes the position marker as well.
		assertEquals(0, overlays(activity, NowPoint.class).size());
	}

	@Test
	public void alwaysCentreFollowsEachFix() {
		tMap activity = startMap().get();
		toggle(activity, R.id.cbAlwaysCheck);
		assertEquals(R.drawable.icon_on, toggle(activity, R.id.cbAlwaysCenter));
		fix(activity, 35.0, 139.0);
		assertEquals("35000000,139000000", center(activity));
		fix(activity, 36.0, 140.0);
		assertEquals("36000000,140000000", center(activity));
	}

	@Test
	public void keepScreenOnSetsAndClearsTheWindowFlag() {
		tMap activity = startMap().get();
		assertEquals(R.drawable.icon_on, toggle(activity, R.id.cbScreenNeverSleep));
		int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// Masking with the flag isolates that one bit from the other window flags.
		assertEquals(flag, activity.getWindow().getAttributes().flags & flag);
		assertEquals(R.drawable.icon_off, toggle(activity, R.id.cbScreenNeverSleep));
		assertEquals(0, activity.getWindow().getAttributes().flags & flag);
	}

	@Test
	public void showSpeedShowsTheSpeedBetweenTwoFixes() {
		tMap activity = startMap().get();
		toggle(activity, R.id.cbAlwaysCheck);
		assertEquals(R.drawable.icon_on, toggle(activity, R.id.cbShowSpeed));
		fix(activity, 35.0, 139.0);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// A step of 100/110950.6 degrees of latitude is 100 m; 100 m in 10 s is 10 m/s, which is
		// 36 km/h.
		fix(activity, 35.0 + 100 / 110950.6, 139.0);	// 100 m north, 10 s later
		assertTrue(texts(activity).contains("36km/h"));

		toggle(activity, R.id.cbShowSpeed);
		// Switching the option off removes the speed text.
		assertFalse(texts(activity).contains("36km/h"));
	}

	@Test
	public void optionBarOpensThePanelAndBackClosesIt() {
		tMap activity = startMap().get();
		View bar = ((LinearLayout) activity.findViewById(R.id.ll_Options)).getChildAt(0);
		View panel = activity.findViewById(R.id.ll_OptionsMain);
		ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
		// The listener captures the shadow of each MediaPlayer created, so the sound played on
		// tapping the bar can be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
		bar.performClick();
		assertEquals(LinearLayout.LayoutParams.FILL_PARENT, panel.getLayoutParams().height);
		assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());

		// Back must be consumed (true), closing the panel rather than finishing the activity.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, panel.getLayoutParams().height);
		assertFalse(activity.isFinishing());
	}

	private static float pointerFor(float azimuth) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// The sensor is registered before startMap so the activity finds it when it starts
		// listening.
		shadowOf(sensors).addSensor(orientation);
		startMap();
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(orientation, new float[] {azimuth, 0, 0}).build());
		// Reads the angle the activity stored from the event, held in a static field.
		return tMap.sensorValues[0];
	}

	@Test
	public void orientationTurnsThePointer() {
		// In portrait the pointer takes the azimuth unchanged.
		assertEquals(300, pointerFor(300), 0);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeAddsNinetyDegrees() {
		// In landscape 90 is added and the result wraps: 300 + 90 = 390, less 360, gives 30.
		assertEquals(30, pointerFor(300), 0);
	}
}
