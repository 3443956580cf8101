/*
 * Lets a user manage one goods item's photo gallery. Item detail is loaded on create and again on
 * each resume; onRequestResult then rebuilds items from the returned pictures and refreshes
 * AlbumGridAdapter, which was given that same list. Dragging swaps entries in items, so the Done
 * button sends the on-screen order as the sort request. Selection flags on items drive the count
 * label and decide which image ids the batch delete sends; a successful delete reloads the detail.
 * A crop flow also runs through onActivityResult: codes 1 and 2 start a crop, and code 3 decodes
 * the cropped file into the item at selectedPosition.
 */
package com.telnotix.hamster.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.GalleryRequest;
import com.telnotix.component.favourable.GoodsManager;
import com.telnotix.component.view.ConfirmDialog;
import com.telnotix.component.view.DeleteConfirmDialog;
import com.telnotix.component.view.DragGridView;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.PhotoPickDialog;
import com.telnotix.hamster.adapter.AlbumGridAdapter;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.GOODSDETAIL;
import com.telnotix.hamster.model.ImageInfo;
import com.telnotix.hamster.model.PICTURE;
import com.telnotix.util.FileUtils;
import com.telnotix.util.Logger;
import com.telnotix.util.StatusBarUtil;
import com.telnotix.util.image.ImageFileWriter;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 相册
 */
public class AlbumActivity extends BaseActivity implements ApiCallback {
    @BindView(R.id.goodsbasicinfo_topview)
    TelnoTixTopView goodsbasicinfoTopview;

    /**
     * Set from the "data" extra of a crop result in saveCroppedPhoto.
     */
    private Bitmap photo = null;
    private ImageView photoView;
    private PhotoPickDialog popupView;
    private DeleteConfirmDialog deleteDialog;

    /**
     * File path of the last cropped image, resolved from cropUri.
     */
    private String imagePath;
    /**
     * Output file chosen by startCrop and read back when request code 3 returns, so both steps
     * must see the same selectedPosition.
     */
    private Uri cropUri;
    /**
     * Index of the item that a crop result is applied to; it also forms part of the crop file
     * name. Starts at 0.
     */
    private int selectedPosition;

    private AlbumGridAdapter adapter;

    /**
     * Scratch reference reused for each item while items is rebuilt.
     */
    private ImageInfo tempItem;
    private Bitmap placeholderBitmap;
    /**
     * saveCroppedPhoto replaces the entry at selectedPosition, so the list must already hold that
     * index.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    ArrayList<String> paths = new ArrayList<String>();
    private GoodsManager goodsRequest;
    private GOODSDETAIL goodsDetail;
    private String goodsId;
    /**
     * Shared with the adapter, and only ever changed in place (clear, add, swap) so the adapter
     * keeps seeing the current contents.
     */
    private ArrayList<ImageInfo> items = new ArrayList<ImageInfo>();
    /**
     * Set by the select-all button and cleared when an item tap deselects a photo. Items rebuilt on
     * reload take this value as their selected state.
     */
    private boolean allSelected = false;
    private DragGridView gridView;
    private GalleryRequest galleryRequest;

    /**
     * Copy of the loaded detail's pictures, cleared before every refill.
     */
    private ArrayList<PICTURE> pictures = new ArrayList<>();

    private ConfirmDialog confirmDialog;


