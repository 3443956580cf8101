/*
 * Runs the signed-in user's account screen. It loads the profile through UserApi, fills the views
 * when the response arrives, and routes taps to password, username, phone, email and lock settings
 * or to sign-out. An avatar change is a chain of results: camera (2) or gallery (1) leads to
 * startCrop, whose result (3) shows a blocking progress dialog and uploads the cropped file, and
 * the update response reloads the profile. Sign-in state comes from the uname stored in userInfo
 * preferences, read once in onCreate. Lock state comes from LockInfo preferences, re-read on every
 * onResume, and EventBus registration spans onCreate to onDestroy.
 */
package com.telnotix.hamster.activity;

import android.Manifest.permission;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.UserApi;
import com.telnotix.component.view.ConfirmDialog;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.PhotoPickDialog;
import com.telnotix.component.view.ProgressDialog;
import com.telnotix.hamster.activity.permission.PermissionRequestActivity;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.FileUtils;
import com.telnotix.util.ImageLoader;
import com.telnotix.util.Logger;
import com.telnotix.util.StatusBarUtil;
import com.telnotix.util.event.EventMessage;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import de.greenrobot.event.EventBus;

import java.io.File;

public class CustomerCenterActivity extends PermissionRequestActivity implements OnClickListener, ApiCallback {

    /**
     * Recreated on each avatar tap; the permission callbacks close whichever instance is current
     * when they run.
     */
    private PhotoPickDialog dialog;
    private View mPhoneView;
    private ImageView mUserImg;
    private UserApi model;
    private Button mBtLoginOut;
    private LinearLayout mChangePassword;
    private LinearLayout mChangeLock;
    /**
     * Fixed output location of the crop step, set by startCrop.
     */
    private Uri cropUri;
    private Bitmap mBitmap;
    /**
     * Created when the crop result arrives and dismissed by the update response.
     */
    ProgressDialog dialog2;
    private TextView mTvTitle, mName, mTvEmail, mtvLastLogin;
    private ImageView mImageView, mClickImg, mClickName;
    private ConfirmDialog confirmdialog;
    private Boolean signInState = false;// 默认未登录
    private LinearLayout mLlName;

