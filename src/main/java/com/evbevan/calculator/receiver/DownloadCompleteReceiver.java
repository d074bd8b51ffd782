/*
 * Reacts to the system's download-complete broadcast by trying to open the finished file. The
 * broadcast's download ID is looked up in the shared preferences. If it maps to a recorded APK
 * download, DownloadManager is queried for that entry's media type and local path, the installer
 * is launched, the status bar is collapsed and the ID is removed. Otherwise the path, source URI
 * and media type are read from the intent extras, and the file is opened either at its web URI or
 * as a package archive.
 */
package com.evbevan.calculator.receiver;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evbevan.calculator.R;
import com.evbevan.calculator.preference.CalculatorPreference;
import com.evbevan.calculator.utils.CommonUtils;
import com.evbevan.calculator.utils.ToastUtils;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * Used both to decide whether to launch the installer and as that intent's type.
     */
    private final String MimeTypeAPK = "application/vnd.android.package-archive";

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            CalculatorPreference preference = CalculatorPreference.getInstance(context);

            // -1 is the default when the extra is absent; if getDownloadID returns -1, control
            // goes to the extras-based branch.
            long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            long apkId = preference.getDownloadID(downloadID);
            if (apkId != -1) {
                DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                try {
                    Cursor c = dManager.query(new DownloadManager.Query().setFilterById(apkId));
                    // The query is filtered to one ID, so only the first row is read; an empty
                    // cursor makes the reads below throw, and the catch blocks absorb it.
                    c.moveToFirst();

                    String mimetype = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));

                    if (MimeTypeAPK.equals(mimetype)) {
                        Uri apkUri = Uri.parse("file://" + c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)));
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(apkUri, MimeTypeAPK);
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // NEW_TASK is required because a receiver's context is not an activity.
                        context.startActivity(installIntent);
                        CommonUtils.collapseStatusBar(context);
                        // The ID is removed only after the launch succeeded, so a failed launch
                        // leaves it recorded.
                        CalculatorPreference.getInstance(context).removeDownloadID(apkId);
                    } else
                        ToastUtils.show("下载完成");
                } catch (NoSuchMethodError e) {

                } catch (Exception e) {

                }
            } else {
                try {
                    String urlApk = intent.getExtras().getString("uri");
                    String uriFile = intent.getExtras().getString("local_uri");
                    String mimeType = intent.getExtras().getString("media_type");
                    File apkFile = new File(uriFile);
                    if (apkFile.exists() && apkFile.isFile()) {
                        Intent intentInstall = new Intent(Intent.ACTION_VIEW);
                        // HTML downloads open at their original URL; any other file is handed over
                        // as a package archive.
                        if (mimeType.equals("text/html")) {
                            Uri uri = Uri.parse(urlApk);
                            intentInstall.setDataAndType(uri, mimeType);
                        } else {
                            intentInstall.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        }

                        intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentInstall);
                        CommonUtils.collapseStatusBar(context);
                    }
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show(R.string.text_can_not_open);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
