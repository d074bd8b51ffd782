/*
 * Works out the cost of buying a car from a price, a down-payment percentage and a loan term, and
 * shows the results in TextViews. The percentage and term come either from radio groups or, when
 * their checkbox is ticked, from free-text boxes. Three TextWatchers and the radio and checkbox
 * listeners write the shared fields suofunum, nianxiannum and qichejiagedb, then call
 * gaibianjisuan, either directly or through bilijisuan. gaibianjisuan also stores string copies of
 * its figures in the str fields, which onClick sends to two detail screens. onActivityResult puts
 * the value a detail screen returns into its field and recomputes the final figure.
 */
package com.evbevan.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.utils.ChangeNum;
import com.evbevan.calculator.utils.ToastUtils;

public class MFCarloanActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout chebixuhuafeiimg,cheshangyebaoxianimg;
    private EditText chendai_danjiaed,goucheshoufuxidingyiedit,gouchenianxianzidingyiedit;
    private CheckBox checkshouhubili ,checknianxian;
    private RadioButton baifenzhisan,baifenzhisi,baifenzhiwu,baifenzhiliu,
            yinian,ernian,sannian,sinian;
    private RadioGroup radoishoufu,radionianxian,groupgouche;
    private RelativeLayout relativehuankuannianxian,chenianxianliner,cheshoufuliner;
    private RelativeLayout relativeshoufubili;
    private TextView che_yuefutext,che_zongjitext,che_yuegongtext,
            che_duofutext,che_bixuhuanfeitext,che_shangyebaoxiantext,
            chezuizhongjiege,tv_title;
    /**
     * String copies of the last gaibianjisuan results, sent as Intent extras by onClick; they stay
     * null until a price has been computed.
     */
    private String str1,str2,str3,str4,str5,str6,str7,str8,str9,str10;
    private LinearLayout cheshoufunianxian,chelastbg;
    /**
     * True while the custom term box, rather than radionianxian, supplies nianxiannum.
     */
    private boolean nianshuflage= false;
    private String chejiaganbianjisuan;
    /**
     * nianxiannum is the loan term in years and may be fractional when typed; qichejiagedb is the
     * last parsed car price.
     */
    private double nianxiannum = 1,qichejiagedb =0;
    /**
     * True for full payment; it only decides whether loan interest is added to the total in
     * gaibianjisuan.
     */
    private boolean quankuanboolean = true;
    /**
     * True while the custom down-payment box, rather than radoishoufu, supplies suofunum.
     */
    private boolean shouhuflage = false;
    /**
     * Down payment as a percentage of the price, so 30 means 30%.
     */
    private double suofunum = 30.;
    /**
     * Turns the computed doubles into the display strings set on the result TextViews.
     */
    private ChangeNum cn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mfcarloan);
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void initListener() {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initView() {
        cn = new ChangeNum();
        //首付手动
        goucheshoufuxidingyiedit = (EditText)findViewById(R.id.goucheshoufuxidingyiedit);
        //按揭年限
        gouchenianxianzidingyiedit = (EditText)findViewById(R.id.gouchenianxianzidingyiedit);
        // Each watcher holds its own EditText so it can ignore changes made while that box lacks
        // focus.
        goucheshoufuxidingyiedit.addTextChangedListener(new textchendaishoufulixi(goucheshoufuxidingyiedit));
        gouchenianxianzidingyiedit.addTextChangedListener(new textchendainianxian(gouchenianxianzidingyiedit));
        relativehuankuannianxian = (RelativeLayout)findViewById(R.id.relativehuankuannianxian);
        relativeshoufubili = (RelativeLayout)findViewById(R.id.relativeshoufubili);
        //复选框
        checkshouhubili = (CheckBox)findViewById(R.id.goucheshoufubilizidingyi);
        checknianxian = (CheckBox)findViewById(R.id.gouchenianxianbilizidingyi);
        //比例30%
        baifenzhisan = (RadioButton)findViewById(R.id.gouchebaifenzhisan);
        //40%
        baifenzhisi = (RadioButton)findViewById(R.id.gouchebaifenzhisi);
        //50%
        baifenzhiwu = (RadioButton)findViewById(R.id.gouchebaifenzhiwu);
        //60%
        baifenzhiliu = (RadioButton)findViewById(R.id.gouchebaifenzhiliu);
        //年限1
        yinian = (RadioButton)findViewById(R.id.goucheyinian);
        //年限2
        ernian = (RadioButton)findViewById(R.id.goucheernian);
        //年限3
        sannian = (RadioButton)findViewById(R.id.gouchesannian);
        //年限4
        sinian = (RadioButton)findViewById(R.id.gouchesinian);
        radoishoufu = (RadioGroup)findViewById(R.id.radiogoucheshoufubili);
        radionianxian = (RadioGroup)findViewById(R.id.radiogouchehuankuannianxian);
        groupgouche = (RadioGroup)findViewById(R.id.radiogouchefangsi);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("购车计算");
        //车价
        chendai_danjiaed = (EditText)findViewById(R.id.chendai_danjiaed);
        chendai_danjiaed.addTextChangedListener(new textchange(chendai_danjiaed));
        chebixuhuafeiimg = (RelativeLayout)findViewById(R.id.relabixuhuanfei1);
        cheshangyebaoxianimg = (RelativeLayout)findViewById(R.id.relashangyebaoxian);
        chebixuhuafeiimg.setOnClickListener(this);
        cheshangyebaoxianimg.setOnClickListener(this);
        //月付
        che_yuefutext = (TextView)findViewById(R.id.che_yuefutext);
        //总计
        che_zongjitext = (TextView)findViewById(R.id.che_zongjitext);
        //月供
        che_yuegongtext = (TextView)findViewById(R.id.che_yuegongtext);
        //多付
        che_duofutext = (TextView)findViewById(R.id.che_duofutext);
        //必须花费
        che_bixuhuanfeitext = (TextView)findViewById(R.id.che_bixuhuanfeitext);
        //商业保险
        che_shangyebaoxiantext = (TextView)findViewById(R.id.che_shangyebaoxiantext);
        //最终结果
        chezuizhongjiege = (TextView)findViewById(R.id.chezuizhongjiege);
        //首付
        cheshoufuliner = (RelativeLayout)findViewById(R.id.cheshoufuliner);
        //年限
        chenianxianliner = (RelativeLayout)findViewById(R.id.chenianxianliner);
        //首付、年限
        cheshoufunianxian = (LinearLayout)findViewById(R.id.cheshoufunianxian);
        //多付
        chelastbg = (LinearLayout)findViewById(R.id.chelastbg);
        //全款和按揭的选择
        groupgouche.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Only the flag and the visibility of the loan sections change here; the total picks
            // up the new mode the next time gaibianjisuan runs.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The mode is chosen by the checked button's label rather than its id: only the label
            // 全款 selects full payment, and any other label selects a loan.
            String radioitemname = ((RadioButton) MFCarloanActivity.this.findViewById(group.getCheckedRadioButtonId())).getText().toString();
            if (radioitemname.equals("全款"))
            {
                quankuanboolean = true;
                cheshoufunianxian.setVisibility(View.GONE);
                cheshoufuliner.setVisibility(View.GONE);
                chenianxianliner.setVisibility(View.GONE);
                chelastbg.setVisibility(View.GONE);
            } else {
                quankuanboolean = false;
                cheshoufunianxian.setVisibility(View.VISIBLE);
                cheshoufuliner.setVisibility(View.VISIBLE);
                chenianxianliner.setVisibility(View.VISIBLE);
                chelastbg.setVisibility(View.VISIBLE);
            }
            }
        });
        //首付比例的选择
        radoishoufu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
             // An id matching none of the four buttons leaves suofunum at its previous value
             // before the recalculation.
             if (baifenzhisan.getId() ==checkedId)
                    suofunum = 30.0;
                else if (baifenzhisi.getId() == checkedId)
                    suofunum = 40.0;
                else if (baifenzhiwu.getId() == checkedId)
                    suofunum = 50.0;
                else if (baifenzhiliu.getId() == checkedId)
                    suofunum = 60.0;
                bilijisuan();
            }
        });
        //------------------------年限的选择------------------------------------------------
        radionianxian.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same pattern for the term: the preset buttons give 1 to 4 years, and an
                // unmatched id keeps the old term.
                if (yinian.getId() == checkedId)
                    nianxiannum = 1.0;
                else if (ernian.getId() == checkedId)
                    nianxiannum = 2.0;
                else if (sannian.getId() == checkedId)
                    nianxiannum = 3.0;
                else if (sinian.getId() == checkedId) {
                    nianxiannum = 4.0;
                }
                bilijisuan();
            }
        });
        checkshouhubili.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Loads the custom down payment from its box before the flag is set; the
                    // custom term is reloaded too, but only when its own checkbox is already on.
                    zidingyijisuan();
                    shouhuflage = true;
                    relativeshoufubili.setVisibility(View.VISIBLE);
                    radoishoufu.setVisibility(View.INVISIBLE);
                    checkshouhubili.setBackgroundResource(R.drawable.gouchexuanze_selector);
                } else {
                    shouhuflage = false;
                    relativeshoufubili.setVisibility(View.GONE);
                    radoishoufu.setVisibility(View.VISIBLE);
                    checkshouhubili.setBackgroundResource(R.drawable.gouchezidingyiraoid_selector);
                    // On untick, the percentage falls back to whichever preset radio button is
                    // still checked, so the custom value stops affecting the result.
                    if (baifenzhisan.isChecked())
                        suofunum = 30.0;
                    else if (baifenzhisi.isChecked())
                        suofunum = 40.0;
                    else if (baifenzhiwu.isChecked())
                        suofunum = 50.0;
                    else if (baifenzhiliu.isChecked())
                        suofunum = 60.0;
                }
                // Recomputes in both branches, but bilijisuan does nothing until a nonzero price
                // is entered.
                bilijisuan();
            }
        });
        checknianxian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Mirror of the down-payment checkbox: the custom term is loaded first, and
                    // the custom down payment is reloaded only if its checkbox is on.
                    zidingyijisuannianxian();
                    nianshuflage = true;
                    relativehuankuannianxian.setVisibility(View.VISIBLE);
                    radionianxian.setVisibility(View.INVISIBLE);
                    checknianxian.setBackgroundResource(R.drawable.gouchexuanze_selector);
                } else {
                    nianshuflage = false;
                    relativehuankuannianxian.setVisibility(View.GONE);
                    radionianxian.setVisibility(View.VISIBLE);
                    checknianxian.setBackgroundResource(R.drawable.gouchezidingyiraoid_selector);
                    if (yinian.isChecked())
                        nianxiannum = 1.0;
                    else if (ernian.isChecked())
                        nianxiannum = 2.0;
                    else if (sannian.isChecked())
                        nianxiannum = 3.0;
                    else if (sinian.isChecked())
                        nianxiannum = 4.0;
                }
                bilijisuan();
            }
        });
    }
    //首付自定义
    private void zidingyijisuan() {
        String strshoufulitext = goucheshoufuxidingyiedit.getText().toString();
        String nianxianstr = gouchenianxianzidingyiedit.getText().toString();
        if (strshoufulitext.length() != 0)
            suofunum = Double.parseDouble(strshoufulitext);
        if (nianshuflage == true && nianxianstr.length() != 0)
            nianxiannum = Double.parseDouble(nianxianstr);
    }
    private void zidingyijisuannianxian() {
        String strshoufulitext = goucheshoufuxidingyiedit.getText().toString();
        String nianxianstr = gouchenianxianzidingyiedit.getText().toString();
        if (nianxianstr.length() != 0)
            nianxiannum = Double.parseDouble(nianxianstr);
        if (shouhuflage == true && strshoufulitext.length() != 0)
            suofunum = Double.parseDouble(strshoufulitext);
    }
    /**
     * Shared recalculation entry for the radio and checkbox listeners: it skips an empty price, a
     * lone ".", and a price that parses to zero.
     */
    private void bilijisuan(){
        chejiaganbianjisuan = chendai_danjiaed.getText().toString();
        if (!chejiaganbianjisuan.equals("") && !chejiaganbianjisuan.equals(".")) {
            qichejiagedb = Double.parseDouble(chejiaganbianjisuan);
            if (qichejiagedb != 0)
                gaibianjisuan();
        }
    }
    //首付利息
    private class textchendaishoufulixi implements TextWatcher
    {
        private EditText edt;
        public textchendaishoufulixi(EditText e) {
            edt = e;
        }
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Watchers fire on programmatic setText too; the focus check keeps those changes from
            // recalculating unless this box is being edited.
            if (edt.hasFocus()) {
                // Clearing the box, including the setText("") calls below, re-enters this watcher
                // with empty text and stops here.
                if (s.length() == 0) {
                    return;
                }
                String strshoufulitext = s.toString();
                chejiaganbianjisuan = chendai_danjiaed
                        .getText().toString();
                if (!chejiaganbianjisuan.equals("") && !chejiaganbianjisuan.equals(".")) {
                    qichejiagedb = Double.parseDouble(chejiaganbianjisuan);
                }
                if (strshoufulitext.equals(".")) {
                    goucheshoufuxidingyiedit.setText("");
                    return;
                }
                // The previous percentage is kept so an out-of-range entry can be rolled back.
                double jiushoufu = suofunum;
                try {
                    suofunum = Double.parseDouble(strshoufulitext);
                }
                catch(NumberFormatException e){
                    ToastUtils.show("首付数字有误,请重新输入");
                    goucheshoufuxidingyiedit.setText("");
                }
                // Accepts percentages in (0, 100], fractions included; for example 0 or 120
                // restores the old value and clears the box.
                if ((suofunum <= 0) || (suofunum > 100))
                {
                    suofunum = jiushoufu;
                    goucheshoufuxidingyiedit.setText("");
                    ToastUtils.show("请输入1—100的整数");
                    return;
                }
                // With no positive price yet, the new percentage is only stored and is used when a
                // price arrives.
                if (qichejiagedb > 0) {
                    gaibianjisuan();
                }
            }
        }
    }
    //年限
    private class textchendainianxian implements TextWatcher
    {
        private EditText edt;
        public textchendainianxian(EditText e){
            edt = e;
        }
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (edt.hasFocus()) {
                if (s.length() == 0) {
                    return;
                }
                String strshoufulitext = s.toString();
                chejiaganbianjisuan = chendai_danjiaed
                        .getText().toString();
                if (!chejiaganbianjisuan.equals("") && !chejiaganbianjisuan.equals(".")) {
                    qichejiagedb = Double.parseDouble(chejiaganbianjisuan);
                }
                if (strshoufulitext.equals(".")) {
                    gouchenianxianzidingyiedit.setText("");
                    return;
                }
                // Kept so an out-of-range term can be restored below.
                double jiunianxian = nianxiannum;
                try {
                    nianxiannum = Double.parseDouble(strshoufulitext);
                }
                catch(NumberFormatException e){
                    ToastUtils.show("年限数字有误,请重新输入");
                    gouchenianxianzidingyiedit.setText("");
                }
                // Accepts terms in (0, 30], fractions included. Out-of-range input clears the box,
                // and nianxiannum goes back to the previous value.
                if ((nianxiannum <= 0) || (nianxiannum >30)) {
                    nianxiannum = jiunianxian;
                    gouchenianxianzidingyiedit.setText("");
                    ToastUtils.show("请输入1-30的整数！");
                    return;
                }
                // Requires both a non-empty price box and a positive parsed price before
                // recomputing.
                if ((chendai_danjiaed.getText().toString().length() > 0) && (qichejiagedb > 0)) {
                    gaibianjisuan();
                }
            }
        }
    }
    //车价
    private class textchange implements TextWatcher
    {
        private EditText edt;
        public textchange(EditText e){
            edt = e;
        }
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (edt.hasFocus()) {
                // An empty box returns without touching qichejiagedb, so the last price stays in
                // the fields until the next valid entry.
                if ((s.toString().length() == 0) || (s.toString() == "")) {
                    return;
                }
                try{
                // A second dot cuts the text back to the part before the first dot plus one dot,
                // e.g. "12.3." becomes "12."; the setText re-enters this watcher, and the outer
                // call then stops.
                if ((s.toString().indexOf(".") != s.toString().lastIndexOf(".")))
                {
                    s = s.toString().substring(0, s.toString().indexOf(".")) + ".";
                    chendai_danjiaed.setText(s);
                    chendai_danjiaed.setSelection(s.length());
                    return;
                }
                // Drops a leading zero unless a dot follows it: "05" becomes "5", while "0.5" is
                // kept.
                if ((s.toString().indexOf("0") == 0) && (s.toString().length() >= 2)
                        && (s.toString().indexOf(".") != 1))
                {
                    s = s.toString().substring(1);
                    edt.setText(s);
                    edt.setSelection(s.length());
                }
                // A leading dot gets a zero in front, so ".5" becomes "0.5" before parsing.
                if (s.toString().indexOf(".") == 0) {
                    s = "0" + s;
                    chendai_danjiaed.setText(s);
                    chendai_danjiaed.setSelection(s.length());
                }
                String chejiaganbianjisuan = s.toString();
                if (!chejiaganbianjisuan.equals(".")) {
                    qichejiagedb = Double.parseDouble(chejiaganbianjisuan);
                }
                // A zero price skips the recalculation; otherwise custom down-payment and term
                // text is reloaded first, so the values typed in ticked custom boxes are the ones
                // used.
                if (qichejiagedb != 0) {
                    String strshoufulitext;
                    String nianxianstr;
                    if (shouhuflage) {
                        strshoufulitext = goucheshoufuxidingyiedit
                                .getText().toString();
                        if (strshoufulitext.length() != 0)
                            suofunum = Double.parseDouble(strshoufulitext);
                    }
                    if (nianshuflage) {
                        nianxianstr = gouchenianxianzidingyiedit
                                .getText().toString();
                        if (nianxianstr.length() != 0)
                            nianxiannum = Double.parseDouble(nianxianstr);
                    }
                    gaibianjisuan();
                }
                }catch (NumberFormatException e){
                    ToastUtils.show("购车价格数字有误,请重新输入");
                    chendai_danjiaed.setText("");
                }
            }
        }
    }
    /**
     * Computes every result from qichejiagedb, suofunum, nianxiannum and quankuanboolean, and
     * writes them to the TextViews. Example price 100000 at 30% for 1 year: bixu is about
     * 10297.01, TC is 3880.8, and the down payment is 30000 + 3880.8 + 10297.01 = 44177.81.
     */
    private void gaibianjisuan(){
        System.out.println("><><>shohu " + suofunum + "<年限>" + nianxiannum);
        double subf= 500;
        double mf= 300;
        double ff= 950;
        // bjf is the price divided by 1.17, then multiplied by 0.1; for 100000 that gives about
        // 8547.01.
        double bjf = qichejiagedb/1.17*0.1;//车价/1.17*0.1
        //必须花费
        double bixu = bjf + subf + mf + ff;
        String bixustr = bixu + "";
        String bixuwan = (qichejiagedb + bixu)/10000 + "";
        che_bixuhuanfeitext.setText(cn.MyChangstrtwo(bixustr));
        double shouli = suofunum;
        // TC is built from these terms, and some of them are scaled by the price. For 100000:
        // jqxz_xcz is 1547, A is 2063, B is about 552, C and D are about 150 each, and F is 412.6.
        double jqxz_xcz= qichejiagedb*1.088/100 + 459,
                B= qichejiagedb*0.004500001 + 102,
                C= qichejiagedb*0.0015000001,
                D= qichejiagedb*0.0015000001,
                A= 516 + jqxz_xcz,
                F= A*0.2,
                G= 103.2,
                I= 50,
                J;
        double payprice,TC,Interest;
        // J is 585 only strictly between 300000 and 500000 and 850 only above 500000; both exact
        // boundaries, and every price up to 300000, get 400.
        if (qichejiagedb>300000 && qichejiagedb<500000)
            J=585;
        else if(qichejiagedb>500000)
            J=850;
        else
            J = 400;
        str1 = qichejiagedb + "";//车价
        str2 = jqxz_xcz + "";
        str3 = B + "";
        str4 = C + "";
        str5 = D + "";
        str6 = F + "";
        str7 = G + "";
        TC = A + B + C + D + F + G + I + J;
        //首付
        payprice = qichejiagedb * (shouli/100d) + TC + bixu;
        double rate=6.56d;
        double feiyong,chexian;
        //按年限选择利率
        if (nianxiannum==2||nianxiannum==3){
            rate=6.65;
        }else if(nianxiannum==4 ||nianxiannum>4){
            rate=6.90;
        }else
        {
            rate = 6.56;
        }
        //贷款金额
        chexian=qichejiagedb*(1 - shouli/100d);
        //贷款月供
        Interest=chexian*(rate/1200)*Math.pow((rate/1200+1),nianxiannum*12d)/
                (Math.pow((rate/1200+1),nianxiannum*12d)-1);
        // Interest is the payments over the whole term minus the financed amount; about 2500 in
        // the 70000, 1-year example.
        feiyong=nianxiannum*Interest*12d-qichejiagedb*(1 - shouli/100d);//贷款利息
        double zongji;
        // Only the total depends on the payment mode; the monthly payment and interest are still
        // written in full-payment mode.
        if (quankuanboolean)
        {
            zongji=bixu+TC+qichejiagedb;
        } else {
            zongji=bixu+TC+qichejiagedb+feiyong;
        }
        che_yuefutext.setText(cn.MyChangstrtwo(payprice+""));
        che_zongjitext.setText(cn.MyChangstrtwo(zongji+""));
        che_yuegongtext.setText(cn.MyChangstrtwo(Interest+""));
        che_duofutext.setText(cn.MyChangstrtwo((feiyong)+""));
        // The final figure is the total divided by 10000, so 144177.81 is shown as about 14.42.
        chezuizhongjiege.setText(cn.MyChangstrtwo(zongji/10000+""));
        str10 = TC+"";
        String tcstr = TC+"";
        che_shangyebaoxiantext.setText(cn.MyChangstrtwo(tcstr));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.headback:
            finish();
            break;
        case R.id.relabixuhuanfei1:
            // A displayed 0.00 is taken to mean no price has been computed yet, so the detail
            // screen is not opened.
            if(che_bixuhuanfeitext.getText().toString().trim().equals("0.00")){
                ToastUtils.show("请输入购车价格");
                return;
            }
            // Request code 0 tells onActivityResult to put the returned value into the
            // required-spending field.
            Intent bixuhaunfeiintent = new Intent(getActivity(),BiXuHuaFeiActivity.class);
            bixuhaunfeiintent.putExtra("chejiage", str1);
                startActivityForResult(bixuhaunfeiintent, 0);
            break;
        case R.id.relashangyebaoxian:
            if(che_shangyebaoxiantext.getText().toString().trim().equals("0.00")){
                ToastUtils.show("请输入购车价格");
                return;
            }
            // Request code 1 routes the returned value to che_shangyebaoxiantext; the extras carry
            // the price and the TC components from the last calculation.
            Intent carshangyeintent = new Intent(getActivity(),CheDaiShangYeActivity.class);
            carshangyeintent.putExtra("str1", str1);
            carshangyeintent.putExtra("str2", str2);
            carshangyeintent.putExtra("str3", str3);
            carshangyeintent.putExtra("str4", str4);
            carshangyeintent.putExtra("str5", str5);
            carshangyeintent.putExtra("str6", str6);
            carshangyeintent.putExtra("str7", str7);
            carshangyeintent.putExtra("str10", str10);
            startActivityForResult(carshangyeintent, 1);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes return their value under the key change01.
        String datastr = data.getStringExtra("change01");
        // The price is read back from the box rather than from qichejiagedb, so the box must still
        // hold a parseable number.
        double jiageint = Double.parseDouble(chendai_danjiaed.getText().toString());
        switch (requestCode){
            case 0:
                che_bixuhuanfeitext.setText(datastr);
                double kke = Double.parseDouble(che_bixuhuanfeitext.getText().toString());
                // Recomputes the final figure from the three displayed values: required spending,
                // price and TC field, divided by 10000. Unlike gaibianjisuan, loan interest is not
                // added here.
                double ff = (kke + jiageint + Double.parseDouble(che_shangyebaoxiantext.getText().toString()))/10000;
                chezuizhongjiege.setText(ff+"");
                break;
            case 1:
                che_shangyebaoxiantext.setText(datastr);
                double kke1 = Double.parseDouble(che_bixuhuanfeitext.getText().toString());
                // Same recomputation after the value returned for che_shangyebaoxiantext is shown.
                double ff1 = (kke1 + jiageint + Double.parseDouble(che_shangyebaoxiantext.getText().toString()))/10000;
                chezuizhongjiege.setText(ff1+"");
                break;

        }
    }
}
