/*
 * Lists saved calculator history from CalHistoryDBHelper and lets the user reuse or delete one
 * entry, or clear them all. initData reads every entry into mData and shows a placeholder text
 * when there are none; otherwise it builds a new adapter over that list. Tapping a row stores its
 * position in itemClickIndex and opens a small popup whose use and delete buttons come back to
 * onClick. Use returns the entry's process and result with result code 0x0011, while delete and
 * clear change the database and then call initData to redraw.
 */
package com.evbevan.calculator.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.CalHistoryListAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.CalHistoryDBHelper;
import com.evbevan.calculator.entity.CalculatorHistoryModel;
import com.evbevan.calculator.utils.PxdpExchange;

import java.util.List;

public class CalculatorHistoryActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button           img_hisgone, img_clearhis;
    private ListView         hislist;

    private CalHistoryDBHelper db;
    private List<CalculatorHistoryModel> mData;
    private CalHistoryListAdapter aCalHistoryListAdapter;

    private TextView           tv_no_content;
    private PopupWindow popupWindow;
    /**
     * Position of the last tapped row. The popup's buttons use it to pick the entry from mData,
     * the list that initData gave the adapter.
     */
    private int         itemClickIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator_history);
    }

    @Override
    protected void initView() {
        img_hisgone  = (Button) findViewById(R.id.img_hisgone);
        img_clearhis = (Button) findViewById(R.id.img_clearhis);
        hislist      = (ListView) findViewById(R.id.hislist);
        hislist.setOnItemClickListener(this);
        tv_no_content = (TextView) findViewById(R.id.tv_no_content);
    }

    @Override
    protected void initListener() {
        img_hisgone.setOnClickListener(this);
        img_clearhis.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A new helper is created on every call, including the reloads after a delete or clear.
        db=new CalHistoryDBHelper(CalculatorHistoryActivity.this
                .getApplicationContext());
        mData = db.getAllCalHistory();
        // With an empty list, any earlier adapter stays attached but the list is hidden, so only
        // the placeholder shows.
        if(mData.size()==0){
            hislist.setVisibility(View.GONE);
            tv_no_content.setVisibility(View.VISIBLE);
            return;
        }
        tv_no_content.setVisibility(View.GONE);
        hislist.setVisibility(View.VISIBLE);
        aCalHistoryListAdapter=new CalHistoryListAdapter(CalculatorHistoryActivity.this
                .getApplicationContext());
        aCalHistoryListAdapter.setList(mData);
        hislist.setAdapter(aCalHistoryListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.img_hisgone:
                finish();
                // Closing here sets no result, so the calculator screen gets null data and reloads
                // nothing.
                overridePendingTransition(R.anim.tran_none, R.anim.bottom_top);
                break;
            case R.id.img_clearhis:
                db.clearCalHistory();
                initData();
                break;
            case R.id.btn_use:
                // The popup is closed first so it does not stay over the list while the screen
                // finishes or the list is rebuilt.
                dismissPopupWindow();
                CalculatorHistoryModel item = mData.get(itemClickIndex);
                Intent data = new Intent();
                data.putExtra("process", item.get_process());
                data.putExtra("result", item.get_result());
                // 0x0011 matches the request code the calculator screen used, though that screen
                // checks only the request code.
                setResult(0x0011, data);
                finish();
                break;
            case R.id.btn_del:
                dismissPopupWindow();
                db.delACalculator(mData.get(this.itemClickIndex));
                this.initData();
                break;
            default:
                break;
        }
    }

    private void dismissPopupWindow(){
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemClickIndex=position;
        dismissPopupWindow();

        View popupView = View.inflate(CalculatorHistoryActivity.this.getApplicationContext(), R.layout.popup_cal_history, null);
        Button btn_use=(Button) popupView.findViewById(R.id.btn_use);
        btn_use.setOnClickListener(this);
        Button btn_del=(Button) popupView.findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);

        // The popup is 100dp plus one pixel wide and 20dp tall. The height is also used below to
        // place it.
        int width = PxdpExchange.dip2px(CalculatorHistoryActivity.this.getApplicationContext(), 100) + 1;
        int height =PxdpExchange.dip2px(
                CalculatorHistoryActivity.this.getApplicationContext(), 20);


        popupWindow=new PopupWindow(popupView,width,height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        int[] pos2 = new int[2];
        view.getLocationInWindow(pos2);
        int x = pos2[0];
        // Offsetting the row's top by its height minus the popup height lines up the popup's
        // bottom with the row's bottom. For example, a 120 px row and a 40 px popup give the row's
        // top plus 80.
        int y=pos2[1]+(view.getHeight()-height);
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x,
                y);

        ScaleAnimation scaleAnimation = null;
        // Scales X from 0 to 1 and keeps Y at 1 over 300 ms. With the default pivot at the left
        // edge, the buttons grow out from the left.
        scaleAnimation = new ScaleAnimation(0, 1, 1, 1);
        scaleAnimation.setDuration(300);
        View layout = popupView.findViewById(R.id.ll_popup_container);
        layout.startAnimation(scaleAnimation);
    }



    @Override
    protected void clearMemory() {

    }
}
