/*
 * Checks the text views the engine manages through LibBridge by id. Each id has a holder in
 * TextMng's view, which holds a MyScrollView that wraps a GameTextView. LibBridge calls only queue
 * work, and frame() lets the frame loop apply it, so checks follow a frame. Further tests cover
 * AwaitInvoker when a task throws, renderer callbacks reaching the engine and restoring the views
 * after a surface change, and id reuse across 32 slots. Resident views, layout, scrolling, line
 * breaking and size fitting are also checked.
 */
package jp.gr.java_conf.emerald.id0005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import mylib.AwaitInvoker;
import mylib.EditTextMng;
import mylib.Game;
import mylib.GameTextView;
import mylib.LibBridge;
import mylib.MyScrollView;
import mylib.TextMng;

/** The text views that the engine drives through LibBridge, applied by the frame loop. */
public class TextViewTest extends GameTestBase {
	/**
	 * A holder's index in TextMng's view is the text id.
	 */
	private static LinearLayout holder(int id) {
		return (LinearLayout) TextMng.getInstance().getView().getChildAt(id);
	}

	private static MyScrollView scroll(int id) {
		return (MyScrollView) holder(id).getChildAt(0);
	}

	private static GameTextView text(int id) {
		// An empty holder means no view exists for that id yet, so null is returned instead of
		// reading the scroll view.
		return holder(id).getChildCount() == 0 ? null : (GameTextView) scroll(id).getChildAt(0);
	}

	/**
	 * Places the box at the origin with the given width and a height of 100, asks for a size that
	 * fits num characters, and returns the size after one frame.
	 */
	private static float fit(int id, float width, int num) {
		LibBridge.setTextParam(id, 0, 0, (int) width, 100);
		LibBridge.adjustTextSize(id, num);
		frame();
		return text(id).getTextSize();
	}

	@Test
	public void frameLoopAppliesQueuedRequestsAndEndsOnDone() {
		int id = LibBridge.createTextView(10, 20, 300, 40);
		LibBridge.setGameText(id, "abc");
		// Nothing is created before a frame, so the view is still absent.
		assertNull(text(id));
		frame();
		assertEquals("abc", text(id).getText().toString());
		// done ends the frame loop, and the engine's nDone arrives later, so it is awaited.
		Game.getInstance().done();
		waitFor(() -> engine().contains("nDone()"));
	}

	@Test
	public void invokeAndWaitReturnsWhenAnEarlierTaskThrows() {
		// The task throws on the main looper, and invokeAndWait on the other thread is expected to
		// return rather than wait forever.
		Thread caller = new Thread(() -> new AwaitInvoker().invokeAndWait(new Handler(Looper.getMainLooper()),
				() -> { throw new IllegalStateException(); }, () -> {}));
		caller.start();
		// Running the looper rethrows the task's exception here; the second wait then lets the
		// caller thread finish.
		assertThrows(IllegalStateException.class, () -> waitFor(() -> !caller.isAlive()));
		waitFor(() -> !caller.isAlive());
	}

	@Test
	public void rendererCallbacksReachTheEngineAndRefit() {
		// The renderer is read by field name from the GameView, child 0 of the game layout.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(Game.getInstance().getView().getChildAt(0), "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onDrawFrame(null);
		int id = LibBridge.createTextView(0, 0, 300, 100);
		LibBridge.setGameText(id, "abcde");
		LibBridge.adjustTextSize(id);
		frame();
		float fitted = text(id).getTextSize();
		// The scroll box, the text size and the edit box are all changed by hand, so the surface
		// change has to restore them.
		scroll(id).setLayoutParams(new LinearLayout.LayoutParams(10, 10));
		text(id).setTextSize(1);
		EditText edit = EditTextMng.getInstance().getView();
		LibBridge.setEditTextParam(10, 20, 200, 30);
		frame();
		edit.setLayoutParams(new RelativeLayout.LayoutParams(5, 5));
		// After onSurfaceChanged the next frame puts back the last box 300 wide, the fitted size
		// and the edit box 200 wide.
		renderer.onSurfaceChanged(null, 480, 800);
		frame();
		assertEquals(300, scroll(id).getLayoutParams().width);
		assertEquals(fitted, text(id).getTextSize(), 0);
		assertEquals(200, edit.getLayoutParams().width);
		int size = engine().size();
		// Entries 0 to 4 are the startup calls, so the renderer calls start at index 5, with
		// nUpdate between the create and draw hooks.
		assertEquals("nOnSurfaceCreated()", engine().get(5));
		assertEquals("nUpdate()", engine().get(6));
		assertEquals("nOnDrawFrame()", engine().get(7));
		// nCalc gets the new width and height first, and nOnSurfaceChanged with true comes last.
		assertTrue(engine().get(size - 2).startsWith("nCalc(480, 800, "));
		assertEquals("nOnSurfaceChanged(true)", engine().get(size - 1));
	}

