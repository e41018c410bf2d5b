/*
 * Lazily created single instance whose native methods take the default screen size and status bar
 * height and return scale and offset values.
 */
package mylib;

public class Scale
{
	private static Scale mInstance;

	static public Scale getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new Scale();
		}

		return mInstance;
	}

	native public void nCalc(int defaultWidth, int defaultHeight, int statusBarHeight);
	native public float nGetRatio();	// 全体比率
	native public int nGetCorrectionX();		// X補正値
	native public int nGetCorrectionY();		// Y補正値
	native public int nGetAssumeX();	// 想定 X解像度取得
	native public int nGetAssumeY();	// 想定 Y解像度取得
}
