/*
 * Screen for browsing and editing favourite bill categories, with a list of main categories on one
 * side and a draggable grid showing the sub-categories of the selected main category. Six bar
 * buttons set the shared `mode` field through switchToMode, and that mode decides what a grid tap
 * does: return the choice to the caller, toggle the common flag, reorder by dragging, add, delete
 * or modify. main_category_data and sub_category_data are parallel lists, both indexed by
 * listAdapter.getCur(). Edits write through FavourDao or BillDBHelper, update the in-memory lists
 * and then notify both adapters. The add, delete and modify dialogs are built once in onCreate and
 * reused, and view tags carry the position or entity from the tap that opens a dialog to its
 * confirm button.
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
import com.evbevan.calculator.adapter.SubFavourCategoryGridAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.FavourDao;
import com.evbevan.calculator.entity.BillMainCategoryEntity;
import com.evbevan.calculator.entity.FavourCategoryEntity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.Fops;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.SoftInputUtil;
import com.evbevan.calculator.wiget.DialogFactory;
import com.evbevan.calculator.wiget.DragGridView;
import com.evbevan.calculator.wiget.DragGridView.OnDragFinishedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for popup dismissal, clicks, grid item clicks, main-row control
 * taps from ListMainCategoryAdapter and drag completion in DragGridView, so each callback below
 * dispatches on view id or on `mode`.
 */
