/*
 * Answers share requests for three targets from the Flutter side. Each request checks whether the
 * matching app package is installed and replies with a message string either way, showing a
 * centered dialog when the package is missing. A separate chain of permission requests, walked one
 * permission at a time through onRequestPermissionsResult, ends in startShare, which replies with
 * a success string. The chain resumes only while currentMethod names one of the three share
 * methods, and activity results are acknowledged without being read.
 */
package com.telnotix.flutter.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;

import com.telnotix.component.view.MessageDialog;
import com.telnotix.util.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.List;

/**
 * One instance serves as channel handler and both listeners, so pendingResult and currentMethod
 * link a call to the permission callbacks that follow it.
 */
public class ShareHandler implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {

    public static String CHANNEL_NAME = "com.telnotix.shopkeeper/share";
    static MethodChannel channel;

    private Activity activity;

    private SharePermissionHelper permissionHelper;
    private MethodChannel.Result pendingResult;
    private MethodCall lastCall;

    private String currentMethod;
    private PackageInfo packageInfo;

    /**
     * Set to the SHARE_MEDIA constant for the requested target when its app package is found.
     */
    private SHARE_MEDIA shareMedia;

    /**
     * One code per permission in the chain: the first three codes resume the chain on a grant, and
     * the other three go straight to startShare.
     */
    private static final int REQUEST_LOCATION = 3001;
    private static final int REQUEST_PHONE = 3002;
    private static final int REQUEST_READ_LOGS = 3003;
    private static final int REQUEST_DEBUG = 3004;
    private static final int REQUEST_ALERT_WINDOW = 3005;
    private static final int REQUEST_ACCOUNTS = 3006;

    /**
     * Wraps the platform permission calls so that each check or request covers exactly one
     * permission.
     */
    interface SharePermissionHelper {
        public boolean hasPermission(String permission);
        public void requestPermission(String permission, int requestCode);
    }

