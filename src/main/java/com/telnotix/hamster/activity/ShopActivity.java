/*
 * Shows a merchant's shop profile and lets the user change its logo, phone, address, introduction,
 * category and area. onCreate reads session ids from the "userInfo" preferences, binds the views
 * and asks HomeDataManager for the merchant info; each answer comes back through onRequestResult,
 * which fills the views from the manager's merchantInfo and privilege. An "EDITSHOP" event
 * refetches the info, while events of type 52 and 88 carry a category or an area that onEvent
 * sends as updateMerchant calls; a successful update triggers a fresh info request. A logo change
 * chains request codes 1 or 2 into 3 through onActivityResult: pick or capture, then crop, then
 * upload.
 */
package com.telnotix.hamster.activity;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.HomeDataManager;
import com.telnotix.component.imagecircle.CircleImage;
import com.telnotix.component.view.CYTextView;
import com.telnotix.component.view.ConfirmDialog;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.PhotoPickDialog;
import com.telnotix.component.view.ProgressDialog;
import com.telnotix.hamster.activity.permission.PermissionRequestActivity;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.util.FileUtils;
import com.telnotix.util.ImageLoader;
import com.telnotix.util.Logger;
import com.telnotix.util.StatusBarUtil;
import com.telnotix.util.event.EventMessage;
import com.ecmoban.android.shopkeeper.zuiankang.TelnoTixApplication;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 店铺详情
 */
public class ShopActivity extends PermissionRequestActivity implements ApiCallback {
    private TextView nameText, apiText, titleText, rightText, phoneText, categoryText;
    private LinearLayout categoryLayout, areaLayout;
    private CYTextView introductionText;
    private CircleImage logoImage;
    private LinearLayout zxingLayout, settingLayout, phoneRow, addressRowLayout, phoneLayout, introductionLayout, addressLayout, customerCenterLayout;
    private FrameLayout emptyLayout;
    private HomeDataManager merchantRequest;
    private SharedPreferences prefs;
    private TelnoTixApplication app;
    private TextView addressText, areaText, examineText;