    private TextView mTvPhone, mTvEmail2, mTvLockState;
    private LinearLayout mLlPhone, mLlEmail, mLlLayoutImg;
    private Boolean lockState = true;// 默认解锁开启
    private Boolean firstLock = true;// 默认第一次
    /**
     * lockEditor is re-obtained in onResume and used by sign-out to store lockState false.
     */
    private SharedPreferences.Editor lockEditor, userEditor;
    SharedPreferences sharedPreferences, pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_customer_center);
        StatusBarUtil.setStatusBar(this, true, resources.getColor(cn.itguy.zxingportrait.R.color.white));

        EventBus.getDefault().register(this);
        sharedPreferences = getSharedPreferences("LockInfo", MODE_PRIVATE);
        pref = getSharedPreferences("userInfo", MODE_PRIVATE);
        userEditor = pref.edit();
        String uname = pref.getString("uname", "");
        lockEditor = sharedPreferences.edit();
        // An empty or missing uname in userInfo means signed out; the value is not recomputed
        // later, so the lock-setting tap uses the state at creation.
        if (TextUtils.isEmpty(uname)) {
            signInState = false;
        } else {
            signInState = true;
        }
        // The API object is created and this activity registered as its listener before the first
        // request, so the profile response reaches onRequestResult.
        if (model == null) {
            model = new UserApi(this);
            model.addResponseListener(this);
        }

        initViews();
        // initViews must run first because onRequestResult writes straight into the views it looks
        // up.
        model.getUserInfo(userId);
    }

    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.top_view_text);
        mName = (TextView) findViewById(R.id.tv_center_name);
        mTvEmail = (TextView) findViewById(R.id.tv_center_mail);
        mtvLastLogin = (TextView) findViewById(R.id.tv_center_last_login);
        mTvTitle.setText(resources.getText(R.string.custom_center));

        mImageView = (ImageView) findViewById(R.id.top_view_back);
        mImageView.setOnClickListener(this);
        mBtLoginOut = (Button) findViewById(R.id.exit_login);
        mBtLoginOut.setOnClickListener(this);
        mTvPhone = (TextView) findViewById(R.id.customercenter_phone);
        mTvEmail2 = (TextView) findViewById(R.id.customercenter_email);
        mChangePassword = (LinearLayout) findViewById(R.id.change_password);
        mChangeLock = (LinearLayout) findViewById(R.id.set_lock);
        mTvLockState = (TextView) findViewById(R.id.tv_state);
        mLlPhone = (LinearLayout) findViewById(R.id.ll_phone);
        mPhoneView = findViewById(R.id.ll_phone_view);
        mLlEmail = (LinearLayout) findViewById(R.id.ll_email);
        mLlName = (LinearLayout) findViewById(R.id.ll_center_name);
        mLlLayoutImg = (LinearLayout) findViewById(R.id.customercenter_layout_img);
        mUserImg = (ImageView) findViewById(R.id.iv_user_img);
        mLlPhone.setOnClickListener(this);
        mLlEmail.setOnClickListener(this);
        mChangeLock.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
        mClickImg = (ImageView) findViewById(R.id.iv_user_img_click);
        mClickName = (ImageView) findViewById(R.id.tv_center_name_click);
        // The edit arrows beside the avatar and the name are forced visible, since both rows are
        // tappable here.
        mClickImg.setVisibility(View.VISIBLE);
        mClickName.setVisibility(View.VISIBLE);
        mLlLayoutImg.setOnClickListener(this);
        mLlName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Resources res;
        switch (v.getId()) {
            case R.id.change_password:
                startActivity(new Intent(CustomerCenterActivity.this, ChangePasswordActivity.class));
                break;
            case R.id.customercenter_layout_img:
                dialog = new PhotoPickDialog(CustomerCenterActivity.this);
                //设置点击监听
                dialog.cameraButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Camera capture asks for both camera and storage permissions because the
                        // photo is written to external storage; on denial nothing happens and the
                        // pick dialog stays open.
                        requestPermissionsWithRationale(resources.getString(R.string.permission_camera_and_write_storage), new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The capture goes to fileName.jpg in the external storage
                                        // root; request 2 in onActivityResult rebuilds this exact
                                        // path, so both must change together.
                                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                                                .getExternalStorageDirectory(), fileName + ".jpg")));
                                        startActivityForResult(intent1, 2);
                                        dialog.dismissDialog();
                                    }

                                    @Override
                                    public void onDenied() {
                                    }
                                }, permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE
                        );
                    }
                });

                dialog.galleryButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermissionsWithRationale(resources.getString(R.string.permission_write_storage), new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        // Picks an existing image; request 1 hands the returned
                                        // URI to startCrop.
                                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intent, 1);
                                        dialog.dismissDialog();
                                    }

                                    @Override
                                    public void onDenied() {
                                    }

                                }, permission.WRITE_EXTERNAL_STORAGE
                        );
                    }
                });
                dialog.showDialog();
                break;
            case R.id.exit_login:
                res = getBaseContext().getResources();
                String title = res.getString(R.string.main_exit);
                String message = res.getString(R.string.main_exit_content);
                // The dialog is shown before its buttons get listeners; sign-out happens only on
                // confirm, and its outcome arrives in onRequestResult.
                confirmdialog = new ConfirmDialog(CustomerCenterActivity.this, title, message);
                confirmdialog.showDialog();
                confirmdialog.cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmdialog.dismissDialog();
                    }
                });

                confirmdialog.confirmButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmdialog.dismissDialog();
                        // The screen closes only after the server confirms the sign-out.
                        model.signOut(token);
                    }
                });
                break;
            case R.id.top_view_back:
                // An empty intent is attached; the caller gets RESULT_OK even when nothing
                // changed.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.set_lock:

                // Lock settings open only for a signed-in user; otherwise a centred message dialog
                // is shown instead.
                if (signInState) {
                    // firstLock mirrors "ifFirst" from the LockInfo preferences, re-read in onResume.
                    // It chooses which lock activity opens.
                    if (firstLock) {
                        startActivity(new Intent(CustomerCenterActivity.this, LockFStartActivity.class));
                    } else {
                        startActivity(new Intent(CustomerCenterActivity.this, LockStartActivity.class));
                    }
                } else {
                    String messge = resources.getString(R.string.please_logoradd);
                    MessageDialog messageDialog = new MessageDialog(this, messge);
                    messageDialog.setGravity(Gravity.CENTER, 0, 0);
                    messageDialog.show();
                }
                break;
            case R.id.ll_center_name:
                Intent intent = new Intent(this, ChangeUsernameActivity.class);
                // Reads model.userInfo as filled by the profile response; the new name comes back
                // under the same extra key in request 1001.
                intent.putExtra("user_name", model.userInfo.getUsername());
                startActivityForResult(intent, 1001);
                break;
            case R.id.ll_phone:
                // The placeholder text set in onRequestResult is the flag here. If that literal
                // changes, both places must change together.
                if (mTvPhone.getText().toString().equals("未绑定")) {
                    Intent phoneIntent = new Intent(this, BindingPhoneActivity.class);
                    // The unbound case starts the binding screen without waiting for a result,
                    // while the bound case waits on request 110 so the profile is reloaded.
                    phoneIntent.putExtra("type", "staff_modify_mobile");
                    startActivity(phoneIntent);
                } else {
                    Intent phoneIntent = new Intent(this, ShowPhoneActivity.class);
                    phoneIntent.putExtra("type", "staff_modify_mobile");
                    phoneIntent.putExtra("phone", model.userInfo.getMobile());
                    startActivityForResult(phoneIntent, 110);
                }
                break;

            case R.id.ll_email:
                // Same pattern as the phone row with the mail type; the bound address travels
                // under the extra key phone.
                if (mTvEmail2.getText().toString().equals("未绑定")) {
                    Intent mailIntent = new Intent(this, BindingPhoneActivity.class);
                    mailIntent.putExtra("type", "staff_modify_mail");
                    startActivity(mailIntent);
                } else {
                    Intent mailIntent = new Intent(this, ShowPhoneActivity.class);
                    mailIntent.putExtra("type", "staff_modify_mail");
                    mailIntent.putExtra("phone", model.userInfo.getEmail());
                    startActivityForResult(mailIntent, 110);
                }

                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Mirrors the register in onCreate so the bus holds no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestResult(String url, String urlMethod, ApiResult result) {
        // Responses are told apart by endpoint path; unknown paths and failed profile loads leave
        // the screen as it is.
        if (url.equals("admin/user/userinfo")) {
            if (result.getSucceed() == 1) {
                mName.setText(model.userInfo.getUsername());
                mTvEmail.setText(model.userInfo.getEmail());
                mtvLastLogin.setText(model.userInfo.getLastLogin());
                // The avatar loads only for a non-empty URL. getAvatorImg must not return null
                // here.
                if (model.userInfo.getAvatorImg().length() > 0) {
                    ImageLoader.getInstance().displayImage(mUserImg, model.userInfo.getAvatorImg());
                }
                // An empty mobile or email shows the placeholder that onClick tests to choose
                // between the binding and showing screens.
                if (TextUtils.isEmpty(model.userInfo.getMobile()))
                    mTvPhone.setText("未绑定");
                else
                    mTvPhone.setText(model.userInfo.getMobile());
                if (TextUtils.isEmpty(model.userInfo.getEmail()))
                    mTvEmail2.setText("未绑定");
                else
                    mTvEmail2.setText(model.userInfo.getEmail());
                // The phone row and its divider show only when mobileEnabled is exactly 1; any
                // other value hides both.
                if (model.userInfo.getMobileEnabled() == 1) {
                    mLlPhone.setVisibility(View.VISIBLE);
                    mPhoneView.setVisibility(View.VISIBLE);
                } else {
                    mLlPhone.setVisibility(View.GONE);
                    mPhoneView.setVisibility(View.GONE);
                }
            }
        } else if (url.equals("admin/user/signout")) {
            if (result.getSucceed() == 1) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                // The login screen is started, the stored lockState is set false, and the exit
                // event is posted for other subscribers before this screen finishes.
                lockEditor.putBoolean("lockState", false);
                lockEditor.commit();
                EventBus.getDefault().post(new EventMessage("exit"));
                finish();
            } else {
                // A failed sign-out keeps the user here with a centred message.
                MessageDialog messageDialog = new MessageDialog(this, resources.getString(R.string.center_signout_toast));
                messageDialog.setGravity(Gravity.CENTER, 0, 0);
                messageDialog.show();
            }
        } else if (url.equals("admin/user/update")) {
            // dialog2 was shown when the crop result arrived (request 3).
            dialog2.dismiss();
            if (result.getSucceed() == 1) {
                // User info is then reloaded so the new avatar appears.
                model.getUserInfo(userId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are re-read on each resume because the lock activities opened from here
        // change them while this screen is paused. Missing keys default to true: no ifFirst key
        // shows the default state text, while ifFirst false with lockState false shows the off
        // text.
        sharedPreferences = getSharedPreferences("LockInfo", MODE_PRIVATE);
        lockEditor = sharedPreferences.edit();
        firstLock = sharedPreferences.getBoolean("ifFirst", true);
        lockState = sharedPreferences.getBoolean("lockState", true);
        if (firstLock) {
            mTvLockState.setText(resources.getString(R.string.state_default));
        } else {
            if (lockState) {
                mTvLockState.setText(resources.getString(R.string.state_on));
            } else {
                mTvLockState.setText(resources.getString(R.string.state_off));
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 gallery, 2 camera, 3 crop, 110 phone or email screen, 1001 username
        // screen.
        File picture;
        switch (requestCode) {
            case 1:
                // The gallery returns the image URI in data, so a null intent is ignored.
                if (resultCode == RESULT_OK && data != null) {
                    startCrop(data.getData());
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The photo is found by rebuilding the path given as EXTRA_OUTPUT, not through
                    // data.
                    picture = new File(Environment.getExternalStorageDirectory() + "/" + fileName + ".jpg");
                    startCrop(Uri.fromFile(picture));
                }
                break;
            case 3:
                Logger.debug("我被执行1");
                if (resultCode == RESULT_OK) {
                    Logger.debug("我被执行2");
                    if (data != null) {
                        Logger.debug("我被执行3");
                        // The dialog is not cancelable, so the screen stays blocked until the
                        // update response, success or failure, dismisses it.
                        dialog2 = ProgressDialog.createDialog(this);
                        dialog2.setCancelable(false);
                        dialog2.show();
                        // The cropped image is read from cropUri, set in startCrop, and not from
                        // the returned intent.
                        resizeAndUpload(FileUtils.getPath(this, cropUri));
                    }

                }
                break;
            case 110:
                // The profile is requested again and the two rows are also set right away from
                // model.userInfo; onRequestResult fills them from the reloaded profile as well.
                model.getUserInfo(userId);
                mTvPhone.setText(model.userInfo.getMobile());
                mTvEmail2.setText(model.userInfo.getEmail());
                break;
            case 1001:
                if (resultCode == RESULT_OK && data != null) {
                    // Shows the new name returned by the username screen without reloading the
                    // profile.
                    mName.setText(data.getStringExtra("user_name"));
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startCrop(Uri uri) {
        // Uses the implicit crop action; aspect 3:3 makes the selection square, and the output is
        // 300 by 300 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Every crop writes to the same sk_avater_temp.jpg in external storage, so each new crop
        // replaces the previous one; the crop result reads it back through cropUri.
        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/sk_avater_temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Request 3 shows the progress dialog and starts the upload.
        startActivityForResult(intent, 3);
    }

    /**
     * Decodes the image scaled so neither side exceeds about 600 px, then uploads the file at imagePath.
     */
    private void resizeAndUpload(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // The scale for each side is the ceiling of size over 600. A 1000 by 700 image gives 2 and
        // 2, so inSampleSize is 2; a 1900 by 400 image gives 4 and 1, so it is 4. A 300 by 300
        // crop gives 1 and 1 and is decoded at full size.
        int widthScale = (int) Math.ceil(options.outWidth / 600.0);
        int heightScale = (int) Math.ceil(options.outHeight / 600.0);

        if (widthScale > 1 || heightScale > 1) {
            if (widthScale >= heightScale) {
                // The larger factor wins so both sides fit; the decoder may round it down to a
                // power of two.
                options.inSampleSize = widthScale;
            } else {
                options.inSampleSize = heightScale;
            }
        }

        options.inJustDecodeBounds = false;
        mBitmap = BitmapFactory.decodeFile(imagePath, options);

        // The upload sends the file at imagePath, not mBitmap; only the avatar_img field is named,
        // and the first three arguments go empty.
        model.updateUserInfo("", "", "", "avatar_img", imagePath);
    }

    // Event bus subscriber; no events are handled here.
    public void onEvent(EventMessage eventMessage) {
    }
}
