/*
 * Connects the Android activity to the native game. init stores the activity, passes the app path
 * and heap settings to native code, sets up the helper singletons, and stacks their views over the
 * GL view as the activity's content. After that, lifecycle calls, frame updates and touches are
 * forwarded to native methods.
 */
package mylib;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Game {
	public int getFrameRate(){
		return mFrameRate;
	}

	public RelativeLayout getView(){
		return mParentView;
	}

	public String getAppPath(){

		// Before init there is no activity, so an empty path is returned.
		if(mActivity != null){
			return mActivity.getExternalFilesDir(null).getPath();
		}
		else{
			return "";
		}
	}

	public void setDebugFlg(boolean isDispDebLog, boolean isDispNativeDeb){
		DebLog.setDisp(isDispDebLog);
		nSetDebugFlg(isDispNativeDeb);
	}

	public native void nSetResPath(String resPath);
	public native void nSetPatchPath(String PatchPath);

	public void done(){
		mGameView.done();
	}

	public void update(){
		nUpdate();
	}

	public void init(
			final Activity activity, int frameRate, int heapBufSize, int heapBufThreadMax, int heapBufChunkMax,
			int heapBufParam, boolean isFullScreen){
		Log.d("MainActivity", "Game::init(): onCreate()からだよな？");

		mActivity = activity;
		mFrameRate = frameRate;

		// アプリ保存先のパス取得
		nSetAppPath(mActivity.getExternalFilesDir(null).getPath());

		// ゲーム初期化
		nInit(frameRate, heapBufSize, heapBufThreadMax, heapBufChunkMax, heapBufParam);

		// 各種インスタンスの生成
		Utils.getInstance().init(mActivity);
		// These managers are initialised before their views are fetched and added below, since
		// getView returns what init created.
		TextMng.getInstance().init(mActivity);
		EditTextMng.getInstance().init(mActivity);
		FadeMng.getInstance().init(mActivity);

		mGameView = new GameView(mActivity, isFullScreen);

		RelativeLayout.LayoutParams params;

		mParentView = new RelativeLayout(mActivity);
		params = new RelativeLayout.LayoutParams(
				// 幅・・・親要素いっぱい
				ViewGroup.LayoutParams.MATCH_PARENT,
				// 高さ・・・親要素いっぱい
				ViewGroup.LayoutParams.MATCH_PARENT
		);
		mParentView.setLayoutParams(params);

		// Later children draw on top, so the fade view, added last, covers the game, the text and
		// the input field.
		mParentView.addView(mGameView);
		mParentView.addView(TextMng.getInstance().getView());
		mParentView.addView(EditTextMng.getInstance().getView());
		mParentView.addView(FadeMng.getInstance().getView());

		// 画面設定
		mActivity.setContentView(mParentView);
	}

	///////////////////
	// アクティビティ
	///////////////////
	public void onPause(){
		nPause();
	}

	public void onResume(){
		nResume();
	}

	public boolean onTouchEvent(MotionEvent event){
		boolean isProc = true;

		// Only the pointer named by the action's index bits is handled. For a second finger's
		// ACTION_POINTER_DOWN the shifted action is 1, so only i == 1 is sent. Moves carry index
		// 0, so only the first pointer's move is forwarded.
		for(int i = 0; i < event.getPointerCount(); ++i){
			float x = event.getX(i);
			float y = event.getY(i);
			// 不明なイベント
			int id = 6;

			// イベントの対象ポインタだけを処理する
			if(i != (event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT)){
				continue;
			}

			// Codes sent to native code: 0 down, 1 up, 2 move, 3 cancel, 4 outside; any other
			// action keeps 6.
			switch(event.getActionMasked()){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				id = 0;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				id = 1;
				break;
			case MotionEvent.ACTION_MOVE:
				id = 2;
				break;
			case MotionEvent.ACTION_CANCEL:
				id = 3;
				break;
			case MotionEvent.ACTION_OUTSIDE:
				id = 4;
				break;
			}

			// NDKへ
			nPushTouchEvent(id, x, y);

			// Stops after the matching pointer, so at most one touch goes to native code per
			// event.
			break;
		}

		return isProc;
	}

	///////////////////
	// インスタンス化
	///////////////////
	private Game(){
		// nop
	}

	private static Game mInstance = null;

	public static Game getInstance(){
		if(mInstance == null){
			mInstance = new Game();
		}
		return mInstance;
	}

	private Activity mActivity;
	private int mFrameRate;
	private RelativeLayout mParentView;
	private GameView mGameView;

	// アプリ保存先のパス
	private native void nSetAppPath(String appPath);
	// ゲーム初期化
	private native void nInit(int frameRate, int heapBufSize, int heapBufThreadMax, int heapBufChunkMax, int heapBufParam);
	// デバッグ用フラグを設定
	private native void nSetDebugFlg(boolean isDispNativeDeb);
	// フレーム(ゲームループ)更新
	private native void nUpdate();


	// アクティビティ
	private native void nPause();
	private native void nResume();
	// タッチイベント
	private native void nPushTouchEvent(int id, float x, float y);
}
