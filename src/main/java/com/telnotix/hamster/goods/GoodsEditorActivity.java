/*
 * Hosts a rich-text editor fragment for a goods description and saves the edited content through
 * GoodsManager. The fragment callback c() loads the initial content, draft flag and goods id from
 * the intent. The done button sends the fragment's content to updateGoodsDesc, and onRequestResult
 * closes the screen once that succeeds. A picked image is first uploaded with addShopAttach; on a
 * successful "admin/shop/attach/add" result it is inserted and animated on a background thread.
 * Direct inserts run a short animation that ends in a retry state and a pendingUploads entry,
 * which the a(String) callback later uses to replay the full progress animation.
 */
package com.telnotix.hamster.goods;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.GoodsManager;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.hamster.activity.permission.PermissionRequestAppCompatActivity;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.FileUtils;
import com.telnotix.util.Logger;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.wordpress.android.editor.EditorFragment;
import org.wordpress.android.editor.EditorFragmentAbstract;
import org.wordpress.android.editor.ImageSettingsDialogFragment;
import org.wordpress.android.editor.b;
import org.wordpress.android.util.AppLog;
import org.wordpress.android.util.helpers.c;

/**
 * 商品富文本编辑界面
 */
public class GoodsEditorActivity extends PermissionRequestAppCompatActivity implements ApiCallback,
        EditorFragmentAbstract.a, EditorFragmentAbstract.b {

    /**
     * Intent extra keys read in c(): CONTENT_PARAM_KEY supplies the initial editor content, and
     * DRAFT_PARAM_KEY is a boolean that defaults to true when absent.
     */
    public static final String CONTENT_PARAM_KEY = "CONTENT_PARAM";
    public static final String DRAFT_PARAM_KEY = "DRAFT_PARAM";

    /**
     * Request codes that onActivityResult switches on; only REQUEST_UPLOAD_IMAGE is started from
     * within this class.
     */
    public static final int REQUEST_UPLOAD_IMAGE = 1111;
    public static final int REQUEST_INSERT_IMAGE = 1112;
    public static final int REQUEST_INSERT_VIDEO = 1113;

    /**
     * Media id given to the c object that the progress threads hand to the fragment once an
     * animation completes.
     */
    public static final String DEFAULT_MEDIA_ID = "123";

    /**
     * Compared against the selected context menu item id in onContextItemSelected.
     */
    private static final int ITEM_ID_PICK_IMAGE = 0;

    /**
     * Stays null until onAttachFragment sees an EditorFragmentAbstract, and every editor call in
     * this class depends on it.
     */
    private EditorFragmentAbstract editorFragment;
    private GoodsManager presenter;
    // media id -> url of inserts waiting for a retry
    private Map<String, String> pendingUploads;
    /**
     * Replaced on every successful pick and read again by onRequestResult, so the upload result is
     * always paired with the latest pick.
     */
    private c mediaFile;
    private String mediaTimestamp;
    /**
     * Set in c() rather than in onCreate, so it is null until the fragment has invoked that
     * callback.
     */
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_editor);

        // Registering this activity as the listener routes both the upload response and the
        // description update response into onRequestResult.
        presenter = new GoodsManager(this);
        presenter.addResponseListener(this);

        initTopView();

        // A concurrent map because entries are added and removed by the animation threads and read
        // by the a(String) callback on another thread.
        pendingUploads = new ConcurrentHashMap<>();
    }

    /**
     * 初始化导航栏
     */
    private void initTopView() {
        TelnoTixTopView topView = (TelnoTixTopView) findViewById(R.id.goodseditor_topview);
        topView.setLeftType(TelnoTixTopView.LEFT_TEXT);
        topView.setRightType(TelnoTixTopView.RIGHT_TEXT);
        topView.setTitleText(R.string.sk_goodsdetail_preview_desc_title);
        //取消按钮
        topView.setLeftText(R.string.share_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        //完成按钮
        topView.setRightText(R.string.done, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    // If the fragment throws IllegalEditorStateException, the trace is printed,
                    // nothing is sent and the screen stays open.
                    String content = editorFragment.e().toString();
                    presenter.updateGoodsDesc(goodsId, content);
                } catch (EditorFragment.IllegalEditorStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only an EditorFragmentAbstract is kept, and a later attach of one replaces the earlier
        // reference.
        if (fragment instanceof EditorFragmentAbstract) {
            editorFragment = (EditorFragmentAbstract) fragment;
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The transition is set right after super.finish(); the keyboard is hidden only when a
        // view still has focus, because its window token is needed.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        if (getCurrentFocus() != null) {
            // 隐藏软键盘
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentByTag("image-settings");
        // While the "image-settings" dialog is visible, back calls that dialog's a() instead of
        // leaving the activity.
        if (fragment != null && fragment.isVisible()) {
            ((ImageSettingsDialogFragment) fragment).a();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // No menu is built: opening the context menu asks for storage permission and, once
        // granted, launches the picker directly, whose result returns as REQUEST_UPLOAD_IMAGE; a
        // denial does nothing.
        requestPermissionsWithRationale(getResources().getString(R.string.permission_write_storage), new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                Intent chooserIntent = Intent.createChooser(photoPickerIntent, "请选择图片");

                startActivityForResult(chooserIntent, REQUEST_UPLOAD_IMAGE);
            }

            @Override
            public void onDenied() {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ITEM_ID_PICK_IMAGE:
                requestPermissionsWithRationale(getResources().getString(R.string.permission_write_storage), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                        Intent chooserIntent = Intent.createChooser(photoPickerIntent, "请选择图片");

                        startActivityForResult(chooserIntent, REQUEST_UPLOAD_IMAGE);
                    }

                    @Override
                    public void onDenied() {

                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Returning true marks the item as handled; any other id falls through to false.
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, with or without an intent, returns before any media state is changed.
        if (resultCode != RESULT_OK || data == null) return;
        Uri imageUri = data.getData();
        mediaFile = new c();
        // The timestamp becomes the media id for the progress animation and for onRequestResult.
        // Each pick overwrites it, so an upload result is applied to the latest pick.
        mediaTimestamp = String.valueOf(System.currentTimeMillis());
        mediaFile.a(mediaTimestamp);
        // The flag passed to c() is true only when the Uri string contains "video".
        mediaFile.c(imageUri.toString().contains("video"));
        // The resolved file path is used only by the upload branch; the insert branches pass the
        // Uri string instead.
        String path = FileUtils.getPath(this, imageUri);
        switch (requestCode) {
            case REQUEST_UPLOAD_IMAGE:
                // The image enters the editor only after onRequestResult reports a successful
                // upload.
                presenter.addShopAttach("goods_image", goodsId, "upload_file", path);
                break;
            case REQUEST_INSERT_IMAGE:
                // The local Uri is inserted at once, and the progress animation runs only when the
                // fragment also implements b.
                editorFragment.a(mediaFile, imageUri.toString(), null);
                if (editorFragment instanceof b) {
                    animateImageInsert(mediaTimestamp, imageUri.toString());
                }
                break;
            case REQUEST_INSERT_VIDEO:
                editorFragment.a(mediaFile, imageUri.toString(), null);
                if (editorFragment instanceof b) {
                    animateVideoInsert(mediaTimestamp, imageUri.toString());
                }
                break;
        }
    }

    /**
     * Returns an empty string whatever text is passed in.
     */
    @Override
    public String c(String contentText) {
        return "";
    }

    @Override
    public void a(String attachmentUrl) {
        // The map is keyed by media ids (mediaTimestamp values), so a retry for an id recorded by
        // animateImageInsert replays the full progress animation with its stored URL.
        if (pendingUploads.containsKey(attachmentUrl)) {
            animateImageProgress(attachmentUrl, pendingUploads.get(attachmentUrl));
        }
    }

    @Override
    public void b(String text) {

    }

    @Override
    public void c() {
        // Fragment settings are applied before the content is loaded, with 600 passed to e().
        editorFragment.b(true);
        editorFragment.e("600");
        editorFragment.c(true);
        String content = getIntent().getStringExtra(CONTENT_PARAM_KEY);
        Logger.debug("===content===" + content);

        goodsId = getIntent().getStringExtra("goods_id"); // 获取传入的商品id
        boolean mIsNewPage = getIntent().getBooleanExtra(DRAFT_PARAM_KEY, true);
        // The CONTENT_PARAM extra is passed straight to b(String), and may be null if the caller
        // omitted it.
        editorFragment.b(content); // 根据content设置编辑界面的内容
        editorFragment.d(mIsNewPage);
    }

    @Override
    public void a() {

    }

    @Override
    public void a(long maxMediaSize) {

    }

    @Override
    public void a(DragEvent event) {

    }

    @Override
    public void a(EditorFragmentAbstract.TrackableEvent tappedComponent) {
        // Tap events are only logged under the EDITOR tag; the empty callbacks around it ignore
        // their events.
        AppLog.b(AppLog.T.EDITOR, "Trackable event: " + tappedComponent);
    }

    @Override
    public void a(String buttonText, boolean isToggled) {

    }

    @Override
    public void a(ArrayList<Uri> mediaUris) {

    }

    @Override
    public void a(c mediaFile) {

    }

    @Override
    public void b() {

    }

    /**
     * 执行图片进度动画
     */
    private void animateImageProgress(final String mediaId, final String attachmentUrl) {
        // A one-element array lets the anonymous thread change the value. Starting at 0.1 and
        // adding 0.1 every 500 ms while below 1.1 gives about ten updates over roughly five
        // seconds.
        final float[] progress = {0.1f};

        // Animate the image uploading progress indicator
        Thread progressThread = new Thread() {
            public void run() {
                while (progress[0] < 1.1) {
                    try {
                        sleep(500);
                        ((b) editorFragment).a(mediaId, progress[0]);
                        progress[0] += 0.1;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                // after progress, set attachment url for the uploaded image
                c mediaFile = new c();
                // After the last step a new c object carrying DEFAULT_MEDIA_ID and the uploaded
                // URL is handed to the fragment under the original media id.
                mediaFile.a(DEFAULT_MEDIA_ID);
                mediaFile.f(attachmentUrl);
                ((b) editorFragment).a(mediaId, mediaFile);

                // remove from the map if it already exists
                if (pendingUploads.containsKey(mediaId)) {
                    pendingUploads.remove(mediaId);
                }
            }
        };

        progressThread.start();
    }

    private void animateImageInsert(final String mediaId, final String attachmentUrl) {
        final float[] progress = {0.1f};

        // Animate the image uploading progress indicator
        Thread progressThread = new Thread() {
            public void run() {
                // The loop stops below 0.6, so about five updates over roughly 2.5 seconds, and
                // the thread always ends in the retry state.
                while (progress[0] < 0.6) {
                    try {
                        sleep(500);
                        ((b) editorFragment).a(mediaId, progress[0]);
                        progress[0] += 0.1;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                // show error message
                ((b) editorFragment).b(mediaId, getString(R.string.tap_to_try_again));
                // add to the map
                pendingUploads.put(mediaId, attachmentUrl);
            }
        };

        progressThread.start();
    }

    private void animateVideoInsert(final String mediaId, final String attachmentUrl) {
        final float[] progress = {0.1f};

        // Animate the image uploading progress indicator
        Thread progressThread = new Thread() {
            public void run() {
                try {
                    // A five-second delay, then one 0.1 step every two seconds while below 1.1,
                    // gives about ten steps and roughly 25 seconds before the URL is applied.
                    sleep(5000);
                    while (progress[0] < 1.1) {
                        try {
                            sleep(2000);
                            ((b) editorFragment).a(mediaId, progress[0]);
                            progress[0] += 0.1;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    // after progress, set attachment url for the uploaded image
                    c mediaFile = new c();
                    mediaFile.a(DEFAULT_MEDIA_ID);
                    mediaFile.f(attachmentUrl);
                    ((b) editorFragment).a(mediaId, mediaFile);

                    // remove from the map if it already exists
                    if (pendingUploads.containsKey(mediaId)) {
                        pendingUploads.remove(mediaId);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        };

        progressThread.start();
    }

    @Override
    public void onRequestResult(String url, String data, ApiResult result) {
        // Responses are told apart by request path; paths not listed here are ignored.
        switch (url) {
            case "admin/shop/attach/add": { // 文件上传结果

                if (result.getSucceed() == 1) {
                    // The inserted item combines presenter.attachUrl with the mediaFile and
                    // mediaTimestamp saved by the latest onActivityResult.
                    editorFragment.a(mediaFile, presenter.attachUrl, null);
                    if (editorFragment instanceof b) {
                        animateImageProgress(mediaTimestamp, presenter.attachUrl);
                    }

                } else {
                    // On failure the server's error text is shown in a dialog and nothing is
                    // inserted.
                    new MessageDialog(this, result.getErrorDesc()).show();
                }
            }
            break;
            case "admin/goods/update/desc": { // 更新图文信息

                if (result.getSucceed() == 1) {
                    Toast.makeText(this, "设置图文详情成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK is set before finish() so that the caller receives it.
                    setResult(RESULT_OK);
                    finish();

                } else {
                    new MessageDialog(this, result.getErrorDesc()).show();
                }
            }
            break;
        }
    }
}
