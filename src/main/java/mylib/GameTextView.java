/*
 * Shows game text inside a scroll view that this class builds and adds to a given LinearLayout,
 * and fits the font size to that box. Callers record each change with a req method, which sets a
 * flag and stores pending values; whoever polls the matching isReq flag then calls the apply
 * method of the same name, which clears the flag and touches the view. init must run before
 * setVisible or setParam, since those cast getParent(), which is null until init attaches the
 * view. Text passes through MyTextViewFilter, which reads isFullSize and the current text size to
 * insert line breaks.
 */
package mylib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;

public class GameTextView extends AppCompatTextView
{
    /**
     * Chooses the sample glyph, a full-width kana or a Latin letter, that both adjustTextSizeByNum
     * and MyTextViewFilter measure; the constructor sets it to true.
     */
    private boolean mIsFullSize;			// 全角文字幅で計算するか

    public boolean isFullSize() {
        return mIsFullSize;
    }
    public void setFullSize(boolean isFullSize) {
        mIsFullSize = isFullSize;
    }

	private float mX;						// X
	private float mY;						// Y
	private int mWidth;						// 幅
	private int mHeight;					// 高さ
	private Context mContext;				// コンテキスト

	private LinearLayout mParentView;		// 親ビュー
	/**
	 * Created here with scrolling off; once init adds this view to it, it is this view's parent,
	 * and it, not this view, carries the position and size layout params.
	 */
	private MyScrollView mParentScrollView;		// 親スクロールビュー

	private boolean mVisible;				// 表示
	private float mPendingX;				// X待機用
	private float mPendingY;				// Y待機用
	private int mPendingWidth;				// 幅待機用
	private int mPendingHeight;				// 高さ待機用

	/**
	 * Pixels per unit passed to setTextSize, found in init by setting 20 and reading the pixel
	 * size back; e.g. if getTextSize() then gives 40, the ratio is 2.
	 */
	private float mRatio;					// 大きさの倍率
	private boolean mSingleLine;			// 単一行か
	/**
	 * Raw game text, kept apart from the displayed text, which the filter may have broken into
	 * extra lines; adjustTextSize counts its length.
	 */
	private String mString;					// ゲーム標準のテキスト
	private String mPendingText;			// ゲーム標準のテキスト待機用
	private String mPendingAppend;			// ゲーム標準の追加テキスト待機用
	private int mPendingLineCharNum;		// テキスト拡大縮小用1行文字数待機用
	private int mRed;						// 赤
	private int mGreen;						// 緑
	private int mBlue;						// 青
	/**
	 * Last per-line character count used for fitting; resize reuses it, and 0 or less means no
	 * fitting is done.
	 */
	private int mLineCharNum;				// テキスト拡大縮小用1行文字数

	/**
	 * Layout that done detaches the scroll view from; it need not be the layout given to the
	 * constructor.
	 */
	private LinearLayout mDoneParentView;	// Doneでの親ビュー

	/**
	 * Each flag is set by its req method and cleared at the start of the matching apply method, so
	 * a second request before the apply only overwrites the pending values.
	 */
	private boolean mIsReq_init;						// init要求
	private boolean mIsReq_done;						// done要求
	private boolean mIsReq_setVisible;					// setVisible要求
	private boolean mIsReq_setParam;					// setParam要求
	private boolean mIsReq_setGameText;					// setGameText要求
	private boolean mIsReq_appendGameText;				// appendGameText要求
	private boolean mIsReq_adjustTextSize;				// adjustTextSize要求
	private boolean mIsReq_adjustTextSizeByNum;			// adjustTextSizeByNum要求
	private boolean mIsReq_setColor;					// setColor要求
	private boolean mIsReq_alignTextCenterCenter;		// alignTextCenterCenter要求
	private boolean mIsReq_alignCenterLeft;				// alignCenterLeft要求
	private boolean mIsReq_alignTopLeft;				// alignTopLeft要求
	private boolean mIsReq_setTextSingleLine;			// setTextSingleLine要求
	private boolean mIsReq_scrollBottom;				// scrollBottom要求

	/**
	 * Used only to measure sample glyphs while fitting the size; it is not the paint the view
	 * draws with.
	 */
	private Paint mPaint;									// ペイント
	/**
	 * Bound to the main looper, so resize's view changes run on the main thread whatever thread
	 * calls it.
	 */
	private Handler mHandler;							// ハンドラー