	@Test
	public void idsAreHandedOutFromZeroAndReused() {
		assertEquals(0, LibBridge.createTextView(0, 0, 10, 10));
		assertEquals(1, LibBridge.createTextView(0, 0, 10, 10));
		assertEquals(2, LibBridge.createTextView(0, 0, 10, 10));
		LibBridge.destroyTextView(1);
		// A second destroy of 1, destroys of -1 and 32, and text for 32 or the unused id 5 must
		// all leave things as they were.
		LibBridge.destroyTextView(1);
		LibBridge.destroyTextView(-1);
		LibBridge.destroyTextView(32);
		LibBridge.setGameText(32, "ignored");
		LibBridge.setGameText(5, "ignored");
		frame();
		// The freed id 1 is handed out first, then 3 to 31 fill the rest for 32 slots in all, and
		// a 33rd request gets -1.
		assertEquals(1, LibBridge.createTextView(0, 0, 10, 10));
		for (int i = 3; i < 32; i++) {
			assertEquals(i, LibBridge.createTextView(0, 0, 10, 10));
		}
		assertEquals(-1, LibBridge.createTextView(0, 0, 10, 10));
	}

	@Test
	public void destroyRemovesAViewButOnlyHidesAndEmptiesAResidentOne() {
		// resideTextView(1) creates one resident view, which takes holder 0.
		LibBridge.resideTextView(1);
		frame();
		GameTextView resident = text(0);
		// Ids still start at 0, and id 0 is given the resident view, as assertSame shows.
		assertEquals(0, LibBridge.createTextView(0, 0, 300, 40));
		assertEquals(1, LibBridge.createTextView(0, 0, 300, 40));
		LibBridge.setGameText(0, "kept");
		LibBridge.setGameText(1, "gone");
		frame();
		assertSame(resident, text(0));
		LibBridge.destroyTextView(0);
		LibBridge.destroyTextView(1);
		frame();
		assertSame(resident, text(0));
		assertEquals(View.GONE, scroll(0).getVisibility());
		// Destroying the resident view only hides it and clears its text while keeping the same
		// object, whereas id 1's view is removed.
		assertEquals("", resident.getText().toString());
		assertNull(text(1));
		assertEquals(0, LibBridge.createTextView(0, 0, 300, 40));
		frame();
		// Creating id 0 again shows the kept resident view.
		assertSame(resident, text(0));
		assertEquals(View.VISIBLE, scroll(0).getVisibility());
		assertEquals(1, LibBridge.createTextView(0, 0, 300, 40));
		frame();
		assertNotSame(null, text(1));
		LibBridge.destroyTextView(1);
		// An id destroyed and created again before a frame still has a view after that frame.
		int again = LibBridge.createTextView(0, 0, 300, 40);
		frame();
		assertNotSame(null, text(again));
	}

