package jp.gr.java_conf.emerald.id0005;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mylib.AwaitInvoker;

/** Starts MainActivity as Android does, and reads what reached the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startActivity() {
		// ShadowLog is shared across tests. Clearing it keeps engine() to this test's calls.
		ShadowLog.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void destroyActivity() {
		// Skipped when the test has already destroyed the activity itself.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// nDone() comes from another thread after destroy. Waiting keeps the old loop from running
		// into the next test.
		waitFor(() -> engine().contains("nDone()"));
	}

	/** What reached the engine, one call a line, in order. */
	protected static List<String> engine() {
		List<String> calls = new ArrayList<>();
		// Engine calls are recorded as log lines under the "Engine" tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** Runs the main looper, as the frame thread and the other threads post to it, until done. */
	protected static void waitFor(BooleanSupplier done) {
		waitFor(done, true);
	}

	private static void waitFor(BooleanSupplier done, boolean runLooper) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// A 10 s limit makes a missing call fail the test instead of hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// frame() passes false, so the update task is only waited for here and not run early.
			if (runLooper) {
				looper.idle();
			}
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the frame thread apply the queued requests once. */
	protected static void frame() {
		// First wait until the frame thread has posted its update task, then run the looper once
		// to apply it.
		waitFor(GameTestBase::frameQueued, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the frame thread's update task waits in the main looper (other tasks may too). */
	private static boolean frameQueued() {
		MessageQueue queue = Looper.getMainLooper().getQueue();
		// Locked as the queue locks itself, so posting threads cannot change the list while it is
		// walked. mMessages and next are private fields read by reflection.
		synchronized (queue) {
			Message message = ReflectionHelpers.getField(queue, "mMessages");
			for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
				// The frame task is recognised by its AwaitInvoker callback.
				if (message.getCallback() instanceof AwaitInvoker) {
					return true;
				}
			}
		}
		return false;
	}
}