public class MoreFavourCategoryActivity extends BaseActivity implements
		OnDismissListener, OnClickListener, OnItemClickListener, OnMainCTGRListener, OnDragFinishedListener {
	/**
	 * Overlay containers for the two first-run help screens; initView and the onClickHelp handlers
	 * show and hide them in sequence.
	 */
	private View help_more_category_select, help_more_category_selfdef;
	private ImageView iv_help_more_category_select, iv_help_more_category_selfdef;
	
	/**
	 * Category kind read from the launching intent, -1 when the extra is absent. It is passed to
	 * every DAO query here and is returned to the caller on back. Value 1 triggers the special
	 * "常用" reloads in switchToMode, and -1 triggers immediate removal from the common grid in
	 * MODE_SELF_DEF.
	 */
	private int kind;
	private String billName;
	private int billType;
	/**
	 * Mode values held in `mode` and pushed to both adapters; onSubCtrlClick also compares the
	 * adapter's ctrlMode against MODE_ADD, MODE_DEL and MODE_MODIFY, so these numbers must stay in
	 * step with it.
	 */
	private final static int MODE_MORE = 0;
	private final static int MODE_SELF_DEF = 1;
	private final static int MODE_ORDER = 2;
	private final static int MODE_ADD = 3;
	private final static int MODE_DEL = 4;
	private final static int MODE_MODIFY = 5;
	
	private int mode=MODE_MORE;
	private static final String TAG = "more";
	
	private BillDBHelper db;
	private FavourDao favourDao;
	
	private ListView list_main_category;
	private DragGridView grid_sub_category;
	
	private ListMainCategoryAdapter listAdapter;
	private SubFavourCategoryGridAdapter gridAdapter;
	
	/**
	 * Row i of main_category_data owns the grid list at sub_category_data index i, and row 0 is
	 * always the "常用" entry built in initMainCategoryData. Code that adds or removes a main row
	 * must keep both lists aligned, or getCur() will select the wrong grid.
	 */
	private List<BillMainCategoryEntity> main_category_data;
	private List<List<FavourCategoryEntity>> sub_category_data;
	
	/**
	 * Widgets of the add-main-category dialog; they are reassigned from a freshly inflated view on
	 * every tap of the "新增" row.
	 */
	private Button dialog_add_maincategory_btn_sure;
	private Button dialog_add_maincategory_btn_cancel;
	private EditText dialog_add_maincategory_et_content;
	
	private Button btn_cancel_mdf_main_category;
	private Button btn_sure_mdf_main_category;
	private Dialog dialog_add_subcategory;
	private Dialog dialog_del_category;
	private Dialog dialog_mdf_main_category;
	
	/**
	 * Views inflated once in onCreate. The add-sub view serves both adding and modifying a
	 * sub-category, and only its title and prefilled fields differ.
	 */
	private View view_dialog_add_subcategory;
	private View view_dialog_del_category;
	private View view_dialog_mdf_main_category;
	
	private Button btn_del_sure;
	private Button btn_del_cancel;
	
	private ImageButton ib_pull_down_category;//下拉二级分类按钮
	private TextView tv_selected_category;
	/**
	 * Recreated on every pull-down tap; the dismiss listener re-enables the pull-down buttons.
	 */
	private PopupWindow popupWindowForSelectCategory;
	
	private ImageButton ib_pull_down_category_icon;//下拉分类图标按钮
	private TextView tv_selected_category_icon;
	/**
	 * Shows the chosen icon. tv_selected_category_icon holds the matching "white,,gray,,black"
	 * name string that the confirm button splits.
	 */
	private ImageView iv_selected_category_icon;
	private PopupWindow popupWindowForSelectCategoryIcon;
	
	/**
	 * In MODE_MODIFY its tag holds the FavourCategoryEntity being edited, which the add-sub
	 * confirm handler reads back as the original record.
	 */
	private EditText et_dialog_add_subcategory;
	private EditText et_content_mdf_main_category;
	private TextView tv_title_add_subcategory;
	/**
	 * Its text tells the delete confirm button whether a main or a sub category is being removed,
	 * and its tag holds the position to delete.
	 */
	private TextView tv_del_title;
	
	private Button moreBtn, selBtn, orderBtn, addBtn, delBtn, modifyBtn;

	/**
	 * Decodes both help images through Fops.readBitMap and shows the first overlay only while the
	 * preference "First_Open_Help_More_Select" still returns its default of true.
	 */
	@Override
	protected void initView() {
		help_more_category_select = findViewById(R.id.help_more_category_select);
		help_more_category_selfdef = findViewById(R.id.help_more_category_selfdef);
		
		iv_help_more_category_select = (ImageView) findViewById(R.id.iv_help_more_category_select);
		iv_help_more_category_select.setImageBitmap(Fops.readBitMap(this.mContext, R.drawable.help_more_category_select));
		
		iv_help_more_category_selfdef = (ImageView) findViewById(R.id.iv_help_more_category_selfdef);
		iv_help_more_category_selfdef.setImageBitmap(Fops.readBitMap(this.mContext, R.drawable.help_more_category_selfdef));
		
		if(PreferenceUtils.getInstance(getApplicationContext()).getBoolean("First_Open_Help_More_Select", true)){
			help_more_category_select.setVisibility(View.VISIBLE);
		}else{
			help_more_category_select.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Saves false so the first overlay never returns, hides it, and only then checks the second
	 * flag. The second help screen therefore appears only after the first one has been dismissed.
	 */
	public void onClickHelp1(View view){
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_More_Select", false);
		help_more_category_select.setVisibility(View.GONE);
		
		if(PreferenceUtils.getInstance(this.mContext).getBoolean("First_Open_Help_More_Selfdef", true)){
			help_more_category_selfdef.setVisibility(View.VISIBLE);
		}else{
			help_more_category_selfdef.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Persists that the second help screen was seen and hides it for good.
	 */
	public void onClickHelp2(View view){
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_More_Selfdef", false);
		help_more_category_selfdef.setVisibility(View.GONE);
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
	
	/**
	 * The order of setup matters here. kind must be read before the DAO calls,
	 * initMainCategoryData must fill sub_category_data before gridAdapter reads index 0, and the
	 * six bar buttons must exist before switchToMode runs at the end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isBillActivity = true;
		// Missing extras fall back to kind -1 and billType 0, and billName becomes null.
		kind = this.getIntent().getIntExtra("kind", -1);
		billName = this.getIntent().getStringExtra("billname");
		billType = this.getIntent().getIntExtra("billtype", 0);
		mode=MODE_MORE;
		db = BillDBHelper.getInstance(this);
		favourDao = new FavourDao(this, db);
		setContentView(R.layout.activity_more_category);
		ImageButton btn_back = (ImageButton) findViewById(R.id.IB_BACK);
		btn_back.setOnClickListener(this);
		findViewById(R.id.back_holder).setOnClickListener(this);
		list_main_category = (ListView) this.findViewById(R.id.list_main_category);
		grid_sub_category = (DragGridView) this
				.findViewById(R.id.grid_sub_category);
		
		main_category_data = new ArrayList<BillMainCategoryEntity>();
		sub_category_data = new ArrayList<List<FavourCategoryEntity>>();
		// Fills row 0 ("常用") and its common-category list, which the adapters below depend on.
		initMainCategoryData();

		listAdapter = new ListMainCategoryAdapter(this,
				main_category_data);
		listAdapter.setOnMainCTGRListener(this);
		// Starts on row 0 so the first grid shown is the common list.
		listAdapter.setCur(0);
		list_main_category.setAdapter(listAdapter);
		
		list_main_category.setDivider(null);
		list_main_category.setOnItemClickListener(this);
		grid_sub_category.setOnItemClickListener(this);
		grid_sub_category.setOnDragFinishedListener(this);
		grid_sub_category.setNumColumns(3);

		// The grid adapter starts with the same list object held at sub_category_data index 0, so
		// later in-place edits to that list reach the grid once it is notified.
		gridAdapter = new SubFavourCategoryGridAdapter(this,
				sub_category_data.get(0), mode, "常用分类");
		grid_sub_category.setAdapter(gridAdapter);
		
		// This dialog is shared by MODE_ADD and MODE_MODIFY; onItemClick rewrites its title and
		// fields before each show.
		view_dialog_add_subcategory = getLayoutInflater().inflate(
				R.layout.dialog_add_category_input_view, null);
		tv_title_add_subcategory=(TextView) view_dialog_add_subcategory.findViewById(R.id.tv_title_add_subcategory);
		
		tv_selected_category=(TextView) view_dialog_add_subcategory.findViewById(R.id.tv_selected_category);
		tv_selected_category_icon=(TextView) view_dialog_add_subcategory.findViewById(R.id.tv_selected_category_icon);
		iv_selected_category_icon=(ImageView) view_dialog_add_subcategory.findViewById(R.id.iv_selected_category_icon);
		
		et_dialog_add_subcategory = (EditText) view_dialog_add_subcategory
				.findViewById(R.id.et_adctgr_content);
		Button btn_sure_add_subcategory = (Button) view_dialog_add_subcategory
				.findViewById(R.id.btn_adctgr_sure);
		// All four buttons in this dialog share onClickListenerAddSubcategory, which branches on
		// view id. That field is initialised at construction, so it is already non-null when
		// onCreate runs.
		btn_sure_add_subcategory.setOnClickListener(onClickListenerAddSubcategory);
		Button btn_cancel_add_subcategory = (Button) view_dialog_add_subcategory
				.findViewById(R.id.btn_adctgr_cancel);
		btn_cancel_add_subcategory.setOnClickListener(onClickListenerAddSubcategory);
		
	    ib_pull_down_category = (ImageButton) view_dialog_add_subcategory.findViewById(R.id.ib_pull_down_category);
	    ib_pull_down_category.setOnClickListener(onClickListenerAddSubcategory);
	    
	    ib_pull_down_category_icon = (ImageButton) view_dialog_add_subcategory.findViewById(R.id.ib_pull_down_category_icon);
	    ib_pull_down_category_icon.setOnClickListener(onClickListenerAddSubcategory);

		dialog_add_subcategory = DialogFactory.createDialog(this);
		dialog_add_subcategory.setContentView(view_dialog_add_subcategory);
		dialog_add_subcategory.setCancelable(true);
		// Sizes the dialog window to the full width and height reported by PxdpExchange.
		dialog_add_subcategory.getWindow().setLayout(PxdpExchange.getWindowWidth(mContext), PxdpExchange.getWindowHeight(mContext));
		
		view_dialog_del_category = getLayoutInflater().inflate(
				R.layout.dialog_del_category, null);
		
		tv_del_title = (TextView)view_dialog_del_category.findViewById(R.id.tv_del_title);
		tv_del_title.setText("是否删除该分类?");
		
		btn_del_sure = (Button) view_dialog_del_category
				.findViewById(R.id.btn_delctgr_sure);
		// Both delete buttons route to this activity's onClick, which handles the confirm and
		// cancel cases.
		btn_del_sure.setOnClickListener(this);
		
		btn_del_cancel = (Button) view_dialog_del_category
				.findViewById(R.id.btn_delctgr_cancel);
		btn_del_cancel.setOnClickListener(this);
		
		dialog_del_category = DialogFactory.createDialog(this);
		dialog_del_category.setContentView(view_dialog_del_category);
		dialog_del_category.setCancelable(true);
		
		view_dialog_mdf_main_category=getLayoutInflater().inflate(
				R.layout.dialog_modify_category, null);
		
		et_content_mdf_main_category=(EditText) view_dialog_mdf_main_category.findViewById(R.id.et_modify_content);
		btn_sure_mdf_main_category=(Button) view_dialog_mdf_main_category.findViewById(R.id.btn_modify_sure);
		btn_sure_mdf_main_category.setOnClickListener(this);
		btn_cancel_mdf_main_category=(Button) view_dialog_mdf_main_category.findViewById(R.id.btn_modify_cancel);
		btn_cancel_mdf_main_category.setOnClickListener(this);
		
		dialog_mdf_main_category=DialogFactory.createDialog(this);
		dialog_mdf_main_category.setContentView(view_dialog_mdf_main_category);
		dialog_mdf_main_category.setCancelable(true);
		
		// Each bar button gets its own listener from frameBarBtnClick; the listener maps the view
		// id to a mode.
		moreBtn = (Button)findViewById(R.id.btn_more);
		moreBtn.setOnClickListener(frameBarBtnClick());
		selBtn = (Button)findViewById(R.id.btn_sel);
		selBtn.setOnClickListener(frameBarBtnClick());
		orderBtn = (Button)findViewById(R.id.btn_order);
		orderBtn.setOnClickListener(frameBarBtnClick());
		addBtn = (Button)findViewById(R.id.btn_add);
		addBtn.setOnClickListener(frameBarBtnClick()); 
		delBtn = (Button)findViewById(R.id.btn_del);
		delBtn.setOnClickListener(frameBarBtnClick());
		modifyBtn = (Button)findViewById(R.id.btn_modify);
		modifyBtn.setOnClickListener(frameBarBtnClick());
		
		// Applies the initial mode, which marks the "more" button as the active, disabled one.
		switchToMode(MODE_MORE);
	}

	/**
	 * Called by ListMainCategoryAdapter for taps on a main-category row, with position indexing
	 * main_category_data. A ctrlMode of -1 or MODE_ADD selects the row, or opens the add dialog
	 * for the "新增" row. MODE_DEL and MODE_MODIFY open the delete or rename dialog for that row.
	 */
	@Override
	public void onSubCtrlClick(final int position, int ctrlMode) {
		if (ctrlMode == -1 || ctrlMode == MODE_ADD) {
			// A row named "新增" is only a marker for creating a new main category, not real data.
			if (main_category_data.get(position).getCategory()
					.equals("新增")) {// 点击了新增选项
				View view = getLayoutInflater().inflate(
						R.layout.dialog_input_view, null);
				dialog_add_maincategory_et_content = (EditText) view
						.findViewById(R.id.et_content);
				dialog_add_maincategory_btn_sure = (Button) view
						.findViewById(R.id.btn_sure);
				dialog_add_maincategory_btn_cancel = (Button) view
						.findViewById(R.id.btn_cancel);
				final Dialog dialog = DialogFactory.createDialog(this);
				dialog.setContentView(view);
				dialog.setCancelable(true);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				window.setGravity(Gravity.CENTER);
				// Dialog width is 80% of the display width; for example, 1080 px gives (int)(1080
				// * 0.8) = 864 px.
				layoutParams.width = (int) (getWindowManager()
						.getDefaultDisplay().getWidth() * 0.8);
				window.setAttributes(layoutParams);
				dialog.show();
				dialog_add_maincategory_btn_sure
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String s = dialog_add_maincategory_et_content
										.getText().toString();
								// An empty name shows a centred toast and keeps the dialog open.
								if (s.length() == 0) {
									Toast toast = Toast.makeText(mContext,"分类名不能为空", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									return;
								} else {
									// The duplicate check runs over every current row, including
									// "常用" and the "新增" marker, so neither name can be used.
									for (int i = 0; i < main_category_data
											.size(); i++) {
										if (s.equals(main_category_data.get(i)
												.getCategory())) {
											Toast toast = Toast.makeText(mContext,"该分类名已经存在", Toast.LENGTH_SHORT);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
											return;
										}
									}
									dialog.dismiss();
									// Inserts just before the last element so the "新增" marker
									// stays last. For example, [常用, A, 新增] has size 3, so B goes
									// in at index 2, giving [常用, A, B, 新增], and setCur(size - 2) =
									// 2 selects B.
									main_category_data.add(main_category_data.size() - 1,
											new BillMainCategoryEntity(s, 0, kind));
									listAdapter
											.setList(main_category_data);
									listAdapter
											.setCur(main_category_data.size() - 2);
									listAdapter.setOnMainCTGRListener(MoreFavourCategoryActivity.this);
									listAdapter.notifyDataSetChanged();
									// A new main category starts with only the "添加" placeholder
									// tile, which is appended as a new list at the end of
									// sub_category_data. Up to this point it exists only in the
									// in-memory lists.
									List<FavourCategoryEntity> listData = new ArrayList<FavourCategoryEntity>();
									FavourCategoryEntity ent= new FavourCategoryEntity(
											kind, 1,
											"添加",
											"添加",
											"add_red_bg", "add_red_bg");
									listData.add(ent);			
									sub_category_data.add(listData);
									gridAdapter.setList(listData);
									gridAdapter.setMode(mode);
									gridAdapter.notifyDataSetChanged();
								}
							}
						});
				dialog_add_maincategory_btn_cancel
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
			} else {// 点击具体某个主分类
				// Selecting an existing row reloads its grid from the DAO: the common list for
				// "常用", otherwise the list filtered by this category name.
				listAdapter.setCur(position);
				listAdapter.setOnMainCTGRListener(this);
				listAdapter.notifyDataSetChanged();
				List<FavourCategoryEntity> listData;
				String one = main_category_data.get(position).getCategory();
				if(one.equals("常用")){
					listData = favourDao.getCommonCategoryList(kind);
				}else{
					 listData = favourDao
							.getCategoryList(kind, main_category_data
									.get(position).getCategory());
				}
				// In add mode the "添加" tile is appended last; switchToMode strips it again on the
				// next mode change by checking only the final element.
				if(mode==MODE_ADD){
					FavourCategoryEntity ent= new FavourCategoryEntity(
							kind, 1,
							"添加",
							"添加",
							"add_red_bg", "add_red_bg");
					listData.add(ent);	
				}
				sub_category_data.set(position, listData);
				// Dragging is enabled only when reordering the "常用" row, with a 100 ms long-press.
				// Elsewhere the 100000 ms threshold means a drag needs a 100-second hold.
				if(mode==MODE_ORDER&&listAdapter.getCur()==0){
					grid_sub_category.setDragResponseMS(100);
				}else{
					grid_sub_category.setDragResponseMS(100000);
				}	
				gridAdapter.setList(sub_category_data.get(position));
				gridAdapter.setMode(mode);
				gridAdapter.set_pCategory(one);
				gridAdapter.notifyDataSetChanged();
			}
		} else if (ctrlMode == MODE_DEL) {
			// The title text set here is what onClick compares to choose main-category deletion;
			// the tag carries the row position.
			tv_del_title
					.setText(getResources().getString(R.string.title_del_maincategory));
			tv_del_title.setTag(position);
			dialog_del_category.show();
		}else if(ctrlMode==MODE_MODIFY){
			et_content_mdf_main_category.setTag("修改主分类");
			// btn_modify_sure reads this tag as the index of the row to rename.
			btn_sure_mdf_main_category.setTag(position);
			et_content_mdf_main_category.setText(main_category_data.get(position).getCategory());
			dialog_mdf_main_category.show();
		}
	}

	/**
	 * Taps on the main list itself do nothing here, because row selection comes through
	 * onSubCtrlClick. Grid taps index the current row's list in sub_category_data and branch on
	 * `mode`.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent.getId() == R.id.list_main_category) {
			
		} else if (parent.getId() == R.id.grid_sub_category) {
			FavourCategoryEntity item = sub_category_data.get(
					listAdapter.getCur()).get(position);
			// Picking mode sends the chosen name and icon names back with result code 3 and closes
			// the screen.
			if (mode == MODE_MORE) {
				Intent intent = new Intent();
				intent.putExtra("name", item.getName());
				intent.putExtra("grayIcon", item.getGrayIcon());
				intent.putExtra("blackIcon", item.getGrayIcon());
				intent.putExtra("whiteIcon", item.getWhiteIcon());
				MoreFavourCategoryActivity.this.setResult(3, intent);
				MoreFavourCategoryActivity.this.finish();
			} else if (mode == MODE_SELF_DEF) {
				// Toggles membership in the common set: an entry with common 1 is set to 0 and
				// removed from common in the DAO, and 0 is set to 1 and added.
				if (item.getCommon() == 1) {
					sub_category_data.get(listAdapter.getCur()).get(position)
							.setCommon(0);
					favourDao.delAcategoryFromCommon(item);
					// The remove shifts later tiles left, so the position indexes of the remaining
					// tiles change after this.
					if(listAdapter.getCur()==0&&kind==-1){//从常用中删除后，直接把它从显示列表中移除
						sub_category_data.get(listAdapter.getCur()).remove(position);
					}
				} else {
					sub_category_data.get(listAdapter.getCur()).get(position)
							.setCommon(1);
					favourDao.AddAcategoryFromCommon(item);
				}
				gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
				gridAdapter.notifyDataSetChanged();
			} else if (mode == MODE_ORDER) {

			} else if (mode == MODE_ADD) {

				// Only the "添加" placeholder tile responds in add mode; taps on real sub-categories
				// are ignored.
				if (sub_category_data.get(listAdapter.getCur()).get(position)
						.getName().equals("添加")) {// 点击了新增分类选项
					
					tv_title_add_subcategory.setText("新增分类");
					tv_selected_category.setText("");
					tv_selected_category_icon.setText("");
					// Shows the empty icon text field instead of a stale image, so the confirm
					// handler sees no icon chosen until one is picked from the popup.
					tv_selected_category_icon.setVisibility(View.VISIBLE);
					iv_selected_category_icon.setVisibility(View.INVISIBLE);
					et_dialog_add_subcategory.setText("");
					et_dialog_add_subcategory.setHint("请输入内容");
					dialog_add_subcategory.show();
				}
			} else if (mode == MODE_DEL) {
				// Sub-category deletion is chosen by this title text and uses the grid position
				// stored in the tag.
				tv_del_title
						.setText(getResources().getString(R.string.title_del_subcategory));
				tv_del_title.setTag(position);
				dialog_del_category.show();
			} else if (mode == MODE_MODIFY) {
				tv_title_add_subcategory.setText("修改分类");
				FavourCategoryEntity ent= sub_category_data.get(
						listAdapter.getCur()).get(position);
				tv_selected_category.setText(ent.getCategory());
				// Rebuilds the same "white,,gray,,black" form that the icon popup stores, so the
				// confirm handler can split it into three parts unchanged.
				tv_selected_category_icon.setText(ent.getWhiteIcon()+",,"+ent.getGrayIcon()+",,"+ent.getGrayIcon());
				tv_selected_category_icon.setVisibility(View.INVISIBLE);
				iv_selected_category_icon.setImageResource(ent.getGrayResourceId(this));
				iv_selected_category_icon.setVisibility(View.VISIBLE);
				et_dialog_add_subcategory.setText(ent.getName());
				et_dialog_add_subcategory.setHint("请输入内容");
				// The original entity is kept in the tag so the confirm handler can detect an
				// unchanged name and copy kind, common and order.
				et_dialog_add_subcategory.setTag(ent);
				dialog_add_subcategory.show();
			}
		}
	}
	
	/**
	 * Returns a listener that turns the id of the tapped bar button into a switchToMode call; ids
	 * not listed here do nothing.
	 */
	private OnClickListener frameBarBtnClick() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.btn_sel) {
					switchToMode(MODE_SELF_DEF);
				} else if(v.getId() == R.id.btn_more) {
					switchToMode(MODE_MORE);
				} else if(v.getId() == R.id.btn_order) {
					switchToMode(MODE_ORDER);
				} else if(v.getId() == R.id.btn_add) {
					switchToMode(MODE_ADD);
				} else if(v.getId() == R.id.btn_del) {
					switchToMode(MODE_DEL);
				} else if(v.getId() == R.id.btn_modify) {
					switchToMode(MODE_MODIFY);
				}
			}
		};
	}

	/**
	 * Handles the back controls, the delete dialog buttons and the rename dialog buttons
	 * registered in onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_holder:
		case R.id.IB_BACK:
			// Returns kind with result code 4 so the caller knows which category set was being
			// edited.
			Intent intent = new Intent();
			intent.putExtra("kind", kind);
			MoreFavourCategoryActivity.this.setResult(4, intent);
			MoreFavourCategoryActivity.this.finish();
			break;
		case R.id.btn_delctgr_sure:
			// Chooses between sub and main deletion by comparing the dialog title with the string
			// resource set when the dialog was opened.
			if (tv_del_title.getText()
					.toString()
					.equals(getResources().getString(
							R.string.title_del_subcategory))) {
				List<FavourCategoryEntity> listData = sub_category_data
						.get(listAdapter.getCur());
				// The stored grid position is used to delete from the DAO first, then from the
				// cached list and the grid.
				int pos = (Integer) tv_del_title.getTag();
				favourDao.delAcategoryFromDb(listData.get(pos));
				sub_category_data.get(listAdapter.getCur()).remove(pos);
				gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
				gridAdapter.notifyDataSetChanged();
			} else if (tv_del_title.getText().toString().equals(
					getResources().getString(R.string.title_del_maincategory))) {
				// Main deletion removes the row's cached grid, then that category's sub-categories
				// and the main record itself from BillDBHelper.
				int pos = (Integer) tv_del_title.getTag();
				BillMainCategoryEntity item = main_category_data
						.get(pos);
				String main = item
						.getCategory();
				sub_category_data.remove(pos);
				db.delCategorysFromDbWithMainCategory(main, kind);
				db.delAMainCategoryFromDb(item);// 删除数据库中对应的元素组
				
				// The main list is rebuilt from the database with "常用" re-inserted at index 0, so
				// it now mirrors the stored rows rather than the earlier in-memory list.
				main_category_data.clear();
				main_category_data.addAll(db
						.getMainCategoryList(kind));
				main_category_data.add(0, new BillMainCategoryEntity("常用", 0, kind));
				
				// Keeps the selection on the same row after a removal. For example, with cur 3 and
				// pos 1, cur becomes 2. Deleting the selected row falls back to row 0 and its
				// grid, and deleting a row after the selection leaves cur unchanged.
				if (pos < listAdapter.getCur()) {
					listAdapter.setList(main_category_data);
					listAdapter.setCur(listAdapter.getCur() - 1);
					listAdapter.notifyDataSetChanged();
				} else if (pos == listAdapter.getCur()) {
					listAdapter.setList(main_category_data);
					listAdapter.setCur(0);
					listAdapter.notifyDataSetChanged();
					gridAdapter.setList(sub_category_data.get(0));
					gridAdapter.notifyDataSetChanged();
				} else if (pos > listAdapter.getCur()) {
					listAdapter.setList(main_category_data);
					listAdapter.notifyDataSetChanged();
				}
				
				// When row 0 is selected, the grid is redrawn from the cached common list at index
				// 0 using the current mode.
				if(listAdapter.getCur()==0){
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
		case R.id.btn_modify_cancel:
			dialog_mdf_main_category.dismiss();
			break;
		// The dialog is dismissed before validation, so an empty or duplicate name shows a toast
		// and the user must reopen the dialog.
		case R.id.btn_modify_sure:
			dialog_mdf_main_category.dismiss();
			int pos = (Integer) btn_sure_mdf_main_category.getTag();
			BillMainCategoryEntity item = main_category_data
					.get(pos);
			
			if(et_content_mdf_main_category.getText().toString().length()==0){
				Toast toast = Toast.makeText(mContext,"分类名不能为空", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// The row being renamed is skipped, so saving its current name unchanged passes the
			// duplicate check.
			for(int i=0;i<main_category_data.size();i++){
				if(i!=pos){
					if(et_content_mdf_main_category.getText().toString().equals(main_category_data.get(i).getCategory())){
						Toast toast = Toast.makeText(mContext,"该分类名已经存在", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
				}
			}
			// Renames the record in BillDBHelper first, then updates the in-memory entity and
			// refreshes the list.
			db.MdyMainCategoryName(item, et_content_mdf_main_category.getText().toString());
			main_category_data.get(pos).setCategory(et_content_mdf_main_category.getText().toString());
			listAdapter.setList(main_category_data);
		    listAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets both parallel lists: row 0 is "常用" and its grid comes from
	 * getCommonCategoryList(kind, false). With only one main row added here, the padding loop runs
	 * zero times. It exists to add one empty grid list per further main row so both lists have
	 * equal length.
	 */
	private void initMainCategoryData() {
		main_category_data.clear();
		main_category_data.add(0, new BillMainCategoryEntity("常用", 0, kind));
		List<FavourCategoryEntity> listData = favourDao.getCommonCategoryList(kind, false);
		
		sub_category_data.clear();
		sub_category_data.add(listData);
		for(int i=1;i<main_category_data.size();i++){
			sub_category_data.add(new ArrayList<FavourCategoryEntity>());
		}
		
	}

	/**
	 * Persists the dragged order by writing each tile's list index as its order. For example, a
	 * grid rearranged to [C, A, B] stores C=0, A=1, B=2. A null or empty list writes nothing.
	 */
	@Override
	public void dragFinished() {
		List<FavourCategoryEntity> list=gridAdapter.getList();
		if(list==null||list.size()<=0){
			
		}else{
			for(int i=0;i<list.size();i++){
				favourDao.MdyCategoryOrder(list.get(i),i);
			}
		}
	}
	
	/**
	 * First re-enables every bar button in the normal colour, then disables and highlights only
	 * the one for newMode, so the disabled button always marks the current mode. Placeholders are
	 * removed before the new mode's data is prepared, and both adapters are refreshed at the end.
	 */
	private void switchToMode(int newMode) {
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
		
		mode = newMode;
		
		//去掉选中分类列表中的“新增”选项,分类名为“新增”的只是一个标志而非真的要新增一个名叫新增的分类
		if(this.main_category_data.get(this.main_category_data.size()-1).getCategory().equals("新增")){
			this.main_category_data.remove(this.main_category_data.size()-1);
		}
		
		 //去掉选中分类列表中的“添加”选项,分类名为“添加”的只是一个标志而非真的要新增一个名叫添加的分类
		int lastPos = this.sub_category_data.get(listAdapter.getCur()).size();
		// Only the final tile is checked, so the "添加" placeholder must always sit last. The size
		// check avoids indexing -1 on an empty grid.
		if(lastPos != 0) {
			if(this.sub_category_data.get(listAdapter.getCur()).get(lastPos-1).getName().equals("添加")) {
				this.sub_category_data.get(listAdapter.getCur()).remove(lastPos-1);
			}
		}
		
		if (mode == MODE_MORE) {
			moreBtn.setEnabled(false); 
			moreBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_focus_color));
			// For kind 1 on the "常用" row, each mode reloads the common list from the DAO; picking
			// mode uses getShouRuDisplayCommonCategoryList, while the other modes use
			// getCommonCategoryList.
			if(kind == 1&& listAdapter.getCur()==0) {
				List<FavourCategoryEntity> listData = favourDao.getShouRuDisplayCommonCategoryList();
				sub_category_data.set(0,listData);
			}
		} else if (mode == MODE_SELF_DEF) {
			selBtn.setEnabled(false);
			selBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_focus_color));
			if(kind == 1&& listAdapter.getCur()==0) {
				List<FavourCategoryEntity> listData = favourDao.getCommonCategoryList(kind);
				sub_category_data.set(0,listData);
			}
		} else if (mode == MODE_ORDER) {
			orderBtn.setEnabled(false);
			orderBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_focus_color));
			if(kind == 1&& listAdapter.getCur()==0) {
				List<FavourCategoryEntity> listData = favourDao
						.getCommonCategoryList(1);
				sub_category_data.set(0,listData);
			}
		} else if (mode == MODE_ADD) {
			addBtn.setEnabled(false);
			addBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_focus_color));
			// Add mode appends the "添加" tile to a fresh DAO list in the kind 1 common case, and
			// otherwise to the current row's cached list.
			if(kind == 1&& listAdapter.getCur()==0) {
				List<FavourCategoryEntity> listData = favourDao
						.getCommonCategoryList(1);
				FavourCategoryEntity ent= new FavourCategoryEntity(
						kind, 1,
						"添加",
						"添加",
						"add_red_bg", "add_red_bg");
				listData.add(ent);	
				sub_category_data.set(0,listData);
			}else{
				sub_category_data.get(listAdapter.getCur()).add(new FavourCategoryEntity(
						kind, 1,
						"添加",
						"添加",
						"add_red_bg", "add_red_bg"));
			}
		} else if (mode == MODE_DEL) {
			delBtn.setEnabled(false);
			delBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_focus_color));
			if(kind == 1&& listAdapter.getCur()==0) {
				List<FavourCategoryEntity> listData = favourDao
						.getCommonCategoryList(1);
				sub_category_data.set(0,listData);
			}
		} else if (mode == MODE_MODIFY) {
			modifyBtn.setEnabled(false);
			modifyBtn.setTextColor(getResources().getColor(R.color.more_category_bar_txt_focus_color));
			if(kind == 1&& listAdapter.getCur()==0) {
				List<FavourCategoryEntity> listData = favourDao
						.getCommonCategoryList(1);
				sub_category_data.set(0,listData);
			}
		}
		listAdapter.setList(main_category_data);
		listAdapter.setMode(mode);
		listAdapter.notifyDataSetChanged();
		// In add mode the main list scrolls to its last row.
		if(mode==MODE_ADD){
			list_main_category.setSelection(main_category_data.size()-1);
		}
		gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
		gridAdapter.setMode(mode);
		gridAdapter.set_pCategory(main_category_data.get(listAdapter.getCur()).getCategory());
		// The same drag rule as in onSubCtrlClick: dragging is only responsive when reordering the
		// "常用" row.
		if(mode==MODE_ORDER&&listAdapter.getCur()==0){
			grid_sub_category.setDragResponseMS(100);
		}else{
			grid_sub_category.setDragResponseMS(100000);
		}	
		gridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The hardware back key sets the same result code 4 and kind extra as the on-screen back
	 * button, then leaves the key to the default Activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.putExtra("kind", kind);
			MoreFavourCategoryActivity.this.setResult(4, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Shared handler for the add/modify dialog, branching on the id of the two pull-down buttons,
	 * the confirm button and the cancel button.
	 */
	private OnClickListener onClickListenerAddSubcategory=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.ib_pull_down_category){
				// The soft keyboard is closed first so it does not cover the popup that opens
				// below the field.
				SoftInputUtil.closeSoftInput(mActivity);
				View popupView= View.inflate(getApplicationContext(), R.layout.popup_window_for_add_category_select_category, null);
				
				ListView lv_category=(ListView)popupView.findViewById(R.id.lv_category);
				
				final ListAdapterForSelectCategory listAdapter=new ListAdapterForSelectCategory(mContext);
				
				// The parent-category popup offers a single entry, "常用".
				List<BillMainCategoryEntity> listData = new ArrayList<BillMainCategoryEntity>();
				listData.add(new BillMainCategoryEntity(
						"常用", 0, 1));
				listAdapter.setList(listData);
				
				lv_category.setAdapter(listAdapter);
				lv_category.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						tv_selected_category.setText(listAdapter.getList().get(position).getCategory());
						popupWindowForSelectCategory.dismiss();
						
					}
				});
				
				int[] location2=new int[2];
				tv_selected_category.getLocationInWindow(location2);//该函数并不是严格意义上的在屏幕中的绝对位置，而是在该窗口中的绝对位置，因此如果应用程序处于全屏模式，
																    // 则该函数相当于得到了在整个屏幕中的位置，否则就相当于该布局中的绝对位置
				int wWidth=tv_selected_category.getWidth();
				// Popup height is the space below the field minus twice the status bar height,
				// capped at 200 dp. For example, with window height 1920, field top 600, field
				// height 100 and status bar 72, the result is 1920 - 600 - 100 - 144 = 1076. That
				// is capped to 600 if dip2px gives 600 px for 200 dp.
				int wHeightTmp=PxdpExchange.getWindowHeight(mContext)-location2[1]-tv_selected_category.getHeight()-PxdpExchange.getStatusBarHeight(mActivity)*2;
				int wHeight=wHeightTmp>PxdpExchange.dip2px(mContext, 200)?PxdpExchange.dip2px(mContext, 200):wHeightTmp;
				
				popupWindowForSelectCategory=new PopupWindow(popupView,wWidth,wHeight);
				
				// Dismissing the popup calls this activity's onDismiss, which makes both pull-down
				// buttons clickable again.
				popupWindowForSelectCategory.setOnDismissListener(MoreFavourCategoryActivity.this);
				// A background drawable is set together with outside-touchable so a tap outside
				// the popup dismisses it.
				popupWindowForSelectCategory.setBackgroundDrawable(new ColorDrawable(
						0));
				// 设置点击窗口外边窗口消失
				popupWindowForSelectCategory.setOutsideTouchable(true);
				// 设置此参数获得焦点，否则无法点击
				popupWindowForSelectCategory.setFocusable(true);
				// The button is disabled while the popup is open, so repeated taps cannot stack a
				// second popup.
				ib_pull_down_category.setClickable(false);
				
				// Anchors the popup's top-left corner directly under the field, at the window
				// coordinates found above.
				popupWindowForSelectCategory.showAtLocation(tv_selected_category, Gravity.LEFT|Gravity.TOP, location2[0], location2[1]+tv_selected_category.getHeight());
				
				//显示弹出框的动画
				View container=(View)popupView.findViewById(R.id.fl_popup_container);
				// Scales only the Y axis from 0 to 1 over 300 ms, so the list appears to drop down
				// from the field.
				ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
				scaleAnimation.setDuration(300);
				container.startAnimation(scaleAnimation);
				
			}else if(v.getId()==R.id.ib_pull_down_category_icon){
				SoftInputUtil.closeSoftInput(mActivity);
				View popupView= View.inflate(getApplicationContext(), R.layout.popup_window_for_add_category_select_category_icon, null);
				
				GridView gv_category_icon=(GridView)popupView.findViewById(R.id.gv_category_icon);
				
				gv_category_icon.setNumColumns(3);

				final ListAdapterForSelectCategoryIcon listAdapter=new ListAdapterForSelectCategoryIcon(mContext);
				
				//加入旧的分类图标列表
				List<String> listData = getOldCategoryIcon();
				listAdapter.setList(listData);
				
				gv_category_icon.setAdapter(listAdapter);
				gv_category_icon.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// Stores the full three-part name string for the confirm handler, and
						// resolves only the middle (gray) part as a drawable for the preview
						// image.
						tv_selected_category_icon.setText(listAdapter.getList().get(
								position));
						tv_selected_category_icon.setVisibility(View.INVISIBLE);
						iv_selected_category_icon.setImageResource(getResources()
								.getIdentifier(
										listAdapter
												.getList()
												.get(position)
												.split(",,")[1],
										"drawable", getPackageName()));
						iv_selected_category_icon.setVisibility(View.VISIBLE);
						popupWindowForSelectCategoryIcon.dismiss();
						
					}
				});
				
				int[] location2=new int[2];
				tv_selected_category_icon.getLocationInWindow(location2);//该函数并不是严格意义上的在屏幕中的绝对位置，而是在该窗口中的绝对位置，因此如果应用程序处于全屏模式，
																    // 则该函数相当于得到了在整个屏幕中的位置，否则就相当于该布局中的绝对位置
				int wWidth=tv_selected_category_icon.getWidth();
				// Same height rule as the category popup: space below the field, capped at 200 dp.
				int wHeightTmp=PxdpExchange.getWindowHeight(mContext)-location2[1]-tv_selected_category_icon.getHeight()-PxdpExchange.getStatusBarHeight(mActivity)*2;
				int wHeight=wHeightTmp>PxdpExchange.dip2px(mContext, 200)?PxdpExchange.dip2px(mContext, 200):wHeightTmp;
				
				popupWindowForSelectCategoryIcon=new PopupWindow(popupView,wWidth,wHeight);
				
				popupWindowForSelectCategoryIcon.setOnDismissListener(MoreFavourCategoryActivity.this);
				popupWindowForSelectCategoryIcon.setBackgroundDrawable(new ColorDrawable(
						0));
				// 设置点击窗口外边窗口消失
				popupWindowForSelectCategoryIcon.setOutsideTouchable(true);
				// 设置此参数获得焦点，否则无法点击
				popupWindowForSelectCategoryIcon.setFocusable(true);
				ib_pull_down_category_icon.setClickable(false);
				
				popupWindowForSelectCategoryIcon.showAtLocation(tv_selected_category_icon, Gravity.LEFT|Gravity.TOP, location2[0], location2[1]+tv_selected_category_icon.getHeight());
				
				//显示弹出框的动画
				View container=(View)popupView.findViewById(R.id.fl_popup_container);
				ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
				scaleAnimation.setDuration(300);
				container.startAnimation(scaleAnimation);
				
			}else if(v.getId()==R.id.btn_adctgr_sure){
				FavourCategoryEntity ent=null;//only used for modify
				if(mode==MODE_MODIFY){
					ent=(FavourCategoryEntity)et_dialog_add_subcategory.getTag();
				}
				String content = et_dialog_add_subcategory.getText()
						.toString();
				String parentCategory;
				int kind;
				String whiteIcon;
				String grayIcon;
				String blackIcon;
				if (content.length() == 0) {
					Toast toast = Toast.makeText(mContext,"分类名不能为空", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else {
					// length() counts UTF-16 code units, so six CJK characters pass and a seventh
					// is rejected.
					if(content.length() > 6) {
						Toast toast = Toast.makeText(mContext,"分类名长度不能超过6个", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					if(mode==MODE_MODIFY){
						// When modifying, the existence check is skipped if the name is unchanged,
						// so editing only the icon or parent is allowed.
						if(!content.equals(ent.getName())&&favourDao.isTheCategoryExist(content)){
							Toast toast = Toast.makeText(mContext,"此分类名已经存在", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}
					}else{
						if(favourDao.isTheCategoryExist(content)){
							Toast toast = Toast.makeText(mContext,"此分类名已经存在", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}
					}
					parentCategory = tv_selected_category.getText().toString();
					if(parentCategory.length()==0){
						// An empty parent field shows the field's own hint text as the toast
						// message.
						Toast toast = Toast.makeText(mContext,tv_selected_category.getHint().toString(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					// This local kind shadows the activity field within the handler.
					kind = MoreFavourCategoryActivity.this.kind;
					String s = tv_selected_category_icon.getText().toString();
					if(s.length()==0){
						Toast toast = Toast.makeText(mContext,tv_selected_category_icon.getHint().toString(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					// Splits the icon string on ",,": part 0 is white, part 1 gray, part 2 black.
					// For example, "out_food_1_w,,out_food_1,,out_food_1_d" gives the three
					// drawable names in that order. Both sources shown here, the popup list and
					// the modify prefill, supply three parts.
					whiteIcon = s.split(",,")[0];
					grayIcon = s.split(",,")[1];
					blackIcon = s.split(",,")[2];
					
					dialog_add_subcategory.dismiss();
					
					// Modify builds a replacement that keeps the old kind, common flag and order,
					// and lets the DAO swap the old record for the new one.
					if(mode==MODE_MODIFY){
						FavourCategoryEntity ent_new = new FavourCategoryEntity(
								ent.getKind(),
								ent.getCommon(), parentCategory, content,
								grayIcon, whiteIcon);
						ent_new.setOrder(ent.getOrder());
						favourDao.MdyCategory(ent, ent_new);
					}else{
						int common=1;
						if(kind==1){//如果是收入分类
							if(parentCategory.equals("常用")){//且父分类是常用
								common=0;
							}
						}
						// A new sub-category is stored with the activity's kind and common flag 1
						// under the chosen parent.
						FavourCategoryEntity ent_new = new FavourCategoryEntity(
								MoreFavourCategoryActivity.this.kind, 1,
								parentCategory, content,
								grayIcon, whiteIcon);
						ent_new.setOrder(favourDao.getSize()+1);//新增一个分类的话，其Order值设置为该表记录的总数值+1
						favourDao.insert_a_category(ent_new);
					}
					
					// The grid is reloaded from the DAO for the parent category, with the "添加"
					// tile re-appended in add mode.
					List<FavourCategoryEntity> listData = favourDao
							.getCategoryList(MoreFavourCategoryActivity.this.kind, parentCategory);
					if(mode==MODE_ADD){
						listData.add(new FavourCategoryEntity(
								MoreFavourCategoryActivity.this.kind, 1,
								"添加",
								"添加",
								"add_red_bg", "add_red_bg"));
					}					
					// Here listAdapter is the activity field, because the popup adapters with that
					// name are local to the other branches. The loop selects the main row whose
					// name matches the parent; if none matches, the current selection is kept.
					for(int i=0;i<listAdapter.getList().size();i++){
						if(parentCategory.equals(listAdapter.getList().get(i).getCategory())){
							listAdapter.setCur(i);
							break;
						}
					}
					listAdapter.notifyDataSetChanged();
					// The reloaded list replaces the cached grid of the selected row and is shown
					// immediately.
					sub_category_data.set(listAdapter.getCur(), listData);
					gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
					gridAdapter.notifyDataSetChanged();
					return;
				}
			}else if(v.getId()==R.id.btn_adctgr_cancel){
				dialog_add_subcategory.dismiss();
			}
		}
	};
	
	/**
	 * Builds the icon choices for the popup grid. Each entry is a "white,,gray,,black" triple of
	 * drawable names, and list order is display order.
	 */
	private List<String> getOldCategoryIcon() {
		List<String> listData = new ArrayList<String>();
		listData.add("in_w_18,,in_g_18,,in_b_18");
		listData.add("selfdef_expanse_white,,selfdef_expanse_gray,,selfdef_expanse_black");
		listData.add("selfdef_income_white,,selfdef_income_gray,,selfdef_income_black");
		listData.add("out_shopping_w_1,,out_shopping_1,,out_shopping_d_1");
		listData.add("out_shopping_w_2,,out_shopping_2,,out_shopping_d_2");
		listData.add("out_shopping_w_3,,out_shopping_3,,out_shopping_d_3");
		listData.add("out_shopping_w_4,,out_shopping_4,,out_shopping_d_4");
		listData.add("out_shopping_w_5,,out_shopping_5,,out_shopping_d_5");
		listData.add("out_shopping_w_6,,out_shopping_6,,out_shopping_d_6");
		listData.add("out_shopping_w_7,,out_shopping_7,,out_shopping_d_7");
		listData.add("out_shopping_w_8,,out_shopping_8,,out_shopping_d_8");
		listData.add("out_shopping_w_9,,out_shopping_9,,out_shopping_d_9");
		listData.add("out_shopping_w_10,,out_shopping_10,,out_shopping_d_10");
		listData.add("out_shopping_w_11,,out_shopping_11,,out_shopping_d_11");
		listData.add("out_traffics_w_1,,out_traffics_1,,out_traffics_d_1");
		listData.add("out_traffics_w_2,,out_traffics_2,,out_traffics_d_2");
		listData.add("out_traffics_w_3,,out_traffics_3,,out_traffics_d_3");
		listData.add("out_traffics_w_4,,out_traffics_4,,out_traffics_d_4");
		listData.add("out_traffics_w_5,,out_traffics_5,,out_traffics_d_5");
		listData.add("out_traffics_w_6,,out_traffics_6,,out_traffics_d_6");
		listData.add("out_traffics_w_7,,out_traffics_7,,out_traffics_d_7");
		listData.add("out_traffics_w_8,,out_traffics_8,,out_traffics_d_8");
		listData.add("out_traffics_w_9,,out_traffics_9,,out_traffics_d_9");
		listData.add("out_traffics_w_10,,out_traffics_10,,out_traffics_d_10");
		listData.add("out_traffics_w_11,,out_traffics_11,,out_traffics_d_11");
		listData.add("out_traffics_w_12,,out_traffics_12,,out_traffics_d_12");
		listData.add("out_traffics_w_13,,out_traffics_13,,out_traffics_d_13");
		listData.add("out_food_1_w,,out_food_1,,out_food_1_d");
		listData.add("out_food_2_w,,out_food_2,,out_food_2_d");
		listData.add("out_food_3_w,,out_food_3,,out_food_3_d");
		listData.add("out_food_4_w,,out_food_4,,out_food_4_d");
		listData.add("out_food_5_w,,out_food_5,,out_food_5_d");
		listData.add("out_food_6_w,,out_food_6,,out_food_6_d");
		listData.add("out_food_7_w,,out_food_7,,out_food_7_d");
		listData.add("out_food_8_w,,out_food_8,,out_food_8_d");
		listData.add("in_w_1,,in_g_1,,in_b_1");
		listData.add("in_w_2,,in_g_2,,in_b_2");
		listData.add("in_w_3,,in_g_3,,in_b_3");
		listData.add("in_w_4,,in_g_4,,in_b_4");
		listData.add("in_w_5,,in_g_5,,in_b_5");
		listData.add("in_w_6,,in_g_6,,in_b_6");
		listData.add("in_w_7,,in_g_7,,in_b_7");
		listData.add("in_w_8,,in_g_8,,in_b_8");
		listData.add("in_w_9,,in_g_9,,in_b_9");
		listData.add("in_w_10,,in_g_10,,in_b_10");
		listData.add("in_w_11,,in_g_11,,in_b_11");
		listData.add("in_w_12,,in_g_12,,in_b_12");
		listData.add("in_w_13,,in_g_13,,in_b_13");
		listData.add("in_w_14,,in_g_14,,in_b_14");
		listData.add("in_w_15,,in_g_15,,in_b_15");
		listData.add("in_w_16,,in_g_16,,in_b_16");
		listData.add("in_w_17,,in_g_17,,in_b_17");
		listData.add("out_wuye_w_1,,out_wuye_1,,out_wuye_d_1");
		listData.add("out_wuye_w_2,,out_wuye_2,,out_wuye_d_2");
		listData.add("out_wuye_w_3,,out_wuye_3,,out_wuye_d_3");
		listData.add("out_wuye_w_4,,out_wuye_4,,out_wuye_d_4");
		listData.add("out_wuye_w_5,,out_wuye_5,,out_wuye_d_5");
		listData.add("out_wuye_w_6,,out_wuye_6,,out_wuye_d_6");
		listData.add("out_wuye_w_7,,out_wuye_7,,out_wuye_d_7");
		listData.add("out_wuye_w_8,,out_wuye_8,,out_wuye_d_8");
		listData.add("out_entertainment_w_1,,out_entertainment_1,,out_entertainment_d_1");
		listData.add("out_entertainment_w_2,,out_entertainment_2,,out_entertainment_d_2");
		listData.add("out_entertainment_w_3,,out_entertainment_3,,out_entertainment_d_3");
		listData.add("out_entertainment_w_4,,out_entertainment_4,,out_entertainment_d_4");
		listData.add("out_entertainment_w_5,,out_entertainment_5,,out_entertainment_d_5");
		listData.add("out_entertainment_w_6,,out_entertainment_6,,out_entertainment_d_6");
		listData.add("out_entertainment_w_7,,out_entertainment_7,,out_entertainment_d_7");
		listData.add("out_yijiao_w_1,,out_yijiao_1,,out_yijiao_d_1");
		listData.add("out_yijiao_w_2,,out_yijiao_2,,out_yijiao_d_2");
		listData.add("out_yijiao_w_3,,out_yijiao_3,,out_yijiao_d_3");
		listData.add("out_yijiao_w_4,,out_yijiao_4,,out_yijiao_d_4");
		listData.add("out_yijiao_w_5,,out_yijiao_5,,out_yijiao_d_5");
		listData.add("out_yijiao_w_6,,out_yijiao_6,,out_yijiao_d_6");
		listData.add("out_invest_w_1,,out_invest_1,,out_invest_d_1");
		listData.add("out_invest_w_2,,out_invest_2,,out_invest_d_2");
		listData.add("out_invest_w_3,,out_invest_3,,out_invest_d_3");
		listData.add("out_renqin_w_1,,out_renqin_1,,out_renqin_d_1");
		listData.add("out_renqin_w_2,,out_renqin_2,,out_renqin_d_2");
		listData.add("out_renqin_w_3,,out_renqin_3,,out_renqin_d_3");
		listData.add("out_renqin_w_4,,out_renqin_4,,out_renqin_d_4");
		listData.add("out_renqin_w_5,,out_renqin_5,,out_renqin_d_5");
		listData.add("out_renqin_w_6,,out_renqin_6,,out_renqin_d_6");
		listData.add("out_renqin_w_7,,out_renqin_7,,out_renqin_d_7");
		listData.add("out_renqin_w_8,,out_renqin_8,,out_renqin_d_8");
		
		listData.add("travel_out_ship_white,,travel_out_ship_gray,,travel_out_ship_gray");
		listData.add("travel_out_snack_white,,travel_out_snack_gray,,travel_out_snack_gray");
		
		listData.add("out_favour_article_w,,out_favour_article_g,,out_favour_article_g");
		listData.add("out_favour_pay_w,,out_favour_pay_g,,out_favour_pay_g");
		listData.add("out_favour_red_packet_w,,out_favour_red_packet_g,,out_favour_red_packet_g");
		
		return listData;
	}

	/**
	 * Both pull-down popups share this listener, so closing either one makes both buttons
	 * clickable again.
	 */
	@Override
	public void onDismiss() {
		ib_pull_down_category.setClickable(true);
		ib_pull_down_category_icon.setClickable(true);
	}
}
