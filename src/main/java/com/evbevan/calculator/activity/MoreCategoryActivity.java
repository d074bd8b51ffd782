/*
 * Lets the user browse, pick and edit bill categories for one kind, read from the "kind" intent
 * extra, shown as main categories in a left list and their sub-categories in a three-column grid.
 * The list and the grid share two parallel lists: main_category_data and sub_category_data, where
 * index i of one matches index i of the other. Index 0 is a synthetic "常用" entry whose grid holds
 * the common categories. A bar of six buttons calls switchToMode, which sets the mode that decides
 * what a tap on a list item or grid cell does. Each edit is written through BillDBHelper first,
 * and the affected list is then rebuilt or patched before the adapters are told to redraw.
 */
package com.evbevan.calculator.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.ListAdapterForSelectCategory;
import com.evbevan.calculator.adapter.ListAdapterForSelectCategoryIcon;
import com.evbevan.calculator.adapter.ListMainCategoryAdapter;
import com.evbevan.calculator.adapter.SubCategoryGridAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.entity.BillCategoryEntity;
import com.evbevan.calculator.entity.BillMainCategoryEntity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.Fops;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.SoftInputUtil;
import com.evbevan.calculator.wiget.DialogFactory;
import com.evbevan.calculator.wiget.DragGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives main-list control taps through OnMainCTGRListener, grid taps through
 * OnItemClickListener, the end of a drag through OnDragFinishedListener, and popup closing through
 * OnDismissListener.
 */
