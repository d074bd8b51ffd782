/*
 * Runs the screen where travel categories are picked and edited. The left ListView holds main
 * categories and the DragGridView holds the subcategories of the selected one. A bar of six
 * buttons calls switchToMode to pick one of six modes: select, toggle common, reorder by drag,
 * add, delete or modify. Grid taps, main-row callbacks, dialog buttons and drag ends all branch on
 * the current mode. main_category_data and sub_category_data are read in step, with
 * listAdapter.getCur() as the index into both, and each edit is written through TravelDao or
 * BillDBHelper before the adapters are rebound.
 */
package com.evbevan.calculator.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.ListAdapterForSelectCategory;
import com.evbevan.calculator.adapter.ListAdapterForSelectCategoryIcon;
import com.evbevan.calculator.adapter.ListMainCategoryAdapter;
import com.evbevan.calculator.adapter.SubTravelCategoryGridAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.BillMainCategoryEntity;
import com.evbevan.calculator.entity.TravelCategoryEntity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.Fops;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.SoftInputUtil;
import com.evbevan.calculator.wiget.DialogFactory;
import com.evbevan.calculator.wiget.DragGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes on several listener roles so one instance can handle every event source. Popup dismissal
 * re-enables the pull-down buttons. onClick serves the back button and the delete and rename
 * dialogs. onItemClick serves grid taps. onSubCtrlClick serves main-category rows, and
 * dragFinished stores the new order.
 */
