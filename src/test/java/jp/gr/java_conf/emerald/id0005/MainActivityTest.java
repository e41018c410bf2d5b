/*
 * Checks the layout and the engine calls that MainActivity's startup and lifecycle produce, that
 * finishActivity finishes the activity, and which id each touch action reaches the engine with.
 */
package jp.gr.java_conf.emerald.id0005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import mylib.Game;
import mylib.GameView;
import util.AppBridge;
import util.FlagList;

public class MainActivityTest extends GameTestBase {
	@Test
	public void startBuildsTheLayoutAndStartsTheEngine() {
		RelativeLayout layout = Game.getInstance().getView();
		assertTrue(layout.getParent() == activity.findViewById(android.R.id.content));
		assertTrue(layout.getChildAt(0) instanceof GameView);
		assertTrue(layout.getChildAt(1) instanceof FrameLayout);
		assertTrue(layout.getChildAt(2) instanceof EditText);
		assertTrue(layout.getChildAt(3) instanceof TextView);
		// Child order is the game view, a frame layout, the edit text, a text view and, last, the
		// holder that MainActivity wraps around the flag list view.
		assertTrue(((LinearLayout) layout.getChildAt(4)).getChildAt(0) == FlagList.getInstance().getView());
		String path = activity.getExternalFilesDir(null).getPath();
		// 33554432 is HEAP_BUF_SIZE, 32 * 1024 * 1024, and the app path is sent before nInit.
		assertEquals(Arrays.asList("nSetAppPath(" + path + ")", "nInit(60, 33554432, 4, 1024, 0)", "nInitScene()",
				"nResume()", "nOnResume()"), engine());
	}

	@Test
	public void lifecycleReachesTheEngine() {
		controller.pause();
		controller.resume();
		controller.pause().stop().destroy();
		// Entries 0 to 4 are the startup calls, so subList(5, 11) holds exactly the six calls from
		// these transitions; nDone is left out because it can come later.
		assertEquals(Arrays.asList("nPause()", "nResume()", "nOnResume()", "nPause()", "nOnStop()", "nDoneScene()"),
				engine().subList(5, 11));
		waitFor(() -> engine().contains("nDone()"));
	}

	@Test
	public void finishActivityClosesIt() {
		AppBridge.finishActivity();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void touchReachesTheEngineAsIds() {
		int[][] actions = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_UP, 1}, {MotionEvent.ACTION_MOVE, 2},
				{MotionEvent.ACTION_CANCEL, 3}, {MotionEvent.ACTION_OUTSIDE, 4}, {MotionEvent.ACTION_HOVER_MOVE, 6}};
		for (int[] action : actions) {
			assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, action[0], 10, 20, 0)));
			// Coordinates reach the engine as floats, so 10 and 20 appear as 10.0 and 20.0.
			assertEquals("nPushTouchEvent(" + action[1] + ", 10.0, 20.0)", engine().get(engine().size() - 1));
		}
	}
}
