/*
 * Serves image requests from the Flutter side over one method channel: taking a photo or picking
 * one from the gallery, each followed by the system crop screen, and saving an existing file into
 * dcimDir. onMethodCall stores the pending result and method name, then starts work at once or
 * first asks for a permission. onRequestPermissionsResult uses the stored method name to resume
 * the right flow. onActivityResult moves a capture or pick into cropping, and a finished crop into
 * the final save. Each flow ends by replying through pendingResult with a path, a message or null.
 */
package com.telnotix.flutter.handler;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import com.telnotix.flutter.util.BitmapUtils;
import com.telnotix.flutter.util.NameUtils;
import com.telnotix.flutter.util.NumberUtils;
import com.telnotix.util.FileUtils;
import com.telnotix.util.Logger;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

/**
 * One instance acts as channel handler, activity-result listener and permission-result listener.
 * The fields below therefore carry a single request across those callbacks, and only one request
 * is tracked at a time.
 */
public class ImageHandler implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {

    /**
     * The Dart side must open a channel with exactly this name for its calls to reach this
     * handler.
     */
    public static String CHANNEL_NAME = "com.telnotix.shopkeeper/image";
    /**
     * Static, so each call to register replaces it with the newest channel.
     */
    static MethodChannel channel;

    /**
     * Request codes for the three activities this handler starts; onActivityResult returns false
     * for any other code so that other listeners can claim it.
     */
    private static final int REQUEST_CAPTURE = 101;
    private static final int REQUEST_PICK = 102;
    private static final int REQUEST_CROP = 103;

    /**
     * Camera and storage grants both resume through currentMethod, so the two codes only have to
     * differ from each other and from other listeners' codes.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 2003;

    private Activity activity;

    private ImagePermissionHelper permissionHelper;
    /**
     * Written on every call and replied to later from the permission or activity callbacks; a
     * newer call replaces it.
     */
    private MethodChannel.Result pendingResult;

    /**
     * Read by onRequestPermissionsResult to pick the flow to resume after a grant.
     */
    private String currentMethod;
    private PackageInfo packageInfo;
    private String filePath; //图片本地存储地址

    /**
     * Local file path resolved from cropUri once cropping succeeds.
     */
    private String croppedPath;
    private String uploadDir; //上传图片暂存地址
    private String dcimDir;   //拍摄图片保存地址
    /**
     * For capture and pick this is imgName plus a unique suffix; for ImageSave it is the argument
     * as given.
     */
    private String imageName; //保存图片名称

    private Uri cropUri; //裁剪图片地址
    /**
     * Both ratios go into the crop intent, where startCrop turns a 0 into 1.
     */
    private int aspectX = 1; //裁剪图片横向比例
    private int aspectY = 1; //裁剪图片纵向比例


    private static final int REQUEST_STORAGE_PERMISSION = 2002;//SD卡写入权限
    /**
     * Narrow wrapper over the platform permission calls, so the flows below check and request one
     * permission at a time.
     */
    interface ImagePermissionHelper {
        public boolean hasPermission(String permission);
        public void requestPermission(String permission, int requestCode);
    }


