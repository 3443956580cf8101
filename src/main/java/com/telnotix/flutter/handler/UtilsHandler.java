/*
 * Opens two native screens for the Flutter side: a scanner activity guarded by the camera
 * permission, and a goods description editor. Each call stores its result and starts an activity
 * with its own request code. onActivityResult then replies with the string that activity returned,
 * or with null. When the camera permission is missing, onRequestPermissionsResult either starts
 * the scanner or replies null.
 */
package com.telnotix.flutter.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.telnotix.flutter.other.GoodsEditorActivity;
import com.telnotix.util.Logger;

import cn.itguy.zxingportrait.CaptureActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Handler and both listeners in one instance, linked by pendingResult.
 */
public class UtilsHandler implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {

    public static String CHANNEL_NAME = "com.telnotix.shopkeeper/utils";
    static MethodChannel channel;

    private Activity activity;

    private UtilsPermissionHelper permissionHelper;
    private MethodChannel.Result pendingResult;

    /**
     * onActivityResult reads the scanned text from the result intent under this extra key.
     */
    public static final String SCAN_NUM_KEY = "SCAN_NUM";
    /**
     * Each listener recognizes its results only by request code, so these codes must differ from
     * those that other listeners on the same activity use.
     */
    private static final int REQUEST_SCAN = 1001;
    private static final int REQUEST_EDITOR = 1002;
    private static final int REQUEST_CAMERA_PERMISSION = 2001;

    /**
     * Limits permission handling to checking or requesting a single permission.
     */
    interface UtilsPermissionHelper {
        public boolean hasPermission(String permission);
        public void requestPermission(String permission, int requestCode);
    }

    private UtilsHandler(Activity activity) {
        this.activity = activity;
        this.permissionHelper = new UtilsPermissionHelper() {
            public boolean hasPermission(String permission) {
                return (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
            }
            public void requestPermission(String permission, int requestCode) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        };
    }

    /**
     * Without adding the instance to both listener lists, scan and editor results, and the camera
     * grant, would never reach it.
     */
    public static void register(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        final UtilsHandler instance = new UtilsHandler(registrar.activity());
        registrar.addActivityResultListener(instance);
        registrar.addRequestPermissionsResultListener(instance);
        channel.setMethodCallHandler(instance);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {

        Logger.debug("===call.method===" + call.method);

        // Stored first so that the later activity or permission callback replies to this call.
        pendingResult = result;

        switch (call.method) {
            case "MyCapture":
                // Without the permission the call only sends the request and returns, and
                // pendingResult waits for onRequestPermissionsResult.
                if (!permissionHelper.hasPermission(Manifest.permission.CAMERA)) {
                    permissionHelper.requestPermission(Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION);
                    return;
                }
                onCameraPermissionGranted();
                break;
            case "WorldPress":
                // desc and goodsId go to the editor as CONTENT_PARAM and goods_id; the edited text
                // comes back under RESULT_PARAM.
                Intent intentEditor = new Intent(activity, GoodsEditorActivity.class);
                String content = call.argument("desc");
                String goodsId = call.argument("goodsId");
                intentEditor.putExtra("CONTENT_PARAM", content);
                intentEditor.putExtra("goods_id", goodsId);
                activity.startActivityForResult(intentEditor, REQUEST_EDITOR);
                break;

            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled activity or a null intent replies null.
        switch (requestCode) {
            case REQUEST_SCAN:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    pendingResult.success(data.getStringExtra(SCAN_NUM_KEY));
                } else pendingResult.success(null);
                break;
            case REQUEST_EDITOR:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    pendingResult.success(data.getStringExtra("RESULT_PARAM"));
                } else pendingResult.success(null);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults counts as a denial, and a denial replies null, so the call never
        // stays open.
        boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (permissionGranted) onCameraPermissionGranted();
                else pendingResult.success(null);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Used by both the direct path and the permission callback, so the scanner always starts with
     * REQUEST_SCAN and its result is handled the same way.
     */
    private void onCameraPermissionGranted() {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_SCAN);
    }
}