public class MoreTravelCategoryActivity extends BaseActivity implements PopupWindow.OnDismissListener, View.OnClickListener,
        AdapterView.OnItemClickListener, ListMainCategoryAdapter
        .OnMainCTGRListener, DragGridView.OnDragFinishedListener {
    // 流水分类编辑
    private static final int MODE_MORE = 0;
    /**
     * The mode values double as control types: onSubCtrlClick compares the ctrlType sent by the
     * main-list adapter against MODE_ADD, MODE_DEL and MODE_MODIFY. Renumbering them changes how
     * main-row clicks are routed.
     */
    private static final int MODE_SELF_DEF = 1;
    private static final int MODE_ORDER = 2;
    private static final int MODE_ADD = 3;
    private static final int MODE_DEL = 4;
    private static final int MODE_MODIFY = 5;

    private static final String TAG = "more";
    /**
     * Read by every handler to decide what a tap means. switchToMode also pushes it into
     * listAdapter and gridAdapter through setMode, so assigning the field alone leaves both
     * adapters drawing the old mode.
     */
    private int mode = MODE_MORE; // 模式 0：选择 1：自定义 2：排序 3：添加 4：删除 5：修改


    private BillDBHelper db;
    private TravelDao travelDao;
    /**
     * Comes from the "kind" intent extra and defaults to -1 when the extra is absent. It is passed
     * to the dao queries and constructors and sent back to the caller on exit. The value 1 makes
     * switchToMode reload the common list on every mode change.
     */
    private int kind;
    private String billName;
    private int billType;
    private View view_dialog_add_subcategory;
    private Button dialog_add_maincategory_btn_sure;
    private Button dialog_add_maincategory_btn_cancel;
    private EditText dialog_add_maincategory_et_content;
    private View view_dialog_del_category;
    private View view_dialog_mdf_main_category;

    /**
     * Main categories shown on the left. initMainCategoryData puts the "常用" entry at index 0, and
     * main-category deletion puts it back after reloading from the database. A trailing "新增"
     * entry, when present, is removed by switchToMode.
     */
    private List<BillMainCategoryEntity> main_category_data;
    /**
     * One sub-list per main category, indexed with listAdapter.getCur(). In add mode the current
     * sub-list ends with a "添加" placeholder tile, which switchToMode strips and adds back as the
     * mode changes.
     */
    private List<List<TravelCategoryEntity>> sub_category_data;
    private ListMainCategoryAdapter listAdapter;
    private SubTravelCategoryGridAdapter gridAdapter;

    private Button btn_del_cancel;
    private Button btn_del_sure;
    private Button btn_cancel_mdf_main_category;
    private Button btn_sure_mdf_main_category;

    /**
     * The three dialogs are built once in onCreate and only shown and dismissed later, so their
     * fields must be reset before each show.
     */
    private Dialog dialog_add_subcategory;
    private Dialog dialog_del_category;
    private Dialog dialog_mdf_main_category;

    /**
     * Its text chooses what the confirm button deletes: it is compared against the
     * title_del_subcategory and title_del_maincategory strings. Its tag holds the position to
     * delete, set just before the dialog is shown.
     */
    private TextView tv_del_title;
    private TextView tv_title_add_subcategory;

    private ListView list_main_category;
    private DragGridView grid_sub_category;
    private Button moreBtn;
    private Button selBtn;
    private Button orderBtn;
    private Button addBtn;
    private Button delBtn;
    private Button modifyBtn;
    /**
     * Besides the typed name, its tag carries the TravelCategoryEntity being edited in modify
     * mode, which the confirm handler reads back as the old category.
     */
    private EditText et_dialog_add_subcategory;
    private ImageButton ib_pull_down_category;
    private ImageButton ib_pull_down_category_icon;
    private TextView tv_selected_category;
    /**
     * This view stays invisible once an icon is chosen and holds the chosen icon as a
     * "white,,gray,,black" string of drawable names. The confirm handler splits it to get the icon
     * names, and an empty text means no icon was chosen.
     */
    private TextView tv_selected_category_icon;
    private ImageView iv_selected_category_icon;
    /**
     * The two popups are rebuilt on every pull-down click; these fields only keep the latest one
     * so its item listener can dismiss it.
     */
    private PopupWindow popupWindowForSelectCategory;
    private PopupWindow popupWindowForSelectCategoryIcon;
    private EditText et_content_mdf_main_category;

    /**
     * Loads both help images through Fops.readBitMap. It shows the first help overlay only while
     * the First_Open_Help_More_Select preference is still true, which is its default on a fresh
     * install.
     */
    @Override
    protected void initView() {
        help_more_category_select = findViewById(R.id.help_more_category_select);
        help_more_category_selfdef = findViewById(R.id.help_more_category_selfdef);
        iv_help_more_category_select = (ImageView) findViewById(R.id.iv_help_more_category_select);
        iv_help_more_category_select.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_more_category_select));
        iv_help_more_category_selfdef = (ImageView) findViewById(R.id.iv_help_more_category_selfdef);
        iv_help_more_category_selfdef.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_more_category_selfdef));

        if (PreferenceUtils.getInstance(getApplicationContext()).getBoolean(First_Open_Help_More_Select, true)) {
            help_more_category_select.setVisibility(View.VISIBLE);
        } else {
            help_more_category_select.setVisibility(View.GONE);
        }
    }

    /**
     * Preference keys that record whether each help overlay has been dismissed once. Both are read
     * with a default of true, so a missing key means the overlay should show.
     */
    private static final String First_Open_Help_More_Select = "First_Open_Help_More_Select";
    private static final String First_Open_Help_More_Selfdef = "First_Open_Help_More_Selfdef";
    private View help_more_category_select;
    private View help_more_category_selfdef;
    private ImageView iv_help_more_category_select;
    private ImageView iv_help_more_category_selfdef;

    /**
     * Chains the two help overlays. Dismissing the first stores false under its key and hides it,
     * then shows the second unless that one was already dismissed before.
     */
    public void onClickHelp1(View view) {
        PreferenceUtils.getInstance(getApplicationContext()).saveBoolean(First_Open_Help_More_Select, false);
        help_more_category_select.setVisibility(View.GONE);

        if (PreferenceUtils.getInstance(mContext).getBoolean(First_Open_Help_More_Selfdef, true)) {
            help_more_category_selfdef.setVisibility(View.VISIBLE);
        } else {
            help_more_category_selfdef.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the help sequence by storing the second flag, so neither overlay shows again.
     */
    public void onClickHelp2(View view) {
        PreferenceUtils.getInstance(getApplicationContext()).saveBoolean(First_Open_Help_More_Selfdef, false);
        help_more_category_selfdef.setVisibility(View.GONE);
    }


    @Override
    protected void clearMemory() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBillActivity = true;
        // 得到主界面传递过来的参数
        kind = getIntent().getIntExtra("kind", -1);
        // billName and billType are read from the launching intent with defaults of null and 0.
        billName = getIntent().getStringExtra("billname");
        billType = getIntent().getIntExtra("billtype", 0);

        // 初始化模式
        mode = MODE_MORE;

        // Both the helper singleton and the dao are used directly. Main-category deletes and
        // renames go through db, while subcategory work goes through travelDao.
        db = BillDBHelper.getInstance(this);
        // 初始化dao
        travelDao = new TravelDao(this, db);

        // 设置内容视图
        setContentView(R.layout.activity_more_category);

        // 为控件添加监听事件
        ((ImageButton) findViewById(R.id.IB_BACK)).setOnClickListener(this);
        // The back arrow and the larger area around it share one handler. It returns the kind with
        // result code 4.
        findViewById(R.id.back_holder).setOnClickListener(this);
        list_main_category = (ListView) findViewById(R.id.list_main_category);
        grid_sub_category = (DragGridView) findViewById(R.id.grid_sub_category);

        // 初始化主分类列表（初始化主分类列表必须在开始化子分类列表之前）
        main_category_data = new ArrayList<>();
        // Both lists must be filled before the adapters are created. The grid adapter below is
        // built from sub_category_data.get(0), which fails if initMainCategoryData added no
        // sub-list.
        sub_category_data = new ArrayList<>();
        initMainCategoryData();
        listAdapter = new ListMainCategoryAdapter(this, main_category_data);
        listAdapter.setOnMainCTGRListener(this);
        // The screen opens on index 0, the "常用" entry, matching the grid adapter built from
        // sub-list 0.
        listAdapter.setCur(0);
        list_main_category.setAdapter(listAdapter);
        list_main_category.setDivider(null);
        list_main_category.setOnItemClickListener(this);

        // 初始化子分类适配器
        grid_sub_category.setOnItemClickListener(this);
        grid_sub_category.setOnDragFinishedListener(this);
        // The grid uses three columns.
        grid_sub_category.setNumColumns(3);

        // The grid starts in the mode set above and is labelled "常用分类" to match the selected main
        // entry.
        gridAdapter = new SubTravelCategoryGridAdapter(this,
                sub_category_data.get(0), mode, "常用分类");
        grid_sub_category.setAdapter(gridAdapter);

        // 初始化添加子分类对话框
        view_dialog_add_subcategory = getLayoutInflater().inflate(
                R.layout.dialog_add_category_input_view, null);
        tv_title_add_subcategory = (TextView) view_dialog_add_subcategory
                .findViewById(R.id.tv_title_add_subcategory);
        tv_selected_category = (TextView) view_dialog_add_subcategory
                .findViewById(R.id.tv_selected_category);
        tv_selected_category_icon = (TextView) view_dialog_add_subcategory
                .findViewById(R.id.tv_selected_category_icon);
        iv_selected_category_icon = (ImageView) view_dialog_add_subcategory
                .findViewById(R.id.iv_selected_category_icon);
        et_dialog_add_subcategory = (EditText) view_dialog_add_subcategory
                .findViewById(R.id.et_adctgr_content);
        Button btn_dialog_add_subcategory_sure = (Button) view_dialog_add_subcategory
                .findViewById(R.id.btn_adctgr_sure);
        // All four controls of the add/modify dialog share onClickListenerAddSubcategory, which
        // dispatches on the view id.
        btn_dialog_add_subcategory_sure.setOnClickListener(onClickListenerAddSubcategory);
        Button btn_dialog_add_subcategory_cancel = (Button) view_dialog_add_subcategory
                .findViewById(R.id.btn_adctgr_cancel);
        btn_dialog_add_subcategory_cancel
                .setOnClickListener(onClickListenerAddSubcategory);
        ib_pull_down_category = (ImageButton) view_dialog_add_subcategory
                .findViewById(R.id.ib_pull_down_category);
        ib_pull_down_category
                .setOnClickListener(onClickListenerAddSubcategory);
        ib_pull_down_category_icon = (ImageButton) view_dialog_add_subcategory
                .findViewById(R.id.ib_pull_down_category_icon);
        ib_pull_down_category_icon
                .setOnClickListener(onClickListenerAddSubcategory);

        // The add/modify dialog fills the whole window using the sizes from PxdpExchange.
        dialog_add_subcategory = DialogFactory.createDialog(this);
        dialog_add_subcategory.setContentView(view_dialog_add_subcategory);
        dialog_add_subcategory.setCancelable(true);
        dialog_add_subcategory.getWindow().setLayout(
                PxdpExchange.getWindowWidth(mContext),
                PxdpExchange.getWindowHeight(mContext));

        // 初始化删除分类对话框 btn_del_sure btn_del_cancel
        view_dialog_del_category = getLayoutInflater().inflate(
                R.layout.dialog_del_category, null);
        tv_del_title = (TextView) view_dialog_del_category
                .findViewById(R.id.tv_del_title);
        // This initial title is overwritten with a resource string before each show, because the
        // confirm handler matches on those strings.
        tv_del_title.setText("是否删除该分类?");
        btn_del_sure = (Button) view_dialog_del_category
                .findViewById(R.id.btn_delctgr_sure);
        btn_del_sure.setOnClickListener(this);
        btn_del_cancel = (Button) view_dialog_del_category
                .findViewById(R.id.btn_delctgr_cancel);
        btn_del_cancel.setOnClickListener(this);
        dialog_del_category = DialogFactory.createDialog(this);
        dialog_del_category.setContentView(view_dialog_del_category);
        dialog_del_category.setCancelable(true);

        // 初始化修改主分类对话框
        view_dialog_mdf_main_category = getLayoutInflater().inflate(
                R.layout.dialog_modify_category, null);
        et_content_mdf_main_category = (EditText) view_dialog_mdf_main_category
                .findViewById(R.id.et_modify_content);
        btn_sure_mdf_main_category = (Button) view_dialog_mdf_main_category
                .findViewById(R.id.btn_modify_sure);
        // The rename dialog's buttons go to the activity's onClick, which tells them apart by view
        // id.
        btn_sure_mdf_main_category.setOnClickListener(this);
        btn_cancel_mdf_main_category = (Button) view_dialog_mdf_main_category
                .findViewById(R.id.btn_modify_cancel);
        btn_cancel_mdf_main_category.setOnClickListener(this);
        dialog_mdf_main_category = DialogFactory.createDialog(this);
        dialog_mdf_main_category.setContentView(view_dialog_mdf_main_category);
        dialog_mdf_main_category.setCancelable(true);

        // 初始化小菜单按钮
        moreBtn = (Button) findViewById(R.id.btn_more);
        // frameBarBtnClick builds a new listener on each call. Every copy dispatches the same way
        // on the button id.
        moreBtn.setOnClickListener(frameBarBtnClick());
        selBtn = (Button) findViewById(R.id.btn_sel);
        selBtn.setOnClickListener(frameBarBtnClick());
        orderBtn = (Button) findViewById(R.id.btn_order);
        orderBtn.setOnClickListener(frameBarBtnClick());
        addBtn = (Button) findViewById(R.id.btn_add);
        addBtn.setOnClickListener(frameBarBtnClick());
        delBtn = (Button) findViewById(R.id.btn_del);
        delBtn.setOnClickListener(frameBarBtnClick());
        modifyBtn = (Button) findViewById(R.id.btn_modify);
        modifyBtn.setOnClickListener(frameBarBtnClick());
        // Must run last: switchToMode touches all six buttons, both adapters and both data lists,
        // so every one of them has to exist first.
        switchToMode(MODE_MORE);// 初始化状态
    }


    @Override
    protected void initListener() {
    }

    /**
     * Each pull-down button is made unclickable while its popup is open, which blocks a second
     * popup from stacking. Both popups use this activity as dismiss listener, so either one
     * closing re-enables both buttons.
     */
    @Override
    public void onDismiss() {
        ib_pull_down_category.setClickable(true);
        ib_pull_down_category_icon.setClickable(true);
    }

    private View.OnClickListener onClickListenerAddSubcategory = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TravelCategoryEntity oldCategory = null;
            // Main-category pull-down. The soft keyboard is closed first so it does not cover the
            // popup anchored under the field.
            if (v.getId() == R.id.ib_pull_down_category) {
                // 关闭软键盘
                SoftInputUtil.closeSoftInput(mActivity);

                View contentView = View.inflate(getApplicationContext(),
                        R.layout.popup_window_for_add_category_select_category,
                        null);
                ListView lv_category = (ListView) contentView.findViewById(R.id.lv_category);
                final ListAdapterForSelectCategory adapterCategory = new
                        ListAdapterForSelectCategory
                        (mContext);
                // The popup offers a single choice, "常用", so the chosen main category for a new
                // subcategory is always that one.
                List<BillMainCategoryEntity> list = new ArrayList<>();
                list.add(new BillMainCategoryEntity("常用", 0, 1));
                adapterCategory.setList(list);
                lv_category.setAdapter(adapterCategory);
                lv_category.setOnItemClickListener(new AdapterView
                        .OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Copies the picked main-category name into the field that the confirm
                        // handler later reads as pCategory.
                        tv_selected_category.setText(adapterCategory.getList
                                ().get(position).getCategory());
                        popupWindowForSelectCategory.dismiss();
                    }
                });
                int[] location = new int[2];
                tv_selected_category.getLocationInWindow(location);
                int popupWidth = tv_selected_category.getWidth();
                // The height is the space left under the anchor: window height minus the anchor's
                // top, minus its height, minus twice the status bar height. For example, 1920 -
                // 800 - 100 - 2*60 gives 900. That is then capped at 200dp, which is 600 px if
                // 200dp converts to 600.
                int popupHeight = PxdpExchange.getWindowHeight
                        (mContext) - location[1] -
                        tv_selected_category.getHeight() - PxdpExchange
                        .getStatusBarHeight(mActivity) * 2;
                int maxHeight = PxdpExchange.dip2px(mContext, 200);
                if (popupHeight > maxHeight) {
                    popupHeight = maxHeight;
                }
                // The popup is as wide as the field it drops down from.
                popupWindowForSelectCategory = new PopupWindow(contentView,
                        popupWidth, popupHeight);
                popupWindowForSelectCategory.setOnDismissListener
                        (MoreTravelCategoryActivity.this);
                // A transparent background drawable, together with outside-touchable and
                // focusable, lets a touch outside the popup or the back key dismiss it. That
                // triggers onDismiss.
                popupWindowForSelectCategory.setBackgroundDrawable(new
                        ColorDrawable(0));
                popupWindowForSelectCategory.setOutsideTouchable(true);
                popupWindowForSelectCategory.setFocusable(true);
                ib_pull_down_category.setClickable(false);
                // Places the popup's top-left corner right under the anchor, using the window
                // coordinates read above.
                popupWindowForSelectCategory.showAtLocation
                        (tv_selected_category, Gravity.LEFT | Gravity.TOP, location[0],
                                location[1] + tv_selected_category.getHeight());
                View flContainer = contentView.findViewById(R.id
                        .fl_popup_container);
                // Scales from 0 to full height on the Y axis only, with the pivot at the top-left.
                // The list appears to drop down over 300 ms.
                ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0f, 1f);
                anim.setDuration(300);
                flContainer.startAnimation(anim); // 开启popupWindow的动画效果
            } else if (v.getId() == R.id.ib_pull_down_category_icon) {
                // 关闭软键盘
                SoftInputUtil.closeSoftInput(mActivity);

                // Icon pull-down. It mirrors the category popup but shows a three-column grid of
                // icon triples from getOldCategoryIcon.
                View contentView = View.inflate(getApplicationContext(),
                        R.layout
                                .popup_window_for_add_category_select_category_icon,
                        null);
                GridView gv_category_icon = (GridView) contentView
                        .findViewById(R.id.gv_category_icon);
                gv_category_icon.setNumColumns(3);
                final ListAdapterForSelectCategoryIcon adapter = new
                        ListAdapterForSelectCategoryIcon(mContext);
                adapter.setList(getOldCategoryIcon());
                gv_category_icon.setAdapter(adapter);
                gv_category_icon.setOnItemClickListener(new AdapterView
                        .OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Stores the whole triple in the hidden text for the confirm handler. The
                        // image is resolved from the middle, gray name: for
                        // "out_food_1_w,,out_food_1,,out_food_1_d", split(",,")[1] gives
                        // "out_food_1", which is looked up as a drawable.
                        tv_selected_category_icon.setText(adapter.getList()
                                .get(position));
                        tv_selected_category_icon.setVisibility(View.INVISIBLE);
                        iv_selected_category_icon.setImageResource(
                                getResources().getIdentifier(adapter.getList()
                                        .get(position).split(",,")[1],
                                        "drawable", getPackageName()));
                        iv_selected_category_icon.setVisibility(View.VISIBLE);
                        popupWindowForSelectCategoryIcon.dismiss();
                    }
                });
                int[] location = new int[2];
                tv_selected_category_icon.getLocationInWindow(location);
                int popupWidth = tv_selected_category_icon.getWidth();
                int popupHeight = PxdpExchange.getWindowHeight
                        (mContext) - location[1] -
                        tv_selected_category_icon.getHeight() - PxdpExchange
                        .getStatusBarHeight(mActivity) * 2;
                int maxHeight = PxdpExchange.dip2px(mContext, 200);
                if (popupHeight > maxHeight) {
                    popupHeight = maxHeight;
                }
                popupWindowForSelectCategoryIcon = new PopupWindow(contentView,
                        popupWidth, popupHeight);
                popupWindowForSelectCategoryIcon
                        .setOnDismissListener(MoreTravelCategoryActivity.this);
                popupWindowForSelectCategoryIcon.setBackgroundDrawable(new
                        ColorDrawable(0));
                popupWindowForSelectCategoryIcon.setOutsideTouchable(true);
                popupWindowForSelectCategoryIcon.setFocusable(true);
                ib_pull_down_category_icon.setClickable(false);
                popupWindowForSelectCategoryIcon.showAtLocation
                        (tv_selected_category_icon, Gravity.LEFT | Gravity.TOP,
                                location[0], location[1] +
                                tv_selected_category_icon.getHeight());
                View flContainer = contentView.findViewById(R.id
                        .fl_popup_container);
                ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0f, 1f);
                anim.setDuration(300);
                flContainer.startAnimation(anim); // 开启popupWindow的动画效果
            } else if (v.getId() == R.id.btn_adctgr_sure) { // 对话框确定按钮
                // In modify mode the entity being edited was stored in the edit text's tag by
                // onItemClick. For add, oldCategory stays null and is never read.
                if (mode == MODE_MODIFY) {
                    oldCategory = (TravelCategoryEntity)
                            et_dialog_add_subcategory.getTag();
                }
                // Checks run in a fixed order: empty name, length, duplicate name, main category
                // chosen, icon chosen. The first failure shows a centred toast and returns with
                // the dialog still open.
                String newName = et_dialog_add_subcategory.getText().toString();
                if (newName.length() == 0) {
                    Toast toast = Toast.makeText(mContext, "分类名不能为空",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // length() counts UTF-16 units, so six Chinese characters pass and a seventh
                // character is rejected.
                if (newName.length() > 6) {
                    Toast toast = Toast.makeText(mContext, "分类名长度不能超过6个",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // In modify mode the duplicate check is skipped when the name is unchanged, so
                // saving an edit that keeps its name does not collide with itself.
                if (mode == MODE_MODIFY) {
                    if (!newName.equals(oldCategory.getName())) {
                        if (travelDao.isTheCategoryExist(newName)) {
                            Toast toast = Toast.makeText(mContext,
                                    "此分类名已经存在", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                    }
                } else {
                    if (travelDao.isTheCategoryExist(newName)) {
                        Toast toast = Toast.makeText(mContext, "此分类名已经存在",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                }
                // An empty main category reuses the field's hint text as the toast message.
                String pCategory = tv_selected_category.getText().toString();
                if (pCategory.length() == 0) {
                    Toast toast = Toast.makeText(mContext,
                            tv_selected_category.getHint().toString(), Toast
                                    .LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                int kind2;
                if (kind == -1) {
                    kind2 = -1;
                } else {
                    kind2 = kind;
                }
                // Splitting the triple needs at least three ",," parts or indexing fails. Popup
                // entries have three parts, and the modify path builds one with three.
                String direct_small_icon = tv_selected_category_icon.getText()
                        .toString();
                String whiteIcon = "";
                String grayIcon = "";
                String blackIcon = "";
                if (direct_small_icon.length() == 0) {
                    Toast toast = Toast.makeText(mContext,
                            tv_selected_category_icon.getHint().toString(),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else {
                    // For "in_w_1,,in_g_1,,in_b_1", whiteIcon is "in_w_1", grayIcon is "in_g_1"
                    // and blackIcon is "in_b_1".
                    whiteIcon = direct_small_icon.split(",,")[0];
                    grayIcon = direct_small_icon.split(",,")[1];
                    blackIcon = direct_small_icon.split(",,")[2];
                }
                // The dialog closes only after every check has passed.
                dialog_add_subcategory.dismiss();
                TravelCategoryEntity newCategory;
                if (mode == MODE_MODIFY) { // 修改
                    // A modified category keeps its old kind, common flag and order. Only the main
                    // category, name and icons change, and the dao gets both old and new entities
                    // to match the stored row.
                    int order = oldCategory.getOrder();
                    newCategory = new TravelCategoryEntity(oldCategory.getKind
                            (), oldCategory.getCommon(), pCategory, newName,
                            grayIcon, whiteIcon);
                    newCategory.setOrder(order);

                    travelDao.MdyCategory(oldCategory, newCategory);
                } else { // 添加
                    // A new category is ordered after all existing ones: if the dao reports 12
                    // categories, it gets order 13. It is created with common flag 1.
                    int order = travelDao.getSize() + 1;
                    newCategory = new TravelCategoryEntity(kind2, 1, pCategory,
                            newName, grayIcon, whiteIcon);
                    newCategory.setOrder(order);
                    travelDao.insert_a_category(newCategory);
                }
                // Reloads the chosen main category's list from the dao rather than patching
                // memory, so the grid shows what was stored.
                List<TravelCategoryEntity> newList = travelDao.getCategoryList
                        (kind2, pCategory);
                // The reloaded list has no "添加" tile, so it is appended again while still in add
                // mode.
                if (mode == MODE_ADD) {
                    newList.add(new TravelCategoryEntity(kind2, 1, "添加", "添加",
                            "add_red_bg",
                            "add_red_bg"));
                }
                // Selects the main entry whose name equals pCategory. With "常用" as the popup's
                // only choice, that is index 0 whenever such an entry exists.
                for (int i1 = 0; i1 < listAdapter.getList().size(); i1++) {
                    if (pCategory.equals(listAdapter.getList().get(i1)
                            .getCategory())) {
                        listAdapter.setCur(i1);
                        break;
                    }
                }
                listAdapter.notifyDataSetChanged();
                // The fresh list replaces the sub-list at the selected index, so sub_category_data
                // and the grid stay the same object.
                sub_category_data.set(listAdapter.getCur(), newList);
                gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
                gridAdapter.notifyDataSetChanged();
            } else if (v.getId() == R.id.btn_adctgr_cancel) { // 对话框取消按钮
                dialog_add_subcategory.dismiss();
            }
        }

    };

    /**
     * Called by the main-list adapter with a row position and a control type. Add mode or -1
     * selects a row, or creates a main category on the "新增" row. MODE_DEL asks to delete the row,
     * and MODE_MODIFY opens the rename dialog.
     */
    @Override
    public void onSubCtrlClick(int position, int ctrlType) {
        if (ctrlType == MODE_ADD || ctrlType == -1) {
            // The "新增" row opens a fresh input dialog each time instead of reusing one of the
            // prebuilt dialogs.
            if (main_category_data.get(position).getCategory().equals("新增")) {
                final View view_mdf_category = getLayoutInflater().inflate(
                        R.layout.dialog_input_view, null);
                dialog_add_maincategory_et_content = (EditText) view_mdf_category
                        .findViewById(R.id.et_content);
                dialog_add_maincategory_btn_sure = (Button) view_mdf_category
                        .findViewById(R.id.btn_sure);
                dialog_add_maincategory_btn_cancel = (Button) view_mdf_category
                        .findViewById(R.id.btn_cancel);
                final Dialog dialog = DialogFactory.createDialog(this);
                dialog.setContentView(view_mdf_category);
                dialog.setCancelable(true);
                Window dialogWin = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWin.getAttributes();
                dialogWin.setGravity(Gravity.CENTER);

                // The dialog is 80% of the display width: a 1080 px wide display gives 864.
                lp.width = (int) (this.getWindowManager().getDefaultDisplay()
                        .getWidth() * 0.8);

                dialogWin.setAttributes(lp);
                dialog.show();
                dialog_add_maincategory_btn_sure
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                String newName = dialog_add_maincategory_et_content
                                        .getText().toString();
                                if (newName.length() == 0) {
                                    Toast toast = Toast.makeText(mContext, "分类名不能为空",
                                            Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    return;
                                }
                                // The new name is compared with every entry, "常用" and "新增"
                                // included, so neither name can be reused.
                                for (int i = 0; i < main_category_data.size(); i++) {
                                    if (newName.equals(main_category_data.get(i)
                                            .getCategory())) {
                                        Toast toast = Toast.makeText(mContext,
                                                "该分类名已经存在", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        return;
                                    }
                                }
                                dialog.dismiss();
                                // Inserts before the last element, which keeps the "新增" row at the
                                // end. For example, ["常用","A","新增"] with name "B" becomes
                                // ["常用","A","B","新增"].
                                main_category_data.add(main_category_data.size() - 1,
                                        new BillMainCategoryEntity(newName, 0, kind));
                                listAdapter.setList(main_category_data);
                                // Selects the entry just before the trailing "新增" item, which is
                                // the one added here.
                                listAdapter.setCur(main_category_data.size() - 2);
                                listAdapter.setOnMainCTGRListener(MoreTravelCategoryActivity.this);
                                listAdapter.notifyDataSetChanged();
                                // 更新一下子分类的list
                                List<TravelCategoryEntity> subs2 = new ArrayList<>();
                                // The new main category starts with only the "添加" tile, so the
                                // grid immediately offers adding its first subcategory.
                                subs2.add(new TravelCategoryEntity(kind, 1, "添加", "添加",
                                        "add_red_bg", "add_red_bg"));
                                sub_category_data.add(subs2);
                                gridAdapter.setList(subs2);
                                gridAdapter.setMode(mode);
                                gridAdapter.notifyDataSetChanged();
                            }
                        });
                dialog_add_maincategory_btn_cancel
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                            }
                        });
            } else {
                // Selects an ordinary row and reloads its subcategories from the dao. "常用" uses
                // the common list, any other name the list for that main category.
                int mainPosition = position;
                listAdapter.setCur(mainPosition);
                listAdapter.setOnMainCTGRListener(this);
                listAdapter.notifyDataSetChanged();
                List<TravelCategoryEntity> newList;
                String pCategory = main_category_data.get(mainPosition)
                        .getCategory();
                if (pCategory.equals("常用")) {
                    newList = travelDao.getCommonCategoryList(kind);
                } else {
                    newList = travelDao.getCategoryList(kind,
                            main_category_data.get(mainPosition).getCategory());

                }
                if (mode == MODE_ADD) {
                    newList.add(new TravelCategoryEntity(kind, 1, "添加", "添加",
                            "add_red_bg", "add_red_bg"));
                }
                sub_category_data.set(mainPosition, newList);
                // Dragging is only meant for order mode on the common list: there the response
                // time is 100 ms. Elsewhere it is 100000 ms, so a drag does not start in practice.
                if (mode == MODE_ORDER && listAdapter.getCur() == 0) {
                    grid_sub_category.setDragResponseMS(100);
                } else {
                    grid_sub_category.setDragResponseMS(100000);
                }
                gridAdapter.setList(sub_category_data.get(mainPosition));
                gridAdapter.setMode(mode);
                gridAdapter.set_pCategory(pCategory);
                gridAdapter.notifyDataSetChanged();
            }
        } else if (ctrlType == MODE_DEL) {  // 删除模式
            // The title text tells the confirm handler that a main category is being deleted, and
            // the tag holds which row.
            tv_del_title.setText(getResources().getString(R.string
                    .title_del_maincategory));
            tv_del_title.setTag(position);
            dialog_del_category.show();
        } else if (ctrlType == MODE_MODIFY) {

            // The row being renamed travels in the sure button's tag. The rename dialog is
            // prefilled with the current name.
            et_content_mdf_main_category.setTag("修改主分类");
            btn_sure_mdf_main_category.setTag(position);
            et_content_mdf_main_category.setText(main_category_data.get
                    (position).getCategory());
            dialog_mdf_main_category.show();
        }
    }

    /**
     * Taps on the main list do nothing here, because main-row changes arrive through
     * onSubCtrlClick. Grid taps are handled by the current mode.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {

        if (parent.getId() == R.id.list_main_category) {
        } else if (parent.getId() == R.id.grid_sub_category) {
            // Resolves the tapped tile from the sub-list of the selected main category, which is
            // the same list bound to gridAdapter.
            TravelCategoryEntity categoryBill = sub_category_data
                    .get(listAdapter.getCur()).get(pos);
            // Select mode returns the category's name and icon names to the caller with result
            // code 3 and closes the screen.
            if (mode == MODE_MORE) {
                Intent intent = new Intent();
                intent.putExtra("name", categoryBill.getName());
                intent.putExtra("grayIcon", categoryBill
                        .getGrayIcon());
                intent.putExtra("blackIcon", categoryBill
                        .getGrayIcon());
                intent.putExtra("whiteIcon", categoryBill
                        .getWhiteIcon());
                setResult(3, intent);
                finish();
            } else if (mode == MODE_SELF_DEF) { // 修改选中模式
                // Toggle mode flips the common flag both in memory and through the dao. On the
                // common tab with kind -1 a tile that stops being common is also removed from the
                // list, so the grid drops it at once.
                if (sub_category_data
                        .get(listAdapter.getCur()).get(pos).getCommon()
                        == 1) {
                    sub_category_data.get(listAdapter.getCur()).get(pos)
                            .setCommon(0);
                    travelDao.delAcategoryFromCommon(categoryBill);
                    if (listAdapter.getCur() == 0) {
                        if (kind == -1) {
                            sub_category_data
                                    .get(listAdapter.getCur()).remove(pos);
                        }
                    }
                } else {
                    sub_category_data.get(listAdapter.getCur()).get(pos)
                            .setCommon(1);
                    travelDao.AddAcategoryFromCommon(categoryBill);
                }
                gridAdapter.setList(sub_category_data
                        .get(listAdapter.getCur()));
                gridAdapter.notifyDataSetChanged();
            } else if (mode == MODE_ORDER) {

            } else if (mode == MODE_ADD) {

                // Only the trailing "添加" tile reacts in add mode. It resets the shared dialog to
                // empty fields, showing the text hint instead of an icon, before opening it.
                if (sub_category_data.get(listAdapter.getCur())
                        .get(pos).getName().equals("添加")) {
                    tv_title_add_subcategory.setText("新增分类");
                    tv_selected_category.setText("");
                    tv_selected_category_icon.setText("");
                    tv_selected_category_icon.setVisibility(View.VISIBLE);
                    iv_selected_category_icon.setVisibility(View.INVISIBLE);
                    et_dialog_add_subcategory.setText("");
                    et_dialog_add_subcategory.setHint("请输入内容");
                    dialog_add_subcategory.show();
                }
            } else if (mode == MODE_DEL) { // 删除模式
                // Records the tile position and switches the dialog title to the subcategory
                // string, so the confirm handler deletes from the current grid list.
                tv_del_title.setText(getResources().getString(R.string
                        .title_del_subcategory));
                tv_del_title.setTag(pos);
                dialog_del_category.show();
            } else if (mode == MODE_MODIFY) {
                // Prefills the shared dialog from the tapped entity. The triple is rebuilt as
                // white,,gray,,gray so the confirm handler's split still finds three parts.
                tv_title_add_subcategory.setText("修改分类");
                TravelCategoryEntity curCategory = sub_category_data
                        .get(listAdapter.getCur()).get(pos);
                tv_selected_category.setText(curCategory.getCategory());
                tv_selected_category_icon.setText(curCategory
                        .getWhiteIcon() + ",," + curCategory
                        .getGrayIcon() + ",," + curCategory
                        .getGrayIcon());
                tv_selected_category_icon.setVisibility(View.INVISIBLE);
                iv_selected_category_icon
                        .setImageResource(curCategory
                                .getGrayResourceId(this));
                iv_selected_category_icon.setVisibility(View.VISIBLE);
                et_dialog_add_subcategory.setText(curCategory
                        .getName());
                et_dialog_add_subcategory.setHint("请输入内容");
                // Passes the entity to the confirm handler, which reads it back as oldCategory.
                et_dialog_add_subcategory.setTag(curCategory);
                dialog_add_subcategory.show();
            }
        }
    }

    /**
     * Maps each bar button id to its mode constant. Any other id does nothing.
     */
    private View.OnClickListener frameBarBtnClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_sel) {
                    switchToMode(MODE_SELF_DEF);
                } else if (v.getId() == R.id.btn_more) {
                    switchToMode(MODE_MORE);
                } else if (v.getId() == R.id.btn_order) {
                    switchToMode(MODE_ORDER);
                } else if (v.getId() == R.id.btn_add) {
                    switchToMode(MODE_ADD);
                } else if (v.getId() == R.id.btn_del) {
                    switchToMode(MODE_DEL);
                } else if (v.getId() == R.id.btn_modify) {
                    switchToMode(MODE_MODIFY);
                }
            }

        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving by the on-screen back control returns the kind with result code 4, the same
            // code onKeyDown sets for the hardware back key.
            case R.id.IB_BACK:
            case R.id.back_holder:
                Intent intent = new Intent();
                intent.putExtra("kind", kind);
                setResult(4, intent);
                finish();
                break;
            case R.id.btn_delctgr_cancel:
                dialog_del_category.dismiss();
                break;
            // Picks the delete target by comparing the dialog title with the two string resources
            // set by the callers.
            case R.id.btn_delctgr_sure:
                if (tv_del_title.getText().toString()
                        .equals(getResources().getString(R.string
                                .title_del_subcategory))) {
                    // The row is deleted through the dao first, then removed from the in-memory
                    // list at the position stored in the title's tag.
                    List<TravelCategoryEntity> subs = sub_category_data
                            .get(listAdapter.getCur());
                    int position = (Integer) tv_del_title.getTag();
                    travelDao.delAcategoryFromDb(subs.get(position));
                    sub_category_data
                            .get(listAdapter.getCur()).remove(position);
                    gridAdapter.setList(sub_category_data
                            .get(listAdapter.getCur()));
                    gridAdapter.notifyDataSetChanged();
                } else if (tv_del_title.getText().toString()
                        .equals(getResources().getString(R.string
                                .title_del_maincategory))) { // 删除主分类模式
                    // Deleting a main category removes its sub-list, its subcategories in the
                    // database and the main row itself. The main list is then rebuilt from the
                    // database with "常用" put back at index 0.
                    int position = (Integer) tv_del_title.getTag();
                    // 获取到待删除的主分类
                    BillMainCategoryEntity categoryMain = main_category_data
                            .get(position);
                    String name = categoryMain.getCategory();
                    // 流水分类删除
                    sub_category_data.remove(position);
                    // 删除对应的流水分类
                    db.delCategorysFromDbWithMainCategory(name, kind);

                    // 删除主分类
                    db.delAMainCategoryFromDb(categoryMain);
                    // 重新加载
                    main_category_data.clear();
                    main_category_data.addAll(db.getMainCategoryList(kind));
                    // 添加必须的常用主分类
                    main_category_data.add(0, new BillMainCategoryEntity
                            ("常用", 0, kind));
                    // 如果当前删除项在当前位置前面
                    if (position < listAdapter.getCur()) {
                        // 更新主分类适配器
                        listAdapter.setList(main_category_data);
                        listAdapter.setCur(listAdapter.getCur() - 1);
                        listAdapter.notifyDataSetChanged();
                    } else if (position == listAdapter.getCur()) {
                        // 更新主分类列表
                        listAdapter.setList(main_category_data);
                        // 更新当前选择的项
                        listAdapter.setCur(0);
                        listAdapter.notifyDataSetChanged();
                        // 更新子分类适配器
                        gridAdapter.setList(sub_category_data.get(0));
                        gridAdapter.notifyDataSetChanged();
                    } else if (position > listAdapter.getCur()) {
                        // 更新主分类列表
                        listAdapter.setList(main_category_data);
                        // 不更新当前选择的项,当前项在删除的项的前面，删除的项在当前项的后面
                        listAdapter.notifyDataSetChanged();
                    }
                    // Whenever the common tab ends up selected, the grid is rebound to sub-list 0
                    // and given the current mode.
                    if (listAdapter.getCur() == 0) {
                        db.getCommonCategoryList(kind);
                        gridAdapter.setList(sub_category_data.get(0));
                        gridAdapter.setMode(mode);
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                // Both delete branches fall through to close the dialog; when neither title
                // matches, only the dialog closes.
                dialog_del_category.dismiss();
                break;
            case R.id.btn_modify_cancel:
                dialog_mdf_main_category.dismiss();
                break;
            case R.id.btn_modify_sure:
                // The rename dialog is closed before checking the input, so a rejected name only
                // shows a toast.
                dialog_mdf_main_category.dismiss();
                int position = (int) btn_sure_mdf_main_category.getTag();
                BillMainCategoryEntity categoryMain = main_category_data
                        .get(position);
                if (et_content_mdf_main_category.getText().toString().length()
                        == 0) {
                    Toast toast = Toast.makeText(mContext, "分类名不能为空",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // Skips the row being renamed, so keeping the same name passes while taking
                // another row's name fails.
                for (int j = 0; j < main_category_data.size(); j++) {
                    if (j == position) {
                        continue;
                    }
                    if (et_content_mdf_main_category.getText().toString()
                            .equals(main_category_data.get(j).getCategory())) {
                        Toast toast = Toast.makeText(mContext, "该分类名已经存在",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                }
                // The database row is renamed first, then the in-memory entity, and the list is
                // redrawn.
                db.MdyMainCategoryName(categoryMain,
                        et_content_mdf_main_category.getText().toString());
                main_category_data.get(position)
                        .setCategory(et_content_mdf_main_category.getText()
                                .toString());
                listAdapter.setList(main_category_data);
                listAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Resets the main list to the single "常用" entry, with its common subcategories as sub-list 0.
     * The loop adds an empty sub-list for each further main entry so indexes line up between the
     * two lists.
     */
    private void initMainCategoryData() {
        main_category_data.clear();
        // 添加必须的主分类
        main_category_data.add(0, new BillMainCategoryEntity("常用", 0, kind));// 添加常用主分类
        List<TravelCategoryEntity> subs = travelDao.getCommonCategoryList(kind, false);
        sub_category_data.clear();
        sub_category_data.add(subs);
        for (int i = 1; i < main_category_data.size(); i++) {
            sub_category_data.add(new ArrayList<>());
        }
    }

    /**
     * Writes each tile's grid index as its order: after a drag leaves [C, A, B], C gets 0, A gets
     * 1 and B gets 2. The whole list is rewritten because a drag can shift many tiles.
     */
    @Override
    public void dragFinished() {
        // 更新排序信息到数据库
        List<TravelCategoryEntity> oldSubs = gridAdapter.getList();
        if (oldSubs != null && oldSubs.size() > 0) {
            for (int i = 0; i < oldSubs.size(); i++) {
                travelDao.MdyCategoryOrder(oldSubs.get(i), i);
            }
        }
    }

    /**
     * Enables every bar button with the normal colour, then disables and highlights the active
     * one. Before applying the new mode it strips the "新增" row and the current "添加" tile, so
     * repeated switches never stack placeholders. It then rebinds both adapters.
     */
    private void switchToMode(int mode) {
        moreBtn.setEnabled(true);
        moreBtn.setTextColor(getResources().getColor(
                R.color.more_category_bar_txt_color));
        selBtn.setEnabled(true);
        selBtn.setTextColor(getResources().getColor(
                R.color.more_category_bar_txt_color));
        orderBtn.setEnabled(true);
        orderBtn.setTextColor(getResources().getColor(
                R.color.more_category_bar_txt_color));
        addBtn.setEnabled(true);
        addBtn.setTextColor(getResources().getColor(
                R.color.more_category_bar_txt_color));
        delBtn.setEnabled(true);
        delBtn.setTextColor(getResources().getColor(
                R.color.more_category_bar_txt_color));
        modifyBtn.setEnabled(true);
        modifyBtn.setTextColor(getResources().getColor(
                R.color.more_category_bar_txt_color));

        this.mode = mode;
        // Expects at least one main entry; an empty list fails here.
        if (main_category_data.get(main_category_data.size() - 1)
                .getCategory().equals("新增")) {
            main_category_data.remove(main_category_data.size() - 1);
        }
        // Only the selected sub-list is checked, since that is the only one add mode gave a "添加"
        // tile.
        int size = sub_category_data.get(listAdapter.getCur()).size();
        if (size != 0) {
            if (sub_category_data.get(listAdapter.getCur()).get(size - 1)
                    .getName().equals("添加")) {
                sub_category_data.get(listAdapter.getCur()).remove(size - 1);
            }
        }
        if (this.mode == MODE_MORE) {
            moreBtn.setEnabled(false);
            moreBtn.setTextColor(getResources().getColor(
                    R.color.more_category_bar_txt_focus_color));
            // With kind 1 on the common tab, each mode reloads list 0 from the dao. Select mode
            // uses getShouRuDisplayCommonCategoryList and the other modes use
            // getCommonCategoryList.
            if (kind == 1 && listAdapter.getCur() == 0) {
                List<TravelCategoryEntity> subs = travelDao.getShouRuDisplayCommonCategoryList();
                sub_category_data.set(0, subs);
            }
        } else if (this.mode == MODE_SELF_DEF) {
            selBtn.setEnabled(false);
            selBtn.setTextColor(getResources().getColor(
                    R.color.more_category_bar_txt_focus_color));
            if (kind == 1 && listAdapter.getCur() == 0) {
                List<TravelCategoryEntity> subs = travelDao.getCommonCategoryList(kind);
                sub_category_data.set(0, subs);
            }
        } else if (this.mode == MODE_ORDER) {
            orderBtn.setEnabled(false);
            orderBtn.setTextColor(getResources().getColor(
                    R.color.more_category_bar_txt_focus_color));
            if (kind == 1 && listAdapter.getCur() == 0) {
                List<TravelCategoryEntity> subs = travelDao.getCommonCategoryList(1);
                sub_category_data.set(0, subs);
            }
        } else if (this.mode == MODE_ADD) {
            addBtn.setEnabled(false);
            addBtn.setTextColor(getResources().getColor(
                    R.color.more_category_bar_txt_focus_color));
            // Add mode appends the "添加" tile. With kind 1 on the common tab it goes onto a freshly
            // loaded list, otherwise onto the list already held.
            if (kind == 1 && listAdapter.getCur() == 0) {
                List<TravelCategoryEntity> subs = travelDao.getCommonCategoryList(1);
                subs.add(new TravelCategoryEntity(kind, 1, "添加", "添加", "add_red_bg",
                        "add_red_bg"));
                sub_category_data.set(0, subs);
            } else {
                sub_category_data.get(listAdapter.getCur()).add(new
                        TravelCategoryEntity(kind, 1, "添加", "添加", "add_red_bg",
                        "add_red_bg"));
            }
        } else if (this.mode == MODE_DEL) {
            delBtn.setEnabled(false);
            delBtn.setTextColor(getResources().getColor(
                    R.color.more_category_bar_txt_focus_color));
            if (kind == 1 && listAdapter.getCur() == 0) {
                List<TravelCategoryEntity> subs = travelDao.getCommonCategoryList(1);
                sub_category_data.set(0, subs);
            }
        } else if (this.mode == MODE_MODIFY) {
            modifyBtn.setEnabled(false);
            modifyBtn.setTextColor(getResources().getColor(
                    R.color.more_category_bar_txt_focus_color));
            if (kind == 1 && listAdapter.getCur() == 0) {
                List<TravelCategoryEntity> subs = travelDao.getCommonCategoryList(1);
                sub_category_data.set(0, subs);
            }
        }
        listAdapter.setList(main_category_data);
        listAdapter.setMode(mode);
        listAdapter.notifyDataSetChanged();
        // 设置主分类跳转
        if (this.mode == MODE_ADD) {
            // In add mode the main list scrolls to its last row.
            list_main_category.setSelection(main_category_data.size() - 1);
        }
        // The grid gets the selected sub-list, the new mode and the selected main-category name.
        // It must run after the placeholder changes above so the tile count is right.
        gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
        gridAdapter.setMode(mode);
        gridAdapter
                .set_pCategory(main_category_data.get(listAdapter.getCur())
                        .getCategory());
        if (mode == MODE_ORDER && listAdapter.getCur() == 0) {
            grid_sub_category.setDragResponseMS(100);
        } else {
            grid_sub_category.setDragResponseMS(100000);
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key only sets result 4 with the kind. super.onKeyDown then carries out
        // the usual back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("kind", kind);
            setResult(4, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 获取旧分类图标
    private List<String> getOldCategoryIcon() {
        // Each entry holds three drawable names joined by ",,": white, gray and black variants in
        // that order. The icon popup and the confirm handler split entries by position, so every
        // entry must keep three parts.
        List<String> datas = new ArrayList<>();
        datas.add("in_w_18,,in_g_18,,in_b_18");
        datas.add("selfdef_expanse_white,,selfdef_expanse_gray,," +
                "selfdef_expanse_black");
        datas.add("selfdef_income_white,,selfdef_income_gray,," +
                "selfdef_income_black");
        datas.add("out_shopping_w_1,,out_shopping_1,,out_shopping_d_1");
        datas.add("out_shopping_w_2,,out_shopping_2,,out_shopping_d_2");
        datas.add("out_shopping_w_3,,out_shopping_3,,out_shopping_d_3");
        datas.add("out_shopping_w_4,,out_shopping_4,,out_shopping_d_4");
        datas.add("out_shopping_w_5,,out_shopping_5,,out_shopping_d_5");
        datas.add("out_shopping_w_6,,out_shopping_6,,out_shopping_d_6");
        datas.add("out_shopping_w_7,,out_shopping_7,,out_shopping_d_7");
        datas.add("out_shopping_w_8,,out_shopping_8,,out_shopping_d_8");
        datas.add("out_shopping_w_9,,out_shopping_9,,out_shopping_d_9");
        datas.add("out_shopping_w_10,,out_shopping_10,,out_shopping_d_10");
        datas.add("out_shopping_w_11,,out_shopping_11,,out_shopping_d_11");
        datas.add("out_traffics_w_1,,out_traffics_1,,out_traffics_d_1");
        datas.add("out_traffics_w_2,,out_traffics_2,,out_traffics_d_2");
        datas.add("out_traffics_w_3,,out_traffics_3,,out_traffics_d_3");
        datas.add("out_traffics_w_4,,out_traffics_4,,out_traffics_d_4");
        datas.add("out_traffics_w_5,,out_traffics_5,,out_traffics_d_5");
        datas.add("out_traffics_w_6,,out_traffics_6,,out_traffics_d_6");
        datas.add("out_traffics_w_7,,out_traffics_7,,out_traffics_d_7");
        datas.add("out_traffics_w_8,,out_traffics_8,,out_traffics_d_8");
        datas.add("out_traffics_w_9,,out_traffics_9,,out_traffics_d_9");
        datas.add("out_traffics_w_10,,out_traffics_10,,out_traffics_d_10");
        datas.add("out_traffics_w_11,,out_traffics_11,,out_traffics_d_11");
        datas.add("out_traffics_w_12,,out_traffics_12,,out_traffics_d_12");
        datas.add("out_traffics_w_13,,out_traffics_13,,out_traffics_d_13");
        datas.add("out_food_1_w,,out_food_1,,out_food_1_d");
        datas.add("out_food_2_w,,out_food_2,,out_food_2_d");
        datas.add("out_food_3_w,,out_food_3,,out_food_3_d");
        datas.add("out_food_4_w,,out_food_4,,out_food_4_d");
        datas.add("out_food_5_w,,out_food_5,,out_food_5_d");
        datas.add("out_food_6_w,,out_food_6,,out_food_6_d");
        datas.add("out_food_7_w,,out_food_7,,out_food_7_d");
        datas.add("out_food_8_w,,out_food_8,,out_food_8_d");
        datas.add("in_w_1,,in_g_1,,in_b_1");
        datas.add("in_w_2,,in_g_2,,in_b_2");
        datas.add("in_w_3,,in_g_3,,in_b_3");
        datas.add("in_w_4,,in_g_4,,in_b_4");
        datas.add("in_w_5,,in_g_5,,in_b_5");
        datas.add("in_w_6,,in_g_6,,in_b_6");
        datas.add("in_w_7,,in_g_7,,in_b_7");
        datas.add("in_w_8,,in_g_8,,in_b_8");
        datas.add("in_w_9,,in_g_9,,in_b_9");
        datas.add("in_w_10,,in_g_10,,in_b_10");
        datas.add("in_w_11,,in_g_11,,in_b_11");
        datas.add("in_w_12,,in_g_12,,in_b_12");
        datas.add("in_w_13,,in_g_13,,in_b_13");
        datas.add("in_w_14,,in_g_14,,in_b_14");
        datas.add("in_w_15,,in_g_15,,in_b_15");
        datas.add("in_w_16,,in_g_16,,in_b_16");
        datas.add("in_w_17,,in_g_17,,in_b_17");
        datas.add("out_wuye_w_1,,out_wuye_1,,out_wuye_d_1");
        datas.add("out_wuye_w_2,,out_wuye_2,,out_wuye_d_2");
        datas.add("out_wuye_w_3,,out_wuye_3,,out_wuye_d_3");
        datas.add("out_wuye_w_4,,out_wuye_4,,out_wuye_d_4");
        datas.add("out_wuye_w_5,,out_wuye_5,,out_wuye_d_5");
        datas.add("out_wuye_w_6,,out_wuye_6,,out_wuye_d_6");
        datas.add("out_wuye_w_7,,out_wuye_7,,out_wuye_d_7");
        datas.add("out_wuye_w_8,,out_wuye_8,,out_wuye_d_8");
        datas.add("out_entertainment_w_1,,out_entertainment_1,," +
                "out_entertainment_d_1");
        datas.add("out_entertainment_w_2,,out_entertainment_2,," +
                "out_entertainment_d_2");
        datas.add("out_entertainment_w_3,,out_entertainment_3,," +
                "out_entertainment_d_3");
        datas.add("out_entertainment_w_4,,out_entertainment_4,," +
                "out_entertainment_d_4");
        datas.add("out_entertainment_w_5,,out_entertainment_5,," +
                "out_entertainment_d_5");
        datas.add("out_entertainment_w_6,,out_entertainment_6,," +
                "out_entertainment_d_6");
        datas.add("out_entertainment_w_7,,out_entertainment_7,," +
                "out_entertainment_d_7");
        datas.add("out_yijiao_w_1,,out_yijiao_1,,out_yijiao_d_1");
        datas.add("out_yijiao_w_2,,out_yijiao_2,,out_yijiao_d_2");
        datas.add("out_yijiao_w_3,,out_yijiao_3,,out_yijiao_d_3");
        datas.add("out_yijiao_w_4,,out_yijiao_4,,out_yijiao_d_4");
        datas.add("out_yijiao_w_5,,out_yijiao_5,,out_yijiao_d_5");
        datas.add("out_yijiao_w_6,,out_yijiao_6,,out_yijiao_d_6");
        datas.add("out_invest_w_1,,out_invest_1,,out_invest_d_1");
        datas.add("out_invest_w_2,,out_invest_2,,out_invest_d_2");
        datas.add("out_invest_w_3,,out_invest_3,,out_invest_d_3");
        datas.add("out_renqin_w_1,,out_renqin_1,,out_renqin_d_1");
        datas.add("out_renqin_w_2,,out_renqin_2,,out_renqin_d_2");
        datas.add("out_renqin_w_3,,out_renqin_3,,out_renqin_d_3");
        datas.add("out_renqin_w_4,,out_renqin_4,,out_renqin_d_4");
        datas.add("out_renqin_w_5,,out_renqin_5,,out_renqin_d_5");
        datas.add("out_renqin_w_6,,out_renqin_6,,out_renqin_d_6");
        datas.add("out_renqin_w_7,,out_renqin_7,,out_renqin_d_7");
        datas.add("out_renqin_w_8,,out_renqin_8,,out_renqin_d_8");
        // In these two entries the third name repeats the gray drawable name, so their black
        // variant is the gray one.
        datas.add("travel_out_ship_white,,travel_out_ship_gray,," +
                "travel_out_ship_gray");
        datas.add("travel_out_snack_white,,travel_out_snack_gray,," +
                "travel_out_snack_gray");
        return datas;
    }
}