    /**
     * Binds the permission helper to this activity and fixes both output folders under an
     * app-specific path on the external storage root.
     */
    private ImageHandler(Activity activity) {
        this.activity = activity;
        this.permissionHelper = new ImagePermissionHelper() {
            public boolean hasPermission(String permission) {
                return (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
            }
            public void requestPermission(String permission, int requestCode)
            {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        };
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        uploadDir = sdcard + "/Android/data/com.ecmoban.android.shopkeeper.zuiankang/cache/DCIM/Upload";
        dcimDir = sdcard + "/Android/data/com.ecmoban.android.shopkeeper.zuiankang/DCIM";

        // Runs on each construction, so registering a second handler resets the VM policy again.
        relaxVmPolicy();
    }

    /**
     * 解除系统屏蔽，使系统再次可以容许对外部Uri公开文件路径
     */
    @TargetApi(18)
    private void relaxVmPolicy() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }


    /**
     * Without adding the instance to both listener lists, permission and activity results would
     * never reach it and no flow could finish.
     */
    public static void register(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        final ImageHandler instance = new ImageHandler(registrar.activity());
        registrar.addActivityResultListener(instance);
        registrar.addRequestPermissionsResultListener(instance);
        channel.setMethodCallHandler(instance);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {

        Logger.debug("===call.method===" + call.method);

        // Stored before dispatch so that every later callback replies to this call.
        pendingResult = result;
        currentMethod = call.method;

        switch (call.method) {
            case "ImageCapture":
                // With imgName "goods" and suffix S the name becomes "goodsS"; a missing imgName
                // turns into the text "null" through Java string concatenation.
                imageName = (call.argument("imgName") + NameUtils.uniqueSuffix()); //生成唯一照片名
                // Appending an empty string turns the argument into text, whatever its type,
                // before NumberUtils parses it.
                aspectX = NumberUtils.toInt(call.argument("widthRatio") + "");
                aspectY = NumberUtils.toInt(call.argument("heightRatio") + "");
                ensureCameraPermissions();
                break;
            case "ImagePick":
                imageName = (call.argument("imgName") + NameUtils.uniqueSuffix()); //生成唯一照片名
                aspectX = NumberUtils.toInt(call.argument("widthRatio") + "");
                aspectY = NumberUtils.toInt(call.argument("heightRatio") + "");

                // Picking needs only storage; after a grant the permission callback calls
                // launchPicker, because currentMethod is "ImagePick".
                if (!permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE_PERMISSION);
                else {
                    launchPicker();
                }

                break;
            case "ImageSave":
                // No unique suffix is added here, so repeated saves with the same name target the
                // same file in dcimDir.
                imageName = call.argument("imgName");
                filePath = call.argument("filePath");

                if (!permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE_PERMISSION);
                else saveImage();
                break;
            default:
                // pendingResult and currentMethod have already been overwritten by the time this
                // runs.
                result.notImplemented();
                break;
        }
    }

    /**
     * 确保相机与存储权限
     */
    private void ensureCameraPermissions() {
        // Asks for one permission at a time. Each grant re-enters this method, so the order is
        // camera, then storage, then launchCamera. A denial stops the chain and replies null.
        if (!permissionHelper.hasPermission(Manifest.permission.CAMERA))
            permissionHelper.requestPermission(Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION);
        else if (!permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE_PERMISSION);
        else {
            launchCamera();
        }
    }

    //拍照上传
    private void launchCamera() {
        // The camera writes the full image to upload_temp.png at the storage root, and the
        // REQUEST_CAPTURE branch reads that same path back, so the two paths must change together.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "upload_temp.png")));
        activity.startActivityForResult(captureIntent, REQUEST_CAPTURE);
    }

    //系统相册选取
    private void launchPicker() {
        // The gallery returns the chosen image as a URI in the result intent's data.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(pickIntent, REQUEST_PICK);
    }

    //保存图片
    private void saveImage() {
        // Decodes filePath, writes it again as imageName plus ".png" in dcimDir, and replies with
        // a message holding the folder rather than the full file path.
        Bitmap bitmap = BitmapUtils.decodeFile(filePath);
        BitmapUtils.saveBitmap(dcimDir, imageName + ".png", bitmap);
        pendingResult.success("图片保存至：" + dcimDir);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("===onActivityResult===" + requestCode);
        // A cancelled or failed step replies null and ends the flow; a successful capture or pick
        // does not reply yet, because cropping follows.
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // This is the file launchCamera asked the camera to fill.
                    startCrop(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/upload_temp.png")));
                } else pendingResult.success(null);
                break;
            case REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    startCrop(data.getData());
                } else pendingResult.success(null);
                break;
            case REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped image is read from cropUri set in startCrop, not from the
                    // returned intent, which may be null since an output file was given.
                    croppedPath = FileUtils.getPath(activity, cropUri);
                    Bitmap bitmap = BitmapUtils.decodeFile(croppedPath);
                    // With imageName "goodsS" the file saved is uploadDir + "/goodsS_upload.png",
                    // and that same string is the reply.
                    BitmapUtils.saveBitmap(uploadDir, imageName + "_upload.png", bitmap);
                    pendingResult.success(uploadDir + "/" + imageName + "_upload.png");//返回上传文件本地地址
                } else pendingResult.success(null);
                break;
            default:
                return false;
        }
        return true;
    }


    /**
     * 裁剪
     *
     * @param uri
     */
    private void startCrop(Uri uri) {
        // 调用系统裁剪
        Intent cropIntent = new Intent("com.android.camera.action.CROP");

        // Both capture and pick pass through here: the crop activity is addressed by its action
        // string and handed the source URI with a generic image type.
        cropIntent.setDataAndType(uri, "image/*");
        // For the ratio extras that follow, inputs of 16 and 9 give a 16:9 box, and inputs of 0
        // and 3 give 1:3 because each 0 is mapped to 1.
        cropIntent.putExtra("crop", "true");

        // 裁剪框的比例
        cropIntent.putExtra("aspectX", aspectX == 0 ? 1 : aspectX);
        cropIntent.putExtra("aspectY", aspectY == 0 ? 1 : aspectY);

        Logger.debug("===startPhotoZoom===");
        // 开启一个带有返回值的Activity，请求码为REQUEST_CROP
        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/upload_temp_crop.png");
        // The crop output goes to a fixed file at the storage root, kept in cropUri so the
        // REQUEST_CROP branch can read it back; the requested output format is JPEG.
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which the platform sends when a request is interrupted, counts as
        // a denial.
        boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            // A storage grant for a capture goes back through ensureCameraPermissions, which
            // checks both permissions again before the camera opens; a pick or a save continues
            // directly.
            case REQUEST_STORAGE_PERMISSION:
                if (permissionGranted) {
                    switch (currentMethod) {
                        case "ImageCapture":
                            ensureCameraPermissions();
                            break;
                        case "ImagePick":
                            launchPicker();
                            break;
                        case "ImageSave":
                            saveImage();
                            break;
                    }
                } else pendingResult.success(null);
                break;
            // Same dispatch as the storage case, since for a capture ensureCameraPermissions
            // decides which permission is still missing.
            case REQUEST_CAMERA_PERMISSION:
                if (permissionGranted) {
                    switch (currentMethod) {
                        case "ImageCapture":
                            ensureCameraPermissions();
                            break;
                        case "ImagePick":
                            launchPicker();
                            break;
                        case "ImageSave":
                            saveImage();
                            break;
                    }
                } else pendingResult.success(null);
                break;
            default:
                return false;
        }
        return true;
    }
}
