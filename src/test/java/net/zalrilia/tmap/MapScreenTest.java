/*
 * Checks tMap's map screen by drawing it and reading the canvas history. It covers the Rule
 * overlay's rings, the text drawn for the start position, a place search with one, several or no
 * matches, the radius menu and its stored choice, and the help link.
 */
package net.zalrilia.tmap;

import static net.zalrilia.tmap.MapHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

/** The map screen with its rule, place search, radius and help. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

	/** Radius in metres on the map of the first ring that the rule draws. */
	private static double firstRingMetres(tMap activity) {
		// Expects exactly three circles at r, 2r and 3r pixels. It turns r into metres by
		// projecting the point r pixels right of the screen centre back to a GeoPoint and
		// measuring from the map centre with Hubeny's formula.
		ShadowCanvas canvas = draw(activity);
		assertEquals(3, canvas.getCirclePaintHistoryCount());
		float r = canvas.getDrawnCircle(0).radius;
		assertEquals(2 * r, canvas.getDrawnCircle(1).radius, 0.01);
		assertEquals(3 * r, canvas.getDrawnCircle(2).radius, 0.01);
		MapView map = map(activity);
		GeoPoint center = map.getMapCenter();
		GeoPoint edge = map.getProjection().fromPixels(map.getWidth() / 2 + Math.round(r), map.getHeight() / 2);
		return Distance.calcDistHubeny(center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6,
				edge.getLatitudeE6() / 1E6, edge.getLongitudeE6() / 1E6);
	}

	private static void search(tMap activity, String word) {
		((EditText) activity.findViewById(R.id.find_word)).setText(word);
		activity.findViewById(R.id.ImageButton01).performClick();
	}

	@Test
	public void opensWithTheRuleOfOneHundredMetres() {
		tMap activity = startMap().get();
		assertEquals(1, overlays(activity, Rule.class).size());
		// The 2 m tolerance absorbs rounding r to whole pixels and the microdegree steps of
		// fromPixels.
		assertEquals(100, firstRingMetres(activity), 2);
		assertTrue(texts(activity).contains("Lat:34.68264°  Lng:135.186712°"));
	}

	@Test
	public void aRuleSizedToTheScreenDrawsItsAlert() {
		tMap activity = startMap().get();
		Rule rule = new Rule(tMap.scrWidth, tMap.scrHeight);
		rule.setAlertMsg("ALERT", "message");
		rule.setAlert(true, 255);
		// A second Rule, added after the start; only its alert string is checked among the drawn
		// texts.
		map(activity).getOverlays().add(rule);
		assertTrue(texts(activity).contains("ALERT"));
	}

	@Test
	public void searchWithOneMatchCentresAndTagsIt() {
		tMap activity = startMap().get();
		search(activity, "tokyo tower");
		assertEquals("35658581,139745433", center(activity));
		assertTrue(texts(activity).contains("Tokyo Tower"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void searchWithSeveralMatchesOffersAChoice() {
		tMap activity = startMap().get();
		search(activity, "Tokyo");
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The items come in the order of the matches, so clickOnItem(0) below picks Tokyo Station.
		assertEquals(Arrays.asList("Tokyo Station", "Tokyo Tower"), Arrays.asList(chooser.getItems()));
		chooser.clickOnItem(0);
		assertEquals("35681236,139767125", center(activity));
		assertTrue(texts(activity).contains("Tokyo Station"));
	}

	@Test
	public void searchWithNoMatchChangesNothing() {
		tMap activity = startMap().get();
		int overlays = map(activity).getOverlays().size();
		search(activity, "Atlantis");
		// The centre stays at the start position and no overlay is added.
		assertEquals("34682640,135186712", center(activity));
		assertEquals(overlays, map(activity).getOverlays().size());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void radiusPickRedrawsTheRingsAndIsKept() {
		ActivityController<tMap> controller = startMap();
		shadowOf(controller.get()).clickMenuItem(RULE);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("100m", "250m", "500m", "1000m", "5000m", "10000m", "25000m", "50000m"),
				Arrays.asList(dialog.getItems()));
		// Item 2 of the list is 500m.
		dialog.clickOnItem(2);
		assertEquals(500, firstRingMetres(controller.get()), 10);
		// A 500 m first ring makes the third ring 1500 m, which the drawn label shows with a
		// trailing space.
		assertTrue(texts(controller.get()).contains("R:1500m "));

		// A newly started tMap must still show 500 m, so the choice is kept beyond the destroyed
		// activity.
		controller.pause().stop().destroy();
		assertEquals(500, firstRingMetres(startMap().get()), 10);
	}

	@Test
	public void helpOpensTheHelpPage() {
		tMap activity = startMap().get();
		shadowOf(activity).clickMenuItem(HELP);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.getString(R.string.url_help), intent.getDataString());
	}
}
