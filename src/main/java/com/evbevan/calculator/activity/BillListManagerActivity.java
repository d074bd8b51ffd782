/*
 * Shows the stored account books in a list and lets the user pick one as current, rename it,
 * delete it, or go add a new one. onCreate makes sure the current book held in the
 * "PreferenceFile" preferences has a row in the book table. onResume reloads that table on a
 * background task and rebuilds ItemAdapter. Picking, renaming or deleting the current book
 * rewrites the "billname"/"billtype" preferences and sends the "com.szqd.jsq.main.changebill1"
 * broadcast. Renames and deletes are pushed down to the bills of that book, in the table chosen by
 * the book's type.
 */
package com.evbevan.calculator.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.BaseAdapter;
import com.evbevan.calculator.db.BabyDao;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.BillListManagerDao;
import com.evbevan.calculator.db.BusinessDao;
import com.evbevan.calculator.db.CarDao;
import com.evbevan.calculator.db.DecorationDao;
import com.evbevan.calculator.db.FavourDao;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.BabyEntity;
import com.evbevan.calculator.entity.BillListEntity;
import com.evbevan.calculator.entity.BusinessEntity;
import com.evbevan.calculator.entity.CarEntity;
import com.evbevan.calculator.entity.DecorationEntity;
import com.evbevan.calculator.entity.FavourEntity;
import com.evbevan.calculator.entity.TravelEntity;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.DialogFactory;

import java.util.List;

/**
 * Handles the header buttons itself; the row buttons get their own listeners in ItemAdapter.
 */