	public GameTextView(Context context, LinearLayout parentView, final float x, final float y, final int width, final int height)
	{
		super(context);

		mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;

		mParentView = parentView;
		mParentScrollView = new MyScrollView(mContext, false);
		// Stretches the text view to at least the viewport height, so vertical gravity can center
		// text in the box.
		mParentScrollView.setFillViewport(true);
		mParentScrollView.setLayoutParams (Utils.getInstance().createLinearParams(mX, mY, mWidth, mHeight));
        mPaint = new Paint();

		mPaint.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/ume-tgs4.ttf"));

        mIsFullSize = true;
	}

	public boolean isReqInit()
	{
		return mIsReq_init;
	}

	public void reqInit()
	{
		mIsReq_init = true;
	}

	public boolean isReqDone()
	{
		return mIsReq_done;
	}

	public void reqDone(LinearLayout doneParentView)
	{
		mIsReq_done = true;
		mDoneParentView = doneParentView;
	}

	public boolean isReqVisible()
	{
		return mIsReq_setVisible;
	}

	public void reqVisible(boolean visible)
	{
		mIsReq_setVisible = true;
		mVisible = visible;
	}

	public boolean isReqParam()
	{
		return mIsReq_setParam;
	}

	public void reqParam(float x, float y, int width, int height)
	{
		mIsReq_setParam = true;

		mPendingX = x;
		mPendingY = y;
		mPendingWidth = width;
		mPendingHeight = height;
	}

	public boolean isReqText()
	{
		return mIsReq_setGameText;
	}

	public void reqText(String text)
	{
		mIsReq_setGameText = true;
		mPendingText = text;
	}

	public boolean isReqAppend()
	{
		return mIsReq_appendGameText;
	}

	public void reqAppend(String text)
	{
		mIsReq_appendGameText = true;
		mPendingAppend = text;
	}

	public boolean isReqAdjustTextSize()
	{
		return mIsReq_adjustTextSize;
	}

	public void reqAdjustTextSize()
	{
		mIsReq_adjustTextSize = true;
	}

	public boolean isReqAdjustTextSizeByNum()
	{
		return mIsReq_adjustTextSizeByNum;
	}

	public void reqAdjustTextSizeByNum(int num)
	{
		mIsReq_adjustTextSizeByNum = true;
		mPendingLineCharNum = num;
	}

	public boolean isReqColor()
	{
		return mIsReq_setColor;
	}

	public void reqColor(int red, int green, int blue)
	{
		mIsReq_setColor = true;
		mRed = red;
		mGreen = green;
		mBlue = blue;
	}

	public boolean isReqCenterCenter()
	{
		return mIsReq_alignTextCenterCenter;
	}

	public void reqCenterCenter()
	{
		mIsReq_alignTextCenterCenter = true;
	}

	public boolean isReqCenterLeft()
	{
		return mIsReq_alignCenterLeft;
	}

	public void reqCenterLeft()
	{
		mIsReq_alignCenterLeft = true;
	}

	public boolean isReqTopLeft()
	{
		return mIsReq_alignTopLeft;
	}

	public void reqTopLeft()
	{
		mIsReq_alignTopLeft = true;
	}

	public boolean isReqSingleLine()
	{
		return mIsReq_setTextSingleLine;
	}

	public void reqSingleLine(boolean singleLine)
	{
		mIsReq_setTextSingleLine = true;
		mSingleLine = singleLine;
	}

	public boolean isReqScrollBottom()
	{
		return mIsReq_scrollBottom;
	}

	public void reqScrollBottom()
	{
		mIsReq_scrollBottom = true;
	}

	public void init()
	{
		mIsReq_init = false;

		// The filter is installed before any setText, so every later text, appended text included,
		// is wrapped by it.
		setFilters(new InputFilter[]{new MyTextViewFilter(mContext, this)});

		setTextColor(0xffffffff);
		setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/ume-tgs4.ttf"));
		// setTextSize takes scaled units and getTextSize returns pixels, so their quotient is the
		// ratio used later to turn a fitted pixel size back into setTextSize units.
		setTextSize(20);
		mRatio = getTextSize() / 20.0f;
		mLineCharNum = 0;

		// Order matters: the view goes into the scroll view, then the scroll view into the parent;
		// done removes them in reverse order.
		mParentScrollView.addView(this);
		mParentView.addView(mParentScrollView);
	}

	public void done()
	{
		mIsReq_done = false;

		mParentScrollView.removeView(this);
		mDoneParentView.removeView(mParentScrollView);
	}

