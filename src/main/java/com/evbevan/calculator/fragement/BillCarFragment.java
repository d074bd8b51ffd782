/*
 * Shows a car-spending summary for one bill book, whose name arrives as the fragment argument and
 * is passed to every CarDao query and launched activity. On each resume it shows or hides the
 * first-run help overlay, applies the car theme and runs reloadBillListViewTask. That task builds
 * four entries off the main thread: the latest record, then today's, this week's and this month's
 * balance. It then writes them into four rows and the monthly header. Clicks open the add-entry
 * screen, the list screen at levels 0–3, or a camera/album picker whose result, through the shared
 * imagePath field, goes on to AddDescActivity.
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
import com.evbevan.calculator.activity.BillCarListActivity;
import com.evbevan.calculator.activity.JiyibiV2CarActivity;
import com.evbevan.calculator.activity.MainActivity;
import com.evbevan.calculator.adapter.SimpleListAdapter;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.CarDao;
import com.evbevan.calculator.entity.CarEntity;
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

/**
 * 账单界面之消费
 * 
 */
public class BillCarFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "BillBusinessFragment";

    /**
     * Request codes for the camera and album intents; onActivityResult reads the result intent's
     * data only for REQUEST_CODE_PICK_IMAGE, and for any other OK result relies on imagePath
     * already being set.
     */
    public final static int REQUEST_CODE_CAPTURE_CAMEIA = 0x0003;
    public final static int REQUEST_CODE_PICK_IMAGE = 0x0002;

    /**
     * Bundle key for the bill name; mArgument stays null when the fragment was created without
     * arguments.
     */
    public static final String ARGUMENT = "argument";
    private String mArgument;

    private Context mContext;
    private MainActivity mainActivity;

    /**
     * Both are created in onCreateView; the DAO wraps the shared BillDBHelper instance and the
     * host MainActivity.
     */
    private CarDao dao;
    private BillDBHelper db;

    private RelativeLayout rl_img_bg;

    private ImageButton ib_jiyibi; // 记一笔
    private TextView tv_this_month_income; // 本月收入
    private TextView tv_this_month_expenses;// 本月开销
    private TextView tv_this_month_balance;// 本月结余

    private LinearLayout llayout1;// 最新一笔 layout
    private LinearLayout llayout2; // 当日
    private LinearLayout llayout3; // 当周
    private LinearLayout llayout4; // 当月
    private View ll_categoryIcon1_bg;
    private View ll_categoryIcon2_bg;
    private View ll_categoryIcon3_bg;
    private View ll_categoryIcon4_bg;
    /**
     * Volatile because reloadBillListView assigns it on the AsyncTask worker thread and
     * onPostExecute reads it on the main thread; it is swapped for a new list, not changed in
     * place.
     */
    private volatile List<CarEntity> jzhislist;

    // 最新一笔
    private ImageView categoryIcon1;
    private TextView categoryName1;
    private TextView time1;
    private TextView kind1;
    private TextView value1;

    // 当日
    private TextView time2Tmp;
    private ImageView categoryIcon2;
    private TextView categoryName2;
    private TextView time2;
    private TextView kind2;
    private TextView value2;

    // 当周
    private ImageView categoryIcon3;
    private TextView categoryName3;
    private TextView time3;
    private TextView kind3;
    private TextView value3;

    // 当月
    private ImageView categoryIcon4;
    private TextView categoryName4;
    private TextView time4;
    private TextView kind4;
    private TextView value4;
    /**
     * Set after an OK image result and cleared in the next onResume, which also clears
     * App.needCheckLock again.
     */
    private boolean isFromCamera = false;
    /**
     * Set by getImageFromCamera before the camera starts, or from the picked album URI in
     * onActivityResult; saved in onSaveInstanceState so a recreated fragment still knows the
     * target file.
     */
    private String imagePath;
    /**
     * The three month totals are written by reloadBillListView on the worker thread and formatted
     * into the header by onPostExecute.
     */
    private double thisMonthShouru;
    private double thisMonthZhichu;
    private double thisMonthJieyu;
    private ImageView iv_add_camera;
    // 显示关联的图片时显示 的标记
    private ImageView show_image_mark;

	// 创建fragement时设置参数
	public static BillCarFragment newInstance(String argument) {
		// Storing the name in the arguments Bundle lets it survive recreation; onCreate reads it
		// back into mArgument.
		BillCarFragment fragment = new BillCarFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARGUMENT, argument);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (data != null) {
			mArgument = data.getString(ARGUMENT);
		}
	}

    private View view = null;
    private View rl_help_enter_jizhang;
    private ImageView iv_help_enter_jizhang;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 获取Context
        mContext = this.getActivity().getApplicationContext();
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity)getActivity();

        // Restores the camera target path saved in onSaveInstanceState, so a camera result after
        // recreation can still be forwarded.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
        db = BillDBHelper.getInstance(mContext);
        dao = new CarDao(mainActivity, db);
        // 初始化屏幕显示
        // 初始化页面布局
        view =
            inflater.inflate(R.layout.fragment_bill, (ViewGroup)getActivity().findViewById(R.id.view_pager), false);

        ViewGroup parent = (ViewGroup)view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        PxdpExchange.getWindowWidth(mContext);
        PxdpExchange.getWindowHeight(mContext);

        // 图片背景布局
        rl_img_bg = (RelativeLayout)view.findViewById(R.id.rl_img_bg);

        ib_jiyibi = (ImageButton)view.findViewById(R.id.ib_jiyibi);

        ib_jiyibi.setOnClickListener(this);

        iv_add_camera = (ImageView)view.findViewById(R.id.iv_add_camera);
        iv_add_camera.setOnClickListener(this);
        show_image_mark = (ImageView)view.findViewById(R.id.show_image_mark);

        tv_this_month_income = (TextView)view.findViewById(R.id.tv_this_month_income);
        tv_this_month_expenses = (TextView)view.findViewById(R.id.tv_this_month_expenses);
        tv_this_month_balance = (TextView)view.findViewById(R.id.tv_this_month_balance);

        llayout1 = (LinearLayout)view.findViewById(R.id.JZH_1);
        llayout2 = (LinearLayout)view.findViewById(R.id.JZH_2);
        llayout3 = (LinearLayout)view.findViewById(R.id.JZH_3);
        llayout4 = (LinearLayout)view.findViewById(R.id.JZH_4);

        llayout1.setOnClickListener(this);
        llayout2.setOnClickListener(this);
        llayout3.setOnClickListener(this);
        llayout4.setOnClickListener(this);

        ll_categoryIcon1_bg = view.findViewById(R.id.ll_categoryIcon1_bg);
        ll_categoryIcon2_bg = view.findViewById(R.id.ll_categoryIcon2_bg);
        ll_categoryIcon3_bg = view.findViewById(R.id.ll_categoryIcon3_bg);
        ll_categoryIcon4_bg = view.findViewById(R.id.ll_categoryIcon4_bg);

        categoryIcon1 = (ImageView)view.findViewById(R.id.itemImage_1);
        categoryIcon2 = (ImageView)view.findViewById(R.id.itemImage_2);
        time2Tmp = (TextView)view.findViewById(R.id.itemText_time_hint);
        categoryIcon3 = (ImageView)view.findViewById(R.id.itemImage_3);
        categoryIcon4 = (ImageView)view.findViewById(R.id.itemImage_4);

        categoryName1 = (TextView)view.findViewById(R.id.itemText_1);
        categoryName2 = (TextView)view.findViewById(R.id.itemText_2);
        categoryName3 = (TextView)view.findViewById(R.id.itemText_3);
        categoryName4 = (TextView)view.findViewById(R.id.itemText_4);

        time1 = (TextView)view.findViewById(R.id.itemTime_1);
        time2 = (TextView)view.findViewById(R.id.itemTime_2);
        time3 = (TextView)view.findViewById(R.id.itemTime_3);
        time4 = (TextView)view.findViewById(R.id.itemTime_4);

        kind1 = ((TextView)view.findViewById(R.id.itemKind_1));
        kind2 = ((TextView)view.findViewById(R.id.itemKind_2));
        kind3 = ((TextView)view.findViewById(R.id.itemKind_3));
        kind4 = ((TextView)view.findViewById(R.id.itemKind_4));

        value1 = ((TextView)view.findViewById(R.id.itemValue_1));
        value2 = ((TextView)view.findViewById(R.id.itemValue_2));
        value3 = ((TextView)view.findViewById(R.id.itemValue_3));
        value4 = ((TextView)view.findViewById(R.id.itemValue_4));

        value1.setTypeface(App.getInstance().jz_value_keyboard);
        value2.setTypeface(App.getInstance().jz_value_keyboard);
        value3.setTypeface(App.getInstance().jz_value_keyboard);
        value4.setTypeface(App.getInstance().jz_value_keyboard);

        // Empty until the first reload replaces it with a four-entry list.
        jzhislist = new ArrayList<CarEntity>();

        rl_help_enter_jizhang = view.findViewById(R.id.rl_help_enter_jizhang);

        iv_help_enter_jizhang = (ImageView)view.findViewById(R.id.iv_help_enter_jizhang);
        // The help image is decoded through Fops.readBitMap rather than set as a resource in the
        // layout.
        iv_help_enter_jizhang.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_enter_jizhang));

        ((ImageView)view.findViewById(R.id.iv_bill_i_know)).setOnClickListener(this);

        // 配置本账单的特色提示
        TextView tv_kindly_reminder = (TextView)view.findViewById(R.id.tv_kindly_reminder);
        tv_kindly_reminder.setText("轻松了解爱车消费情况！");
        return view;

    }

    /**
     * Maps the app's car theme number to a button selector and header background. Numbers 7, 8 and
     * 9 share one selector, and any unlisted number keeps the current backgrounds.
     */
    private void switchTheme(int theme) {
        switch (theme) {
            case 2:
                ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_green);
                rl_img_bg.setBackgroundResource(R.drawable.theme_green_jz_img_bg);
                break;
            case 1:
                ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_blue);
                rl_img_bg.setBackgroundResource(R.drawable.theme_blue_jz_img_bg);
                break;
            case 5:
                ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_brownness);
                rl_img_bg.setBackgroundResource(R.drawable.theme_brownness_jz_img_bg);
                break;
            case 10:
                ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_red_fen);
                rl_img_bg.setBackgroundResource(R.drawable.theme_baby_bg);
                break;
            case 7:
                ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_favour);
                rl_img_bg.setBackgroundResource(R.drawable.theme_favour_bg);
                break;
            case 8:
                ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_favour);
                rl_img_bg.setBackgroundResource(R.drawable.theme_business_bg);
                break;
            case 9:
                ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_favour);
                rl_img_bg.setBackgroundResource(R.drawable.theme_car_bg);
                break;
            case 6:
                ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_decoration);
                rl_img_bg.setBackgroundResource(R.drawable.theme_decoration_bg);
                break;
            default:
                break;
        }

    }

    /**
     * Hides the help overlay the same way the iv_bill_i_know click does, but checks the overlay
     * view for null first.
     */
    public void onClickCancelHelpCalculator(View v) {
        // Storing false makes onResume keep the overlay hidden on all later visits.
        PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);
        if (rl_help_enter_jizhang != null) {
            rl_help_enter_jizhang.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_jiyibi:

                // Opens the entry editor for this bill with request code 1; RQC 1 is passed as an
                // extra.
                Intent i = new Intent(mContext, JiyibiV2CarActivity.class);
                i.putExtra("billName", mArgument);
                i.putExtra("RQC", 1);
                BillCarFragment.this.startActivityForResult(i, 1);
                break;

            // 跳转到流水界面
            case R.id.JZH_1:
                // Each summary row opens the list screen for this bill. Level 0 goes with row 1
                // (latest), 1 with today, 2 with this week and 3 with this month.
                startActivity(new Intent(mContext, BillCarListActivity.class).putExtra("level", 0).putExtra("billname",
                    mArgument));
                break;
            // 跳转到流水界面
            case R.id.JZH_2:
                startActivity(new Intent(mContext, BillCarListActivity.class).putExtra("level", 1).putExtra("billname",
                    mArgument));
                break;
            // 跳转到流水界面
            case R.id.JZH_3:
                startActivity(new Intent(mContext, BillCarListActivity.class).putExtra("level", 2).putExtra("billname",
                    mArgument));
                break;
            // 跳转到流水界面
            case R.id.JZH_4:
                startActivity(new Intent(mContext, BillCarListActivity.class).putExtra("level", 3).putExtra("billname",
                    mArgument));
                break;
            case R.id.iv_bill_i_know:
                // Hides the help overlay for good, as in onClickCancelHelpCalculator.
                PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);
                rl_help_enter_jizhang.setVisibility(View.GONE);
                break;
            case R.id.iv_add_camera:
                // 首先显示拍照和打开相册
                View dialog_select_view = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_select_image, null);

                ListView mListView = (ListView)dialog_select_view.findViewById(R.id.list);

                SimpleListAdapter adapter = new SimpleListAdapter(mainActivity);
                adapter.setList(Arrays.asList(getResources().getStringArray(R.array.select_image)));
                mListView.setAdapter(adapter);

                final Dialog dialog_list = DialogFactory.createDialog(mainActivity);
                dialog_list.setContentView(dialog_select_view);
                dialog_list.setCancelable(true);
                dialog_list.show();

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 starts the camera and any other position opens the album, so
                        // the array's first entry must be the camera choice.
                        if (position == 0) {
                            ToastUtils.show("拍照");
                            // getImageFromCamera assigns imagePath itself; the return value is
                            // that same path.
                            imagePath = getImageFromCamera();
                        } else {
                            ToastUtils.show("选图");
                            getImageFromAlbum();
                        }
                        dialog_list.dismiss();
                    }

                });

                // The cancel icon closes the dialog without starting anything.
                ImageView iv_dialog_select_image_cancel =
                    (ImageView)dialog_select_view.findViewById(R.id.iv_dialog_select_image_cancel);
                iv_dialog_select_image_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog_list.dismiss();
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
        // Keeps the pending camera path across recreation while the camera app is in the
        // foreground.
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
        // Cancelled or failed results skip forwarding entirely, but super is still called below.
        if (resultCode == Activity.RESULT_OK) {
            // Album results carry a content URI that FileOp turns into a file path. Camera results
            // use the path chosen before launch, because the camera writes to EXTRA_OUTPUT.
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                Uri selectedImage = data.getData();
                imagePath = FileOp.getImageAbsolutePath(getActivity(), selectedImage);
            }
            // Null when the album URI could not be resolved or no path was ever set; nothing is
            // forwarded then.
            if (imagePath == null) {
                return;
            }
            // 跳过应用锁检查
            App.getInstance().needCheckLock = false;
            // Makes the next onResume clear needCheckLock once more when the user returns from
            // AddDescActivity.
            isFromCamera = true;

            // The description screen gets the image path, the bill name and billType 5.
            Intent intent = new Intent(getActivity(), AddDescActivity.class);
            intent.putExtra("imagePath", imagePath);
            intent.putExtra("isFrom", true);
            intent.putExtra("billName", mArgument);
            intent.putExtra("billType", 5);
            startActivity(intent);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 首页更新视图显示情况 */
    private int reloadBillListView() {
        // A new list is filled on every reload and then replaces jzhislist.
        List<CarEntity> jzhislist = new ArrayList<CarEntity>();
        // Latest record for this bill, or null when the bill has none yet.
        CarEntity new_jz = dao.get_last_bill(mArgument);
        // With no records, a placeholder with value 0.0 and an empty kind string takes row 1;
        // onPostExecute leaves the amount blank when the kind string is empty.
        if (new_jz == null) {
            long time = System.currentTimeMillis();
            // 先创建一个默认显示项目
            new_jz = new CarEntity(0, time, mArgument, 1, "流水账单", "", "rmb_w", "rmb_w", "", "", "", 0.0, "", "");
            new_jz.setTimeStr(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(time)));
            new_jz.setKindStr("");
            // The prompt goes into both desc and the time string, so row 1 shows the prompt and
            // then its first five characters followed by "...".
            new_jz.setDesc("您还没有任何消费账单，快来记一笔吧！");
            new_jz.setTimeStr("您还没有任何消费账单，快来记一笔吧!");
            jzhislist.add(new_jz);
        } else {
            // A zero or negative timestamp keeps whatever time string the DAO loaded.
            if (new_jz.getTime() > 0) {
                new_jz.setTimeStr(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(new_jz.getTime())));
            }
            // Kind -1 shows "支出" and 1 shows "收入". Kinds 0, -2 and -3 show from->to, while 2 and 3
            // show to->from; for example, kind 2 with from "A" and to "B" shows "B->A". Other
            // kinds keep the loaded kind string.
            if (new_jz.getKind() == -1) {
                new_jz.setKindStr("支出");
            } else if (new_jz.getKind() == 1) {
                new_jz.setKindStr("收入");

            } else if (new_jz.getKind() == 0) {
                new_jz.setKindStr(new_jz.getFrom() + "->" + new_jz.getTo());

            } else if (new_jz.getKind() == 2) {
                new_jz.setKindStr(new_jz.getTo() + "->" + new_jz.getFrom());

            } else if (new_jz.getKind() == -2) {
                new_jz.setKindStr(new_jz.getFrom() + "->" + new_jz.getTo());

            } else if (new_jz.getKind() == 3) {
                new_jz.setKindStr(new_jz.getTo() + "->" + new_jz.getFrom());

            } else if (new_jz.getKind() == -3) {
                new_jz.setKindStr(new_jz.getFrom() + "->" + new_jz.getTo());

            }
            jzhislist.add(new_jz);
        }
        // 计算本日结余
        double dayShouru =
            dao.getPeriodShouru(StringTime.GetLongTime(StringTime.GetTodayBegin()),
                StringTime.GetLongTime(StringTime.GetTodayEnd()), mArgument);
        double dayZhichu =
            dao.getPeriodZhichu(StringTime.GetLongTime(StringTime.GetTodayBegin()),
                StringTime.GetLongTime(StringTime.GetTodayEnd()), mArgument);
        double dayJieyu = dayShouru - dayZhichu;

        // 显示结余
        CarEntity day_jz = new CarEntity();
        day_jz.setCategoryIcon("icon_jt");
        day_jz.setCategoryIIcon("icon_w_jt");
        day_jz.setCategory("今天");
        day_jz.setTimeStr(StringTime.GetTodayWithFmt("yyyy年MM月dd日"));
        day_jz.setKind(0);
        day_jz.setKindStr("结余");
        day_jz.setValue(dayJieyu);
        day_jz.setName(mArgument);
        jzhislist.add(day_jz);

        // 计算本周结余
        double weekShouru =
            dao.getPeriodShouru(StringTime.GetLongTime(StringTime.GetWeekBegin()),
                StringTime.GetLongTime(StringTime.GetWeekEnd()), mArgument);
        double weekZhichu =
            dao.getPeriodZhichu(StringTime.GetLongTime(StringTime.GetWeekBegin()),
                StringTime.GetLongTime(StringTime.GetWeekEnd()), mArgument);
        double weekJieyu = weekShouru - weekZhichu;
        // 显示结余=====================
        CarEntity week_jz = new CarEntity();
        week_jz.setCategoryIcon("icon_bz");
        week_jz.setCategoryIIcon("icon_w_bz");
        week_jz.setCategory("本周");
        week_jz.setTimeStr(StringTime.GetWeekBeginWithFmt("MM月dd日") + " - "
            + StringTime.GetWeekEndWithFmt("MM月dd日"));
        week_jz.setKind(0);
        week_jz.setKindStr("结余");
        week_jz.setValue(weekJieyu);
        week_jz.setName(mArgument);
        jzhislist.add(week_jz);

        // 计算本月结余
        thisMonthZhichu =
            dao.getPeriodZhichu(StringTime.GetLongTime(StringTime.GetMonthBegin()),
                StringTime.GetLongTime(StringTime.GetMonthEnd()), mArgument);
        thisMonthShouru =
            dao.getPeriodShouru(StringTime.GetLongTime(StringTime.GetMonthBegin()),
                StringTime.GetLongTime(StringTime.GetMonthEnd()), mArgument);
        thisMonthJieyu = thisMonthShouru - thisMonthZhichu;
        // Month entry for row 4, built like the day and week entries.
        CarEntity month_jz = new CarEntity();
        month_jz.setCategoryIcon("icon_by");
        month_jz.setCategoryIIcon("icon_w_by");
        month_jz.setCategory("本月");
        month_jz.setTimeStr(StringTime.GetMonthBeginWithFmt("MM月01日") + " - "
            + StringTime.GetMonthBeginWithFmt("MM月dd日"));
        month_jz.setKind(0);
        month_jz.setKindStr("结余");
        month_jz.setValue(thisMonthJieyu);
        month_jz.setName(mArgument);
        jzhislist.add(month_jz);
        // Published only after all four entries are added, so the reader sees either the old list
        // or a complete new one.
        this.jzhislist = jzhislist;

        // Always 0; onPostExecute receives it but does not use it.
        return 0;
    }

    @Override
    public void onResume() {

        // Defaults to true, so the help overlay shows until one of the dismiss paths stores false.
        Boolean b =
            PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Enter_Jizhang", true);
        if (b) {
            // onCreateView must have run, because rl_help_enter_jizhang is used without a null
            // check.
            rl_help_enter_jizhang.setVisibility(View.VISIBLE);
        } else {
            rl_help_enter_jizhang.setVisibility(View.GONE);
        }

        // Returning from the camera/album flow clears the lock check once and resets the flag.
        if (isFromCamera) {
            // 跳过应用锁检查
            App.getInstance().needCheckLock = false;
            isFromCamera = false;
        }

        // Reapplied on every resume, so a theme chosen elsewhere shows when the user comes back.
        switchTheme(App.getInstance().getAppThemeCar());
        // 获取数据内容
        new reloadBillListViewTask().execute();
        super.onResume();
    }

    // "通过相册获取图片"方法
    private void getImageFromAlbum() {
        // Lets any image picker answer; the result comes back under REQUEST_CODE_PICK_IMAGE with
        // the chosen URI.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    // "通过相机获取图片"方法
    private String getImageFromCamera() {
        // A random UUID file name in FileOp's external "camera" directory keeps each capture from
        // overwriting earlier ones.
        String temp = UUID.randomUUID().toString();
        File f = new File(FileOp.getExternal(getActivity().getApplicationContext(), "camera"), temp);
        imagePath = f.getAbsolutePath();
        // 需要指定一个文件路径
        Uri picUri = Uri.fromFile(f);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file, which is why onActivityResult does not
        // read the camera result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        return imagePath;
    }

    /**
     * An inner (non-static) task, so it reaches the fragment's DAO, fields and views through the
     * enclosing instance.
     */
    class reloadBillListViewTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on the worker thread and fills jzhislist and the three month totals.
            return reloadBillListView();
        }

        /**
         * 在onPostExecute方法中更新UI
         */
        @Override
        protected void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            // The fragment may have been detached while the queries ran; with no activity,
            // resources and resource ids can't be resolved, so nothing is updated.
            if (getActivity() == null) {
                return;
            }
            // Reads the volatile field once, so every row below uses the same list.
            final List<CarEntity> jzhislist = BillCarFragment.this.jzhislist;

            // 更新当前账本收入支出情况数据
            categoryIcon1.setImageResource(jzhislist.get(0).getGrayResourceId(getActivity()));
            categoryIcon2.setImageResource(jzhislist.get(1).getGrayResourceId(getActivity()));
            categoryIcon3.setImageResource(jzhislist.get(2).getGrayResourceId(getActivity()));
            categoryIcon4.setImageResource(jzhislist.get(3).getGrayResourceId(getActivity()));
            categoryName1.setText(jzhislist.get(0).getCategory());
            categoryName2.setText(jzhislist.get(1).getCategory());
            categoryName3.setText(jzhislist.get(2).getCategory());
            categoryName4.setText(jzhislist.get(3).getCategory());

            // Long descriptions are cut to five characters; for example, "abcdefg" becomes
            // "abcde...".
            String desc = jzhislist.get(0).getDesc();
            if (desc != null && desc.length() > 5) {
                desc = desc.subSequence(0, 5) + "...";
            }

            // The image marker shows only when the latest record has a non-empty image path.
            if (jzhislist.get(0).getImagePath() != null && !"".equals(jzhislist.get(0).getImagePath()))
                show_image_mark.setVisibility(View.VISIBLE);
            else
                show_image_mark.setVisibility(View.GONE);
            time1.setText(jzhislist.get(0).getTimeStr() + " " + (desc == null ? "" : desc));
            time2.setText(jzhislist.get(1).getTimeStr());

            // The day of the month, for example 7, goes into the hint text over the today row.
            Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DATE);
            time2Tmp.setVisibility(View.VISIBLE);
            time2Tmp.setText("" + day);

            time3.setText(jzhislist.get(2).getTimeStr());
            time4.setText(jzhislist.get(3).getTimeStr());

            kind1.setText(jzhislist.get(0).getKindStr());
            kind2.setText(jzhislist.get(1).getKindStr());
            kind3.setText(jzhislist.get(2).getKindStr());
            kind4.setText(jzhislist.get(3).getKindStr());

            // The row 1 amount is colored by kind sign. A negative kind gets the expense color, a
            // positive kind the income color and kind 0 the transfer color. The placeholder's
            // empty kind string blanks the amount.
            double value1Temp = jzhislist.get(0).getValue();
            if (jzhislist.get(0).getKindStr().equals("")) {
                value1.setText("");
            } else if (jzhislist.get(0).getKind() < 0) {
                value1.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
                value1.setText("￥" + String.format("%.2f", value1Temp));
            } else if (jzhislist.get(0).getKind() > 0) {
                value1.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
                value1.setText("￥" + String.format("%.2f", value1Temp));
            } else {
                value1.setTextColor(getResources().getColor(R.color.bill_list_item_transfer_value_color));
                value1.setText("￥" + String.format("%.2f", value1Temp));
            }

            double value2Temp = jzhislist.get(1).getValue();
            // Balance colors: below zero gets the expense color, 0 up to 0.001 the zero color,
            // anything larger the income color; -70 is expense-colored, 0.0 zero-colored and 12.5
            // income-colored.
            if (value2Temp < 0.000d) {
                value2.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
            } else if (value2Temp < 0.001) {
                value2.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
            } else {
                value2.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
            }
            value2.setText("￥" + String.format("%.2f", value2Temp));

            // Same color rule for the week balance.
            double value3Temp = jzhislist.get(2).getValue();
            if (value3Temp < 0.000d) {
                value3.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
            } else if (value3Temp < 0.001) {
                value3.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
            } else {
                value3.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
            }
            value3.setText("￥" + String.format("%.2f", value3Temp));

            // Same color rule for the month balance.
            double value4Temp = jzhislist.get(3).getValue();
            if (value4Temp < 0.000d) {
                value4.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
            } else if (value4Temp < 0.001) {
                value4.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
            } else {
                value4.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
            }
            value4.setText("￥" + String.format("%.2f", value4Temp));

            // 更新当前账本本月收入和本月支出
            if (thisMonthShouru > 100000000) {
                double tmp = thisMonthShouru / 100000000;
                tv_this_month_income.setText("本月收入\n" + String.format("%.2f", tmp) + "亿");
            } else if (thisMonthShouru > 1000000) {
                double tmp = thisMonthShouru / 10000;
                tv_this_month_income.setText("本月收入\n" + String.format("%.2f", tmp) + "万");
            } else {
                tv_this_month_income.setText("本月收入\n" + String.format("%.2f", thisMonthShouru));
            }

            // Same scaling for monthly spending.
            if (thisMonthZhichu > 100000000) {
                double tmp = thisMonthZhichu / 100000000;
                tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", tmp) + "亿");
            } else if (thisMonthZhichu > 1000000) {
                double tmp = thisMonthZhichu / 10000;
                tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", tmp) + "万");
            } else {
                tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", thisMonthZhichu));
            }

            // The balance is tested by absolute value, so large negatives scale too; -2,000,000
            // shows "-200.00万".
            if (Math.abs(thisMonthJieyu) > 100000000) {
                double tmp = thisMonthJieyu / 100000000;
                tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", tmp) + "亿");
            } else if (Math.abs(thisMonthJieyu) > 1000000) {
                double tmp = thisMonthJieyu / 10000;
                tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", tmp) + "万");
            } else {
                tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", thisMonthJieyu));
            }

        }

    }

}
