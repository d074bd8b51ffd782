/*
 * Runs the scientific-function calculator screen. onCreate styles the top bar dark and builds the
 * calculator core: a History from Persist, a Logic tied to the CalculatorDisplay and the
 * hisdisplay field, and a HistoryAdapter observing that history. It routes every key button and
 * the display's key events to one EventListenerHanshu. The zoom and side controls show or hide
 * keypad panels, and tv_zh flips the degree or radian flag stored under "jiaodu". Dragging down on
 * btn_for_dropdown opens CalculatorHistoryActivity with request 17, and the chosen process and
 * result come back through onActivityResult into the listener's reloadData.
 */
package com.evbevan.calculator.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.jsq.CalculatorDisplay;
import com.evbevan.calculator.jsq.EventListenerHanshu;
import com.evbevan.calculator.jsq.History;
import com.evbevan.calculator.jsq.HistoryAdapter;
import com.evbevan.calculator.jsq.Logic;
import com.evbevan.calculator.jsq.Persist;

/**
 * 科学函数
 *
 */
public class FunctionActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{

    /**
     * Drag handle; its touch listener opens the history screen on a long enough downward move.
     */
    private Button btn_for_dropdown = null;
    /**
     * Toggles the expanded keypad: it shows or hides view_top and view_left together and swaps its
     * own icon.
     */
    private ImageView ib_zoom = null;
    /**
     * view_left and view_right are clicked to swap which one is visible; collapsing with the zoom
     * control hides both.
     */
    private ImageView view_left = null;
    private ImageView view_right = null;
    private View view_top = null;
    /**
     * movey is the view-relative y from ACTION_MOVE, and downy is the view-relative y from
     * ACTION_DOWN.
     */
    float movey;
    float downy;
    /**
     * Holds the "jiaodu" flag in the private file PreferenceFile; true, which is also the default
     * when the key is absent, means degree mode.
     */
    private SharedPreferences mySharedPreferences;
    private TextView tv_zh;

    /**
     * One listener receives clicks, long clicks and display key events for the whole keypad.
     */
    private EventListenerHanshu mHanshuListener;

