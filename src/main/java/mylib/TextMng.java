/*
 * Manages a fixed pool of 32 text-view slots on one FrameLayout, and each slot owns a LinearLayout
 * container that is added once in init. A caller gets a slot index from reqCreateTextView and
 * passes it to the req* methods, which forward to the slot's GameTextView. onUpdate later walks
 * every slot and calls the matching apply method for each request flag the view reports. Slots
 * below the reside count keep their views between uses, so releasing one only hides and clears it,
 * while a higher slot gets a done request and is emptied by the next onUpdate. init must run
 * before any other call, because it creates the arrays.
 */
package mylib;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TextMng {
    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static TextMng mInstance;

    //===独自実装部分========================
    private static final int VIEW_MAX_SIZE = 32;
    private Context mContext;
    private FrameLayout mParentLayout;
    /**
     * One container per slot, created in init and never replaced, so a slot index also selects its
     * container.
     */
    private LinearLayout[] mTextLayoutList;
    /**
     * True from the moment reqCreateTextView hands out the index until reqDestroyTextView releases
     * it; this is independent of whether the slot holds a view object.
     */
    private boolean[] mUsingList;
    /**
     * A null entry means the slot has no view; resident slots keep a non-null view even while no
     * caller holds them.
     */
    private GameTextView[] mTextViewList;
    /**
     * Slots 0 to mResideNum-1 are resident and reuse their views instead of tearing them down on
     * release.
     */
    private int mResideNum;

    public static TextMng getInstance() {
        if (mInstance == null) {
            mInstance = new TextMng();
        }
        return mInstance;
    }

    private TextMng() {
        // Do nothing
    }

    /**
     * Returns null until init has run.
     */
    public FrameLayout getView() {
        return mParentLayout;
    }

    /**
     * Calling init again discards every slot and container and starts with an empty pool and a
     * reside count of zero.
     */
    public void init(Context context) {
        mContext = context;
        mParentLayout = new FrameLayout(mContext);
        mTextLayoutList = new LinearLayout[VIEW_MAX_SIZE];
        mTextViewList = new GameTextView[VIEW_MAX_SIZE];
        mUsingList = new boolean[VIEW_MAX_SIZE];
        // Containers are added in index order, so a FrameLayout draws a higher slot's container
        // above the lower ones.
        for (int i = 0; i < mTextViewList.length; i++) {
            mTextLayoutList[i] = new LinearLayout(mContext);
            mTextViewList[i] = null;
            mParentLayout.addView(mTextLayoutList[i]);
            mUsingList[i] = false;
        }
        mResideNum = 0;
    }

    /**
     * A view with several pending requests gets them in this fixed order each pass: init before
     * geometry and text, and a full text before an append, so text appended in the same frame
     * follows the new text.
     */
    public void onUpdate() {
        for (int i = 0; i < mTextViewList.length; i++) {
            if (mTextViewList[i] != null) {
                if (mTextViewList[i].isReqInit()) {
                    mTextViewList[i].init();
                }
                if (mTextViewList[i].isReqVisible()) {
                    mTextViewList[i].setVisible();
                }
                if (mTextViewList[i].isReqParam()) {
                    mTextViewList[i].setParam();
                }
                if (mTextViewList[i].isReqText()) {
                    mTextViewList[i].setGameText();
                }
                if (mTextViewList[i].isReqAppend()) {
                    mTextViewList[i].appendGameText();
                }
                if (mTextViewList[i].isReqAdjustTextSize()) {
                    mTextViewList[i].adjustTextSize();
                }
                if (mTextViewList[i].isReqAdjustTextSizeByNum()) {
                    mTextViewList[i].adjustTextSizeByNum();
                }
                if (mTextViewList[i].isReqColor()) {
                    mTextViewList[i].setColor();
                }
                if (mTextViewList[i].isReqCenterCenter()) {
                    mTextViewList[i].alignCenterCenter();
                }
                if (mTextViewList[i].isReqCenterLeft()) {
                    mTextViewList[i].alignCenterLeft();
                }
                if (mTextViewList[i].isReqTopLeft()) {
                    mTextViewList[i].alignTopLeft();
                }
                if (mTextViewList[i].isReqSingleLine()) {
                    mTextViewList[i].setTextSingleLine();
                }
                if (mTextViewList[i].isReqScrollBottom()) {
                    mTextViewList[i].scrollBottom();
                }
                // Done is checked last, after any other request in the pass; nulling the slot
                // makes it free for reqCreateTextView, which skips it while the done request is
                // pending.
                if (mTextViewList[i].isReqDone()) {
                    mTextViewList[i].done();
                    mTextViewList[i] = null;
                }
            }
        }
    }

    /**
     * Only views that a caller currently holds are resized; idle resident views are skipped.
     */
    public void resize() {
        for (int i = 0; i < mTextViewList.length; i++) {
            if (mTextViewList[i] != null) {
                if (mUsingList[i]) {
                    mTextViewList[i].resize();
                }
            }
        }
    }

    /**
     * Example: raising the count from 4 to 6 gives slots 4 and 5 views; lowering it from 6 to 2
     * sends done requests to idle slots 5 down to 2. A held slot in that range is torn down later
     * by reqDestroyTextView, because its index is then at or above the new count. Counts above 32
     * are clamped to 32.
     */
    public void resideTextView(int resideNum) {
        if (resideNum > VIEW_MAX_SIZE) {
            resideNum = VIEW_MAX_SIZE;
        }
        DebLog.i("TextMng", "resideTextView():mResideNum:" + mResideNum + ", resideNum:" + resideNum);

        // まず、追加指定分を常駐化
        for (int i = mResideNum; i < resideNum; i++) {
            // A slot that already has a view, for example one a caller holds, keeps it.
            if (mTextViewList[i] == null) {
                DebLog.i("TextMng", "resideTextView():new:" + i);
                // Resident views start at the origin with zero size; reqCreateTextView applies the
                // real geometry through reqParam when it hands the slot out.
                mTextViewList[i] = new GameTextView(mContext, mTextLayoutList[i], 0.0f, 0.0f, 0, 0);
                mTextViewList[i].reqInit();
            }
        }

        // その後、削除指定分の常駐削除
        for (int i = mResideNum - 1; i >= resideNum; i--) {
            // A held slot keeps its view; it is destroyed when released above the new count.
            if (!mUsingList[i]) {
                DebLog.i("TextMng", "resideTextView():destroy" + i);
                mTextViewList[i].reqDone(mTextLayoutList[i]);
            }
        }

        // The count is updated only after both loops, which use the old value as their bound.
        mResideNum = resideNum;
    }

    /**
     * テキストビュー取得要求処理
     *
     * @param x      x 座標 float
     * @param y      y 座標 float
     * @param width  幅 int
     * @param height 高さ int
     * @return text_view_id 使用するテキストビューの識別ID
     */
    public int reqCreateTextView(float x, float y, int width, int height) {
        // Stays -1 when every slot is held or still waiting for its done request to be applied.
        int text_view_id = -1;

        // The lowest free index wins, so ids are reused as soon as their slots free up.
        for (int i = 0; i < mTextViewList.length; i++) {
            // A slot whose view still waits for its done request is not free until the update.
            if (!mUsingList[i] && (mTextViewList[i] == null || !mTextViewList[i].isReqDone())) {
                text_view_id = i;
                mUsingList[i] = true;
                break;
            }
        }

        if (text_view_id >= 0) {
            // 常駐化した領域の場合は使い回す
            if (mTextViewList[text_view_id] == null) {
                DebLog.i("TextMng", "createTextView():[" + text_view_id + "] new");
                // A slot without a view gets a new one built with the requested position and size.
                mTextViewList[text_view_id] = new GameTextView(mContext, mTextLayoutList[text_view_id], x, y, width, height);
                mTextViewList[text_view_id].reqInit();
            } else {
                DebLog.i("TextMng", "createTextView():[" + text_view_id + "] 常駐化済みをinit");
                // A reused resident view gets the caller's geometry and is shown again, because
                // its release hid it.
                mTextViewList[text_view_id].reqParam(x, y, width, height);
                mTextViewList[text_view_id].reqVisible(true);
            }
        }

        return text_view_id;
    }

    /**
     * テキストビュー解放要求処理
     *
     * @param text_view_id 使用するテキストビューの識別ID
     */
    public void reqDestroyTextView(int text_view_id) {
        // Ids that are out of range or already released are ignored, so releasing the same id
        // twice does nothing the second time.
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (!mUsingList[text_view_id]) return;
        mUsingList[text_view_id] = false;
        if (mTextViewList[text_view_id] != null) {
            // With a reside count of 4, releasing id 6 tears its view down, while releasing id 2
            // only hides it and clears its text for reuse.
            if (text_view_id >= mResideNum) {
                DebLog.i("TextMng", "destroyTextView():[" + text_view_id + "]");
                mTextViewList[text_view_id].reqDone(mTextLayoutList[text_view_id]);
            } else {
                // 常駐化範囲の場合は使いまわすので非表示だけにする
                DebLog.i("TextMng", "destroyTextView():[" + text_view_id + "] 常駐化範囲なので非表示にするだけ");
                mTextViewList[text_view_id].reqVisible(false);
                mTextViewList[text_view_id].reqText("");
            }
        }
    }

    /**
     * ハンドルの可視化
     *
     * @param text_view_id 使用するテキストビューの識別ID
     * @param visible      可視化する場合はtrue
     */
    public void reqSetTextVisible(int text_view_id, boolean visible) {
        // Like the other setters, this ignores an out-of-range id or an empty slot; it does not
        // check mUsingList, so an idle resident view still accepts the request.
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].reqVisible(visible);
    }

    /**
     * パラメーター更新要求処理
     *
     * @param text_view_id 使用するテキストビューの識別ID
     * @param x            x 座標 float
     * @param y            y 座標 float
     * @param width        幅 int
     * @param height       高さ int
     */
    public void reqSetTextParam(int text_view_id, float x, float y, int width, int height) {
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].reqParam(x, y, width, height);
    }

    /**
     * Calls the view's setScroll directly rather than recording a request for onUpdate.
     */
    public void setScroll(int text_view_id, boolean scroll) {
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].setScroll(scroll);
    }

    /**
     * Like setScroll, this goes straight to the view instead of through onUpdate.
     */
    public void setFullSize(int text_view_id, boolean is_full_size) {
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].setFullSize(is_full_size);
    }

    /**
     * テキスト更新要求処理
     *
     * @param text_view_id 使用するテキストビューの識別ID
     * @param text         表示するテキスト String
     */
    public void reqSetGameText(int text_view_id, String text) {
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].reqText(text);
    }

    /**
     * テキスト追加要求処理
     *
     * @param text_view_id 使用するテキストビューの識別ID
     * @param text         表示するテキスト String
     */
    public void reqAppendGameText(int text_view_id, String text) {
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].reqAppend(text);
    }

    /**
     * テキスト自動調整要求処理
     *
     * @param text_view_id 使用するテキストビューの識別ID
     */
    public void reqAdjustTextSize(int text_view_id) {
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].reqAdjustTextSize();
    }

    /**
     * テキスト自動調整要求処理
     *
     * @param text_view_id  使用するテキストビューの識別ID
     * @param line_char_num 1行の文字数
     */
    public void reqAdjustTextSize(int text_view_id, int line_char_num) {
        // This overload passes the per-line character count to the by-number request, which
        // onUpdate applies through adjustTextSizeByNum.
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].reqAdjustTextSizeByNum(line_char_num);
    }

    /**
     * テキスト色設定要求処理
     *
     * @param text_view_id 使用するテキストビューの識別ID
     * @param red          赤色 0～255
     * @param green        緑色 0～255
     * @param blue         青色 0～255
     */
    public void reqSetTextColor(int text_view_id, int red, int green, int blue) {
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].reqColor(red, green, blue);
    }

    /**
     * テキストセンターセンター表示要求処理
     *
     * @param text_view_id 使用するテキストビューの識別ID
     */
    public void reqAlignTextCenterCenter(int text_view_id) {
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].reqCenterCenter();
    }

    /**
     * テキストセンターレフト表示要求処理
     *
     * @param text_view_id 使用するテキストビューの識別ID
     */
    public void reqAlignTextCenterLeft(int text_view_id) {
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].reqCenterLeft();
    }

    /**
     * テキストトップレフト表示要求処理
     *
     * @param text_view_id 使用するテキストビューの識別ID
     */
    public void reqAlignTextTopLeft(int text_view_id) {
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].reqTopLeft();
    }

    /**
     * テキスト１行化要求処理
     *
     * @param text_view_id   使用するテキストビューの識別ID
     * @param is_single_line 1行化の場合はtrue
     */
    public void reqSetTextSingleLine(int text_view_id, boolean is_single_line) {
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].reqSingleLine(is_single_line);
    }

    public void reqScrollTextBottom(int text_view_id) {
        if ((text_view_id < 0) || (text_view_id >= mTextViewList.length)) return;
        if (mTextViewList[text_view_id] == null) return;
        mTextViewList[text_view_id].reqScrollBottom();
    }
}
