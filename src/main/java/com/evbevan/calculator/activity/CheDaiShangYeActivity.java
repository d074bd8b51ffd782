/*
 * Shows the commercial insurance items for a car loan and keeps a running premium total that is
 * handed back to the calling activity. onCreate reads the car price, the item amounts and the
 * total from the launching Intent. It either restores the last saved screen from SharedPreferences
 * (when the price matches) or fills the screen from those extras. Checkbox taps, list dialogs and
 * the typed amount each add or subtract their item from the displayed total. onStop writes every
 * field back to preferences. Back, the header back button and returnBack all return the total as
 * the "change01" extra.
 */
package com.evbevan.calculator.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evbevan.calculator.R;
import com.evbevan.calculator.utils.ChangeNum;
import com.umeng.analytics.MobclickAgent;

/**
 * 车贷所用到的商业保险界面
 *
 */
@SuppressLint("NewApi")
public class CheDaiShangYeActivity extends Activity implements
		OnClickListener {
	/**
	 * Preferences file "chedaishangye"; onStop writes the keys that onCreate reads back, so the
	 * key strings in both places must stay the same.
	 */
	private SharedPreferences sp;
	// 车贷所需保存的输入数据
	AQuery chedaidqxtext, chedaibjmptext, chedaiqdximg, chedaiblpsxtext,
			chedaizrsstext, chedaiwgzrxtext, chedaissximg, chedaissxtext,
			chedaiszrxbtn, chedaiblpsxbtn, chedaicshhbtn, chedaicshhtext,
			gouchecheshenghuahentext, gouchesanfangzerenxiantext,
			gouchebolibosuixiantext, chedaisanfanzerentext, chedaishyxsumtext,
			chedaizrssimg, chedaiwgzrximg;
	/**
	 * Checkbox images for five optional items. Their background drawable shows whether the item is
	 * counted in the total.
	 */
	private ImageView chedaissxiv, chedaiqdxiv, chedaizrssiv, chedaibjmpiv,
			chedaiwgzrxiv;
	private boolean xuanzeb1 = false, xuanzeb2 = false, xuanzeb3 = false;

	/**
	 * str1 is the car price, str2 to str7 are the amounts of the toggleable items, and str10 is
	 * the total. str10 is later overwritten with the displayed total on each toggle or typed
	 * change.
	 */
	private String str1, str2, str3, str4, str5, str6, str7, str8, str9, str10;
	/**
	 * Glass-breakage rates that multiply the car price, indexed the same as bolixian: domestic,
	 * imported, none.
	 */
	private String[] bilixianflag = { "0.0015", "0.0025", "0" };

	/**
	 * Scratch-cover fees chosen by price band when the scratch dialog item is picked; indexed the
	 * same as huaheng.
	 */
	private String[] qichejiage;
	private String[] bolixian = { "国产", "进口", "无" };
	private TextView tv_title;
	/**
	 * True means the matching item's amount is currently included in the total. Every toggle in
	 * onClick flips the flag and adds or subtracts the amount to keep this true.
	 */
	private boolean check1 = true, check2 = true, check3 = true, check4 = true,
			check5 = true;
	private ChangeNum cn = new ChangeNum();
	private int leixingid;
	private String[] huaheng = { "2千", "5千", "1万", "2万", "无" };
	/**
	 * Third-party cover labels. sanfangxianfalg holds the fee at the same index, so both arrays
	 * must keep the same length and order.
	 */
	String[] sanfangxian = { "5万", "10万", "20万", "50万", "100万", "无" };
	private String[] sanfangxianfalg = { "516", "746", "924", "1252", "1630", "0" };
	private EditText chendai_renyuanedit;
	/**
	 * Last non-empty text of the typed-amount field, recorded before each edit so onTextChanged
	 * can take the old value out of the total.
	 */
	private String sschanged;
	AQuery chedaibjmpimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, which is why it comes first here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chedaishangyebaoxian);
		// 获取sp对象
		sp = getSharedPreferences("chedaishangye", Context.MODE_PRIVATE);
		// 初始化车贷所需输入框

		// 第三方责任保险――
		gouchesanfangzerenxiantext = new AQuery(this)
				.id(R.id.gouchesanfangzerenxiantext);
		// 玻璃破碎险――
		gouchebolibosuixiantext = new AQuery(this)
				.id(R.id.gouchebolibosuixiantext);
		// 车身划痕险
		gouchecheshenghuahentext = new AQuery(this)
				.id(R.id.gouchecheshenghuahentext);

		// The three label views above are bound even when no total was passed, because onStop
		// reads them.
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商业保险");
		// 获取传入的车辆价格及各项保险金额
		try {
			Intent intent = getIntent();
			str1 = intent.getStringExtra("str1");
			str2 = intent.getStringExtra("str2");
			str3 = intent.getStringExtra("str3");
			str4 = intent.getStringExtra("str4");
			str5 = intent.getStringExtra("str5");
			str6 = intent.getStringExtra("str6");
			str7 = intent.getStringExtra("str7");

			str10 = intent.getStringExtra("str10");

		} catch (Exception e) {
		}
		// All item views and listeners are set up only when a total was passed. Otherwise the view
		// fields stay null and the back handlers return "0.00".
		if (str10 != null) {
			Double d = Double.parseDouble(str1);
			chedaissximg = new AQuery(this).id(R.id.chedaissximg).clicked(this);
			chedaissxiv = (ImageView) findViewById(R.id.chedaissximg);
			chedaissxiv.setOnClickListener(this);
			chedaiqdximg = new AQuery(this).id(R.id.chedaiqdximg).clicked(this);
			chedaiqdxiv = (ImageView) findViewById(R.id.chedaiqdximg);
			chedaiqdxiv.setOnClickListener(this);
			chedaizrssimg = new AQuery(this).id(R.id.chedaizrssimg)
					.clicked(this);
			chedaizrssiv = (ImageView) findViewById(R.id.chedaizrssimg);
			chedaizrssiv.setOnClickListener(this);
			chedaibjmpimg = new AQuery(this).id(R.id.chedaibjmpimg).clicked(
					this);
			chedaibjmpiv = (ImageView) findViewById(R.id.chedaibjmpimg);
			chedaibjmpiv.setOnClickListener(this);
			chedaiwgzrximg = new AQuery(this).id(R.id.chedaiwgzrximg).clicked(
					this);
			chedaiwgzrxiv = (ImageView) findViewById(R.id.chedaiwgzrximg);
			chedaiwgzrxiv.setOnClickListener(this);
			chedaishyxsumtext = new AQuery(this).id(R.id.chedaishyxsumtext)
					.clicked(this);
			chedaisanfanzerentext = new AQuery(this).id(
					R.id.chedaisanfanzerentext).clicked(this);
			chedaissxtext = new AQuery(this).id(R.id.chedaissxtext).clicked(
					this);
			chedaidqxtext = new AQuery(this).id(R.id.chedaidqxtext).clicked(
					this);
			chedaiblpsxtext = new AQuery(this).id(R.id.chedaiblpsxtext)
					.clicked(this);
			chedaizrsstext = new AQuery(this).id(R.id.chedaizrsstext).clicked(
					this);
			chedaibjmptext = new AQuery(this).id(R.id.chedaibjmptext).clicked(
					this);
			chedaiwgzrxtext = new AQuery(this).id(R.id.chedaiwgzrxtext)
					.clicked(this);
			chendai_renyuanedit = (EditText) findViewById(R.id.chendai_renyuaned);
			chendai_renyuanedit.addTextChangedListener(new textchange(
					chendai_renyuanedit));

			chedaicshhtext = new AQuery(this).id(R.id.chedaicshhtext).clicked(
					this);

			// 赋予点击事件
			chedaiszrxbtn = new AQuery(this).id(R.id.linerchedaiszrxbtn)
					.clicked(this);

			chedaiblpsxbtn = new AQuery(this).id(R.id.linerchedaiblpsxbtn)
					.clicked(this);
			chedaicshhbtn = new AQuery(this).id(R.id.linerchedaicshhbtn)
					.clicked(this);

			// Default scratch fee by price band. Example: a price of 400000 gives 585, and a price
			// of 500000 exactly keeps 400. These match the first entries of the arrays chosen in
			// MyDialog.
			double d1 = 400;
			if (d > 300000 && d < 500000) {
				d1 = 585;
			} else if (d > 500000) {
				d1 = 850;
			}

			// The saved screen is reused only when the incoming price string equals the one stored
			// in onStop. Example: "200000" against a saved "200000" restores it; any other price
			// rebuilds the screen from the extras.
			if (str1.equals(sp.getString("cheliangjiage", null))) {
				chedaishyxsumtext.text(sp.getString("chedaishyxsumtext", "0"));
				chedaisanfanzerentext.text(sp.getString(
						"chedaisanfanzerentext", "0"));
				gouchesanfangzerenxiantext.text(sp.getString(
						"gouchesanfangzerenxiantext", "0"));
				chedaissxtext.text(sp.getString("chedaissxtext", "0"));
				chedaidqxtext.text(sp.getString("chedaidqxtext", "0"));
				chedaiblpsxtext.text(sp.getString("chedaiblpsxtext", "0"));
				gouchebolibosuixiantext.text(sp.getString(
						"gouchebolibosuixiantext", "0"));
				chedaizrsstext.text(sp.getString("chedaizrsstext", "0"));
				chedaibjmptext.text(sp.getString("chedaibjmptext", "0"));
				chedaiwgzrxtext.text(sp.getString("chedaiwgzrxtext", "0"));
				chendai_renyuanedit.setText(sp
						.getString("chendai_renyuaned", "0"));

				chedaicshhtext.text(sp.getString("chedaicshhtext", "0"));
				gouchecheshenghuahentext.text(sp.getString(
						"gouchecheshenghuahentext", "0"));
				// Each saved checkbox state sets both the drawable and its check flag. A missing
				// key counts as unchecked.
				if (sp.getBoolean("chedaissximg", false)) {
					chedaissxiv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.fangfaijisuanchechdown));
					check1 = true;
				} else {
					check1 = false;
					chedaissxiv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.fangfaijisuanchech));
				}
				if (sp.getBoolean("chedaiqdximg", false)) {
					chedaiqdxiv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.fangfaijisuanchechdown));
					check2 = true;
				} else {
					check2 = false;
					chedaiqdxiv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.fangfaijisuanchech));
				}
				if (sp.getBoolean("chedaizrssimg", false)) {
					chedaizrssiv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.fangfaijisuanchechdown));
					check3 = true;
				} else {
					check3 = false;
					chedaizrssiv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.fangfaijisuanchech));
				}

				if (sp.getBoolean("chedaibjmpimg", false)) {
					chedaibjmpiv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.fangfaijisuanchechdown));
					check4 = true;
				} else {
					chedaibjmpiv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.fangfaijisuanchech));
					check4 = false;
				}
				if (sp.getBoolean("chedaiwgzrximg", false)) {
					chedaiwgzrxiv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.fangfaijisuanchechdown));
					check5 = true;
				} else {
					check5 = false;
					chedaiwgzrxiv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.fangfaijisuanchech));
				}

			} else {
				// On a fresh fill, every check flag keeps its initial true value, so all five
				// toggleable items start counted in the total. The third-party text and the
				// typed-amount field are not set here.
				chedaicshhtext.text(d1 + "");
				chedaishyxsumtext.text(cn.MyChangstrtwo(str10));
				chedaissxtext.text(cn.MyChangstrtwo(str2));
				chedaidqxtext.text(cn.MyChangstrtwo(str3));
				chedaiblpsxtext.text(cn.MyChangstrtwo(str4));
				chedaizrsstext.text(cn.MyChangstrtwo(str5));
				chedaibjmptext.text(cn.MyChangstrtwo(str6));
				chedaiwgzrxtext.text(cn.MyChangstrtwo(str7));

			}
		}
	}

	// 返回键
	public void returnBack(View v) {
		// Sends the displayed total back as "change01". Result code 0 is Activity.RESULT_CANCELED.
		Intent intent = new Intent();
		if (chedaishyxsumtext != null) {
			intent.putExtra("change01", chedaishyxsumtext.getText().toString()
					.trim());
		} else {
			intent.putExtra("change01", "0.00");
		}
		setResult(0,intent);
		finish();
	}

	// 响应
	@Override
	public void onClick(final View v) {
		// Each checkbox case works the same way. It reads the current total, subtracts or adds the
		// item's amount from its Intent extra (not from the displayed text), then sets the item
		// text and drawable and flips its flag.
		double d4, d6, d7, d8, d10, d12, d14, d15, d17;
		switch (v.getId()) {
		// 返回键
		case R.id.headback:
			// Same result handling as returnBack and onKeyDown.
			Intent intent = new Intent();
			if (chedaishyxsumtext != null) {
				intent.putExtra("change01", chedaishyxsumtext.getText()
						.toString().trim());
			} else {
				intent.putExtra("change01", "0.00");
			}
			setResult(0,intent);
			finish();
			break;
		case R.id.linerchedaiszrxbtn:
			MyDialog(sanfangxian, "第三方责任险");
			break;
		case R.id.linerchedaiblpsxbtn:
			MyDialog(bolixian, "玻璃破碎险");
			break;
		case R.id.linerchedaicshhbtn:
			MyDialog(huaheng, "车身划痕险");
			break;
		case R.id.chedaissximg:
			if (check1) {
				// Unchecking removes the item. Example: total 5000 with str2 "1200" becomes 3800,
				// and the item shows "0". Checking it again adds 1200 back.
				d4 = Double.parseDouble(str2);
				str10 = chedaishyxsumtext.getText().toString();
				d14 = Double.parseDouble(str10);
				d15 = d14 - d4;
				chedaissxtext.text("0");
				chedaishyxsumtext.text(cn.MyChangstrtwo(d15 + ""));

				chedaissxiv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fangfaijisuanchech));
				check1 = false;
			} else {

				d4 = Double.parseDouble(str2);
				str10 = chedaishyxsumtext.getText().toString();
				d14 = Double.parseDouble(str10);
				d15 = d14 + d4;
				chedaissxtext.text(cn.MyChangstrtwo(str2));
				chedaishyxsumtext.text(cn.MyChangstrtwo(d15 + ""));
				chedaissxiv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fangfaijisuanchechdown));
				check1 = true;
			}
			break;
		case R.id.chedaiqdximg:
			if (check2) {
				d6 = Double.parseDouble(str3);
				str10 = chedaishyxsumtext.getText().toString();
				d17 = Double.parseDouble(str10);
				d8 = d17 - d6;
				chedaidqxtext.text("0");
				chedaishyxsumtext.text(cn.MyChangstrtwo(d8 + ""));
				chedaiqdxiv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fangfaijisuanchech));
				check2 = false;
			} else {
				d6 = Double.parseDouble(str3);
				str10 = chedaishyxsumtext.getText().toString();
				d17 = Double.parseDouble(str10);
				d8 = d17 + d6;
				chedaidqxtext.text(cn.MyChangstrtwo(str3));
				chedaishyxsumtext.text(cn.MyChangstrtwo(d8 + ""));
				chedaiqdxiv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fangfaijisuanchechdown));
				check2 = true;
			}
			break;
		case R.id.chedaizrssimg:
			/*
			 * 自燃损失险
			 */
			if (check3) {
				d7 = Double.parseDouble(str5);
				str10 = chedaishyxsumtext.getText().toString();
				d17 = Double.parseDouble(str10);
				d8 = d17 - d7;
				chedaizrsstext.text("0");
				chedaishyxsumtext.text(cn.MyChangstrtwo(d8 + ""));
				chedaizrssiv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fangfaijisuanchech));
				check3 = false;
			} else {
				d7 = Double.parseDouble(str5);
				str10 = chedaishyxsumtext.getText().toString();
				d17 = Double.parseDouble(str10);
				d8 = d17 + d7;
				chedaizrsstext.text(cn.MyChangstrtwo(str5));
				chedaishyxsumtext.text(cn.MyChangstrtwo(d8 + ""));
				chedaizrssiv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fangfaijisuanchechdown));
				check3 = true;
			}
			break;

		case R.id.chedaibjmpimg:
			/*
			 * 不计免赔险
			 */
			if (check4) {
				d8 = Double.parseDouble(str6);
				str10 = chedaishyxsumtext.getText().toString();
				d17 = Double.parseDouble(str10);
				d10 = d17 - d8;
				chedaibjmptext.text("0");
				chedaishyxsumtext.text(cn.MyChangstrtwo(d10 + ""));

				chedaibjmpiv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fangfaijisuanchech));
				check4 = false;
			} else {

				d8 = Double.parseDouble(str6);
				str10 = chedaishyxsumtext.getText().toString();
				d17 = Double.parseDouble(str10);
				d10 = d17 + d8;
				chedaibjmptext.text(cn.MyChangstrtwo(str6));
				chedaishyxsumtext.text(cn.MyChangstrtwo(d10 + ""));

				chedaibjmpiv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fangfaijisuanchechdown));
				check4 = true;
			}
			break;
		case R.id.chedaiwgzrximg:
			/*
			 * 无过失责任险
			 */
			if (check5) {
				d10 = Double.parseDouble(str7);
				str10 = chedaishyxsumtext.getText().toString();
				d17 = Double.parseDouble(str10);
				d12 = d17 - d10;
				chedaiwgzrxtext.text("0");
				chedaishyxsumtext.text(cn.MyChangstrtwo(d12 + ""));
				chedaiwgzrxiv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fangfaijisuanchech));
				check5 = false;
			} else {
				d10 = Double.parseDouble(str7);
				str10 = chedaishyxsumtext.getText().toString();
				d17 = Double.parseDouble(str10);
				d12 = d17 + d10;
				chedaiwgzrxtext.text(cn.MyChangstrtwo(str7));
				chedaishyxsumtext.text(cn.MyChangstrtwo(d12 + ""));
				chedaiwgzrxiv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fangfaijisuanchechdown));
				check5 = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a list of options under the given title and applies the chosen index to one item. The
	 * new total is the old total minus the item's old amount plus its new amount, so repeated
	 * picks never double-count. Cancel changes nothing.
	 */
	private void MyDialog(String[] mybolian, final String mytitle) {
		new AlertDialog.Builder(this)
				.setTitle(mytitle)
				.setItems(mybolian, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The dialog title picks the branch, so these strings must stay identical
						// to the ones passed to MyDialog in onClick.
						if (mytitle.equals("第三方责任险")) {
							// 第三方责任险
							String flag = sanfangxianfalg[which];

							// 当前商业险总额
							double d17 = Double.parseDouble(chedaishyxsumtext.getText().toString());
							// 原有的第三方责任险
							String s17 = chedaisanfanzerentext.getText() + "";
							// Example: total 5000, old fee 516, choosing "10万" (index 1, fee 746)
							// gives 5000 - 516 + 746 = 5230.
							double d20 = Double.parseDouble(s17);
							// 新的商业险总额
							double d12 = d17 - d20 + Double.parseDouble(flag);

							// The raw fee string is stored, so the next pick can parse it back as
							// the old amount.
							chedaisanfanzerentext.text(flag);
							chedaishyxsumtext.text(cn.MyChangstrtwo("" + d12));
							gouchesanfangzerenxiantext.text(sanfangxian[which]);

						} else if (mytitle.equals("玻璃破碎险")) {
							// Rate for the chosen glass option. Index 2 has rate 0, which removes
							// the item from the total.
							double bolixiangflagstr = Double
									.parseDouble(bilixianflag[which]);
							// 原有的玻璃破碎险
							String s15 = chedaiblpsxtext.getText() + "";
							double d15 = Double.parseDouble(s15);
							// 玻璃破碎险
							double d17 = Double.parseDouble(str1)
									* bolixiangflagstr;
							// 得到现在的商业险总价
							String s14 = chedaishyxsumtext.getText().toString()
									.trim();
							// Example: price 200000 with "进口" (0.0025) gives 500. A total of 5000
							// with an old glass amount of 300 becomes 5200.
							double d16 = Double.parseDouble(s14) + d17 - d15;
							chedaiblpsxtext.text(cn
									.MyChangstrtwo(d17 + ""));
							chedaishyxsumtext.text(cn.MyChangstrtwo(d16 + ""));
							gouchebolibosuixiantext.text(bolixian[which]);
						} else {
							// 车辆价格
							double d = Double.parseDouble(str1);
							// A price of exactly 300000 or 500000 uses the first array, as the
							// default in onCreate does; 0 or less falls to the last array. Each array
							// lines up by index with "huaheng", and the last entry "0" matches "无".
							if (0 < d && (d <= 300000 || d == 500000)) {
								qichejiage = new String[] { "400", "570",
										"760", "1140", "0" };
							} else if (300000 < d && d < 500000) {
								qichejiage = new String[] { "585", "900",
										"1170", "1780", "0" };
							} else {
								qichejiage = new String[] { "850", "1100",
										"1500", "2250", "0" };
							}
							// Example: a price of 400000 selects the middle array, and "2万" (index
							// 3) gives 1780.
							String flag = qichejiage[which];
							// 当前商业险总额
							String s = chedaishyxsumtext.getText().toString()
									.trim();
							double d1 = Double.parseDouble(s);
							// 选择的车身划痕险
							double d3 = Double.parseDouble(flag);
							// 原有的车身划痕险
							String s2 = chedaicshhtext.getText() + "";
							double d5 = Double.parseDouble(s2);

							// 得到新的商业险总额
							double d15 = d1 + d3 - d5;

							// The old amount is read back from this text on the next pick, so its
							// format must still parse as a double.
							chedaicshhtext.text(cn.MyChangstr(flag));
							chedaishyxsumtext.text(cn.MyChangstrtwo(d15 + ""));

							// Shows the chosen label next to the item.
							gouchecheshenghuahentext.text(huaheng[which]);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	/**
	 * Saves the price, every item text, the total, the typed amount and the five check flags. The
	 * next onCreate restores them only when the price matches. If the views were never bound, the
	 * first getText throws; the catch logs it and nothing is committed.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("info", "CheDaiShangYeActivity-----onStop()");
		try {
			// commit writes synchronously before onStop returns.
			Editor editor = sp.edit();
			editor.putString("cheliangjiage", str1);
			editor.putString("chedaishyxsumtext", chedaishyxsumtext.getText()
					.toString().trim());
			editor.putString("chedaisanfanzerentext",
					chedaisanfanzerentext.getText().toString().trim());
			editor.putString("gouchesanfangzerenxiantext",
					gouchesanfangzerenxiantext.getText().toString().trim());
			editor.putString("chedaissxtext", chedaissxtext.getText()
					.toString().trim());
			editor.putBoolean("chedaissximg", check1);
			editor.putBoolean("chedaiqdximg", check2);
			editor.putBoolean("chedaizrssimg", check3);
			editor.putBoolean("chedaibjmpimg", check4);
			editor.putBoolean("chedaiwgzrximg", check5);
			editor.putString("chedaidqxtext", chedaidqxtext.getText()
					.toString().trim());
			editor.putString("chedaiblpsxtext",
					chedaiblpsxtext.getText().toString().trim());
			editor.putString("gouchebolibosuixiantext",
					gouchebolibosuixiantext.getText().toString().trim());
			editor.putString("chedaizrsstext", chedaizrsstext.getText()
					.toString().trim());
			editor.putString("chedaibjmptext", chedaibjmptext.getText()
					.toString().trim());
			editor.putString("chedaiwgzrxtext", chedaiwgzrxtext.getText()
					.toString().trim());
			editor.putString("chendai_renyuaned",
					chendai_renyuanedit.getText().toString().trim());
			editor.putString("chedaicshhtext", chedaicshhtext.getText()
					.toString().trim());
			editor.putString("gouchecheshenghuahentext", gouchecheshenghuahentext.getText()
					.toString().trim());
			// Nothing is saved before this line, so a partial failure above leaves the earlier
			// preferences unchanged.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 自定义点击后退键的点击事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event returns the total and consumes the key. Repeats and other
		// keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			if (chedaishyxsumtext != null) {
				intent.putExtra("change01", chedaishyxsumtext.getText()
						.toString().trim());
			} else {
				intent.putExtra("change01", "0.00");
			}
			setResult(0, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking; onPause below closes the session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Keeps the total in step with the typed amount by taking out the previous value and adding
	 * the new one on each edit.
	 */
	private class textchange implements TextWatcher {
		private EditText edt;

		public textchange(EditText edt) {
			this.edt = edt;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Only non-empty text is recorded. After the field is cleared, sschanged keeps the
			// last value still counted in the total, because onTextChanged skips empty text.
			if (s.toString() != "" && s.length() != 0) {
				sschanged = s.toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 得到焦点而且输入不为空
			if (edt.hasFocus() && 0 != s.length() && s.toString() != "") {
				str10 = chedaishyxsumtext.getText().toString();
				double d = Double.parseDouble(str10);
				double d2 = d - Double.parseDouble(sschanged)
						+ Double.parseDouble(s.toString());
				chedaishyxsumtext.text(cn.MyChangstrtwo(d2 + ""));

			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}
}
