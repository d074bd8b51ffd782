/*
 * Runs the screen where a user picks categories for a bill book, marks them as common, reorders,
 * adds, deletes and renames them. The data sits in two parallel lists: main_category_data holds
 * the parent entries, and sub_category_data holds, at the same index, the child entries shown in
 * the grid. The six bar buttons call switchToMode, which sets mode and rebuilds both adapters.
 * Taps on the main list arrive through onSubCtrlClick and taps on the grid through onItemClick,
 * and each branches on mode. Sub-category edits, deletions and main renames are written through
 * BusinessDao or BillDBHelper and mirrored in the lists. Leaving returns result code 4 with kind,
 * while a pick in MODE_MORE returns code 3 with the name and icon names.
 */
package com.evbevan.calculator.activity;

import android.annotation.SuppressLint;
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
import com.evbevan.calculator.adapter.SubBusinessCategoryGridAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.BusinessDao;
import com.evbevan.calculator.entity.BillMainCategoryEntity;
import com.evbevan.calculator.entity.BusinessCategoryEntity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.Fops;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.SoftInputUtil;
import com.evbevan.calculator.wiget.DialogFactory;
import com.evbevan.calculator.wiget.DragGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance acts as the listener for popup dismissal, the back and dialog buttons, list and
 * grid item clicks, the main-list adapter callbacks and the drag grid's end-of-drag callback.
 */
