/*
 * Keeps a full-size ListView of country names, inside a LinearLayout container, from which the
 * user picks one entry. init builds the views and the fixed list and leaves the list hidden; the
 * caller adds getView() to its layout and positions it with setParam. setVisible and setListIdx
 * post their work to the main looper so they can be called from any thread, while a tap on a row
 * records its position and hides the list. The chosen entry is exchanged only as a position in the
 * list, read back through getListIdx.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import jp.gr.java_conf.emerald.id0005.R;

import mylib.Utils;

public class FlagList {
	/*--- Singleton ---*/
	private static FlagList mInstance = null;
	private FlagList() {}
	public static FlagList getInstance() {
		if (mInstance == null) {
			mInstance = new FlagList();
		}
		return mInstance;
	}

	/**
	 * Container whose size and place come from setParam; the ListView inside it fills it.
	 */
	private LinearLayout mParentView;
	private ListView mListView;
	/**
	 * Position of the chosen row, 0 being "None"; written on the main thread by a tap or by
	 * setListIdx.
	 */
	private int mListIndex;
	public LinearLayout getView() { return mParentView; }

	/**
	 * Must run once before any other method, since each uses the views created here; calling it
	 * again replaces both views and resets the choice to 0.
	 */
	public void init(Context ctx) {
		mParentView = new LinearLayout(ctx);
		mListView = new ListView(ctx);
		mListIndex = 0;
		mParentView.addView(mListView);
		mListView.setLayoutParams(new LinearLayout.LayoutParams(
			 ViewGroup.LayoutParams.MATCH_PARENT,
			 ViewGroup.LayoutParams.MATCH_PARENT));
		// Rows are added in a fixed order and their positions are the values stored in mListIndex,
		// so inserting or reordering entries changes what every saved index means. Positions run
		// from 0 for "None" and 1 for "Afghanistan" up to 205 for "Zimbabwe", 206 rows in all;
		// "Japan" is 91.
		ArrayAdapter<String> adapter
			 = new ArrayAdapter<>(ctx, R.layout.list);
		adapter.add("None");
		adapter.add("Afghanistan");
		adapter.add("Albania");
		adapter.add("Algeria");
		adapter.add("Andorra");
		adapter.add("Angola");
		adapter.add("Antigua and Barbuda");
		adapter.add("Argentina");
		adapter.add("Armenia");
		adapter.add("Aruba");
		adapter.add("Australia");
		adapter.add("Austria");
		adapter.add("Azerbaijan");
		adapter.add("Bahamas");
		adapter.add("Bahrain");
		adapter.add("Bangladesh");
		adapter.add("Barbados");
		adapter.add("Belarus");
		adapter.add("Belgium");
		adapter.add("Belize");
		adapter.add("Benin");
		adapter.add("Bhutan");
		adapter.add("Bolivia");
		adapter.add("Bosnia and Herzegovina");
		adapter.add("Botswana");
		adapter.add("Brazil");
		adapter.add("Brunei Darussalam");
		adapter.add("Bulgaria");
		adapter.add("Burkina Faso");
		adapter.add("Burundi");
		adapter.add("Cambodia");
		adapter.add("Cameroon");
		adapter.add("Canada");
		adapter.add("Cape Verde");
		adapter.add("Central African Republic");
		adapter.add("Chad");
		adapter.add("Chile");
		adapter.add("China");
		adapter.add("Colombia");
		adapter.add("Comoros");
		adapter.add("Democratic Republic of the Congo");
		adapter.add("Republic of the Congo");
		adapter.add("Costa Rica");
		adapter.add("Cote d\'Ivoire");
		adapter.add("Croatia");
		adapter.add("Cuba");
		adapter.add("Cyprus");
		adapter.add("Czech Republic");
		adapter.add("Denmark");
		adapter.add("Djibouti");
		adapter.add("Democratic People\'s Republic of Corea");
		adapter.add("Dominica");
		adapter.add("Dominican Republic");
		adapter.add("Ecuador");
		adapter.add("Egypt");
		adapter.add("El Salvador");
		adapter.add("England");
		adapter.add("Eritrea");
		adapter.add("Equatorial Guinea");
		adapter.add("Estonia");
		adapter.add("Ethiopia");
		adapter.add("Faroe Islands");
		adapter.add("Fiji");
		adapter.add("Finland");
		adapter.add("France");
		adapter.add("Gabon");
		adapter.add("Gambia");
		adapter.add("Georgia");
		adapter.add("Germany");
		adapter.add("Ghana");
		adapter.add("Gibraltar");
		adapter.add("Greece");
		adapter.add("Greenland");
		adapter.add("Grenada");
		adapter.add("Guatemala");
		adapter.add("Guinea");
		adapter.add("Guinea-Bissau");
		adapter.add("Guyana");
		adapter.add("Haiti");
		adapter.add("Honduras");
		adapter.add("Hungary");
		adapter.add("Hong Kong");
		adapter.add("Iceland");
		adapter.add("India");
		adapter.add("Indonesia");
		adapter.add("Iran");
		adapter.add("Iraq");
		adapter.add("Ireland");
		adapter.add("Israel");
		adapter.add("Italy");
		adapter.add("Jamaica");
		adapter.add("Japan");
		adapter.add("Jordan");
		adapter.add("Kazakhstan");
		adapter.add("Kenya");
		adapter.add("Kiribati");
		adapter.add("Korea");
		adapter.add("Kuwait");
		adapter.add("Kyrgyzstan");
		adapter.add("Laos");
		adapter.add("Latvia");
		adapter.add("Lebanon");
		adapter.add("Lesotho");
		adapter.add("Liberia");
		adapter.add("Libya");
		adapter.add("Liechtenstein");
		adapter.add("Lithuania");
		adapter.add("Luxembourg");
		adapter.add("Macau");
		adapter.add("Macedonia");
		adapter.add("Madagascar");
		adapter.add("Malawi");
		adapter.add("Malaysia");
		adapter.add("Maldives");
		adapter.add("Mali");
		adapter.add("Malta");
		adapter.add("Marshall Islands");
		adapter.add("Mauritania");
		adapter.add("Mauritius");
		adapter.add("Mexico");
		adapter.add("Micronesia");
		adapter.add("Moldova");
		adapter.add("Monaco");
		adapter.add("Mongolia");
		adapter.add("Montenegro");
		adapter.add("Morocco");
		adapter.add("Mozambique");
		adapter.add("Myanmar");
		adapter.add("Namibia");
		adapter.add("Nauru");
		adapter.add("Nepal");
		adapter.add("Netherlands");
		adapter.add("New Zealand");
		adapter.add("Nicaragua");
		adapter.add("Niger");
		adapter.add("Nigeria");
		adapter.add("Norway");
		adapter.add("Oman");
		adapter.add("Pakistan");
		adapter.add("Palau");
		adapter.add("Palestine");
		adapter.add("Panama");
		adapter.add("Papua New Guinea");
		adapter.add("Paraguay");
		adapter.add("Peru");
		adapter.add("Philippines");
		adapter.add("Poland");
		adapter.add("Portugal");
		adapter.add("Puerto Rico");
		adapter.add("Qatar");
		adapter.add("Romania");
		adapter.add("Russian Federation");
		adapter.add("Rwanda");
		adapter.add("Saint Kitts and Nevis");
		adapter.add("Saint Lucia");
		adapter.add("Saint Vincent and the Grenadines");
		adapter.add("Samoa");
		adapter.add("San Marino");
		adapter.add("Sao Tome and Principe");
		adapter.add("Saudi Arabia");
		adapter.add("Scotland");
		adapter.add("Senegal");
		adapter.add("Serbia");
		adapter.add("Seychelles");
		adapter.add("Sierra Leone");
		adapter.add("Singapore");
		adapter.add("Slovakia");
		adapter.add("Slovenia");
		adapter.add("Solomon Islands");
		adapter.add("Somalia");
		adapter.add("South Africa");
		adapter.add("Spain");
		adapter.add("Sri Lanka");
		adapter.add("Sudan");
		adapter.add("Suriname");
		adapter.add("Swaziland");
		adapter.add("Sweden");
		adapter.add("Switzerland");
		adapter.add("Syrian Arab Republic");
		adapter.add("Tajikistan");
		adapter.add("Tanzania, United Republic of");
		adapter.add("Thailand");
		adapter.add("Timor-Leste");
		adapter.add("Togo");
		adapter.add("Tonga");
		adapter.add("Trinidad and Tobago");
		adapter.add("Tunisia");
		adapter.add("Turkey");
		adapter.add("Turkmenistan");
		adapter.add("Tuvalu");
		adapter.add("Uganda");
		adapter.add("Ukraine");
		adapter.add("United Arab Emirates");
		adapter.add("United Kingdom");
		adapter.add("United States");
		adapter.add("Uruguay");
		adapter.add("Uzbekistan");
		adapter.add("Vanuatu");
		adapter.add("Vatican City");
		adapter.add("Venezuela");
		adapter.add("Viet Nam");
		adapter.add("Wales");
		adapter.add("Western Sahara");
		adapter.add("Yemen");
		adapter.add("Zambia");
		adapter.add("Zimbabwe");

		mListView.setAdapter(adapter);
		// ARGB colour: alpha 0x88 over black, a see-through dark backdrop behind the rows.
		mListView.setBackgroundColor(0x88000000);
		// Starts hidden; only setVisible(true) shows it, and a tap or setVisible(false) hides it
		// again.
		mListView.setVisibility(View.GONE);

		// リスト行選択時のリスナを登録
		mListView.setOnItemClickListener(
			 new AdapterView.OnItemClickListener() {
				 // 項目選択時のコールバックを受け取るメソッド
				 @Override
				 public void onItemClick(AdapterView<?> parent, View view,
					 int pos, long id) {
					 // pos counts from 0 in adapter order, so a tap on "None" stores 0; the list
					 // closes right after any choice.
					 mListIndex = pos;
					 mListView.setVisibility(View.GONE);
				 }
			 });


	}

	public void setParam(float x, float y, int w, int h) {
		// Applies to the container only; the ListView's MATCH_PARENT parameters make it take the
		// same size.
		mParentView.setLayoutParams(
			 Utils.getInstance().createLinearParams(x, y, w, h));
	}

	/**
	 * Changes only the ListView, so the container keeps its space; posting to the main looper lets
	 * non-UI threads call this, but the change takes effect only when the main thread runs the
	 * task.
	 */
	public void setVisible(final boolean isVisible) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isVisible) {
					mListView.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Reads the field directly, so just after setListIdx it can still return the old value until
	 * the posted task has run.
	 */
	public int getListIdx() { return mListIndex; }
	/**
	 * Both the stored index and the list's selected row are updated on the main thread; a value
	 * outside 0 to 205 is stored as given, with no range check.
	 */
	public void setListIdx(final int listIdx) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListIndex = listIdx;
				mListView.setSelection(listIdx);
			}
		});
	}

}
