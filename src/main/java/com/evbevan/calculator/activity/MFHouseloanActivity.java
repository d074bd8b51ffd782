/*
 * Loan repayment calculator screen. The user picks a loan type (commercial, housing-fund or
 * combination), a repayment method, and whether the principal comes from unit price × area × ratio
 * or is typed in directly. The calculate button then computes the payments and opens one of two
 * result activities. initView wires three RadioGroups that flip flag fields and show or hide input
 * blocks, and it attaches an input-cleaning TextWatcher to each numeric field. Picker rows open
 * MyDialog, which writes the chosen term, ratio or rate text back into the form; onClick later
 * parses that same text, so the array strings and the parsing must stay in step.
 */
package com.evbevan.calculator.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Only initView, onClick and MyDialog carry logic. onCreate only inflates the layout, and
 * initData, initListener and clearMemory are empty overrides of BaseActivity hooks.
 */
public class MFHouseloanActivity  extends BaseActivity
		implements View.OnClickListener {
	/**
	 * Ratio choices. onClick reads only the first character as a digit, so '7成' turns into a loan
	 * of 7/10 of the purchase total.
	 */
	private String[] anjiechengshu = { "2成", "3成", "4成", "5成", "6成", "7成", "8成",
			"9成" };
	/**
	 * Rate choices shown in the picker. Position i pairs with lilvfalse[i], so both arrays must
	 * keep the same order and the same length, five entries each.
	 */
	private String[] anjielilv = { "公积金利率", "最新基准利率","最新基准利率8折",  "最新基准利率8.5折",

			"最新基准利率1.1倍" };
	/**
	 * Term choices. Each must end in '(N期)', because the month count is cut out between '(' and
	 * the last two characters.
	 */
	private String[] anjieniansh = { "1年(12期)", "2年(24期)", "3年(36期)",
			"4年(48期)", "5年(60期)", "6年(72期)", "7年(84期)", "8年(96期)",
			"9年(108期)", "10年(120期)", "11年(132期)", "12年(144期)",
			"13年(156期)", "14年(168期)", "15年(180期)", "16年(192期)",
			"17年(204期)", "18年(216期)", "19年(228期)", "20年(240期)",
			"21年(252期)", "22年(264期)", "23年(276期)", "24年(288期)",
			"25年(300期)", "26年(312期)", "27年(324期)", "28年(336期)",
			"29年(348期)", "30年(360期)" };

	/**
	 * benxin and benjing are set as a pair by the repayment group, and daikuanzongejisuan and
	 * danjiadanjiajisuan as a pair by the calculation-mode group. The calculation branches on
	 * benxin and danjiadanjiajisuan. gongjijingflage is set by the loan-rate picker and cleared
	 * when the commercial type is chosen.
	 */
	private boolean benjing = false, benxin = true,
			daikuanzongejisuan = false, danjiadanjiajisuan = true,
			gongjijingflage = false, gongjijingimgboolean = false;
	/**
	 * Annual percentage rates matching anjielilv by index. The last three come from 4.90: 4.90 ×
	 * 0.8 = 3.92, × 0.85 = 4.165 and × 1.1 = 5.39. Index 1 is the default for the single-loan rate
	 * field and the reset value after a bad entry.
	 */
	private String[] lilvfalse = { "3.25", "4.90", "3.92", "4.165", "5.39"
			};
	private boolean shangyeimgboolean = true;
	/**
	 * Month count, parsed from the term text on each calculation. It is the n in both repayment
	 * formulas.
	 */
	private int yueshu = 0;

	private RadioGroup groupleixing, grouphuankuan, groupjisuan;

	/**
	 * True while the combination type is selected. The calculation then reads the two separate
	 * amounts and the two separate rates instead of the single ones.
	 */
	private boolean zuhe = false;
	private RelativeLayout fangshill;
	private TextView tv_title;
	private RelativeLayout relafangdai_anjiechengshu,
			relafangdai_anjienianshu,
			relafangdai_shangye_huodaililv,
			relafangdai_zuhes_huodaililv,
			relafangdai_zuheg_huodaililv, shangyerela;

	private LinearLayout zuherela, zuhell,
			linerdaikuangjingelinerdaikuangjinge, linearthree, xuanzheleixingliner;
	private ScrollView srcview;
	private EditText fangdai_danjiaed, fangdai_mianjied,
			fangdai_shangyedaikuanjinge,
			fangdai_gongjjdaikuanjinge, fangdai_shangyehuolaililv,
			fangdai_zuheshuolaililv, fangdai_zuheghuolaililv, relafangdai_daikuanjine;

	private ImageView fangdai_danjiaiv, fangdai_mianjiiv,
			fangdai_daikuanjingeiv;

	private TextView fangdai_sdaikuanjingeiv, fangdai_gdaikuanjingeiv,
			fangdai_anjiechengshu, fangdai_anjienianshu;
	private ImageButton fangdaijisuanimgbtn;
	/**
	 * Results of the last calculation, kept in fields and copied into the Intent extras.
	 * mMeiyuehuankuandijian holds only the current month's payment inside the equal-principal
	 * loop.
	 */
	private double meiyuehuankuan, mMeiyuehuankuandijian, lixijieguo,
			souqijieguo, mSyuelixi, mGyuelixi;// mSyuelixi:商业利息,mGyuelixi:公积金利息
	private int leixingid;
	private String mOne;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the layout whose view ids initView looks up; findViewById can only find them
		// after this has run.
		setContentView(R.layout.activity_mfhouseloan);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		// The three listeners below use fields such as zuhell, linearthree and srcview that are
		// assigned further down this method. They run only on a later check change, by which time
		// those fields are set.
		groupleixing = (RadioGroup) findViewById(R.id.radioGroupleixing);
		grouphuankuan = (RadioGroup) findViewById(R.id.radioGrouphuankuan);
		groupjisuan = (RadioGroup) findViewById(R.id.radioGroupjisuanfangsi);

		groupleixing
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Branches on the checked button's visible text, so the strings compared
						// here must match the layout labels exactly.
						RadioButton rd = (RadioButton) findViewById(group
								.getCheckedRadioButtonId());
						String s = rd.getText().toString();
						// Commercial type: clears the combination and housing-fund flags, shows
						// the single-loan block and preloads the base rate 4.90.
						if (s.equals("商业")) {
							zuhe = false;
							gongjijingflage = false;
							zuhell.setVisibility(View.GONE);
							zuherela.setVisibility(View.GONE);
							linearthree.setVisibility(View.VISIBLE);
							fangshill.setVisibility(View.VISIBLE);
							shangyerela.setVisibility(View.VISIBLE);
							fangdai_shangyehuolaililv.setText(lilvfalse[1]);
							// Inside the single-loan block, shows either the price-and-area rows
							// or the loan-amount row, following the current calculation mode.
							if (daikuanzongejisuan) {
								linearthree.setVisibility(View.GONE);
								linerdaikuangjingelinerdaikuangjinge
										.setVisibility(View.VISIBLE);
								srcview.invalidate();

							} else {
								linearthree.setVisibility(View.VISIBLE);
								linerdaikuangjingelinerdaikuangjinge
										.setVisibility(View.GONE);
								srcview.invalidate();
							}
						} else if (s.equals("公积金")) {
							zuhe = false;
							zuhell.setVisibility(View.GONE);
							zuherela.setVisibility(View.GONE);
							linearthree.setVisibility(View.VISIBLE);
							fangshill.setVisibility(View.VISIBLE);
							shangyerela.setVisibility(View.VISIBLE);
							// The housing-fund type preloads 3.25 and leaves gongjijingflage as it
							// was.
							fangdai_shangyehuolaililv.setText(lilvfalse[0]);
							if (daikuanzongejisuan) {
								linearthree.setVisibility(View.GONE);
								linerdaikuangjingelinerdaikuangjinge
										.setVisibility(View.VISIBLE);
								srcview.invalidate();

							} else {
								linearthree.setVisibility(View.VISIBLE);
								linerdaikuangjingelinerdaikuangjinge
										.setVisibility(View.GONE);
								srcview.invalidate();
							}
						} else {
							// Any other label is treated as combination. It shows the two-part
							// amount and rate rows and hides both single-loan input blocks and the
							// calculation-mode choice.
							zuhe = true;
							zuhell.setVisibility(View.VISIBLE);
							zuherela.setVisibility(View.VISIBLE);
							linearthree.setVisibility(View.GONE);
							fangshill.setVisibility(View.GONE);
							shangyerela.setVisibility(View.GONE);
							linearthree.setVisibility(View.GONE);
							linerdaikuangjingelinerdaikuangjinge
									.setVisibility(View.GONE);
						}

					}
				});

		grouphuankuan
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton rd = (RadioButton) findViewById(group
								.getCheckedRadioButtonId());
						String s = rd.getText().toString();
						// 等额本息 selects the fixed-payment formula; any other label selects equal
						// principal.
						if (s.equals("等额本息")) {
							benxin = true;
							benjing = false;
						} else {
							benjing = true;
							benxin = false;
						}

					}
				});

		groupjisuan
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton rd = (RadioButton) findViewById(group
								.getCheckedRadioButtonId());
						String s = rd.getText().toString();

						// Loan-amount mode hides the price and area rows, and any other label
						// brings them back. Only visibility and flags change; typed values are
						// kept.
						if (s.equals("按贷款总额")) {
							danjiadanjiajisuan = false;
							daikuanzongejisuan = true;

							linearthree.setVisibility(View.GONE);
							linerdaikuangjingelinerdaikuangjinge
									.setVisibility(View.VISIBLE);
							srcview.invalidate();
						} else {
							danjiadanjiajisuan = true;
							daikuanzongejisuan = false;
							linearthree.setVisibility(View.VISIBLE);
							linerdaikuangjingelinerdaikuangjinge
									.setVisibility(View.GONE);
							srcview.invalidate();
						}
					}
				});

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("房贷计算");

		shangyerela = (RelativeLayout) findViewById(R.id.shangyedaikuangdibu);
		zuherela = (LinearLayout) findViewById(R.id.zuhedaikuangdibu);
		srcview = (ScrollView) findViewById(R.id.srcview);
		fangdai_danjiaed = (EditText) findViewById(R.id.fangdai_danjiaed);
		fangdai_danjiaiv = (ImageView) findViewById(R.id.fangdai_danjiaiv);
		fangdai_danjiaiv.setOnClickListener(this);
		fangdai_danjiaed.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Cleans numeric text as it is typed, in three steps applied to the same value. A
				// second '.' cuts the text back to everything before the first '.' plus '.', so
				// '12.3.' becomes '12.'. A leading '.' gets a '0' in front, so '.5' becomes '0.5'.
				// A leading '0' not followed by '.' is dropped, so '05' becomes '5'. Each setText
				// fires this watcher again on the new text, and the cursor moves to the end.
				if (charSequence.toString().indexOf(".") != charSequence.toString().lastIndexOf(".")) {
					charSequence = charSequence.toString().substring(0, charSequence.toString().indexOf(".")) + ".";
					fangdai_danjiaed.setText(charSequence);
					fangdai_danjiaed.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf(".") == 0) {
					charSequence = "0" + charSequence;
					fangdai_danjiaed.setText(charSequence);
					fangdai_danjiaed.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf("0") == 0 && charSequence.toString().length() >= 2 && charSequence.toString().indexOf(".") != 1) {
					charSequence = charSequence.toString().substring(1);
					fangdai_danjiaed.setText(charSequence);
					fangdai_danjiaed.setSelection(charSequence.length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		fangdai_mianjied = (EditText) findViewById(R.id.fangdai_mianjied);
		fangdai_mianjiiv = (ImageView) findViewById(R.id.fangdai_mianjiiv);
		fangdai_mianjiiv.setOnClickListener(this);
		fangdai_mianjied.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Same three cleaning steps as the unit-price field, applied to the area field.
				if (charSequence.toString().indexOf(".") != charSequence.toString().lastIndexOf(".")) {
					charSequence = charSequence.toString().substring(0, charSequence.toString().indexOf(".")) + ".";
					fangdai_mianjied.setText(charSequence);
					fangdai_mianjied.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf(".") == 0) {
					charSequence = "0" + charSequence;
					fangdai_mianjied.setText(charSequence);
					fangdai_mianjied.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf("0") == 0 && charSequence.toString().length() >= 2 && charSequence.toString().indexOf(".") != 1) {
					charSequence = charSequence.toString().substring(1);
					fangdai_mianjied.setText(charSequence);
					fangdai_mianjied.setSelection(charSequence.length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		fangdaijisuanimgbtn = (ImageButton) findViewById(R.id.fangdaijisuan);
		fangdaijisuanimgbtn.setOnClickListener(this);

		fangdai_shangyedaikuanjinge = (EditText) findViewById(R.id.fangdai_shangyedaikuanjinge);
		fangdai_gongjjdaikuanjinge = (EditText) findViewById(R.id.fangdai_gongjjdaikuanjinge);
		relafangdai_daikuanjine = (EditText) findViewById(R.id.fangdai_daikuanjinge);
		fangdai_daikuanjingeiv = (ImageView) findViewById(R.id.fangdai_daikuanjingeiv);
		fangdai_sdaikuanjingeiv = (TextView) findViewById(R.id.fangdai_shangyedaikuanjingeiv);
		fangdai_gdaikuanjingeiv = (TextView) findViewById(R.id.fangdai_gongjjdaikuanjingeiv);

		// Clear icons: onClick empties the matching input for each. The two combination ones are
		// TextViews, not ImageViews.
		fangdai_daikuanjingeiv.setOnClickListener(this);
		fangdai_sdaikuanjingeiv.setOnClickListener(this);
		fangdai_gdaikuanjingeiv.setOnClickListener(this);
		relafangdai_daikuanjine.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// The same cleaning is repeated for the total loan amount here, and below for the
				// two combination amounts and the three rate fields.
				if (charSequence.toString().indexOf(".") != charSequence.toString().lastIndexOf(".")) {
					charSequence = charSequence.toString().substring(0, charSequence.toString().indexOf(".")) + ".";
					relafangdai_daikuanjine.setText(charSequence);
					relafangdai_daikuanjine.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf(".") == 0) {
					charSequence = "0" + charSequence;
					relafangdai_daikuanjine.setText(charSequence);
					relafangdai_daikuanjine.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf("0") == 0 && charSequence.toString().length() >= 2 && charSequence.toString().indexOf(".") != 1) {
					charSequence = charSequence.toString().substring(1);
					relafangdai_daikuanjine.setText(charSequence);
					relafangdai_daikuanjine.setSelection(charSequence.length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		fangdai_shangyedaikuanjinge.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (charSequence.toString().indexOf(".") != charSequence.toString().lastIndexOf(".")) {
					charSequence = charSequence.toString().substring(0, charSequence.toString().indexOf(".")) + ".";
					fangdai_shangyedaikuanjinge.setText(charSequence);
					fangdai_shangyedaikuanjinge.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf(".") == 0) {
					charSequence = "0" + charSequence;
					fangdai_shangyedaikuanjinge.setText(charSequence);
					fangdai_shangyedaikuanjinge.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf("0") == 0 && charSequence.toString().length() >= 2 && charSequence.toString().indexOf(".") != 1) {
					charSequence = charSequence.toString().substring(1);
					fangdai_shangyedaikuanjinge.setText(charSequence);
					fangdai_shangyedaikuanjinge.setSelection(charSequence.length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		fangdai_gongjjdaikuanjinge.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (charSequence.toString().indexOf(".") != charSequence.toString().lastIndexOf(".")) {
					charSequence = charSequence.toString().substring(0, charSequence.toString().indexOf(".")) + ".";
					fangdai_gongjjdaikuanjinge.setText(charSequence);
					fangdai_gongjjdaikuanjinge.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf(".") == 0) {
					charSequence = "0" + charSequence;
					fangdai_gongjjdaikuanjinge.setText(charSequence);
					fangdai_gongjjdaikuanjinge.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf("0") == 0 && charSequence.toString().length() >= 2 && charSequence.toString().indexOf(".") != 1) {
					charSequence = charSequence.toString().substring(1);
					fangdai_gongjjdaikuanjinge.setText(charSequence);
					fangdai_gongjjdaikuanjinge.setSelection(charSequence.length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		relafangdai_anjiechengshu = (RelativeLayout) findViewById(R.id.relafangdai_anjiechengshu);
		relafangdai_anjienianshu = (RelativeLayout) findViewById(R.id.relafangdai_anjienianshu);
		relafangdai_shangye_huodaililv = (RelativeLayout) findViewById(R.id.relafangdai_shangye_huodaililv);
		relafangdai_zuhes_huodaililv = (RelativeLayout) findViewById(R.id.relafangdai_zuhes_huodaililv);
		relafangdai_zuhes_huodaililv.setOnClickListener(this);
		relafangdai_zuheg_huodaililv = (RelativeLayout) findViewById(R.id.relafangdai_zuheg_huodaililv);
		relafangdai_zuheg_huodaililv.setOnClickListener(this);
		xuanzheleixingliner = (LinearLayout) findViewById(R.id.xuanzheleixingliner);

		fangdai_anjiechengshu = (TextView) findViewById(R.id.fangdai_anjiechengshu);
		fangdai_anjienianshu = (TextView) findViewById(R.id.fangdai_anjienianshu);
		fangdai_shangyehuolaililv = (EditText) findViewById(R.id.fangdai_shangyehuolaililv);
		fangdai_zuheshuolaililv = (EditText) findViewById(R.id.fangdai_zuheshuolaililv);
		fangdai_zuheghuolaililv = (EditText) findViewById(R.id.fangdai_zuheghuolaililv);
		// Preloads the single-loan rate with 4.90 before its watcher is attached, so this text
		// skips the cleaning.
		fangdai_shangyehuolaililv.setText(lilvfalse[1]);
		fangdai_shangyehuolaililv.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (charSequence.toString().indexOf(".") != charSequence.toString().lastIndexOf(".")) {
					charSequence = charSequence.toString().substring(0, charSequence.toString().indexOf(".")) + ".";
					fangdai_shangyehuolaililv.setText(charSequence);
					fangdai_shangyehuolaililv.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf(".") == 0) {
					charSequence = "0" + charSequence;
					fangdai_shangyehuolaililv.setText(charSequence);
					fangdai_shangyehuolaililv.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf("0") == 0 && charSequence.toString().length() >= 2 && charSequence.toString().indexOf(".") != 1) {
					charSequence = charSequence.toString().substring(1);
					fangdai_shangyehuolaililv.setText(charSequence);
					fangdai_shangyehuolaililv.setSelection(charSequence.length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		fangdai_zuheshuolaililv.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (charSequence.toString().indexOf(".") != charSequence.toString().lastIndexOf(".")) {
					charSequence = charSequence.toString().substring(0, charSequence.toString().indexOf(".")) + ".";
					fangdai_zuheshuolaililv.setText(charSequence);
					fangdai_zuheshuolaililv.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf(".") == 0) {
					charSequence = "0" + charSequence;
					fangdai_zuheshuolaililv.setText(charSequence);
					fangdai_zuheshuolaililv.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf("0") == 0 && charSequence.toString().length() >= 2 && charSequence.toString().indexOf(".") != 1) {
					charSequence = charSequence.toString().substring(1);
					fangdai_zuheshuolaililv.setText(charSequence);
					fangdai_zuheshuolaililv.setSelection(charSequence.length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		fangdai_zuheghuolaililv.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (charSequence.toString().indexOf(".") != charSequence.toString().lastIndexOf(".")) {
					charSequence = charSequence.toString().substring(0, charSequence.toString().indexOf(".")) + ".";
					fangdai_zuheghuolaililv.setText(charSequence);
					fangdai_zuheghuolaililv.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf(".") == 0) {
					charSequence = "0" + charSequence;
					fangdai_zuheghuolaililv.setText(charSequence);
					fangdai_zuheghuolaililv.setSelection(charSequence.length());
				}
				if (charSequence.toString().indexOf("0") == 0 && charSequence.toString().length() >= 2 && charSequence.toString().indexOf(".") != 1) {
					charSequence = charSequence.toString().substring(1);
					fangdai_zuheghuolaililv.setText(charSequence);
					fangdai_zuheghuolaililv.setSelection(charSequence.length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		fangshill = (RelativeLayout) findViewById(R.id.fangshill);
		linearthree = (LinearLayout) findViewById(R.id.linearthree);
		linerdaikuangjingelinerdaikuangjinge = (LinearLayout) findViewById(R.id.linerdaikuangjingelinerdaikuangjinge);
		zuhell = (LinearLayout) findViewById(R.id.zuhell);
		// Every clickable view routes to onClick, which dispatches by view id.
		linearthree.setOnClickListener(this);
		linerdaikuangjingelinerdaikuangjinge.setOnClickListener(this);
		relafangdai_anjiechengshu.setOnClickListener(this);
		relafangdai_anjienianshu.setOnClickListener(this);
		relafangdai_shangye_huodaililv.setOnClickListener(this);
		fangdai_danjiaed.setOnClickListener(this);
		fangdai_mianjied.setOnClickListener(this);

	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.fangdai_daikuanjingeiv:
			relafangdai_daikuanjine.setText("");
			break;
		case R.id.fangdai_danjiaiv:
			fangdai_danjiaed.setText("");
			break;
		case R.id.fangdai_gongjjdaikuanjingeiv:
			fangdai_gongjjdaikuanjinge.setText("");
			break;
		case R.id.fangdai_mianjiiv:
			fangdai_mianjied.setText("");
			break;
		case R.id.fangdai_shangyedaikuanjingeiv:
			fangdai_shangyedaikuanjinge.setText("");
			break;
		case R.id.fangdaijisuan:

			// The combination monthly rates are reset on each press, so no value from an earlier
			// press carries into this one.
			mSyuelixi = 0;
			mGyuelixi = 0;

			String slilv = fangdai_shangyehuolaililv.getText().toString();
			String sSlilv = fangdai_zuheshuolaililv.getText().toString();
			String sGlilv = fangdai_zuheghuolaililv.getText().toString();
			// Drops one leading zero again at calculation time and writes it back, as the watcher
			// does; for example '04.9' becomes '4.9'.
			if (slilv.indexOf("0") == 0 && slilv.length() >= 2 && slilv.indexOf(".") != 1) {
				slilv = slilv.substring(1);
				fangdai_shangyehuolaililv.setText(slilv);
			}

			String danjia = fangdai_danjiaed.getText().toString();
			if (danjia.indexOf("0") == 0 && danjia.length() >= 2 && danjia.indexOf(".") != 1) {
				danjia = danjia.substring(1);
				fangdai_danjiaed.setText(danjia);
			}

			String mianji = fangdai_mianjied.getText().toString();
			if (mianji.indexOf("0") == 0 && mianji.length() >= 2 && mianji.indexOf(".") != 1) {
				mianji = mianji.substring(1);
				fangdai_mianjied.setText(mianji);
			}

			String chengshu = fangdai_anjiechengshu.getText().toString();
			String nianshu = fangdai_anjienianshu.getText().toString();
			// First character of the ratio text, for example '7' from '7成'. It is parsed only in
			// price × area mode.
			String buzhou = chengshu.substring(0, 1);

			// Each missing or malformed field shows a toast and returns before any result is
			// computed, so no result screen opens on bad input.
			if (slilv.length() == 0) {
				ToastUtils.show("请输入货代利率");
				return;
			}
			mOne = slilv.substring(0, 1);
			// A lone '.' is rejected with its own message before parsing.
			if (slilv.equals(".")) {
				ToastUtils.show("请输入0-100之间的数");
				return;
			}
			double one;
			try {
				// Converts an annual percentage to a monthly fraction by dividing by 100 and then
				// by 12, so 4.90 gives about 0.0040833. This single rate is required even in
				// combination mode, where only mSyuelixi and mGyuelixi enter the formulas.
				one = Double.parseDouble(slilv) / 1200.0;

			} catch (NumberFormatException e) {
				ToastUtils.show("月利息数字有误,请重新输入");
				// On a parse failure the field is reset to the 4.90 base rate.
				fangdai_shangyehuolaililv.setText(lilvfalse[1]);
				return;
			}
			// Combination mode parses the commercial and housing-fund rates the same way. A bad
			// commercial rate is reset to 4.90 and a bad housing-fund rate to 3.25.
			if (zuhe) {
				if (sSlilv.length() == 0) {
					ToastUtils.show("请输入货代利率");
					return;
				}
				mOne = sSlilv.substring(0, 1);
				if (sSlilv.equals(".")) {
					ToastUtils.show("请输入0-100之间的数");
					return;
				}
				try {
					mSyuelixi = Double.parseDouble(sSlilv) / 1200.0;

				} catch (NumberFormatException e) {
					ToastUtils.show("月利息数字有误,请重新输入");
					fangdai_zuheshuolaililv.setText(lilvfalse[1]);
					return;
				}
				if (sGlilv.length() == 0) {
					ToastUtils.show("请输入货代利率");
					return;
				}
				mOne = sGlilv.substring(0, 1);
				if (sGlilv.equals(".")) {
					ToastUtils.show("请输入0-100之间的数");
					return;
				}
				try {
					mGyuelixi = Double.parseDouble(sGlilv) / 1200.0;

				} catch (NumberFormatException e) {
					ToastUtils.show("月利息数字有误,请重新输入");
					fangdai_zuheghuolaililv.setText(lilvfalse[0]);
					return;
				}

			}

			// number of months is taken from the "(N期)" part of the selected term
			try {
				yueshu = Integer.parseInt(nianshu.substring(
						nianshu.indexOf("(") + 1, nianshu.length() - 2));
			} catch (NumberFormatException e) {
				ToastUtils.show("月利息数字有误,请重新输入");
				fangdai_shangyehuolaililv.setText(lilvfalse[1]);
				return;
			}

			// fkze stays 0 unless price × area mode computes it. fdxe ends up as the principal in
			// every mode: price total × ratio, the typed amount, or the sum of the two combination
			// parts.
			double fkze = 0;
			double fdxe = 0;
			double hkze = 0;
			double sdaikuanze = 0;
			double gdaikuanze = 0;

			// Combination mode skips both single-loan branches, even when price × area mode is
			// checked.
			if (danjiadanjiajisuan && !zuhe) {
				if (danjia.equals("") || danjia == null) {
					ToastUtils.show("请输入购买单价");
					return;
				}
				if (mianji.equals("") || mianji == null) {
					ToastUtils.show("请输入购买面积");
					return;
				}
				double money;
				try {
					money = Double.parseDouble(danjia);
					double money2 = Double.parseDouble(mianji);
					fkze = money * money2;
					// Example: a price of 10000 × an area of 100 gives 1,000,000; with '7成' the
					// loan is 1,000,000 × 7/10 = 700,000.
					fdxe = fkze * (Double.parseDouble(buzhou) / 10);

				} catch (NumberFormatException e) {
					ToastUtils.show("房贷总额数字有误,请重新输入");
					fangdai_danjiaed.setText("");
					fangdai_mianjied.setText("");
					return;
				}

			} else if (!zuhe) {

				String daikuan = relafangdai_daikuanjine.getText().toString();
				if (daikuan.indexOf("0") == 0 && daikuan.length() >= 2 && daikuan.indexOf(".") != 1) {
					daikuan = daikuan.substring(1);
					relafangdai_daikuanjine.setText(daikuan);
				}

				if (daikuan.equals("") || daikuan == null) {
					ToastUtils.show("请输入房贷总额");
					return;
				}
				try {
					fdxe = Double.parseDouble(daikuan);

				} catch (NumberFormatException e) {
					ToastUtils.show("房贷总额数字有误,请重新输入");
					relafangdai_daikuanjine.setText("");
					return;
				}
			}

			if (zuhe) {
				String sdaikuan = fangdai_shangyedaikuanjinge.getText()
						.toString();
				if (sdaikuan.indexOf("0") == 0 && sdaikuan.length() >= 2 && sdaikuan.indexOf(".") != 1) {
					sdaikuan = sdaikuan.substring(1);
					fangdai_shangyedaikuanjinge.setText(sdaikuan);
				}
				if (sdaikuan.equals("") || sdaikuan == null) {
					ToastUtils.show("请输入商业贷款总额");
					return;
				}
				try {
					sdaikuanze = Double.parseDouble(sdaikuan);
				} catch (NumberFormatException e) {
					ToastUtils.show("商业贷款总额数字有误,请重新输入");
					fangdai_shangyedaikuanjinge.setText("");
					return;
				}
				String gdaikuan = fangdai_gongjjdaikuanjinge.getText()
						.toString();
				if (gdaikuan.indexOf("0") == 0 && gdaikuan.length() >= 2 && gdaikuan.indexOf(".") != 1) {
					gdaikuan = gdaikuan.substring(1);
					fangdai_gongjjdaikuanjinge.setText(gdaikuan);
				}
				if (gdaikuan.equals("") || gdaikuan == null) {
					ToastUtils.show("请输入公积金贷款总额");
					return;
				}
				try {
					gdaikuanze = Double.parseDouble(gdaikuan);
				} catch (NumberFormatException e) {
					ToastUtils.show("公积金贷款总额数字有误,请重新输入");
					fangdai_gongjjdaikuanjinge.setText("");
					return;
				}
				// The combination principal is the plain sum of both parts. Each part keeps its
				// own rate in the formulas below.
				fdxe = sdaikuanze + gdaikuanze;
			}

			if (benxin) {

				if (zuhe) {

					// Fixed payment M = P·r·(1+r)^n / ((1+r)^n − 1), computed separately for each
					// part and then added.
					meiyuehuankuan = (mSyuelixi * sdaikuanze * Math.pow(
							(1 + mSyuelixi), yueshu) / (Math.pow(
							(1 + mSyuelixi), yueshu) - 1))
							+ (mGyuelixi
									* gdaikuanze
									* Math.pow((1 + mGyuelixi), yueshu) / (Math
									.pow((1 + mGyuelixi), yueshu) - 1));

					hkze = meiyuehuankuan * yueshu;

					lixijieguo = hkze - (sdaikuanze + gdaikuanze);
					souqijieguo = fkze - (sdaikuanze + gdaikuanze);

				} else {
					// Example: P = 120000, r = 0.004 and n = 12 give (1.004)^12 ≈ 1.04907. So M ≈
					// 120000 × 0.004 × 1.04907 / 0.04907 ≈ 10262 a month, about 123143 in total
					// and 3143 in interest.
					meiyuehuankuan = ((fdxe * one * Math.pow(
							1 + one, yueshu)) / (Math.pow(1 + one,
							yueshu) - 1));
					// The total repaid is the fixed payment times the months, and interest is that
					// total minus the principal. The last value is the purchase total minus the
					// principal.
					hkze = meiyuehuankuan * yueshu;
					lixijieguo = hkze - fdxe;
					souqijieguo = fkze - fdxe;
				}
				
				
				
				// All results are passed as strings built by concatenation, so the result screen
				// must parse them back. pjmy carries the fixed monthly payment.
				Intent intent = new Intent(MFHouseloanActivity.this,
						FangDaiJieguoActivity.class);

				String s = "" + meiyuehuankuan;
				intent.putExtra("fkze", fkze + "");
				intent.putExtra("fdxe", fdxe + "");
				intent.putExtra("hkze", hkze + "");
				intent.putExtra("lx", lixijieguo + "");
				intent.putExtra("sqjg", souqijieguo + "");
				intent.putExtra("ys", yueshu + "");
				intent.putExtra("pjmy", s);

				startActivity(intent);
			} else {
				
				// cont collects each month's payment as a string, in order from month 0, and
				// leixixiaoji holds their sum, which becomes the total repaid.
				ArrayList<String> cont = new ArrayList<String>();
				double leixixiaoji = 0;
				for (int i = 0; i < yueshu; i++) {
					// Equal-principal (等额本金) month i pays fdxe/yueshu of principal plus
					// interest on what is still owed. For example, 120000 over 12 months at r
					// = 0.004 gives 10480 in month 0 and 10440 in month 1, falling by 40 each
					// month. A combination loan pays this for each part at its own rate.
					if (zuhe) {
						mMeiyuehuankuandijian = (sdaikuanze / yueshu)
								+ (sdaikuanze - (sdaikuanze / yueshu) * i) * mSyuelixi
								+ (gdaikuanze / yueshu)
								+ (gdaikuanze - (gdaikuanze / yueshu) * i) * mGyuelixi;
					} else {
						mMeiyuehuankuandijian = (fdxe / yueshu)
								+ (fdxe - (fdxe / yueshu) * i)
								* (one );
					}
					cont.add(mMeiyuehuankuandijian + "");
					leixixiaoji += mMeiyuehuankuandijian;
				}
				// In the 120000 / 12 months / 0.004 example, monthly interest falls from 480 to 40
				// in steps of 40. It sums to 40 × 78 = 3120, so the total repaid is 123120.
				lixijieguo = leixixiaoji - fdxe;
				souqijieguo = fkze - fdxe;
				// The equal-principal result screen gets the same keys except pjmy, plus the
				// month-by-month payment list under 'list'.
				Intent intent = new Intent(MFHouseloanActivity.this,
						FangDaiJieguo_dengeActivity.class);
				intent.putExtra("fkze", fkze + "");
				intent.putExtra("fdxe", fdxe + "");
				intent.putExtra("hkze", leixixiaoji + "");
				intent.putExtra("lx", lixijieguo + "");
				intent.putExtra("sqjg", souqijieguo + "");
				intent.putExtra("ys", yueshu + "");
				intent.putStringArrayListExtra("list", cont);

				startActivity(intent);
			}
			break;
		case R.id.headback:
			// Closes this screen when the header back view is clicked.
			finish();
			break;
		case R.id.relafangdai_anjiechengshu:
			// Each picker row opens MyDialog, and the title string passed here also decides which
			// field the choice is written to.
			MyDialog(anjiechengshu, "按揭成数");
			break;
		case R.id.relafangdai_anjienianshu:
			MyDialog(anjieniansh, "按揭年数");
			break;
		case R.id.relafangdai_shangye_huodaililv:
			MyDialog(anjielilv, "贷款利率");
			break;
		case R.id.relafangdai_zuheg_huodaililv:
			MyDialog(anjielilv, "公积金利率");
			break;
		case R.id.relafangdai_zuhes_huodaililv:
			MyDialog(anjielilv, "商贷利率");
			break;

		default:
			break;
		}

	}

	/**
	 * Shows a list dialog of mystrs and, on a pick, writes the chosen text or its table rate into
	 * a form field. The branch is chosen by comparing mytitle with fixed strings, so a title
	 * passed from onClick must match one here exactly or the pick changes nothing. The 取消 button
	 * only closes the dialog.
	 */
	private void MyDialog(final String[] mystrs, final String mytitle) {
		new AlertDialog.Builder(getActivity()).setTitle(mytitle)
				.setItems(mystrs, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mytitle.equals("按揭成数")) {
							fangdai_anjiechengshu.setText(mystrs[which]);
						} else if (mytitle.equals("按揭年数")) {
							// The term text written here is what onClick later parses for the
							// month count.
							fangdai_anjienianshu.setText(mystrs[which]);
							
							System.out.println(":::"+gongjijingflage+">"+which);
							if (gongjijingflage) {
								// The first five term items are 1 to 5 years (12 to 60 months).
								// They get "4.0", and every longer term gets lilvfalse[0].
								if(which < 5){
									fangdai_shangyehuolaililv.setText("4.0");
								}else{
									fangdai_shangyehuolaililv.setText(lilvfalse[0]);
								}
							}

						} else if (mytitle.equals("贷款利率")) {
							// Reads the term currently shown to decide the rate. That text must
							// already be in the '(N期)' form this parse expects.
							String fangdaijin = fangdai_anjienianshu.getText()
									.toString();
							int yueshujichu = Integer.parseInt(fangdaijin
									.substring(
											fangdaijin.indexOf("(") + 1,
											fangdaijin.length() - 2));
							
							// Only the housing-fund rate (item 0) sets gongjijingflage, which makes
							// later term picks overwrite the rate with 4.0 or 4.5.
							if(which == 0){
								gongjijingflage = true;
							}else{
								gongjijingflage = false;
							}
							
							// For terms over 60 months, any choice takes its table rate. At 60
							// months or less, the housing-fund choice shows 4.0 instead of 3.25,
							// and the other choices still use the table.
							if (yueshujichu > 60) {
								fangdai_shangyehuolaililv.setText(lilvfalse[which]);
							} else {
								if(which == 0){
									fangdai_shangyehuolaililv.setText("4.0");
								}else{
									fangdai_shangyehuolaililv.setText(lilvfalse[which]);
								}
								
							}

						} else if (mytitle.equals("商贷利率")) {
							// The combination rate pickers write the table rate with no term
							// check, whichever item is chosen.
							fangdai_zuheshuolaililv.setText(lilvfalse[which]);

						} else if (mytitle.equals("公积金利率")) {
							fangdai_zuheghuolaililv.setText(lilvfalse[which]);

						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();

	}

	@Override
	protected void clearMemory() {

	}
}
