/*
 * Runs the screen where the user browses and edits bill categories of one kind, passed in as the
 * "kind" extra, with a main-category list on the left and a draggable sub-category grid on the
 * right. Two parallel lists hold the state: main_category_data has one entry per list row, and
 * sub_category_data has one sub-category list per row, both indexed by listAdapter's current row.
 * switchToMode sets the editing mode, strips any sentinel "新增" row and "添加" tile, reloads data and
 * pushes everything to both adapters. Taps reach onSubCtrlClick (list rows), onItemClick (grid
 * tiles) and onClick (dialog buttons), which change the database through carDao or db and then
 * refresh the adapters. In MODE_MORE, tapping a tile returns it to the caller and finishes.
 */
package com.evbevan.calculator.activity;

import android.app.Dialog;
import android.content.Intent;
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

import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.ListAdapterForSelectCategory;
import com.evbevan.calculator.adapter.ListAdapterForSelectCategoryIcon;
import com.evbevan.calculator.adapter.ListMainCategoryAdapter;
import com.evbevan.calculator.adapter.ListMainCategoryAdapter.OnMainCTGRListener;
import com.evbevan.calculator.adapter.SubCarCategoryGridAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.CarDao;
import com.evbevan.calculator.entity.BillMainCategoryEntity;
import com.evbevan.calculator.entity.CarCategoryEntity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.Fops;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.SoftInputUtil;
import com.evbevan.calculator.wiget.DialogFactory;
import com.evbevan.calculator.wiget.DragGridView;
import com.evbevan.calculator.wiget.DragGridView.OnDragFinishedListener;

import java.util.ArrayList;
import java.util.List;

public class MoreCarCategoryActivity extends BaseActivity implements OnDismissListener, OnClickListener, OnItemClickListener, OnMainCTGRListener, OnDragFinishedListener {

	private static final String TAG = "more";
	/**
	 * MODE_ADD, MODE_DEL and MODE_MODIFY are also the choice values that onSubCtrlClick receives
	 * from the list adapter, so these numbers must stay in step with what that adapter sends.
	 */
	private static final int MODE_MORE = 0, MODE_SELF_DEF = 1, MODE_ORDER = 2,
			MODE_ADD = 3, MODE_DEL = 4, MODE_MODIFY = 5;
	private ListView list_main_category;
	private DragGridView grid_sub_category;
    private View help_more_category_select,help_more_category_selfdef;
    private ImageView iv_help_more_category_select, iv_help_more_category_selfdef;
	/**
	 * Rows of the left list; index 0 is always the "常用" entry built in initMainCategoryData, and
	 * in some flows a trailing "新增" row acts as an add-main-category button.
	 */
	private List<BillMainCategoryEntity> main_category_data;
	/**
	 * Parallel to main_category_data: entry i is the grid content for row i, read through
	 * listAdapter.getCur(), so rows and lists must be added and removed together.
	 */
	private List<List<CarCategoryEntity>> sub_category_data;
	private ListMainCategoryAdapter listAdapter;
	private SubCarCategoryGridAdapter gridAdapter;
	private BillDBHelper db;
	private CarDao carDao;
	/**
	 * kind defaults to -1 when the intent has no "kind" extra; the self-define branch of
	 * onItemClick and the kind == 1 reloads in switchToMode both test it.
	 */
	private int mode = MODE_MORE, kind;
	private String billName;
	private int billType;
	private Button moreBtn, selBtn, orderBtn, addBtn, delBtn, modifyBtn;

	private View view_dialog_add_subcategory;
	private TextView tv_title_add_subcategory;
	private TextView tv_selected_category, tv_selected_category_icon;
	private ImageView iv_selected_category_icon;
	private ImageButton ib_pull_down_category, ib_pull_down_category_icon;
	private EditText et_dialog_add_subcategory;
	private Dialog dialog_add_subcategory;
	/**
	 * Both popups are rebuilt on each open and keep this activity as their dismiss listener, so
	 * onDismiss re-enables the pull-down buttons.
	 */
	private PopupWindow popupWindowForSelectCategory;
	private PopupWindow popupWindowForSelectCategoryIcon;

	private View view_dialog_del_category;
	private TextView tv_del_title;
	private Button btn_del_sure, btn_del_cancel;
	private Dialog dialog_del_category;

	private View view_dialog_mdf_main_category;
	private EditText et_content_mdf_main_category;
	private Button btn_sure_mdf_main_category, btn_cancel_mdf_main_category;
	private Dialog dialog_mdf_main_category;

	private EditText dialog_add_maincategory_et_content;
	private Button dialog_add_maincategory_btn_sure,
			dialog_add_maincategory_btn_cancel;
	
