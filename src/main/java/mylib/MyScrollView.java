/*
 * A ScrollView whose touch scrolling and scroll bar can be switched off together; GameTextView
 * creates it with both off.
 */
package mylib;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView
{
	private boolean mIsScroll;
	
	public void setScroll(boolean is_scroll)
	{
		mIsScroll = is_scroll;
		this.setVerticalScrollBarEnabled(is_scroll);
	}
	
	public MyScrollView(Context context, boolean is_scroll)
	{
		super(context);
		
	    mIsScroll = is_scroll;
	    
	    this.setVerticalScrollBarEnabled(is_scroll);
	}

	@Override
	public boolean performClick()
	{
		return super.performClick();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// performClick runs for every touch event; when scrolling is off the event is not
		// consumed, as false is returned.
		this.performClick();
		
		if( mIsScroll )
		{
			return super.onTouchEvent(event);
		}
		
		return false;
	}
	
}
