/*
 * Shows a calculator keypad for entering a bill amount and returns the result to the caller. Every
 * key and the display's key events go to one EventListenerJsq, which is handed a Logic built over
 * the display, the history text field and a Persist-backed History. The OK button takes the
 * listener's result, or the text of distext2 when that result is empty, and returns it under
 * "result" with result code 22. Dragging down on btn_for_dropdown opens CalculatorHistoryActivity,
 * and an entry picked there is loaded back into the listener through reloadData.
 */
package com.evbevan.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.jsq.CalculatorDisplay;
import com.evbevan.calculator.jsq.EventListenerJsq;
import com.evbevan.calculator.jsq.History;
import com.evbevan.calculator.jsq.HistoryAdapter;
import com.evbevan.calculator.jsq.Logic;
import com.evbevan.calculator.jsq.Persist;
import com.evbevan.calculator.utils.ToastUtils;

public class CalculatorForJizhangActivity extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "CalculatorForJizhangActivity";

    private View     back_holder;
    private Button   btn_ok;
    private Button   btn_for_dropdown = null;
    private EventListenerJsq mListener;
    private View     panel_top_bar;
    /**
     * Y positions of the last press and the last move on btn_for_dropdown, read only by onTouch.
     */
    float            downy, movey;
    /**
     * Set when the history screen is launched and cleared in onActivityResult, so one drag that
     * reports many moves past the threshold opens the history screen only once.
     */
    private boolean  mBlCalIntentCalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator_for_jizhang);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        panel_top_bar=findViewById(R.id.panel_top_bar);
        back_holder = findViewById(R.id.back_holder);
        back_holder.setOnClickListener(this);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        btn_for_dropdown=(Button) findViewById(R.id.btn_for_dropdown);
        btn_for_dropdown.setOnTouchListener(this);
        mBlCalIntentCalled = false;
        ((EditText) findViewById(R.id.distext1))
                .setTypeface(App.getInstance().tf_keyboard);
        ((EditText) findViewById(R.id.distext2))
                .setTypeface(App.getInstance().tf_keyboard);
        // This one listener serves every key below. setHandler further down passes it the logic,
        // the history field and the context.
        this.mListener = new EventListenerJsq();
        Persist persist = new Persist(mContext);
        History history = persist.history;
        EditText edittext = (EditText) findViewById(R.id.hisdisplay);

        edittext.setTypeface(App.getInstance().tf_keyboard);
        CalculatorDisplay display = (CalculatorDisplay) findViewById(R.id.display);
        // Logic takes the history and the display, so both must exist first. The HistoryAdapter
        // set as history's observer also receives this logic.
        Logic logic = new Logic(mContext, history, display, edittext);
        history.setObserver(new HistoryAdapter(mContext, history, logic));

        // Hardware key events on the display go to the same listener as the on-screen keys.
        display.setOnKeyListener(this.mListener);
        this.mListener.setHandler(logic, edittext, mContext);

        // Every key shares mListener as its click listener. Text keys also get the keypad
        // typeface, while the del and dot ImageButtons have no text to style.
        Button digit0 = (Button) findViewById(R.id.digit0);
        digit0.setOnClickListener(this.mListener);
        digit0.setTypeface(App.getInstance().tf_keyboard);
        Button digit1 = (Button) findViewById(R.id.digit1);
        digit1.setOnClickListener(this.mListener);
        digit1.setTypeface(App.getInstance().tf_keyboard);
        Button digit2 = (Button) findViewById(R.id.digit2);
        digit2.setOnClickListener(this.mListener);
        digit2.setTypeface(App.getInstance().tf_keyboard);
        Button digit3 = (Button) findViewById(R.id.digit3);
        digit3.setOnClickListener(this.mListener);
        digit3.setTypeface(App.getInstance().tf_keyboard);
        Button digit4 = (Button) findViewById(R.id.digit4);
        digit4.setOnClickListener(this.mListener);
        digit4.setTypeface(App.getInstance().tf_keyboard);
        Button digit5 = (Button) findViewById(R.id.digit5);
        digit5.setOnClickListener(this.mListener);
        digit5.setTypeface(App.getInstance().tf_keyboard);
        Button digit6 = (Button) findViewById(R.id.digit6);
        digit6.setOnClickListener(this.mListener);
        digit6.setTypeface(App.getInstance().tf_keyboard);
        Button digit7 = (Button) findViewById(R.id.digit7);
        digit7.setOnClickListener(this.mListener);
        digit7.setTypeface(App.getInstance().tf_keyboard);
        Button digit8 = (Button) findViewById(R.id.digit8);
        digit8.setOnClickListener(this.mListener);
        digit8.setTypeface(App.getInstance().tf_keyboard);
        Button digit9 = (Button) findViewById(R.id.digit9);
        digit9.setOnClickListener(this.mListener);
        digit9.setTypeface(App.getInstance().tf_keyboard);
        Button clear = (Button) findViewById(R.id.clear);
        clear.setOnClickListener(this.mListener);
        clear.setTypeface(App.getInstance().tf_keyboard);
        ImageButton del = (ImageButton) findViewById(R.id.del);
        del.setOnClickListener(this.mListener);
        Button plus = (Button) findViewById(R.id.plus);
        plus.setOnClickListener(this.mListener);
        plus.setTypeface(App.getInstance().tf_keyboard);
        Button minus = (Button) findViewById(R.id.minus);
        minus.setOnClickListener(this.mListener);
        minus.setTypeface(App.getInstance().tf_keyboard);
        Button mul = (Button) findViewById(R.id.mul);
        mul.setOnClickListener(this.mListener);
        mul.setTypeface(App.getInstance().tf_keyboard);
        Button div = (Button) findViewById(R.id.div);
        div.setOnClickListener(this.mListener);
        div.setTypeface(App.getInstance().tf_keyboard);
        ImageButton dot = (ImageButton) findViewById(R.id.dot);
        dot.setOnClickListener(this.mListener);
        Button equal = (Button) findViewById(R.id.equal);
        equal.setOnClickListener(this.mListener);
        equal.setTypeface(App.getInstance().tf_keyboard);
    }

    /**
     * downy and movey are both Y relative to the button. The launch test movey -
     * downy > downy means movey > 2 * downy. For example, a press at Y 30 needs a move
     * reported beyond 60.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        switch(action) {
            case MotionEvent.ACTION_DOWN:
                downy=event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                movey=event.getY();
                event.getRawY();
                System.out.println(">>movey>>"+movey+">>"+downy);
                if(movey-downy>downy){
                    if(!mBlCalIntentCalled)
                    if (v.getId()==R.id.btn_for_dropdown) {
                        mBlCalIntentCalled = true;
                        Intent calIntent = new Intent(getActivity(),
                                CalculatorHistoryActivity.class);
                        // Request code 0x0011 is the value onActivityResult matches to reload a
                        // picked history entry.
                        startActivityForResult(calIntent, 0x0011);
                        getActivity()
                                .overridePendingTransition(R.anim.top_buttom,
                                        R.anim.top_buttom2);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;

        }

        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_holder:
              finish();
              // Leaving through back_holder sets no result, so the caller gets none.
              overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_bottom);
              break;
            case R.id.btn_ok:

            // An empty result from the listener falls back to the text shown in distext2.
            String result = mListener.getResult();
                if (result.length() == 0) {
                    EditText et = (EditText) findViewById(R.id.distext2);
                    result = et.getText().toString();
                }
                // Logic shows a finished result as "=24"; the bill page reads a plain number.
                result = result.replace("=", "");
                // The limit counts characters, including any decimal point or minus sign. For
                // example, "12345.67" (8) passes, while "123456.78" (9) is refused and the screen
                // stays open.
                if (result.length() > 8){
                    ToastUtils.show("已超出最大记账数额");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("result", result);
                // The caller reads the amount under "result" with result code 22, not RESULT_OK.
                setResult(22, data);
                finish();
                overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_bottom);
                break;

            default:
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode is checked, so the flag is cleared however the history screen closed.
        // When that screen closed without a pick, data is null and nothing is reloaded.
        if (requestCode == 0x0011) {
            mBlCalIntentCalled = false;
            if (data != null) {
                String resultStr = data.getStringExtra("process");
                String resultval = data.getStringExtra("result");
                // The two extras are the chosen entry's process and result, as
                // CalculatorHistoryActivity puts them.
                this.mListener.reloadData(resultStr, resultval);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
