/*
 * Lists the database backups kept in the "szqdjsq" folder on external storage, makes new backups
 * there, and restores or deletes a chosen one. reloadData scans the folder into list_dbs, sorts it
 * with ComparatorValues and refreshes MyAdapter, which shares that same list. A list click stores
 * the position in currentClickItem and opens the action dialog. Each button in that dialog and in
 * the detail dialog reaches onClick, which acts on list_dbs at that position. Backups are written
 * by the callbacks class through LoadingDataTask, and the list is reloaded when the copy succeeds.
 */
package com.evbevan.calculator.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.entity.BillDbBkEntity;
import com.evbevan.calculator.threadtask.IAsyncCallback;
import com.evbevan.calculator.threadtask.LoadingDataTask;
import com.evbevan.calculator.utils.Fops;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.DialogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingSaveDbActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "SettingSaveDbActivity";
    /*上下文*/
    private Context mContext;
    /*顶部栏布局*/
    private View panel_top_bar;
    /*恢复数据页的数据源*/
    private List<BillDbBkEntity> list_dbs;
    /*适配器*/
    private MyAdapter adapter;
    /*被单击的列表项序号*/
    private int currentClickItem = 0;

    /*对话框数据库恢复页布局*/
    private View view_dialog_recovery_db;
    /*恢复*/
    private TextView tv_recovery;
    /*删除*/
    private TextView tv_del;
    /*对话框*/
    private Dialog dialog_recovery_db;
    /*显示数据库详细信息的对话框*/
    private Dialog dialogDbDetail;
    /*详细信息对话框布局*/
    private View view_dialog_detail;
    /*关闭详细信息对话框*/
    private ImageView iv_db_detail_cancel;
    /**
     * Filled by the detail branch of onClick each time the detail dialog opens, so they always
     * show the currently selected backup.
     */
    private TextView tv_filename, tv_filesize, tv_filetime, tv_filepath;
    private TextView tv_detail;

    /**
     * 重写 onCreate
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is used for getDatabasePath in both the restore branch and the
        // backup worker, so the live database path is the same in both directions.
        mContext = this.getApplicationContext();
        setContentView(R.layout.activity_setting_save_db);

        panel_top_bar = findViewById(R.id.panel_top_bar);

        // 恢复数据数据库文件列表形式的数据库
        list_dbs = new ArrayList<BillDbBkEntity>();// 实例化数据源
        // The adapter keeps a reference to this same list object, so reloadData must clear and
        // refill list_dbs in place; assigning a new list would leave the adapter showing stale
        // data.
        adapter = new MyAdapter(this, list_dbs);// 建立适配器
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);// 列表添加适配器
        listView.setOnItemClickListener(this);

        // One action dialog view is built here and reused for every item; onItemClick only
        // switches the delete button's visibility before showing it.
        view_dialog_recovery_db = getLayoutInflater().inflate(R.layout.dialog_recovery_db, null);
        tv_recovery = (TextView) view_dialog_recovery_db.findViewById(R.id.tv_dialog_recover);
        tv_recovery.setOnClickListener(this);
        tv_del = (TextView) view_dialog_recovery_db.findViewById(R.id.tv_dialog_del);
        tv_del.setOnClickListener(this);
        tv_detail = (TextView) view_dialog_recovery_db.findViewById(R.id.tv_dialog_detail);
        tv_detail.setOnClickListener(this);
        ((ImageView) view_dialog_recovery_db.findViewById(R.id.iv_cancel)).setOnClickListener(this);

        dialog_recovery_db = DialogFactory.createDialog(this);
        dialog_recovery_db.setContentView(view_dialog_recovery_db);
        dialog_recovery_db.setCancelable(true);

        dialogDbDetail = DialogFactory.createDialog(this);
        view_dialog_detail = getLayoutInflater().inflate(R.layout.dialog_db_detail, null);
        dialogDbDetail.setContentView(view_dialog_detail);
        iv_db_detail_cancel = (ImageView) view_dialog_detail.findViewById(R.id.iv_db_detail_cancel);
        iv_db_detail_cancel.setOnClickListener(this);
        tv_filename = (TextView) view_dialog_detail.findViewById(R.id.tv_dialog_filename);
        tv_filesize = (TextView) view_dialog_detail.findViewById(R.id.tv_dialog_filesize);
        tv_filetime = (TextView) view_dialog_detail.findViewById(R.id.tv_dialog_filetime);
        tv_filepath = (TextView) view_dialog_detail.findViewById(R.id.tv_dialog_filepath);
        // Runs last, after the adapter and both dialogs exist, so the first notifyDataSetChanged
        // has a bound list view.
        reloadData();

    }

    /**
     * Rebuilds list_dbs from the backup folder; called at startup, after a delete and after a
     * successful backup.
     */
    private void reloadData() {
        // 清空原有数据
        list_dbs.clear();
        // If storage is not mounted or the folder is missing, the list stays empty but the adapter
        // is still notified, so old rows disappear.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 如果手机有SD卡
            File destDir = new File(Environment.getExternalStorageDirectory().getPath() + "/szqdjsq");
            if (destDir.exists()) {// szqdjsq文件夹(用于存放本地备份数据库的文件夹)存在，就遍历获取到目录下所有的数据库文件
                File[] mFileArray = destDir.listFiles();
                if (mFileArray != null) {// 无法读取目录时返回NULL
                    for (int i = 0; i < mFileArray.length; i++) {// 遍历
                        String fileName = mFileArray[i].getName();// 文件名
                        if ((!fileName.equals("bill_db"))
                                && (!fileName.equals("bill_db-journal"))) {// 跳过数据库本身及其日志文件
                            // Only names containing "bill_db_" are kept; files with other names in
                            // the folder are ignored.
                            if (fileName.contains("bill_db_")) {
                                // The suffix after the prefix is the timestamp that workToDo
                                // writes in yyyyMMddHHmmss form; it is parsed and reformatted into
                                // a readable date for the time column.
                                String sTime = fileName.substring("bill_db_".length());
                                long time = StringTime.GetLongFromStrWithFmt(sTime, "yyyyMMddHHmmss");
                                String show = StringTime.GetStringFromLongWithFormat(time, "yyyy年MM月dd日 HH:mm:ss");
                                // The automatic backup has no timestamp suffix, so its display
                                // text is replaced with the literal name.
                                if (sTime.equals("auto_backup")) {
                                    show = "auto_backup";
                                }
                                list_dbs.add(new BillDbBkEntity(fileName, show, mFileArray[i].length()));

                            }

                        }
                    }
                }
                // Sorting is done after all files are collected, which puts auto_backup first and
                // then timestamps newest first.
                Collections.sort(list_dbs, new ComparatorValues());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 重写 onItemClick
     *
     * @param parent      AdapterView<?>
     * @param view        View
     * @param position    int
     * @param id          long
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 hides the delete button because the sort places auto_backup there when it
        // exists; the delete branch also refuses auto_backup names.
        currentClickItem = position;
        if (currentClickItem == 0) {
            tv_del.setVisibility(View.GONE);
        } else {
            tv_del.setVisibility(View.VISIBLE);
        }
        dialog_recovery_db.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // The entry is looked up before the view is dispatched, so every button works on the item
        // that was last clicked.
        BillDbBkEntity entity = list_dbs.get(currentClickItem);
        if (v.getId() == R.id.iv_cancel) {
            dialog_recovery_db.dismiss();

        } else if (v.getId() == R.id.iv_db_detail_cancel) {
            dialogDbDetail.dismiss();
        } else if (v.getId() == R.id.tv_dialog_recover) {
            dialog_recovery_db.dismiss();
            String frompath = Environment.getExternalStorageDirectory().getPath() + "/szqdjsq/" + entity.getName();
            // Restoring overwrites the live "bill_db" file in the app's database directory with
            // the chosen backup.
            String topath = mContext.getDatabasePath("bill_db").getPath();
            String result = Fops.copyFile(frompath, topath);
            // Fops.copyFile signals success with the string "OK"; any other value is treated as
            // failure.
            if (result.equals("OK")) {
                ToastUtils.show("恢复成功");
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // After restarting MainActivity in a new task, the process is killed so the next
                // start opens the database from the copied file rather than from a handle opened
                // before the copy.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                ToastUtils.show("恢复失败");
            }
        } else if (v.getId() == R.id.tv_dialog_del) {
            if (entity.getName().contains("auto_backup")) {
                ToastUtils.show("系统自动备份不能删除");
                return;
            }
            dialog_recovery_db.dismiss();
            // The file is deleted by its name under the backup folder, and the list is then
            // rebuilt from disk rather than edited in memory.
            Fops.deleteSDFile(Environment.getExternalStorageDirectory().getPath() + "/szqdjsq/" + entity.getName());
            reloadData();
            ToastUtils.show("删除成功");
        } else if (v.getId() == R.id.tv_dialog_detail) {
            dialog_recovery_db.dismiss();
            tv_filename.setText("文件名：" + entity.getName());
            tv_filesize.setText("文件大小：" + entity.getSize());
            tv_filetime.setText("备份时间：" + entity.getTime());
            tv_filepath.setText("路径：" + Environment.getExternalStorageDirectory().getPath() + "/szqdjsq/");
            dialogDbDetail.show();
        }
    }

    /**
     * 把数据库备份到本地
     *
     * @param view View
     */
    @SuppressWarnings("unchecked")
    public void onClickStartSave(View view) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 有SD卡
            // Starts the copy through LoadingDataTask with a callbacks instance; workToDo makes
            // the copy and onComplete reports the result and refreshes the list.
            LoadingDataTask ldt = new LoadingDataTask(this, true, new callbacks());
            ldt.setMessage("正在备份...");
            ldt.execute(new String[]{""});
        } else {
            AlertDialog.Builder buider = new AlertDialog.Builder(this);
            buider.setTitle("温馨提示");
            buider.setMessage("您的手机没有SD卡，不能进入本地备份！");
            buider.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            buider.show();
        }
    }

    /**
     * Copies the live database into the backup folder under a timestamped name; the returned path
     * or "FAIL" is handed to onComplete.
     */
    private class callbacks implements IAsyncCallback<String, Integer, String> {

        @Override
        public String workToDo(String... params) {
            String frompath = mContext.getDatabasePath("bill_db").getPath();
            String savedate = StringTime.GetStringFromLongWithFormat(System.currentTimeMillis(), "yyyyMMddHHmmss");
            String destpath = Environment.getExternalStorageDirectory().getPath() + "/szqdjsq";
            File destPathFile = new File(destpath);
            if (!destPathFile.exists()) {
                // Creates the folder on first use, so reloadData can find it afterwards.
                destPathFile.mkdir();
            }
            // The name is "bill_db_" plus the 14-digit yyyyMMddHHmmss time, the form that
            // reloadData and ComparatorValues parse back.
            destpath = destpath + "/" + "bill_db_" + savedate;
            String result = Fops.copyFile(frompath, destpath);
            if (!result.equals("OK")) {
                return "FAIL";
            }
            return destpath;
        }

        @Override
        public void onComplete(String result) {
            // A null result and the "FAIL" marker are both shown as failure; any other string is
            // the new file's path.
            if (result == null || result.equals("FAIL")) {
                ToastUtils.show("备份失败");
            } else {
                ToastUtils.show("备份成功");
                //重新加载备份列表
                reloadData();
            }

        }
    }

    @Override
    protected void initView() {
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
     * 备份列表适配器
     */
    public class MyAdapter extends BaseAdapter {
        /**
         * The inflater comes from the context passed in, which is the activity in onCreate.
         */
        private LayoutInflater mInflater;// 初始化容器
        private Context context;
        private List<BillDbBkEntity> list;

        public MyAdapter(Context context, List<BillDbBkEntity> list) {
            this.context = context;
            this.list = list;
            mInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id; rows have no separate key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder mHolder;
            // Uses the view-holder pattern: a row inflated once keeps its child views in the tag,
            // and a recycled row only gets new text.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_for_db_save, null);// 给列表加载布局文件
                mHolder = new ItemHolder();
                mHolder.iv_height_space = (ImageView) convertView.findViewById(R.id.iv_height_space);
                mHolder.tv_name = (TextView) convertView.findViewById(
                        R.id.tv_name);
                mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                mHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                mHolder.iv_indicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ItemHolder) convertView.getTag();
            }
            mHolder.tv_name.setText(list.get(position).getName());
            mHolder.tv_time.setText(list.get(position).getTime());
            // The size is the raw byte length from File.length with a "b" suffix.
            mHolder.tv_size.setText(list.get(position).getSize() + "b");
            return convertView;
        }

        /**
         * 列表项视图持有者
         */
        private class ItemHolder {
            ImageView iv_height_space;
            TextView tv_name;
            TextView tv_time;
            TextView tv_size;
            ImageView iv_indicator;
        }
    }


    /**
     * Orders backups with auto_backup first and timestamped files newest first; it expects every
     * name to start with "bill_db_".
     */
    public static final class ComparatorValues implements Comparator<BillDbBkEntity> {
        @Override
        public int compare(BillDbBkEntity lhs, BillDbBkEntity rhs) {
            String sTime1 = lhs.getName().substring("bill_db_".length());
            String sTime2 = rhs.getName().substring("bill_db_".length());
            // The auto_backup check comes before any parsing, because its suffix is not numeric.
            if (sTime1.equals("auto_backup")) {
                return -1;
            }
            if (sTime2.equals("auto_backup")) {
                return 1;
            }
            // The 14-digit yyyyMMddHHmmss suffixes fit in a long and grow with time, so a larger
            // value means a later backup and sorts earlier.
            if (Long.parseLong(sTime1) > Long.parseLong(sTime2)) {
                return -1;
            } else if (Long.parseLong(sTime1) < Long.parseLong(sTime2)) {
                return 1;
            }
            return 0;
        }
    }

}