public class MoreBusinessCategoryActivity extends BaseActivity implements OnDismissListener,
		                 OnClickListener,OnItemClickListener,OnMainCTGRListener,DragGridView.OnDragFinishedListener {
	private static final String TAG = "more";
	private ImageButton ib_pull_down_category,ib_pull_down_category_icon;
	private TextView tv_selected_category,tv_selected_category_icon;
	private ImageView iv_selected_category_icon;
	private ListView list_main_category;
	private DragGridView grid_sub_category;
	private Button btn_del_sure, btn_del_cancel;
	private List<BillMainCategoryEntity> main_category_data;// 主分类数据
	private List<List<BusinessCategoryEntity>> sub_category_data;// 子分类数据
	private ListMainCategoryAdapter listAdapter;
	private SubBusinessCategoryGridAdapter gridAdapter;
	/**
	 * Book kind from the intent, -1 when the extra is absent. It is passed to every DAO query and
	 * returned in the result, and kind 1 makes switchToMode reload list 0 from the database while
	 * 常用 is selected.
	 */
	private int kind;
	private String billName;// 记账本名
	private int billType;// 记账本类型
	/**
	 * The three reusable dialogs are built once in onCreate and afterwards only shown or
	 * dismissed. Which delete case dialog_del_category handles is carried by the text and tag of
	 * tv_del_title.
	 */
	private Dialog dialog_add_subcategory,dialog_del_category,dialog_mdf_main_category;
	private EditText et_dialog_add_subcategory,et_content_mdf_main_category;
	private Button btn_sure_mdf_main_category, btn_cancel_mdf_main_category;
	private View view_dialog_add_subcategory,view_dialog_del_category,view_dialog_mdf_main_category;
	private TextView tv_del_title,tv_title_add_subcategory;
	/**
	 * The six bar buttons. switchToMode enables all of them and then disables and highlights the
	 * one for the current mode.
	 */
	private Button moreBtn, addBtn, delBtn, modifyBtn, selBtn, orderBtn;
	/**
	 * Mode values. MODE_ADD, MODE_DEL and MODE_MODIFY are also compared with the operation code
	 * passed to onSubCtrlClick, where -1 means a plain selection.
	 */
	private static final int MODE_MORE = 0;
	private static final int MODE_SELF_DEF = 1;
	private static final int MODE_ORDER = 2;
	private static final int MODE_ADD = 3;
	private static final int MODE_DEL = 4;
	private static final int MODE_MODIFY = 5;
	/**
	 * Current mode, read by every click handler to decide what a tap does; only switchToMode
	 * changes it after onCreate.
	 */
	private int mode = MODE_MORE;
	private BillDBHelper db;
	private BusinessDao businessDao;
	private EditText dialog_add_maincategory_et_content;
	private Button dialog_add_maincategory_btn_sure,
			dialog_add_maincategory_btn_cancel;
	private PopupWindow popupWindowForSelectCategory,popupWindowForSelectCategoryIcon;// 添加分类时进行父分类的选择
	// 首次进入更多分类的帮助界面
	private View help_more_category_select,help_more_category_selfdef;
	private ImageView iv_help_more_category_select,iv_help_more_category_selfdef;
	/**
	 * Order matters here. The DAO must exist before initMainCategoryData reads from it, and both
	 * lists must be filled before the adapters are built, because the grid adapter is given
	 * sub_category_data.get(0) and listAdapter starts with index 0 selected. switchToMode runs
	 * last because it reads the bar buttons and both adapters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isBillActivity = true;
		// The billname and billtype extras default to null and 0 when absent.
		kind = getIntent().getIntExtra("kind", -1);
		billName = getIntent().getStringExtra("billname");
		billType = getIntent().getIntExtra("billtype", 0);
		mode=MODE_MORE;
		// The DAO wraps the shared helper instance; deleting, reloading and renaming main
		// categories call the helper directly.
		db = BillDBHelper.getInstance(this);
		businessDao = new BusinessDao(this,db);
		setContentView(R.layout.activity_more_category);
		((ImageButton)findViewById(R.id.IB_BACK)).setOnClickListener(this);
		findViewById(R.id.back_holder).setOnClickListener(this);
		list_main_category = (ListView) findViewById(R.id.list_main_category);
		grid_sub_category = (DragGridView) findViewById(R.id.grid_sub_category);
		main_category_data = new ArrayList<BillMainCategoryEntity>();
		sub_category_data = new ArrayList<List<BusinessCategoryEntity>>();
		initMainCategoryData();
		listAdapter = new ListMainCategoryAdapter(this,main_category_data);
		listAdapter.setOnMainCTGRListener(this);
		// Index 0 is the 常用 entry that initMainCategoryData puts first; getCur() is used as the
		// index into sub_category_data throughout.
		listAdapter.setCur(0);
		list_main_category.setAdapter(listAdapter);
		list_main_category.setDivider(null);
		// Both views report item clicks to onItemClick, which tells them apart by the parent view
		// id.
		list_main_category.setOnItemClickListener(this);
		grid_sub_category.setOnItemClickListener(this);
		grid_sub_category.setOnDragFinishedListener(this);
		grid_sub_category.setNumColumns(3);
		// The last argument is the parent label given to the grid; switchToMode replaces it with
		// the selected main entry's name through set_pCategory.
		gridAdapter = new SubBusinessCategoryGridAdapter(this,
				sub_category_data.get(0),mode,"常用分类");
		grid_sub_category.setAdapter(gridAdapter);
		
		// 增加子分类的弹出框
		view_dialog_add_subcategory = getLayoutInflater().inflate(R.layout.dialog_add_category_input_view, null);
		// One dialog serves both adding and modifying a sub-category. onItemClick retitles it, and
		// the confirm button reads mode to tell the two uses apart.
		tv_title_add_subcategory = (TextView)view_dialog_add_subcategory.findViewById(R.id.tv_title_add_subcategory);
		tv_selected_category = (TextView)view_dialog_add_subcategory.findViewById(R.id.tv_selected_category);
		// tv_selected_category_icon holds the chosen icon triple as its text and is hidden once a
		// choice is made; iv_selected_category_icon shows the matching drawable in its place.
		tv_selected_category_icon = (TextView)view_dialog_add_subcategory.findViewById(R.id.tv_selected_category_icon);
		iv_selected_category_icon = (ImageView)view_dialog_add_subcategory.findViewById(R.id.iv_selected_category_icon);
		et_dialog_add_subcategory = (EditText) view_dialog_add_subcategory.findViewById(R.id.et_adctgr_content);

		((Button)view_dialog_add_subcategory.findViewById(R.id.btn_adctgr_sure)).setOnClickListener(onClickListenerAddSubcategory);
		((Button)view_dialog_add_subcategory.findViewById(R.id.btn_adctgr_cancel)).setOnClickListener(onClickListenerAddSubcategory);
		ib_pull_down_category = (ImageButton)view_dialog_add_subcategory.findViewById(R.id.ib_pull_down_category);
		ib_pull_down_category.setOnClickListener(onClickListenerAddSubcategory);
		ib_pull_down_category_icon = (ImageButton)view_dialog_add_subcategory.findViewById(R.id.ib_pull_down_category_icon);
		ib_pull_down_category_icon.setOnClickListener(onClickListenerAddSubcategory);
		dialog_add_subcategory = DialogFactory.createDialog(this);
		dialog_add_subcategory.setContentView(view_dialog_add_subcategory);
		dialog_add_subcategory.setCancelable(true);
		// Sized to the full window width and height as reported by PxdpExchange.
		dialog_add_subcategory.getWindow().setLayout(PxdpExchange.getWindowWidth(mContext), PxdpExchange.getWindowHeight(mContext));
		

		// 删除分类的弹出框
		view_dialog_del_category = getLayoutInflater().inflate(R.layout.dialog_del_category, null);
		tv_del_title=(TextView)view_dialog_del_category.findViewById(R.id.tv_del_title);
		// Placeholder text only: onItemClick and onSubCtrlClick overwrite it with one of two
		// string resources before showing the dialog, and the confirm handler matches the text
		// against those resources to choose the sub or main delete path.
		tv_del_title.setText("是否删除该分类?");
		btn_del_sure = (Button) view_dialog_del_category.findViewById(R.id.btn_delctgr_sure);
		btn_del_sure.setOnClickListener(this);
		btn_del_cancel = (Button) view_dialog_del_category.findViewById(R.id.btn_delctgr_cancel);
		btn_del_cancel.setOnClickListener(this);
		dialog_del_category = DialogFactory.createDialog(this);
		dialog_del_category.setContentView(view_dialog_del_category);
		dialog_del_category.setCancelable(true);

		// 修改主分类的对话框
		view_dialog_mdf_main_category = getLayoutInflater().inflate(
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

		// Each bar button gets its own listener instance from frameBarBtnClick, and every one of
		// them only calls switchToMode.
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
		// Starts in MODE_MORE, which disables and highlights the 更多 button and loads the grid for
		// index 0.
		switchToMode(MODE_MORE);
		
	}
	@Override
	protected void clearMemory() {

	}

	/**
	 * Loads both help overlay bitmaps and shows the first overlay only while the
	 * First_Open_Help_More_Select preference still holds its default true. The second overlay is
	 * left to onClickHelp1.
	 */
	@Override
	protected void initView() {
		help_more_category_select=findViewById(R.id.help_more_category_select);
		help_more_category_selfdef=findViewById(R.id.help_more_category_selfdef);
		iv_help_more_category_select=(ImageView)findViewById(R.id.iv_help_more_category_select);
		iv_help_more_category_select.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_more_category_select));
		iv_help_more_category_selfdef=(ImageView)findViewById(R.id.iv_help_more_category_selfdef);
		iv_help_more_category_selfdef.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_more_category_selfdef));
		
		boolean f1=PreferenceUtils.getInstance(getApplicationContext()).getBoolean("First_Open_Help_More_Select", true);
    	if(f1){
    		help_more_category_select.setVisibility(View.VISIBLE);
    	}else{
    		help_more_category_select.setVisibility(View.GONE);
    	}
	}

	@Override
	protected void initData() {
	
	}

	@Override
	protected void initListener() {
	
	}
	/**
	 * Saving false before hiding keeps initView from showing the first overlay on later starts.
	 */
	public void onClickHelp1(View v){
		// 关闭第一个帮助界面,若是首次则接着显示第二个帮助界面
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_More_Select", false);
		help_more_category_select.setVisibility(View.GONE);
		boolean f2=PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_More_Selfdef", true);
		if(f2){
    		help_more_category_selfdef.setVisibility(View.VISIBLE);
    	}else{
    		help_more_category_selfdef.setVisibility(View.GONE);
    	}
	}
	/**
	 * Once this flag is false, onClickHelp1 no longer shows the second overlay.
	 */
	public void onClickHelp2(View v){
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_More_Selfdef", false);
		help_more_category_selfdef.setVisibility(View.GONE);
	}

	/**
	 * Shared listener for the four controls inside the add/modify sub-category dialog, branching
	 * on view id. The two pull-down buttons open selection popups, the confirm button validates
	 * and saves, and the cancel button just closes the dialog.
	 */
	private OnClickListener onClickListenerAddSubcategory=new OnClickListener() {
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public void onClick(View v) {
			int id=v.getId();
			if(id==R.id.ib_pull_down_category)//父分类的下拉按钮
			{
				SoftInputUtil.closeSoftInput(mActivity);
				View view = View.inflate(getApplicationContext(),R.layout.popup_window_for_add_category_select_category, null);
				ListView lvCategories = (ListView) view.findViewById(R.id.lv_category);
				final ListAdapterForSelectCategory adapterForSelectCategory = new ListAdapterForSelectCategory(mContext);
				// The parent choices are built here rather than read from main_category_data and
				// hold a single 常用 entry, so 常用 is the only parent this popup can set.
				List<BillMainCategoryEntity> list = new ArrayList<BillMainCategoryEntity>();
				int kind=MoreBusinessCategoryActivity.this.kind;
				list.add(new BillMainCategoryEntity("常用", 0, 1));
				adapterForSelectCategory.setList(list);
				lvCategories.setAdapter(adapterForSelectCategory);

				// 父分类选中的list的item事件
				lvCategories.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Writes the chosen name into tv_selected_category, which the confirm
						// branch reads back as the parent category.
						tv_selected_category.setText(adapterForSelectCategory.getList().get(position).getCategory());
						popupWindowForSelectCategory.dismiss();
					}
				});

				// 计算PopupWindow的宽和高
				int[] locations = new int[2];
				// Width matches the text view. Height is the space from the view's bottom to the
				// window bottom, minus twice the status bar height, capped at 200dp. For example,
				// window 1920, top 800, a view 100 high and a status bar of 60 give
				// 1920-800-100-120 = 900, cut down to the cap if 200dp is fewer pixels.
				tv_selected_category.getLocationInWindow(locations);
				final int width = tv_selected_category.getWidth();
				int height =PxdpExchange.getWindowHeight(mContext)- locations[1]- tv_selected_category.getHeight()-PxdpExchange.getStatusBarHeight(mActivity)*2;
				int maxHeight = PxdpExchange.dip2px(mContext, 200);
				if (height > maxHeight) {
					height = maxHeight;
				}
				popupWindowForSelectCategory = new PopupWindow(view, width,height);
				popupWindowForSelectCategory.setOnDismissListener(MoreBusinessCategoryActivity.this);
				popupWindowForSelectCategory.setBackgroundDrawable(new ColorDrawable(000000));
				popupWindowForSelectCategory.setOutsideTouchable(true);
				popupWindowForSelectCategory.setFocusable(true);
				// The pull-down button stays unclickable while the popup is up, so another tap
				// cannot open a second popup; onDismiss turns it back on.
				ib_pull_down_category.setClickable(false);
				// Placed at the view's left edge directly below it, in the same window coordinates
				// that getLocationInWindow returned.
				popupWindowForSelectCategory.showAtLocation(tv_selected_category, Gravity.LEFT | Gravity.TOP,locations[0], locations[1]+ tv_selected_category.getHeight());

				// 设置弹出PopupWindow的动画
				View myView = view.findViewById(R.id.fl_popup_container);
				// Scales y from 0 to 1 with x fixed over 300 ms; with the default pivot at the
				// top-left, the content unrolls downward.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1);
				scaleAnimation.setDuration(300);
				myView.startAnimation(scaleAnimation);

			}
			else if(v.getId()==R.id.ib_pull_down_category_icon)//分类图标的下拉按钮
			{
				SoftInputUtil.closeSoftInput(mActivity);
				// Same popup mechanics as the parent picker, but a three-column grid is fed with
				// the icon triples from getOldCategoryIcon.
				View view = View.inflate(getApplicationContext(),R.layout.popup_window_for_add_category_select_category_icon, null);
				GridView gvCategoryIcon = (GridView) view.findViewById(R.id.gv_category_icon);
				gvCategoryIcon.setNumColumns(3);//设置3列显示
				final ListAdapterForSelectCategoryIcon adapterForSelectCategoryIcon = new ListAdapterForSelectCategoryIcon(mContext);
				adapterForSelectCategoryIcon.setList(getOldCategoryIcon());
				gvCategoryIcon.setAdapter(adapterForSelectCategoryIcon);
				// 图标选中的item事件
				gvCategoryIcon.setOnItemClickListener(new OnItemClickListener() {
					
					@SuppressLint("ResourceAsColor")
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The whole triple is kept as hidden text for the confirm branch, and only
						// its middle (gray) name is resolved to a drawable id for the preview.
						tv_selected_category_icon.setText(adapterForSelectCategoryIcon.getList().get(position));
						tv_selected_category_icon.setVisibility(View.INVISIBLE);
						
						iv_selected_category_icon.setImageResource(getResources().getIdentifier(
								adapterForSelectCategoryIcon.getList().get(position).split(",,")[1], "drawable", getPackageName()));
						iv_selected_category_icon.setVisibility(View.VISIBLE);
									
						
						popupWindowForSelectCategoryIcon.dismiss();
					}
					
				});

				// 计算PopupWindow的宽和高
				int[] locations = new int[2];
				tv_selected_category_icon.getLocationInWindow(locations);
				final int width = tv_selected_category_icon.getWidth();
				// Same size rule as the parent popup: the space below the view minus twice the
				// status bar height, at most 200dp.
				int height =PxdpExchange.getWindowHeight(mContext)- locations[1]- tv_selected_category_icon.getHeight()-PxdpExchange.getStatusBarHeight(mActivity)*2;
				int maxHeight = PxdpExchange.dip2px(mContext, 200);
				if (height > maxHeight) {
					height = maxHeight;
				}
				popupWindowForSelectCategoryIcon = new PopupWindow(view, width,height);
				popupWindowForSelectCategoryIcon.setOnDismissListener(MoreBusinessCategoryActivity.this);
				popupWindowForSelectCategoryIcon.setBackgroundDrawable(new ColorDrawable(000000));
				popupWindowForSelectCategoryIcon.setOutsideTouchable(true);
				popupWindowForSelectCategoryIcon.setFocusable(true);
				ib_pull_down_category_icon.setClickable(false);
				popupWindowForSelectCategoryIcon.showAtLocation(tv_selected_category_icon, Gravity.LEFT | Gravity.TOP,locations[0], locations[1]+ tv_selected_category_icon.getHeight());

				// 设置弹出PopupWindow的动画
				View myView = view.findViewById(R.id.fl_popup_container);
				ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1);
				scaleAnimation.setDuration(300);
				myView.startAnimation(scaleAnimation);

			}
			else if (v.getId() == R.id.btn_adctgr_sure) {// 增加子分类对话框的确定按钮
				// In modify mode, onItemClick stored the entity being edited as the name field's
				// tag. It supplies the old name, kind, common flag and order.
				BusinessCategoryEntity entity_modify=null;
				if(mode==MODE_MODIFY)//修改分类时候,先保存原来的分类,等修改完成后重新设置父分类和分类的值
				{
					entity_modify=(BusinessCategoryEntity)et_dialog_add_subcategory.getTag();
				}
				// Checks run in this order: empty name, more than six chars, duplicate name,
				// missing parent, missing icon. Each failure shows a centered toast and returns
				// with the dialog still open.
				String newName = et_dialog_add_subcategory.getText().toString();
				if (newName.length() == 0) {
					Toast toast = Toast.makeText(mContext, "分类名不能为空", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				// length() counts UTF-16 units, so six Chinese characters pass and a seventh is
				// rejected.
				if (newName.length() > 6) {
					Toast toast = Toast.makeText(mContext, "分类名长度不能超过6个", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				if(mode==MODE_MODIFY)//修改分类时候
				{
					// An unchanged name would find its own row in the database, so the existence
					// check runs only when the name differs from the original.
					if(!newName.equals(entity_modify.getName()))//修改分类名的时候,发现分类名被修改,则需要判断是否重复
				{
					if (businessDao.isTheCategoryExist(newName)) {
						Toast toast = Toast.makeText(mContext, "此分类名已经存在",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
				}
				}
				else
				{
					// 全部分类中已经存在该分类
					if (businessDao.isTheCategoryExist(newName)) {
						Toast toast = Toast.makeText(mContext, "此分类名已经存在",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
				}

				String selected_pCategoryStr = tv_selected_category.getText().toString();// 父分类的选择内容
				if (selected_pCategoryStr.length() == 0) {
					// The text view's hint doubles as the toast message when nothing was chosen.
					Toast toast = Toast.makeText(mContext,tv_selected_category.getHint().toString(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				int kind = MoreBusinessCategoryActivity.this.kind;// 保存记账本类型为kind

				String selected_categoryIconStr = tv_selected_category_icon.getText().toString();// 图标的选择内容
				if (selected_categoryIconStr.length() == 0) {
					Toast toast = Toast.makeText(mContext,tv_selected_category_icon.getHint().toString(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// Splits the triple into white, gray and black names at indexes 0, 1 and 2. Every
				// string from getOldCategoryIcon, and the one built in onItemClick, has three
				// parts.
				String whiteResouceString = selected_categoryIconStr.split(",,")[0];
				String grayResouceString = selected_categoryIconStr.split(",,")[1];
				String blackResouceString = selected_categoryIconStr.split(",,")[2];

				// Closed only after every check has passed.
				dialog_add_subcategory.dismiss();
				if(mode==MODE_MODIFY)//修改分类时候
				{
					// The replacement keeps kind, common flag and order from the old entity but
					// takes the new parent, name and icons. MdyCategory receives both the old and
					// the new entity.
					BusinessCategoryEntity entityMdyCategory=new BusinessCategoryEntity(entity_modify.getKind(), entity_modify.getCommon(), selected_pCategoryStr, newName, grayResouceString, whiteResouceString);
					entityMdyCategory.setOrder(entity_modify.getOrder());// 新建的实体没有order值,需要手动将order还原
					businessDao.MdyCategory(entity_modify,entityMdyCategory);// 数据库中设置
				}
				else
				{
					if (kind == 1) {
						selected_pCategoryStr.equals("常用");
					}
					BusinessCategoryEntity customCategory = new BusinessCategoryEntity(kind,1,selected_pCategoryStr,newName,grayResouceString,whiteResouceString);
					// New custom entries are flagged common (1) and ordered one past
					// businessDao.getSize(); if getSize returns 12, the new order is 13.
					customCategory.setOrder(businessDao.getSize()+1);
					businessDao.insert_a_category(customCategory);//插入自定义的分类

				}
				// Reloads the parent's children from the database so the grid shows the saved row.
				// In add mode the 添加 placeholder is appended again, so it stays the last cell.
				List<BusinessCategoryEntity> newList = businessDao.getCategoryList(kind,selected_pCategoryStr);
				if (mode == MODE_ADD) {
					newList.add(new BusinessCategoryEntity(kind, 1, "添加", "添加","add_red_bg", "add_red_bg"));
				}
				// 更新主分类界面的listview,分类
				for(int i=0;i<listAdapter.getList().size();i++){
					if (selected_pCategoryStr.equals(listAdapter.getList().get(i).getCategory())) {
						listAdapter.setCur(i);
						break;
					}
				}
				
				listAdapter.notifyDataSetChanged();

				// The list is stored in the slot of the selected entry, which keeps
				// sub_category_data aligned with main_category_data by index.
				sub_category_data.set(listAdapter.getCur(), newList);// 重置当前的分类字段及其下的所有子分类
				gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
				gridAdapter.notifyDataSetChanged();
			}
			else if (v.getId() == R.id.btn_adctgr_cancel) {
				dialog_add_subcategory.dismiss();
			}
		}
	};
	/**
	 * Returns a new listener that maps each bar button id to its mode; any other id does nothing.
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
	 * Handles the back controls and the buttons of the delete and rename dialogs, all registered
	 * on this activity in onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back controls return result code 4 with kind before finishing; onKeyDown sets the
		// same result for the hardware back key.
		case R.id.IB_BACK:
		case R.id.back_holder:
			Intent data=new Intent();
			data.putExtra("kind",kind);
			setResult(4, data);
			finish();
			break;
		case R.id.btn_delctgr_cancel:
			dialog_del_category.dismiss();
			break;

		case R.id.btn_delctgr_sure:
			// The dialog's title text tells which delete was requested, and its tag holds the
			// position stored when the dialog was opened.
			if(tv_del_title.getText().toString().equals(getResources().getString(R.string.title_del_subcategory)))
			{
				// Sub-category path: the tag is a grid position in the selected main entry's list.
				// The row is deleted from the database, then from memory, and then the grid is
				// refreshed.
				List<BusinessCategoryEntity> list = sub_category_data.get(listAdapter.getCur());
				int selectItem=(Integer) tv_del_title.getTag();
				businessDao.delAcategoryFromDb(list.get(selectItem));
				sub_category_data.get(listAdapter.getCur()).remove(selectItem);
				gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
				gridAdapter.notifyDataSetChanged();
			}
			else if(tv_del_title.getText().toString().equals(getResources().getString(R.string.title_del_maincategory)))
			{
				// Main-category path: the tag is a main-list position. Its child list is removed
				// first so sub_category_data stays index-aligned with the rebuilt main list, and
				// then the children and the main row are deleted in the database.
				int selectItem=(Integer)tv_del_title.getTag();
				BillMainCategoryEntity entity=main_category_data.get(selectItem);
				String mCategoryStr=entity.getCategory();
				
				sub_category_data.remove(selectItem);
				db.delCategorysFromDbWithMainCategory(mCategoryStr, kind);
				db.delAMainCategoryFromDb(entity);
				
				// 更新主分类列表及其选中项
				main_category_data.clear();
				main_category_data.addAll(db.getMainCategoryList(kind));
				main_category_data.add(0, new BillMainCategoryEntity("常用", 0, kind));// 每个分类都有的父分类("常用"分类)
				
				// Keeps the selection on the same entry after the removal. Deleting an earlier row
				// shifts it down by one (cur 3 with row 1 deleted gives cur 2); deleting the
				// selected row falls back to 常用 at 0; deleting a later row leaves cur unchanged.
				if(selectItem<listAdapter.getCur())
				{
					listAdapter.setList(main_category_data);
					listAdapter.setCur(listAdapter.getCur()-1);
					listAdapter.notifyDataSetChanged();
				}
				else if(selectItem==listAdapter.getCur()){
					listAdapter.setList(main_category_data);
					listAdapter.setCur(0);
					listAdapter.notifyDataSetChanged();
					gridAdapter.setList(sub_category_data.get(0));// 设置当前选中分类的二级分类
					gridAdapter.notifyDataSetChanged();
				}
				else if(selectItem>listAdapter.getCur()){
					listAdapter.setList(main_category_data);
					listAdapter.notifyDataSetChanged();
				}
				// When 常用 ends up selected, the grid is reloaded from slot 0 with the current
				// mode.
				if(listAdapter.getCur()==0)
				{
					db.getCommonCategoryList(kind);
					gridAdapter.setList(sub_category_data.get(0));// 设置当前选中分类的二级分类
					gridAdapter.setMode(mode);
					gridAdapter.notifyDataSetChanged();
				}
			}
			dialog_del_category.dismiss();

			break;
		case R.id.btn_modify_sure:
			// The dialog closes before validation, so a failed check only shows a toast. The
			// position being renamed was stored on the sure button's tag by onSubCtrlClick.
			dialog_mdf_main_category.dismiss();
			int category_pos = (Integer) btn_sure_mdf_main_category.getTag();
			BillMainCategoryEntity modifyEntity = main_category_data.get(category_pos);		
			
			if (et_content_mdf_main_category.getText().toString().length() == 0) {
				Toast toast = Toast.makeText(mContext, "分类名不能为空",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// Duplicate check against every other main entry; the entry being renamed is skipped
			// so keeping its own name passes.
			for (int i = 0; i < main_category_data.size(); i++) {
				if (i == category_pos) {
					continue;
				}
				if (et_content_mdf_main_category.getText().toString().equals(main_category_data.get(i).getCategory())) {
					Toast toast = Toast.makeText(mContext, "该分类名已经存在",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			}

			// Renamed in the database first, using the entity while it still holds its old name,
			// then in memory.
			db.MdyMainCategoryName(modifyEntity, et_content_mdf_main_category.getText().toString());
			main_category_data.get(category_pos).setCategory(et_content_mdf_main_category.getText().toString());

			listAdapter.setList(main_category_data);
			listAdapter.notifyDataSetChanged();

			break;
		case R.id.btn_modify_cancel:
			dialog_mdf_main_category.dismiss();
			break;
		}
	}

	/**
	 * Sets the same result as the back controls, then passes the key to the superclass for its
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data=new Intent();
			data.putExtra("kind",kind);
			setResult(4, data);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts both lists with the 常用 entry at index 0, whose children come from
	 * getCommonCategoryList(kind, false). The loop gives each further main entry an empty child
	 * list so the two lists keep the same length.
	 */
	private void initMainCategoryData() {
		main_category_data.clear();
		main_category_data.add(0,new BillMainCategoryEntity("常用", 0,kind));
		
		{
			List<BusinessCategoryEntity> customCategory = businessDao.getCommonCategoryList(kind,false);
			
			sub_category_data.clear();
			sub_category_data.add(customCategory);
			for(int i=1;i<main_category_data.size();i++){				
				sub_category_data.add(new ArrayList<BusinessCategoryEntity>());
			}
		}
	}


	/**
	 * Shared by both popups: re-enables both pull-down buttons, whichever popup closed.
	 */
	@Override
	public void onDismiss() {
		ib_pull_down_category.setClickable(true);
		ib_pull_down_category_icon.setClickable(true);
	}

	/**
	 * Resets the bar so all six buttons are enabled in the normal color and strips the transient
	 * entries (a trailing 新增 main entry and a trailing 添加 cell). It then applies the new mode:
	 * that mode's button is disabled and highlighted, list 0 may be reloaded, and both adapters
	 * get the new list and mode.
	 */
	private void switchToMode(int m) {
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
		mode = m;
		if (main_category_data.get(main_category_data.size()-1).getCategory().equals("新增")) {//切换的时候如果切换按钮后处于提示添加分类的响应时，需要移除该响应项
			main_category_data.remove(main_category_data.size()-1);
		}
		// 切换模式的时候,都移除掉添加按钮,然后在执行相应动作操作的时候加上添加按钮
		int count = sub_category_data.get(listAdapter.getCur()).size();
		// Only the last cell is checked, and a count of 0 skips the check, so get(-1) is never
		// reached.
		if (count != 0
				&& sub_category_data.get(listAdapter.getCur()).get(count - 1)
						.getName().equals("添加")) {
			sub_category_data.get(listAdapter.getCur()).remove(count - 1);
		}
		if (mode == MODE_MORE) {// 更多(优先显示常用的分类)
			moreBtn.setEnabled(false);
			moreBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			// For kind 1 with 常用 selected, list 0 is reloaded from the DAO. MODE_MORE uses
			// getShouRuDisplayCommonCategoryList, while the other modes use
			// getCommonCategoryList(kind).
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0, businessDao.getShouRuDisplayCommonCategoryList());
			}
		} else if (mode == MODE_SELF_DEF) {// 自选
			selBtn.setEnabled(false);
			selBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0, businessDao.getCommonCategoryList(kind));
			}
		} else if (mode == MODE_ORDER) {// 排序
			orderBtn.setEnabled(false);
			orderBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0, businessDao.getCommonCategoryList(kind));
			}
		} else if (mode == MODE_ADD) {// 新增
			addBtn.setEnabled(false);
			addBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			// Add mode appends the 添加 placeholder cell, which onItemClick recognizes by name to
			// open the add dialog.
			if (kind == 1 && listAdapter.getCur() == 0) {
				List<BusinessCategoryEntity> list= businessDao.getCommonCategoryList(kind);
				list.add(new BusinessCategoryEntity(kind, 1, "添加", "添加","add_red_bg", "add_red_bg"));
				sub_category_data.set(0, list);
			} else {
				sub_category_data.get(listAdapter.getCur()).add(
						new BusinessCategoryEntity(kind, 1, "添加", "添加","add_red_bg", "add_red_bg"));
			}
		} else if (mode == MODE_DEL) {
			delBtn.setEnabled(false);
			delBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0, businessDao.getCommonCategoryList(kind));
			}
		} else if (mode == MODE_MODIFY) {
			modifyBtn.setEnabled(false);
			modifyBtn.setTextColor(getResources().getColor(
					R.color.more_category_bar_txt_focus_color));
			if (kind == 1 && listAdapter.getCur() == 0) {
				sub_category_data.set(0, businessDao.getCommonCategoryList(kind));
			}
		}
		listAdapter.setList(main_category_data);
		listAdapter.setMode(mode);
		listAdapter.notifyDataSetChanged();
		// Scrolls the main list to its last entry.
		if (mode == MODE_ADD) {
			list_main_category.setSelection(main_category_data.size() - 1);
		}
		gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));// 设置当前选中分类的二级分类
		gridAdapter.setMode(mode);
		gridAdapter.set_pCategory(main_category_data.get(listAdapter.getCur()).getCategory());
		// 只有排序模式下的常用分类才允许拖拽
		if (mode == MODE_ORDER && listAdapter.getCur() == 0) {
			// The 100 value is set only for the drag-enabled case; 100000 is the value used where
			// dragging is off, as noted in onSubCtrlClick.
			grid_sub_category.setDragResponseMS(100);
		} else {
			grid_sub_category.setDragResponseMS(100000);
		}
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Callback from the main-list adapter. pos is the tapped main entry, and operation is -1 for a
	 * plain selection or a mode constant for the add, delete and modify actions.
	 */
	@Override
	public void onSubCtrlClick(int pos, int operation) {
		if (operation == -1 || operation == MODE_ADD) {// 选中主分类或新增模式下的点击
			// The 新增 entry builds a new dialog on each tap, sized to 80% of the display width, for
			// naming a new main category.
			if (main_category_data.get(pos).getCategory().equals("新增")) {
				final Dialog dialog = DialogFactory.createDialog(this);
				View v = getLayoutInflater().inflate(R.layout.dialog_input_view,null);
				dialog_add_maincategory_et_content = (EditText) v.findViewById(R.id.et_content);
				dialog_add_maincategory_btn_sure = (Button) v.findViewById(R.id.btn_sure);
				dialog_add_maincategory_btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
				dialog.setContentView(v);
				dialog.setCancelable(true);

				Window window = dialog.getWindow();
				WindowManager.LayoutParams p = window.getAttributes();
				window.setGravity(Gravity.CENTER);
				p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
				window.setAttributes(p);
				dialog.show();
				dialog_add_maincategory_btn_sure.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String input = dialog_add_maincategory_et_content.getText().toString();
						if (input.length() == 0) {
							Toast toast = Toast.makeText(mContext, "分类名不能为空",Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}
						// The duplicate check covers every main entry, including the 新增 entry
						// itself.
						for (int i = 0; i < main_category_data.size(); i++) {
							if (input.equals(main_category_data.get(i).getCategory())) {
								Toast toast = Toast.makeText(mContext, "该分类名已经存在",Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;
							}
						}
						dialog.dismiss();
						// The new entry goes just before the trailing "新增" entry, so size()-2 on
						// the next lines selects it, matching the sub-list appended below.
						main_category_data.add(main_category_data.size() - 1, new BillMainCategoryEntity(input, 0, kind));
						listAdapter.setList(main_category_data);
						listAdapter.setCur(main_category_data.size() - 2);
						listAdapter.setOnMainCTGRListener(MoreBusinessCategoryActivity.this);
						listAdapter.notifyDataSetChanged();

						// The new main entry starts with only the 添加 cell, so a first sub-category
						// can be added to it straight away.
						List<BusinessCategoryEntity> newCategoryEntities = new ArrayList<BusinessCategoryEntity>();
						newCategoryEntities.add(new BusinessCategoryEntity(kind, 1, "添加","添加", "add_red_bg", "add_red_bg"));
						sub_category_data.add(newCategoryEntities);
						gridAdapter.setList(newCategoryEntities);
						gridAdapter.setMode(mode);
						gridAdapter.notifyDataSetChanged();
						
					}
				});
				dialog_add_maincategory_btn_cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			else {
				// Plain selection: the chosen entry's children are reloaded from the database (the
				// common list for 常用, otherwise looked up by name) and stored back at the same
				// index.
				listAdapter.setCur(pos);
				listAdapter.setOnMainCTGRListener(this);
				
				listAdapter.notifyDataSetChanged();
				List<BusinessCategoryEntity> list;
				if(main_category_data.get(pos).getCategory().equals("常用"))
				{
					list= businessDao.getCommonCategoryList(kind);
				}
				else {
					list= businessDao.getCategoryList(kind,main_category_data.get(pos).getCategory());
				}
				if (mode == MODE_ADD) {
					list.add(new BusinessCategoryEntity(kind, 1, "添加", "添加","add_red_bg", "add_red_bg"));
				}
				sub_category_data.set(pos, list);
				
				// 排序模式下,若选中常用分类,则允许拖拽排序
				if(mode==MODE_ORDER && listAdapter.getCur()==0)
				{
					grid_sub_category.setDragResponseMS(100);
				}else
				{
					grid_sub_category.setDragResponseMS(100000);// 拖拽无效
				}
				gridAdapter.setList(sub_category_data.get(pos));// 设置当前选中分类的二级分类
				gridAdapter.setMode(mode);
				gridAdapter.set_pCategory(main_category_data.get(pos).getCategory());
				gridAdapter.notifyDataSetChanged();				
			}
		}
		else if(operation==MODE_DEL){
			// Delete request: the title switches the dialog to the main-category path, and the tag
			// carries pos to btn_delctgr_sure.
			tv_del_title.setText(getResources().getString(R.string.title_del_maincategory));
			tv_del_title.setTag(pos);
			dialog_del_category.show();
		}
		else if(operation==MODE_MODIFY)//修改分类
		{
			// Rename request: pos goes on the sure button's tag, and the field is prefilled with
			// the current name.
			et_content_mdf_main_category.setTag("修改主分类");
			btn_sure_mdf_main_category.setTag(pos);
			et_content_mdf_main_category.setText(main_category_data.get(pos).getCategory());
			// 弹出修改主分类的对话框,点击取消就消失,点击确定就修改掉
			dialog_mdf_main_category.show();
		}
	}


	/**
	 * Taps on the main list are ignored here. Grid taps act on the tapped cell of the selected
	 * entry's list according to mode.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		if (parent.getId() == R.id.list_main_category) {

		} else if (parent.getId() == R.id.grid_sub_category) {
			final BusinessCategoryEntity entity = sub_category_data.get(
					listAdapter.getCur()).get(pos);
			Intent data;
			if (mode == MODE_MORE) {// 更多(优先显示常用的分类)
				// Picking a cell returns code 3 with its name and icon names to the caller and
				// closes the screen.
				data = new Intent();
				data.putExtra("name", entity.getName());
				data.putExtra("grayIcon", entity.getGrayIcon());
				data.putExtra("blackIcon", entity.getGrayIcon());
				data.putExtra("whiteIcon", entity.getWhiteIcon());
				setResult(3, data);
				finish();

			} else if (mode == MODE_SELF_DEF) {// 自选
				// Toggles the common flag in memory and in the database. With 常用 selected and kind
				// -1, the cell is also dropped from the grid.
				if (entity.getCommon() == 1) {
					sub_category_data.get(listAdapter.getCur()).get(pos)
							.setCommon(0);
					businessDao.delAcategoryFromCommon(entity);
					if (listAdapter.getCur() == 0 && kind==-1) {// 移除常用分类中的该值,
						sub_category_data.get(listAdapter.getCur()).remove(pos);
					}
				} else {
					sub_category_data.get(listAdapter.getCur()).get(pos)
							.setCommon(1);
					businessDao.AddAcategoryFromCommon(entity);
				}
				gridAdapter.setList(sub_category_data.get(listAdapter.getCur()));
				gridAdapter.notifyDataSetChanged();
			} else if (mode == MODE_ORDER) {// 排序
				
			} else if (mode == MODE_ADD) {// 新增
				// Only the 添加 cell reacts. The dialog fields are cleared and the icon preview
				// hidden, so no earlier choice carries over.
				if (sub_category_data.get(listAdapter.getCur()).get(pos).getName().equals("添加")) {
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
				// Sub-category delete: the grid position goes on the title's tag for
				// btn_delctgr_sure.
				tv_del_title.setText(getResources().getString(R.string.title_del_subcategory));
				tv_del_title.setTag(pos);
				dialog_del_category.show();
			} else if (mode == MODE_MODIFY) {
				// Prefills the shared dialog with the cell's parent, name and icon. The icon
				// triple is rebuilt as white,,gray,,gray so the confirm branch can split it the
				// same way, and the entity goes on the name field's tag for comparison on confirm.
				tv_title_add_subcategory.setText("修改分类");
				BusinessCategoryEntity entity_tmp=sub_category_data.get(listAdapter.getCur()).get(pos);
				
				tv_selected_category.setText(entity_tmp.getCategory());
				
				String selected_categoryIconStr=entity_tmp.getWhiteIcon()+",,"+entity_tmp.getGrayIcon()+",,"+entity_tmp.getGrayIcon();
				tv_selected_category_icon.setText(selected_categoryIconStr);
				tv_selected_category_icon.setVisibility(View.INVISIBLE);
				
				iv_selected_category_icon.setImageResource(entity_tmp.getGrayResourceId(this));
				iv_selected_category_icon.setVisibility(View.VISIBLE);
				
				
				et_dialog_add_subcategory.setText(entity_tmp.getName());
				et_dialog_add_subcategory.setHint("请输入内容");
				et_dialog_add_subcategory.setTag(entity_tmp);
				
				dialog_add_subcategory.show();
			}
		}
	}

	/**
	 * Saves the grid's new order by writing each cell's index as its order, so the third cell gets
	 * 2; an empty or null list writes nothing.
	 */
	@Override
	public void dragFinished() {
		//拖拽完成的时候,更新Order字段
		List<BusinessCategoryEntity> list=gridAdapter.getList();				
		if(list!=null && list.size()>0)
		{							
			for(int i=0;i<list.size();i++)
			{
				businessDao.MdyCategoryOrder(list.get(i),i);
			}
		}
	}
	
	
	//获取所有的icon的值的集合,格式为(w白,g灰,b黑)
	private List<String> getOldCategoryIcon()
	{
		// Each entry is one icon as three drawable names joined by ",," in white, gray, black
		// order. The gray name at index 1 is resolved for previews, and the confirm branch stores
		// the names at indexes 1 and 0.
		List<String> oldCategoryIconResources = new ArrayList<String>();
		oldCategoryIconResources.add("in_w_18,,in_g_18,,in_b_18");
		oldCategoryIconResources.add("selfdef_expanse_white,,selfdef_expanse_gray,,selfdef_expanse_black");
		oldCategoryIconResources.add("selfdef_income_white,,selfdef_income_gray,,selfdef_income_black");
		oldCategoryIconResources.add("out_shopping_w_1,,out_shopping_1,,out_shopping_d_1");
		oldCategoryIconResources.add("out_shopping_w_2,,out_shopping_2,,out_shopping_d_2");
		oldCategoryIconResources.add("out_shopping_w_3,,out_shopping_3,,out_shopping_d_3");
		oldCategoryIconResources.add("out_shopping_w_4,,out_shopping_4,,out_shopping_d_4");
		oldCategoryIconResources.add("out_shopping_w_5,,out_shopping_5,,out_shopping_d_5");
		oldCategoryIconResources.add("out_shopping_w_6,,out_shopping_6,,out_shopping_d_6");
		oldCategoryIconResources.add("out_shopping_w_7,,out_shopping_7,,out_shopping_d_7");
		oldCategoryIconResources.add("out_shopping_w_8,,out_shopping_8,,out_shopping_d_8");
		oldCategoryIconResources.add("out_shopping_w_9,,out_shopping_9,,out_shopping_d_9");
		oldCategoryIconResources.add("out_shopping_w_10,,out_shopping_10,,out_shopping_d_10");
		oldCategoryIconResources.add("out_shopping_w_11,,out_shopping_11,,out_shopping_d_11");
		oldCategoryIconResources.add("out_traffics_w_1,,out_traffics_1,,out_traffics_d_1");
		oldCategoryIconResources.add("out_traffics_w_2,,out_traffics_2,,out_traffics_d_2");
		oldCategoryIconResources.add("out_traffics_w_3,,out_traffics_3,,out_traffics_d_3");
		oldCategoryIconResources.add("out_traffics_w_4,,out_traffics_4,,out_traffics_d_4");
		oldCategoryIconResources.add("out_traffics_w_5,,out_traffics_5,,out_traffics_d_5");
		oldCategoryIconResources.add("out_traffics_w_6,,out_traffics_6,,out_traffics_d_6");
		oldCategoryIconResources.add("out_traffics_w_7,,out_traffics_7,,out_traffics_d_7");
		oldCategoryIconResources.add("out_traffics_w_8,,out_traffics_8,,out_traffics_d_8");
		oldCategoryIconResources.add("out_traffics_w_9,,out_traffics_9,,out_traffics_d_9");
		oldCategoryIconResources.add("out_traffics_w_10,,out_traffics_10,,out_traffics_d_10");
		oldCategoryIconResources.add("out_traffics_w_11,,out_traffics_11,,out_traffics_d_11");
		oldCategoryIconResources.add("out_traffics_w_12,,out_traffics_12,,out_traffics_d_12");
		oldCategoryIconResources.add("out_traffics_w_13,,out_traffics_13,,out_traffics_d_13");
		oldCategoryIconResources.add("out_food_1_w,,out_food_1,,out_food_1_d");
		oldCategoryIconResources.add("out_food_2_w,,out_food_2,,out_food_2_d");
		oldCategoryIconResources.add("out_food_3_w,,out_food_3,,out_food_3_d");
		oldCategoryIconResources.add("out_food_4_w,,out_food_4,,out_food_4_d");
		oldCategoryIconResources.add("out_food_5_w,,out_food_5,,out_food_5_d");
		oldCategoryIconResources.add("out_food_6_w,,out_food_6,,out_food_6_d");
		oldCategoryIconResources.add("out_food_7_w,,out_food_7,,out_food_7_d");
		oldCategoryIconResources.add("out_food_8_w,,out_food_8,,out_food_8_d");
		oldCategoryIconResources.add("in_w_1,,in_g_1,,in_b_1");
		oldCategoryIconResources.add("in_w_2,,in_g_2,,in_b_2");
		oldCategoryIconResources.add("in_w_3,,in_g_3,,in_b_3");
		oldCategoryIconResources.add("in_w_4,,in_g_4,,in_b_4");
		oldCategoryIconResources.add("in_w_5,,in_g_5,,in_b_5");
		oldCategoryIconResources.add("in_w_6,,in_g_6,,in_b_6");
		oldCategoryIconResources.add("in_w_7,,in_g_7,,in_b_7");
		oldCategoryIconResources.add("in_w_8,,in_g_8,,in_b_8");
		oldCategoryIconResources.add("in_w_9,,in_g_9,,in_b_9");
		oldCategoryIconResources.add("in_w_10,,in_g_10,,in_b_10");
		oldCategoryIconResources.add("in_w_11,,in_g_11,,in_b_11");
		oldCategoryIconResources.add("in_w_12,,in_g_12,,in_b_12");
		oldCategoryIconResources.add("in_w_13,,in_g_13,,in_b_13");
		oldCategoryIconResources.add("in_w_14,,in_g_14,,in_b_14");
		oldCategoryIconResources.add("in_w_15,,in_g_15,,in_b_15");
		oldCategoryIconResources.add("in_w_16,,in_g_16,,in_b_16");
		oldCategoryIconResources.add("in_w_17,,in_g_17,,in_b_17");
		oldCategoryIconResources.add("out_wuye_w_1,,out_wuye_1,,out_wuye_d_1");
		oldCategoryIconResources.add("out_wuye_w_2,,out_wuye_2,,out_wuye_d_2");
		oldCategoryIconResources.add("out_wuye_w_3,,out_wuye_3,,out_wuye_d_3");
		oldCategoryIconResources.add("out_wuye_w_4,,out_wuye_4,,out_wuye_d_4");
		oldCategoryIconResources.add("out_wuye_w_5,,out_wuye_5,,out_wuye_d_5");
		oldCategoryIconResources.add("out_wuye_w_6,,out_wuye_6,,out_wuye_d_6");
		oldCategoryIconResources.add("out_wuye_w_7,,out_wuye_7,,out_wuye_d_7");
		oldCategoryIconResources.add("out_wuye_w_8,,out_wuye_8,,out_wuye_d_8");
		oldCategoryIconResources.add("out_entertainment_w_1,,out_entertainment_1,,out_entertainment_d_1");
		oldCategoryIconResources.add("out_entertainment_w_2,,out_entertainment_2,,out_entertainment_d_2");
		oldCategoryIconResources.add("out_entertainment_w_3,,out_entertainment_3,,out_entertainment_d_3");
		oldCategoryIconResources.add("out_entertainment_w_4,,out_entertainment_4,,out_entertainment_d_4");
		oldCategoryIconResources.add("out_entertainment_w_5,,out_entertainment_5,,out_entertainment_d_5");
		oldCategoryIconResources.add("out_entertainment_w_6,,out_entertainment_6,,out_entertainment_d_6");
		oldCategoryIconResources.add("out_entertainment_w_7,,out_entertainment_7,,out_entertainment_d_7");
		oldCategoryIconResources.add("out_yijiao_w_1,,out_yijiao_1,,out_yijiao_d_1");
		oldCategoryIconResources.add("out_yijiao_w_2,,out_yijiao_2,,out_yijiao_d_2");
		oldCategoryIconResources.add("out_yijiao_w_3,,out_yijiao_3,,out_yijiao_d_3");
		oldCategoryIconResources.add("out_yijiao_w_4,,out_yijiao_4,,out_yijiao_d_4");
		oldCategoryIconResources.add("out_yijiao_w_5,,out_yijiao_5,,out_yijiao_d_5");
		oldCategoryIconResources.add("out_yijiao_w_6,,out_yijiao_6,,out_yijiao_d_6");
		oldCategoryIconResources.add("out_invest_w_1,,out_invest_1,,out_invest_d_1");
		oldCategoryIconResources.add("out_invest_w_2,,out_invest_2,,out_invest_d_2");
		oldCategoryIconResources.add("out_invest_w_3,,out_invest_3,,out_invest_d_3");
		oldCategoryIconResources.add("out_renqin_w_1,,out_renqin_1,,out_renqin_d_1");
		oldCategoryIconResources.add("out_renqin_w_2,,out_renqin_2,,out_renqin_d_2");
		oldCategoryIconResources.add("out_renqin_w_3,,out_renqin_3,,out_renqin_d_3");
		oldCategoryIconResources.add("out_renqin_w_4,,out_renqin_4,,out_renqin_d_4");
		oldCategoryIconResources.add("out_renqin_w_5,,out_renqin_5,,out_renqin_d_5");
		oldCategoryIconResources.add("out_renqin_w_6,,out_renqin_6,,out_renqin_d_6");
		oldCategoryIconResources.add("out_renqin_w_7,,out_renqin_7,,out_renqin_d_7");
		oldCategoryIconResources.add("out_renqin_w_8,,out_renqin_8,,out_renqin_d_8");
		oldCategoryIconResources.add("travel_out_ship_white,,travel_out_ship_gray,,travel_out_ship_gray");
		oldCategoryIconResources.add("travel_out_snack_white,,travel_out_snack_gray,,travel_out_snack_gray");
		oldCategoryIconResources.add("out_favour_article_w,,out_favour_article_g,,out_favour_article_g");
		oldCategoryIconResources.add("out_favour_pay_w,,out_favour_pay_g,,out_favour_pay_g");
		oldCategoryIconResources.add("out_favour_red_packet_w,,out_favour_red_packet_g,,out_favour_red_packet_g");		
		oldCategoryIconResources.add("business_in_insurance_w,,business_in_insurance_g,,business_in_insurance_g");
		oldCategoryIconResources.add("business_in_interest_w,,business_in_interest_g,,business_in_interest_g");
		oldCategoryIconResources.add("business_in_invest_w,,business_in_invest_g,,business_in_invest_g");
		oldCategoryIconResources.add("business_in_jianzhi_w,,business_in_jianzhi_g,,business_in_jianzhi_g");
		oldCategoryIconResources.add("business_in_manage_w,,business_in_manage_g,,business_in_manage_g");
		oldCategoryIconResources.add("business_in_sale_w,,business_in_sale_g,,business_in_sale_g");
		oldCategoryIconResources.add("business_in_scrap_w,,business_in_scrap_g,,business_in_scrap_g");
		oldCategoryIconResources.add("business_in_serve_w,,business_in_serve_g,,business_in_serve_g");
		oldCategoryIconResources.add("business_out_ad_w,,business_out_ad_g,,business_out_ad_g");
		oldCategoryIconResources.add("business_out_material_w,,business_out_material_g,,business_out_material_g");
		oldCategoryIconResources.add("business_out_purchase_w,,business_out_purchase_g,,business_out_purchase_g");
		oldCategoryIconResources.add("business_out_work_w,,business_out_work_g,,business_out_work_g");
		oldCategoryIconResources.add("business_out_yunying_w,,business_out_yunying_g,,business_out_yunying_g");
		return oldCategoryIconResources;
	}
}