    @BindView(R.id.sk_album_bianji)
    LinearLayout sk_album_bianji;
    @BindView(R.id.sk_album_img)
    ImageButton sk_album_img;
    @BindView(R.id.sk_sumu)
    TextView sk_sumu;
    @BindView(R.id.sk_album_delete)
    ImageView sk_album_delete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sk_act_album);

        // Binding must happen before initTopView and the listener setup below, since both use the
        // bound fields.
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this,true, resources.getColor(cn.itguy.zxingportrait.R.color.white));
        placeholderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.sk_img_albuimg);
        // getStringExtra gives null when the extra is absent, and that value is then passed to
        // every request.
        goodsId = getIntent().getStringExtra("goods_id");
        Logger.debug("albumArr==" + pictures.size());
        initTopView();

        // Both request objects report to this activity, so every response arrives in
        // onRequestResult, keyed by its method string.
        goodsRequest = new GoodsManager(this);
        goodsRequest.addResponseListener(this);
        galleryRequest = new GalleryRequest(this);
        galleryRequest.addResponseListener(this);
        goodsRequest.loadGoodsDetailByToken(goodsId);

        //相册管理gridview
        gridView = (DragGridView) findViewById(R.id.dragGridView);
        Logger.debug("fromPhotos==" + bitmaps.size());
        Logger.debug("fromPhotos==" + items.size());
        // The adapter receives the items list itself, which is why later changes only need
        // notifyDataSetChanged.
        adapter = new AlbumGridAdapter(this, items);
        gridView.setAdapter(adapter);
        gridView.setOnChangeListener(new DragGridView.OnItemChangeListener() {
            @Override
            public void onChange(int from, int to) {

                Logger.debug("mSimpleAdapter=2=" + from);
                Logger.debug("mSimpleAdapter=2=" + to);
                // Swaps only the two positions: dragging from 0 to 3 exchanges items 0 and 3 and
                // leaves 1 and 2 in place.
                Collections.swap(items, from, to);
                Logger.debug("mSimpleAdapter=2=" + from);
                Logger.debug("mSimpleAdapter=2=" + to);

                for (int i = 0; i < items.size(); i++) {
                    Logger.debug("mSimpleAdapter=5=" + items.get(i).getPath());
                    Logger.debug("mSimpleAdapter=5=" + items.get(i).getBitmap());
                }
                adapter.notifyDataSetChanged();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a selected photo deselects it and clears allSelected; tapping an
                // unselected one selects it. allSelected is not set here even when every item ends
                // up selected.
                if (items.get(position).isSelected() == true) {
                    allSelected = false;
                    for (int i = 0; i < items.size(); i++) {
                        items.get(position).setSelected(allSelected);
                    }
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(position).setSelected(true);
                    }
                }


                // The count is rebuilt from every item's flag: with 3 of 5 selected the label
                // shows (已选：3).
                int num = 0;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected() == true) {
                        num++;
                    }
                }
                sk_sumu.setText("(已选：" + num + ")");

                adapter.notifyDataSetChanged();
            }
        });

        sk_album_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles allSelected, applies it to every item (overriding individual taps) and
                // switches the checkbox image to match.
                if (allSelected) {
                    sk_album_img.setBackgroundResource(R.drawable.sk_goods_cb_unchecked);
                    allSelected = false;
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(allSelected);
                    }
                } else {
                    sk_album_img.setBackgroundResource(R.drawable.sk_goods_cb_checked);
                    allSelected = true;
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(allSelected);
                    }
                }

                adapter.notifyDataSetChanged();

                int num = 0;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected() == true) {
                        num++;
                    }
                }
                sk_sumu.setText("(已选：" + num + ")");
            }
        });

        sk_album_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the image ids of the selected items in grid order.
                final ArrayList<String> selectedImgs = new ArrayList<String>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        selectedImgs.add(items.get(i).getImageId());
                        Logger.debug("albumModel=4=" + items.get(i).getImageId());
                    }
                }

                // With nothing selected, a message is shown instead of the confirm dialog, and no
                // request is sent.
                if (selectedImgs.size() > 0) {
                    deleteDialog = new DeleteConfirmDialog(AlbumActivity.this);
                    // The request goes out only on confirm. It uses the ids captured when Delete
                    // was tapped, not any later selection changes.
                    deleteDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.debug("fromPhotos==0");
                            galleryRequest.deletePhotos(goodsId, selectedImgs);

                        }
                    });
                    deleteDialog.show();
                } else {
                    MessageDialog messageDialog = new MessageDialog(AlbumActivity.this, "请选择你要删除的商品相册");
                    messageDialog.setGravity(Gravity.CENTER, 0, 0);
                    messageDialog.show();
                }

            }
        });

    }


    @Override
    public void initTopView() {
        super.initTopView();
        goodsbasicinfoTopview.setLeftType(TelnoTixTopView.LEFT_TEXT);
        // Cancel still reports RESULT_OK to the caller before finishing.
        goodsbasicinfoTopview.setLeftText("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumActivity.this.setResult(Activity.RESULT_OK);
                AlbumActivity.this.finish();
            }
        });

        goodsbasicinfoTopview.setTitleText("编辑相册");
        goodsbasicinfoTopview.setRightType(TelnoTixTopView.RIGHT_TEXT);
        goodsbasicinfoTopview.setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends every item's id, selected or not, in the current grid order, so drag
                // reordering is what gets saved.
                final ArrayList<String> albumImgIds = new ArrayList<String>();
                for (int i = 0; i < items.size(); i++) {
                    Logger.debug("albumModel=4=" + items.get(i).getImageId());
                    albumImgIds.add(items.get(i).getImageId());
                }
                galleryRequest.sortPhotos(goodsId, albumImgIds);
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 carries a picked image Uri in data. Code 2 reads a fixed file in external
        // storage. Code 3 is the crop that startCrop launches.
        switch (requestCode) {
            case 1:
                Logger.debug("fromPhotos==11");
                if (resultCode == RESULT_OK) {
                    Logger.debug("fromPhotos==10");
                    if (data != null) {
                        Logger.debug("fromPhotos==1");
                        startCrop(data.getData());
                        Logger.debug("fromPhotos==2");
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // This input file has no index, unlike the crop output names, which append
                    // selectedPosition.
                    startCrop(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/goods_image.jpg")));
                }
                break;
            case 3:
                Logger.debug("fromPhotos==5");
                if (resultCode == RESULT_OK) {
                    Logger.debug("fromPhotos==6");
                    if (data != null) {
                        Logger.debug("fromPhotos==7");
                        // The cropped image is read from cropUri; data is only checked for null.
                        imagePath = FileUtils.getPath(AlbumActivity.this, cropUri);
                        Logger.debug("imageFilePath==" + imagePath.toString());
                        // The item's caption becomes the cropped file's path.
                        items.get(selectedPosition).setCaption(imagePath);

                        decodeSampledImage(imagePath);
                    }
                }
                break;
        }
    }

    private void startCrop(Uri uri) {
        Logger.debug("fromPhotos==3");
        // Asks for a square crop (3:3) scaled to 800x800, written to cropUri as JPEG, and returns
        // under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        // With selectedPosition 2 this gives .../goods_image2.jpg under external storage.
        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/goods_image" + selectedPosition + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);

        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
        Logger.debug("fromPhotos==4");
    }

    /**
     * Takes the bitmap from the result's "data" extra, writes its PNG bytes through
     * ImageFileWriter, and replaces the bitmaps slot at selectedPosition.
     */
    private void saveCroppedPhoto(Intent data) {
        Logger.debug("fromPhotos==8");
        Bundle extras = data.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
            Logger.debug("photo=" + photo.toString());
            byte[] photodata = bitmapToBytes(photo);
            ImageFileWriter.write(photodata);

            bitmaps.set(selectedPosition, photo);
            Logger.debug("fromPhotos=3=" + selectedPosition);
            Logger.debug("fromPhotos=3=" + bitmaps.size());
            for (int i = 0; i < bitmaps.size(); i++) {
                Logger.debug("fromPhotos=3=" + bitmaps.toString());
            }
        }
    }

    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        try {
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // ByteArrayOutputStream keeps its buffer after close, so the bytes are still returned.
        return outStream.toByteArray();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so a first launch issues two detail loads; each result
        // rebuilds items wholesale.
        goodsRequest.loadGoodsDetailByToken(goodsId);
    }

    private void decodeSampledImage(String path) {
        //设置为true,只返回宽高等属性信息,不申请内存空间
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        //原始图片的宽高
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        //获得目的缩放规格
        int W = 1000;
        int H = 1000;
        // For a 2500x1200 image, widthScale is ceil(2.5)=3 and heightScale is ceil(1.2)=2, so the
        // larger factor, 3, is used. The decoder may round inSampleSize down to a power of two.
        int widthScale = (int) Math.ceil(outWidth / (double) W);
        int heightScale = (int) Math.ceil(outHeight / (double) H);

        // An image within 1000x1000 keeps the default sample size and decodes at full size.
        if (widthScale > 1 || heightScale > 1) {
            //进行压缩
            if (widthScale >= heightScale) {
                options.inSampleSize = widthScale;
            } else {
                options.inSampleSize = heightScale;
            }
        }
        //存入压缩字节后,可以申请图片的实际空间
        options.inJustDecodeBounds = false;
        // The second decode allocates the scaled bitmap; BitmapFactory returns null if the file
        // cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Logger.debug("fromPhotos=33=" + items.size());
        // Only the item at selectedPosition receives the bitmap and the path "1".
        for (int i = 0; i < items.size(); i++) {
            if (i == selectedPosition) {

                items.get(i).setBitmap(bitmap);
                items.get(i).setPath("1");
            }
        }
    }

    @Override
    public void onRequestResult(String method, String memo, ApiResult result) {

        switch (method) {
            case "admin/goods/detail":
                if (result.getSucceed() == 1) {
                    goodsDetail = goodsRequest.goodsDetail;

                    // Both lists are emptied before refilling. Rebuilt items take the current
                    // allSelected and an empty caption, so earlier per-item selections and cropped
                    // bitmaps are dropped.
                    pictures.clear();
                    items.clear();

                    pictures.addAll(goodsDetail.getPictures());

                    for (int i = 0; i < pictures.size(); i++) {
                        tempItem = new ImageInfo();
                        tempItem.setCaption("");
                        tempItem.setSelected(allSelected);
                        tempItem.setImageId(pictures.get(i).getImg_id());
                        if (i < pictures.size()) {
                            tempItem.setPath(pictures.get(i).getThumb());
                        } else {
                            tempItem.setPath("");
                        }
                        // Items get the same order as the server's picture list, with each thumb
                        // as the path.
                        items.add(i, tempItem);
                    }

                } else {
                    new MessageDialog(this, result.getErrorDesc()).show();
                }
                // The refresh runs after failure as well, when items is left unchanged.
                adapter.notifyDataSetChanged(); //刷新数据
                break;
            case "admin/goods/gallery/delete":
                if (result.getSucceed() == 1) {  // 删除相册成功
                    // A single delete only marks the result; unlike batch delete, it does not
                    // reload the list.
                    this.setResult(Activity.RESULT_OK);
                    adapter.notifyDataSetChanged();
                }
                break;
            case "admin/goods/gallery/add":
                if (result.getSucceed() == 1) {
                    this.setResult(Activity.RESULT_OK);
                    // A successful add closes the screen with RESULT_OK.
                    this.finish();
                }
                break;
            case "admin/goods/gallery/delete/batch":
                if (result.getSucceed() == 1) {
                    MessageDialog messageDialog = new MessageDialog(this, "删除成功");
                    messageDialog.setGravity(Gravity.CENTER, 0, 0);
                    messageDialog.show();
                    // deleteDialog exists here because a batch delete is only sent from its
                    // confirm button.
                    deleteDialog.dismiss();
                    // Reloading rebuilds items without the deleted photos.
                    goodsRequest.loadGoodsDetailByToken(goodsId);

                } else {
                    MessageDialog messageDialog = new MessageDialog(this, result.getErrorDesc());
                    messageDialog.setGravity(Gravity.CENTER, 0, 0);
                    messageDialog.show();
                }
                break;
            case "admin/goods/gallery/sort":
                if (result.getSucceed() == 1) {
                    MessageDialog messageDialog = new MessageDialog(this, "保存成功");
                    messageDialog.setGravity(Gravity.CENTER, 0, 0);
                    messageDialog.show();
                    // The screen closes right after the dialog is shown, without setting a result
                    // here.
                    this.finish();
                } else {
                    MessageDialog messageDialog = new MessageDialog(this, result.getErrorDesc());
                    messageDialog.setGravity(Gravity.CENTER, 0, 0);
                    messageDialog.show();
                }
                break;

            default:
                break;
        }
    }
}
