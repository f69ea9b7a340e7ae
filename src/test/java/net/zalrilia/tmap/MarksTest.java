/*
 * Takes marks through tMap's MARK and LIST menus, the EditAct editor and the SelectAddrAct list,
 * all backed by LocationDB. Each helper follows the intent that the previous screen started, so
 * the calls must run in menu order. addMark saves a new mark at the map's position. list lays out
 * the list's rows. edit long-presses a row to open the editor for a stored mark.
 */
package net.zalrilia.tmap;

import static net.zalrilia.tmap.MapHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Adding, listing, editing and deleting marks. */
@RunWith(RobolectricTestRunner.class)
public class MarksTest {

	private static void type(EditAct editor, int id, String text) {
		((EditText) editor.findViewById(id)).setText(text);
	}

	private static void addMark(tMap map, String name, String address) {
		// The new mark takes the position that tMap passes, so every added mark here holds the
		// start position.
		shadowOf(map).clickMenuItem(MARK);
		EditAct editor = next(map, EditAct.class);
		type(editor, R.id.et_name, name);
		type(editor, R.id.et_address, address);
		editor.findViewById(R.id.btn_save).performClick();
		assertEquals(map.getString(R.string.message_finished), ShadowToast.getTextOfLatestToast());
		assertEquals(tMap.RESULT_OK, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
	}

	private static ListView list(tMap map) {
		shadowOf(map).clickMenuItem(LIST);
		ListView list = (ListView) next(map, SelectAddrAct.class).findViewById(R.id.select_address_list);
		// populateItems lays out the adapter's rows; without it getChildAt finds no children.
		shadowOf(list).populateItems();
		return list;
	}

	private static String row(ListView list, int position) {
		ViewGroup row = (ViewGroup) list.getChildAt(position);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			// Joins every TextView of the row, each followed by '|': id, name, address, then the
			// position line.
			text.append(((TextView) row.getChildAt(i)).getText()).append('|');
		}
		return text.toString();
	}

	/** Long-presses a row of the list as a finger does; answers the editor that opens. */
	private static EditAct edit(ListView list, int position) {
		View row = list.getChildAt(position);
		// The touch goes to the list at the row's centre, in list coordinates, as a finger's
		// would.
		longPress(list, row.getWidth() / 2f, (row.getTop() + row.getBottom()) / 2f);
		SelectAddrAct select = (SelectAddrAct) list.getContext();
		// A long press must leave the list open, unlike a tap, which finishes it.
		assertFalse(select.isFinishing());
		return next(select, EditAct.class);
	}

	@Test
	public void addedMarksAreListedAndATapCentresTheMapOnOne() {
		ActivityController<tMap> controller = startMap();
		tMap map = controller.get();
		addMark(map, "Port", "Hatoba-cho");
		addMark(map, "Castle", "Chuo-ku");

		ListView list = list(map);
		assertEquals(2, list.getCount());
		// Ids 1 and 2 come from the fresh table's AUTOINCREMENT.
		assertEquals("1|Port|Hatoba-cho|Lat:34.68264°\tLng:135.186712°|", row(list, 0));
		assertEquals("2|Castle|Chuo-ku|Lat:34.68264°\tLng:135.186712°|", row(list, 1));

		shadowOf(list).performItemClick(1);
		assertTrue(((SelectAddrAct) list.getContext()).isFinishing());
		controller.pause().resume();
		// Both marks hold the start position, so the centre cannot move; the Castle label shows
		// which row was chosen.
		assertEquals("34682640,135186712", center(map));
		assertTrue(texts(map).contains("Castle"));
	}

	@Test
	public void aMarkIsEditedThenDeleted() {
		tMap map = startMap().get();
		addMark(map, "Port", "Hatoba-cho");

		EditAct editor = edit(list(map), 0);
		assertEquals("1", ((EditText) editor.findViewById(R.id.et_id)).getText().toString());
		// A stored mark's position arrives as double degrees and shows as 34.68264.
		assertEquals("34.68264", ((EditText) editor.findViewById(R.id.et_lat)).getText().toString());
		type(editor, R.id.et_name, "Tower");
		type(editor, R.id.et_lat, "35.5");
		editor.findViewById(R.id.btn_save).performClick();
		assertEquals(tMap.RESULT_OK, shadowOf(editor).getResultCode());
		ListView list = list(map);
		assertEquals("1|Tower|Hatoba-cho|Lat:35.5°\tLng:135.186712°|", row(list, 0));

		editor = edit(list, 0);
		// A second editor for the same row, opened before the delete; its own delete then finds no
		// row.
		EditAct stale = edit(list, 0);
		ViewGroup buttons = (ViewGroup) editor.findViewById(R.id.btn_save).getParent();
		View delete = buttons.getChildAt(buttons.getChildCount() - 1);
		assertEquals(map.getString(R.string.btn_del), ((TextView) delete).getText().toString());
		delete.performClick();
		assertEquals(map.getString(R.string.message_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(tMap.RESULT_DEL, shadowOf(editor).getResultCode());
		SelectAddrAct select = (SelectAddrAct) list.getContext();
		// Handing RESULT_DEL back to the list finishes it.
		shadowOf(select).receiveResult(editor.getIntent(), tMap.RESULT_DEL, null);
		assertTrue(select.isFinishing());

		buttons = (ViewGroup) stale.findViewById(R.id.btn_save).getParent();
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		// The row is already gone, so delete answers a count of 0 and the editor shows the failure
		// toast.
		assertEquals(map.getString(R.string.message_delet_failed), ShadowToast.getTextOfLatestToast());

		shadowOf(map).clickMenuItem(LIST);
		assertEquals(map.getString(R.string.message_not_exist), ShadowToast.getTextOfLatestToast());
		// With the table empty, LIST only shows a toast and starts no screen.
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void aPositionThatIsNotANumberIsNotSaved() {
		tMap map = startMap().get();
		shadowOf(map).clickMenuItem(MARK);
		EditAct editor = next(map, EditAct.class);
		type(editor, R.id.et_lat, "north");
		// "north" fails Double.parseDouble, so save shows the failure toast and keeps the editor
		// open.
		editor.findViewById(R.id.btn_save).performClick();
		assertEquals(map.getString(R.string.message_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		editor.findViewById(R.id.btn_cancel).performClick();
		assertEquals(tMap.RESULT_NORMAL, shadowOf(editor).getResultCode());
		shadowOf(map).clickMenuItem(LIST);
		// Cancel stored nothing, so the list is still empty.
		assertEquals(map.getString(R.string.message_not_exist), ShadowToast.getTextOfLatestToast());
	}
}