    private ImageView clickImage, areaImage;
    private ImageView backButton;
    /**
     * uid, sid and shopApi come from preferences in onCreate; the other strings cache the last
     * successful info response and stay null until it arrives, and every updateMerchant call
     * resends them.
     */
    private String uid, sid,shopName, shopApi, phone, category, province, city, address, introduction;
    private Resources resources;
    private PhotoPickDialog photoPickDialog;
    /**
     * Set by cropImage to the crop output file, and read back in onActivityResult under request
     * code 3 to find the file to upload.
     */
    private Uri imageUri;
    private EditText phoneEdit, addressEdit, introductionEdit;
    private ConfirmDialog tipDialog;
    /**
     * Replaced by merchantRequest.privilege on each successful info answer: 0 shows the empty
     * placeholder, and below 2 hides the area arrow. It is also forwarded to every edit screen.
     */
    private int privilege = 1;
    ProgressDialog progressDialog;
    private boolean flagEditing = false;
    private boolean flagUploading = false;
    private boolean flagRefreshing = false;
    private UserSession shopSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop);
        ButterKnife.bind(this);
        // This reads the superclass's resources field, because this class's own resources field is
        // not assigned until a few lines below.
        StatusBarUtil.setStatusBar(this, true, super.resources.getColor(cn.itguy.zxingportrait.R.color.white));

        prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        resources = getResources();
        // EventBus delivers posts to the method named onEvent; the registration is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

        // A missing key yields an empty string rather than null, so these ids are never null.
        uid = prefs.getString("uid", "");
        sid = prefs.getString("sid", "");
        shopApi = prefs.getString("shopapi", "");
        app = (TelnoTixApplication) getApplication();

        // The singleton gets the stored ids, and shopSession is that same instance, passed to
        // every request this screen makes.
        UserSession.getInstance().setUid(uid);
        UserSession.getInstance().setSid(sid);
        shopSession = UserSession.getInstance();

        // Create the manager once and route its responses to onRequestResult.
        if (merchantRequest == null) {
            merchantRequest = new HomeDataManager(this);
            merchantRequest.addResponseListener(this);
        }

        // This binds every view and click handler. It must run before getMerchantInfo, because
        // onRequestResult writes into these views.
        initViews();
        // The answer arrives asynchronously through onRequestResult under the
        // "admin/merchant/info" url.
        merchantRequest.getMerchantInfo(shopSession,shopApi);

    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_view_text);
        rightText = (TextView) findViewById(R.id.top_right_tv);
        backButton = (ImageView) findViewById(R.id.top_view_back);
        areaImage = (ImageView) findViewById(R.id.tv_shop_area_img);
        logoImage = (CircleImage) findViewById(R.id.iv_logo);
        phoneLayout = (LinearLayout) findViewById(R.id.edit_phone);
        addressLayout = (LinearLayout) findViewById(R.id.edit_address);
        introductionLayout = (LinearLayout) findViewById(R.id.edit_introduction);
        introductionText = (CYTextView) findViewById(R.id.tv_shop_introduction);
        nameText = (TextView) findViewById(R.id.tv_name);
        apiText = (TextView) findViewById(R.id.tv_api);
        categoryText = (TextView) findViewById(R.id.tv_shop_category);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        areaText = (TextView) findViewById(R.id.tv_shop_area);
        addressText = (TextView) findViewById(R.id.tv_shop_address);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        addressEdit = (EditText) findViewById(R.id.et_shop_adress);
        introductionEdit = (EditText) findViewById(R.id.et_shop_introduction);
        zxingLayout = (LinearLayout) findViewById(R.id.shop_zxing);
        settingLayout = (LinearLayout) findViewById(R.id.setting);
        categoryLayout = (LinearLayout) findViewById(R.id.ll_shop_category);
        areaLayout = (LinearLayout) findViewById(R.id.ll_shop_area);
        addressRowLayout = (LinearLayout) findViewById(R.id.ll_address);
        phoneRow = (LinearLayout) findViewById(R.id.ll_phone);
        customerCenterLayout = (LinearLayout) findViewById(R.id.ll_customer_center);
        examineText = (TextView) findViewById(R.id.shop_examine);
        emptyLayout = (FrameLayout) findViewById(R.id.fl_shopinfo_null);
        clickImage = (ImageView) findViewById(R.id.shop_click_img);
        // Only merchantType 1 shows the tap hint and audit status, and the same check at click
        // time gates the logo picker.
        if (app.merchantType == 1) {
            clickImage.setVisibility(View.VISIBLE);
            examineText.setVisibility(View.VISIBLE);
        } else {
            clickImage.setVisibility(View.GONE);
            examineText.setVisibility(View.GONE);
        }
        titleText.setText(resources.getText(R.string.shop));
        // The right label gets its text and a click handler, but it stays hidden unless something
        // else makes it visible.
        rightText.setVisibility(View.GONE);
        rightText.setText(resources.getText(R.string.shop_top_right));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        customerCenterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (app.merchantType == 1) {

                    // A new picker dialog is built on each tap, with its camera and gallery
                    // buttons wired afresh.
                    photoPickDialog = new PhotoPickDialog(ShopActivity.this);
                    photoPickDialog.cameraButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            requestPermissionsWithRationale(resources.getString(R.string.permission_camera_and_write_storage), new PermissionRequestActivity.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                                    // The camera writes to shop_id_<id>.jpg in the external
                                    // storage root, so merchant id 15 gives shop_id_15.jpg.
                                    // onActivityResult rebuilds the same path under code 2, so the
                                    // two names must match.
                                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "shop_id_" + merchantRequest.merchantInfo.getId() + ".jpg")));
                                    startActivityForResult(getImageByCamera, 2);
                                    // The picker closes only after permission is granted and the
                                    // intent is launched.
                                    photoPickDialog.dismissDialog();
                                }

                                @Override
                                public void onDenied() {

                                }
                            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        }
                    });

                    photoPickDialog.galleryButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            requestPermissionsWithRationale(resources.getString(R.string.permission_write_storage), new PermissionRequestActivity.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // Request code 1 marks a gallery result in onActivityResult.
                                    startActivityForResult(getImage, 1);
                                    photoPickDialog.dismissDialog();
                                }

                                @Override
                                public void onDenied() {

                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        }
                    });
                    photoPickDialog.showDialog();

                }
            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intentSetting = new Intent(ShopActivity.this, SettingActivity.class);
                startActivity(intentSetting);
                overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);

            }
        });
        zxingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intentZxing = new Intent(ShopActivity.this, QRCodeActivity.class);
                startActivity(intentZxing);
                overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);

            }
        });
        // Tapping the category row does nothing here; a new category reaches this screen only as a
        // type 52 event in onEvent.
        categoryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        areaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Privilege defaults to 1 until the info response sets it, so the area screen
                // opens only when privilege is 2 or more. onRequestResult hides the arrow under the
                // same rule.
                if (privilege < 2) {
                    return;
                }
                // The area screen receives the cached province and city strings along with
                // privilege.
                Intent intentArea = new Intent(ShopActivity.this, AddressActivity.class);
                intentArea.putExtra("province", province);
                intentArea.putExtra("privilege", privilege);
                intentArea.putExtra("city", city);
                startActivity(intentArea);
                overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ShopActivity.this, ShopChangeActivity.class);
                intent.putExtra("fromInner", true);
                startActivity(intent);
                overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);

            }
        });
        // Edit screen types are 1 for phone, 2 for address and 3 for introduction; showEditDialog
        // and updateMerchant use the same codes.
        phoneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ShopActivity.this, ShopEditActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("content", phone);
                intent.putExtra("privilege", privilege);
                startActivity(intent);
                overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);

            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ShopActivity.this, ShopEditActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("content", address);
                intent.putExtra("privilege", privilege);
                startActivity(intent);
                overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
            }
        });
        introductionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ShopActivity.this, ShopEditActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("content", introduction);
                intent.putExtra("privilege", privilege);
                startActivity(intent);
                overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
            }
        });
    }

    /**
     * Asks for confirmation, then copies the inline editor matching type (1 phone, 2 address, 3
     * introduction) into its cached field and sends an update. Cancel only closes the dialog.
     */
    private void showEditDialog(final int type) {
        String title = this.getResources().getString(R.string.tip);
        String message = this.getResources().getString(R.string.shop_dialog);
        tipDialog = new ConfirmDialog(this, title, message);
        tipDialog.showDialog();
        tipDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tipDialog.dismissDialog();
            }
        });
        tipDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A type outside 1 to 3 changes no field but still sends the update with that
                // type.
                switch (type) {
                    case 1:
                        phone = phoneEdit.getText().toString();
                        break;
                    case 2:
                        address = addressEdit.getText().toString();
                        break;
                    case 3:
                        introduction = introductionEdit.getText().toString();
                        break;
                    default:
                        break;
                }
                // All three text fields are resent from the cache, so the fields not being edited
                // keep their current values; category, city and province go as 0 and the logo
                // arguments are empty.
                merchantRequest.updateMerchant(shopSession, 0, phone, 0, 0, address, introduction, type, shopApi, "", "");
                tipDialog.dismissDialog();
            }
        });

    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        // A failed info answer leaves every view as it was.
        if (url.equals("admin/merchant/info") && result.getSucceed() == 1) {
            privilege = merchantRequest.privilege;
            // With privilege 0 the placeholder covers the screen and no fields are filled or
            // cached.
            if (privilege == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                // A merchant id of 0 hides the category row.
                if (merchantRequest.merchantInfo.getId() == 0) {
                    categoryLayout.setVisibility(View.GONE);
                } else {
                    categoryLayout.setVisibility(View.VISIBLE);
                }
                nameText.setText(merchantRequest.merchantInfo.getShopName());
                // The account line shows the stored "uname" preference, not a value from the
                // response.
                apiText.setText(prefs.getString("uname", ""));

                ImageLoader.getInstance().displayImage(logoImage, merchantRequest.merchantInfo.getLogo());
                phone = merchantRequest.merchantInfo.getPhone();
                province = merchantRequest.merchantInfo.getProvince();
                city = merchantRequest.merchantInfo.getCity();
                address = merchantRequest.merchantInfo.getAddress();
                category = merchantRequest.merchantInfo.getCategory();
                introduction = merchantRequest.merchantInfo.getIntroduction();
                // Status "1" shows not audited, "2" shows audit failed and "3" clears the text;
                // any other value leaves the previous text in place.
                if (merchantRequest.merchantInfo.getStatus().equals("1")) {
                    examineText.setText(getResources().getString(R.string.not_audited));
                } else if (merchantRequest.merchantInfo.getStatus().equals("2")) {
                    examineText.setText(getResources().getString(R.string.the_audit_failed));
                } else if (merchantRequest.merchantInfo.getStatus().equals("3")) {
                    examineText.setText("");
                }
                phoneText.setText(phone);
                addressText.setText(address);
                categoryText.setText(category);
                // City comes before province, so city "A" and province "B" display as "A B".
                areaText.setText(city + " " + province);
                // Null or empty introduction hides the view and clears its text, so a cleared
                // introduction does not leave the old one showing.
                if (!TextUtils.isEmpty(introduction)) {
                    introductionText.setVisibility(View.VISIBLE);
                    introductionText.SetText(introduction);
                } else {
                    introductionText.setVisibility(View.GONE);
                    introductionText.SetText("");
                }

                if (privilege < 2) {
                    areaImage.setVisibility(View.GONE);
                } else {
                    areaImage.setVisibility(View.VISIBLE);
                }
            }
        }
        // Update answers are handled whether or not they succeed, unlike info answers.
        if (url.equals("admin/merchant/update")) {
            // the progress dialog exists only for logo uploads
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result.getSucceed() == 1) {
                // A successful update refetches the info, and that answer redraws every field from
                // the server.
                merchantRequest.getMerchantInfo(shopSession,shopApi);
            } else {
                MessageDialog messageDialog = new MessageDialog(ShopActivity.this, resources.getString(R.string.edit_shop_failed));
                messageDialog.setGravity(Gravity.CENTER, 0, 0);
                // On failure a short message is shown and the cached values keep whatever the user
                // sent.
                messageDialog.setDuration(200);
                messageDialog.show();
            }

        }
    }

    /**
     * The checks are independent, so a single message can match more than one of them.
     */
    public void onEvent(EventMessage event) {
        if ("EDITSHOP".equals(event.getMessage())) {
            merchantRequest.getMerchantInfo(shopSession,shopApi);
        }
        // A type 52 message holds the category id as decimal text; text that is not an integer
        // makes parseInt throw NumberFormatException.
        if (52 == event.getType()) {
            if (!TextUtils.isEmpty(event.getMessage())) {
                int category = Integer.parseInt(event.getMessage());
                merchantRequest.updateMerchant(shopSession, category, phone, 0, 0, address, introduction, 0, shopApi, "", "");
            }
        }
        if (88 == event.getType()) {
            if (!TextUtils.isEmpty(event.getMessage())) {
                String areas = event.getMessage();
                Logger.debug("===areas===" + areas);
                // A type 88 message has the form city===province, so "12===3" gives city 12 and
                // province 3. Without a second part, reading index 1 throws
                // ArrayIndexOutOfBoundsException.
                String[] areaArray = areas.split("===");
                // These locals shadow the city and province fields, which keep their old strings
                // until the refetch.
                int city = Integer.parseInt(areaArray[0]);
                int province = Integer.parseInt(areaArray[1]);
                merchantRequest.updateMerchant(shopSession, 0, phone, city, province, address, introduction, 0, shopApi, "", "");
            }
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering first stops event delivery to this activity before it is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is a gallery pick, 2 is a camera capture and 3 is the crop; 1 and 2 both lead to
        // a crop.
        switch (requestCode) {
            case 1: {// 从相册返回

                if (resultCode == RESULT_OK && data != null) {
                    // The gallery returns the chosen image's URI in data, and that URI is handed
                    // to the cropper.
                    cropImage(data.getData());

                }

            }
            break;
            case 2: {// 从拍照返回
                if (resultCode == RESULT_OK) {

                    // The photo is read from the file named in the capture intent rather than from
                    // data, so data may be null here.
                    cropImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/shop_id_" + merchantRequest.merchantInfo.getId() + ".jpg")));
                }

            }
            break;
            case 3: {
                Logger.debug("我被执行1" + resultCode);
                if (resultCode == RESULT_OK) {
                    Logger.debug("我被执行2");
                    if (data != null) {
                        Logger.debug("我被执行3");
                        // The dialog cannot be cancelled by the user. onRequestResult dismisses it
                        // when the update answers.
                        progressDialog = ProgressDialog.createDialog(ShopActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // FileUtils.getPath turns the crop output URI into the file path that the
                        // upload reads.
                        uploadLogo(FileUtils.getPath(this, imageUri));
                    }
                }
                break;
            }
            default:
                break;
        }
        // The superclass still sees every result after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Launches the system crop action with a square 3:3 aspect and a 300 by 300 JPEG output, and
     * its result returns under request code 3.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // The output name is fixed, so each crop overwrites the previous temporary logo.
        imageUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "sk_shop_logo_temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }

    // 上传
    private void uploadLogo(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and does not
        // build a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // The division is integer, so ceil sees a whole number already: a 1000 by 1300 image gives
        // 1 and 2, and inSampleSize becomes 2. Sides under 1200 give 0 or 1 and leave the sample
        // size untouched.
        int picWidth = (int) Math.ceil(options.outWidth / 600);
        int picHeight = (int) Math.ceil(options.outHeight / 600);
        if (picWidth > 1 || picHeight > 1) {
            if (picWidth >= picHeight)
                options.inSampleSize = picWidth;
            else
                options.inSampleSize = picHeight;
        }
        options.inJustDecodeBounds = false;
        // The upload names the file part "seller_logo" and sends the image path itself, along with
        // the cached phone, address and introduction.
        merchantRequest.updateMerchant(shopSession, 0, phone, 0, 0, address, introduction, 0, shopApi, "seller_logo", imagePath);
    }

}