    /**
     * The helper captures this activity, so checks and requests always refer to the activity
     * passed at registration.
     */
    private ShareHandler(Activity activity) {
        this.activity = activity;
        this.permissionHelper = new SharePermissionHelper() {
            public boolean hasPermission(String permission) {
                return (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
            }
            public void requestPermission(String permission, int requestCode)
            {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        };
    }

    /**
     * Registers the same instance for calls, activity results and permission results.
     */
    public static void register(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        final ShareHandler instance = new ShareHandler(registrar.activity());
        registrar.addActivityResultListener(instance);
        registrar.addRequestPermissionsResultListener(instance);
        channel.setMethodCallHandler(instance);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {

        Logger.debug("===call.method===" + call.method);

        // Kept so that permission callbacks arriving later can still reply to this call.
        pendingResult = result;
        lastCall = call;

        currentMethod = call.method;

        switch (call.method) {
            case "QQ":
                // Both branches reply with success and differ only in the text, so the Dart side
                // must compare strings to know whether the app was found.
                if (isQQInstalled(activity)) {
                    shareMedia = SHARE_MEDIA.QQ;
                    result.success("暂不支持分享功能");
                }else {
                    // The dialog is centered on the activity and shown before the reply is sent.
                    MessageDialog messageDialog = new MessageDialog(activity, "未检测到手机中安装对应应用");
                    messageDialog.setGravity(Gravity.CENTER, 0, 0); // 设置显示的位置
                    messageDialog.setDuration(200);
                    messageDialog.show(); //显示
                    result.success("未检测到手机中安装对应应用");
                }
                break;
            case "WX":
                // WX and WXCircle check the same package and differ only in the SHARE_MEDIA
                // constant they record.
                if (isWeChatInstalled(activity)) {
                    Logger.debug("===isWXAvailable===");
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    result.success("暂不支持分享功能");
                } else {
                    MessageDialog messageDialog = new MessageDialog(activity, "未检测到手机中安装对应应用");
                    messageDialog.setGravity(Gravity.CENTER, 0, 0); // 设置显示的位置
                    messageDialog.setDuration(200);
                    messageDialog.show(); //显示
                    result.success("未检测到手机中安装对应应用");
                }
                break;
            case "WXCircle":
                if (isWeChatInstalled(activity)) {
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    result.success("暂不支持分享功能");
                } else {
                    MessageDialog messageDialog = new MessageDialog(activity, "未检测到手机中安装对应应用");
                    messageDialog.setGravity(Gravity.CENTER, 0, 0); // 设置显示的位置
                    messageDialog.setDuration(200);
                    messageDialog.show(); //显示
                    result.success("未检测到手机中安装对应应用");
                }
                break;
            default:
                // Unknown methods get notImplemented, though pendingResult, lastCall and
                // currentMethod have already been replaced.
                result.notImplemented();
                break;
        }
    }

    //检测微信是否安装
    public static boolean isWeChatInstalled(Context context) {
        // Scans every installed package, with flags 0 so no extra data is loaded, and returns true
        // on the first exact name match; a null list gives false. The cost grows with the number
        // of installed packages.
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> infoList = manager.getInstalledPackages(0);
        if(infoList != null){
            for(int i=0; i<infoList.size(); i++){
                String pn = infoList.get(i).packageName;
                if(pn.equals("com.tencent.mm")){
                    return true;
                }
            }
        }
        return false;
    }

    //检测QQ是否安装
    public static boolean isQQInstalled(Context context) {
        // Same scan as isWeChatInstalled, matching a different package name.
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> infoList = manager.getInstalledPackages(0);
        if (infoList != null) {
            for (int i = 0; i < infoList.size(); i++) {
                String pn = infoList.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查权限有权限通过
     */
    private void requestSharePermissions() {
        // Requests only the first missing permission in a fixed order and then returns; a grant
        // for one of the first three codes calls this method again to move on. For example, with
        // location and phone already granted, only accounts is requested this round.
        if (!permissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
            permissionHelper.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_LOCATION);
        else if (!permissionHelper.hasPermission(Manifest.permission.CALL_PHONE))
            permissionHelper.requestPermission(Manifest.permission.CALL_PHONE, REQUEST_PHONE);
        else if (!permissionHelper.hasPermission(Manifest.permission.GET_ACCOUNTS))
            permissionHelper.requestPermission(Manifest.permission.GET_ACCOUNTS, REQUEST_ACCOUNTS);
        else if (!permissionHelper.hasPermission(Manifest.permission.SYSTEM_ALERT_WINDOW))
            permissionHelper.requestPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, REQUEST_ALERT_WINDOW);
        else if (!permissionHelper.hasPermission(Manifest.permission.SET_DEBUG_APP))
            permissionHelper.requestPermission(Manifest.permission.SET_DEBUG_APP, REQUEST_DEBUG);
        else if (!permissionHelper.hasPermission(Manifest.permission.READ_LOGS))
            permissionHelper.requestPermission(Manifest.permission.READ_LOGS, REQUEST_READ_LOGS);
        else {
            startShare();
        }
    }

    /**
     * Only logs and replies to whatever call pendingResult currently holds.
     */
    private void startShare() {
        Logger.debug("===startShare===");
        pendingResult.success("succeed");
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults counts as a denial.
        boolean permissionGranted = grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            // On a grant the chain continues for the three share methods. On a denial this branch
            // sends no reply.
            case REQUEST_LOCATION:
            case REQUEST_PHONE:
            case REQUEST_ACCOUNTS:
                if (permissionGranted) {
                    switch (currentMethod) {
                        case "QQ":
                        case "WX":
                        case "WXCircle":
                            requestSharePermissions();
                            break;
                    }
                }
                break;
            // These three codes call startShare whether or not the permission was granted.
            case REQUEST_READ_LOGS:
            case REQUEST_DEBUG:
            case REQUEST_ALERT_WINDOW:
                startShare();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }
}