public class MoreCategoryActivity extends BaseActivity implements OnDismissListener,
		OnClickListener,OnItemClickListener,ListMainCategoryAdapter.OnMainCTGRListener,DragGridView.OnDragFinishedListener{
	private static final String TAG = "more";
	//全局模式
	private static final int MODE_MORE = 0;
	private static final int MODE_SELF_DEF = 1;
	private static final int MODE_ORDER = 2;
	private static final int MODE_ADD = 3;
	private static final int MODE_DEL = 4;
	private static final int MODE_MODIFY = 5;
	/**
	 * Current mode, one of the MODE_* values, set only by switchToMode. onSubCtrlClick,
	 * onItemClick and the add/modify dialog all branch on it.
	 */
	private int mode = MODE_MORE;//默认是全局模式

	private BillDBHelper db;
	/**
	 * Read from the intent with -1 as the fallback. Several branches treat kind == 1 differently,
	 * for example by reloading the "常用" grid or by adding "常用" as a choosable parent.
	 */
	private int kind;//是收入   还是支出

	/**
	 * Rows of the left list: the synthetic "常用" at index 0, then the database main categories. In
	 * MODE_ADD a trailing "新增" row is appended as well.
	 */
	private List<BillMainCategoryEntity> main_category_data;//主分类数据
	/**
	 * Grid contents, one list per main-category row. Index 0 is filled at start-up; the other
	 * lists start empty and are filled from the database when their row is tapped. In MODE_ADD the
	 * shown list ends with an "添加" placeholder entry.
	 */
	private List<List<BillCategoryEntity>> sub_category_data;//分类数据

	private ListView list_main_category;
	private ListMainCategoryAdapter listAdapter;

	/**
	 * Drag-to-reorder grid. How soon a drag responds is set to 100 or 100000 depending on mode and
	 * selection, and dragFinished saves the new order.
	 */
	private DragGridView grid_sub_category;
	private SubCategoryGridAdapter gridAdapter;


	private Button addBtn, delBtn, modifyBtn;
	private Button moreBtn, selBtn, orderBtn;


	private Dialog dialog_add_subcategory;
	private View view_dialog_add_subcategory;
	private TextView tv_title_add_subcategory;
	private EditText et_dialog_add_subcategory;
	private TextView tv_selected_category;
	/**
	 * Holds the chosen icon as the text "white,,gray,,black", the layout that the sure handler
	 * splits on ",,". It is hidden once an icon is chosen, and the icon is then shown in
	 * iv_selected_category_icon instead.
	 */
	private TextView tv_selected_category_icon;
	/**
	 * A new popup is built on every pull-down tap. The field keeps the latest one so that its
	 * item-click handler can dismiss it.
	 */
	private PopupWindow popupWindowForSelectCategory;
	private PopupWindow popupWindowForSelectCategoryIcon;
	private ImageView iv_selected_category_icon;
	private ImageButton ib_pull_down_category,ib_pull_down_category_icon;

	private Dialog dialog_del_category;
	private View view_dialog_del_category;
	/**
	 * Also carries state for the shared delete dialog: its text tells a sub-category delete from a
	 * main-category delete, and its tag holds the list or grid position to delete.
	 */
	private TextView tv_del_title;
	private Button btn_del_sure,btn_del_cancel;

	private Dialog dialog_mdf_main_category;
	private View view_dialog_mdf_main_category;
	private EditText et_content_mdf_main_category;
	/**
	 * The sure button's tag carries the main-category position being renamed, from onSubCtrlClick
	 * to onClick.
	 */
	private Button btn_sure_mdf_main_category,btn_cancel_mdf_main_category;

	/**
	 * Views of the add-main-category dialog. They are reassigned each time that dialog is inflated
	 * in onSubCtrlClick.
	 */
	private EditText dialog_add_maincategory_et_content;
	private Button dialog_add_maincategory_btn_sure,dialog_add_maincategory_btn_cancel;

	private View help_more_category_select;
	private View help_more_category_selfdef;
	private ImageView iv_help_more_category_select;
	private ImageView iv_help_more_category_selfdef;

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {

		help_more_category_select = findViewById(R.id.help_more_category_select);
		help_more_category_selfdef = findViewById(R.id.help_more_category_selfdef);
		iv_help_more_category_select = (ImageView) findViewById(R.id.iv_help_more_category_select);
		iv_help_more_category_select.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_more_category_select));
		iv_help_more_category_selfdef = (ImageView) findViewById(R.id.iv_help_more_category_selfdef);
		iv_help_more_category_selfdef.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_more_category_selfdef));

		// The first help overlay shows until the "First_Open_Help_More_Select" preference is saved
		// as false, which onClickHelp1 does. Missing keys default to true.
		if (PreferenceUtils.getInstance(getApplicationContext()).getBoolean("First_Open_Help_More_Select", true)) {
			help_more_category_select.setVisibility(View.VISIBLE);
		} else {
			help_more_category_select.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes the first help overlay for good and then shows the second one, unless its own flag
	 * has already been cleared.
	 */
	public void onClickHelp1(View view) {
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_More_Select", false);
		help_more_category_select.setVisibility(View.GONE);
		if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_More_Selfdef", true)) {
			help_more_category_selfdef.setVisibility(View.VISIBLE);
		} else {
			help_more_category_selfdef.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes the second help overlay and saves its flag, so that it does not appear again.
	 */
	public void onClickHelp2(View view) {
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_More_Selfdef", false);
		help_more_category_selfdef.setVisibility(View.GONE);
	}

	/**
	 * The order matters. db must exist before initViewsAndEvents, which loads categories through
	 * it. The bar buttons and listAdapter must exist before switchToMode(MODE_MORE), which
	 * recolours the buttons and reads the current row.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isBillActivity = true;

		kind = getIntent().getIntExtra("kind",-1);
		mode = MODE_MORE;
		// Shared database helper used by every load and edit in this screen.
		db = BillDBHelper.getInstance(this);

		setContentView(R.layout.activity_more_category);

		initViewsAndEvents();

		// All six bar buttons share one routing listener, which maps each button id to its mode.
		moreBtn = (Button) findViewById(R.id.btn_more);
		moreBtn.setOnClickListener(frameBarBtnClick());

		selBtn  = (Button) findViewById(R.id.btn_sel);
		selBtn.setOnClickListener(frameBarBtnClick());

		orderBtn =(Button) findViewById(R.id.btn_order);
		orderBtn.setOnClickListener(frameBarBtnClick());

		addBtn  = (Button) findViewById(R.id.btn_add);
		addBtn.setOnClickListener(frameBarBtnClick());

		delBtn  = (Button) findViewById(R.id.btn_del);
		delBtn.setOnClickListener(frameBarBtnClick());

		modifyBtn = (Button) findViewById(R.id.btn_modify);
		modifyBtn.setOnClickListener(frameBarBtnClick());

		findViewById(R.id.panel_top_bar);

		findViewById(R.id.func_sel);

		// Starts in browse mode: the "更多" button is disabled and highlighted, and the "常用" grid is
		// shown.
		switchToMode(MODE_MORE);
	}

	/**
	 * Wires the back controls, the left list, the grid and three reusable dialogs. The
	 * add/modify-sub-category dialog, the delete dialog and the rename-main-category dialog are
	 * built once here and only shown and refilled later.
	 */
	private void initViewsAndEvents() {
		findViewById(R.id.IB_BACK).setOnClickListener(this);
		findViewById(R.id.back_holder).setOnClickListener(this);

		list_main_category = (ListView) findViewById(R.id.list_main_category);
		grid_sub_category = (DragGridView) findViewById(R.id.grid_sub_category);

		//左侧分类列表
		main_category_data = new ArrayList<BillMainCategoryEntity>();
		sub_category_data = new ArrayList<List<BillCategoryEntity>>();
		// Must run before the adapters are built: the grid adapter is created on
		// sub_category_data.get(0), which exists only after this call.
		initMainCategoryData();

		//列表适配器
		listAdapter = new ListMainCategoryAdapter(this, main_category_data);
		listAdapter.setOnMainCTGRListener(this);
		// Row 0 ("常用") starts selected, which matches the grid adapter starting on list 0.
		listAdapter.setCur(0);
		list_main_category.setAdapter(listAdapter);
		list_main_category.setDivider(null);
		list_main_category.setOnItemClickListener(this);

		//网格点击事件
		grid_sub_category.setOnItemClickListener(this);
		//拖动完成监听
		grid_sub_category.setOnDragFinishedListener(this);
		//显示3列
		grid_sub_category.setNumColumns(3);

		/***********网格适配器****begin*********/
		gridAdapter = new SubCategoryGridAdapter(
				this, sub_category_data.get(0), mode,
				"常用分类");
		// The grid starts on the common list with "常用分类" as its parent label, matching row 0
		// selected above.
		grid_sub_category.setAdapter(gridAdapter);
		/***********网格适配器***end**********/

		//添加分类的dialog
		view_dialog_add_subcategory = getLayoutInflater().inflate(R.layout.dialog_add_category_input_view, null);
		tv_title_add_subcategory = (TextView) view_dialog_add_subcategory.findViewById(R.id.tv_title_add_subcategory);
		tv_selected_category = (TextView) view_dialog_add_subcategory.findViewById(R.id.tv_selected_category);
		tv_selected_category_icon = (TextView) view_dialog_add_subcategory.findViewById(R.id.tv_selected_category_icon);
		iv_selected_category_icon = (ImageView) view_dialog_add_subcategory.findViewById(R.id.iv_selected_category_icon);
		et_dialog_add_subcategory = (EditText) view_dialog_add_subcategory.findViewById(R.id.et_adctgr_content);
		Button btn_add_sure = (Button) view_dialog_add_subcategory.findViewById(R.id.btn_adctgr_sure);
		// One listener serves the sure, cancel and both pull-down buttons of the add/modify
		// dialog, and tells them apart by view id.
		btn_add_sure.setOnClickListener(onClickListenerAddSubcategory);
		Button btn_add_cancel = (Button) view_dialog_add_subcategory.findViewById(R.id.btn_adctgr_cancel);
		btn_add_cancel.setOnClickListener(onClickListenerAddSubcategory);
		ib_pull_down_category = (ImageButton) view_dialog_add_subcategory.findViewById(R.id.ib_pull_down_category);
		ib_pull_down_category.setOnClickListener(onClickListenerAddSubcategory);
		ib_pull_down_category_icon = (ImageButton) view_dialog_add_subcategory.findViewById(R.id.ib_pull_down_category_icon);
		ib_pull_down_category_icon.setOnClickListener(onClickListenerAddSubcategory);
		dialog_add_subcategory = DialogFactory.createDialog(this);
		dialog_add_subcategory.setContentView(view_dialog_add_subcategory);
		dialog_add_subcategory.setCancelable(true);
		// The dialog window is sized to the full window width and height given by PxdpExchange.
		dialog_add_subcategory.getWindow().setLayout(PxdpExchange.getWindowWidth(mContext), PxdpExchange.getWindowHeight(mContext));


		//删除分类的dialog
		view_dialog_del_category = getLayoutInflater().inflate(R.layout.dialog_del_category, null);
		tv_del_title = (TextView) view_dialog_del_category.findViewById(R.id.tv_del_title);
		// This text is replaced before each show by either the sub-category or the main-category
		// title string. onClick compares against those strings to choose what to delete.
		tv_del_title.setText("是否删除该分类?");
		btn_del_sure = (Button) view_dialog_del_category.findViewById(R.id.btn_delctgr_sure);
		// The delete and rename dialog buttons route into this activity's onClick, which switches
		// on their ids.
		btn_del_sure.setOnClickListener(this);
		btn_del_cancel = (Button) view_dialog_del_category.findViewById(R.id.btn_delctgr_cancel);
		btn_del_cancel.setOnClickListener(this);
		dialog_del_category = DialogFactory.createDialog(this);
		dialog_del_category.setContentView(view_dialog_del_category);
		dialog_del_category.setCancelable(true);

		//修改主分类的dialog
		view_dialog_mdf_main_category = getLayoutInflater().inflate(R.layout.dialog_modify_category, null);
		et_content_mdf_main_category = (EditText) view_dialog_mdf_main_category.findViewById(R.id.et_modify_content);
		btn_sure_mdf_main_category = (Button) view_dialog_mdf_main_category.findViewById(R.id.btn_modify_sure);
		btn_sure_mdf_main_category.setOnClickListener(this);
		btn_cancel_mdf_main_category = (Button) view_dialog_mdf_main_category.findViewById(R.id.btn_modify_cancel);
		btn_cancel_mdf_main_category.setOnClickListener(this);
		// The rename dialog is reused; the EditText and the sure button's tag are refilled before
		// each show.
		dialog_mdf_main_category = DialogFactory.createDialog(this);
		dialog_mdf_main_category.setContentView(view_dialog_mdf_main_category);
		dialog_mdf_main_category.setCancelable(true);

	}



	/******
	 * for main category function
	 *****/
	/**
	 * 主分类 事件
	 * @param position
	 */
	@Override
	public void onSubCtrlClick(int position,int ctrlType) {
		//添加分类
		if(ctrlType == -1 || ctrlType == MODE_ADD){
			// Handles main-list controls. ctrlType -1 or MODE_ADD on the trailing "新增" row opens a
			// fresh add-main-category dialog; MODE_DEL and MODE_MODIFY open the delete and rename
			// dialogs; -1 or MODE_ADD on any other row selects that row and loads its grid.
			if(main_category_data.get(position).getCategory().equals("新增")){
				View view = getLayoutInflater().inflate(R.layout.dialog_input_view, null);
				dialog_add_maincategory_et_content = (EditText) view.findViewById(R.id.et_content);
				dialog_add_maincategory_btn_sure = (Button) view.findViewById(R.id.btn_sure);
				dialog_add_maincategory_btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

				final Dialog dialog = DialogFactory.createDialog(this);
				dialog.setContentView(view);
				dialog.setCancelable(true);

				Window dialogWin = dialog.getWindow();
				WindowManager.LayoutParams layoutParams = dialogWin.getAttributes();
				dialogWin.setGravity(Gravity.CENTER);
				// Dialog width is 80% of the display width; for example, 1080 px gives 864 px.
				layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度为屏幕80%
				dialogWin.setAttributes(layoutParams);

				dialog.show();

				dialog_add_maincategory_btn_sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = dialog_add_maincategory_et_content.getText().toString();
						// An empty name leaves the dialog open and shows a centred toast.
						if(content.length() == 0){
							Toast toast = Toast.makeText(mContext, "分类名不能为空", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}else{
							// The duplicate check runs over the shown rows, including the
							// synthetic "常用" and "新增", so those two names are rejected as well as
							// existing categories.
							for(int i=0;i<main_category_data.size();i++){
								if(content.equals(main_category_data.get(i).getCategory())){
									Toast toast = Toast.makeText(mContext, "该分类名已经存在", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									return;
								}
							}
							dialog.dismiss();
							// After the insert, the row list is rebuilt from the database with
							// "常用" in front and "新增" at the end, because the screen is in add
							// mode.
							db.insert_a_main_category(new BillMainCategoryEntity(content,1,kind));
							main_category_data.clear();
							main_category_data.addAll(db.getMainCategoryList(kind));
							main_category_data.add(0,new BillMainCategoryEntity("常用",0,kind));
							main_category_data.add(new BillMainCategoryEntity("新增",0,kind));
							listAdapter.setList(main_category_data);
							// Selects the row just before "新增". Example: 常用, A, B, C, 新增 gives
							// size 5 and cur 3. The new grid list is appended at the end of
							// sub_category_data, so the two line up when the new category is the
							// last one the database returns.
							listAdapter.setCur(main_category_data.size()-2);
							listAdapter.setOnMainCTGRListener(MoreCategoryActivity.this);
							listAdapter.notifyDataSetChanged();

							List<BillCategoryEntity> cur_list = new ArrayList<BillCategoryEntity>();
							cur_list.add(new BillCategoryEntity(kind, 1, "添加", "添加", "add_red_bg", "add_red_bg", "add_red_bg"));
							// The new main category has no children yet, so its grid holds only
							// the "添加" placeholder that opens the add-sub-category dialog.
							sub_category_data.add(cur_list);
							gridAdapter.setList(cur_list);
							gridAdapter.setMode(mode);
							gridAdapter.notifyDataSetChanged();
						}
					}
				});
				dialog_add_maincategory_btn_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				return;
			}
		}

		//删除主分类
		if(ctrlType == MODE_DEL){
			// The title string marks this as a main-category delete for onClick, and the tag
			// stores which row.
			tv_del_title.setText(getResources().getString(R.string.title_del_maincategory));
			tv_del_title.setTag(position);
			dialog_del_category.show();
			return;
		}

		//edit 修改主分类
		if(ctrlType == MODE_MODIFY){
			// The sure button's tag carries the row index to onClick, and the field is prefilled
			// with the current name.
			et_content_mdf_main_category.setTag("修改主分类");
			btn_sure_mdf_main_category.setTag(position);
			et_content_mdf_main_category.setText(main_category_data.get(position).getCategory());
			dialog_mdf_main_category.show();
			return;
		}

		//其他控制类型不处理
		if(ctrlType != -1 && ctrlType != 3){
			return;
		}

		//修改默认选中项
		listAdapter.setCur(position);
		listAdapter.setOnMainCTGRListener(this);
		listAdapter.notifyDataSetChanged();

		List<BillCategoryEntity> sub_list = null;
		BillMainCategoryEntity mainCategoryEntity = main_category_data.get(position);
		// "常用" loads the common categories of this kind; any other row loads the categories stored
		// under that main-category name. The list is reread from the database on every tap.
		if(mainCategoryEntity.getCategory().equals("常用")){
			sub_list = db.getCommonCategoryList(kind);
		}else{
			sub_list = db.getCategoryList(kind, main_category_data.get(position).getCategory());
		}

		// In add mode the freshly loaded list needs the "添加" placeholder again, because the
		// database list does not contain it.
		if(mode == MODE_ADD){
			sub_list.add(new BillCategoryEntity(kind, 1, "添加", "添加",
					"add_red_bg", "add_red_bg", "add_red_bg"));
		}
		// Caches the loaded list at the row's index, which is why sub_category_data must stay the
		// same length as the rows.
		sub_category_data.set(position, sub_list);

		// Only the "常用" grid in order mode gets the short 100 response; every other case gets
		// 100000. The same rule is repeated in switchToMode.
		if(mode == MODE_ORDER && listAdapter.getCur() == 0){
			grid_sub_category.setDragResponseMS(100);
		}else{
			grid_sub_category.setDragResponseMS(100000);
		}
		gridAdapter.setList(sub_category_data.get(position));
		gridAdapter.setMode(mode);
		gridAdapter.set_pCategory(mainCategoryEntity.getCategory());
		gridAdapter.notifyDataSetChanged();
	}


	/******
	 * for sub category fun
	 *****/
	/**
	 * 分类项 事件
	 * @param parent 父容器
	 * @param view 点击项
	 * @param position 点击项位置
	 * @param id 其他参数
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		if(parent.getId() == R.id.list_main_category){

		}else if(parent.getId() == R.id.grid_sub_category){

			// Looks up the tapped entry from the list of the selected main row; the grid shows
			// that same list, so position indexes it directly.
			BillCategoryEntity ctgr = sub_category_data.get(listAdapter.getCur()).get(position);

			// Browse mode returns the picked category's name and its three icon ids to the caller
			// with result code 3, and closes the screen.
			if(mode == MODE_MORE){//查看模式，直接返回所选分类
				Intent intent = new Intent();

				intent.putExtra("name", ctgr.getName());
				intent.putExtra("grayIcon", ctgr.getGrayId());
				intent.putExtra("blackIcon", ctgr.getBlackIcon());
				intent.putExtra("whiteIcon", ctgr.getWhiteIcon());

				setResult(3, intent);
				finish();
			}else if(mode == MODE_SELF_DEF){
				// Custom mode toggles the common flag both in memory and in the database. Example:
				// an entry with common 1 is set to 0 and removed from the common table.
				if(ctgr.getCommon() == 1){
					sub_category_data.get(listAdapter.getCur()).get(position).setCommon(0);
					db.delAcategoryFromCommon(ctgr);
					// The entry is dropped from the grid only while "常用" is selected and kind is
					// -1. Otherwise it stays visible with its flag cleared.
					if(listAdapter.getCur() == 0 && kind == -1){//常用被选中
						sub_category_data.get(listAdapter.getCur()).remove(position);
					}
				}else{
					sub_category_data.get(listAdapter.getCur()).get(position).setCommon(1);
					db.AddAcategoryFromCommon(ctgr);
				}
				gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
				gridAdapter.notifyDataSetChanged();
			}else if(mode == MODE_ORDER){
				//排序模式下点击无操作
			}else if(mode == MODE_ADD){
				// In add mode only the "添加" placeholder reacts. It resets the dialog to empty
				// fields, shows the icon hint text and hides the icon image.
				if(sub_category_data.get(listAdapter.getCur()).get(position).getName().equals("添加")){
					tv_title_add_subcategory.setText("新增分类");
					tv_selected_category.setText("");
					tv_selected_category_icon.setText("");
					tv_selected_category_icon.setVisibility(View.VISIBLE);
					iv_selected_category_icon.setVisibility(View.INVISIBLE);
					et_dialog_add_subcategory.setText("");
					et_dialog_add_subcategory.setHint("请输入内容");
					dialog_add_subcategory.show();
				}
			}else if(mode == MODE_DEL){
				// The sub-category title string tells onClick to delete the grid entry at the
				// tagged position.
				tv_del_title.setText(getResources().getString(R.string.title_del_subcategory));
				tv_del_title.setTag(position);
				dialog_del_category.show();
			}else if(mode == MODE_MODIFY){
				// Modify mode reuses the add dialog, prefilled with the entry's parent category,
				// icons and name.
				tv_title_add_subcategory.setText("修改分类");

				BillCategoryEntity cc = sub_category_data.get(listAdapter.getCur()).get(position);
				tv_selected_category.setText(cc.getCategory());
				// Rebuilds the "white,,gray,,black" text that the sure handler splits, so an
				// unchanged icon is saved back as it was.
				tv_selected_category_icon.setText(cc.getWhiteIcon()+",,"+cc.getGrayId()+",,"+cc.getBlackIcon());
				tv_selected_category_icon.setVisibility(View.INVISIBLE);
				iv_selected_category_icon.setImageResource(App.getInstance().getIcon(cc.getGrayId()));
				iv_selected_category_icon.setVisibility(View.VISIBLE);

				et_dialog_add_subcategory.setText(cc.getName());
				et_dialog_add_subcategory.setHint("请输入内容");
				// The entry being edited rides on the EditText's tag. The sure handler reads it in
				// MODE_MODIFY as the row to replace.
				et_dialog_add_subcategory.setTag(cc);
				dialog_add_subcategory.show();
			}
		}
	}

	/**
	 * 点击按钮
	 * @return
	 */
	private View.OnClickListener frameBarBtnClick() {

		// Maps each bar button's id to its mode; switchToMode then disables and highlights that
		// button.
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

	/**
	 * 点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Handles back, the delete dialog and the rename dialog, all of which were registered with
		// this activity as listener.
		switch (v.getId()){
			case R.id.IB_BACK:
			case R.id.back_holder:
				Intent intent = new Intent();
				intent.putExtra("kind", kind);
				// Result code 4 with the kind tells the caller the screen was left without picking
				// a category.
				setResult(4,intent);
				finish();
				break;
			case R.id.btn_delctgr_cancel:
				dialog_del_category.dismiss();
				break;
			case R.id.btn_delctgr_sure:
			// Chooses the delete target by comparing the dialog title with the sub-category string
			// resource.
			if(tv_del_title.getText().toString().equals(getResources().getString(R.string.title_del_subcategory))){

				List<BillCategoryEntity> list = sub_category_data.get(listAdapter.getCur());
				// The tag was set to an Integer by onItemClick or onSubCtrlClick just before the
				// dialog was shown.
				int position = (Integer)tv_del_title.getTag();
				db.delAcategoryFromDb(list.get(position));

				sub_category_data.get(listAdapter.getCur()).remove(position);

				gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
				gridAdapter.notifyDataSetChanged();
			}else if(tv_del_title.getText().toString().equals(getResources().getString(R.string.title_del_maincategory))){

				int position = (Integer) tv_del_title.getTag();
				BillMainCategoryEntity mainCategoryEntity = main_category_data.get(position);
					String del_main_category_name = mainCategoryEntity.getCategory();
					// Removes the grid list at the same index as the row, keeping both lists
					// aligned before the rows are reloaded.
					sub_category_data.remove(position);

					// Deletes the main category's sub-categories by name and kind, then the main
					// category itself.
					db.delCategorysFromDbWithMainCategory(del_main_category_name,kind);
					db.delAMainCategoryFromDb(mainCategoryEntity);

					// Rebuilds the rows from the database with "常用" at index 0. Only "常用" is
					// prepended here.
					main_category_data.clear();
					main_category_data.addAll(db.getMainCategoryList(kind));
					main_category_data.add(0, new BillMainCategoryEntity("常用",0,kind));
					// Keeps the same main category selected after the rows shift. Example: cur 3
					// with row 1 deleted gives cur 2. Deleting the selected row falls back to
					// "常用", and deleting a later row leaves cur alone.
					if(position < listAdapter.getCur()){
						listAdapter.setList(main_category_data);
						listAdapter.setCur(listAdapter.getCur() - 1);
						listAdapter.notifyDataSetChanged();
					}else if(position == listAdapter.getCur()){
						listAdapter.setList(main_category_data);
						listAdapter.setCur(0);
						listAdapter.notifyDataSetChanged();
						gridAdapter.setList(sub_category_data.get(0));
						gridAdapter.notifyDataSetChanged();
					}else if(position > listAdapter.getCur()){
						listAdapter.setList(main_category_data);
						listAdapter.notifyDataSetChanged();
					}

					// The common grid is reread, because deleted sub-categories may have been
					// among the common ones.
					if(listAdapter.getCur() == 0){
						sub_category_data.set(0,db.getCommonCategoryList(kind));
						gridAdapter.setList(sub_category_data.get(0));
						gridAdapter.setMode(mode);
						gridAdapter.notifyDataSetChanged();
					}
				}
				dialog_del_category.dismiss();
				break;
			case R.id.btn_modify_cancel:
				dialog_mdf_main_category.dismiss();
				break;
			case R.id.btn_modify_sure:
				dialog_mdf_main_category.dismiss();
				// Reads the row index stored by onSubCtrlClick. The dialog is closed before the
				// name is checked.
				int position = (Integer) (btn_sure_mdf_main_category.getTag());
				BillMainCategoryEntity mc = main_category_data.get(position);
				if(et_content_mdf_main_category.getText().toString().length() == 0){
					Toast toast = Toast.makeText(mContext, "分类名不能为空", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// The row being renamed is skipped, so keeping its own name is not counted as a
				// duplicate.
				for(int i=0;i<main_category_data.size();i++){
					if(i == position) continue;
					if(et_content_mdf_main_category.getText().toString().equals(main_category_data.get(i).getCategory())){
						Toast toast = Toast.makeText(mContext, "该分类名已经存在", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
				}
				// Saves the new name to the database first, then patches the in-memory row rather
				// than reloading the list.
				db.MdyMainCategoryName(mc, et_content_mdf_main_category.getText().toString());
				main_category_data.get(position).setCategory(et_content_mdf_main_category.getText().toString());
				listAdapter.setList(main_category_data);
				listAdapter.notifyDataSetChanged();
				break;
		}

	}

	/**
	 * 添加/修改分类对话框的点击事件
	 */
	private View.OnClickListener onClickListenerAddSubcategory = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Builds the parent-category picker popup anchored under tv_selected_category. The
			// soft keyboard is closed first.
			if (v.getId() == R.id.ib_pull_down_category) {

				SoftInputUtil.closeSoftInput(mActivity);

				View contentView = View.inflate(getApplicationContext(),
						R.layout.popup_window_for_add_category_select_category, null);
				final ListView categoryLV = (ListView) contentView.findViewById(R.id.lv_category);
				final ListAdapterForSelectCategory categoryAdapter = new ListAdapterForSelectCategory(
						mContext);
				List<BillMainCategoryEntity> list = new ArrayList<BillMainCategoryEntity>();
				// "常用" is offered as a parent only when kind is 1; the rest of the choices come
				// from the database.
				if (kind == 1) {
					list.add(new BillMainCategoryEntity("常用", 0, 1));
				}
				list.addAll(db.getMainCategoryList(kind));
				categoryAdapter.setList(list);
				categoryLV.setAdapter(categoryAdapter);
				categoryLV.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						tv_selected_category.setText(categoryAdapter.getList().get(position).getCategory());
						popupWindowForSelectCategory.dismiss();
					}
				});

				int[] xy = new int[2];
				tv_selected_category.getLocationInWindow(xy);

				int width = tv_selected_category.getWidth();
				// Height is the window height minus the anchor's bottom and two status-bar
				// heights, capped at 200 dp. Example: 1920 - 800 - 100 - 2*60 = 900, cut to 600 if
				// dip2px(200) gives 600.
				int height = PxdpExchange.getWindowHeight(mContext)- xy[1] - tv_selected_category.getHeight()-PxdpExchange.getStatusBarHeight(mActivity)*2;

				if(height > PxdpExchange.dip2px(mContext, 200)){
					height = PxdpExchange.dip2px(mContext, 200);
				}

				popupWindowForSelectCategory = new PopupWindow(contentView, width, height);
				popupWindowForSelectCategory.setOnDismissListener(MoreCategoryActivity.this);
				// The pull-down button is disabled while its popup is open; onDismiss turns it
				// back on.
				ib_pull_down_category.setClickable(false);
				popupWindowForSelectCategory.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				popupWindowForSelectCategory.setOutsideTouchable(true);
				popupWindowForSelectCategory.setFocusable(true);
				popupWindowForSelectCategory.showAtLocation(tv_selected_category, Gravity.LEFT | Gravity.TOP, xy[0], xy[1] + tv_selected_category.getHeight());

				View fl_popup_container = contentView.findViewById(R.id.fl_popup_container);
				// Scales Y from 0 to 1 over 300 ms with the default top-left pivot, so the list
				// unfolds downward.
				Animation openAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1f);
				openAnimation.setDuration(300);
				fl_popup_container.startAnimation(openAnimation);

			}else if(v.getId() == R.id.ib_pull_down_category_icon){

				SoftInputUtil.closeSoftInput(mActivity);

				View contentView = View.inflate(getApplicationContext(),
						R.layout.popup_window_for_add_category_select_category_icon, null);
				final GridView categoryLV = (GridView) contentView.findViewById(R.id.gv_category_icon);
				categoryLV.setNumColumns(3);
				final ListAdapterForSelectCategoryIcon categoryAdapter = new ListAdapterForSelectCategoryIcon(
						mContext);

				// Choices come from the fixed list in getOldCategoryIcon, shown in three columns.
				categoryAdapter.setList(getOldCategoryIcon());
				categoryLV.setAdapter(categoryAdapter);
				categoryLV.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						tv_selected_category_icon.setText(categoryAdapter.getList().get(position));
						tv_selected_category_icon.setVisibility(View.INVISIBLE);
						// Stores the full "white,,gray,,black" text and previews the middle (gray)
						// id through App.getIcon.
						iv_selected_category_icon.setImageResource(App.getInstance().getIcon(categoryAdapter.getList().get(position).split(",,")[1]));
						iv_selected_category_icon.setVisibility(View.VISIBLE);
						popupWindowForSelectCategoryIcon.dismiss();
					}
				});

				int[] xy = new int[2];
				tv_selected_category_icon.getLocationInWindow(xy);

				int width = tv_selected_category_icon.getWidth();
				int height = PxdpExchange.getWindowHeight(mContext)- xy[1] - tv_selected_category_icon.getHeight()-PxdpExchange.getStatusBarHeight(mActivity)*2;

				if(height > PxdpExchange.dip2px(mContext, 200)){
					height = PxdpExchange.dip2px(mContext, 200);
				}

				popupWindowForSelectCategoryIcon = new PopupWindow(contentView, width, height);
				popupWindowForSelectCategoryIcon.setOnDismissListener(MoreCategoryActivity.this);
				ib_pull_down_category_icon.setClickable(false);
				popupWindowForSelectCategoryIcon.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				popupWindowForSelectCategoryIcon.setOutsideTouchable(true);
				popupWindowForSelectCategoryIcon.setFocusable(true);
				popupWindowForSelectCategoryIcon.showAtLocation(tv_selected_category_icon, Gravity.LEFT | Gravity.TOP, xy[0], xy[1] + tv_selected_category_icon.getHeight());

				View fl_popup_container = contentView.findViewById(R.id.fl_popup_container);
				Animation openAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1f);
				openAnimation.setDuration(300);
				fl_popup_container.startAnimation(openAnimation);

			} else if (v.getId() == R.id.btn_adctgr_sure) {
				// In MODE_MODIFY, cc is the entry set as the EditText's tag when the dialog was
				// opened from the grid.
				BillCategoryEntity cc = null;
				if(mode == MODE_MODIFY){
					cc = (BillCategoryEntity)et_dialog_add_subcategory.getTag();
				}
				String content = et_dialog_add_subcategory.getText().toString();
				if (content.length() == 0) {
					Toast toast = Toast.makeText(mContext, "分类名不能为空", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else if (content.length() > 6) {
					Toast toast = Toast.makeText(mContext, "分类名长度不能超过6个", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// When modifying, the database existence check is skipped if the name is
				// unchanged, so saving only a new icon or parent is allowed.
				if (mode == MODE_MODIFY) {
					if (!(content.equals(cc.getName()))) {
						if (db.isTheCategoryExist(content)) {
							Toast toast = Toast.makeText(mContext, "此分类名已经存在", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}
					}
				} else {
					if (db.isTheCategoryExist(content)) {
						Toast toast = Toast.makeText(mContext, "此分类名已经存在", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
				}

				String mainCategory = tv_selected_category.getText().toString();
				if(mainCategory.length() == 0){
					// An empty parent or icon field shows that field's hint as the toast message.
					Toast toast = Toast.makeText(mContext, tv_selected_category.getHint().toString(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				int kind = MoreCategoryActivity.this.kind;

				String strIcon = tv_selected_category_icon.getText().toString();
				if(strIcon.length() == 0){
					Toast toast = Toast.makeText(mContext, tv_selected_category_icon.getHint().toString(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// Splits the icon text into white (index 0), gray (index 1) and black (index 2),
				// matching the layout written by the picker and by modify mode.
				String grayId = strIcon.split(",,")[1];
				String whiteId = strIcon.split(",,")[0];
				String blackId = strIcon.split(",,")[2];

				dialog_add_subcategory.dismiss();

				if (mode == MODE_MODIFY) {
					// The replacement keeps the old entry's kind, common flag and order, so only
					// the name, parent and icons change.
					BillCategoryEntity ctg = new BillCategoryEntity(cc.getKind(), cc.getCommon(), mainCategory, content, grayId, blackId, whiteId);
					ctg.setOrder(cc.getOrder());
					db.MdyCategory(cc, ctg);
				} else {
					// A new entry is marked common only when kind is 1 and its parent is "常用";
					// otherwise common is 0, and order starts at 0.
					int common = MoreCategoryActivity.this.kind == 1 ? (mainCategory.equals("常用") ? 1 : 0) : 0;
					BillCategoryEntity ctg = new BillCategoryEntity(kind, common, mainCategory, content, grayId, blackId, whiteId);
					ctg.setOrder(0);
					db.insert_a_category(ctg);
				}

				//更新网格，加在网格“添加”的前面
				List<BillCategoryEntity> ctgList = db.getCategoryList(kind, mainCategory);
				// The parent's list is reread after the write, and in add mode the "添加"
				// placeholder is put back at the end.
				if (mode == MODE_ADD) {
					ctgList.add(new BillCategoryEntity(kind, 1, "添加", "添加", "add_red_bg", "add_red_bg", "add_red_bg"));
				}


				//选中该分类所属的主分类
				for(int i=0;i<listAdapter.getList().size();i++){
					// Selects the row whose name matches the chosen parent. If none matches, cur
					// stays put and the reloaded list is stored at that index.
					if(mainCategory.equals(listAdapter.getList().get(i).getCategory())){
						listAdapter.setCur(i);
						break;
					}
				}
				listAdapter.notifyDataSetChanged();
				// Replaces the cached list at the selected row, keeping sub_category_data aligned
				// with the rows.
				sub_category_data.set(listAdapter.getCur(), ctgList);
				gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
				gridAdapter.notifyDataSetChanged();
			} else if (v.getId() == R.id.btn_adctgr_cancel) {
				dialog_add_subcategory.dismiss();
			}

		}
	};

	/**
	 * 拖到完成
	 */
	@Override
	public void dragFinished() {
		// Writes each entry's grid index as its stored order. Example: after dragging, a grid of
		// A, C, B saves A=0, C=1, B=2. An empty or null list writes nothing.
		List<BillCategoryEntity> ctgList = gridAdapter.getList();
		if(ctgList != null && ctgList.size() > 0){
			for(int i=0;i<ctgList.size();i++){
				BillCategoryEntity c = ctgList.get(i);
				db.MdyCategoryOrder(c,i);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the same result 4 as the on-screen back button, then lets the
		// superclass handle the key.
		if(keyCode==KeyEvent.KEYCODE_BACK)  //点击后退按钮时
		{
			Intent intent = new Intent();
			intent.putExtra("kind", kind);
			setResult(4,intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化主分类及分类数据
	 */
	private void initMainCategoryData(){
		// Clears and refills both parallel lists. Afterwards sub_category_data has one entry per
		// row: the common list at 0 and empty lists for the others.
		main_category_data.clear();
		sub_category_data.clear();
		main_category_data.addAll(db.getMainCategoryList(kind));
		main_category_data.add(0, new BillMainCategoryEntity("常用",0,kind));

		List<BillCategoryEntity> commonCategory = db.getCommonCategoryList(kind);
		sub_category_data.add(commonCategory);

		// Starts at 1 because index 0 already holds the common list; each remaining row gets an
		// empty list until it is tapped.
		for(int i=1;i<main_category_data.size();i++){
			sub_category_data.add(new ArrayList<BillCategoryEntity>());
		}
	}

	/**
	 * 切换模式
	 * @param mode
	 */
	private void switchToMode(int mode){

		// Resets all six bar buttons to enabled with the normal colour, so that only the chosen
		// one is disabled and highlighted below.
		moreBtn.setEnabled(true);
		moreBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_color));
		selBtn.setEnabled(true);
		selBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_color));
		orderBtn.setEnabled(true);
		orderBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_color));
		addBtn.setEnabled(true);
		addBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_color));
		delBtn.setEnabled(true);
		delBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_color));
		modifyBtn.setEnabled(true);
		modifyBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_color));

		this.mode = mode;

		// Drops the "新增" row left by add mode, so it is never appended twice when add mode is
		// entered again.
		if(main_category_data.get(main_category_data.size()-1).getCategory().equals("新增")){
			main_category_data.remove(main_category_data.size()-1);
		}
		// Drops the trailing "添加" placeholder from the selected list, so it is neither shown
		// outside add mode nor duplicated when add mode is re-entered.
		int sub_category_cnt_of_special_category = sub_category_data.get(listAdapter.getCur()).size();
		if(sub_category_cnt_of_special_category != 0
				&& sub_category_data.get(listAdapter.getCur()).get(sub_category_cnt_of_special_category-1).getName().equals("添加")){
			sub_category_data.get(listAdapter.getCur()).remove(sub_category_cnt_of_special_category-1);
		}

		if(this.mode == MODE_MORE){
			moreBtn.setEnabled(false);
			moreBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_focus_color));
			// For kind 1 with "常用" selected, browse mode loads its display list from
			// getShouRuDisplayCommonCategoryList, while the editing modes load
			// getCommonCategoryList.
			if(kind == 1 && listAdapter.getCur() == 0){
				sub_category_data.set(0,db.getShouRuDisplayCommonCategoryList());
			}
		}else if(this.mode == MODE_SELF_DEF){
			selBtn.setEnabled(false);
			selBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_focus_color));
			if(kind == 1 && listAdapter.getCur() == 0){
				sub_category_data.set(0,db.getCommonCategoryList(kind));
			}
		}else if(this.mode == MODE_ORDER){
			orderBtn.setEnabled(false);
			orderBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_focus_color));
			if(kind == 1 && listAdapter.getCur() == 0){
				sub_category_data.set(0,db.getCommonCategoryList(1));
			}
		}else if(this.mode == MODE_ADD){
			addBtn.setEnabled(false);
			addBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_focus_color));

			// Add mode appends the "新增" row and puts the "添加" placeholder at the end of the
			// selected grid, reloading the common list first for kind 1 on row 0.
			main_category_data.add(new BillMainCategoryEntity("新增",0,kind));
			if(kind == 1 && listAdapter.getCur() == 0){
				List<BillCategoryEntity> commonCategory = db.getCommonCategoryList(1);
				commonCategory.add(new BillCategoryEntity(kind, 1, "添加", "添加", "add_red_bg", "add_red_bg", "add_red_bg"));
				sub_category_data.set(0,commonCategory);
			}else{
				sub_category_data.get(listAdapter.getCur()).add(new BillCategoryEntity(kind, 1, "添加", "添加", "add_red_bg", "add_red_bg", "add_red_bg"));
			}
		}else if(this.mode == MODE_DEL){
			delBtn.setEnabled(false);
			delBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_focus_color));
			if(kind == 1 && listAdapter.getCur() == 0){
				sub_category_data.set(0,db.getCommonCategoryList(1));
			}
		}else if(this.mode == MODE_MODIFY){
			modifyBtn.setEnabled(false);
			modifyBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_focus_color));
			if(kind == 1 && listAdapter.getCur() == 0){
				sub_category_data.set(0,db.getCommonCategoryList(1));
			}
		}

		// Pushes the rows and the mode to the list adapter; in add mode the list is scrolled to
		// the last row, "新增".
		listAdapter.setList(main_category_data);
		listAdapter.setMode(this.mode);
		listAdapter.notifyDataSetChanged();
		if(this.mode == MODE_ADD){
			list_main_category.setSelection(main_category_data.size()-1);
		}

		gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
		gridAdapter.setMode(this.mode);
		// Passes the selected row's name to the grid adapter as the parent category of the shown
		// entries.
		gridAdapter.set_pCategory(main_category_data.get(listAdapter.getCur()).getCategory());

		// Enables quick drag only for the "常用" grid in order mode, the same rule onSubCtrlClick
		// applies when rows change.
		if(mode == MODE_ORDER && listAdapter.getCur() == 0){
			grid_sub_category.setDragResponseMS(100);
		}else{
			grid_sub_category.setDragResponseMS(100000);
		}

		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取老版分类用于选择
	 * @return
	 */
	private List<String> getOldCategoryIcon(){
		// Returns the fixed icon choices for the picker. Each entry lists white, gray and black
		// resource names joined by ",,", the order that the selection handler and the sure handler
		// split on.
		List<String> iconRessList = new ArrayList<String>();

		iconRessList.add("in_w_18,,in_g_18,,in_b_18");
		iconRessList.add("selfdef_expanse_white,,selfdef_expanse_gray,,selfdef_expanse_black");
		iconRessList.add("selfdef_income_white,,selfdef_income_gray,,selfdef_income_black");
		iconRessList.add("out_shopping_w_1,,out_shopping_1,,out_shopping_d_1");
		iconRessList.add("out_shopping_w_2,,out_shopping_2,,out_shopping_d_2");
		iconRessList.add("out_shopping_w_3,,out_shopping_3,,out_shopping_d_3");
		iconRessList.add("out_shopping_w_4,,out_shopping_4,,out_shopping_d_4");
		iconRessList.add("out_shopping_w_5,,out_shopping_5,,out_shopping_d_5");
		iconRessList.add("out_shopping_w_6,,out_shopping_6,,out_shopping_d_6");
		iconRessList.add("out_shopping_w_7,,out_shopping_7,,out_shopping_d_7");
		iconRessList.add("out_shopping_w_8,,out_shopping_8,,out_shopping_d_8");
		iconRessList.add("out_shopping_w_9,,out_shopping_9,,out_shopping_d_9");
		iconRessList.add("out_shopping_w_10,,out_shopping_10,,out_shopping_d_10");
		iconRessList.add("out_shopping_w_11,,out_shopping_11,,out_shopping_d_11");
		iconRessList.add("out_traffics_w_1,,out_traffics_1,,out_traffics_d_1");
		iconRessList.add("out_traffics_w_2,,out_traffics_2,,out_traffics_d_2");
		iconRessList.add("out_traffics_w_3,,out_traffics_3,,out_traffics_d_3");
		iconRessList.add("out_traffics_w_4,,out_traffics_4,,out_traffics_d_4");
		iconRessList.add("out_traffics_w_5,,out_traffics_5,,out_traffics_d_5");
		iconRessList.add("out_traffics_w_6,,out_traffics_6,,out_traffics_d_6");
		iconRessList.add("out_traffics_w_7,,out_traffics_7,,out_traffics_d_7");
		iconRessList.add("out_traffics_w_8,,out_traffics_8,,out_traffics_d_8");
		iconRessList.add("out_traffics_w_9,,out_traffics_9,,out_traffics_d_9");
		iconRessList.add("out_traffics_w_10,,out_traffics_10,,out_traffics_d_10");
		iconRessList.add("out_traffics_w_11,,out_traffics_11,,out_traffics_d_11");
		iconRessList.add("out_traffics_w_12,,out_traffics_12,,out_traffics_d_12");
		iconRessList.add("out_traffics_w_13,,out_traffics_13,,out_traffics_d_13");
		iconRessList.add("out_food_1_w,,out_food_1,,out_food_1_d");
		iconRessList.add("out_food_2_w,,out_food_2,,out_food_2_d");
		iconRessList.add("out_food_3_w,,out_food_3,,out_food_3_d");
		iconRessList.add("out_food_4_w,,out_food_4,,out_food_4_d");
		iconRessList.add("out_food_5_w,,out_food_5,,out_food_5_d");
		iconRessList.add("out_food_6_w,,out_food_6,,out_food_6_d");
		iconRessList.add("out_food_7_w,,out_food_7,,out_food_7_d");
		iconRessList.add("out_food_8_w,,out_food_8,,out_food_8_d");
		iconRessList.add("in_w_1,,in_g_1,,in_b_1");
		iconRessList.add("in_w_2,,in_g_2,,in_b_2");
		iconRessList.add("in_w_3,,in_g_3,,in_b_3");
		iconRessList.add("in_w_4,,in_g_4,,in_b_4");
		iconRessList.add("in_w_5,,in_g_5,,in_b_5");
		iconRessList.add("in_w_6,,in_g_6,,in_b_6");
		iconRessList.add("in_w_7,,in_g_7,,in_b_7");
		iconRessList.add("in_w_8,,in_g_8,,in_b_8");
		iconRessList.add("in_w_9,,in_g_9,,in_b_9");
		iconRessList.add("in_w_10,,in_g_10,,in_b_10");
		iconRessList.add("in_w_11,,in_g_11,,in_b_11");
		iconRessList.add("in_w_12,,in_g_12,,in_b_12");
		iconRessList.add("in_w_13,,in_g_13,,in_b_13");
		iconRessList.add("in_w_14,,in_g_14,,in_b_14");
		iconRessList.add("in_w_15,,in_g_15,,in_b_15");
		iconRessList.add("in_w_16,,in_g_16,,in_b_16");
		iconRessList.add("in_w_17,,in_g_17,,in_b_17");
		iconRessList.add("out_wuye_w_1,,out_wuye_1,,out_wuye_d_1");
		iconRessList.add("out_wuye_w_2,,out_wuye_2,,out_wuye_d_2");
		iconRessList.add("out_wuye_w_3,,out_wuye_3,,out_wuye_d_3");
		iconRessList.add("out_wuye_w_4,,out_wuye_4,,out_wuye_d_4");
		iconRessList.add("out_wuye_w_5,,out_wuye_5,,out_wuye_d_5");
		iconRessList.add("out_wuye_w_6,,out_wuye_6,,out_wuye_d_6");
		iconRessList.add("out_wuye_w_7,,out_wuye_7,,out_wuye_d_7");
		iconRessList.add("out_wuye_w_8,,out_wuye_8,,out_wuye_d_8");
		iconRessList.add("out_entertainment_w_1,,out_entertainment_1,,out_entertainment_d_1");
		iconRessList.add("out_entertainment_w_2,,out_entertainment_2,,out_entertainment_d_2");
		iconRessList.add("out_entertainment_w_3,,out_entertainment_3,,out_entertainment_d_3");
		iconRessList.add("out_entertainment_w_4,,out_entertainment_4,,out_entertainment_d_4");
		iconRessList.add("out_entertainment_w_5,,out_entertainment_5,,out_entertainment_d_5");
		iconRessList.add("out_entertainment_w_6,,out_entertainment_6,,out_entertainment_d_6");
		iconRessList.add("out_entertainment_w_7,,out_entertainment_7,,out_entertainment_d_7");
		iconRessList.add("out_yijiao_w_1,,out_yijiao_1,,out_yijiao_d_1");
		iconRessList.add("out_yijiao_w_2,,out_yijiao_2,,out_yijiao_d_2");
		iconRessList.add("out_yijiao_w_3,,out_yijiao_3,,out_yijiao_d_3");
		iconRessList.add("out_yijiao_w_4,,out_yijiao_4,,out_yijiao_d_4");
		iconRessList.add("out_yijiao_w_5,,out_yijiao_5,,out_yijiao_d_5");
		iconRessList.add("out_yijiao_w_6,,out_yijiao_6,,out_yijiao_d_6");
		iconRessList.add("out_invest_w_1,,out_invest_1,,out_invest_d_1");
		iconRessList.add("out_invest_w_2,,out_invest_2,,out_invest_d_2");
		iconRessList.add("out_invest_w_3,,out_invest_3,,out_invest_d_3");
		iconRessList.add("out_renqin_w_1,,out_renqin_1,,out_renqin_d_1");
		iconRessList.add("out_renqin_w_2,,out_renqin_2,,out_renqin_d_2");
		iconRessList.add("out_renqin_w_3,,out_renqin_3,,out_renqin_d_3");
		iconRessList.add("out_renqin_w_4,,out_renqin_4,,out_renqin_d_4");
		iconRessList.add("out_renqin_w_5,,out_renqin_5,,out_renqin_d_5");
		iconRessList.add("out_renqin_w_6,,out_renqin_6,,out_renqin_d_6");
		iconRessList.add("out_renqin_w_7,,out_renqin_7,,out_renqin_d_7");
		iconRessList.add("out_renqin_w_8,,out_renqin_8,,out_renqin_d_8");

		// A new list is built on every call, so each popup gets its own copy.
		return iconRessList;
	}

	@Override
	public void onDismiss() {
		// Called when either picker popup closes; both pull-down buttons are re-enabled, because
		// only one popup is open at a time.
		ib_pull_down_category.setClickable(true);
		ib_pull_down_category_icon.setClickable(true);
	}

	@Override
	protected void clearMemory() {

	}
}
