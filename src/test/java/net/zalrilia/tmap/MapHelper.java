/*
 * Helpers that the Robolectric tests share. startMap registers durations for tMap's two raw
 * sounds, then builds tMap through setup. next follows the intent that a screen started last.
 * longPress feeds touch events with looper time between them. draw renders the MapView into a
 * bitmap so that texts can read back, in order, each string the overlays drew.
 */
package net.zalrilia.tmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app's screens as the app joins them, and reads what the map draws. */
final class MapHelper {
	// tMap's menu item ids
	static final int NOW = 0, SAVE = 2, RULE = 3, MARK = 4, LIST = 5, HELP = 6;

	static ActivityController<tMap> startMap() {
		Context context = RuntimeEnvironment.getApplication();
		for (int sound : new int[] {R.raw.sound_btn, R.raw.sound_option}) {
			Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + sound);
			// ShadowMediaPlayer rejects a data source it has no info for; MediaInfo(50, 0) is a 50
			// ms sound with no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(50, 0));
		}
		// setup runs create, start, postCreate, resume and visible, so the map is laid out when
		// this returns.
		return Robolectric.buildActivity(tMap.class).setup();
	}

	/** Starts the activity that the given one asked for last, with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent off the queue of started activities, so a second call for the same
		// start answers null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Holds a finger on the view at x, y past the long-press time, then lifts it. */
	static void longPress(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Lets a second of main-looper time pass while the finger is down, so a long-press
		// callback fires before the up event.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	static MapView map(Activity activity) {
		return (MapView) activity.findViewById(R.id.mapview);
	}

	static ShadowCanvas draw(Activity activity) {
		MapView map = map(activity);
		// The bitmap takes the map's size, so the map must already be laid out with a nonzero
		// width and height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		return shadowOf(canvas);
	}

	static List<String> texts(Activity activity) {
		ShadowCanvas canvas = draw(activity);
		List<String> texts = new ArrayList<String>();
		// Each drawText call is one history entry, in drawing order, so a string drawn twice
		// appears twice.
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	static <T extends Overlay> List<T> overlays(Activity activity, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Overlay overlay : map(activity).getOverlays()) {
			// isInstance also matches subclasses of type.
			if (type.isInstance(overlay)) {
				found.add(type.cast(overlay));
			}
		}
		return found;
	}

	static String center(Activity activity) {
		GeoPoint center = map(activity).getMapCenter();
		// Microdegrees joined by a comma: 34.68264, 135.186712 reads 34682640,135186712.
		return center.getLatitudeE6() + "," + center.getLongitudeE6();
	}
}