	/**
	 * Shows the first onboarding overlay only while the "First_Open_Help_More_Select" preference
	 * is still at its default of true; onClickHelp1 clears it.
	 */
	@Override
	protected void initView() {
		help_more_category_select = findViewById(R.id.help_more_category_select);
		help_more_category_selfdef = findViewById(R.id.help_more_category_selfdef);
		
		iv_help_more_category_select = (ImageView)findViewById(R.id.iv_help_more_category_select);
		iv_help_more_category_select.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_more_category_select));
		
		iv_help_more_category_selfdef = (ImageView)findViewById(R.id.iv_help_more_category_selfdef);
		iv_help_more_category_selfdef.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_more_category_selfdef));
		
		// The preference default is true, so on a fresh install the overlay is shown.
		if(PreferenceUtils.getInstance(getApplicationContext()).getBoolean("First_Open_Help_More_Select",true)){
			help_more_category_select.setVisibility(View.VISIBLE);
		}
		else{
			help_more_category_select.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Chains the two onboarding overlays: it marks the first as seen and hides it, then shows the
	 * second unless its own flag was already cleared.
	 */
	public void onClickHelp1(View v){
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_More_Select", false);
		help_more_category_select.setVisibility(View.GONE);
		
		if(PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_More_Selfdef",true)){
			help_more_category_selfdef.setVisibility(View.VISIBLE);
		}
		else{
			help_more_category_selfdef.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Closes the second overlay and stores false so it is not shown again on later opens.
	 */
	public void onClickHelp2(View v){
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_More_Selfdef", false);
		help_more_category_selfdef.setVisibility(View.GONE);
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

	/**
	 * Sets up the screen in a fixed order: reads the extras, opens the database helpers, loads the
	 * data, builds the adapters, inflates the three dialogs and finally applies MODE_MORE. The
	 * data load must come before the grid adapter, which reads sub_category_data.get(0), and
	 * switchToMode must come last because it touches all six mode buttons and both adapters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isBillActivity=true;
		Intent intent = getIntent();
		// billName and billType are stored here; kind selects which categories carDao returns for
		// the whole screen.
		kind = intent.getIntExtra("kind", -1);
		billName = intent.getStringExtra("billname");
		billType = intent.getIntExtra("billtype", 0);
		mode = MODE_MORE;

		// carDao needs db, and initMainCategoryData below reads through carDao, so these two lines
		// must stay above it.
		db = BillDBHelper.getInstance(this);
		carDao = new CarDao(this, db);
		setContentView(R.layout.activity_more_category);

		ImageButton back = (ImageButton) findViewById(R.id.IB_BACK);
		back.setOnClickListener(this);
		View back_holder = (View) findViewById(R.id.back_holder);
		back_holder.setOnClickListener(this);
		list_main_category = (ListView) findViewById(R.id.list_main_category);
		grid_sub_category = (DragGridView) findViewById(R.id.grid_sub_category);

		main_category_data = new ArrayList<BillMainCategoryEntity>();
		sub_category_data = new ArrayList<List<CarCategoryEntity>>();

		// Leaves exactly one main row and one sub list, so sub_category_data.get(0) below cannot
		// be out of range.
		initMainCategoryData();// 加载主分类（常用）及其子分类

		listAdapter = new ListMainCategoryAdapter(this, main_category_data);
		listAdapter.setOnMainCTGRListener(this);
		// The first row starts selected; every later grid lookup goes through getCur().
		listAdapter.setCur(0);
		list_main_category.setAdapter(listAdapter);
		list_main_category.setDivider(null);
		list_main_category.setOnItemClickListener(this);

		grid_sub_category.setOnItemClickListener(this);
		grid_sub_category.setOnDragFinishedListener(this);
		grid_sub_category.setNumColumns(3);
		// Initial grid shows the first sub list in MODE_MORE, since mode was just reset.
		gridAdapter = new SubCarCategoryGridAdapter(this,
				sub_category_data.get(0), mode, "常用分类");
		grid_sub_category.setAdapter(gridAdapter);

		view_dialog_add_subcategory = this.getLayoutInflater().inflate(
				R.layout.dialog_add_category_input_view, null);
		tv_title_add_subcategory=(TextView)view_dialog_add_subcategory.findViewById(R.id.tv_title_add_subcategory);
		tv_selected_category=(TextView)view_dialog_add_subcategory.findViewById(R.id.tv_selected_category);
		tv_selected_category_icon=(TextView)view_dialog_add_subcategory.findViewById(R.id.tv_selected_category_icon);
		iv_selected_category_icon=(ImageView)view_dialog_add_subcategory.findViewById(R.id.iv_selected_category_icon);
		et_dialog_add_subcategory = (EditText) view_dialog_add_subcategory
				.findViewById(R.id.et_adctgr_content);
		Button btn_adctgr_sure = ((Button) view_dialog_add_subcategory
				.findViewById(R.id.btn_adctgr_sure));
		btn_adctgr_sure.setOnClickListener(onClickListenerAddSubcategory);
		Button btn_adctgr_cancel = ((Button) view_dialog_add_subcategory
				.findViewById(R.id.btn_adctgr_cancel));
		btn_adctgr_cancel.setOnClickListener(onClickListenerAddSubcategory);
		ib_pull_down_category=(ImageButton)view_dialog_add_subcategory.findViewById(R.id.ib_pull_down_category);
		ib_pull_down_category.setOnClickListener(onClickListenerAddSubcategory);
		ib_pull_down_category_icon=(ImageButton)view_dialog_add_subcategory.findViewById(R.id.ib_pull_down_category_icon);
		ib_pull_down_category_icon.setOnClickListener(onClickListenerAddSubcategory);
		dialog_add_subcategory = DialogFactory.createDialog(this);
		dialog_add_subcategory.setContentView(view_dialog_add_subcategory);
		dialog_add_subcategory.setCancelable(true);
		// The add/modify dialog is stretched to the full window size; the same dialog serves both
		// add and modify and is re-filled before each show.
		dialog_add_subcategory.getWindow().setLayout(PxdpExchange.getWindowWidth(mContext), PxdpExchange.getWindowHeight(mContext));

		view_dialog_del_category = this.getLayoutInflater().inflate(
				R.layout.dialog_del_category, null);
		tv_del_title = (TextView) view_dialog_del_category
				.findViewById(R.id.tv_del_title);
		// This default title is overwritten with one of the two delete-title strings before the
		// dialog is shown, and onClick compares against those strings to decide what to delete.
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

		view_dialog_mdf_main_category = this.getLayoutInflater().inflate(
				R.layout.dialog_modify_category, null);
		et_content_mdf_main_category = (EditText) view_dialog_mdf_main_category
				.findViewById(R.id.et_modify_content);
		btn_sure_mdf_main_category = (Button) view_dialog_mdf_main_category
				.findViewById(R.id.btn_modify_sure);
		btn_sure_mdf_main_category.setOnClickListener(this);
		btn_cancel_mdf_main_category = (Button) view_dialog_mdf_main_category
				.findViewById(R.id.btn_modify_cancel);
		btn_cancel_mdf_main_category.setOnClickListener(this);
		dialog_mdf_main_category = DialogFactory.createDialog(this);
		dialog_mdf_main_category.setContentView(view_dialog_mdf_main_category);
		dialog_mdf_main_category.setCancelable(true);

		// All six bar buttons share one mapping from view id to mode; switchToMode disables the
		// button of the active mode so it cannot be pressed again.
		moreBtn = (Button) findViewById(R.id.btn_more);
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
		// Puts the bar buttons and adapters into a consistent MODE_MORE state.
		switchToMode(MODE_MORE);
	}

	/**
	 * Handles taps on a main-category row coming from the list adapter; choice -1 or MODE_ADD
	 * means select (or add, for the "新增" row), MODE_DEL and MODE_MODIFY open the matching dialog
	 * with the row index stored as a view tag.
	 */
	@Override
	public void onSubCtrlClick(int which_category, int choice) {
		// A tap on the "新增" row opens a fresh input dialog for a new main category; any other row
		// becomes the current row and its sub list is reloaded.
		if (choice == -1 || choice == MODE_ADD) {
			if (main_category_data.get(which_category).getCategory()
					.equals("新增")) {
				View view = getLayoutInflater().inflate(R.layout.dialog_input_view, null);
				dialog_add_maincategory_et_content = (EditText) view
						.findViewById(R.id.et_content);

				dialog_add_maincategory_btn_sure = (Button) view.findViewById(R.id.btn_sure);
				dialog_add_maincategory_btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
				final Dialog dialog = DialogFactory.createDialog(this);
				dialog.setContentView(view);
				dialog.setCancelable(true);
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.CENTER);
				lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度设置为屏幕的0.8
				dialogWindow.setAttributes(lp);
				dialog.show();
				dialog_add_maincategory_btn_sure
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String category = dialog_add_maincategory_et_content
										.getText().toString();
								if (category.length() == 0) {
									Toast toast = Toast
											.makeText(mContext, "分类名不能为空",
													Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									return;
								}
								for (int i = 0; i < main_category_data.size(); i++) {
									if(category.equals(main_category_data.get(i).getCategory())){
										Toast toast = Toast
												.makeText(mContext, "该分类名已经存在",
														Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
										return;
									}
								}
								dialog.dismiss();
								// The name that passed validation goes just before the trailing
								// "新增" entry.
								main_category_data
										.add(main_category_data.size() - 1, new BillMainCategoryEntity(
												category, 0, kind));
								// Example: rows [常用, 新增] become [常用, X, 新增], size 3, so size - 2 =
								// 1 is the index of the new row X. This handler adds the row to
								// memory only; it makes no carDao or db call.
								listAdapter.setList(main_category_data);
								listAdapter.setCur(main_category_data
										.size() - 2);
								listAdapter
										.setOnMainCTGRListener(MoreCarCategoryActivity.this);
								listAdapter.notifyDataSetChanged();

								// The new row starts with only the "添加" tile, appended at the end
								// of sub_category_data, so the user can add its first sub-category
								// right away.
								List<CarCategoryEntity> lst = new ArrayList<CarCategoryEntity>();
								lst.add(new CarCategoryEntity(kind,
										1, "添加", "添加", "add_red_bg", "add_red_bg"));
								sub_category_data.add(lst);
								gridAdapter.setList(lst);
								gridAdapter.setMode(mode);
								gridAdapter.notifyDataSetChanged();
							}
						});
				dialog_add_maincategory_btn_cancel
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

			} else {
				// Reselect and reload: the "常用" row reads the common list, every other row reads
				// the categories stored under that row's name.
				listAdapter.setCur(which_category);
				listAdapter.setOnMainCTGRListener(MoreCarCategoryActivity.this);
				listAdapter.notifyDataSetChanged();
				List<CarCategoryEntity> lst;
				String pName = main_category_data.get(which_category)
						.getCategory();
				if (pName.equals("常用")) {
					lst = carDao.getCommonCategoryList(kind);
				} else {
					lst = carDao.getCategoryList(kind, main_category_data.get(
							which_category).getCategory());
				}
				// In add mode the reloaded list needs the "添加" tile appended again, because carDao
				// does not return it.
				if (mode == MODE_ADD) {
					lst.add(new CarCategoryEntity(kind, 1, "添加",
							"添加", "add_red_bg", "add_red_bg"));
				}
				// The reloaded list replaces the cached one at the same index, keeping the two
				// parallel lists aligned.
				sub_category_data.set(which_category, lst);

				// Same rule as at the end of switchToMode: only the first row in MODE_ORDER gets
				// the short response value of 100; everywhere else the value is 100000.
				if (mode == MODE_ORDER && listAdapter.getCur() == 0) {
					grid_sub_category.setDragResponseMS(100L);
				} else {
					grid_sub_category.setDragResponseMS(100000L);
				}
				gridAdapter.setList(sub_category_data.get(which_category));
				gridAdapter.setMode(mode);
				gridAdapter.set_pCategory(pName);
				gridAdapter.notifyDataSetChanged();
			}
		} else if (choice == MODE_DEL) {
			// The title text doubles as the delete kind, and the tag carries the row index that
			// the confirm handler in onClick reads back as an Integer.
			tv_del_title.setText(getResources().getString(
					R.string.title_del_maincategory));
			tv_del_title.setTag(which_category);
			dialog_del_category.show();
		} else if (choice == MODE_MODIFY) {
			// The tag on the sure button carries the row index that the btn_modify_sure case
			// reads; the field is pre-filled with the current name.
			et_content_mdf_main_category.setTag("修改主分类");
			btn_sure_mdf_main_category.setTag(which_category);
			et_content_mdf_main_category.setText(main_category_data.get(
					which_category).getCategory());
			dialog_mdf_main_category.show();
		}
	}

	/**
	 * Rows of the main list are handled by onSubCtrlClick, so only grid taps do work here; what a
	 * tile tap does depends on the current mode.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.list_main_category) {

		} else if (parent.getId() == R.id.grid_sub_category) {
			// The tapped tile is looked up in the current row's cached list, so the grid adapter
			// must be showing that same list for position to line up.
			CarCategoryEntity category = sub_category_data.get(
					listAdapter.getCur()).get(position);
			// Returns the tapped entry's name and icon names to the caller with result code 3 and
			// closes the screen.
			if (mode == MODE_MORE) {
				Intent intent = new Intent();
				intent.putExtra("name", category.getName());
				intent.putExtra("grayIcon", category.getGrayIcon());
				intent.putExtra("blackIcon", category.getGrayIcon());
				intent.putExtra("whiteIcon", category.getWhiteIcon());
				setResult(3, intent);
				this.finish();
			} else if (mode == MODE_SELF_DEF) {
				// Toggles the common flag on both the cached entity and the database. When
				// un-marking on the first row with kind == -1, the tile is also removed from the
				// list, since that row shows only common entries.
				if (category.getCommon() == 1) {
					sub_category_data.get(listAdapter.getCur()).get(position)
							.setCommon(0);
					carDao.delAcategoryFromCommon(category);
					if (listAdapter.getCur() == 0 && kind == -1) {
						sub_category_data.get(listAdapter.getCur()).remove(
								position);
					}
				} else {
					sub_category_data.get(listAdapter.getCur()).get(position)
							.setCommon(1);
					carDao.AddAcategoryFromCommon(category);
				}

				gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));

				gridAdapter.notifyDataSetChanged();
			} else if (mode == MODE_ORDER) {

			} else if (mode == MODE_ADD) {
				// Only the "添加" tile opens the dialog, reset for a new entry: no category, an
				// empty icon string with its text view visible, and the preview image hidden.
				if (sub_category_data.get(listAdapter.getCur()).get(position)
						.getName().equals("添加")) {
					tv_title_add_subcategory.setText("新增分类");
					tv_selected_category.setText("");
					tv_selected_category_icon.setText("");
					tv_selected_category_icon.setVisibility(View.VISIBLE);
					iv_selected_category_icon.setVisibility(View.INVISIBLE);
					et_dialog_add_subcategory.setText("");
					et_dialog_add_subcategory.setHint("请输入内容");
					dialog_add_subcategory.show();
				}
			} else if (mode == MODE_DEL) {
				// Stores the grid position in the tag; the confirm branch then deletes that entry
				// from both the database and the cached list.
				tv_del_title.setText(getResources().getString(
						R.string.title_del_subcategory));
				tv_del_title.setTag(position);
				dialog_del_category.show();
			} else if (mode == MODE_MODIFY) {
				// Pre-fills the shared dialog from the tapped entity and tags the edit text with
				// it, so the sure handler can tell the original from the edited values.
				tv_title_add_subcategory.setText("修改分类");
				CarCategoryEntity editedCategory = sub_category_data.get(
						listAdapter.getCur()).get(position);
				tv_selected_category.setText(editedCategory.getCategory());
				// Packs the icon names into the "white,,gray,,gray" form that the sure handler
				// splits on ",,", the same three-part form getOldCategoryIcon builds.
				tv_selected_category_icon.setText(editedCategory.getWhiteIcon()+",,"+editedCategory.getGrayIcon()+",,"+editedCategory.getGrayIcon());
				tv_selected_category_icon.setVisibility(View.INVISIBLE);
				int resId=editedCategory.getGrayResourceId(this);
				iv_selected_category_icon.setImageResource(resId);
				iv_selected_category_icon.setVisibility(View.VISIBLE);
				et_dialog_add_subcategory.setText(editedCategory.getName());
				et_dialog_add_subcategory.setHint("请输入内容");
				// The sure handler reads this tag back only when mode is MODE_MODIFY.
				et_dialog_add_subcategory.setTag(editedCategory);
				dialog_add_subcategory.show();
			}
		}
	}

	/**
	 * Serves the four controls inside the add/modify dialog: the category pull-down, the icon
	 * pull-down, confirm and cancel.
	 */
	private OnClickListener onClickListenerAddSubcategory = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CarCategoryEntity editedCategory = null;
			// Opens a drop-down under the category field; picking an entry writes its name into
			// tv_selected_category, and the sure handler uses that text.
			if (v.getId()==R.id.ib_pull_down_category) {
				SoftInputUtil.closeSoftInput(mActivity);
				View view = View.inflate(getApplicationContext(),
						R.layout.popup_window_for_add_category_select_category,
						null);
				ListView lv_category = (ListView) view
						.findViewById(R.id.lv_category);
				final ListAdapterForSelectCategory adapter = new ListAdapterForSelectCategory(
						mContext);
				List<BillMainCategoryEntity> lst = new ArrayList<BillMainCategoryEntity>();
				int kind = MoreCarCategoryActivity.this.kind;
				// The drop-down offers a single "常用" choice.
				lst.add(new BillMainCategoryEntity("常用"
						, 0, 1));
				adapter.setList(lst);
				lv_category.setAdapter(adapter);
				lv_category.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								tv_selected_category.setText(adapter.getList().get(position).getCategory());
								popupWindowForSelectCategory.dismiss();
							}
						});

				int[] location = new int[2];
				tv_selected_category.getLocationInWindow(location);
				int width =  tv_selected_category.getWidth();
				// Available height is the window height, minus the field's top and height, minus
				// twice the status bar height; for example 1920 - 600 - 100 - 2*60 = 1100, which
				// is then capped.
				int height = PxdpExchange.getWindowHeight(mContext)
						- location[1] - tv_selected_category.getHeight()
						- PxdpExchange.getStatusBarHeight(mActivity)*2;

				// If dip2px returns 600 for 200, a computed 1100 is cut down to 600, keeping the
				// list short on tall screens.
				if(height>PxdpExchange.dip2px(mContext, 200)){
					height=PxdpExchange.dip2px(mContext, 200);
				}
				popupWindowForSelectCategory = new PopupWindow(view, width, height);
				popupWindowForSelectCategory.setOnDismissListener(MoreCarCategoryActivity.this);
				popupWindowForSelectCategory.setBackgroundDrawable(new ColorDrawable(0));
				popupWindowForSelectCategory.setOutsideTouchable(true);
				popupWindowForSelectCategory.setFocusable(true);
				// 设置显示于某控件的左下角
				ib_pull_down_category.setClickable(false);
				// Placed at the field's left edge just below it; the pull-down button stays
				// unclickable until onDismiss runs.
				popupWindowForSelectCategory.showAtLocation(tv_selected_category, Gravity.LEFT | Gravity.TOP, location[0], location[1]+ tv_selected_category.getHeight());
				 View fl_popup_container = view.findViewById(R.id.fl_popup_container);
	             // Scales only vertically from 0 to full height over 300 ms; with the default
	             // pivot at the top-left the list unrolls downward.
	             Animation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
	             anim.setDuration(300);
	              fl_popup_container.startAnimation(anim);
				
			} else if (v.getId() == R.id.btn_adctgr_sure) {
				// Validation order matters: empty name, length over 6, duplicate name, then
				// missing category and missing icon, each showing a toast and returning with the
				// dialog still open.
				if (mode == MODE_MODIFY) {
					editedCategory = (CarCategoryEntity) et_dialog_add_subcategory
							.getTag();
				}
				String category = tv_selected_category.getText().toString();
				String categoryIconString = tv_selected_category_icon.getText().toString();
				String name=et_dialog_add_subcategory.getText().toString();
				// The empty-name check runs before the length check, so a length of zero gets its
				// own message.
				if (name.length() == 0) {
					Toast toast = Toast.makeText(mContext, "分类名不能为空",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// The name may be at most 6 characters; for example a 7-character name falls
				// through to the toast in the else branch.
				if (name.length() <= 6) {
					if (mode == MODE_MODIFY) {
						// When modifying, the duplicate check is skipped if the name is unchanged,
						// so an entity does not collide with itself.
						if (!name.equals(editedCategory
								.getName())) {
							if (carDao.isTheCategoryExist(name)) {
								Toast toast = Toast.makeText(mContext, "此分类名已经存在",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;
							}
						}
					} else {
						if (carDao.isTheCategoryExist(name)) {
							Toast toast = Toast.makeText(mContext, "此分类名已经存在",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}
					}
					// The toasts reuse the field hints as their messages.
					if(category.length()==0){
						Toast toast = Toast.makeText(mContext, tv_selected_category.getHint().toString(),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					int kind = MoreCarCategoryActivity.this.kind;
					if(categoryIconString.length()==0){
						Toast toast = Toast.makeText(mContext, tv_selected_category_icon.getHint().toString(),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					// The icon string must hold three ",," separated parts: index 0 white, 1 gray
					// and 2 black; the entity is built only from the white and gray parts.
					String whiteIconString=categoryIconString.split(",,")[0];
					String grayIconString=categoryIconString.split(",,")[1];
					String blackIconString=categoryIconString.split(",,")[2];
					// The dialog closes only after every check has passed.
					dialog_add_subcategory.dismiss();
					if (mode == MODE_MODIFY) {
						// Modify keeps the old kind, common flag and order, and passes both old
						// and new entities so carDao can find the stored row.
						CarCategoryEntity entity=new CarCategoryEntity(editedCategory.getKind(), editedCategory.getCommon(),
								category, name, grayIconString, whiteIconString);
						entity.setOrder(editedCategory.getOrder());
						carDao.MdyCategory(editedCategory,entity);
					} else {
						// A new entry is marked common and ordered after all existing ones: with
						// 12 stored categories it gets order 13.
						CarCategoryEntity entity=new CarCategoryEntity(kind, 1, category, name, grayIconString, whiteIconString);
						entity.setOrder(carDao.getSize()+1);
						carDao.insert_a_category(entity);
					}
					// Reloads the saved category's list, then selects the main row whose name
					// equals that category; if no row matches, the current row is kept and
					// receives this list.
					List<CarCategoryEntity> lst = carDao
							.getCategoryList(kind, category);
					if (mode == MODE_ADD) {
						lst.add(new CarCategoryEntity(kind, 1,
								"添加", "添加", "add_red_bg", "add_red_bg"));
					}
					// With only "常用" in the list, a category of "常用" selects row 0.
					for (int i = 0; i < listAdapter.getList().size(); i++) {
						if (category.equals(listAdapter.getList()
								.get(i).getCategory())) {
							listAdapter.setCur(i);
							break;
						}
					}
					listAdapter.notifyDataSetChanged();
					// The fresh list replaces the cached one at the selected row, and the grid
					// then shows it.
					sub_category_data.set(listAdapter.getCur(), lst);

					gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
					gridAdapter.notifyDataSetChanged();
				} else {
					Toast toast = Toast.makeText(mContext, "分类名长度不能超过6个",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else if (v.getId() == R.id.btn_adctgr_cancel) {
				dialog_add_subcategory.dismiss();
			}else if (v.getId() == R.id.ib_pull_down_category_icon) {
				SoftInputUtil.closeSoftInput(mActivity);
				View view = View.inflate(getApplicationContext(),
						R.layout.popup_window_for_add_category_select_category_icon,
						null);
				GridView lv_category_icon = (GridView) view
						.findViewById(R.id.gv_category_icon);
				lv_category_icon.setNumColumns(3);
				final ListAdapterForSelectCategoryIcon adapter = new ListAdapterForSelectCategoryIcon(
						mContext);
				// Each icon entry is a "white,,gray,,black" name triple; the hidden text view
				// stores the whole triple, and the preview shows the middle (gray) drawable.
				List<String> lst = getOldCategoryIcon();
				adapter.setList(lst);
				lv_category_icon.setAdapter(adapter);
				lv_category_icon.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								tv_selected_category_icon.setText(adapter.getList().get(position));
								tv_selected_category_icon.setVisibility(View.INVISIBLE);
								// getIdentifier resolves the gray name to a drawable id in this
								// package; the preview and the stored string stay in step because
								// both come from the same entry.
								iv_selected_category_icon.setImageResource(getResources().getIdentifier(adapter.getList().get(position).split(",,")[1], "drawable", getPackageName()));
								iv_selected_category_icon.setVisibility(View.VISIBLE);
								popupWindowForSelectCategoryIcon.dismiss();
							}
						});

				int[] location = new int[2];
				tv_selected_category_icon.getLocationInWindow(location);
				int width =  tv_selected_category_icon.getWidth();
				// Same height rule and cap as the category drop-down, measured from the icon
				// field.
				int height = PxdpExchange.getWindowHeight(mContext)
						- location[1] -  tv_selected_category_icon.getHeight()
						- PxdpExchange.getStatusBarHeight(mActivity)*2;

				if(height>PxdpExchange.dip2px(mContext, 200)){
					height=PxdpExchange.dip2px(mContext, 200);
				}
				// Opened, placed and animated the same way as the category popup, and it disables
				// the icon pull-down until onDismiss.
				popupWindowForSelectCategoryIcon = new PopupWindow(view, width, height);
				popupWindowForSelectCategoryIcon.setOnDismissListener(MoreCarCategoryActivity.this);
				popupWindowForSelectCategoryIcon.setBackgroundDrawable(new ColorDrawable(0));
				popupWindowForSelectCategoryIcon.setOutsideTouchable(true);
				popupWindowForSelectCategoryIcon.setFocusable(true);
				// 设置显示于某控件的左下角
				ib_pull_down_category_icon.setClickable(false);
				popupWindowForSelectCategoryIcon.showAtLocation(tv_selected_category_icon, Gravity.LEFT | Gravity.TOP, location[0], location[1]+ tv_selected_category_icon.getHeight());
				 View fl_popup_container = view.findViewById(R.id.fl_popup_container);
	             Animation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
	             anim.setDuration(300);
	              fl_popup_container.startAnimation(anim);
			} 
		}

	};

	/**
	 * Rebuilds both parallel lists from scratch: one "常用" row whose sub list comes from carDao, so
	 * both lists end up with size 1.
	 */
	private void initMainCategoryData() {
		main_category_data.clear();
		main_category_data.add(0, new BillMainCategoryEntity("常用", 0,
				kind));
		List<CarCategoryEntity> lst;
		lst = carDao.getCommonCategoryList(kind, false);
		sub_category_data.clear();
		sub_category_data.add(lst);
		// Right after the clear and single add the size is 1, so this loop adds no lists; it only
		// keeps the two lists equal in length if more rows were added above it.
		for (int i = 1; i < main_category_data.size(); i++) {
			sub_category_data.add(new ArrayList<CarCategoryEntity>());
		}
	}

	/**
	 * Called when a drag in the grid ends; saves the new order by writing each entry's list
	 * position as its order.
	 */
	@Override
	public void dragFinished() {
		List<CarCategoryEntity> lst = gridAdapter.getList();
		if (lst != null && lst.size() > 0) {
			// Example: after a drag the adapter holds [A, B, C], so A gets order 0, B 1 and C 2; a
			// null or empty list writes nothing.
			for (int i = 0; i < lst.size(); i++) {
				carDao.MdyCategoryOrder(lst.get(i),i);
			}
		}
	}

	/**
	 * Applies a mode: resets all six bar buttons, removes the "新增" row and the current row's "添加"
	 * tile if present, reloads row 0 for kind 1, marks the active button, then pushes lists, mode,
	 * the row name and the drag setting to both adapters.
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

		// The field is set before any reload, so the adapters and later handlers see the new mode.
		this.mode = mode;

		// Removing the sentinels first means switching modes never leaves a stale "新增" row or "添加"
		// tile; add mode appends the tile again below.
		if (main_category_data.get(main_category_data.size() - 1).getCategory()
				.equals("新增")) {
			main_category_data.remove(main_category_data.size() - 1);
		}
		// Only the trailing entry of the current row is checked, and only when the list is not
		// empty, so an empty list is left alone.
		int size = sub_category_data.get(listAdapter.getCur()).size();

		if (size != 0) {
			if (sub_category_data.get(listAdapter.getCur()).get(size - 1)
					.getName().equals("添加")) {
				sub_category_data.get(listAdapter.getCur()).remove(size - 1);
			}
		}

		// Each branch disables and highlights its own button; for kind 1 on row 0 the first list
		// is reloaded from carDao, MODE_MORE using a separate carDao query from the other modes.
		if (this.mode == MODE_MORE) {
			moreBtn.setEnabled(false);
			moreBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0,
						carDao.getShouRuDisplayCommonCategoryList());
			}
		} else if (this.mode == MODE_SELF_DEF) {
			selBtn.setEnabled(false);
			selBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0,
						carDao.getCommonCategoryList(kind));
			}
		} else if (this.mode == MODE_ORDER) {
			orderBtn.setEnabled(false);
			orderBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0, carDao.getCommonCategoryList(1));
			}
		} else if (this.mode == MODE_ADD) {
			addBtn.setEnabled(false);
			addBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			// Add mode always ends the current list with an "添加" tile, so the grid shows an entry
			// that opens the add dialog in onItemClick.
			if (kind == 1 && listAdapter.getCur() == 0) {
				List<CarCategoryEntity> lst = carDao.getCommonCategoryList(1);
				lst.add(new CarCategoryEntity(kind, 1,
						"添加", "添加", "add_red_bg", "add_red_bg"));
				sub_category_data.set(0, lst);
			} else {
				sub_category_data
						.get(listAdapter.getCur())
						.add(new CarCategoryEntity(kind, 1,
								"添加", "添加", "add_red_bg", "add_red_bg"));
			}

		} else if (this.mode == MODE_DEL) {
			delBtn.setEnabled(false);
			delBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0, carDao.getCommonCategoryList(1));
			}
		} else if (this.mode == MODE_MODIFY) {
			modifyBtn.setEnabled(false);
			modifyBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0, carDao.getCommonCategoryList(1));
			}
		}
		// The main list is re-set because the "新增" row may have been removed above.
		listAdapter.setList(main_category_data);
		listAdapter.setMode(mode);
		listAdapter.notifyDataSetChanged();
		// In add mode the list scrolls to its last row.
		if (this.mode == MODE_ADD) {
			list_main_category.setSelection(main_category_data.size() - 1);
		}
		gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
		gridAdapter.setMode(mode);
		gridAdapter.set_pCategory(main_category_data.get(
				listAdapter.getCur()).getCategory());
		// Dragging responds quickly (100) only while ordering row 0; every other case uses 100000,
		// so the grid order that dragFinished saves changes only in that case.
		if (this.mode == MODE_ORDER && listAdapter.getCur() == 0) {
			grid_sub_category.setDragResponseMS(100L);
		} else {
			grid_sub_category.setDragResponseMS(100000L);
		}
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a listener that maps each bar button id to its mode; each call returns a new instance
	 * with no state of its own.
	 */
	private OnClickListener frameBarBtnClick() {
		return new OnClickListener() {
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
	 * Handles the back controls and the buttons of the delete and modify-main-category dialogs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_holder:
		case R.id.IB_BACK:
			Intent intent = new Intent();
			intent.putExtra("kind", kind);
			MoreCarCategoryActivity.this.setResult(4, intent);
			MoreCarCategoryActivity.this.finish();
			break;
		// The delete dialog is shared: the title text set before showing it decides whether a tile
		// or a main row is removed, and the tag holds that index.
		case R.id.btn_delctgr_sure:
			// Tile delete removes the entry from the database and from the current row's cached
			// list, then refreshes the grid.
			if (tv_del_title.getText().toString()
					.equals(getResources().getString(R.string.title_del_subcategory))) {
				List<CarCategoryEntity> lst1 = sub_category_data.get(listAdapter
						.getCur());
				int idx1 = (Integer) tv_del_title.getTag();
				carDao.delAcategoryFromDb(lst1.get(idx1));
				sub_category_data.get(listAdapter.getCur()).remove(idx1);
				gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
				gridAdapter.notifyDataSetChanged();
			} else if (tv_del_title.getText().toString()
					.equals(getResources().getString(R.string.title_del_maincategory))) {

				// Main-row delete removes the cached sub list and the row's categories and the row
				// itself from the database, then rebuilds the rows from db with "常用" prepended at
				// index 0.
				int idx = (Integer) tv_del_title.getTag();
				BillMainCategoryEntity entity = main_category_data
						.get(idx);
				String category = entity.getCategory();
				// Removing sub list idx shifts the later lists down by one, matching the row order
				// after the rebuild.
				sub_category_data.remove(idx);

				db.delCategorysFromDbWithMainCategory(category, kind);
				db.delAMainCategoryFromDb(entity);

				main_category_data.clear();
				main_category_data.addAll(db.getMainCategoryList(kind));
				main_category_data.add(0, new BillMainCategoryEntity("常用",
						0, kind));
				// Keeps the selection on the same row: for example with the current row 3 and row
				// 1 deleted, the current row becomes 2; deleting the current row falls back to row
				// 0, and deleting a later row leaves it unchanged.
				if (idx < listAdapter.getCur()) {
					listAdapter.setList(main_category_data);
					listAdapter.setCur(listAdapter.getCur() - 1);
					listAdapter.notifyDataSetChanged();
				} else if (idx == listAdapter.getCur()) {
					listAdapter.setList(main_category_data);
					listAdapter.setCur(0);
					listAdapter.notifyDataSetChanged();
					gridAdapter.setList(sub_category_data.get(0));
					gridAdapter.notifyDataSetChanged();
				} else if (idx > listAdapter.getCur()) {
					listAdapter.setList(main_category_data);
					listAdapter.notifyDataSetChanged();
				}
				// Whenever row 0 ends up selected, the grid is re-pointed at the first list and
				// the current mode.
				if (listAdapter.getCur() == 0) {
					db.getCommonCategoryList(kind);
					gridAdapter.setList(sub_category_data.get(0));
					gridAdapter.setMode(mode);
					gridAdapter.notifyDataSetChanged();
				}
			}
			dialog_del_category.dismiss();
			break;
		case R.id.btn_delctgr_cancel:
			dialog_del_category.dismiss();
			break;
		// The dialog closes before validation, so an empty or duplicate name only shows a toast
		// and the user must reopen the dialog.
		case R.id.btn_modify_sure:
			dialog_mdf_main_category.dismiss();
			int idx = (Integer) btn_sure_mdf_main_category.getTag();
			BillMainCategoryEntity entity = main_category_data.get(idx);
			if (et_content_mdf_main_category.getText().toString().length() == 0) {
				Toast toast = Toast.makeText(mContext, "分类名不能为空",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// The name may equal only its own row (i == idx), so saving an unchanged name passes.
			for (int i = 0; i < main_category_data.size(); i++) {
				if (i != idx) {
					if (et_content_mdf_main_category.getText().toString()
							.equals(main_category_data.get(i).getCategory())) {
						Toast toast = Toast.makeText(mContext, "该分类名已经存在",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
				}
			}
			// The database is renamed first, then the cached row, so the list shows the stored
			// name.
			db.MdyMainCategoryName(entity, et_content_mdf_main_category
					.getText().toString());
			main_category_data
					.get(idx)
					.setCategory(
							et_content_mdf_main_category.getText().toString());
			listAdapter.setList(main_category_data);
			listAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_modify_cancel:
			dialog_mdf_main_category.dismiss();
			break;
		}
	}

	/**
	 * The hardware back key also returns result 4 with the kind, like the back button, then hands
	 * the key to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("kind", kind);
			MoreCarCategoryActivity.this.setResult(4, intent);
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Builds the icon choices offered in the picker grid, in display order; each entry joins
	 * white, gray and black drawable names with ",," so the picker and the sure handler can split
	 * it into three parts.
	 */
	private List<String> getOldCategoryIcon(){
		List<String> iconStrings = new ArrayList<String>();
		// The split by ",," expects exactly these three parts; an entry with fewer parts would
		// make the sure handler's index 2 read fail.
		iconStrings.add("in_w_18"
				+ ",," + "in_g_18" 
				+ ",," + "in_b_18");
		iconStrings.add("selfdef_expanse_white" 
				+ ",," + "selfdef_expanse_gray"
				+ ",," + "selfdef_expanse_black");
		iconStrings.add("selfdef_income_white"
				+ ",," + "selfdef_income_gray" 
				+ ",," + "selfdef_income_black");
		iconStrings.add("out_shopping_w_1" + ",," + "out_shopping_1" + ",,"
				+ "out_shopping_d_1");
		iconStrings.add("out_shopping_w_2" + ",," + "out_shopping_2" + ",,"
				+ "out_shopping_d_2");
		iconStrings.add("out_shopping_w_3" + ",," + "out_shopping_3" + ",,"
				+ "out_shopping_d_3");
		iconStrings.add("out_shopping_w_4" + ",," + "out_shopping_4" + ",,"
				+ "out_shopping_d_4");
		iconStrings.add("out_shopping_w_5" + ",," + "out_shopping_5" + ",,"
				+ "out_shopping_d_5");
		iconStrings.add("out_shopping_w_6" + ",," + "out_shopping_6" + ",,"
				+ "out_shopping_d_6");
		iconStrings.add("out_shopping_w_7" + ",," + "out_shopping_7" + ",,"
				+ "out_shopping_d_7");
		iconStrings.add("out_shopping_w_8" + ",," + "out_shopping_8" + ",,"
				+ "out_shopping_d_8");
		iconStrings.add("out_shopping_w_9" + ",," + "out_shopping_9" + ",,"
				+ "out_shopping_d_9");
		iconStrings.add("out_shopping_w_10" + ",," + "out_shopping_10" + ",,"
				+ "out_shopping_d_10");
		iconStrings.add("out_shopping_w_11" + ",," + "out_shopping_11" + ",,"
				+ "out_shopping_d_11");

		iconStrings.add("out_traffics_w_1" + ",," + "out_traffics_1" + ",,"
				+ "out_traffics_d_1");
		iconStrings.add("out_traffics_w_2" + ",," + "out_traffics_2" + ",,"
				+ "out_traffics_d_2");
		iconStrings.add("out_traffics_w_3" + ",," + "out_traffics_3" + ",,"
				+ "out_traffics_d_3");
		iconStrings.add("out_traffics_w_4" + ",," + "out_traffics_4" + ",,"
				+ "out_traffics_d_4");
		iconStrings.add("out_traffics_w_5" + ",," + "out_traffics_5" + ",,"
				+ "out_traffics_d_5");
		iconStrings.add("out_traffics_w_6" + ",," + "out_traffics_6" + ",,"
				+ "out_traffics_d_6");
		iconStrings.add("out_traffics_w_7" + ",," + "out_traffics_7" + ",,"
				+ "out_traffics_d_7");
		iconStrings.add("out_traffics_w_8" + ",," + "out_traffics_8" + ",,"
				+ "out_traffics_d_8");
		iconStrings.add("out_traffics_w_9" + ",," + "out_traffics_9" + ",,"
				+ "out_traffics_d_9");
		iconStrings.add("out_traffics_w_10" + ",," + "out_traffics_10" + ",,"
				+ "out_traffics_d_10");
		iconStrings.add("out_traffics_w_11" + ",," + "out_traffics_11" + ",,"
				+ "out_traffics_d_11");
		iconStrings.add("out_traffics_w_12" + ",," + "out_traffics_12" + ",,"
				+ "out_traffics_d_12");
		iconStrings.add("out_traffics_w_13" + ",," + "out_traffics_13" + ",,"
				+ "out_traffics_d_13");

		iconStrings.add("out_food_1_w" + ",," + "out_food_1" + ",,"
				+ "out_food_1_d");
		iconStrings.add("out_food_2_w" + ",," + "out_food_2" + ",,"
				+ "out_food_2_d");
		iconStrings.add("out_food_3_w" + ",," + "out_food_3" + ",,"
				+ "out_food_3_d");
		iconStrings.add("out_food_4_w" + ",," + "out_food_4" + ",,"
				+ "out_food_4_d");
		iconStrings.add("out_food_5_w" + ",," + "out_food_5" + ",,"
				+ "out_food_5_d");
		iconStrings.add("out_food_6_w" + ",," + "out_food_6" + ",,"
				+ "out_food_6_d");
		iconStrings.add("out_food_7_w" + ",," + "out_food_7" + ",,"
				+ "out_food_7_d");
		iconStrings.add("out_food_8_w" + ",," + "out_food_8" + ",,"
				+ "out_food_8_d");

		iconStrings.add("in_w_1" + ",," + "in_g_1" + ",," + "in_b_1");
		iconStrings.add("in_w_2" + ",," + "in_g_2" + ",," + "in_b_2");
		iconStrings.add("in_w_3" + ",," + "in_g_3" + ",," + "in_b_3");
		iconStrings.add("in_w_4" + ",," + "in_g_4" + ",," + "in_b_4");
		iconStrings.add("in_w_5" + ",," + "in_g_5" + ",," + "in_b_5");
		iconStrings.add("in_w_6" + ",," + "in_g_6" + ",," + "in_b_6");
		iconStrings.add("in_w_7" + ",," + "in_g_7" + ",," + "in_b_7");
		iconStrings.add("in_w_8" + ",," + "in_g_8" + ",," + "in_b_8");
		iconStrings.add("in_w_9" + ",," + "in_g_9" + ",," + "in_b_9");
		iconStrings.add("in_w_10" + ",," + "in_g_10" + ",," + "in_b_10");
		iconStrings.add("in_w_11" + ",," + "in_g_11" + ",," + "in_b_11");
		iconStrings.add("in_w_12" + ",," + "in_g_12" + ",," + "in_b_12");
		iconStrings.add("in_w_13" + ",," + "in_g_13" + ",," + "in_b_13");
		iconStrings.add("in_w_14" + ",," + "in_g_14" + ",," + "in_b_14");
		iconStrings.add("in_w_15" + ",," + "in_g_15" + ",," + "in_b_15");
		iconStrings.add("in_w_16" + ",," + "in_g_16" + ",," + "in_b_16");
		iconStrings.add("in_w_17" + ",," + "in_g_17" + ",," + "in_b_17");

		iconStrings.add("out_wuye_w_1" + ",," + "out_wuye_1" + ",,"
				+ "out_wuye_d_1");
		iconStrings.add("out_wuye_w_2" + ",," + "out_wuye_2" + ",,"
				+ "out_wuye_d_2");
		iconStrings.add("out_wuye_w_3" + ",," + "out_wuye_3" + ",,"
				+ "out_wuye_d_3");
		iconStrings.add("out_wuye_w_4" + ",," + "out_wuye_4" + ",,"
				+ "out_wuye_d_4");
		iconStrings.add("out_wuye_w_5" + ",," + "out_wuye_5" + ",,"
				+ "out_wuye_d_5");
		iconStrings.add("out_wuye_w_6" + ",," + "out_wuye_6" + ",,"
				+ "out_wuye_d_6");
		iconStrings.add("out_wuye_w_7" + ",," + "out_wuye_7" + ",,"
				+ "out_wuye_d_7");
		iconStrings.add("out_wuye_w_8" + ",," + "out_wuye_8" + ",,"
				+ "out_wuye_d_8");

		iconStrings.add("out_entertainment_w_1" + ",,"
				+ "out_entertainment_1" + ",," + "out_entertainment_d_1");
		iconStrings.add("out_entertainment_w_2" + ",,"
				+ "out_entertainment_2" + ",," + "out_entertainment_d_2");
		iconStrings.add("out_entertainment_w_3" + ",,"
				+ "out_entertainment_3" + ",," + "out_entertainment_d_3");
		iconStrings.add("out_entertainment_w_4" + ",,"
				+ "out_entertainment_4" + ",," + "out_entertainment_d_4");
		iconStrings.add("out_entertainment_w_5" + ",,"
				+ "out_entertainment_5" + ",," + "out_entertainment_d_5");
		iconStrings.add("out_entertainment_w_6" + ",,"
				+ "out_entertainment_6" + ",," + "out_entertainment_d_6");
		iconStrings.add("out_entertainment_w_7" + ",,"
				+ "out_entertainment_7" + ",," + "out_entertainment_d_7");

		iconStrings.add("out_yijiao_w_1" + ",," + "out_yijiao_1" + ",,"
				+ "out_yijiao_d_1");
		iconStrings.add("out_yijiao_w_2" + ",," + "out_yijiao_2" + ",,"
				+ "out_yijiao_d_2");
		iconStrings.add("out_yijiao_w_3" + ",," + "out_yijiao_3" + ",,"
				+ "out_yijiao_d_3");
		iconStrings.add("out_yijiao_w_4" + ",," + "out_yijiao_4" + ",,"
				+ "out_yijiao_d_4");
		iconStrings.add("out_yijiao_w_5" + ",," + "out_yijiao_5" + ",,"
				+ "out_yijiao_d_5");
		iconStrings.add("out_yijiao_w_6" + ",," + "out_yijiao_6" + ",,"
				+ "out_yijiao_d_6");

		iconStrings.add("out_invest_w_1" + ",," + "out_invest_1" + ",,"
				+ "out_invest_d_1");
		iconStrings.add("out_invest_w_2" + ",," + "out_invest_2" + ",,"
				+ "out_invest_d_2");
		iconStrings.add("out_invest_w_3" + ",," + "out_invest_3" + ",,"
				+ "out_invest_d_3");

		iconStrings.add("out_renqin_w_1" + ",," + "out_renqin_1" + ",,"
				+ "out_renqin_d_1");
		iconStrings.add("out_renqin_w_2" + ",," + "out_renqin_2" + ",,"
				+ "out_renqin_d_2");
		iconStrings.add("out_renqin_w_3" + ",," + "out_renqin_3" + ",,"
				+ "out_renqin_d_3");
		iconStrings.add("out_renqin_w_4" + ",," + "out_renqin_4" + ",,"
				+ "out_renqin_d_4");
		iconStrings.add("out_renqin_w_5" + ",," + "out_renqin_5" + ",,"
				+ "out_renqin_d_5");
		iconStrings.add("out_renqin_w_6" + ",," + "out_renqin_6" + ",,"
				+ "out_renqin_d_6");
		iconStrings.add("out_renqin_w_7" + ",," + "out_renqin_7" + ",,"
				+ "out_renqin_d_7");
		iconStrings.add("out_renqin_w_8" + ",," + "out_renqin_8" + ",,"
				+ "out_renqin_d_8");

		// In these entries the third part repeats the gray name, so the entry still splits into
		// three parts.
		iconStrings.add("travel_out_ship_white" + ",," + "travel_out_ship_gray"
				+ ",," + "travel_out_ship_gray");
		iconStrings.add("travel_out_snack_white" + ",,"
				+ "travel_out_snack_gray" + ",," + "travel_out_snack_gray");
		
		iconStrings.add("out_favour_article_w" + ",," + "out_favour_article_g" + ",,"
				+ "out_favour_article_g");
		iconStrings.add("out_favour_pay_w" + ",," + "out_favour_pay_g" + ",,"
				+ "out_favour_pay_g");
		iconStrings.add("out_favour_red_packet_w" + ",," + "out_favour_red_packet_g" + ",,"
				+ "out_favour_red_packet_g");
		iconStrings.add("business_in_insurance_w" + ",," + "business_in_insurance_g" + ",,"
				+ "business_in_insurance_g");
		iconStrings.add("business_in_interest_w" + ",," + "business_in_interest_g" + ",,"
				+ "business_in_interest_g");
		iconStrings.add("business_in_invest_w" + ",," + "business_in_invest_g" + ",,"
				+ "business_in_invest_g");
		iconStrings.add("business_in_jianzhi_w" + ",," + "business_in_jianzhi_g" + ",,"
				+ "business_in_jianzhi_g");
		iconStrings.add("business_in_manage_w" + ",," + "business_in_manage_g" + ",,"
				+ "business_in_manage_g");
		iconStrings.add("business_in_sale_w" + ",," + "business_in_sale_g" + ",,"
				+ "business_in_sale_g");
		iconStrings.add("business_in_scrap_w" + ",," + "business_in_scrap_g" + ",,"
				+ "business_in_scrap_g");
		iconStrings.add("business_in_serve_w" + ",," + "business_in_serve_g" + ",,"
				+ "business_in_serve_g");
		iconStrings.add("business_out_ad_w" + ",," + "business_out_ad_g" + ",,"
				+ "business_out_ad_g");
		iconStrings.add("business_out_material_w" + ",," + "business_out_material_g" + ",,"
				+ "business_out_material_g");
		iconStrings.add("business_out_purchase_w" + ",," + "business_out_purchase_g" + ",,"
				+ "business_out_purchase_g");
		iconStrings.add("business_out_work_w" + ",," + "business_out_work_g" + ",,"
				+ "business_out_work_g");
		iconStrings.add("business_out_yunying_w" + ",," + "business_out_yunying_g" + ",,"
				+ "business_out_yunying_g");
		iconStrings.add("car_out_money_w" + ",," + "car_out_money_g" + ",,"
				+ "car_out_money_g");
		iconStrings.add("car_out_mortgage_w" + ",," + "car_out_mortgage_g" + ",,"
				+ "car_out_mortgage_g");
		iconStrings.add("car_out_inspection_w" + ",," + "car_out_inspection_g" + ",,"
				+ "car_out_inspection_g");
		iconStrings.add("car_out_decorate_w" + ",," + "car_out_decorate_g" + ",,"
				+ "car_out_decorate_g");
		iconStrings.add("car_out_insurance_w" + ",," + "car_out_insurance_g" + ",,"
				+ "car_out_insurance_g");
		iconStrings.add("car_out_parts_w" + ",," + "car_out_parts_g" + ",,"
				+ "car_out_parts_g");
		iconStrings.add("car_out_wash_w" + ",," + "car_out_wash_g" + ",,"
				+ "car_out_wash_g");
		return iconStrings;
	}

	/**
	 * Runs when either popup closes; it re-enables both pull-down buttons, since only one of them
	 * was disabled when the popup opened.
	 */
	@Override
	public void onDismiss() {
		ib_pull_down_category.setClickable(true);
		ib_pull_down_category_icon.setClickable(true);
	}
}
