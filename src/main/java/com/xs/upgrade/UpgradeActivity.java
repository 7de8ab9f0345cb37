/*
 * Opens the system package installer for a downloaded APK and passes the outcome back through an
 * UpgradeListener. installFile stores the task and listener in static fields and starts this
 * activity on the UI thread. onCreate reads those fields to build the install intent, and
 * notifyResult clears them, reports once and closes the activity. Because the fields are static, a
 * second installFile before the first result replaces the pending task and listener.
 */
package com.xs.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.File;

/**
 * 描述: 调起系统安装器并接收安装结果的透明窗口
 *
 */
public class UpgradeActivity extends Activity {
    private static final int REQUEST_INSTALL = 1001;

    // 等待安装的任务及其回调, 同一时间只有一个安装
    private static UpgradeInfo sTask;
    private static UpgradeListener sListener;

    /**
     * 安装升级包
     *
     * @return 文件不存在时返回 false
     */
    public static boolean installFile(final Activity activity, UpgradeInfo task, UpgradeListener listener) {
        // Only the path is checked; a missing file returns false and leaves any pending task
        // untouched.
        if (task.packageFile == null || !new File(task.packageFile).exists()) {
            return false;
        }
        sTask = task;
        sListener = listener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, UpgradeActivity.class));
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the install request is already in flight, and starting it again
            // would open a second installer; the result still arrives in onActivityResult.
            return; // 重建时等待安装器结果
        }
        // If the activity starts with no pending task, for example after notifyResult has cleared
        // it, it simply closes.
        if (sTask == null) {
            finish();
            return;
        }
        try {
            File file = new File(sTask.packageFile);
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 给安装器一个临时授权
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setData(uri);
            } else {
                intent.setData(Uri.fromFile(file));
            }
            // EXTRA_RETURN_RESULT asks the installer to report its outcome, so resultCode reflects
            // success or failure.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, REQUEST_INSTALL);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or starting the intent reports ERROR_INSTALL at once and
            // closes the activity.
            notifyResult(Constant.ERROR_INSTALL, "调用安装失败: " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_INSTALL) {
            return;
        }
        if (resultCode == RESULT_OK) {
            notifyResult(Constant.SUCCESS, "安装成功");
        } else {
            // Any code other than RESULT_OK, including a cancel, counts as failure, and the raw
            // code goes into the message.
            notifyResult(Constant.ERROR_INSTALL, "安装失败: " + resultCode);
        }
    }

    private void notifyResult(int code, String message) {
        // The fields are copied and cleared before the callback, so a listener that starts a new
        // install keeps its new task, and a repeated notifyResult finds no listener to call.
        UpgradeInfo task = sTask;
        UpgradeListener listener = sListener;
        sTask = null;
        sListener = null;
        LogUtil.d("install:" + (task != null ? task.packageName : "null") + ",code=" + code + "," + message);
        if (listener != null) {
            listener.onNofity(code, message, task);
        }
        finish();
    }
}
