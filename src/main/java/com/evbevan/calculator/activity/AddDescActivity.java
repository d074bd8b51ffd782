/*
 * Edits a bill's short description and its one attached image, then hands both back to the caller.
 * onCreate reads the current values from the launching intent. An image is added from the camera
 * or album through a select dialog and onActivityResult, and removed through a confirm dialog that
 * can also clear it in the bill database. The field imagePath holds the current image: null shows
 * the add button, a path shows the preview and delete button. Saving checks the 30-character
 * limit, may open a bill-entry screen chosen by billType, then returns result code 21 and
 * finishes.
 */
package com.evbevan.calculator.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.SimpleListAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.utils.FileOp;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.DialogFactory;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class AddDescActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener {
    /**
     * Description editor; afterTextChanged caps its text at 30 characters and the save click
     * checks the limit again.
     */
    private EditText et;
    /**
     * The add button is shown only while imagePath is null; showImage and deleteImage are shown
     * only while it is set.
     */
    private ImageView showAddImage;
    private ImageView showImage;
    private ImageView deleteImage;
    /**
     * When true, saving also starts the bill-entry screen for billType; it is cleared once an
     * image result arrives.
     */
    private boolean isFrom;
    /**
     * 记账本账单类型
     */
    private int billType;
    /**
     * Passed on only to the bill-entry screens for billType 1 to 6; type 0 does not receive it.
     */
    private String billName;

    private BillDBHelper db;

    /**
     * Absolute path of the current image, or null when there is none; it drives the preview and is
     * returned on save.
     */
    private String imagePath;
    private String cameraImagePath;
    private View ll_delete_image;

    /**
     * Built once in onCreate by initDeleteImageDialog and reused for every delete request.
     */
    private Dialog delete_image_dialog;
    /**
     * Id of the stored bill; -1, the default when the extra is absent, means there is no bill row
     * to update when the image is deleted.
     */
    private int billId;

    /**
     * Request codes that let onActivityResult tell an album pick (2) from a camera capture (3).
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 2;
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_desc);
        // Missing extras fall back to defaults: billType to 0, billId to -1, isFrom to false, and
        // billName stays null.
        billName = getIntent().getStringExtra("billName");
        billType = getIntent().getIntExtra("billType",0);
        db = BillDBHelper.getInstance(AddDescActivity.this);
        // Built before the views are bound, so the dialog already exists when a delete click shows
        // it.
        initDeleteImageDialog();
        isBillActivity = true;
        String Desc = getIntent().getStringExtra("Desc");
        billId = getIntent().getIntExtra("billId",-1);
        // A missing description becomes empty, so the editor starts blank with the cursor at
        // position 0.
        if (Desc == null) {
            Desc = "";
        }

        isFrom = getIntent().getBooleanExtra("isFrom",false);

        // imagePath is read only when this extra exists; otherwise it stays null and the add
        // button is shown.
        if (getIntent().getExtras().get("imagePath") != null) {
            imagePath = getIntent().getExtras().getString("imagePath");
        }
        ll_delete_image = findViewById(R.id.ll_delete_image);
        ll_delete_image.setOnClickListener(this);
        showAddImage = (ImageView) findViewById(R.id.iv_show_add_image);
        showAddImage.setOnClickListener(this);
        showImage = (ImageView) findViewById(R.id.iv_show_image);
        showImage.setOnClickListener(this);
        deleteImage = (ImageView) findViewById(R.id.delete_image);
        deleteImage.setOnClickListener(this);
        et = (EditText) findViewById(R.id.et_jd_desc_v);

        // No image shows the add button alone; an image shows a 600x800 center-cropped preview
        // plus the delete button, the same rule used after an image result.
        if (imagePath == null) {
            showAddImage.setVisibility(View.VISIBLE);
            showImage.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);
        }else {
            showAddImage.setVisibility(View.GONE);
            Picasso.with(this).load(new File(imagePath))
                    .resize(600, 800).centerCrop().into(showImage);
            showImage.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.VISIBLE);
        }

        et.setText(Desc);
        // Puts the cursor after the preset text.
        et.setSelection(et.length());

        // Registered after setText, so the preset text does not pass through afterTextChanged; a
        // longer preset stays whole until the first edit, and save still rejects it.
        et.addTextChangedListener(this);
        findViewById(R.id.back_holder).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddDescActivity.this.finish();
                    }
                });
        findViewById(R.id.rl_iv_save).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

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

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the first 30 characters, so pasting 35 leaves 30. The setText call fires this
        // method again, but the length is then 30, so it stops there.
        if (et.getText().toString().length() > 30) {
            et.setText(et.getText().toString().subSequence(0, 30));
            et.setSelection(et.length());
            // Cancels the previous warning so repeated overflows show one toast, not a queue of
            // them.
            if (mToast != null)
                mToast.cancel();
            mToast = Toast.makeText(mContext,
                    "你输入的文字已经超过了限制！", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or capture returns here with imagePath unchanged, so an existing image
        // stays.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 拍照时使用 getImageFromCamera 中保存的路径
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE: {
                // Resolves the album URI to a file path through FileOp; if that gives null, the
                // branch below shows the add button again.
                imagePath = FileOp.getImageAbsolutePath(this, data.getData());
                break;
            }
            case REQUEST_CODE_CAPTURE_CAMEIA: {
                imagePath = cameraImagePath;
                break;
            }
        }
        if (imagePath == null) {
            showAddImage.setVisibility(View.VISIBLE);
            showImage.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);
        }else {
            showAddImage.setVisibility(View.GONE);
            Picasso.with(this).load(new File(imagePath))
                    .resize(600, 800).centerCrop().into(showImage);
            showImage.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.VISIBLE);
        }
        // After an image is chosen, save only returns the result and no longer opens a bill-entry
        // screen.
        isFrom = false;
        // 避免从相册或拍照返回后弹窗锁屏
        App.getInstance().needCheckLock = false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_add_image:
                // Opens a chooser between camera and album.
                createSelectDialog();
                break;
            case R.id.iv_show_image: {
                // Opens a full view of the current image by its path.
                Intent intent = new Intent(this,ShowImageActivity.class);
                intent.putExtra("imagePath",imagePath);
                startActivity(intent);
                break;
            }
            case R.id.delete_image:
            case R.id.ll_delete_image:
                // Both the delete icon and its holder open the same confirmation dialog.
                delete_image_dialog.show();
                break;
            case R.id.rl_iv_save:
                if (et.getText().toString().length() > 30) {
                    // 文字长度大于30
                    ToastUtils.show("最多只能输入30个字");
                }else {
                    // Each billType from 0 to 6 starts its own bill-entry screen with the image
                    // path and description, and types 1 to 6 also pass billName. Any other type
                    // starts nothing; either way the result below is still set.
                    if (isFrom == true) {
                        switch (billType) {
                            case 0:
                                Intent intent1 = new Intent(AddDescActivity.this,JiyibiV2Activity.class);
                                intent1.putExtra("imagePath",imagePath);
                                intent1.putExtra("desc",et.getText().toString());
                                startActivity(intent1);
                                break;
                            case 1:
                                Intent intent2 = new Intent(AddDescActivity.this,JiyibiV2TravelActivity.class);
                                intent2.putExtra("imagePath",imagePath);
                                intent2.putExtra("desc",et.getText().toString());
                                intent2.putExtra("billName",billName);
                                startActivity(intent2);
                                break;
                            case 2:
                                Intent intent3 = new Intent(AddDescActivity.this,JiyibiV2FavourActivity.class);
                                intent3.putExtra("imagePath",imagePath);
                                intent3.putExtra("desc",et.getText().toString());
                                intent3.putExtra("billName",billName);
                                startActivity(intent3);
                                break;
                            case 3:
                                Intent intent4 = new Intent(AddDescActivity.this,JiyibiV2DecorationActivity.class);
                                intent4.putExtra("imagePath",imagePath);
                                intent4.putExtra("desc",et.getText().toString());
                                intent4.putExtra("billName",billName);
                                startActivity(intent4);
                                break;
                            case 4:
                                Intent intent5 = new Intent(AddDescActivity.this,JiyibiV2BusinessActivity.class);
                                intent5.putExtra("imagePath",imagePath);
                                intent5.putExtra("desc",et.getText().toString());
                                intent5.putExtra("billName",billName);
                                startActivity(intent5);
                                break;
                            case 5:
                                Intent intent6 = new Intent(AddDescActivity.this,JiyibiV2CarActivity.class);
                                intent6.putExtra("imagePath",imagePath);
                                intent6.putExtra("desc",et.getText().toString());
                                intent6.putExtra("billName",billName);
                                startActivity(intent6);
                                break;
                            case 6:
                                Intent intent7 = new Intent(AddDescActivity.this,JiyibiV2BabyActivity.class);
                                intent7.putExtra("imagePath",imagePath);
                                intent7.putExtra("desc",et.getText().toString());
                                intent7.putExtra("billName",billName);
                                startActivity(intent7);
                                break;
                        }
                    }

                    // Reuses the launching intent, so the result carries its original extras along
                    // with the new desc and imagePath. imagePath is put even when null, and 21 is
                    // the result code the caller receives.
                    Intent intent = getIntent();
                    intent.putExtra("desc", et.getText().toString());
                    intent.putExtra("imagePath",imagePath);
                    setResult(21, intent);
                    AddDescActivity.this.finish();
                }
                break;
            default:
                break;
        }
    }

    public void createSelectDialog() {
        final Dialog dialog_list;
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_select_image, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_select_image_title);
        ListView lv = (ListView) view.findViewById(R.id.list);
        SimpleListAdapter adapter = new SimpleListAdapter(this);

        // Items come from the select_image array; the click handler treats position 0 as the
        // camera and every other position as the album.
        List<String> items = Arrays.asList(getResources().getStringArray(R.array.select_image));
        adapter.setList(items);
        lv.setAdapter(adapter);

        dialog_list = DialogFactory.createDialog(this);
        dialog_list.setContentView(view);
        // Cancelable, so a back press closes it without choosing a source.
        dialog_list.setCancelable(true);
        dialog_list.show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                if (position == 0) {
                    getImageFromCamera();
                } else
                    getImageFromAlbum();
                // Dismissed after either source is launched, so the chooser is gone when the
                // result comes back.
                dialog_list.dismiss();
            }
        });

        ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_dialog_select_image_cancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_list.dismiss();
            }
        });
    }

    /**
     * 从相册获取图片
     */
    private void getImageFromAlbum() {
        // The picked image comes back as a URI in onActivityResult under REQUEST_CODE_PICK_IMAGE.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 从相机获取图片
     */
    private void getImageFromCamera() {
        // A random UUID name gives each capture a new file. The path is kept before launch because
        // the result does not carry it, and becomes imagePath only when the capture succeeds.
        File outFile = new File(FileOp.getExternal(getActivity().getApplicationContext(), "camera"), UUID.randomUUID().toString());
        cameraImagePath = outFile.getAbsolutePath();
        // The camera app writes the picture to this file URI; onActivityResult then uses the
        // stored path, not the returned data.
        Uri uri = Uri.fromFile(outFile);
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(it, REQUEST_CODE_CAPTURE_CAMEIA);
    }

    /**
     * Builds the delete confirmation once: the sure button empties the image state, and the cancel
     * button only closes the dialog.
     */
    protected void initDeleteImageDialog() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_delete_image, null);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        Button btnSure = (Button) view.findViewById(R.id.btnSure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a stored bill, the bill's image in the database is cleared first, and then
                // the local file is removed if it is the app's own copy; an album photo stays.
                String path = new File(imagePath).getAbsolutePath();
                File ownDir = getExternalFilesDir(null);
                // A missing external files dir counts as not the app's own, so no file is deleted.
                boolean isOwnFile = ownDir != null && path.startsWith(ownDir.getAbsolutePath());
                // The two branches differ only in the database update for a stored bill.
                if (billId != -1) {
                    deleteImageFromDB(billId);
                    if (isOwnFile)
                        deleteImageFromLocal(path);
                    showImage.setVisibility(View.GONE);
                    deleteImage.setVisibility(View.GONE);
                }else {
                    if (isOwnFile)
                        deleteImageFromLocal(path);
                    showImage.setVisibility(View.GONE);
                    deleteImage.setVisibility(View.GONE);
                }
                // Cleared in both cases, so a later save returns no image.
                imagePath = null;
                delete_image_dialog.dismiss();
                showAddImage.setVisibility(View.VISIBLE);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete_image_dialog.dismiss();
            }
        });
        delete_image_dialog = DialogFactory.createDialog(this);
        delete_image_dialog.setContentView(view);
        delete_image_dialog.setCancelable(true);
    }

    /**
     * Clears the stored image of bill id by calling modify_a_bill with null and returns its
     * outcome; on failure imagePath is also set to null.
     */
    public boolean deleteImageFromDB(int id) {
        boolean isSuccess = db.modify_a_bill(id, null);
        if (isSuccess) {
            return true;
        }else {
            imagePath = null;
            return false;
        }

    }

    /**
     * Returns false when no file exists at path; otherwise calls delete and returns true whatever
     * delete reports.
     */
    public boolean deleteImageFromLocal(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            file.delete();
            return true;
        }
    }
}
