/*
 * Lets the user create a new bill in one of seven categories, types 0 through 6, through one
 * shared name dialog. Tapping a category row records billType. For types 1 to 6 it also prefills a
 * default name numbered by how many bills of that type already exist. Confirming calls addData,
 * which inserts the bill, saves it as the current bill in the PreferenceFile preferences,
 * broadcasts its name and type, and then finishes. Back navigation finishes this activity and
 * starts BillListManagerActivity.
 */
package com.evbevan.calculator.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evbevan.calculator.R;
import com.evbevan.calculator.db.BillListManagerDao;
import com.evbevan.calculator.entity.BillListEntity;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.DialogFactory;

import java.util.List;

public class BillListAddActivity extends Activity implements View.OnClickListener {

	private EditText billName;

	private Dialog dialog_add;

	private LinearLayout ll_life;

	private LinearLayout ll_travel;

	private LinearLayout ll_favour;

	private LinearLayout ll_decoration;

	private LinearLayout ll_business;

	private LinearLayout ll_car;

	private LinearLayout ll_baby;

	/**
	 * Category of the most recently tapped row, from 0 to 6. addData reads it when the dialog is
	 * confirmed.
	 */
	private int billType;

	/**
	 * Loaded only once in onCreate, so the default-name numbering reflects the bills that existed
	 * when this screen opened.
	 */
	private List<BillListEntity> bills;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_list_add);
		bills = new BillListManagerDao(this).getBillLists();
		findViewById(R.id.back_holder).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_back)).setOnClickListener(this);
		ll_life = (LinearLayout) findViewById(R.id.bill_list_add_ll_life);
		ll_travel = (LinearLayout) findViewById(R.id.bill_list_add_ll_travel);
		ll_favour = (LinearLayout) findViewById(R.id.bill_list_add_ll_favour);
		ll_decoration = (LinearLayout) findViewById(R.id.bill_list_add_ll_decoration);
		ll_business = (LinearLayout) findViewById(R.id.bill_list_add_ll_business);
		ll_car = (LinearLayout) findViewById(R.id.bill_list_add_ll_car);
		ll_baby = (LinearLayout) findViewById(R.id.bill_list_add_ll_baby);
		ll_life.setOnClickListener(this);
		ll_travel.setOnClickListener(this);
		ll_favour.setOnClickListener(this);
		ll_decoration.setOnClickListener(this);
		ll_business.setOnClickListener(this);
		ll_car.setOnClickListener(this);
		ll_baby.setOnClickListener(this);
		// One dialog view and one EditText serve every category. Text set for one category stays
		// in the field until another category overwrites it.
		View mView = getLayoutInflater().inflate(R.layout.dialog_bill_list_add, null);
		Button btSure = (Button) mView.findViewById(R.id.btnSure);
		Button btnCancel = (Button) mView.findViewById(R.id.btnCancel);
		billName = (EditText) mView.findViewById(R.id.et_add_name);
		btSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		dialog_add = DialogFactory.createDialog(this);
		dialog_add.setContentView(mView);
		dialog_add.setCancelable(true);
	}

	@Override
	public void onBackPressed() {
		this.finish();
		// Finishing and then starting BillListManagerActivity opens the list screen as a new
		// activity instead of returning to an earlier one.
		startActivity(new Intent(BillListAddActivity.this, BillListManagerActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_holder:
		case R.id.ib_back:
			this.finish();
			startActivity(new Intent(BillListAddActivity.this, BillListManagerActivity.class));
			break;
		case R.id.bill_list_add_ll_life:
			// Type 0 sets no default name. The field keeps whatever text it last held, including a
			// name prefilled for another category.
			billType = 0;
			dialog_add.show();
			break;
		case R.id.bill_list_add_ll_travel:
			billType = 1;
			// num1 starts at 1 and grows by one for each existing type-1 bill. With none, no
			// suffix is added; otherwise the suffix is that count. For example, two existing
			// type-1 bills make num1 3, so the name ends in 2.
			int num1 = 1;
			for (BillListEntity b : bills) {
				if (b.getType() == 1) {
					num1++;
				}
			}
			billName.setText("旅游" + "账本" + ((num1 == 1) ? "" : (num1 - 1)));
			// Moves the cursor to the end of the prefilled name.
			billName.setSelection(billName.getText().toString().length());
			dialog_add.show();
			break;
		case R.id.bill_list_add_ll_favour:
			billType = 2;
			int num2 = 1;
			for (BillListEntity b : bills) {
				if (b.getType() == 2) {
					num2++;
				}
			}
			billName.setText("人情" + "账本" + ((num2 == 1) ? "" : (num2 - 1)));
			billName.setSelection(billName.getText().toString().length());
			dialog_add.show();
			break;
		case R.id.bill_list_add_ll_decoration:
			billType = 3;
			int num3 = 1;
			for (BillListEntity b : bills) {
				if (b.getType() == 3) {
					num3++;
				}
			}
			billName.setText("装修" + "账本" + ((num3 == 1) ? "" : (num3 - 1)));
			billName.setSelection(billName.getText().toString().length());
			dialog_add.show();
			break;
		case R.id.bill_list_add_ll_business:
			billType = 4;
			int num4 = 1;
			for (BillListEntity b : bills) {
				if (b.getType() == 4) {
					num4++;
				}
			}
			billName.setText("生意" + "账本" + ((num4 == 1) ? "" : (num4 - 1)));
			billName.setSelection(billName.getText().toString().length());
			dialog_add.show();
			break;
		case R.id.bill_list_add_ll_car:
			billType = 5;
			int num5 = 1;
			for (BillListEntity b : bills) {
				if (b.getType() == 5) {
					num5++;
				}
			}
			billName.setText("汽车" + "账本" + ((num5 == 1) ? "" : (num5 - 1)));
			billName.setSelection(billName.getText().toString().length());
			dialog_add.show();
			break;
		case R.id.bill_list_add_ll_baby:
			billType = 6;
			int num6 = 1;
			for (BillListEntity b : bills) {
				if (b.getType() == 6) {
					num6++;
				}
			}
			billName.setText("宝宝" + "账本" + ((num6 == 1) ? "" : (num6 - 1)));
			billName.setSelection(billName.getText().toString().length());
			dialog_add.show();
			break;
		case R.id.btnSure:
			addData();
			break;
		case R.id.btnCancel:
			dialog_add.dismiss();
			break;
		default:
			break;
		}
	}

	private void addData() {
		BillListManagerDao dao = new BillListManagerDao(this);
		// The regex removes every whitespace character, not just those at the ends. "a b" becomes
		// "ab", and a name made only of spaces becomes empty.
		String name = billName.getText().toString().replaceAll("\\s*", "");

		if (TextUtils.isEmpty(name)) {
			ToastUtils.show("账本名称不能为空！");
		} else {
			// The switch below sets the type from billType for values 0 to 6. Any other value
			// keeps the type this constructor set.
			BillListEntity bll = new BillListEntity(1, 0, name, 0);
			switch (billType) {
			case 0:
				bll.setType(0);
				break;
			case 1:
				bll.setType(1);
				break;
			case 2:
				bll.setType(2);
				break;
			case 3:
				bll.setType(3);
				break;
			case 4:
				bll.setType(4);
				break;
			case 5:
				bll.setType(5);
				break;
			case 6:
				bll.setType(6);
				break;
			default:
				break;
			}

			// A false result from insert is reported to the user as a bill that already exists.
			if (dao.insert(bll)) {
				if (dialog_add != null)
					dialog_add.dismiss();
				SharedPreferences sp = getSharedPreferences("PreferenceFile", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Stores the new bill as the selected one in PreferenceFile. commit writes
				// synchronously, so the values are saved before the broadcast goes out.
				editor.putInt("billtype", bll.getType());
				editor.putString("billname", bll.getName());
				editor.commit();

				// Receivers of this action get the new bill's name and type as the Bill_Name and
				// Bill_Type extras.
				Intent intent = new Intent("com.szqd.jsq.main.changebill1");
				intent.putExtra("Bill_Name", bll.getName());
				intent.putExtra("Bill_Type", bll.getType());
				sendBroadcast(intent);
				finish();
			} else {
				ToastUtils.show("账本已经存在");
			}
		}
	}
}
