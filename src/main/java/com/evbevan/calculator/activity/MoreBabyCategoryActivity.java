/*
 * Lets the user browse and edit the baby expense and income categories, with a list of main
 * categories on the left and a draggable three-column grid of sub categories on the right. The
 * field mode is set from the bottom button bar and decides what a grid tap or list control does:
 * pick and return a category, toggle "常用" membership, reorder, add, delete or modify.
 * main_category_data and sub_category_data are parallel lists, and listAdapter.getCur() is the row
 * index used to read both. The dialogs are built once in onCreate and reused; view tags carry the
 * chosen index or entity from opening a dialog to its confirm button. On exit the activity returns
 * result code 3 with the picked category, or result code 4 with kind.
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
import android.view.animation.Animation;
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
import com.evbevan.calculator.adapter.SubBabyCategoryGridAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BabyDao;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.entity.BabyCategoryEntity;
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
 * All list controls, grid taps, drags, dialog buttons and popup dismissals are routed back into
 * this activity through the listener interfaces it implements.
 */
public class MoreBabyCategoryActivity extends BaseActivity implements
		PopupWindow.OnDismissListener, View.OnClickListener, AdapterView.OnItemClickListener,
		ListMainCategoryAdapter.OnMainCTGRListener,
		DragGridView.OnDragFinishedListener {

	private final static String TAG = "more";
	private ImageView iv_selected_category_icon;
	private TextView tv_selected_category;// 下拉弹出框内容显示
	private TextView tv_selected_category_icon;// 选择图标
	private ImageButton ib_pull_down_category_icon;// 点击事件
	private PopupWindow popupWindowForSelectCategoryIcon;// 选择图标
	private ImageButton ib_pull_down_category;
	/**
	 * Holds one of the MODE_* values below. Grid taps and the add/modify confirm handler read it,
	 * and switchToMode passes it to both adapters.
	 */
	private int mode = MODE_MORE;
	/**
	 * The values 0 to 5 are also compared with the control argument of onSubCtrlClick, so
	 * MODE_ADD, MODE_DEL and MODE_MODIFY double as control codes coming from the main list
	 * adapter.
	 */
	private static final int MODE_MORE = 0;
	private static final int MODE_SELF_DEF = 1;
	private static final int MODE_ORDER = 2;
	private static final int MODE_ADD = 3;
	private static final int MODE_DEL = 4;
	private static final int MODE_MODIFY = 5;
	private Button moreBtn;
	private Button selBtn;
	private Button orderBtn;
	private Button addBtn;
	private Button delBtn;
	private Button modifyBtn;

	/**
	 * Read from the "kind" intent extra, or -1 when absent. It is passed to every dao query and
	 * sent back with result code 4. A value of 1 makes switchToMode reload the row-0 list from the
	 * dao.
	 */
	private int kind;
	private String billName;
	private int billType;
	/**
	 * One helper instance is obtained from getInstance. babyDao wraps it, while main-category
	 * deletes and renames call db directly.
	 */
	private BillDBHelper db;
	private BabyDao babyDao;
	private ListView list_main_category;
	private ListMainCategoryAdapter listAdapter;
	private DragGridView grid_sub_category;
	private SubBabyCategoryGridAdapter gridAdapter;
	/**
	 * Row entries for the left list. Index 0 is always the "常用" entry built in
	 * initMainCategoryData or re-added after a main delete.
	 */
	private List<BillMainCategoryEntity> main_category_data;
	/**
	 * Grid items for each main row, indexed like main_category_data. Entries are replaced when a
	 * row is selected or a category is saved, so they act as a cache of the last dao read.
	 */
	private List<List<BabyCategoryEntity>> sub_category_data;
	/**
	 * Rename dialog for a main category. Its confirm button tag holds the row index being renamed.
	 */
	private View view_dialog_mdf_main_category;
	private Dialog dialog_mdf_main_category;
	private EditText et_content_mdf_main_category;
	private Button btn_sure_mdf_main_category;
	private Button btn_cancel_mdf_main_category;
	/**
	 * One dialog serves both adding and modifying a sub category. Its title text is switched, and
	 * in modify mode the edit field's tag holds the entity being changed.
	 */
	private View view_dialog_add_subcategory;
	private Dialog dialog_add_subcategory;
	private EditText et_dialog_add_subcategory;
	private TextView tv_title_add_subcategory;
	/**
	 * One delete dialog serves both sub and main categories. onClick tells them apart by the title
	 * text and reads the target index from the title's tag.
	 */
	private View view_dialog_del_category;
	private Dialog dialog_del_category;
	private TextView tv_del_title;
	private Button btn_del_sure;
	private Button btn_del_cancel;
	/**
	 * These point into a fresh view inflated each time the add-main-category dialog opens, so they
	 * always refer to the most recent dialog.
	 */
	private EditText dialog_add_maincategory_et_content;
	private Button dialog_add_maincategory_btn_sure;
	private Button dialog_add_maincategory_btn_cancel;

	/**
	 * First-use help overlays. Each is shown only while its preference flag is still at its
	 * default of true.
	 */
	private View help_more_category_select;// 新手帮助，第一步
	private View help_more_category_selfdef;// 新手帮助，第二步
	private ImageView iv_help_more_category_select;// 帮助背景图
	private ImageView iv_help_more_category_selfdef;// 帮助背景图
	/**
	 * Recreated on each open of the category drop-down. Its dismissal, like that of the icon
	 * popup, lands in onDismiss.
	 */
	private PopupWindow popupWindowForSelectCategory;
	// 帮助，第一步
	public void onClickHelp1(View view) {
		// Saving false means step one is not shown on later launches, because initView shows it
		// only while the flag is true.
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean(
				"First_Open_Help_More_Select", false);
		// Step two is shown right after step one closes, unless its own flag was already cleared.
		help_more_category_select.setVisibility(View.GONE);
		// 第二步
		if (PreferenceUtils.getInstance(mContext).getBoolean(
				"First_Open_Help_More_Selfdef", true)) {
			help_more_category_selfdef.setVisibility(View.VISIBLE);
		} else {
			help_more_category_selfdef.setVisibility(View.GONE);
		}
	}

	// 帮助，第二步
	public void onClickHelp2(View view) {
		// Clearing this flag is what keeps step two hidden from then on, both here and in
		// onClickHelp1.
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean(
				"First_Open_Help_More_Selfdef", false);
		help_more_category_selfdef.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		// 帮助页
		help_more_category_select = findViewById(R.id.help_more_category_select);
		help_more_category_selfdef = findViewById(R.id.help_more_category_selfdef);
		iv_help_more_category_select = (ImageView) findViewById(R.id.iv_help_more_category_select);
		iv_help_more_category_select.setImageBitmap(Fops.readBitMap(mContext,
				R.drawable.help_more_category_select));
		iv_help_more_category_selfdef = (ImageView) findViewById(R.id.iv_help_more_category_selfdef);
		iv_help_more_category_selfdef.setImageBitmap(Fops.readBitMap(mContext,
				R.drawable.help_more_category_selfdef));
		if (PreferenceUtils.getInstance(getApplicationContext()).getBoolean(
				"First_Open_Help_More_Select", true)) {
			help_more_category_select.setVisibility(View.VISIBLE);
		} else {
			help_more_category_select.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// mode is forced back to MODE_MORE, so each opening starts in pick mode.
		super.onCreate(bundle);
		isBillActivity = true;
		Intent intent = getIntent();
		// kind defaults to -1 when the caller sends no "kind" extra.
		kind = intent.getIntExtra("kind", -1);
		billName = getIntent().getStringExtra("billname");
		billType = getIntent().getIntExtra("billtype", 0);
		mode = MODE_MORE;
		// 获取小宝相关收入和支出数据库并存放进list_main_category和sub_category_data listview ，gridview中
		db = BillDBHelper.getInstance(this);
		// babyDao must exist before initMainCategoryData runs below, because that method queries
		// it for the "常用" list.
		babyDao = new BabyDao(this, db);
		setContentView(R.layout.activity_more_category);

		((ImageButton) findViewById(R.id.IB_BACK)).setOnClickListener(this);
		findViewById(R.id.back_holder).setOnClickListener(this);
		list_main_category = (ListView) findViewById(R.id.list_main_category);
		grid_sub_category = (DragGridView) findViewById(R.id.grid_sub_category);
		main_category_data = new ArrayList<BillMainCategoryEntity>();
		sub_category_data = new ArrayList<List<BabyCategoryEntity>>();
		// This must come before the adapters are built. The grid adapter reads
		// sub_category_data.get(0), which is empty until this call fills it.
		initMainCategoryData();

		listAdapter = new ListMainCategoryAdapter(this, main_category_data);
		listAdapter.setOnMainCTGRListener(this);
		// Row 0 is the "常用" entry, so the screen opens on the common categories.
		listAdapter.setCur(0);
		list_main_category.setAdapter(listAdapter);
		list_main_category.setDivider(null);
		list_main_category.setOnItemClickListener(this);

		grid_sub_category.setOnItemClickListener(this);// 每个gridview点击响应
		grid_sub_category.setOnDragFinishedListener(this);// 拖动响应
		grid_sub_category.setNumColumns(3);// 3列的gridView

		// The grid starts on the first sub list, labelled as the common category.
		gridAdapter = new SubBabyCategoryGridAdapter(this,
				sub_category_data.get(0), mode, "常用分类");
		grid_sub_category.setAdapter(gridAdapter);

		// The view is inflated with no parent and kept in a field, so the same text fields are
		// refilled for every add or modify.
		view_dialog_add_subcategory = getLayoutInflater().inflate(
				R.layout.dialog_add_category_input_view, null);

		tv_title_add_subcategory = (TextView) view_dialog_add_subcategory
				.findViewById(R.id.tv_title_add_subcategory);

		// 选择分类，显示内容 Start
		tv_selected_category = (TextView) view_dialog_add_subcategory
				.findViewById(R.id.tv_selected_category);
		tv_selected_category_icon = (TextView) view_dialog_add_subcategory
				.findViewById(R.id.tv_selected_category_icon);
		iv_selected_category_icon = (ImageView) view_dialog_add_subcategory
				.findViewById(R.id.iv_selected_category_icon);
		// 选择分类，显示内容 End

		et_dialog_add_subcategory = (EditText) view_dialog_add_subcategory
				.findViewById(R.id.et_adctgr_content);
		((Button) view_dialog_add_subcategory.findViewById(R.id.btn_adctgr_sure))
				.setOnClickListener(onClickListenerAddSubcategory);
		((Button) view_dialog_add_subcategory
				.findViewById(R.id.btn_adctgr_cancel))
				.setOnClickListener(onClickListenerAddSubcategory);
		// 三角形按钮---选择分类，点击事件监听 Start
		ib_pull_down_category = (ImageButton) view_dialog_add_subcategory
				.findViewById(R.id.ib_pull_down_category);
		// Both drop-down arrows and the confirm and cancel buttons share
		// onClickListenerAddSubcategory, which branches on the view id.
		ib_pull_down_category.setOnClickListener(onClickListenerAddSubcategory);
		// 三角形按钮---选择分类，点击事件监听 End

		// 三角形按钮---选择图标，点击事件监听 Start
		ib_pull_down_category_icon = (ImageButton) view_dialog_add_subcategory
				.findViewById(R.id.ib_pull_down_category_icon);
		ib_pull_down_category_icon
				.setOnClickListener(onClickListenerAddSubcategory);
		// 三角形按钮---选择图标，点击事件监听  End
		
		dialog_add_subcategory = DialogFactory.createDialog(this);
		dialog_add_subcategory.setContentView(view_dialog_add_subcategory);
		dialog_add_subcategory.setCancelable(true);
		// The add/modify dialog window is sized to the full window width and height reported by
		// PxdpExchange.
		dialog_add_subcategory.getWindow().setLayout(
				PxdpExchange.getWindowWidth(mContext),
				PxdpExchange.getWindowHeight(mContext));

		view_dialog_del_category = getLayoutInflater().inflate(
				R.layout.dialog_del_category, null);
		tv_del_title = (TextView) view_dialog_del_category
				.findViewById(R.id.tv_del_title);
		// This is only the initial text. Each open replaces it with one of two resource strings,
		// and the confirm handler compares against those strings to decide what to delete.
		tv_del_title.setText("是否删除该分类?");
		btn_del_sure = (Button) view_dialog_del_category
				.findViewById(R.id.btn_delctgr_sure);
		// Confirm and cancel are handled in this activity's onClick switch.
		btn_del_sure.setOnClickListener(this);
		btn_del_cancel = (Button) view_dialog_del_category
				.findViewById(R.id.btn_delctgr_cancel);
		btn_del_cancel.setOnClickListener(this);
		dialog_del_category = DialogFactory.createDialog(this);
		dialog_del_category.setContentView(view_dialog_del_category);
		dialog_del_category.setCancelable(true);

		view_dialog_mdf_main_category = getLayoutInflater().inflate(
				R.layout.dialog_modify_category, null);
		et_content_mdf_main_category = (EditText) view_dialog_mdf_main_category
				.findViewById(R.id.et_modify_content);
		btn_sure_mdf_main_category = (Button) view_dialog_mdf_main_category
				.findViewById(R.id.btn_modify_sure);
		// The rename confirm reads its target index from this button's tag, which onSubCtrlClick
		// sets before showing the dialog.
		btn_sure_mdf_main_category.setOnClickListener(this);
		btn_cancel_mdf_main_category = (Button) view_dialog_mdf_main_category
				.findViewById(R.id.btn_modify_cancel);
		btn_cancel_mdf_main_category.setOnClickListener(this);
		dialog_mdf_main_category = DialogFactory.createDialog(this);
		dialog_mdf_main_category.setContentView(view_dialog_mdf_main_category);
		dialog_mdf_main_category.setCancelable(true);

		moreBtn = (Button) findViewById(R.id.btn_more);
		// Each bar button gets its own listener instance, but all of them map the view id to a
		// mode in the same way.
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

		// This must stay last, because switchToMode touches every bar button and both adapters.
		// Calling it earlier would dereference null fields.
		switchToMode(MODE_MORE);
	}

	@Override
	public void onSubCtrlClick(int index, int control) {
		if (control == -1 || control == MODE_ADD) {
			// A row named "新增" is an action row, not a category. Tapping it asks for a new main
			// category name instead of loading a grid.
			if (main_category_data.get(index).getCategory().equals("新增")) {
				// A fresh view is inflated on each tap, and the shared fields are repointed at its
				// widgets.
				View view = getLayoutInflater().inflate(
						R.layout.dialog_input_view, null);
				dialog_add_maincategory_et_content = (EditText) view
						.findViewById(R.id.et_content);
				dialog_add_maincategory_btn_sure = (Button) view
						.findViewById(R.id.btn_sure);
				dialog_add_maincategory_btn_cancel = (Button) view
						.findViewById(R.id.btn_cancel);

				final Dialog dialog_add_billname = DialogFactory
						.createDialog(this);
				dialog_add_billname.setContentView(view);
				dialog_add_billname.setCancelable(true);
				Window dialogWindow = dialog_add_billname.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.CENTER);
				// The dialog width is 80 percent of the display width; for example, a 1080 px
				// display gives 864 px.
				lp.width = (int) (getWindowManager().getDefaultDisplay()
						.getWidth() * 0.8);

				dialogWindow.setAttributes(lp);
				dialog_add_billname.show();

				dialog_add_maincategory_btn_sure
						.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								String content = dialog_add_maincategory_et_content
										.getText().toString();
								// Empty names are rejected and the dialog stays open.
								if (content.length() == 0) {
									Toast toast = Toast.makeText(mContext,
											"分类名不能为空", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									return;
								} else {
									// A duplicate is an exact, case-sensitive match against any
									// existing row, the "新增" row included.
									for (int i = 0; i < main_category_data
											.size(); i++) {
										if (content.equals(main_category_data
												.get(i).getCategory())) {
											Toast toast = Toast.makeText(
													mContext, "该分类名已经存在",
													Toast.LENGTH_SHORT);
											toast.setGravity(Gravity.CENTER, 0,
													0);
											toast.show();
											return;
										}
									}
									dialog_add_billname.dismiss();

									// Inserting at size-1 keeps "新增" as the last row. For example,
									// with rows (常用, A, B, 新增) of size 4, the new row goes to
									// index 3. The size becomes 5, so setCur(5-2) selects the new
									// row at index 3.
									main_category_data
											.add(main_category_data.size() - 1, new BillMainCategoryEntity(
													content, 0, kind));
									listAdapter.setList(main_category_data);
									listAdapter
											.setCur(main_category_data.size() - 2);
									listAdapter
											.setOnMainCTGRListener(MoreBabyCategoryActivity.this);
									listAdapter.notifyDataSetChanged();

									// mode_add模式下“添加”项图标加红背景
									List<BabyCategoryEntity> child_list = new ArrayList<BabyCategoryEntity>();
									// The new category starts with only the red "添加" tile in its
									// grid.
									BabyCategoryEntity tmp = new BabyCategoryEntity(
											kind, 1, "添加", "添加", "add_red_bg",
											"add_red_bg");
									child_list.add(tmp);

									sub_category_data.add(child_list); // 添加新的主分类下的小分类表
									gridAdapter.setList(child_list);
									// The current mode is passed on so the grid draws the tile in
									// add style.
									gridAdapter.setMode(mode);
									gridAdapter.notifyDataSetChanged();
								}
							}
						});
				dialog_add_maincategory_btn_cancel
						.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								dialog_add_billname.dismiss();
							}
						});
				// Returning here skips the row-selection code below, which would try to load a
				// grid for "新增".
				return;
			}

			// The selection is moved first, so the code below can read the new current row.
			listAdapter.setCur(index);
			listAdapter.setOnMainCTGRListener(this);
			listAdapter.notifyDataSetChanged();

			List<BabyCategoryEntity> child_list = null;

			// The "常用" row comes from the common-category query. Any other row is loaded by its
			// category name.
			String cur_category = main_category_data.get(index).getCategory();
				if (cur_category.equals("常用")) {
					child_list = babyDao
							.getCommonCategoryList(kind);

				} else {
					child_list = babyDao.getCategoryList(
							kind, main_category_data.get(index).getCategory());
				}
			
			// mode_add模式下“添加”项图标加红背景
			if (mode == MODE_ADD) {
				BabyCategoryEntity tmp = new BabyCategoryEntity(kind, 1, "添加",
						"添加", "add_red_bg", "add_red_bg");
				child_list.add(tmp);
			}

			// The cached list for this row is replaced, so grid taps, which read sub_category_data
			// by getCur(), see the same items the grid shows.
			sub_category_data.set(index, child_list);// 覆盖sub_category_data中此分类下的数据
			// 当点击到第0个项，即 “常用” 字段，且模式为2时，拖拽延时时间为0.1s，否则为100s
			if (mode == MODE_ORDER && listAdapter.getCur() == 0) {
				grid_sub_category.setDragResponseMS(100);
			} else {
				grid_sub_category.setDragResponseMS(100000);
			}

			gridAdapter.setList(sub_category_data.get(index));// 点击后显示此分类下的数据
			gridAdapter.setMode(mode);
			gridAdapter.set_pCategory(cur_category);
			gridAdapter.notifyDataSetChanged();
		} else if (control == MODE_DEL) {
			// The main-category title string tells onClick to take the main-delete path, and the
			// tag carries the row index.
			tv_del_title.setText(getResources().getString(
					R.string.title_del_maincategory));
			tv_del_title.setTag(index);
			dialog_del_category.show();
		} else if (control == MODE_MODIFY) {
			// 修改主分类
			et_content_mdf_main_category.setTag("修改主分类");
			// The index goes on the confirm button and is read back in onClick's btn_modify_sure
			// case.
			btn_sure_mdf_main_category.setTag(index);
			et_content_mdf_main_category.setText(main_category_data.get(index)
					.getCategory());
			dialog_mdf_main_category.show();
		}
	}

	/**
	 * 根据list，gridview的不同进行相应响应操作
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taps on the left list do nothing here; row selection arrives through onSubCtrlClick
		// instead.
		if (parent.getId() == R.id.list_main_category) {
			return;
		} else if (parent.getId() == R.id.grid_sub_category) {
			// The tapped item comes from the current row's cached list at the tapped position, so
			// that cache must match what the grid displays.
			BabyCategoryEntity obj = sub_category_data
					.get(listAdapter.getCur()).get(position);
			// Pick mode: the chosen category's name and icon names go back with result code 3, and
			// the activity finishes.
			if (mode == MODE_MORE) {
				Intent rlt = new Intent();
				rlt.putExtra("name", obj.getName());
				rlt.putExtra("grayIcon", obj.getGrayIcon());
				rlt.putExtra("blackIcon", obj.getGrayIcon());
				rlt.putExtra("whiteIcon", obj.getWhiteIcon());
				setResult(3, rlt);
				finish();
			} else if (mode == MODE_SELF_DEF) {
				// A common flag of 1 marks membership in "常用". Tapping toggles it between 1 and 0,
				// and the dao is updated to match.
				if (obj.getCommon() == 1) {
					// 从“常用”把分类删除
					// 找到选中的小分类
					sub_category_data.get(listAdapter.getCur())
							.get(position).setCommon(0);
					babyDao.delAcategoryFromCommon(obj);
	
					// The item is dropped from the displayed list only when row 0 is open and kind
					// is -1. In every other case it stays in the grid with its flag set to 0.
					if (listAdapter.getCur() == 0 && kind == -1) {
						sub_category_data.get(listAdapter.getCur())
								.remove(position);
					}
				} else {
					// 把小分类加入到“常用”中
					// 找到选中的小分类
					sub_category_data.get(listAdapter.getCur())
							.get(position).setCommon(1);
					babyDao.AddAcategoryFromCommon(obj);
	
				}
				gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
				gridAdapter.notifyDataSetChanged();
			} else if (mode == MODE_ORDER) {

			} else if (mode == MODE_ADD) {
				// Only the "添加" tile opens the dialog. Every field is cleared first so values from
				// an earlier add or modify do not carry over, and the empty icon text forces a new
				// icon choice.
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
				// The sub-category title string selects the sub-delete path in onClick, and the
				// tag holds the grid position.
				tv_del_title.setText(getResources().getString(
						R.string.title_del_subcategory));
				tv_del_title.setTag(position);
				dialog_del_category.show();
			} else if (mode == MODE_MODIFY) {
				// Modify mode refills the shared dialog from the tapped entity.
				tv_title_add_subcategory.setText("修改分类");
				BabyCategoryEntity obj1 = sub_category_data
						.get(listAdapter.getCur()).get(position);
				tv_selected_category.setText(obj1.getCategory());

				// 因为固定图标资源里都包含：白色、灰色和黑色，故图标名字的格式按照此格式编写
				// 数据库读取图标名字，并接成此字符串，之后在确定按钮的onClick里分割这个字符串，白、灰、黑各取一个
				// 编写格式为：白色,,灰色,,黑色
				tv_selected_category_icon.setText(obj1.getWhiteIcon() + ",,"
						+ obj1.getGrayIcon() + ",," + obj1.getGrayIcon());
				// 防止白色选中
				tv_selected_category_icon.setVisibility(View.INVISIBLE);
				// The preview shows the gray icon, since the white one would not show as selected.
				iv_selected_category_icon.setImageResource(obj1
						.getGrayResourceId(this));
				iv_selected_category_icon.setVisibility(View.VISIBLE);
				et_dialog_add_subcategory.setText(obj1.getName());
				et_dialog_add_subcategory.setHint("请输入内容");
				// The entity is stored so the confirm handler can read it back as old and keep its
				// kind, common flag and order.
				et_dialog_add_subcategory.setTag(obj1);
				dialog_add_subcategory.show();
			}
		}
	}

	/**
	 * Builds a listener that maps each bar button id to its mode through switchToMode; any other
	 * id is ignored.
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
		case R.id.btn_delctgr_sure:
			// The title text decides the path, so the two resource strings must differ from each
			// other.
			if (tv_del_title.getText().toString()
					.equals(getResources().getString(R.string.title_del_subcategory))){
				List<BabyCategoryEntity> list = sub_category_data
						.get(listAdapter.getCur());
				// The tag is the grid position stored when the dialog was opened from onItemClick.
				int i = ((Integer) tv_del_title.getTag()).intValue();
				// The row is removed from the database first, then from the cached list, and then
				// the grid is refreshed.
				babyDao.delAcategoryFromDb(list.get(i));
				sub_category_data.get(listAdapter.getCur()).remove(i);
				gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
				gridAdapter.notifyDataSetChanged();
			}
			else if(tv_del_title.getText().toString().equals(getResources().getString(R.string.title_del_maincategory))){
				// For a main delete, the tag is the row index from onSubCtrlClick. Its cached sub
				// list is dropped, then its sub categories and the main row are removed through
				// db.
				int i = ((Integer) tv_del_title.getTag()).intValue();
				BillMainCategoryEntity entity = main_category_data.get(i);
				String main_category = entity.getCategory();
				sub_category_data.remove(i);
				db.delCategorysFromDbWithMainCategory(main_category, kind);
				db.delAMainCategoryFromDb(entity);

				// The main list is rebuilt from the database, with "常用" put back at index 0.
				main_category_data.clear();
				main_category_data.addAll(db.getMainCategoryList(kind));
				main_category_data.add(0, new BillMainCategoryEntity("常用", 0,
						kind));

				// The selection is kept on the same category. If a row above it was deleted, cur
				// moves up by one; for example, cur 3 with row 1 deleted becomes 2. Deleting the
				// selected row resets to row 0 and shows the common grid. Deleting a row below it
				// leaves cur unchanged.
				if (i < listAdapter.getCur()) {
					listAdapter.setList(main_category_data);
					listAdapter.setCur(listAdapter.getCur() - 1);
					listAdapter.notifyDataSetChanged();
				} else if (i == listAdapter.getCur()) {
					listAdapter.setList(main_category_data);
					listAdapter.setCur(0);
					listAdapter.notifyDataSetChanged();

					gridAdapter.setList(sub_category_data.get(0));
					gridAdapter.notifyDataSetChanged();
				} else if (i > listAdapter.getCur()) {
					listAdapter.setList(main_category_data);
					listAdapter.notifyDataSetChanged();
				}
				// Whenever row 0 ends up selected, the grid is reloaded from the first cached list
				// with the current mode.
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
		case R.id.btn_modify_sure:
			// The dialog is closed before validation, so a rejected name shows its toast with the
			// dialog already gone.
			dialog_mdf_main_category.dismiss();
			int index = ((Integer) btn_sure_mdf_main_category.getTag())
					.intValue();
			BillMainCategoryEntity obj = main_category_data.get(index);
			if (et_content_mdf_main_category.getText().toString().length() == 0) {
				Toast toast = Toast.makeText(mContext, "分类名不能为空",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// The row's own index is skipped, so saving an unchanged name passes the duplicate
			// check.
			for (int i = 0; i < main_category_data.size(); i++) {
				if (i != index
						&& et_content_mdf_main_category
								.getText()
								.toString()
								.equals(main_category_data.get(i).getCategory())) {
					Toast toast = Toast.makeText(mContext, "该分类名已经存在",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			}
			// db receives obj before setCategory runs below. obj is the same element as
			// main_category_data.get(index), so at this point it still carries the old name.
			db.MdyMainCategoryName(obj, et_content_mdf_main_category.getText()
					.toString());
			
			main_category_data.get(index)
					.setCategory(
							et_content_mdf_main_category.getText().toString());
			listAdapter.setList(main_category_data);
			listAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_modify_cancel:
			dialog_mdf_main_category.dismiss();
			break;
		case R.id.back_holder:
		case R.id.IB_BACK:
			// Both back controls return result code 4 with kind, as onKeyDown does for the
			// hardware back key.
			Intent rlt = new Intent();
			rlt.putExtra("kind", kind);
			setResult(4, rlt);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化主界面分类
	 */
	private void initMainCategoryData() {
		main_category_data.clear();
		main_category_data.add(0, new BillMainCategoryEntity("常用", 0, kind));
		List<BabyCategoryEntity> common_data = babyDao
				.getCommonCategoryList(kind, false);
		sub_category_data.clear();
		sub_category_data.add(common_data);
		for (int i = 1; i < main_category_data.size(); i++) {
			sub_category_data.add(new ArrayList<BabyCategoryEntity>());
		}
	}

	// 拖动结束后，把gridAdapter中的当前顺序存入数据库
	@Override
	public void dragFinished() {

		// The current grid order is written as each item's order field, 0 to n-1. For example,
		// three items get orders 0, 1 and 2. A null or empty list writes nothing.
		List<BabyCategoryEntity> tmp = gridAdapter.getList();
		if (tmp != null && tmp.size() > 0) {
			for (int i = 0; i < tmp.size(); i++) {
				babyDao.MdyCategoryOrder(tmp.get(i), i);
			}
		}
	}

	/**
	 * 底部的几个按钮切换即切换当前点击到的模式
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
		// main_category_data must be non-empty here, and it is, since row 0 always exists.
		if (main_category_data.get(main_category_data.size() - 1).getCategory()
				.equals("新增")) {
			main_category_data.remove(main_category_data.size() - 1);
		}

		// mode_add模式下，切换mode时，需要去掉“添加”小分类
		List<BabyCategoryEntity> tmp;
		// Despite its name, this is the size of the current list. Only the last item is checked
		// for the "添加" tile, which matches where add mode appends it.
		int sub_data_index = sub_category_data.get(listAdapter.getCur()).size();
		if (sub_data_index != 0) {
			tmp = sub_category_data.get(listAdapter.getCur());
			BabyCategoryEntity tmp_obj = tmp
					.get(sub_data_index - 1);
			if (tmp_obj.getName().equals("添加")) {
				sub_category_data.get(listAdapter.getCur()).remove(
						sub_data_index - 1);
			}
		}
		// For kind 1 with row 0 open, each mode reloads row 0 from the dao. Pick mode uses the
		// display variant of the common list, and the other modes use getCommonCategoryList.
		if (this.mode == MODE_MORE) {
			moreBtn.setEnabled(false);
			moreBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			// 在右侧的分类gridview中显示“常用”分类的内容
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0, babyDao
						.getShouRuDisplayCommonCategoryList());
			}
		} else if (this.mode == MODE_SELF_DEF) {
			selBtn.setEnabled(false);
			selBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(
						0,
						babyDao.getCommonCategoryList(kind));
			}
		} else if (this.mode == MODE_ORDER) {
			orderBtn.setEnabled(false);
			orderBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0, babyDao
						.getCommonCategoryList(1));
			}
		} else if (this.mode == MODE_ADD) {
			addBtn.setEnabled(false);
			addBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			// In add mode the red tile is appended, either to a freshly loaded common list or to
			// the cached list of the current row.
			if (kind == 1 && listAdapter.getCur() == 0) {
				List<BabyCategoryEntity> tmp2 = babyDao
						.getCommonCategoryList(1);
				// 常用中“添加”图标加红背景
				BabyCategoryEntity tmp1 = new BabyCategoryEntity(kind, 1,
						"添加", "添加", "add_red_bg", "add_red_bg");
				tmp2.add(tmp1);
				sub_category_data.set(0, tmp2);
			} else {
				sub_category_data.get(listAdapter.getCur()).add(
						new BabyCategoryEntity(kind, 1, "添加", "添加",
								"add_red_bg", "add_red_bg"));
			}
		} else if (this.mode == MODE_DEL) {
			delBtn.setEnabled(false);
			delBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0, babyDao
						.getCommonCategoryList(1));
			}
		}
		else if (this.mode == MODE_MODIFY) {
			modifyBtn.setEnabled(false);
			modifyBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0, babyDao
						.getCommonCategoryList(1));
			}
		}
		listAdapter.setList(main_category_data);
		listAdapter.setMode(this.mode);
		listAdapter.notifyDataSetChanged();
		// mode_add模式下，list_main_category的选择条移到最后一项上
		if (this.mode == MODE_ADD) {
			// In add mode the left list scrolls to its last row.
			list_main_category.setSelection(main_category_data.size() - 1);
		}

		// The grid always shows the cached list of the selected row, with that row's name as its
		// parent category.
		gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
		gridAdapter.setMode(this.mode);
		gridAdapter.set_pCategory(main_category_data.get(listAdapter.getCur())
				.getCategory());

		// 当点击到第0个项，即 “常用” 字段，且模式为2时，拖拽正常，否则为拖拽失效
		if (mode == MODE_ORDER && listAdapter.getCur() == 0) {
			grid_sub_category.setDragResponseMS(100);
		} else {
			grid_sub_category.setDragResponseMS(100000);
		}
		gridAdapter.notifyDataSetChanged();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent rlt = new Intent();
			rlt.putExtra("kind", kind);
			setResult(4, rlt);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared by the add/modify dialog's two drop-down arrows and its confirm and cancel buttons,
	 * and branches on the view id.
	 */
	private View.OnClickListener onClickListenerAddSubcategory = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ib_pull_down_category) {
				// The soft keyboard is hidden before the popup opens below the field.
				SoftInputUtil.closeSoftInput(mActivity);
				View contentView = View.inflate(getApplicationContext(),
						R.layout.popup_window_for_add_category_select_category,
						null);// 获取布局文件的视图

				ListView lv_category = (ListView) contentView
						.findViewById(R.id.lv_category);
				final ListAdapterForSelectCategory adapter = new ListAdapterForSelectCategory(
						mContext);
				// The category choices hold a single "常用" entry with kind 1, so that is the only
				// main category this dialog offers.
				List<BillMainCategoryEntity> list = new ArrayList<BillMainCategoryEntity>();
				int kind = MoreBabyCategoryActivity.this.kind;
				
					list.add(new BillMainCategoryEntity("常用", 0, 1));
					adapter.setList(list);
			
				lv_category.setAdapter(adapter);
				lv_category
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Picking an entry fills the main-category field, which the
								// confirm handler later requires to be non-empty.
								tv_selected_category.setText(adapter.getList()
										.get(position).getCategory());
								popupWindowForSelectCategory.dismiss();
							}
						});

				// The popup is anchored at the field's window position, is as wide as the field,
				// and opens just below it.
				int[] xy = new int[2];
				tv_selected_category.getLocationInWindow(xy);
				int popupWidth = tv_selected_category.getWidth();

				// 屏幕高度减去控件底部位置，再减去两倍状态栏高度，得到弹出框可用的高度
				int creature_perfect_height = (PxdpExchange
						.getWindowHeight(mContext)
						- xy[1]
						- tv_selected_category.getHeight() - (PxdpExchange
						.getStatusBarHeight(mActivity) * 2));

				// 若单元可用高度，大于了规定的大小（这里为200dp），则置为规定的大小，否则为正常单位高度
				int popHeight;
				// Available height is the window height minus the field's top and height, minus
				// twice the status bar height. For example, 1920-600-100-2*50 gives 1120; if
				// dip2px(200) returns 600, the popup height is capped at 600.
				if (creature_perfect_height > PxdpExchange.dip2px(mContext, 200.0)) {
					popHeight = PxdpExchange.dip2px(mContext, 200.0);
				} else
					popHeight = creature_perfect_height;

				popupWindowForSelectCategory = new PopupWindow(contentView,
						popupWidth, popHeight);

				popupWindowForSelectCategory
						.setOnDismissListener(MoreBabyCategoryActivity.this);
				// 加上这一行才能实现点击外部，取消弹出框
				popupWindowForSelectCategory.setBackgroundDrawable(new ColorDrawable(
						android.graphics.Color.TRANSPARENT));
				// 若要响应返回键，则要加上下面两行
				popupWindowForSelectCategory.setOutsideTouchable(true);
				popupWindowForSelectCategory.setFocusable(true);

				// The arrow stays unclickable while the popup is open, and onDismiss turns it back
				// on.
				ib_pull_down_category.setClickable(false);
				popupWindowForSelectCategory.showAtLocation(
						tv_selected_category,
						Gravity.LEFT + Gravity.TOP,
						xy[0],
						(xy[1]
								+ tv_selected_category.getHeight()));

				View fl = contentView
						.findViewById(R.id.fl_popup_container);
				// 水平方向保持原大小，垂直方向从0放大到1，实现向下展开的效果
				Animation am = new ScaleAnimation(1f, 1.0f, 0f, 1.0f);
				// 动画持续时间(持续时间 相应的值大了，动画效果的速度就慢了)
				am.setDuration(300);
				// 开启动画
				fl.startAnimation(am);
			} else if (v.getId() == R.id.ib_pull_down_category_icon) {
				SoftInputUtil.closeSoftInput(mActivity);
				View contentView = View.inflate(getApplicationContext(),
						R.layout.popup_window_for_add_category_select_category_icon,
						null);// 获取布局文件的视图

				GridView gv_category_icon = (GridView) contentView
						.findViewById(R.id.gv_category_icon);

				gv_category_icon.setNumColumns(3);

				final ListAdapterForSelectCategoryIcon adapter = new ListAdapterForSelectCategoryIcon(
						mContext);
				// Each option is a "white,,gray,,black" name triple from getOldCategoryIcon, and
				// the whole triple is what gets stored in the hidden text view.
				adapter.setList(getOldCategoryIcon());
				gv_category_icon.setAdapter(adapter);

				gv_category_icon
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								tv_selected_category_icon.setText(adapter
										.getList().get(position));
								// 因为固定图标资源里都包含：白色、灰色和黑色，故图标名字的格式按照此格式编写
								// 这里tv_selected_category_icon中存的是白、灰、黑三个名字拼接的字符串，之后在onclick方法里分割这个字符串，白、灰、黑各取一个
								// 编写格式为：白色,,灰色,,黑色
								// 防止白色选中
								tv_selected_category_icon
										.setVisibility(View.INVISIBLE);
								// Index 1 of the split is the gray name, which is looked up as a
								// drawable by name for the preview.
								iv_selected_category_icon.setImageResource(getResources().getIdentifier( adapter.getList().get(position).split(",,")[1], "drawable", getPackageName()));
								iv_selected_category_icon
										.setVisibility(View.VISIBLE);

								popupWindowForSelectCategoryIcon.dismiss();
							}
						});

				int[] xy = new int[2];
				tv_selected_category_icon.getLocationInWindow(xy);
				// The icon popup is placed and sized against the icon field in the same way as the
				// category popup.
				int popupWidth = tv_selected_category_icon.getWidth();

				// 屏幕高度减去控件底部位置，再减去两倍状态栏高度，得到弹出框可用的高度
				int creature_perfect_height = (PxdpExchange
						.getWindowHeight(mContext)
						- xy[1]
						- tv_selected_category_icon.getHeight() - (PxdpExchange
						.getStatusBarHeight(mActivity) * 2));

				// 若单元可用高度，大于了规定的大小（这里为200dp），则置为规定的大小，否则为正常单位高度
				int popHeight;
				if (creature_perfect_height > PxdpExchange.dip2px(mContext, 200.0)) {
					popHeight = PxdpExchange.dip2px(mContext, 200.0);
				} else
					popHeight = creature_perfect_height;

				popupWindowForSelectCategoryIcon = new PopupWindow(contentView,
						popupWidth, popHeight);
				popupWindowForSelectCategoryIcon
						.setOnDismissListener(MoreBabyCategoryActivity.this);

				// 加上这一行才能实现点击外部，取消弹出框
				popupWindowForSelectCategoryIcon
						.setBackgroundDrawable(new ColorDrawable(
								android.graphics.Color.TRANSPARENT));
				// 若要响应返回键，则要加上下面两行
				popupWindowForSelectCategoryIcon.setOutsideTouchable(true);
				popupWindowForSelectCategoryIcon.setFocusable(true);
				// As with the category arrow, this stays off until onDismiss runs.
				ib_pull_down_category_icon.setClickable(false);

				popupWindowForSelectCategoryIcon
						.showAtLocation(
								tv_selected_category_icon,
								Gravity.LEFT + Gravity.TOP,
								xy[0],
								(xy[1]
										+ tv_selected_category_icon
												.getHeight()));

				// 弹出框的容器View
				View mTitleContainer = contentView
						.findViewById(R.id.fl_popup_container);

				// 水平方向保持原大小，垂直方向从0放大到1，实现向下展开的效果
				Animation am = new ScaleAnimation(1f, 1.0f, 0f, 1.0f);
				// 动画持续时间(持续时间 相应的值大了，动画效果的速度就慢了)
				am.setDuration(300);
				// 开启动画
				mTitleContainer.startAnimation(am);
			} else if (v.getId() == R.id.btn_adctgr_sure) {
				// Only modify mode has an old entity, taken from the tag that onItemClick set.
				BabyCategoryEntity old = null;
				if (mode == MODE_MODIFY) {
					old = (BabyCategoryEntity) et_dialog_add_subcategory
							.getTag();
				}

				String subContent = et_dialog_add_subcategory.getText()
						.toString();
				// Names must have 1 to 6 chars as counted by String.length, so a 7-char name is
				// rejected.
				if (subContent.length() == 0) {
					Toast toast = Toast.makeText(mContext, "分类名不能为空",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (subContent.length() > 6) {
					Toast toast = Toast.makeText(mContext, "分类名长度不能超过6个",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// When modifying, the existence check runs only if the name changed, so
					// keeping the same name is allowed. When adding, the check always runs.
					if (mode == MODE_MODIFY) {
						if (!subContent.equals(old.getName())) {
							if (babyDao.isTheCategoryExist(subContent)) {
								Toast toast = Toast.makeText(mContext,
										"此分类名已经存在", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;
							}
						}
					} else {

						if (babyDao.isTheCategoryExist(subContent)) {
							Toast toast = Toast.makeText(mContext, "此分类名已经存在",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}
					}
					String mainCategory = tv_selected_category.getText()
							.toString();
					// An empty main category shows the field's hint text as the error message.
					if (mainCategory.length() == 0) {
						String hintMSG = tv_selected_category.getHint()
								.toString();
						Toast toast = Toast.makeText(mContext, hintMSG,
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					int subKind = kind;
					String gohst_icon = "";
					String gohst_icon_detail = "";
					String subIcon = tv_selected_category_icon.getText()
							.toString();
					// The icon text must contain three ",,"-separated parts, as every entry from
					// getOldCategoryIcon and the modify prefill do. Part 0 (white) and part 1
					// (gray) are kept.
					if (subIcon.length() == 0) {
						String hintMSG = tv_selected_category_icon
								.getHint().toString();
						Toast toast = Toast.makeText(mContext, hintMSG,
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					} else {
						gohst_icon = subIcon.split(",,")[0];
						gohst_icon_detail = subIcon.split(",,")[1];
						// 只保存白色和灰色图标，黑色图标未使用
						String gohst_icon_black = subIcon.split(",,")[2];
					}
					// The dialog closes only after every check has passed.
					dialog_add_subcategory.dismiss();
					if (mode == MODE_MODIFY) {
						// The replacement keeps old's kind, common flag and order, so only the
						// main category, the name and the icons change.
						BabyCategoryEntity newObj = new BabyCategoryEntity(
								old.getKind(), old.getCommon(),
								mainCategory, subContent,gohst_icon_detail , gohst_icon);
						newObj.setOrder(old.getOrder());
						babyDao.MdyCategory(old, newObj);

					} else {
						if (kind == 1) {
							if (mainCategory.equals("常用")){}
						}
						BabyCategoryEntity newObj = new BabyCategoryEntity(
								kind, 1, mainCategory,
								subContent, gohst_icon_detail,gohst_icon);
						// 添加分类的时候把order放的都比较大，这样add只需改动当前分类的数据表，而不用改动其他表，同时也方便合并后的常用分类取想要的数据
						newObj.setOrder(babyDao
								.getSize() + 1);
						// A new category is created with common set to 1 and the current kind. For
						// example, if getSize returns 20, its order is 21.
						babyDao.insert_a_category(newObj);
					}

					// The saved category's list is reloaded from the dao, and in add mode the "添加"
					// tile is appended again so further adds stay possible.
					List<BabyCategoryEntity> child_data = babyDao
							.getCategoryList(kind,
									mainCategory);

					if (mode == MODE_ADD) {
						BabyCategoryEntity tmp = new BabyCategoryEntity(kind,
								1, "添加", "添加", "add_red_bg", "add_red_bg");
						child_data.add(tmp);
					}

					// The row whose name equals the chosen main category is searched for. If none
					// matches, cur stays where it was, and the reloaded list is stored under that
					// current row.
					int index = 0;
					for (; index < listAdapter.getList().size(); index++) {
						if (mainCategory.equals(listAdapter.getList()
								.get(index).getCategory())) {
							break;
						}
					}
					if (index < listAdapter.getList().size()) {
						listAdapter.setCur(index);
					}
					listAdapter.notifyDataSetChanged();

					// The cache and the grid are updated together, so taps keep reading the same
					// list that is displayed.
					sub_category_data.set(listAdapter.getCur(),
							child_data);// 覆盖sub_category_data中此分类下的数据
					gridAdapter.setList(sub_category_data.get(listAdapter
							.getCur()));
					gridAdapter.notifyDataSetChanged();
				}
			} else if (v.getId() == R.id.btn_adctgr_cancel) {
				// Cancel only closes the dialog; the fields are refilled on the next open.
				dialog_add_subcategory.dismiss();
			}
		}
	};

	/**
	 * Builds the fixed icon choices as "white,,gray,,black" drawable name triples. In the groups
	 * from the ship entry onward, the gray name is repeated as the third part.
	 */
	private List<String> getOldCategoryIcon() {
		List<String> list = new ArrayList<String>();
		
		// 自定义  白加 灰  黑底加白
		list.add("in_w_18,,in_g_18,,in_b_18");
		list.add("selfdef_expanse_white,,selfdef_expanse_gray,,selfdef_expanse_black");
		list.add("selfdef_income_white,,selfdef_income_gray,,selfdef_income_black");
		// 购物     购物车
		list.add("out_shopping_w_1,,out_shopping_1,,out_shopping_d_1");
		list.add("out_shopping_w_2,,out_shopping_2,,out_shopping_d_2");
		list.add("out_shopping_w_3,,out_shopping_3,,out_shopping_d_3");
		list.add("out_shopping_w_4,,out_shopping_4,,out_shopping_d_4");
		list.add("out_shopping_w_5,,out_shopping_5,,out_shopping_d_5");
		list.add("out_shopping_w_6,,out_shopping_6,,out_shopping_d_6");
		list.add("out_shopping_w_7,,out_shopping_7,,out_shopping_d_7");
		list.add("out_shopping_w_8,,out_shopping_8,,out_shopping_d_8");
		list.add("out_shopping_w_9,,out_shopping_9,,out_shopping_d_9");
		list.add("out_shopping_w_10,,out_shopping_10,,out_shopping_d_10");
		list.add("out_shopping_w_11,,out_shopping_11,,out_shopping_d_11");
		// 交通
		list.add("out_traffics_w_1,,out_traffics_1,,out_traffics_d_1");
		list.add("out_traffics_w_2,,out_traffics_2,,out_traffics_d_2");
		list.add("out_traffics_w_3,,out_traffics_3,,out_traffics_d_3");
		list.add("out_traffics_w_4,,out_traffics_4,,out_traffics_d_4");
		list.add("out_traffics_w_5,,out_traffics_5,,out_traffics_d_5");
		list.add("out_traffics_w_6,,out_traffics_6,,out_traffics_d_6");
		list.add("out_traffics_w_7,,out_traffics_7,,out_traffics_d_7");
		list.add("out_traffics_w_8,,out_traffics_8,,out_traffics_d_8");
		list.add("out_traffics_w_9,,out_traffics_9,,out_traffics_d_9");
		list.add("out_traffics_w_10,,out_traffics_10,,out_traffics_d_10");
		list.add("out_traffics_w_11,,out_traffics_11,,out_traffics_d_11");
		list.add("out_traffics_w_12,,out_traffics_12,,out_traffics_d_12");
		list.add("out_traffics_w_13,,out_traffics_13,,out_traffics_d_13");
		// 餐饮
		list.add("out_food_1_w,,out_food_1,,out_food_1_d");
		list.add("out_food_2_w,,out_food_2,,out_food_2_d");
		list.add("out_food_3_w,,out_food_3,,out_food_3_d");
		list.add("out_food_4_w,,out_food_4,,out_food_4_d");
		list.add("out_food_5_w,,out_food_5,,out_food_5_d");
		list.add("out_food_6_w,,out_food_6,,out_food_6_d");
		list.add("out_food_7_w,,out_food_7,,out_food_7_d");
		list.add("out_food_8_w,,out_food_8,,out_food_8_d");
		// 收入   存钱罐
		list.add("in_w_1,,in_g_1,,in_b_1");
		list.add("in_w_2,,in_g_2,,in_b_2");
		list.add("in_w_3,,in_g_3,,in_b_3");
		list.add("in_w_4,,in_g_4,,in_b_4");
		list.add("in_w_5,,in_g_5,,in_b_5");
		list.add("in_w_6,,in_g_6,,in_b_6");
		list.add("in_w_7,,in_g_7,,in_b_7");
		list.add("in_w_8,,in_g_8,,in_b_8");
		list.add("in_w_9,,in_g_9,,in_b_9");
		list.add("in_w_10,,in_g_10,,in_b_10");
		list.add("in_w_11,,in_g_11,,in_b_11");
		list.add("in_w_12,,in_g_12,,in_b_12");
		list.add("in_w_13,,in_g_13,,in_b_13");
		list.add("in_w_14,,in_g_14,,in_b_14");
		list.add("in_w_15,,in_g_15,,in_b_15");
		list.add("in_w_16,,in_g_16,,in_b_16");
		list.add("in_w_17,,in_g_17,,in_b_17");
		// 物业
		list.add("out_wuye_w_1,,out_wuye_1,,out_wuye_d_1");
		list.add("out_wuye_w_2,,out_wuye_2,,out_wuye_d_2");
		list.add("out_wuye_w_3,,out_wuye_3,,out_wuye_d_3");
		list.add("out_wuye_w_4,,out_wuye_4,,out_wuye_d_4");
		list.add("out_wuye_w_5,,out_wuye_5,,out_wuye_d_5");
		list.add("out_wuye_w_6,,out_wuye_6,,out_wuye_d_6");
		list.add("out_wuye_w_7,,out_wuye_7,,out_wuye_d_7");
		list.add("out_wuye_w_8,,out_wuye_8,,out_wuye_d_8");
		// 娱乐  圆号
		list.add("out_entertainment_w_1,,out_entertainment_1,,out_entertainment_d_1");
		list.add("out_entertainment_w_2,,out_entertainment_2,,out_entertainment_d_2");
		list.add("out_entertainment_w_3,,out_entertainment_3,,out_entertainment_d_3");
		list.add("out_entertainment_w_4,,out_entertainment_4,,out_entertainment_d_4");
		list.add("out_entertainment_w_5,,out_entertainment_5,,out_entertainment_d_5");
		list.add("out_entertainment_w_6,,out_entertainment_6,,out_entertainment_d_6");
		list.add("out_entertainment_w_7,,out_entertainment_7,,out_entertainment_d_7");
		//医疗
		list.add("out_yijiao_w_1,,out_yijiao_1,,out_yijiao_d_1");
		list.add("out_yijiao_w_2,,out_yijiao_2,,out_yijiao_d_2");
		list.add("out_yijiao_w_3,,out_yijiao_3,,out_yijiao_d_3");
		list.add("out_yijiao_w_4,,out_yijiao_4,,out_yijiao_d_4");
		list.add("out_yijiao_w_5,,out_yijiao_5,,out_yijiao_d_5");
		list.add("out_yijiao_w_6,,out_yijiao_6,,out_yijiao_d_6");
		// 投资
		list.add("out_invest_w_1,,out_invest_1,,out_invest_d_1");
		list.add("out_invest_w_2,,out_invest_2,,out_invest_d_2");
		list.add("out_invest_w_3,,out_invest_3,,out_invest_d_3");
		// 人情
		list.add("out_renqin_w_1,,out_renqin_1,,out_renqin_d_1");
		list.add("out_renqin_w_2,,out_renqin_2,,out_renqin_d_2");
		list.add("out_renqin_w_3,,out_renqin_3,,out_renqin_d_3");
		list.add("out_renqin_w_4,,out_renqin_4,,out_renqin_d_4");
		list.add("out_renqin_w_5,,out_renqin_5,,out_renqin_d_5");
		list.add("out_renqin_w_6,,out_renqin_6,,out_renqin_d_6");
		list.add("out_renqin_w_7,,out_renqin_7,,out_renqin_d_7");
		list.add("out_renqin_w_8,,out_renqin_8,,out_renqin_d_8");

		//船、零食
		list.add("travel_out_ship_white,,travel_out_ship_gray,,travel_out_ship_gray");
		list.add("travel_out_snack_white,,travel_out_snack_gray,,travel_out_snack_gray");


		// 非日常消费
		// 以下第一个参数为白色图标，第二个为灰色图标，黑色图标沿用灰色图标
		// 人情往来
		list.add("out_favour_article_w,,out_favour_article_g,,out_favour_article_g");
		list.add("out_favour_pay_w,,out_favour_pay_g,,out_favour_pay_g");
		list.add("out_favour_red_packet_w,,out_favour_red_packet_g,,out_favour_red_packet_g");
		// 经营
		list.add("business_in_insurance_w,,business_in_insurance_g,,business_in_insurance_g");
		list.add("business_in_interest_w,,business_in_interest_g,,business_in_interest_g");
		list.add("business_in_invest_w,,business_in_invest_g,,business_in_invest_g");
		list.add("business_in_jianzhi_w,,business_in_jianzhi_g,,business_in_jianzhi_g");
		list.add("business_in_manage_w,,business_in_manage_g,,business_in_manage_g");
		list.add("business_in_sale_w,,business_in_sale_g,,business_in_sale_g");
		list.add("business_in_scrap_w,,business_in_scrap_g,,business_in_scrap_g");
		list.add("business_in_serve_w,,business_in_serve_g,,business_in_serve_g");
		list.add("business_out_ad_w,,business_out_ad_g,,business_out_ad_g");
		list.add("business_out_material_w,,business_out_material_g,,business_out_material_g");
		list.add("business_out_purchase_w,,business_out_purchase_g,,business_out_purchase_g");
		list.add("business_out_work_w,,business_out_work_g,,business_out_work_g");
		list.add("business_out_yunying_w,,business_out_yunying_g,,business_out_yunying_g");
		// 爱车
		list.add("car_out_money_w,,car_out_money_g,,car_out_money_g");
		list.add("car_out_mortgage_w,,car_out_mortgage_g,,car_out_mortgage_g");
		list.add("car_out_inspection_w,,car_out_inspection_g,,car_out_inspection_g");
		list.add("car_out_decorate_w,,car_out_decorate_g,,car_out_decorate_g");
		list.add("car_out_insurance_w,,car_out_insurance_g,,car_out_insurance_g");
		list.add("car_out_parts_w,,car_out_parts_g,,car_out_parts_g");
		list.add("car_out_wash_w,,car_out_wash_g,,car_out_wash_g");
		// 小宝
		list.add("baby_out_nanny_w,,baby_out_nanny_g,,baby_out_nanny_g");
		list.add("baby_out_bress_w,,baby_out_bress_g,,baby_out_bress_g");
		list.add("baby_out_doctor_w,,baby_out_doctor_g,,baby_out_doctor_g");
		list.add("baby_out_milk_w,,baby_out_milk_g,,baby_out_milk_g");
		list.add("baby_out_diapers_w,,baby_out_diapers_g,,baby_out_diapers_g");
		list.add("baby_out_life_w,,baby_out_life_g,,baby_out_life_g");
		list.add("baby_out_toy_w,,baby_out_toy_g,,baby_out_toy_g");
		list.add("baby_out_appliance_w,,baby_out_appliance_g,,baby_out_appliance_g");

		return list;
	}

	@Override
	public void onDismiss() {
		// Both popups share this listener, so either dismissal turns both arrow buttons back on.
		ib_pull_down_category.setClickable(true);
		ib_pull_down_category_icon.setClickable(true);
	}
}
