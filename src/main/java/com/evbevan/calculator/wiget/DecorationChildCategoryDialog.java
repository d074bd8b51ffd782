/*
 * Shows a full-screen dialog listing the child categories stored under one parent key. The list is
 * loaded from DecorationDao on a background task, and the user can pick a row, add a child, or
 * rename or delete rows marked as user-added. A pick, the back key or the back buttons pass a
 * child name to the listener and then close the dialog. Renames and deletes also rewrite or remove
 * the bills filed under that child's name. Each change reloads the list into a fresh adapter.
 * setListener must be called before the user can pick or go back, because those paths call the
 * listener without checking it.
 */
package com.evbevan.calculator.wiget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.activity.JiyibiV2DecorationActivity;
import com.evbevan.calculator.adapter.BaseAdapter;
import com.evbevan.calculator.db.DecorationDao;
import com.evbevan.calculator.entity.DecorationCategoryChildEntity;
import com.evbevan.calculator.entity.DecorationEntity;
import com.evbevan.calculator.utils.ToastUtils;

import java.util.List;

public class DecorationChildCategoryDialog implements View.OnClickListener {

    /**
     * The full-screen dialog built in buildDialog. show and dismiss act only on this dialog, never
     * on the add popup.
     */
    private Dialog mDialog;
    private Context mContext;
    private ListView lv;
    /**
     * Null until the first load finishes, and replaced by a new adapter on every reload. The back
     * paths check it to tell whether any data has arrived yet.
     */
    private ItemAdapter adapter;
    private DecorationDao dao;
    private String decorationName;
    /**
     * The parent category key. It selects the children in getChilds and becomes the owner of each
     * new child in addData.
     */
    private int key;
    private EditText childName;
    /**
     * The add-child popup. It is built once in initView and reused, so its text field keeps what
     * was typed the last time it was opened.
     */
    private Dialog dialog_add;
    /**
     * Set only after a successful add. Nothing shown here clears it, so once set, every later
     * reload also scrolls to the last row.
     */
    private boolean isSild2Last;

    /**
     * The whole dialog is built here and the first load starts at once, but nothing is visible
     * until show() is called.
     */
    public DecorationChildCategoryDialog(Context context, DecorationDao dao, String decorationName, int key) {
        this.mContext = context;
        this.dao = dao;
        this.decorationName = decorationName;
        this.key = key;
        buildDialog(context);
    }