    /**
     * True from the moment the history screen is launched until its result for request 17 arrives,
     * so one drag, which delivers many ACTION_MOVE events, starts only one activity.
     */
    private boolean mBlCalIntentCalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_function);

        mBlCalIntentCalled = false;

        View rlTopBar = findViewById(R.id.rl_top_bar);

        ImageView ibBack = (ImageView) findViewById(R.id.ib_back);


        tv_zh = (TextView)findViewById(R.id.tv_zh);
        tv_zh.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Restyles the shared top bar for the dark keypad: no divider, white title text, a white
        // back icon and a dark background.
        View bar_line = findViewById(R.id.bar_line);
        bar_line.setVisibility(View.GONE);
        tvTitle.setTextColor(Color.parseColor("#ffffff"));
        ibBack.setBackgroundResource(R.drawable.return_back_w);
        rlTopBar.setBackgroundColor(Color.parseColor("#2E3142"));

        //隐藏键盘显示的函数键盘
        ib_zoom = (ImageView)findViewById(R.id.zoom);
        ib_zoom.setOnClickListener(this);
        view_left = (ImageView)findViewById(R.id.view_left);
        view_left.setOnClickListener(this);
        view_right = (ImageView)findViewById(R.id.view_right);
        view_right.setOnClickListener(this);
        view_top = findViewById(R.id.view_top);

        btn_for_dropdown = (Button)findViewById(R.id.btn_for_dropdown);
        btn_for_dropdown.setOnTouchListener(this);
        mHanshuListener = new EventListenerHanshu();//添加侦听

        // The same History instance is given to both Logic and HistoryAdapter, and the adapter is
        // set as its observer.
        Persist persist = new Persist(this);
        History history = persist.history;//实例化历史记录

        EditText hisdisplay = (EditText) findViewById(R.id.hisdisplay);
        hisdisplay.setTypeface(App.getInstance().tf_keyboard);// 设置字体
        // The View
        CalculatorDisplay display = (CalculatorDisplay) findViewById(R.id.display);
        // The Controller/Logic
        Logic logic = new Logic(this, history, display, hisdisplay);//实例一个新的逻辑实现
        // the Adapter
        HistoryAdapter historyAdapter = new HistoryAdapter(this, history, logic);//实例化历史记录的Adapter
        history.setObserver(historyAdapter);//给历史记录set一个Adapter
        display.setOnKeyListener(mHanshuListener);//添加按键侦听
        // Hands the listener the Logic, the hisdisplay field and this activity; being in onCreate,
        // this happens before any key press or returned history result reaches the listener.
        mHanshuListener.setHandler(logic, hisdisplay, this);//将逻辑和显示给侦听器


        // tv_text is reused for both entry fields; only their typeface is set here.
        EditText tv_text = (EditText) findViewById(R.id.distext1);
        tv_text.setTypeface(App.getInstance().tf_keyboard);
        tv_text = (EditText) findViewById(R.id.distext2);
        tv_text.setTypeface(App.getInstance().tf_keyboard);

        // sin, cos, tan and the delete key also get a long-click listener; every other key is
        // registered for clicks only.
        Button b1 = (Button) findViewById(R.id.sin);
        b1.setOnClickListener(mHanshuListener);
        b1.setOnLongClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.cos);
        b1.setOnClickListener(mHanshuListener);
        b1.setOnLongClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.tan);
        b1.setOnClickListener(mHanshuListener);
        b1.setOnLongClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.pi);
        b1.setOnClickListener(mHanshuListener);

        // The delete and decimal point keys are ImageButtons, so they are registered like the
        // others but left out of the typeface pass below, which covers only text buttons.
        ImageButton b2 = (ImageButton) findViewById(R.id.del_func);
        b2.setOnClickListener(mHanshuListener);
        b2.setOnLongClickListener(mHanshuListener);

        b1 = (Button) findViewById(R.id.lg);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.ln);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.e);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.sqrt);// 根号
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.power);// 乘方
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.factorial);// 阶乘
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.pec);// %
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.parent);// (
        b1.setOnClickListener(mHanshuListener);

        b1 = (Button) findViewById(R.id.digit0_func); // 数字按钮0-9
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.digit1_func);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.digit2_func);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.digit3_func);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.digit4_func);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.digit5_func);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.digit6_func);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.digit7_func);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.digit8_func);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.digit9_func);
        b1.setOnClickListener(mHanshuListener);

        b1 = (Button) findViewById(R.id.plus_func);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.minus_func);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.mul_func);
        b1.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.div_func);
        b1.setOnClickListener(mHanshuListener);
        ImageButton b3 = (ImageButton) findViewById(R.id.dot_func);
        b3.setOnClickListener(mHanshuListener);
        b1 = (Button) findViewById(R.id.equal_func);
        b1.setOnClickListener(mHanshuListener);


        //为按钮字体设置字体
        Button tv_b = (Button) findViewById(R.id.sin);
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.cos);
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.tan );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.pi );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.factorial );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.pec );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.parent );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.lg );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.ln );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.e );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.sqrt );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.power );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.digit0_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.digit1_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.digit2_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.digit3_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.digit4_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.digit5_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.digit6_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.digit7_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.digit8_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.digit9_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);

        tv_b = (Button) findViewById(R.id.plus_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.minus_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.mul_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.div_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);
        tv_b = (Button) findViewById(R.id.equal_func );
        tv_b.setTypeface(App.getInstance().tf_keyboard);

        mySharedPreferences = getSharedPreferences("PreferenceFile", MODE_PRIVATE);//读取SharePreference文件
        // With no stored value the flag reads true, so a first launch shows 角度.
        if(mySharedPreferences.getBoolean("jiaodu", true))//判断文档的弧度或者角度，显示不同的文字
        {
            tv_zh.setText("角度");
        }
        else
        {
            tv_zh.setText("弧度");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zoom:
                // view_top's visibility decides the branch. Expanding shows view_top and view_left
                // and sets the zoom_big icon; collapsing hides view_top and both side views and
                // sets zoom_small.
                if(view_top.getVisibility()== View.GONE)
                {
                    ib_zoom.setImageDrawable(getResources().getDrawable(R.drawable.zoom_big));
                    view_left.setVisibility(View.VISIBLE);
                    view_top.setVisibility(View.VISIBLE);
                }else{
                    ib_zoom.setImageDrawable(getResources().getDrawable(R.drawable.zoom_small));
                    view_left.setVisibility(View.GONE);
                    view_top.setVisibility(View.GONE);
                    view_right.setVisibility(View.GONE);
                }
                break;
            case R.id.view_left:
                // Each click on view_left or view_right leaves exactly one of the pair visible;
                // when one was visible, they swap.
                if(view_left.getVisibility()== View.GONE)
                {
                    view_left.setVisibility(View.VISIBLE);
                    view_right.setVisibility(View.GONE);
                }else{
                    view_left.setVisibility(View.GONE);
                    view_right.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.view_right:
                if(view_right.getVisibility()== View.GONE)
                {
                    view_left.setVisibility(View.GONE);
                    view_right.setVisibility(View.VISIBLE);
                }else{
                    view_left.setVisibility(View.VISIBLE);
                    view_right.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_zh://点击弧度和角度时改变文字
                SharedPreferences.Editor sharedata = mySharedPreferences.edit();
                // The shown label is taken as the current mode and the press switches to the
                // other; for example, 角度 stores false and shows 弧度.
                if (tv_zh.getText().toString().trim().equals("角度"))
                {
                    sharedata.putBoolean("jiaodu", false);
                    tv_zh.setText("弧度");
                }
                else
                {
                    sharedata.putBoolean("jiaodu", true);
                    tv_zh.setText("角度");
                }

                // commit writes synchronously; its success result is not checked.
                sharedata.commit();
                break;

            default:
                break;
        }
    }

    /**
     * Returns false so the event is not consumed and the button's normal touch handling still
     * runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downy is recorded on each touch down and compared in ACTION_MOVE; getY is
                // relative to the button, so a press near its top edge needs only a short drag,
                // e.g. downy 10 needs a move past 20.
                downy = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                movey = event.getY();
                event.getRawY();
                System.out.println(">>movey>>"+movey+">>"+downy);
                // Fires when movey exceeds twice downy. For example, a touch down at view y 100
                // needs a move with view y above 200.
                if (movey - downy > downy) {
                    // The id check limits this to the drag handle; the flag is set before the
                    // launch so the later moves of the same gesture are ignored.
                    if(!mBlCalIntentCalled && v.getId() == R.id.btn_for_dropdown){
                        mBlCalIntentCalled = true;
                        Intent mIntent = new Intent(getActivity(),CalculatorHistoryActivity.class);
                        // Request code 17 is the one onActivityResult matches to reload data.
                        startActivityForResult(mIntent,17);
                        getActivity().overridePendingTransition(R.anim.top_buttom, R.anim.top_buttom2);
                    }
                }
                break;
            // ACTION_UP does nothing, so a drag that falls short leaves no state behind; downy is
            // overwritten on the next touch down.
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. For request 17 the flag is reset even when data is null, such
        // as after the back key, so the drag can open the history again.
        switch(requestCode){
            case 17:
                mBlCalIntentCalled = false;
                if(data!=null){
                    String strProcess = data.getStringExtra("process");
                    String strResult = data.getStringExtra("result");
                    // The history screen's "process" and "result" extras are handed to the
                    // listener's reloadData.
                    mHanshuListener.reloadData(strProcess, strResult);
                }
                break;
            default:
                break;
        }
        // super is still called so the inherited handling runs for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void clearMemory() {

    }



    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