public class BillListManagerActivity extends Activity implements View.OnClickListener {
	/**
	 * Book-table access used for delete and rename; onCreate and the loader build their own
	 * BillListManagerDao instances instead.
	 */
	private BillListManagerDao dao;
	private ListView lv;
	private ItemAdapter adapter;
	/**
	 * Edit mode, toggled by the edit button; while false, getView hides and disables every row's
	 * rename and delete icons.
	 */
	private boolean isShow ;
	private SharedPreferences mySharedPreferences;
	/**
	 * Name of the current book, read once in onCreate; later preference writes do not update it,
	 * because every path that writes them also finishes the activity.
	 */
	private String billname;
	/**
	 * Type of the current book; together with billname it identifies a book, since neither alone
	 * is compared anywhere.
	 */
	private int billtype;
	/**
	 * One bill DAO per book type 1 to 6, all sharing the single BillDBHelper from onCreate.
	 */
	private TravelDao travelDao;
	private DecorationDao decorationDao;
	private FavourDao favourDao;
	private BusinessDao businessDao;
	private CarDao carDao;
	private BabyDao babyDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_list_manager);
		// 提供对账本列表操作
		dao = new BillListManagerDao(this);
		// One shared helper for all six bill DAOs, so they all work on the same database.
		BillDBHelper helper = BillDBHelper.getInstance(this);
		travelDao = new TravelDao(this, helper);
		decorationDao = new DecorationDao(this, helper);
		favourDao = new FavourDao(this, helper);
		businessDao = new BusinessDao(this, helper);
		carDao = new CarDao(this, helper);
		babyDao = new BabyDao(this, helper);
		findViewById(R.id.back_holder).setOnClickListener(this);
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.bill_manager_iv_add).setOnClickListener(this);
		findViewById(R.id.tv_bianji).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.bill_manager_list);
		lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter only exists once InitDataAsync has finished, so item clicks
						// depend on the first load having completed.
						Object obj = adapter.getItem(position);
						if (obj instanceof BillListEntity) {
							BillListEntity entity = (BillListEntity) obj;
							modifyEntityFirstClick(entity);		
						}
					}
				});
		//从本地配置中读取当前账本的名称和类型
		mySharedPreferences=getSharedPreferences("PreferenceFile",
                Activity.MODE_PRIVATE); 
		// With no saved preferences the current book is "生活账本" with type 0, the same pair getView
		// treats as the fixed default book.
		billname=mySharedPreferences.getString("billname", "生活账本");
		billtype=mySharedPreferences.getInt("billtype",0);  
		// Scans every stored book for one matching both name and type; a book with the same name
		// but another type does not count.
		List<BillListEntity> list1 = new BillListManagerDao(BillListManagerActivity.this).getBillLists();
		boolean flag = false;
		for (BillListEntity billListEntity : list1) {
			if (billListEntity.getName().equals(billname)&&billListEntity.getType() == billtype) {
				flag = true;
			}
		}
		//若存有之前添加的账本，数据库中要有相应的账本
		if (flag == false) {
			// Recreates the current book's row when it is missing, e.g. on first launch, when the
			// table has no "生活账本"/0 row yet.
			BillListEntity entity = new BillListEntity(0, 0, billname, billtype);
			new BillListManagerDao(BillListManagerActivity.this).insert(entity);
		}
	}
	//修改相应内容并将其保存至本地
	private void modifyEntityFirstClick(BillListEntity entity) {
		// Makes the given book current: broadcasts its name and type, saves them, then closes the
		// screen.
		String name = entity.getName();
		int type = entity.getType();
		//发送广播
		Intent intent = new Intent("com.szqd.jsq.main.changebill1");
		intent.putExtra("Bill_Name", name);
		intent.putExtra("Bill_Type", type);
		sendBroadcast(intent);
		//本地保存
		SharedPreferences.Editor mEditor=mySharedPreferences.edit();
		mEditor.putInt("billtype",type);
		mEditor.putString("billname", name);
		// commit writes synchronously, so the new current book is stored before finish runs.
		mEditor.commit();
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads in onResume rather than onCreate, so returning to this screen shows the current
		// table.
		new InitDataAsync().execute();
	}

	/**
	 * Reads all books off the UI thread and swaps in a new adapter on it; each run replaces the
	 * adapter, so edit-mode state lives in the activity, not the adapter.
	 */
	class InitDataAsync extends AsyncTask<Void, Void, List<BillListEntity>> {
		@Override
		protected List<BillListEntity> doInBackground(Void... params) {
			List<BillListEntity> allBillName = new BillListManagerDao(
					BillListManagerActivity.this).getBillLists();
			return allBillName;
		}

		@Override
		protected void onPostExecute(List<BillListEntity> data) {
			adapter = new ItemAdapter(data, BillListManagerActivity.this);
			lv.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes with a slide-out animation; add opens BillListAddActivity and closes this
		// screen, so the list is rebuilt when this screen is next created.
		switch (v.getId()) {
		case R.id.back_holder:
		case R.id.ib_back:
			finish();
		    overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
			break;
		case R.id.bill_manager_iv_add:
			startActivity(new Intent(this, BillListAddActivity.class));
			finish();
			break;
		case R.id.tv_bianji: // 点击编辑进入编辑模式
			// Only flips the flag; redrawing the rows through notifyDataSetChanged is what shows
			// or hides the icons.
			isShow = !(isShow);
			adapter.notifyDataSetChanged();	
			break;
		default:
			break;
		}
	}

	/**
	 * 充当适配器，实现点击Item中的编辑按钮和删除按钮的功能
	 * 
	 */
	class ItemAdapter extends BaseAdapter {
		public ItemAdapter(List list, Context mContext) {
			super(list, mContext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the ViewHolder is kept in the view's tag, so every visibility,
			// background and listener is set again on each call.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.bill_manager_list_item, null);
				holder.tvOval = (TextView) convertView.findViewById(R.id.bill_manager_tv1);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.bill_manager_name);
				holder.tvName1 = (TextView) convertView.findViewById(R.id.bill_manager_name1);
				holder.ivBianji = (ImageView) convertView
						.findViewById(R.id.bill_manager_bianji);
				holder.ivDel = (ImageView) convertView
						.findViewById(R.id.bill_manager_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final so the two click listeners below act on this row's book, not on whatever the
			// recycled view showed before.
			final BillListEntity entity = (BillListEntity) list.get(position);
			holder.tvName.setText(entity.getName());
			// Edit mode decides icon visibility first; the default-book check below can then
			// override it.
			if (isShow) {
				holder.ivBianji.setVisibility(View.VISIBLE);
				holder.ivDel.setVisibility(View.VISIBLE);
				holder.ivBianji.setClickable(true);
				holder.ivDel.setClickable(true);		
			} else {
				holder.ivBianji.setVisibility(View.INVISIBLE);
				holder.ivDel.setVisibility(View.INVISIBLE);
				holder.ivBianji.setClickable(false);
				holder.ivDel.setClickable(false);
			}
			// The "生活账本"/0 book never shows rename or delete, even in edit mode, and shows the
			// extra label instead.
			if (holder.tvName.getText().equals("生活账本") && entity.getType() == 0) {
				holder.ivBianji.setVisibility(View.INVISIBLE);
				holder.ivDel.setVisibility(View.INVISIBLE);
				holder.ivBianji.setClickable(false);
				holder.ivDel.setClickable(false);
				holder.tvName1.setVisibility(View.VISIBLE);
			} else {
				holder.tvName1.setVisibility(View.GONE);
			}
			// Highlights the row matching the current book by both name and type, using the values
			// read in onCreate.
			if (holder.tvName.getText().equals(billname)&&entity.getType() == billtype) {
				holder.tvOval.setBackgroundResource(R.drawable.bill_manager_list_item_shape_pressed);
			} else {
				holder.tvOval.setBackgroundResource(R.drawable.bill_manager_list_item_shape);
			}
			//点击编辑按钮
			holder.ivBianji.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updataName(entity);				
				}
			});
			//点击删除按钮
			holder.ivDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteBill(entity);
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated.
		 */
		class ViewHolder {
			TextView tvName;
			TextView tvName1;
			TextView tvOval;
			ImageView ivBianji;
			ImageView ivDel;
		}
	}
	//删除一个账本
	private void deleteBill(final BillListEntity entity) {
		// Reuses the add-book dialog layout with a read-only name field as a delete confirmation.
		View view = getLayoutInflater().inflate(
				R.layout.dialog_bill_list_add, null);
		final Dialog dialog_updata = DialogFactory.createDialog(
				BillListManagerActivity.this);
		dialog_updata.setContentView(view);
		dialog_updata.setCancelable(true);
		dialog_updata.show();
		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_modify_title);
		tv_title.setText("删除账本");
		final EditText billName = (EditText) view.findViewById(R.id.et_add_name);
		billName.setText(entity.getName());
		billName.setEnabled(false);
		billName.setFocusable(false);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bills are removed only after the book row is deleted successfully; on failure
				// nothing else changes and the dialog stays open.
				boolean i = dao.delete(entity);
				if (i) {
					ToastUtils.show("删除成功");
					//同时删除相应的账单
					delBillsByName(entity);
					// If the deleted book was current, the default "生活账本"/0 is made current
					// through the same broadcast and preference keys, and the screen closes;
					// otherwise the list just reloads.
					if (entity.getName().equals(billname)&&billtype == entity.getType()) {
						Intent intent = new Intent("com.szqd.jsq.main.changebill1");
						intent.putExtra("Bill_Name", "生活账本");
						intent.putExtra("Bill_Type", 0);
						sendBroadcast(intent);
						SharedPreferences.Editor mEditor=mySharedPreferences.edit();
						mEditor.putInt("billtype",0);
						mEditor.putString("billname", "生活账本");
						mEditor.commit();
						dialog_updata.dismiss();
						finish();
					}else {
						new InitDataAsync().execute();
						dialog_updata.dismiss();
					}
				} else {
					ToastUtils.show("删除失败");
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_updata.dismiss();

			}
		});

	}
	//更改账本名称
	private void updataName(final BillListEntity billListEntity) {
		// Same dialog layout as deleteBill, but the name field is editable and holds the current
		// name.
		View view = getLayoutInflater().inflate(
				R.layout.dialog_bill_list_add, null);
		final Dialog dialog_updata = DialogFactory
				.createDialog(BillListManagerActivity.this);
		dialog_updata.setContentView(view);
		dialog_updata.setCancelable(true);
		dialog_updata.show();
		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_modify_title);
		tv_title.setText("更改名称");
		final EditText billName = (EditText) view.findViewById(R.id.et_add_name);
		billName.setText(billListEntity.getName());
		billName.setEnabled(true);
		billName.setFocusable(true);
		// Captured before any change; the bill tables and the book table are matched on this old
		// name.
		final String oldName = billListEntity.getName();
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All whitespace is stripped before the check, so "  " is rejected and " My Book "
				// is saved as "MyBook".
				if (TextUtils.isEmpty(billName.getText().toString().replaceAll("\\s*", ""))) {
					ToastUtils.show("账本名称不能为空！");
					return;
				}
				billListEntity.setName(billName.getText().toString().replaceAll("\\s*", ""));
				// The entity already holds the new name here; updateName gets the old one
				// separately so it can find the stored row.
				boolean i = dao.updateName(billListEntity, oldName);
				if (i) {
					ToastUtils.show("更新成功");
					//同时保存相应的账单名称
					upBillsName(billListEntity,oldName);
					new InitDataAsync().execute();
				} else {
					ToastUtils.show("更新失败");
				}
				// Restores the old name on the shown entity whatever the outcome; on success the
				// reload replaces the list with fresh entities anyway.
				billListEntity.setName(oldName);
				dialog_updata.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_updata.dismiss();

			}
		});
	}
	//将该账本下所有账单的账本名称改为新名称
	private void upBillsName(BillListEntity entity,String oldName) {
		// Book type picks the bill table: 1 travelDao, 2 favourDao, 3 decorationDao, 4
		// businessDao, 5 carDao, 6 babyDao; any other type, including the default 0, has no bills
		// renamed. Each bill is rewritten one by one with the new book name.
		switch (entity.getType()) {
		case 1:
			List<TravelEntity> list1 = travelDao.getBills(oldName);
			if (list1.size() == 0) {
				break;
			}
			for (TravelEntity billEntity : list1) {
				billEntity.setTravelName(entity.getName());
				travelDao.modify_a_bill(billEntity);
			}
			break;
		case 2:
			List<FavourEntity> list2 = favourDao.getBills(oldName);
			if (list2.size() == 0) {
				break;
			}
			for (FavourEntity billEntity : list2) {
				billEntity.setName(entity.getName());
				favourDao.modify_a_bill(billEntity);
			}
			break;
		case 3:
			List<DecorationEntity> list3 = decorationDao.getBills(oldName);
			if (list3.size() == 0) {
				break;
			}
			for (DecorationEntity billEntity : list3) {
				billEntity.setDecorationName(entity.getName());
				decorationDao.modify_a_bill(billEntity);
			}
			break;
		case 4:
			List<BusinessEntity> list4 = businessDao.getBills(oldName);
			if (list4.size() == 0) {
				break;
			}
			for (BusinessEntity billEntity : list4) {
				billEntity.setName(entity.getName());
				businessDao.modify_a_bill(billEntity);
			}
			break;
		case 5:
			List<CarEntity> list5 = carDao.getBills(oldName);
			if (list5.size() == 0) {
				break;
			}
			for (CarEntity billEntity : list5) {
				billEntity.setName(entity.getName());
				carDao.modify_a_bill(billEntity);
			}
			break;
		case 6:
			List<BabyEntity> list6 = babyDao.getBills(oldName);
			if (list6.size() == 0) {
				break;
			}
			for (BabyEntity billEntity : list6) {
				billEntity.setName(entity.getName());
				babyDao.modify_a_bill(billEntity);
			}
			break;
		default:
			break;
		}
		// When the renamed book was current, modifyEntityFirstClick saves and broadcasts the new
		// name, which closes the screen, so the reload started afterwards feeds a finishing
		// activity.
		if (oldName.equals(billname)&&billtype == entity.getType()) {
			modifyEntityFirstClick(entity);
		}
	}
	//删除该账本下的所有账单
	private void delBillsByName(BillListEntity entity) {
		// Uses the same type-to-table mapping as upBillsName, deleting each bill whose book name
		// matches; book types outside 1 to 6 delete no bills.
		switch (entity.getType()) {
		case 1:
			List<TravelEntity> list1 = travelDao.getBills(entity.getName());
			if (list1.size() == 0) {
				break;
			}
			for (TravelEntity billEntity : list1) {
				travelDao.del_a_bill(billEntity);
			}
			break;
		case 2:
			List<FavourEntity> list2 = favourDao.getBills(entity.getName());
			if (list2.size() == 0) {
				break;
			}
			for (FavourEntity billEntity : list2) {
				favourDao.del_a_bill(billEntity);
			}
			break;
		case 3:
			List<DecorationEntity> list3 = decorationDao
					.getBills(entity.getName());
			if (list3.size() == 0) {
				break;
			}
			for (DecorationEntity billEntity : list3) {
				decorationDao.del_a_bill(billEntity);
			}
			break;
		case 4:
			List<BusinessEntity> list4 = businessDao.getBills(entity.getName());
			if (list4.size() == 0) {
				break;
			}
			for (BusinessEntity billEntity : list4) {
				businessDao.del_a_bill(billEntity);
			}
			break;
		case 5:
			List<CarEntity> list5 = carDao.getBills(entity.getName());
			if (list5.size() == 0) {
				break;
			}
			for (CarEntity billEntity : list5) {
				carDao.del_a_bill(billEntity);
			}
			break;
		case 6:
			List<BabyEntity> list6 = babyDao.getBills(entity.getName());
			if (list6.size() == 0) {
				break;
			}
			for (BabyEntity billEntity : list6) {
				babyDao.del_a_bill(billEntity);
			}
			break;
		default:
			break;
		}
	}
}
