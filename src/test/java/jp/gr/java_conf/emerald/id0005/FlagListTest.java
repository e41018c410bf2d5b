/*
 * Drives the flag list through AppBridge and FlagList and reads its ListView, the first child of
 * FlagList's view; visibility changes are posted, so they are awaited.
 */
package jp.gr.java_conf.emerald.id0005;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import util.AppBridge;
import util.FlagList;

/** The flag list that the engine shows, reads and places. */
public class FlagListTest extends GameTestBase {
	private static ListView list() {
		return (ListView) FlagList.getInstance().getView().getChildAt(0);
	}

	@Test
	public void showPickAndHide() {
		assertEquals(View.GONE, list().getVisibility());
		AppBridge.setFlagListVisible(true);
		waitFor(() -> list().getVisibility() == View.VISIBLE);
		TextView row = (TextView) list().getAdapter().getView(0, null, list());
		assertEquals("None", row.getText().toString());
		// Clicking position 5 stores 5 as the index and hides the list without any looper run.
		list().performItemClick(row, 5, 5);
		assertEquals(5, AppBridge.getFlagListIdx());
		assertEquals(View.GONE, list().getVisibility());
		AppBridge.setFlagListVisible(true);
		// A show followed at once by a hide must end hidden, so the posted changes apply in call
		// order.
		AppBridge.setFlagListVisible(false);
		waitFor(() -> list().getVisibility() == View.GONE);
	}

	@Test
	public void setIndexIsReadBack() {
		AppBridge.setFlagListIdx(7);
		waitFor(() -> AppBridge.getFlagListIdx() == 7);
	}

	@Test
	public void setParamPlacesTheListFromDesignCoordinates() {
		// The four numbers land unchanged as the left and top margins, the width and the height,
		// and are read back with no looper run.
		FlagList.getInstance().setParam(10, 20, 300, 400);
		LinearLayout.LayoutParams box = (LinearLayout.LayoutParams) FlagList.getInstance().getView().getLayoutParams();
		assertEquals(10, box.leftMargin);
		assertEquals(20, box.topMargin);
		assertEquals(300, box.width);
		assertEquals(400, box.height);
	}
}