    /**
     * The suppression covers Display.getWidth, which sets the window width below.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    private void buildDialog(Context context) {
        // 布局文件要刷满屏幕
        mDialog = new Dialog(context, R.style.Theme_Dialog_FullScrren);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_decoration_child_category, null);
        // initView must run before initData and initListener, because both of them use lv, which
        // initView assigns.
        initView(view);
        initData();
        initListener();
        // Touching outside does not close the dialog. It closes only through a row pick, the back
        // key or the back buttons, and each of these reports a name first once the list has loaded.
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Checking for a repeat count of zero makes a held back key report and close only
                // once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // When the load has not finished, the dialog closes without reporting
                    // anything. Otherwise row 0's name is passed on as the default choice.
                    if (adapter != null)
                        dlistener.show(((DecorationCategoryChildEntity) adapter.getItem(0)).getName());
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        mDialog.setContentView(view);
        // The context is cast to JiyibiV2DecorationActivity, so this dialog can only be built from
        // that activity.
        WindowManager wm = ((JiyibiV2DecorationActivity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        // Makes the window as wide as the default display, to go with the full-screen theme.
        p.width = d.getWidth();
        mDialog.getWindow().setAttributes(p);
    }

    private void initView(View view) {
        view.findViewById(R.id.back_holder).setOnClickListener(this);
        view.findViewById(R.id.ib_back).setOnClickListener(this);
        view.findViewById(R.id.bill_manager_ll_add).setOnClickListener(this);
        lv = (ListView) view.findViewById(R.id.dialog_decoration_lv);
        // 添加按钮弹窗
        LayoutInflater addInflater = ((JiyibiV2DecorationActivity) mContext).getLayoutInflater();
        View dialog_add_view = addInflater.inflate(R.layout.dialog_bill_list_add, null);
        TextView tvTitle = (TextView) dialog_add_view.findViewById(R.id.tv_modify_title);
        tvTitle.setText("添加子类");
        Button btnSure = (Button) dialog_add_view.findViewById(R.id.btnSure);
        Button btnCancel = (Button) dialog_add_view.findViewById(R.id.btnCancel);
        childName = (EditText) dialog_add_view.findViewById(R.id.et_add_name);
        childName.setHint("子类名称");
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        dialog_add = DialogFactory.createDialog(mContext);
        dialog_add.setContentView(dialog_add_view);
        dialog_add.setCancelable(true);
    }

    private void initData() {
        // getChilds runs off the main thread. Its result reaches lv only in onPostExecute.
        new InitDataAsync().execute();
    }

    private void initListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes straight into the adapter's items, so the reported
                // name is the name of the tapped row.
                dlistener.show(((DecorationCategoryChildEntity) adapter.getItem(position)).getName());
                dismiss();
            }
        });
    }

    public void show() {
        try {
            mDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            mDialog.dismiss();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The popups built in deleteChildCategory and updataName attach their own anonymous
        // listeners, so their buttons never reach this switch.
        switch (v.getId()) {
            case R.id.back_holder:
            case R.id.ib_back:
                if (adapter != null)
                    dlistener.show(((DecorationCategoryChildEntity) adapter.getItem(0)).getName());
                dismiss();
                break;
            case R.id.bill_manager_ll_add:
                dialog_add.show();
                break;
            case R.id.btnCancel:
                dialog_add.dismiss();
                break;
            case R.id.btnSure:
                addData();
                break;
        }
    }

    /**
     * Reuses the add layout as a confirmation box. The field shows the name but is disabled, so
     * the name cannot be changed here.
     */
    private void deleteChildCategory(final DecorationCategoryChildEntity e) {
        LayoutInflater addInflater = ((JiyibiV2DecorationActivity) mContext).getLayoutInflater();
        View dialog_add_view = addInflater.inflate(R.layout.dialog_bill_list_add, null);
        final Dialog dialog_updata = DialogFactory.createDialog(mContext);
        dialog_updata.setContentView(dialog_add_view);
        dialog_updata.setCancelable(true);
        dialog_updata.show();
        Button btnSure = (Button) dialog_add_view.findViewById(R.id.btnSure);
        Button btnCancel = (Button) dialog_add_view.findViewById(R.id.btnCancel);
        TextView tvTitle = (TextView) dialog_add_view.findViewById(R.id.tv_modify_title);
        tvTitle.setText("删除类型");
        final EditText etName = (EditText) dialog_add_view.findViewById(R.id.et_add_name);
        etName.setText(e.getName());
        etName.setEnabled(false);
        etName.setFocusable(false);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child row is deleted first. Its bills are removed and the list is reloaded
                // only if that succeeds, and on failure the popup stays open.
                if (dao.deleteChilid(e)) {
                    ToastUtils.show("删除成功");
                    // 删除以该子类存储的所有账单
                    delBillsByName(e);
                    new InitDataAsync().execute();
                    dialog_updata.dismiss();
                }
                else {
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

    /**
     * 删除以该子类存储的所有账单
     */
    private void delBillsByName(DecorationCategoryChildEntity e) {
        // Bills are matched by the category name, not by key, so every bill filed under this name
        // is deleted.
        List<DecorationEntity> billList = dao.getBillsByCategory(e.getName());
        if (billList.size() != 0) {
            for (DecorationEntity b : billList) {
                dao.del_a_bill(b);
            }
        }
    }

    /**
     * The edit popup is filled with the current name. oldName is captured before any change,
     * because e is changed and then restored in the click handler.
     */
    private void updataName(final DecorationCategoryChildEntity e) {
        LayoutInflater addInflater = ((JiyibiV2DecorationActivity) mContext).getLayoutInflater();
        View dialog_add_view = addInflater.inflate(R.layout.dialog_bill_list_add, null);
        final Dialog dialog_updata = DialogFactory.createDialog(mContext);
        dialog_updata.setContentView(dialog_add_view);
        dialog_updata.setCancelable(true);
        dialog_updata.show();
        Button btnSure = (Button) dialog_add_view.findViewById(R.id.btnSure);
        Button btnCancel = (Button) dialog_add_view.findViewById(R.id.btnCancel);
        TextView tvTitle = (TextView) dialog_add_view.findViewById(R.id.tv_modify_title);
        tvTitle.setText("更改名称");
        final EditText name = (EditText) dialog_add_view.findViewById(R.id.et_add_name);
        name.setText(e.getName());
        name.setEnabled(true);
        name.setFocusable(true);
        final String oldName = e.getName();
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern removes every whitespace character, not just the ends. For example,
                // " 水 电 " becomes "水电". Input made only of spaces ends up empty and is rejected.
                String newName = name.getText().toString().replaceAll("\\s*", "");
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show("名称不能为空！");
                    return;
                }
                // The new name is put on e only so that updataChild writes it. oldName is passed
                // along so the existing row can still be found.
                e.setName(newName);
                if (dao.updataChild(e, oldName)) {
                    ToastUtils.show("更新成功");
                    // 更新所有以该子类存储的账单
                    upBillsName(e, oldName);
                    new InitDataAsync().execute();
                }
                else {
                    ToastUtils.show("更新失败");
                }
                // Puts oldName back on e whether or not the update worked. After a success the
                // reload supplies new entities with the new name, and after a failure e matches
                // what the database still holds.
                e.setName(oldName);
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

    /**
     * 更新所有以该子类存储的账单
     * 
     * @param newE
     *            更新后的类
     * @param oldName
     *            更新前该类的名称
     */
    private void upBillsName(DecorationCategoryChildEntity newE, String oldName) {
        // Each bill matched by oldName is given the new category name and saved one at a time.
        List<DecorationEntity> billList = dao.getBillsByCategory(oldName);
        Log.d("qpy", "upBillsName: " + billList.size());
        if (billList.size() != 0) {
            for (DecorationEntity b : billList) {
                b.setCategory(newE.getName());
                dao.modify_a_bill(b);
            }
        }
    }

    /**
     * 添加的类在最底部
     */
    private void addData() {
        // The name is stripped of all whitespace the same way as a rename, so "a b" is saved as
        // "ab".
        String name = childName.getText().toString().replaceAll("\\s*", "");
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("名称不能为空！");
            return;
        }
        // A false result is reported as an existing child of that name, and the popup closes in
        // both cases.
        boolean sucess = dao.insert_a_child_category(new DecorationCategoryChildEntity(key, 1, name));
        if (sucess) {
            ToastUtils.show("添加子类成功");
            if (dialog_add != null)
                dialog_add.dismiss();
            // Set before the reload starts, so that its onPostExecute scrolls to the new row at
            // the bottom.
            isSild2Last = true;
            new InitDataAsync().execute();
        }
        else {
            ToastUtils.show("已存在该子类");
            if (dialog_add != null)
                dialog_add.dismiss();
        }
    }

    // adapter
    class ItemAdapter extends BaseAdapter<DecorationCategoryChildEntity> {

        public ItemAdapter(List list, Context context) {
            super(list, context);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Rows are inflated only when no recycled view is given. Otherwise the holder stored
            // in the tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.decoration_children_dialog_list_item, null);
                holder.tvName = (TextView) view.findViewById(R.id.bill_manager_name);
                holder.ivBianji = (ImageView) view.findViewById(R.id.bill_manager_bianji);
                holder.ivDel = (ImageView) view.findViewById(R.id.bill_manager_del);
                view.setTag(holder);
            }
            else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final DecorationCategoryChildEntity e = list.get(position);
            holder.tvName.setText(e.getName());

            // Visibility and clickability are set on both branches because a recycled row keeps
            // the state of whatever row it showed before.
            if (e.getUserAdd() == 1) {
                holder.ivBianji.setVisibility(View.VISIBLE);
                holder.ivDel.setVisibility(View.VISIBLE);
                holder.ivBianji.setClickable(true);
                holder.ivDel.setClickable(true);
            }
            else {
                // 如果不是用户添加的需要将删除和编辑图标设为不可见！否者会复用。。。
                holder.ivBianji.setVisibility(View.INVISIBLE);
                holder.ivDel.setVisibility(View.INVISIBLE);
                holder.ivBianji.setClickable(false);
                holder.ivDel.setClickable(false);
            }
            // New listeners are attached on every bind, so that a recycled row acts on its current
            // entity rather than on an old one.
            holder.ivBianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updataName(e);
                }
            });
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteChildCategory(e);
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tvName;
            ImageView ivBianji, ivDel;
        }

    }

    /**
     * 拿数据
     */
    class InitDataAsync extends AsyncTask<Void, Void, List<DecorationCategoryChildEntity>> {

        @Override
        protected List<DecorationCategoryChildEntity> doInBackground(Void... params) {
            return dao.getChilds(key);
        }

        @Override
        protected void onPostExecute(List<DecorationCategoryChildEntity> result) {
            // A new adapter is built for each result instead of updating the old one, and the
            // adapter field is swapped to match.
            adapter = new ItemAdapter(result, mContext);
            lv.setAdapter(adapter);
            if (isSild2Last) {
                // Selects the last index. For example, with 6 children it selects position 5.
                lv.setSelection(result.size() - 1);
            }
        }
    }

    /**
     * The callback that receives the name of the chosen child.
     */
    public interface DecorationChildCategoryListener {

        void show(String string);
    }

    /**
     * Assigned only through setListener. The row-pick and back paths use it directly.
     */
    DecorationChildCategoryListener dlistener;

    public void setListener(DecorationChildCategoryListener listener) {
        this.dlistener = listener;
    }
}
