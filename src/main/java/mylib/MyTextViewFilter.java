/*
 * Rebuilds text set on a GameTextView, inserting line breaks when a run grows too wide. The width
 * limit comes from a sample glyph measured with this class's own paint at the view's text size,
 * while runs are measured with the view's paint. The returned builder replaces the incoming text.
 */
package mylib;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;

public class MyTextViewFilter implements InputFilter
{
	private Context mContext;		// コンテキスト
    private Paint mPaint;				// ペイント
    
    private final GameTextView mTextView;

    public MyTextViewFilter(Context context, GameTextView textView)
    {
        mContext = context;
        mTextView = textView;
        mPaint = new Paint();
		mPaint.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/ume-tgs4.ttf"));
    }

    /**
     * @see android.text.InputFilter#filter(java.lang.CharSequence,
     *      int, int, android.text.Spanned, int, int)
     */
    @Override
    public CharSequence filter(
    		CharSequence source,
    		int start,
    		int end,
    		Spanned dest,
    		int dstart,
    		int dend
    	)
    {
        TextPaint paint = mTextView.getPaint();

       	float textSize = mTextView.getTextSize();
    	mPaint.setTextSize(textSize);

        // 1行の最大幅
        float w;
        if (mTextView.isFullSize()) {
            // The limit is one glyph width times the incoming length plus one; e.g. 3 characters
            // with a 10-pixel glyph give 40 pixels.
            w= mPaint.measureText("あ") * (end - start + 1);
        }
        else {
            w= mPaint.measureText("a") * (end - start + 1);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int st = start;
        for (int i = start; i < end; i++)
        {
            float desWidth = Layout.getDesiredWidth(source, st, i+1, paint);
            // The character that overflows starts the next run, after an inserted newline.
            if (desWidth > w)
            {
                ssb.append(source.subSequence(st, i));
                ssb.append("\n");
                st = i;
            }
            else if (source.charAt(i) == '\n')
            {
                ssb.append(source.subSequence(st, i));
                st = i;
            }
        }

        if (st < end)
        {
            ssb.append(source.subSequence(st, end));
        }

        return ssb;
    }
}
