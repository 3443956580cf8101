package com.telnotix.hamster.activity.permission;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Android6.0权限请求
 * 本类适用于使用<android-support-v7-appcompat>的Activity
 */

public abstract class PermissionRequestAppCompatActivity extends AppCompatActivity {
    /**
     * onRequestPermissionsResult answers only results of this code; others go on to the super class.
     */
    private static final int REQUEST_CODE = 988;
    /**
     * Each call replaces the callback and message. Only the most recent request is answered.
     */
    private PermissionCallback callback;
    private String rationaleMessage;

    /**
     * 请求权限的方法
     *
     * @param callback      结果回调
     * @param permissions   申请的权限，可申请多个
     * @param rationaleMessage 权限申请失败时弹窗的内容
     */
    protected void requestPermissionsWithRationale(String rationaleMessage, PermissionCallback callback, @NonNull String... permissions) {
        this.callback = callback;
        this.rationaleMessage = rationaleMessage;
        // If everything is already granted, onGranted runs at once and no system prompt appears.
        if(hasPermissions(permissions)) {
            this.callback.onGranted();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }
    /**
     * 判断是否拥有相应的权限
     *
     * @param permissions 权限列表
     * @return 是否拥有权限
     * 拥有权限：返回true
     * 缺少权限：返回false
     */
    protected boolean hasPermissions(@NonNull String... permissions) {
        // Before API 23, permissions are granted at install time, so this always returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkPermissions(permissions);
        } else {
            return true;
        }
    }
    /**
     * 检查是否有相应的权限
     *
     * @param permissions 权限列表
     * @return 权限检查结果
     */
    private boolean checkPermissions(@NonNull String... permissions) {
        boolean granted = true;
        // Stops at the first permission that is not granted. An empty list counts as granted.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        return granted;
    }

    /**
     * 权限请求的结果回调
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Another request's result, or one that comes after a recreation lost the callback, is not
        // answered here.
        if (requestCode != REQUEST_CODE || callback == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Only the first denied entry is acted on. An empty grantResults array means the request
        // was interrupted or cancelled, and counts as denied.
        boolean granted = true;
        for (int index = 0; index < grantResults.length; index++) {
            if (grantResults[index] != PackageManager.PERMISSION_DENIED) {
                continue;
            }
            // After a denial, a false rationale means "don't ask again" was ticked. Only the
            // settings screen can grant the permission then.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                //拒绝且勾选不再询问按钮
                //引导用户去设置里启用权限
                //进入应用管理去设置
                if(!permissions[index].equals(Manifest.permission.WRITE_SETTINGS)) {
                    showSettingsDialog();
                } else {
                    callback.onDenied();
                }
            }else {
                //拒绝但未勾选不再询问
                callback.onDenied();
            }
            granted = false;
            break;
        }

        if (grantResults.length == 0) {
            callback.onDenied();
        } else if (granted) {
            callback.onGranted();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 显示提示设置的Dialog
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_request);
        builder.setMessage(rationaleMessage);
        // The dialog cannot be cancelled, so the user must pick one of the buttons. "Go to
        // settings" does not call the callback.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.permission_to_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onDenied();
            }
        });
        builder.show();
    }

    /**
     * 打开应用程序的详情页面进行权限设置
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI opens this app's own details page in system settings.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 需要实现PermissionCallback及其回调方法，请求权限的方法即可回调
     * 权限请求成功时调用onGranted
     * 权限请求失败时调用onDenied
     */
    public interface PermissionCallback {
        //权限请求成功
        void onGranted();
        //权限请求失败
        void onDenied();
    }
}
