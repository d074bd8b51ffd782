/*
 * Four-way currency converter screen: each of four wheels picks a currency by index, and that same
 * index selects a flag from guoqi, a Chinese name from huobizhongwen, a label from wheelnameone
 * and a rate string from huansuanhuilvone. Typing into one of the four amount fields makes its
 * textchange watcher convert the amount into the other three fields through those rates. Rates
 * come from the LoadExchangeRateHolder singleton: they are read in onResume, and a manual refresh
 * from the headtype button shows a progress dialog and waits for the holder's update or error
 * callback. Wheel positions are saved to preferences in onPause and restored in initView.
 */
package com.evbevan.calculator.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.net.LoadExchangeRateHolder;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.ArrayWheelAdapterDw;
import com.evbevan.calculator.wiget.OnWheelScrollListenerDw;
import com.evbevan.calculator.wiget.WheelViewDw;

import java.text.SimpleDateFormat;
import java.util.Date;

/**功能--汇率界面
 */

public class FunctionExchangeRateActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, LoadExchangeRateHolder.Observer {
    private App calapp = null; //application 对象

    private EditText huilveditone, huilvedittwo,huilveditthree,huilveditfour;
    /**
     * Rate strings indexed by wheel position and parsed with Double.parseDouble on every
     * keystroke; replaced wholesale by update() and by onResume.
     */
    private String[] huansuanhuilvone;
    private TextView tv_title, huilvgengxintext, huilvtextone, huilvtexttwo, huilvtextthree, huilvtextfour;
    private ImageView guoqi1, guoqi2, guoqi3, guoqi4;
    private ImageButton headtype;
    private ProgressDialog dialog;
    private SharedPreferences sharedPreferences;

    private WheelViewDw country, country2, country3, country4;

    //国旗图片
    int[] guoqi = new int[] { R.drawable.cny, R.drawable.hkd, R.drawable.eur, R.drawable.usd, R.drawable.aud, R.drawable.krw,R.drawable.lpy,
            R.drawable.cad,R.drawable.twb,R.drawable.gbp,R.drawable.thb, R.drawable.ars, R.drawable.bgn,R.drawable.bhd,R.drawable.brl, R.drawable.chf,
            R.drawable.clp ,R.drawable.cop, R.drawable.czk, R.drawable.dkk, R.drawable.egp,R.drawable.hnl,R.drawable.hrk, R.drawable.huf, R.drawable.inr,
            R.drawable.isk, R.drawable.jmd,R.drawable.kwd, R.drawable.lkr, R.drawable.ltl, R.drawable.lvl, R.drawable.mad, R.drawable.mxn, R.drawable.myr,
            R.drawable.ngn, R.drawable.nok, R.drawable.nzd, R.drawable.omr, R.drawable.pab, R.drawable.pen, R.drawable.php, R.drawable.pln,R.drawable.pyg,
            R.drawable.qar, R.drawable.ron, R.drawable.rub, R.drawable.sar,R.drawable.sek, R.drawable.sgd, R.drawable.svc,R.drawable.syp,R.drawable.tnd,
            R.drawable.trys, R.drawable.uyu, R.drawable.zar};

    /**
     * Wheel item labels shared from LoadExchangeRateHolder; also the first half of each currency
     * label, so its order must match guoqi, huobizhongwen and the rate array.
     */
    private String[] wheelnameone;