	@Test
	public void visibleBoxScrollAndFullSizeApply() {
		int id = LibBridge.createTextView(0, 0, 300, 40);
		LibBridge.setTextVisible(id, false);
		LibBridge.setTextParam(id, 10, 20, 200, 50);
		frame();
		assertEquals(View.GONE, scroll(id).getVisibility());
		ViewGroup.MarginLayoutParams box = (ViewGroup.MarginLayoutParams) scroll(id).getLayoutParams();
		assertEquals(10, box.leftMargin);
		assertEquals(20, box.topMargin);
		assertEquals(200, box.width);
		assertEquals(50, box.height);
		LibBridge.setTextVisible(id, true);
		frame();
		assertEquals(View.VISIBLE, scroll(id).getVisibility());

		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		// Touches are refused and the scroll bar is off until setTextScroll turns both on, with no
		// frame needed.
		assertFalse(scroll(id).onTouchEvent(down));
		assertFalse(scroll(id).isVerticalScrollBarEnabled());
		LibBridge.setTextScroll(id, true);
		assertTrue(scroll(id).onTouchEvent(down));
		assertTrue(scroll(id).isVerticalScrollBarEnabled());

		float full = fit(id, 300, 5);
		LibBridge.setTextFullSize(id, false);
		// With full size off, the fitted text is larger for the same box and count.
		assertTrue(fit(id, 300, 5) > full);
	}

	@Test
	public void setAndAppendTextBreakLinesByMeasuredWidth() {
		int id = LibBridge.createTextView(0, 0, 300, 40);
		LibBridge.setTextFullSize(id, false);
		LibBridge.setGameText(id, "aaaaaa");
		LibBridge.appendGameText(id, "b");
		frame();
		// Appended text starts on a new line.
		assertEquals("aaaaaa\nb", text(id).getText().toString());
		LibBridge.setGameText(id, "mmmmmm");
		frame();
		String broken = text(id).getText().toString();
		// The wider letters no longer fit the 300-wide box in one line, so a break is inserted,
		// and removing the breaks gives back the original text.
		assertTrue(broken, broken.contains("\n"));
		assertEquals("mmmmmm", broken.replace("\n", ""));
	}

	@Test
	public void fitSizeGrowsWithTheBoxAndShrinksWithTheCount() {
		int id = LibBridge.createTextView(0, 0, 300, 100);
		LibBridge.setGameText(id, "abcde");
		LibBridge.adjustTextSize(id);
		frame();
		float whole = text(id).getTextSize();
		assertTrue(whole > 10);
		// adjustTextSize without a count gives the same size as a count of 5, the length of abcde.
		assertEquals(whole, fit(id, 300, 5), 0);
		assertTrue(fit(id, 600, 5) > whole);
		assertTrue(fit(id, 300, 10) < whole);
		float unchanged = text(id).getTextSize();
		// A count of 0 leaves the size unchanged even with the wider box.
		assertEquals(unchanged, fit(id, 600, 0), 0);
	}

	@Test
	public void colourAlignmentSingleLineAndScrollBottomApply() {
		int id = LibBridge.createTextView(0, 0, 300, 40);
		LibBridge.setTextColor(id, 255, 128, 0);
		LibBridge.alignTextCenterCenter(id);
		frame();
		assertEquals(Color.rgb(255, 128, 0), text(id).getCurrentTextColor());
		// Only the centre bits are compared, so other gravity flags may be set as well.
		assertEquals(Gravity.CENTER, text(id).getGravity() & Gravity.CENTER);
		LibBridge.alignTextCenterLeft(id);
		frame();
		assertEquals(Gravity.CENTER_VERTICAL | Gravity.START, text(id).getGravity());
		LibBridge.alignTextTopLeft(id);
		frame();
		assertEquals(Gravity.TOP | Gravity.START, text(id).getGravity());
		LibBridge.setTextSingleLine(id, true);
		frame();
		assertEquals(1, text(id).getMaxLines());

		LibBridge.setTextSingleLine(id, false);
		LibBridge.setGameText(id, "1\n2\n3\n4\n5\n6\n7\n8");
		frame();
		assertEquals(0, scroll(id).getScrollY());
		LibBridge.scrollTextBottom(id);
		frame();
		// Eight lines overflow the 40-high box, so scrolling to the bottom moves scrollY above 0.
		assertTrue(scroll(id).getScrollY() > 0);
	}
}
