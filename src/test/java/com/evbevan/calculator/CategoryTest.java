/*
 * Robolectric tests of the category screens opened from the record screen's "more" cell. Picking a
 * cell returns result 3 with the category name and three icon names. Add, rename and delete modes
 * edit sub and main categories through dialogs. Renames are carried into existing bills, and
 * deletions move bills to "一般". Each test starts with AppReady.withIcons, a fresh database and
 * categories seeded inline by InitCategoryDataTask. Results are checked through the BillDBHelper
 * singleton and each activity's result code and intent. Themed books open their own activity
 * class, and the billname and billtype extras select the category set it shows.
 */
package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.calculator.activity.MoreBabyCategoryActivity;
import com.evbevan.calculator.activity.MoreBusinessCategoryActivity;
import com.evbevan.calculator.activity.MoreCarCategoryActivity;
import com.evbevan.calculator.activity.MoreCategoryActivity;
import com.evbevan.calculator.activity.MoreFavourCategoryActivity;
import com.evbevan.calculator.activity.MoreTravelCategoryActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.entity.BillCategoryEntity;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.entity.BillMainCategoryEntity;
import com.evbevan.calculator.threadtask.InitCategoryDataTask;
import com.evbevan.calculator.wiget.DragGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryTest {

	private App app;
	private BillDBHelper db;

	@Before
	public void seed() throws Exception {
		app = AppReady.withIcons();
		AppReady.freshDatabase();
		// The inline executor is installed before execute() so seeding finishes before
		// BillDBHelper is read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new InitCategoryDataTask(app).execute();
		db = BillDBHelper.getInstance(app);
	}

	/** 记一笔的“更多”格子：extra kind，请求码 3 */
	private <T extends Activity> T open(Class<T> cls, int kind, String billname, int billtype) {
		// kind -1 is the value all tests here use, and the stored category lists are queried with
		// the same -1.
		Intent intent = new Intent(app, cls).putExtra("kind", kind);
		// billname and billtype are added only for themed books; the default screen gets neither.
		if (billname != null) {
			intent.putExtra("billname", billname).putExtra("billtype", billtype);
		}
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		// 首次打开的两层帮助
		a.findViewById(R.id.help_more_category_select).performClick();
		a.findViewById(R.id.help_more_category_selfdef).performClick();
		return a;
	}

	/**
	 * Index of the first adapter item with this name, or -1; the -1 is what proves a deletion
	 * below.
	 */
	private static int position(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((BillCategoryEntity) grid.getAdapter().getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sets the dialog's name field and confirms. The same dialog d is reused across failed
	 * attempts and the later rename, so it must stay valid after a rejected name.
	 */
	private static void tapSure(Dialog d, String name) {
		((EditText) d.findViewById(R.id.et_adctgr_content)).setText(name);
		d.findViewById(R.id.btn_adctgr_sure).performClick();
	}

	@Test
	public void pickAddRenameDeleteCategory() {
		// 选择：返回 3 与名称、三个图标
		MoreCategoryActivity pick = open(MoreCategoryActivity.class, -1, null, 0);
		Screens.save(pick, "more_category");
		DragGridView grid = pick.findViewById(R.id.grid_sub_category);
		BillCategoryEntity first = (BillCategoryEntity) grid.getAdapter().getItem(0);
		assertEquals("早餐", first.getName());
		// A null view is allowed; tapping cell 0 returns result 3 with its name and gray, black
		// and white icon names.
		grid.performItemClick(null, 0, 0);
		assertEquals(3, shadowOf(pick).getResultCode());
		Intent r = shadowOf(pick).getResultIntent();
		assertEquals("早餐", r.getStringExtra("name"));
		assertEquals("out_food_1", r.getStringExtra("grayIcon"));
		assertEquals("out_food_1_d", r.getStringExtra("blackIcon"));
		assertEquals("out_food_1_w", r.getStringExtra("whiteIcon"));
		assertTrue(pick.isFinishing());

		// 添加：名称不超过 6 个字、不重名，所属分类与图标从下拉中选
		MoreCategoryActivity a = open(MoreCategoryActivity.class, -1, null, 0);
		grid = a.findViewById(R.id.grid_sub_category);
		// btn_add enters add mode, which appends a "添加" cell as the last item.
		a.findViewById(R.id.btn_add).performClick();
		int addCell = grid.getAdapter().getCount() - 1;
		assertEquals("添加", ((BillCategoryEntity) grid.getAdapter().getItem(addCell)).getName());
		grid.performItemClick(null, addCell, addCell);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.ib_pull_down_category).performClick();
		// The main-category dropdown is a popup, so its list is found through the latest popup
		// window.
		ListView mains = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_category);
		mains.performItemClick(null, 0, 0);
		assertEquals("餐饮", ((TextView) d.findViewById(R.id.tv_selected_category)).getText().toString());
		d.findViewById(R.id.ib_pull_down_category_icon).performClick();
		GridView icons = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_category_icon);
		// Icon cell 3 gives the new category gray icon out_shopping_1 and white icon
		// out_shopping_w_1, checked below.
		icons.performItemClick(null, 3, 3);
		// "早茶和下午茶点" has 7 characters, one over the limit of 6.
		tapSure(d, "早茶和下午茶点");
		assertEquals("分类名长度不能超过6个", ShadowToast.getTextOfLatestToast());
		tapSure(d, "午餐");
		assertEquals("此分类名已经存在", ShadowToast.getTextOfLatestToast());
		tapSure(d, "早茶");
		// A valid name closes the dialog and is written at once.
		assertFalse(d.isShowing());
		assertTrue(db.isTheCategoryExist("早茶"));
		int at = position(grid, "早茶");
		BillCategoryEntity added = (BillCategoryEntity) grid.getAdapter().getItem(at);
		assertEquals("餐饮", added.getCategory());
		assertEquals("out_shopping_1", added.getGrayId());
		assertEquals("out_shopping_w_1", added.getWhiteIcon());

		// A bill filed under the new category, so rename and delete can be checked against a
		// stored bill by its id.
		BillEntity b = new BillEntity();
		b.setTime(System.currentTimeMillis());
		b.setKind(-1);
		b.setCategory("早茶");
		b.setCategoryIcon("out_shopping_1");
		b.setCategoryIIcon("out_shopping_d_1");
		b.setCategoryIIIcon("out_shopping_w_1");
		b.setValue(18.5);
		db.insert_a_bill(b);
		int billId = db.get_last_bill().getId();

		// 修改：分类改名，账单跟着改
		a.findViewById(R.id.btn_modify).performClick();
		// In modify mode the tap reopens the same dialog d prefilled with the current name, which
		// is why d is read again here.
		grid.performItemClick(null, position(grid, "早茶"), 0);
		assertEquals("早茶", ((EditText) d.findViewById(R.id.et_adctgr_content)).getText().toString());
		tapSure(d, "早午茶");
		assertTrue(db.isTheCategoryExist("早午茶"));
		assertFalse(db.isTheCategoryExist("早茶"));
		// The rename is carried into the stored bill's category.
		assertEquals("早午茶", db.get_a_bill(billId).getCategory());

		// 删除：账单归到“一般”
		a.findViewById(R.id.btn_del).performClick();
		grid.performItemClick(null, position(grid, "早午茶"), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delctgr_sure).performClick();
		assertFalse(db.isTheCategoryExist("早午茶"));
		assertEquals(-1, position(grid, "早午茶"));
		assertEquals("一般", db.get_a_bill(billId).getCategory());
		// Deletion moves the bill to "一般" and resets its icon to in_g_18.
		assertEquals("in_g_18", db.get_a_bill(billId).getCategoryIcon());

		// 返回：结果 4 带 kind
		a.findViewById(R.id.IB_BACK).performClick();
		// Back returns result 4 with the kind the screen was opened with.
		assertEquals(4, shadowOf(a).getResultCode());
		assertEquals(-1, shadowOf(a).getResultIntent().getIntExtra("kind", 0));
	}

	@Test
	public void commonToggleAndDragOrder() {
		MoreCategoryActivity a = open(MoreCategoryActivity.class, -1, null, 0);
		DragGridView grid = a.findViewById(R.id.grid_sub_category);
		// The common list before any change, used as the reference for both the toggle and the new
		// order.
		List<BillCategoryEntity> before = db.getCommonCategoryList(-1);

		// 自定义：取消常用后从常用格中移除
		a.findViewById(R.id.btn_sel).performClick();
		Screens.save(a, "more_category_selfdef");
		// In select mode, tapping the cell at before.size() - 1 unmarks it as common, shrinking
		// the list by one.
		grid.performItemClick(null, before.size() - 1, 0);
		assertEquals(before.size() - 1, db.getCommonCategoryList(-1).size());

		// 排序：按住 100ms 后拖到第三格，松手后写回 order_code
		a.findViewById(R.id.btn_order).performClick();
		Screens.save(a, "more_category_order");
		// Idling lets the grid lay out so child views and their bounds exist.
		shadowOf(Looper.getMainLooper()).idle();
		View c0 = grid.getChildAt(0), c2 = grid.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		float x0 = c0.getLeft() + c0.getWidth() / 2f, y0 = c0.getTop() + c0.getHeight() / 2f;
		float x2 = c2.getLeft() + c2.getWidth() / 2f, y2 = c2.getTop() + c2.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Advancing the clock 150 ms passes the hold time needed to start a drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x2, y2, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x2, y2, 0));
		List<BillCategoryEntity> after = db.getCommonCategoryList(-1);
		// Dropping cell 0 on cell 2 rotates the first three: A, B, C becomes B, C, A.
		assertEquals(before.get(0).getName(), after.get(2).getName());
		assertEquals(before.get(1).getName(), after.get(0).getName());
		assertEquals(before.get(2).getName(), after.get(1).getName());
		// 未排序模式下按住不会拖动
		a.findViewById(R.id.btn_more).performClick();
		t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x2, y2, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_CANCEL, x2, y2, 0));
		assertEquals(after.get(0).getName(), db.getCommonCategoryList(-1).get(0).getName());
	}

	@Test
	public void mainCategoryAddRenameDelete() {
		MoreCategoryActivity a = open(MoreCategoryActivity.class, -1, null, 0);
		ListView mains = a.findViewById(R.id.list_main_category);
		// btn_add appends a "新增" row as the last main category.
		a.findViewById(R.id.btn_add).performClick();
		int last = mains.getAdapter().getCount() - 1;
		// The row is inflated fresh from the adapter, and clicking its tv_name opens the add
		// dialog.
		View row = mains.getAdapter().getView(last, null, mains);
		assertEquals("新增", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.tv_name).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_content)).setText("餐饮");
		d.findViewById(R.id.btn_sure).performClick();
		// "餐饮" is rejected as a duplicate, and the dialog stays open for the next name.
		assertEquals("该分类名已经存在", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_content)).setText("旅行");
		d.findViewById(R.id.btn_sure).performClick();
		assertTrue(names(db.getMainCategoryList(-1)).contains("旅行"));

		// 新主分类下加一个子分类并记一笔
		BillCategoryEntity sub = new BillCategoryEntity(-1, 0, "旅行", "门票", "in_g_18", "in_b_18", "in_w_18");
		// A sub category and a bill under the new main category, inserted straight into the
		// database, so rename and delete can be checked against them.
		db.insert_a_category(sub);
		BillEntity b = new BillEntity();
		b.setTime(System.currentTimeMillis());
		b.setKind(-1);
		b.setCategory("门票");
		b.setValue(80);
		db.insert_a_bill(b);
		int billId = db.get_last_bill().getId();

		// 修改：只有用户添加的主分类有编辑钮
		a.findViewById(R.id.btn_modify).performClick();
		// The position is looked up in the adapter's own items, so it is valid for getView below.
		int pos = names(mainsOf(mains)).indexOf("旅行");
		// Row 1, a built-in main category, has its edit button GONE; only the user-added row shows
		// it.
		assertEquals(View.GONE, mains.getAdapter().getView(1, null, mains).findViewById(R.id.ib_deledit_mainctgr).getVisibility());
		View edit = mains.getAdapter().getView(pos, null, mains).findViewById(R.id.ib_deledit_mainctgr);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_modify_content)).setText("出行");
		d.findViewById(R.id.btn_modify_sure).performClick();
		assertTrue(names(db.getMainCategoryList(-1)).contains("出行"));
		// The rename moves the sub category with it: one row under "出行".
		assertEquals(1, db.getCategoryList(-1, "出行").size());

		// 删除：子分类一并删除，账单归到“一般”
		a.findViewById(R.id.btn_del).performClick();
		// In delete mode the same ib_deledit_mainctgr button asks to delete instead of edit.
		mains.getAdapter().getView(pos, null, mains).findViewById(R.id.ib_deledit_mainctgr).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delctgr_sure).performClick();
		assertFalse(names(db.getMainCategoryList(-1)).contains("出行"));
		assertEquals(0, db.getCategoryList(-1, "出行").size());
		// Deleting the main category removes its sub categories and moves their bills to "一般".
		assertEquals("一般", db.get_a_bill(billId).getCategory());
	}

	private static List<BillMainCategoryEntity> mainsOf(ListView mains) {
		// Collects adapter items in display order, so indexOf on the names gives the adapter
		// position.
		List<BillMainCategoryEntity> list = new ArrayList<>();
		for (int i = 0; i < mains.getAdapter().getCount(); i++) {
			list.add((BillMainCategoryEntity) mains.getAdapter().getItem(i));
		}
		return list;
	}

	private static List<String> names(List<BillMainCategoryEntity> list) {
		List<String> names = new ArrayList<>();
		for (BillMainCategoryEntity e : list) {
			names.add(e.getCategory());
		}
		return names;
	}

	@Test
	public void themedBooksPickTheirOwnCategories() {
		// Each row holds the activity class, book name, billtype and screen name for one themed
		// book.
		Object[][] screens = {
				{MoreTravelCategoryActivity.class, "旅游账本", 1, "more_category_travel"},
				{MoreFavourCategoryActivity.class, "人情账本", 2, "more_category_favour"},
				{MoreBusinessCategoryActivity.class, "生意账本", 4, "more_category_business"},
				{MoreCarCategoryActivity.class, "汽车账本", 5, "more_category_car"},
				{MoreBabyCategoryActivity.class, "宝宝账本", 6, "more_category_baby"}};
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) s[0], -1, (String) s[1], (Integer) s[2]);
			Screens.save(a, (String) s[3]);
			GridView grid = a.findViewById(R.id.grid_sub_category);
			assertTrue(grid.getAdapter().getCount() > 0);
			// The expected name is read from the rendered cell text, not the entity, so the label
			// shown must match what is returned.
			String name = ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_item_name)).getText().toString();
			grid.performItemClick(null, 0, 0);
			assertEquals(3, shadowOf(a).getResultCode());
			Intent r = shadowOf(a).getResultIntent();
			assertEquals(name, r.getStringExtra("name"));
			// getIdentifier returns 0 when no drawable has that name, so both returned icon names
			// must resolve to real drawables.
			assertNotEquals(0, app.getResources().getIdentifier(r.getStringExtra("grayIcon"), "drawable", app.getPackageName()));
			assertNotEquals(0, app.getResources().getIdentifier(r.getStringExtra("whiteIcon"), "drawable", app.getPackageName()));
		}
	}
}