    /**
     * Parallel to guoqi and wheelnameone: entry i must describe the same currency as position i on
     * the wheels, or labels, flags and rates drift apart.
     */
    private String[] huobizhongwen = new String[] { "人民币", "港币", "欧元", "美元", "澳元", "韩元", "日元", "加拿大元", "台币", "英镑", "泰国 铢", "阿根延 比索", "保加利亚 列弗",
            "巴林第 纳尔", "巴西 里亚伊", "瑞士 法郎", "智利 比索", "哥伦比亚 比索", "捷克克朗", "丹麦 克朗", "埃及镑", "洪都拉斯 皮拉", "克罗地亚 库纳", "匈牙利 福林", "印度卢比",
            "冰岛 克朗", "牙买加 元", "科威特 纳尔", "斯里兰卡 卢比", "立陶宛  立特", "拉托维亚 拉图", "摩洛哥 迪拉姆", "墨西哥 比索", "马来西亚林吉特", "尼日利亚 奈拉", "挪威 克朗", "新西兰 纽元",
            "阿曼 里亚尔", "巴拿马  巴波亚", "秘鲁 索尔", "菲律宾 比索", "波兰 兹罗提", "巴拉圭 瓜拉尼", "卡塔尔 里亚尔", "罗马尼亚  罗恩", "俄罗斯 卢比", "沙特阿拉伯 里亚尔", "瑞典 克朗", "新加坡 新元",
            "萨尔瓦多 科朗", "叙利亚  镑", "突尼斯  第纳尔", "土耳其 里拉", "乌拉圭  新比索", "南非 兰特" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_exchange_rate);
        // Paired with removeObserver in onDestroy so the holder stops calling update or error on
        // this activity once it is gone.
        LoadExchangeRateHolder.getInstance().registerObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the latest rates each time the screen resumes; onRatesLoaded also calls onResume
        // to pick up freshly loaded rates this way.
        huansuanhuilvone = LoadExchangeRateHolder.getInstance().getExchangeRate();

