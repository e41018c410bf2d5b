/*
 * Gates Android logging behind one static switch that stays off until setDisp(true), and prefixes
 * every tag with "(Java)" so these lines stand out in the log.
 */
package mylib;

import android.util.Log;

public class DebLog {
	public static void setDisp(boolean isDisp){
		mIsDisp = isDisp;
	}

	/**
	 * Starts false, so nothing is logged before setDisp is called.
	 */
	private static boolean mIsDisp = false;

	public static void e(String TAG, String message){
		if(mIsDisp){
			Log.e("(Java)" + TAG , message);
		}
	}

	public static void w(String TAG, String message){
		if(mIsDisp){
			Log.w("(Java)" + TAG , message);
		}
	}

	public static void i(String TAG, String message){
		if(mIsDisp){
			Log.i("(Java)" + TAG , message);
		}
	}

	public static void d(String TAG, String message){
		if(mIsDisp){
			Log.d("(Java)" + TAG , message);
		}
	}

	public static void v(String TAG, String message){
		if(mIsDisp){
			Log.v("(Java)" + TAG , message);
		}
	}
}
