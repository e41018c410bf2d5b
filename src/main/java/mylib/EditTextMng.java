/*
 * Manages one shared text-input field that sits over the game view. The req methods only store
 * values and raise a flag; onUpdate later applies each raised request to the EditText and clears
 * its flag, and it also copies the current text so getText can return it. init must run first,
 * because it creates the view that getView and onUpdate use.
 */
package mylib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EditTextMng {
	public EditText getView(){
		return mView;
	}

	public String getText(){
		return mText;
	}

	/**
	 * Called by the renderer when the surface size changes; onUpdate then rebuilds the layout from
	 * the last stored position and size.
	 */
	public void reqResize(){
		mIsReq_resize = true;
	}

	public void reqSetVisible(boolean isVisible){
		mIsReq_setVisible = true;
		mIsVisible_setVisible = isVisible;
	}

	/**
	 * Shares the layout path with reqResize, so both flags lead to one setLayoutParams call in
	 * onUpdate.
	 */
	public void reqSetParam(float x, float y, int width, int height){
		mIsReq_setParam = true;
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
	}

	/**
	 * Several calls before the next onUpdate overwrite one another, so only the last text is
	 * applied.
	 */
	public void reqSetText(String str){
		mIsReq_setText = true;
		mStr_setText = str;
	}

	public void reqSetColor(int r, int g, int b, int a){
		mIsReq_setColor = true;
		mRed_setColor = r;
		mGreen_setColor = g;
		mBlue_setColor = b;
		mAlpha_setColor = a;
	}

	public void reqSetInputType(int type){
		mIsReq_setInputType = true;
		mType_setInputType = type;
	}

	public void reqSetCharLimit(int charLimit){
		mIsReq_setCharLimit = true;
		mCharLimit_setCharLimit = charLimit;
	}

	public void reqSetVisibleUnderLine(boolean isVisible){
		mIsReq_setVisibleUnderLine = true;
		mIsVisible_setVisibleUnderLine = isVisible;
	}

	private EditTextMng(){
		// nop
	}

	private static EditTextMng mInstance = null;

	/**
	 * Created on the first call and shared afterwards.
	 */
	public static EditTextMng getInstance(){
		if(mInstance == null){
			mInstance = new EditTextMng();
		}
		return mInstance;
	}

	private Context mContext;
	private EditText mView;
	private String mText;
	private float mX;
	private float mY;
	private int mWidth;
	private int mHeight;

	private boolean mIsReq_resize = false;
	private boolean mIsReq_setVisible = false;
	private boolean mIsReq_setParam = false;
	private boolean mIsReq_setText = false;
	private boolean mIsReq_setColor = false;
	private boolean mIsReq_setInputType = false;
	private boolean mIsReq_setCharLimit = false;
	private boolean mIsReq_setVisibleUnderLine = false;

	private boolean mIsVisible_setVisible;

	private String mStr_setText;
	private int mRed_setColor;
	private int mGreen_setColor;
	private int mBlue_setColor;
	private int mAlpha_setColor;
	private int mType_setInputType;
	private int mCharLimit_setCharLimit;
	private boolean mIsVisible_setVisibleUnderLine;
	private Drawable mDefaultBg;

	public void init(Context context){
		mContext = context;
		mView = new EditText(mContext);
		mView.setTextColor(Color.BLACK);
		mView.setMaxLines(1);
		mView.setVisibility(View.GONE);

		// Kept so setVisibleUnderLine can bring back the underlined look after it has been
		// replaced by a transparent color.
		mDefaultBg = mView.getBackground();

		// Passes input through unchanged, so in this array only the length filter changes what is
		// typed.
		InputFilter filterAcceptAll = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return source;
			}
		};

		// 10文字（和文）、22文字（半角）
		int limit;
		// A Japanese locale gets 10 and any other locale gets 22; setCharLimit can later replace
		// this limit.
		if(Utils.getInstance().isJapanese() == true){
			limit = 10;
		} else{
			limit = 22;
		}
		InputFilter filterLength = new InputFilter.LengthFilter(limit);

		InputFilter[] filters = {
				filterLength,
				filterAcceptAll,
		};

		mView.setFilters(filters);

		mView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				DebLog.d("EditTextMng", "onEditorAction()");
				// Finishing input hides the field, and returning false leaves the default action
				// handling in place.
				mView.setVisibility(View.GONE);
				return false;
			}
		});
	}

	public void onUpdate(){
		// Read before requests are applied, so text from a pending reqSetText reaches getText only
		// on the following onUpdate.
		mText = mView.getText().toString();

		// Requests are applied in a fixed order: visibility, layout, text, color, input type,
		// limit, underline.
		if(mIsReq_setVisible == true){
			mIsReq_setVisible = false;
			setVisible(mIsVisible_setVisible);
		}

		if((mIsReq_resize == true)||
				(mIsReq_setParam == true)){

			mIsReq_resize = false;
			mIsReq_setParam = false;
			// If reqSetParam was never called, the position and size fields are still zero, so
			// these params are built from zeros.
			RelativeLayout.LayoutParams params = Utils.getInstance().createRelativeParams(mX, mY, mWidth, mHeight);

			mView.setLayoutParams(params);
		}

		if(mIsReq_setText == true){
			mIsReq_setText = false;
			setText(mStr_setText);
		}

		if(mIsReq_setColor == true){
			mIsReq_setColor = false;
			setColor();
		}

		if(mIsReq_setInputType == true){
			mIsReq_setInputType = false;
			setInputType();
		}

		if(mIsReq_setCharLimit == true){
			mIsReq_setCharLimit = false;
			setCharLimit();
		}

		if(mIsReq_setVisibleUnderLine == true){
			mIsReq_setVisibleUnderLine = false;
			setVisibleUnderLine();
		}
	}

	private void setVisible(boolean isVisible){

		if(isVisible == true){
			mView.setVisibility(View.VISIBLE);
		} else{
			mView.setVisibility(View.GONE);
		}
	}

	public void setText(String text){
		mView.setText(text);
	}

	public void setColor(){
		mView.setTextColor(Color.argb(mAlpha_setColor, mRed_setColor, mGreen_setColor, mBlue_setColor));
	}

	public void setInputType(){
		// 0 selects plain text; any other value, for example 1, selects a masked password field.
		if(mType_setInputType == 0) {
			DebLog.d("EditTextMng", "Text");
			mView.setInputType(InputType.TYPE_CLASS_TEXT);
		} else{
			DebLog.d("EditTextMng", "Password");
			mView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	public void setCharLimit(){

		DebLog.i("EditTextMng", "setCharLimit: " + mCharLimit_setCharLimit);

		InputFilter filterAcceptAll = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return source;
			}
		};

		// Replaces the whole filter array set in init, so the locale default of 10 or 22 no longer
		// applies; with a limit of 5, typed input stops at 5 characters.
		InputFilter filterLength = new InputFilter.LengthFilter(mCharLimit_setCharLimit);

		InputFilter[] filters = {
				filterLength,
				filterAcceptAll,
		};

		mView.setFilters(filters);
	}

	public void setVisibleUnderLine(){

		DebLog.i("EditTextMng", "setVisibleUnderLine: " + mIsVisible_setVisibleUnderLine);

		if(mIsVisible_setVisibleUnderLine == true){
			// setBackground exists from API 16, and older devices fall back to
			// setBackgroundDrawable with the same saved drawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mView.setBackground(mDefaultBg);
			} else{
				mView.setBackgroundDrawable(mDefaultBg);
			}

			mView.setCursorVisible(true);
		} else {
			// A fully transparent background hides the underline, and the cursor is hidden along
			// with it.
			mView.setBackgroundColor(Color.argb(0, 0, 0, 0));
			mView.setCursorVisible(false);
		}
	}
}