        // The number passed in tells each watcher which field is its source, selecting the
        // conversion branch in onTextChanged; the edit fields must already be bound by initView.
        huilveditone.addTextChangedListener(new textchange(huilveditone, 1));
        huilvedittwo.addTextChangedListener(new textchange(huilvedittwo, 2));
        huilveditthree.addTextChangedListener(new textchange(huilveditthree, 3));
        huilveditfour.addTextChangedListener(new textchange(huilveditfour, 4));
    }

    @Override
    protected void onPause() {
        super.onPause();
        //记录当前wheelview的数值
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // These keys must match the ones read back in initView, otherwise the selections are not
        // restored.
        editor.putInt("country", country.getCurrentItem());
        editor.putInt("country2", country2.getCurrentItem());
        editor.putInt("country3", country3.getCurrentItem());
        editor.putInt("country4", country4.getCurrentItem());
        editor.commit();
    }

    @Override
    protected void initView() {
        wheelnameone = LoadExchangeRateHolder.wheelnameone;
        calapp = (App) this.getActivity().getApplicationContext();

        //banner
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("汇率计算");

        headtype = (ImageButton) findViewById(R.id.headtype);
        headtype.setOnClickListener(this);

        //存储当前选择的币种
        sharedPreferences = getActivity().getSharedPreferences("huilv", Context.MODE_PRIVATE);

        //获取汇率控件
        huilvgengxintext = (TextView) findViewById(R.id.huilvgengxinshijian);
        // Needs huilvgengxintext bound on the line above, since it writes straight into that view.
        setNewExchangeRateTime();

        guoqi1 = (ImageView) findViewById(R.id.guoqi1);
        guoqi2 = (ImageView) findViewById(R.id.guoqi2);
        guoqi3 = (ImageView) findViewById(R.id.guoqi3);
        guoqi4 = (ImageView) findViewById(R.id.guoqi4);

        huilvtextone = (TextView) findViewById(R.id.huilvtextone);
        huilvtexttwo = (TextView) findViewById(R.id.huilvtexttwo);
        huilvtextthree = (TextView) findViewById(R.id.huilvtextthree);
        huilvtextfour = (TextView) findViewById(R.id.huilvtextfour);

        huilveditone = (EditText) findViewById(R.id.huilveditone);
        huilvedittwo = (EditText) findViewById(R.id.huilvedittwo);
        huilveditthree = (EditText) findViewById(R.id.huilveditthree);
        huilveditfour = (EditText) findViewById(R.id.huilveditfour);
        huilveditone.setOnFocusChangeListener(this);
        huilvedittwo.setOnFocusChangeListener(this);
        huilveditthree.setOnFocusChangeListener(this);
        huilveditfour.setOnFocusChangeListener(this);


        country = (WheelViewDw) findViewById(R.id.country);
        country2 = (WheelViewDw) findViewById(R.id.country2);
        country3 = (WheelViewDw) findViewById(R.id.country3);
        country4 = (WheelViewDw) findViewById(R.id.country4);

        //wheelview设置监听
        country.addScrollingListener(scrollinglistener);
        country2.addScrollingListener(scrollinglistener);
        country3.addScrollingListener(scrollinglistener);
        country4.addScrollingListener(scrollinglistener);

        //首次打开页面时，从本地加载上次选择的币种
        country.setAdapter(new ArrayWheelAdapterDw<String>(wheelnameone));
        // Restores the index saved under the same key in onPause; the differing defaults make the
        // four wheels start on four different currencies on first launch.
        country.setCurrentItem(sharedPreferences.getInt("country", 0)); //,没有数值的话，默认返回0
        country2.setAdapter(new ArrayWheelAdapterDw<String>(wheelnameone));
        country2.setCurrentItem(sharedPreferences.getInt("country2", 1)); //,没有数值的话，默认返回1
        country3.setAdapter(new ArrayWheelAdapterDw<String>(wheelnameone));
        country3.setCurrentItem(sharedPreferences.getInt("country3",2)); //,没有数值的话，默认返回2
        country4.setAdapter(new ArrayWheelAdapterDw<String>(wheelnameone));
        country4.setCurrentItem(sharedPreferences.getInt("country4",3)); //,没有数值的话，默认返回3

        // One wheel index addresses all parallel arrays, so the label text and flag below always
        // follow the restored selection.
        String loadOneCountry = wheelnameone[country.getCurrentItem()];
        String loadTwoCountry = wheelnameone[country2.getCurrentItem()];
        String loadThreeCountry = wheelnameone[country3.getCurrentItem()];
        String loadFourCountry = wheelnameone[country4.getCurrentItem()];


        String loadhuobioneCountry = huobizhongwen[country.getCurrentItem()];
        String loadhuobitwoCountry = huobizhongwen[country2.getCurrentItem()];
        String loadhuobithreeCountry = huobizhongwen[country3.getCurrentItem()];
        String loadhuobifourCountry = huobizhongwen[country4.getCurrentItem()];

        huilvtextone.setText(loadOneCountry + "  " + loadhuobioneCountry);
        huilvtexttwo.setText(loadTwoCountry + "  " + loadhuobitwoCountry);
        huilvtextthree.setText(loadThreeCountry + "  " + loadhuobithreeCountry);
        huilvtextfour.setText(loadFourCountry + "  " + loadhuobifourCountry);

        guoqi1.setImageDrawable(getResources().getDrawable(guoqi[country.getCurrentItem()]));
        guoqi2.setImageDrawable(getResources().getDrawable(guoqi[country2.getCurrentItem()]));
        guoqi3.setImageDrawable(getResources().getDrawable(guoqi[country3.getCurrentItem()]));
        guoqi4.setImageDrawable(getResources().getDrawable(guoqi[country4.getCurrentItem()]));
    }


    /**
     * 显示汇率更新时间
     */
    private void setNewExchangeRateTime(){
        long time = PreferenceUtils.getInstance(this).getExchangeRateTime();
        // Fallback text shown while no refresh time has been stored, which PreferenceUtils reports
        // as 0.
        String update = "2018.10.8 16:23:00";
        if (time != 0){
            // The stored value is treated as epoch milliseconds and formatted with this pattern
            // into the label.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            update = sdf.format(new Date(time));
        }
        huilvgengxintext.setText("当前汇率获取时间(" + update + ")");
    }

    @Override
    public void update(String[] data) {
        // Observer callback from the holder after a successful load: keep the new rates, then
        // refresh the screen.
        huansuanhuilvone = data;
        onRatesLoaded();
    }

    @Override
    public void error(Exception e) {
        // dialog is only created in onClick for headtype, so these callbacks expect the load to
        // have been started from that button.
        dialog.dismiss();
        ToastUtils.show("更新失败！");
    }

    //当edittext获取或失去焦点
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    //汇率滚动选择，scrollinglistener
    OnWheelScrollListenerDw scrollinglistener = new OnWheelScrollListenerDw() {
        @Override
        public void onScrollingStarted(WheelViewDw wheel) {

        }
        @Override
        public void onScrollingFinished(WheelViewDw wheel) {

            // All four labels and flags are rebuilt whichever wheel stopped, since one shared
            // listener serves all wheels and does not look at the wheel argument.
            String loadOneCountry = wheelnameone[country.getCurrentItem()];
            String loadTwoCountry = wheelnameone[country2.getCurrentItem()];
            String loadThreeCountry = wheelnameone[country3.getCurrentItem()];
            String loadFourCountry = wheelnameone[country4.getCurrentItem()];

            String loadhuobioneCountry = huobizhongwen[country.getCurrentItem()];
            String loadhuobitwoCountry = huobizhongwen[country2.getCurrentItem()];
            String loadhuobithreeCountry = huobizhongwen[country3.getCurrentItem()];
            String loadhuobifourCountry = huobizhongwen[country4.getCurrentItem()];

            huilvtextone.setText(loadOneCountry+ "  " +loadhuobioneCountry );
            huilvtexttwo.setText(loadTwoCountry+"  "+loadhuobitwoCountry );
            huilvtextthree.setText(loadThreeCountry+"  "+loadhuobithreeCountry );
            huilvtextfour.setText(loadFourCountry+"  "+loadhuobifourCountry );

            guoqi1.setImageDrawable(getResources().getDrawable(guoqi[country.getCurrentItem()]));
            guoqi2.setImageDrawable(getResources().getDrawable(guoqi[country2.getCurrentItem()]));
            guoqi3.setImageDrawable(getResources().getDrawable(guoqi[country3.getCurrentItem()]));
            guoqi4.setImageDrawable(getResources().getDrawable(guoqi[country4.getCurrentItem()]));

            // Amounts computed for the old currencies are now stale, so every field is cleared;
            // the watchers of unfocused fields return early, so clearing does not start a
            // conversion.
            huilveditone.setText("");
            huilvedittwo.setText("");
            huilveditthree.setText("");
            huilveditfour.setText("");
            huilveditone.setHint("按此输入数字");
            huilvedittwo.setHint("按此输入数字");
            huilveditthree.setHint("按此输入数字");
            huilveditfour.setHint("按此输入数字");
        }
    };

    //textwatcher监听
    private class textchange implements TextWatcher {

        /**
         * Which of the four fields this watcher belongs to (1 to 4); picks the branch that fills
         * the other three.
         */
        private int numcount = 0;
        private EditText edt;

        public textchange(EditText huilveditone, int number) {
            this.edt = huilveditone;
            this.numcount = number;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {

            // Only the field the user is typing in converts; without this, the setText calls below
            // would fire the other fields' watchers and convert back and forth.
            if (!edt.hasFocus()) return;

            // An empty source field empties the rest; the isEmpty checks skip setText on fields
            // that are already blank.
            if (TextUtils.isEmpty(s)) {
                if (!TextUtils.isEmpty(huilveditone.getText()))
                    huilveditone.setText("");
                if (!TextUtils.isEmpty(huilvedittwo.getText()))
                    huilvedittwo.setText("");
                if (!TextUtils.isEmpty(huilveditthree.getText()))
                    huilveditthree.setText("");
                if (!TextUtils.isEmpty(huilveditfour.getText()))
                    huilveditfour.setText("");
                return;
            }
            try {
                CharSequence source = s;

                //规范输入的小数格式
                if (s.toString().indexOf(".") != s.toString().lastIndexOf(".")) {//含有多个小数点
                    // Keeps everything before the first dot plus one dot, e.g. "1.2.3" becomes
                    // "1."; setText re-enters onTextChanged with the fixed text, which does the
                    // conversion, so this call returns.
                    source = s.toString().substring(0, s.toString().indexOf(".")) + ".";
                    edt.setText(source);
                    edt.setSelection(source.length());
                    return;
                }
                // A leading dot gets a zero in front, e.g. ".5" becomes "0.5"; setText re-enters
                // and converts, then this call carries on with the fixed source.
                if (s.toString().indexOf(".") == 0) {
                    source = "0" + s;
                    edt.setText(source);
                    edt.setSelection(source.length());
                }

                // Drops one leading zero unless it precedes the dot, e.g. "05" becomes "5" while
                // "0.5" and a lone "0" are kept.
                if (source.toString().indexOf("0") == 0 && source.toString().length() >= 2 && source.toString().indexOf(".") != 1) {
                    source = source.toString().substring(1);
                    edt.setText(source);
                    edt.setSelection(source.length());
                }

                //取出四个选中币种的汇率
                double tmphuobioneCountry = Double.parseDouble(huansuanhuilvone[country.getCurrentItem()]);
                double tmphuobitwoCountry = Double.parseDouble(huansuanhuilvone[country2.getCurrentItem()]);
                double tmphuobithreeCountry = Double.parseDouble(huansuanhuilvone[country3.getCurrentItem()]);
                double tmphuobifourCountry = Double.parseDouble(huansuanhuilvone[country4.getCurrentItem()]);

                //根据当前输入框换算其他输入框
                if (numcount == 1) {

                    //(参照物的数量*当前的汇率)/被转换物的汇率！
                    double shuzhiduiying = Double.parseDouble(source.toString()) * tmphuobioneCountry;
                    // Concatenating with "" uses Double.toString, so very large or very small
                    // results appear in scientific notation such as "1.0E7".
                    huilvedittwo.setText(shuzhiduiying / tmphuobitwoCountry + "");
                    huilveditthree.setText(shuzhiduiying / tmphuobithreeCountry + "");
                    huilveditfour.setText(shuzhiduiying / tmphuobifourCountry + "");
                }
                if (numcount == 2) {
                    double shuzhiduiying = Double.parseDouble(source.toString()) * (tmphuobitwoCountry);
                    huilveditone.setText(shuzhiduiying / tmphuobioneCountry + "");
                    huilveditthree.setText(shuzhiduiying / tmphuobithreeCountry + "");
                    huilveditfour.setText(shuzhiduiying / tmphuobifourCountry + "");
                }
                if (numcount == 3) {
                    double shuzhiduiying = Double.parseDouble(source.toString()) * (tmphuobithreeCountry);
                    huilveditone.setText(shuzhiduiying / tmphuobioneCountry + "");
                    huilvedittwo.setText(shuzhiduiying / tmphuobitwoCountry + "");
                    huilveditfour.setText(shuzhiduiying / tmphuobifourCountry + "");
                }
                if (numcount == 4) {
                    double shuzhiduiying = Double.parseDouble(source.toString()) * (tmphuobifourCountry);
                    huilveditone.setText(shuzhiduiying / tmphuobioneCountry + "");
                    huilvedittwo.setText(shuzhiduiying / tmphuobitwoCountry + "");

                    huilveditthree.setText(shuzhiduiying / tmphuobithreeCountry + "");
                }

            } catch (NumberFormatException e) {
                // Reached when the input or a rate string cannot be parsed as a double; the other
                // fields keep whatever they showed before.
                e.printStackTrace();
                ToastUtils.show("当前换算的值已超出我的容量，需要清空数据。请重新输入较小的值，非常抱歉！");
            }

        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headtype:
                //显示进度条
                dialog = new ProgressDialog(getActivity());
                dialog.setTitle(null);
                dialog.setMessage("数据加载中...");
                dialog.setCancelable(false);
                dialog.show();
                //开始同步数据
                syncRate();
                break;
            case R.id.headback:
                finish();
                break;
        }

    }

    /**
     * 同步汇率
     */
    private void syncRate() {
        // Returns at once; the result arrives later through the update or error callback
        // registered in onCreate.
        LoadExchangeRateHolder.getInstance().startLoadData();
    }

    /**
     * 同步结束，刷新界面
     */
    private void onRatesLoaded() {
        // Clears the old amounts after the refresh because they were computed with the previous
        // rates.
        dialog.dismiss();
        ToastUtils.show("更新完成！");
        setNewExchangeRateTime();
        huilveditone.setText("");
        huilvedittwo.setText("");
        huilveditthree.setText("");
        huilveditfour.setText("");
        // Calling onResume directly re-reads the rate array from the holder and attaches watchers
        // to the four fields.
        onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the holder from delivering results to this activity after it is destroyed.
        LoadExchangeRateHolder.getInstance().removeObserver(this);
    }

    @Override
    protected void clearMemory() {

    }
}
