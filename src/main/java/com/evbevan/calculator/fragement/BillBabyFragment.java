/*
 * Shows a dashboard for one bill book, whose name arrives as the fragment argument. It has four
 * tappable rows and three month totals. The rows are the latest bill, then today's, this week's
 * and this month's getPeriodShouru minus getPeriodZhichu. On each onResume it applies the theme
 * from App, shows or hides the first-use help panel from a stored preference, and starts
 * reloadBillListViewTask. That task's worker thread builds the four-entry jzhislist and the month
 * fields, and onPostExecute then writes them into the views. Taps open the list screen at levels 0
 * to 3, the entry screen, or a dialog that starts the camera or the image picker; onActivityResult
 * hands the resulting image path to AddDescActivity.
 */
package com.evbevan.calculator.fragement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.activity.AddDescActivity;
import com.evbevan.calculator.activity.BillBabyListActivity;
import com.evbevan.calculator.activity.JiyibiV2BabyActivity;
import com.evbevan.calculator.activity.MainActivity;
import com.evbevan.calculator.adapter.SimpleListAdapter;
import com.evbevan.calculator.db.BabyDao;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.entity.BabyEntity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.FileOp;
import com.evbevan.calculator.utils.Fops;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.DialogFactory;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class BillBabyFragment extends Fragment implements
		View.OnClickListener {

	private static final String TAG = BillBabyFragment.class.getSimpleName();
	/**
	 * Bundle key under which newInstance stores the bill name; onCreate reads it back into
	 * mArgument.
	 */
	public static final String ARGUMENT = "argument";
	private Context mContext;
	
	/**
	 * Written by reloadBillListView on the worker thread and read by onPostExecute on the UI
	 * thread; thisMonthJieyu is set to thisMonthShouru minus thisMonthZhichu.
	 */
	private double thisMonthZhichu, thisMonthShouru, thisMonthJieyu;
	private MainActivity mainActivity;
	private BillDBHelper db;
	private BabyDao dao;
	
	private View rl_help_enter_jizhang;
	private ImageView iv_help_enter_jizhang;
	private View ll_categoryIcon1_bg, ll_categoryIcon2_bg, ll_categoryIcon3_bg, ll_categoryIcon4_bg;
	
	private ImageButton ib_jiyibi;//记一笔按钮
	private ImageView iv_add_camera;//添加图片
	private TextView tv_this_month_income;
	private TextView tv_this_month_expenses;
	private TextView tv_this_month_balance;
	private ImageView categoryIcon1, categoryIcon2, categoryIcon3, categoryIcon4;
	private TextView categoryName1, categoryName2, categoryName3, categoryName4;
	private TextView time1;
	private TextView time2;
	private TextView time2Tmp;
	private TextView time3;
	private TextView time4;
	private TextView kind1;
	private TextView kind2;
	private TextView kind3;
	private TextView kind4;
	private TextView value1;
	private TextView value2;
	private TextView value3;
	private TextView value4;
	private ImageView show_image_mark;//图片标记
	private RelativeLayout rl_img_bg;
	private LinearLayout llayout1;
	private LinearLayout llayout2;
	private LinearLayout llayout3;
	private LinearLayout llayout4;

	/**
	 * Request codes passed to startActivityForResult. onActivityResult compares only against
	 * REQUEST_CODE_PICK_IMAGE; any other OK result, including the entry screen's request code 1,
	 * reuses the imagePath already held.
	 */
	public static final int REQUEST_CODE_PICK_IMAGE = 2;
	public static final int REQUEST_CODE_CAPTURE_CAMEIA = 3;
	
	/**
	 * Set by getImageFromCamera before the camera starts, or from the picker result. It is saved
	 * in onSaveInstanceState and restored in onCreateView, so the camera target path survives the
	 * activity being recreated while the camera is in front.
	 */
	private String imagePath;//图片路径
	/**
	 * Set when onActivityResult starts AddDescActivity; the next onResume clears it.
	 */
	private boolean isFromCamera = false;	
	
	private String mArgument;

	/**
	 * The bill name travels in the arguments bundle rather than a field, so the system restores it
	 * with the fragment after recreation and onCreate can read it again.
	 */
	public static BillBabyFragment newInstance(String argument) {
		BillBabyFragment fragment = new BillBabyFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARGUMENT, argument);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, for example when the fragment is created without newInstance,
		// mArgument stays null and is passed as null to the DAO queries and to every intent.
		if (bundle != null) {
			mArgument = bundle.getString(ARGUMENT);
		}
	}

	/**
	 * Replaced as a whole by reloadBillListView on the worker thread and read by onPostExecute;
	 * volatile makes the new reference visible across the two threads.
	 */
	private volatile List<BabyEntity> jzhislist;
	private View view=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context is used for the database helper, preferences and intents. The
		// cast throws ClassCastException if the hosting activity is not a MainActivity.
		mContext=getActivity().getApplicationContext();
		mainActivity =(MainActivity) getActivity();
		// Restores the camera target path saved by onSaveInstanceState, so a camera result
		// arriving after recreation still finds its file.
		if(savedInstanceState!=null){
			imagePath = savedInstanceState.getString("imagePath");
		}
		db = BillDBHelper.getInstance(mContext);
		dao = new BabyDao(mainActivity, db);
		// The view pager is passed only for layout parameters; attachToRoot is false, so the
		// fragment manager does the attaching.
		view = inflater.inflate(R.layout.fragment_bill, (ViewGroup) getActivity().findViewById(R.id.view_pager), false); 
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}		
		PxdpExchange.getWindowWidth(mContext);
		PxdpExchange.getWindowHeight(mContext);
		rl_img_bg=(RelativeLayout) view.findViewById(R.id.rl_img_bg);
		ib_jiyibi=(ImageButton) view.findViewById(R.id.ib_jiyibi);	
		ib_jiyibi.setOnClickListener(this);
		iv_add_camera=(ImageView) view.findViewById(R.id.iv_add_camera);
		iv_add_camera.setOnClickListener(this);	
		show_image_mark = (ImageView) view.findViewById(R.id.show_image_mark);
		//四个格子
		tv_this_month_income = (TextView) view.findViewById(R.id.tv_this_month_income);
        tv_this_month_expenses = (TextView) view.findViewById(R.id.tv_this_month_expenses);
        tv_this_month_balance = (TextView) view.findViewById(R.id.tv_this_month_balance);
        
		// The rows JZH_1 to JZH_4 match jzhislist indexes 0 to 3 and the level extras 0 to 3 sent
		// in onClick.
		llayout1 = (LinearLayout) view.findViewById(R.id.JZH_1);
		llayout2 = (LinearLayout) view.findViewById(R.id.JZH_2);
		llayout3 = (LinearLayout) view.findViewById(R.id.JZH_3);
		llayout4 = (LinearLayout) view.findViewById(R.id.JZH_4);
		llayout1.setOnClickListener(this);
		llayout2.setOnClickListener(this);
		llayout3.setOnClickListener(this);
		llayout4.setOnClickListener(this);
		
		ll_categoryIcon1_bg=view.findViewById(R.id.ll_categoryIcon1_bg);
		ll_categoryIcon2_bg=view.findViewById(R.id.ll_categoryIcon2_bg);
		ll_categoryIcon3_bg=view.findViewById(R.id.ll_categoryIcon3_bg);
		ll_categoryIcon4_bg=view.findViewById(R.id.ll_categoryIcon4_bg);
		categoryIcon1 = (ImageView) view.findViewById(R.id.itemImage_1);
		categoryIcon2 = (ImageView) view.findViewById(R.id.itemImage_2);
		// Shown by onPostExecute with today's day of the month beside the second row.
		time2Tmp = (TextView) view.findViewById(R.id.itemText_time_hint);
		categoryIcon3 = (ImageView) view.findViewById(R.id.itemImage_3);
		categoryIcon4 = (ImageView) view.findViewById(R.id.itemImage_4);
		categoryName1 = (TextView) view.findViewById(R.id.itemText_1);
		categoryName2 = (TextView) view.findViewById(R.id.itemText_2);
		categoryName3 = (TextView) view.findViewById(R.id.itemText_3);
		categoryName4 = (TextView) view.findViewById(R.id.itemText_4);
		
		time1 = (TextView) view.findViewById(R.id.itemTime_1);
		time2 = (TextView) view.findViewById(R.id.itemTime_2);
		time3 = (TextView) view.findViewById(R.id.itemTime_3);
		time4 = (TextView) view.findViewById(R.id.itemTime_4);
		
		kind1 = (TextView) view.findViewById(R.id.itemKind_1);
		kind2 = (TextView) view.findViewById(R.id.itemKind_2);
		kind3 = (TextView) view.findViewById(R.id.itemKind_3);
		kind4 = (TextView) view.findViewById(R.id.itemKind_4);
		
		value1 = (TextView) view.findViewById(R.id.itemValue_1);
		value2 = (TextView) view.findViewById(R.id.itemValue_2);
		value3 = (TextView) view.findViewById(R.id.itemValue_3);
		value4 = (TextView) view.findViewById(R.id.itemValue_4);
		
        // The four value fields share the typeface held by App.
        value1.setTypeface(App.getInstance().jz_value_keyboard);
        value2.setTypeface(App.getInstance().jz_value_keyboard);
        value3.setTypeface(App.getInstance().jz_value_keyboard);
        value4.setTypeface(App.getInstance().jz_value_keyboard);
        
		// Empty until the first reload publishes its four-entry list.
		jzhislist=new ArrayList<BabyEntity>();
		
		//新用户操作帮助提示
        rl_help_enter_jizhang = (View) view.findViewById(R.id.rl_help_enter_jizhang);
        //小提示弹框
        iv_help_enter_jizhang = (ImageView) view.findViewById(R.id.iv_help_enter_jizhang);
  		// The help image is decoded through Fops.readBitMap rather than set as a resource.
  		iv_help_enter_jizhang.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_enter_jizhang));
  		ImageView iv_bill_i_know = (ImageView) view.findViewById(R.id.iv_bill_i_know);
  		iv_bill_i_know.setOnClickListener(this);
  		
  		TextView tv_kindly_reminder = (TextView) view.findViewById(R.id.tv_kindly_reminder);
  		tv_kindly_reminder.setText("记录宝宝成长每一天");
  		
		return view;
	}
	
	//切换主题，变换背景图片
	private void switchTheme(int appThemeBaby) {
		// Theme numbers not listed here, 3 and 4 among them, fall to default and keep whatever
		// backgrounds the views already have from the layout or an earlier call. Themes 7, 8 and 9
		// share one button selector but use different backgrounds.
		switch(appThemeBaby){
			case 1:
				//记一笔
				ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_blue);
				//背景图片
				rl_img_bg.setBackgroundResource(R.drawable.theme_blue_jz_img_bg);
				break;
			case 2:
				//记一笔
				ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_green);
				//背景图片
				rl_img_bg.setBackgroundResource(R.drawable.theme_green_jz_img_bg);
				break;
			case 5:
				//记一笔
				ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_brownness);
				//背景图片
				rl_img_bg.setBackgroundResource(R.drawable.theme_brownness_jz_img_bg);
				break;
			case 6:
				//记一笔
				ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_decoration);
				//背景图片
				rl_img_bg.setBackgroundResource(R.drawable.theme_decoration_bg);
				break;
			case 7:
				//记一笔
				ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_favour);
				//背景图片
				rl_img_bg.setBackgroundResource(R.drawable.theme_favour_bg);
				break;
			case 8:
				//记一笔
				ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_favour);
				//背景图片
				rl_img_bg.setBackgroundResource(R.drawable.theme_business_bg);
				break;
			case 9:
				//记一笔
				ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_favour);
				//背景图片
				rl_img_bg.setBackgroundResource(R.drawable.theme_car_bg);
				break;
			case 10:
				//记一笔
				ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_red_fen);
				//背景图片
				rl_img_bg.setBackgroundResource(R.drawable.theme_baby_bg);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Does the same as the iv_bill_i_know branch of onClick, but checks the panel for null first.
	 */
	public void onClickCancelHelpCalculator(View v) {// 关闭记账使用帮助
		// Storing false makes onResume hide the help panel on this and every later resume.
		PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);		
		if (rl_help_enter_jizhang != null) {
			rl_help_enter_jizhang.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bill_i_know:
			// Once the flag is stored, the panel stays hidden across restarts, because onResume
			// reads it with a default of true.
			PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);			
			rl_help_enter_jizhang.setVisibility(View.GONE);
			break;
		// The level extra equals the row index, so each row opens the list screen at the matching
		// period.
		case R.id.JZH_1:
			startActivity(new Intent(mContext, BillBabyListActivity.class)
					.putExtra("level", 0).putExtra("billname", mArgument));
			break;
		case R.id.JZH_2:
			startActivity(new Intent(mContext, BillBabyListActivity.class)
					.putExtra("level", 1).putExtra("billname", mArgument));
			break;
		case R.id.JZH_3:
			startActivity(new Intent(mContext, BillBabyListActivity.class)
					.putExtra("level", 2).putExtra("billname", mArgument));

			break;
		case R.id.JZH_4:
			startActivity(new Intent(mContext, BillBabyListActivity.class)
					.putExtra("level", 3).putExtra("billname", mArgument));
			break;
		case R.id.ib_jiyibi://记一笔按钮
	        // Extra keys are case-sensitive: the list screen receives billname and the entry
	        // screen billName.
	        Intent intent3=new Intent(mContext,JiyibiV2BabyActivity.class);
	        intent3.putExtra("billName", mArgument);
	        intent3.putExtra("RQC", 1);
	        // The result of this request also arrives in onActivityResult under request code 1.
	        startActivityForResult(intent3, 1);
			break;
		case R.id.iv_add_camera://拍照
			// Builds a one-off dialog whose list comes from R.array.select_image: position 0
			// starts the camera and any other position opens the album.
			final View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_select_image, null);
			ListView listView=(ListView) dialogView.findViewById(R.id.list);
			SimpleListAdapter adapter = new SimpleListAdapter(mainActivity);
	        List<String> listStrings = Arrays.asList(getResources().getStringArray(R.array.select_image));
	        adapter.setList(listStrings);
	        listView.setAdapter(adapter);
	        final Dialog dialog = DialogFactory.createDialog(mainActivity);
	        dialog.setContentView(dialogView);
	        dialog.setCancelable(true);
	        dialog.show();
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	if(position==0){
	            		ToastUtils.show("拍照");
	             		// getImageFromCamera already stores the path in imagePath before starting
	             		// the camera, so this assignment sets the same value again.
	             		imagePath = getImageFromCamera();
	            	}else{
	            		ToastUtils.show("选图");
	            		getImageFromAlbum();
	            	}
	                dialog.dismiss();
	            }
	        });
			ImageView iv_dialog_select_image_cancel=(ImageView) dialogView.findViewById(R.id.iv_dialog_select_image_cancel);
			iv_dialog_select_image_cancel.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path, since the camera activity may run long enough for this
		// activity to be destroyed.
		outState.putString("imagePath", imagePath);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip everything here and go straight to super.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_PICK_IMAGE) {
				// The picker returns a content URI, which FileOp turns into an absolute path. A
				// null result leads to the return below, so AddDescActivity is not started.
				imagePath = FileOp.getImageAbsolutePath(getActivity(),data.getData());
			}
			if (imagePath == null) {
				return;
			}
			// Clears needCheckLock before leaving for AddDescActivity; isFromCamera makes the next
			// onResume clear it once more.
			App.getInstance().needCheckLock=false;
			isFromCamera=true;
			Intent i = new Intent(getActivity(), AddDescActivity.class);
	        i.putExtra("imagePath", imagePath);
	        i.putExtra("isFrom", true);
	        i.putExtra("billName", mArgument);
	        // AddDescActivity receives the image path, the bill name and a fixed bill type of 6.
	        i.putExtra("billType", 6);
	        startActivity(i);  
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * A non-static inner task, so it keeps a reference to this fragment until onPostExecute
	 * finishes.
	 */
	class reloadBillListViewTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return reloadBillListView();
		}

		@Override
		protected void onPostExecute(Integer ret) {
			super.onPostExecute(ret);
			// The fragment can be detached before the worker finishes; without this check,
			// getResources and getActivity calls below would fail.
			if (getActivity() == null) {
				return;
			}
			// A local copy of the reference, so every read below uses the same list even if a
			// later reload replaces the field meanwhile.
			final List<BabyEntity> jzhislist=BillBabyFragment.this.jzhislist;
			// Runs on the UI thread after reloadBillListView has finished, so the list holds four
			// entries here.
			categoryIcon1.setImageResource(jzhislist.get(0).getGrayResourceId(getActivity()));
			categoryIcon2.setImageResource(jzhislist.get(1).getGrayResourceId(getActivity()));
			categoryIcon3.setImageResource(jzhislist.get(2).getGrayResourceId(getActivity()));
			categoryIcon4.setImageResource(jzhislist.get(3).getGrayResourceId(getActivity()));
			categoryName1.setText(jzhislist.get(0).getCategory());
			categoryName2.setText(jzhislist.get(1).getCategory());
			categoryName3.setText(jzhislist.get(2).getCategory());
			categoryName4.setText(jzhislist.get(3).getCategory());
			// Descriptions longer than five characters are cut: "1234567" becomes "12345...",
			// while a five-character text is shown unchanged.
			String bz0=jzhislist.get(0).getDesc();
			if(bz0!=null&&bz0.length()>5){
				bz0=bz0.subSequence(0,5)+"...";
			}
			// The image mark depends only on the first entry, the latest bill or the placeholder.
			if(jzhislist.get(0).getImagePath()!=null && !"".equals(jzhislist.get(0).getImagePath())){
				show_image_mark.setVisibility(View.VISIBLE);
			}else{
				show_image_mark.setVisibility(View.GONE);
			}
			// A null description adds nothing after the time text except the separating space.
			time1.setText(jzhislist.get(0).getTimeStr()+" "+(bz0==null?"":bz0));
			time2.setText(jzhislist.get(1).getTimeStr());
			// Today's day of the month, for example 7 shows as "7".
			int day = Calendar.getInstance().get(Calendar.DATE);
			time2Tmp.setVisibility(View.VISIBLE);
			time2Tmp.setText(""+day);
			time3.setText(jzhislist.get(2).getTimeStr());
			time4.setText(jzhislist.get(3).getTimeStr());
			
			kind1.setText(jzhislist.get(0).getKindStr());
			kind2.setText(jzhislist.get(1).getKindStr());
			kind3.setText(jzhislist.get(2).getKindStr());
			kind4.setText(jzhislist.get(3).getKindStr());

			double v0=jzhislist.get(0).getValue();
			// An empty kindStr marks the placeholder from reloadBillListView, whose value cell
			// stays blank. Otherwise only the colour depends on the sign of kind; the amount is
			// formatted the same way for all three.
			if(jzhislist.get(0).getKindStr().equals("")){
				value1.setText("");
			}else{
				if(jzhislist.get(0).getKind()<0){
					value1.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
					value1.setText("￥"+String.format("%.2f", v0));
				}else if(jzhislist.get(0).getKind()>0){
					value1.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
					value1.setText("￥"+String.format("%.2f", v0));
				}else{
					value1.setTextColor(getResources().getColor(R.color.bill_list_item_transfer_value_color));
					value1.setText("￥"+String.format("%.2f", v0));
				}
			}
			
			// Rows two to four are coloured by value rather than kind: below 0 uses the expense
			// colour, 0 up to 0.001 the zero colour, and above that the income colour. For
			// example, 0.0005 gets the zero colour and 12.5 shows "￥12.50" in the income colour.
			double v1=jzhislist.get(1).getValue();
			if(v1<0){
				value2.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
			}else if(v1<0.001){
				value2.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
			}else{
				value2.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
			}
			value2.setText("￥"+String.format("%.2f", v1));

			double v2=jzhislist.get(2).getValue();
			if(v2<0){
				value3.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
			}else if(v2<0.001){
				value3.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
			}else{
				value3.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
			}
			value3.setText("￥"+String.format("%.2f", v2));

			double v3=jzhislist.get(3).getValue();
			if(v3<0){
				value4.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
			}else if(v3<0.001){
				value4.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
			}else{
				value4.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
			}
			value4.setText("￥"+String.format("%.2f", v3));
			
			// Large amounts are scaled by the code below: 250000000 shows as "2.50亿", 2500000 as
			// "250.00万", and 800000 as "800000.00".
			if (thisMonthShouru > 100000000) {// 亿
                double thisMonthShouru_yi = thisMonthShouru / 100000000;
                tv_this_month_income.setText("本月收入\n" + String.format("%.2f", thisMonthShouru_yi) + "亿");
            } else if (thisMonthShouru > 1000000) {// 万
                double thisMonthShouru_wan = thisMonthShouru / 10000;
                tv_this_month_income.setText("本月收入\n" + String.format("%.2f", thisMonthShouru_wan) + "万");
            } else {
            	tv_this_month_income.setText("本月收入\n" + String.format("%.2f", thisMonthShouru));
            }
			 
            if (thisMonthZhichu > 100000000) {// 亿
                double thisMonthZhichu_yi = thisMonthZhichu / 100000000;
                tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", thisMonthZhichu_yi) + "亿");
            } else if (thisMonthZhichu > 1000000) {// 万
                double thisMonthZhichu_wan = thisMonthZhichu / 10000;
                tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", thisMonthZhichu_wan) + "万");
            } else {
            	tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", thisMonthZhichu));
            }

            // The balance is compared by absolute value so that negative balances are scaled too,
            // for example -3000000 shows as "-300.00万".
            if (Math.abs(thisMonthJieyu) > 100000000) {// 亿
                double thisMonthJieyu_yi = thisMonthJieyu / 100000000;
                tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", thisMonthJieyu_yi) + "亿");
            } else if (Math.abs(thisMonthJieyu) > 1000000) {// 万
                double thisMonthJieyu_wan = thisMonthJieyu / 10000;
                tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", thisMonthJieyu_wan) + "万");
            } else {
                tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", thisMonthJieyu));
            }
		}

	}
	
	/**
	 * Fills a new list, which then replaces jzhislist, with exactly four entries in a fixed order:
	 * the last bill (or a placeholder), today, this week and this month. onPostExecute reads
	 * indexes 0 to 3 by position, so the count and order must stay as they are. It also sets the
	 * three thisMonth fields. It runs on the AsyncTask worker thread and always returns 0.
	 */
	private int reloadBillListView(){
		// Built locally and published only at the end, so onPostExecute never sees a partly filled
		// list.
		List<BabyEntity> jzhislist=new ArrayList<BabyEntity>();
		
		BabyEntity lastBill = dao.get_last_bill(mArgument);
		// With no bill in the book, a placeholder with value 0.0 and an empty kindStr takes row
		// one. Its time text is set twice, and the second call decides what is shown.
		if(lastBill==null){
			long mtime=System.currentTimeMillis();
			lastBill= new BabyEntity(0, mtime, mArgument, 1, "流水账单", "", "rmb_w", "rmb_w", "", "", "", 0.0, "","");
			lastBill.setTimeStr((new SimpleDateFormat("yyyy年MM月dd日")).format(new Date(mtime)));
			lastBill.setKindStr("");
			lastBill.setDesc("您还没有任何消费账单，快来记一笔吧！");
			lastBill.setTimeStr("您还没有任何消费账单，快来记一笔吧!");
			jzhislist.add(lastBill);
		}else{
			// A time of 0 or less leaves timeStr as the DAO returned it.
			if(lastBill.getTime()>0){
				lastBill.setTimeStr((new SimpleDateFormat("yyyy年MM月dd日")).format(new Date(lastBill.getTime())));
			}
			// Kinds -1 and 1 get fixed labels, kinds 0, -2 and -3 show from->to, and kinds 2 and 3
			// show to->from. Any other kind keeps the kindStr it already had.
			if(lastBill.getKind()==-1){
				lastBill.setKindStr("支出");
			}else if(lastBill.getKind()==1){
				lastBill.setKindStr("收入");
			}else if(lastBill.getKind()==0){
				lastBill.setKindStr(lastBill.getFrom()+"->"+lastBill.getTo());
			}else if(lastBill.getKind()==2){
				lastBill.setKindStr(lastBill.getTo()+"->"+lastBill.getFrom());
			}else if(lastBill.getKind()==-2){
				lastBill.setKindStr(lastBill.getFrom()+"->"+lastBill.getTo());
			}else if(lastBill.getKind()==3){
				lastBill.setKindStr(lastBill.getTo()+"->"+lastBill.getFrom());
			}else if(lastBill.getKind()==-3){
				lastBill.setKindStr(lastBill.getFrom()+"->"+lastBill.getTo());
			}
            jzhislist.add(lastBill);
            
		}		
		
		// Today's net is getPeriodShouru minus getPeriodZhichu over the same begin and end millis;
		// StringTime.GetLongTime converts both bounds.
		double v5 = dao.getPeriodShouru(
				StringTime.GetLongTime(StringTime.GetTodayBegin()),
				StringTime.GetLongTime(StringTime.GetTodayEnd()),
				mArgument)
				- dao.getPeriodZhichu(
						StringTime.GetLongTime(StringTime.GetTodayBegin()),
						StringTime.GetLongTime(StringTime.GetTodayEnd()),
						mArgument);
		// The period entries have kind 0 and no stored bill behind them; onPostExecute colours
		// them by value alone.
		BabyEntity billDay=new BabyEntity();
		billDay.setCategoryIcon("icon_jt");
		billDay.setCategoryIIcon("icon_w_jt");
		billDay.setCategory("今天");
		billDay.setTimeStr(StringTime.GetTodayWithFmt("yyyy年MM月dd日"));
		billDay.setKind(0);
		billDay.setKindStr("结余");
		billDay.setValue(v5);
        billDay.setName(mArgument);
        jzhislist.add(billDay);

		// Same calculation as the daily net, over the week bounds from StringTime.
		double v6 = dao.getPeriodShouru(
				StringTime.GetLongTime(StringTime.GetWeekBegin()),
				StringTime.GetLongTime(StringTime.GetWeekEnd()),
				mArgument)
				- dao.getPeriodZhichu(
						StringTime.GetLongTime(StringTime.GetWeekBegin()),
						StringTime.GetLongTime(StringTime.GetWeekEnd()),
						mArgument);
		BabyEntity billWeek=new BabyEntity();
		billWeek.setCategoryIcon("icon_bz");
		billWeek.setCategoryIIcon("icon_w_bz");
		billWeek.setCategory("本周");
		// The row shows the week as a start and end date range.
		billWeek.setTimeStr(StringTime.GetWeekBeginWithFmt("MM月dd日")+" - "+StringTime.GetWeekEndWithFmt("MM月dd日"));
		billWeek.setKind(0);
		billWeek.setKindStr("结余");
		billWeek.setValue(v6);
        billWeek.setName(mArgument);
        jzhislist.add(billWeek);


		// The month totals are kept in fields as well as in the entry, because onPostExecute shows
		// them in the three summary views.
		thisMonthZhichu = dao
				.getPeriodZhichu(StringTime.GetLongTime(StringTime
						.GetMonthBegin()), StringTime.GetLongTime(StringTime
						.GetMonthEnd()), mArgument);
		thisMonthShouru = dao
				.getPeriodShouru(StringTime.GetLongTime(StringTime
						.GetMonthBegin()), StringTime.GetLongTime(StringTime
						.GetMonthEnd()), mArgument);
		thisMonthJieyu = thisMonthShouru - thisMonthZhichu;
		BabyEntity billMonth=new BabyEntity();
		billMonth.setCategoryIcon("icon_by");
		billMonth.setCategoryIIcon("icon_w_by");		
		billMonth.setCategory("本月");
		billMonth.setTimeStr(StringTime.GetMonthBeginWithFmt("MM月01日")+" - "+StringTime.GetMonthBeginWithFmt("MM月dd日"));
		billMonth.setKind(0);
		billMonth.setKindStr("结余");
		billMonth.setValue(thisMonthJieyu);
        billMonth.setName(mArgument);
        jzhislist.add(billMonth);
		// Publishes the finished list in a single volatile write, just before onPostExecute runs
		// on the UI thread.
		this.jzhislist=jzhislist;
		return 0;
	}

	@Override
	public void onResume() {
		// The default of true shows the help panel until it has been dismissed once.
		if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Enter_Jizhang", true)) {
			rl_help_enter_jizhang.setVisibility(View.VISIBLE);
        } else {
        	rl_help_enter_jizhang.setVisibility(View.GONE);
        }
		// After an image result has been handled, the next resume clears needCheckLock once.
		if(isFromCamera){
			App.getInstance().needCheckLock=false;
			isFromCamera=false;
		}
		// The theme is applied on every resume, so a theme change made on another screen shows up
		// on return.
		switchTheme(App.getInstance().getAppThemeBaby());
    	// An AsyncTask instance can only execute once, so each resume creates a new one. Rereading
    	// here shows bills added on the entry screen as soon as the user comes back.
    	new reloadBillListViewTask().execute();	
		super.onResume();
	}
	
	/**
	 * 从相册选取
	 */
	private void getImageFromAlbum() {
		// The result comes back to onActivityResult under REQUEST_CODE_PICK_IMAGE, where the
		// returned URI is turned into a path.
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);
	}
	
	/**
	 * 拍照
	 */
	private String getImageFromCamera() {
		// A random UUID, without an extension, names the file in the camera folder returned by
		// FileOp.getExternal, so repeated shots never reuse a name.
		File cameraFile = new File(FileOp.getExternal(getActivity().getApplicationContext(),"camera"), UUID.randomUUID().toString());
		imagePath = cameraFile.getAbsolutePath(); //接收拍照后生成的文件路径
		Uri uri = Uri.fromFile(cameraFile);  //生成文件的URL
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//加载系统相机
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//指定相机拍照后存储路径
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
		return imagePath;
	}

	
}
