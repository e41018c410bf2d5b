/*
 * Sets up an OpenGL ES 2 surface that GameRenderer draws only on request, and starts a thread that
 * paces frames at Game's frame rate. Each pass asks for one render, runs the TextMng and
 * EditTextMng updates on the main thread and waits for them through AwaitInvoker, then sleeps the
 * rest of the frame. done sets a flag; the loop exits after its current pass and calls the native
 * nDone.
 */
package mylib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class GameView extends GLSurfaceView implements Runnable {

    private Handler mHandler;
    private Runnable mRunnable;

    private boolean mIsDone = false;

    private AwaitInvoker mInvoker;

    private native void nDone();

    public GameView(Activity activity, boolean isFullScreen) {
        super(activity);

        setEGLContextClientVersion(2);

        GLSurfaceView.Renderer renderer = new GameRenderer(activity, isFullScreen);

        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        mHandler = new Handler(Looper.getMainLooper());

        mRunnable = new Runnable() {
            @Override
            public void run() {
                TextMng.getInstance().onUpdate();
                EditTextMng.getInstance().onUpdate();
            }
        };

        mInvoker = new AwaitInvoker();

        Thread thread = new Thread(this);
        thread.start();
    }

    public void done() {
        mIsDone = true;
    }

    @Override
    public synchronized void run() {
        long lagTime = 0;
        long waitTime;
        long curTime;
        long timerWaitTime;

        // 時間は16ビット固定小数点のミリ秒
        long frameTime = ( 1000 << 16 ) / Game.getInstance().getFrameRate();

        long prevTime = System.currentTimeMillis() << 16;

        while(!mIsDone) {
            requestRender();

            mInvoker.invokeAndWait(mHandler, mRunnable);

            // Sleep lasts at least 2 ms each frame, even when the frame is already late.
            timerWaitTime = 2 << 16;

            waitTime = frameTime - ((System.currentTimeMillis() << 16) - prevTime) - lagTime;
            if (waitTime <= timerWaitTime) {
                waitTime = timerWaitTime;
            }

            try {
                Thread.sleep(waitTime >> 16);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

            curTime = System.currentTimeMillis() << 16;
            // How far this pass ran past its planned wait; it is taken off the next wait so late
            // frames catch up.
            lagTime = curTime - prevTime - waitTime;
            prevTime = curTime;
        }

        nDone();
    }

}
