/*
 * Passes each call's arguments straight on: device, language, memory, mail, link and share calls
 * go to Utils, fade alpha to FadeMng, text box calls to TextMng, and edit field calls, which take
 * no id, to EditTextMng. No method keeps state of its own.
 */
package mylib;

/**
 * Static entry points for the native side; each forwards to a manager singleton.
 */
public class LibBridge
{
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private LibBridge()
	{
		
	}

	public static boolean isJapanese()
	{
		return Utils.getInstance().isJapanese();
	}
	
	public static int getLang()
	{
		return Utils.getInstance().getLang();
	}

	public static int getAvailMem()
	{
		return Utils.getInstance().getAvailMem();
	}

	public static void openURL(String url)
	{
		Utils.getInstance().openURL(url);
	}

	public static void openMail(String str)
	{
		Utils.getInstance().openMail(str);
	}

	public static void openMail(String name, String subject, String body)
	{
		Utils.getInstance().openMail(name, subject, body);
	}

	/**
	 * The share and save calls each take one string and hand it to Utils as is; what the string
	 * must hold is up to Utils.
	 */
	public static void sendTextToLINE(String str)
	{
		Utils.getInstance().sendTextToLINE(str);
	}

	public static void sendTextToTwitter(String str)
	{
		Utils.getInstance().sendTextToTwitter(str);
	}

	public static void sendImgToTwitter(String str)
	{
		Utils.getInstance().sendImgToTwitter(str);
	}

	public static void sendImgToLINE(String str)
	{
		Utils.getInstance().sendImgToLINE(str);
	}

	public static void sendImgToInstagram(String str)
	{
		Utils.getInstance().sendImgToInstagram(str);
	}

	public static void saveImgToCamera(String str)
	{
		Utils.getInstance().saveImgToCamera(str);
	}

	/**
	 * The alpha goes to FadeMng with no range check here.
	 */
	public static void setFadeAlpha(int alpha)
	{
		FadeMng.getInstance().setAlpha(alpha);
	}
	
	// TextView ////////////////////////////////////////////////////////////////
	public static void resideTextView(int resideNum)
	{
		TextMng.getInstance().resideTextView(resideNum);
	}

	/**
	 * Returns the int given by TextMng.reqCreateTextView; the other text box calls take an int
	 * layoutId to pick the box.
	 */
	public static int createTextView(float x, float y, int width, int height)
	{
		return TextMng.getInstance().reqCreateTextView(x, y, width, height);
	}

	public static void destroyTextView(int layoutId)
	{
		TextMng.getInstance().reqDestroyTextView(layoutId);
	}

	public static void setTextVisible(int layoutId, boolean visible)
	{
		TextMng.getInstance().reqSetTextVisible(layoutId, visible);
	}

	public static void setTextParam(int layoutId, float x, float y, int width, int height)
	{
		TextMng.getInstance().reqSetTextParam(layoutId, x, y, width, height);
	}

	/**
	 * Unlike most text calls here, the scroll and full-size settings call TextMng methods without
	 * the req prefix.
	 */
	public static void setTextScroll(int layoutId, boolean isScroll)
	{
		TextMng.getInstance().setScroll(layoutId, isScroll);
	}

    public static void setTextFullSize(int layoutId, boolean isFullSize) {
        TextMng.getInstance().setFullSize(layoutId, isFullSize);

    }

	public static void setGameText(int layoutId, String str)
	{
		TextMng.getInstance().reqSetGameText(layoutId, str);
	}

	public static void appendGameText(int layoutId, String str)
	{
		TextMng.getInstance().reqAppendGameText(layoutId, str);
	}

	public static void adjustTextSize(int layoutId)
	{
		TextMng.getInstance().reqAdjustTextSize(layoutId);
	}

	public static void adjustTextSize(int layoutId, int num)
	{
		TextMng.getInstance().reqAdjustTextSize(layoutId, num);
	}

	public static void setTextColor(int layoutId, int red, int green, int blue)
	{
		TextMng.getInstance().reqSetTextColor(layoutId, red, green, blue);
	}

	public static void alignTextCenterCenter(int layoutId)
	{
		TextMng.getInstance().reqAlignTextCenterCenter(layoutId);
	}

	public static void alignTextCenterLeft(int layoutId)
	{
		TextMng.getInstance().reqAlignTextCenterLeft(layoutId);
	}

	public static void alignTextTopLeft(int layoutId)
	{
		TextMng.getInstance().reqAlignTextTopLeft(layoutId);
	}

	public static void setTextSingleLine(int layoutId, boolean singleLine)
	{
		TextMng.getInstance().reqSetTextSingleLine(layoutId, singleLine);
	}

	public static void scrollTextBottom(int layoutId)
    {
	    TextMng.getInstance().reqScrollTextBottom(layoutId);
    }

	// EditText ////////////////////////////////////////////////////////////////
	public static void setEditTextVisible(boolean visible)
	{
		EditTextMng.getInstance().reqSetVisible(visible);
	}

	public static void setEditTextParam(float x, float y, int width, int height)
	{
		EditTextMng.getInstance().reqSetParam(x, y, width, height);
	}

	/**
	 * The only edit field call that returns a value, read straight from EditTextMng.
	 */
	public static String getEditTextText()
	{
		return EditTextMng.getInstance().getText();
	}

	public static void setEditTextText(String str)
	{
		EditTextMng.getInstance().reqSetText(str);
	}

	public static void setEditTextColor(int red, int green, int blue, int alpha)
	{
		EditTextMng.getInstance().reqSetColor(red, green, blue, alpha);
	}

	public static void setEditTextInputType(int type)
	{
		EditTextMng.getInstance().reqSetInputType(type);
	}

	/**
	 * The limit is passed on with no check here.
	 */
	public static void setEditTextCharLimit(int charLimit)
	{
		EditTextMng.getInstance().reqSetCharLimit(charLimit);
	}

	public static void setEditTextVisibleUnderLine(boolean visible)
	{
		EditTextMng.getInstance().reqSetVisibleUnderLine(visible);
	}
}
