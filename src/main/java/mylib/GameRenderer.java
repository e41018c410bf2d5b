/*
 * Forwards GL surface callbacks to native code. Each frame runs one game update before drawing,
 * and a size change recomputes scaling, resizes the text and queues an input-field resize.
 */
package mylib;

import android.app.Activity;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer{
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		DrawMng.nOnSurfaceCreated();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		Game.getInstance().update();
		DrawMng.nOnDrawFrame();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {

		DebLog.i("GameRenderer", "onSurfaceChanged():width:" + w + ", height:" + h);

		// ステータスバーの高さを取得
		Rect rect = new Rect();
		// rect.top is the space above the visible frame, such as a status bar, and it is passed on
		// so scaling can allow for it.
		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		Scale.getInstance().nCalc(w, h, rect.top);

		DrawMng.nOnSurfaceChanged(mIsFullScreen);

		TextMng.getInstance().resize();

		EditTextMng.getInstance().reqResize();
	}

	// Activity
	private Activity mActivity;
	// 全画面表示かどうか
	private boolean mIsFullScreen;

	// コンストラクタ
	public GameRenderer(Activity activity, boolean isFullScreen){
		mActivity = activity;
		mIsFullScreen = isFullScreen;
	}
}