	public void resize()
	{
		mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Returns early when the view is not attached, as before init or after done.
                if (getParent() == null) {
					return;
				}

				((ScrollView)getParent()).setLayoutParams(Utils.getInstance().createLinearParams(mX, mY, mWidth, mHeight));

				// Refits with the last used per-line count and the new box size; a count of 0
				// leaves the size as it is.
				mPendingLineCharNum = mLineCharNum;
				adjustTextSizeByNum();
            }
        });
	}

	public void setVisible()
	{
		mIsReq_setVisible = false;
		// Acts on the scroll view parent; GONE also drops it from layout, unlike INVISIBLE.
		if (mVisible) {
			((View)getParent()).setVisibility(View.VISIBLE);
		}
		else {
			((View)getParent()).setVisibility(View.GONE);
		}
	}

	public void setParam()
	{
		mIsReq_setParam = false;

		// The pending values become current, so a later resize reapplies this latest box.
		this.mX = mPendingX;
		this.mY = mPendingY;
		this.mWidth = mPendingWidth;
		this.mHeight = mPendingHeight;

		((ScrollView)getParent()).setLayoutParams(Utils.getInstance().createLinearParams(mX, mY, mWidth, mHeight));
	}

	public void setScroll(boolean isScroll)
	{
		// Applied at once, with no request flag.
		mParentScrollView.setScroll(isScroll);
	}

	public void setGameText()
	{
		mIsReq_setGameText = false;

		mString = mPendingText;
		setText(mString);
	}

	public void appendGameText()
	{
		mIsReq_appendGameText = false;

		// The raw text and the displayed text are extended separately; the displayed one starts
		// from getText(), which may already hold filter line breaks, and setText runs the filter
		// over the whole result again.
		mString += "\n" + mPendingAppend;	// 改行
		setText(getText() + "\n" + mPendingAppend);
	}

	public void adjustTextSize()
	{
		mIsReq_adjustTextSize = false;

		// Uses the whole stored text length as the per-line count, so setGameText must have stored
		// a text first; e.g. a 12-character text is fitted as if all 12 characters sat on one
		// line.
		mPendingLineCharNum = mString.length();
		adjustTextSizeByNum();
	}

	public void adjustTextSizeByNum()
	{
		mIsReq_adjustTextSizeByNum = false;

		// Stored before the check, so resize reuses this count even when it is 0.
		mLineCharNum = mPendingLineCharNum;

        if( mLineCharNum <= 0 )
        {
            return;
        }

		float w;

		// Measuring starts at 10 pixels on the private paint.
		mPaint.setTextSize(10.0f);

        if (mIsFullSize) {
            w = mPaint.measureText("あ");
        }
        else {
            w = mPaint.measureText("a");
        }

		// getFontMetrics returns the font's recommended line spacing, used here as one line's
		// height.
		float h = mPaint.getFontMetrics(null);
		float size = 10.0f;
		// 1行分の文字が枠に収まらなくなるまで文字サイズを大きくする
		while (w * mLineCharNum <= mParentScrollView.getLayoutParams().width && h <= mParentScrollView.getLayoutParams().height)
		{
			size += 1.0f;
            mPaint.setTextSize(size);

            if (mIsFullSize) {
                w = mPaint.measureText("あ");
            }
            else {
                w = mPaint.measureText("a");
            }

			h = mPaint.getFontMetrics(null);
		}

		// The loop stops at the first size that overflows, so size - 1 is the largest that fitted,
		// divided by mRatio to turn pixels into setTextSize units; e.g. 20 characters in a
		// 300-pixel-wide box with glyph width equal to the size: 16 gives 320 > 300, so 15 pixels
		// is used. If even 10 overflows, 9 is used.
		setTextSize((size - 1.0f) / mRatio);
	}

	public void setColor()
	{
		mIsReq_setColor = false;

		// Color.rgb makes an opaque color; each component is expected in 0 to 255.
		setTextColor(Color.rgb(mRed, mGreen, mBlue));
	}

	public void alignCenterCenter()
	{
		mIsReq_alignTextCenterCenter = false;

		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	}

	public void alignCenterLeft()
	{
		mIsReq_alignCenterLeft = false;

		// Vertical center only; with no horizontal bit the text starts at the left.
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void alignTopLeft()
	{
		mIsReq_alignTopLeft = false;

		// No vertical bit is set, so the text sits at the top.
		setGravity(Gravity.START);
	}

	public void setTextSingleLine()
	{
		mIsReq_setTextSingleLine = false;

		// Uses the value stored by reqSingleLine.
		setSingleLine(mSingleLine);
	}

	public void scrollBottom()
	{
		mIsReq_scrollBottom = false;

		// Scrolls the parent scroll view to its end; this works even with touch scrolling off,
		// since MyScrollView only blocks touch events.
		mParentScrollView.fullScroll(View.FOCUS_DOWN);
	}
}
