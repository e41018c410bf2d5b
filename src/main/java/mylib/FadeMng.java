/*
 * Holds a full-screen black view whose background alpha is changed to fade the screen; init must
 * run before setAlpha or getView.
 */
package mylib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public class FadeMng {
	public TextView getView(){
		return mFadeView;
	}

	private FadeMng(){
		// nop
	}

	private static FadeMng mInstance = null;

	public static FadeMng getInstance(){
		if(mInstance == null){
			mInstance = new FadeMng();
		}
		return mInstance;
	}

	private Handler mHandler;
	private TextView mFadeView;

	public void init(Context context){
		mHandler = new Handler(Looper.getMainLooper());
		mFadeView = new TextView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				// 幅・・・親要素いっぱい
				ViewGroup.LayoutParams.MATCH_PARENT,
				// 高さ・・・親要素いっぱい
				ViewGroup.LayoutParams.MATCH_PARENT
		);
		mFadeView.setLayoutParams(params);
	}

	/**
	 * Posts to the main looper, so any thread may call it; 0 leaves the view clear and 255 makes
	 * it opaque black over everything beneath.
	 */
	public void setAlpha(final int alpha){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mFadeView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
			}
		});
	}
}
