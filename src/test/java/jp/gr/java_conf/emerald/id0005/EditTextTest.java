/*
 * Checks the edit field and the fade overlay that the engine drives through LibBridge. Edit-field
 * setters only queue their change, and frame() lets the frame loop apply it, so most checks come
 * after a frame. The text the engine reads back is also refreshed only once per frame, while the
 * fade is applied through the main looper.
 */
package jp.gr.java_conf.emerald.id0005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

import mylib.EditTextMng;
import mylib.FadeMng;
import mylib.LibBridge;

/** The edit text and the fade that the engine drives through LibBridge. */
public class EditTextTest extends GameTestBase {
	private static EditText edit() {
		return EditTextMng.getInstance().getView();
	}

	@Test
	public void visibleBoxAndTextApplyOnTheNextUpdate() {
		// The field starts hidden after launch.
		assertEquals(View.GONE, edit().getVisibility());
		LibBridge.setEditTextVisible(true);
		LibBridge.setEditTextParam(10, 20, 200, 30);
		LibBridge.setEditTextText("abc");
		frame();
		assertEquals(View.VISIBLE, edit().getVisibility());
		RelativeLayout.LayoutParams box = (RelativeLayout.LayoutParams) edit().getLayoutParams();
		assertEquals(10, box.leftMargin);
		assertEquals(20, box.topMargin);
		assertEquals(200, box.width);
		assertEquals(30, box.height);
		assertEquals("abc", edit().getText().toString());
		assertEquals("abc", LibBridge.getEditTextText());

		edit().setText("typed");
		// Typing is not seen by getEditTextText until the next frame copies it over, as the reads
		// on each side of frame() show.
		assertEquals("abc", LibBridge.getEditTextText());
		frame();
		assertEquals("typed", LibBridge.getEditTextText());
		LibBridge.setEditTextVisible(false);
		frame();
		assertEquals(View.GONE, edit().getVisibility());
	}

	@Test
	public void colourAndInputTypeApply() {
		LibBridge.setEditTextColor(10, 20, 30, 128);
		LibBridge.setEditTextInputType(0);
		frame();
		// setEditTextColor takes red, green, blue and then alpha, while Color.argb takes alpha
		// first.
		assertEquals(Color.argb(128, 10, 20, 30), edit().getCurrentTextColor());
		// Input type 0 gives plain text, and 1 adds the password variation.
		assertEquals(InputType.TYPE_CLASS_TEXT, edit().getInputType());
		LibBridge.setEditTextInputType(1);
		frame();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit().getInputType());
	}

	@Test
	public void charLimitIsTenInJapanTwentyTwoElseAndCanBeReplaced() {
		String longText = "abcdefghijklmnopqrstuvwxyz";
		edit().setText(longText);
		// Outside Japan the 26 letters are cut to 22 with no frame at all, so the default limit is
		// in place from creation.
		assertEquals(22, edit().length());
		LibBridge.setEditTextCharLimit(5);
		frame();
		edit().setText(longText);
		assertEquals("abcde", edit().getText().toString());

		Locale locale = Locale.getDefault();
		// The activity is rebuilt under Locale.JAPAN so that the field is created again with the
		// Japanese limit; nDone is awaited first so the old engine has finished.
		controller.pause().stop().destroy();
		waitFor(() -> engine().contains("nDone()"));
		try {
			Locale.setDefault(Locale.JAPAN);
			controller = Robolectric.buildActivity(MainActivity.class).setup();
			activity = controller.get();
		} finally {
			// The locale is put back right after creation, yet the limit picked at creation stays,
			// so the check below still sees 10.
			Locale.setDefault(locale);
		}
		edit().setText(longText);
		assertEquals(10, edit().length());
	}

	@Test
	public void underlineOffHidesBackgroundAndCursorAndOnRestoresThem() {
		Drawable underline = edit().getBackground();
		LibBridge.setEditTextVisibleUnderLine(false);
		frame();
		// With the underline off, the background becomes a fully transparent ColorDrawable and the
		// cursor is hidden; turning it on again restores the very same drawable object.
		assertEquals(0, ((ColorDrawable) edit().getBackground()).getColor());
		assertFalse(edit().isCursorVisible());
		LibBridge.setEditTextVisibleUnderLine(true);
		frame();
		assertSame(underline, edit().getBackground());
		assertTrue(edit().isCursorVisible());
	}

	@Test
	public void editorActionHidesTheField() {
		LibBridge.setEditTextVisible(true);
		frame();
		// The editor action hides the field at once, with no frame needed.
		edit().onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(View.GONE, edit().getVisibility());
	}

	@Test
	public void fadeSetsTheOverlayToBlackOfThatAlpha() {
		LibBridge.setFadeAlpha(100);
		// The fade arrives through the main looper rather than the frame loop, so it is awaited.
		waitFor(() -> FadeMng.getInstance().getView().getBackground() != null);
		TextView fade = FadeMng.getInstance().getView();
		assertEquals(Color.argb(100, 0, 0, 0), ((ColorDrawable) fade.getBackground()).getColor());
		// -1 is MATCH_PARENT, so the overlay spans the full width.
		assertEquals(-1, fade.getLayoutParams().width);
	}
}
