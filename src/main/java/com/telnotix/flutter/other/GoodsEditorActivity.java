/*
 * Lets the user edit a product's rich-text description in an editor fragment and hand it back to
 * the caller. The fragment is captured in onAttachFragment, and when it calls back c() it is
 * filled from the intent's content, goods id and draft flag. A picked image is uploaded with
 * GoodsManager, and its reply in onRequestResult inserts the returned URL and starts a progress
 * thread. Media ids, the last picked item and failed uploads are state shared between result
 * handlers, worker threads and the retry callback.
 */
package com.telnotix.flutter.other;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.GoodsManager;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.FileUtils;
import com.telnotix.util.Logger;
import com.telnotix.util.StatusBarUtil;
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
 * Hosts the rich-text editor fragment. Done returns the edited content under RESULT_PARAM_KEY.
 * Images picked through REQUEST_PICK_IMAGE are uploaded via GoodsManager, and the outcome is
 * handled in onRequestResult.
 */
public class GoodsEditorActivity extends AppCompatActivity implements ApiCallback, EditorFragmentAbstract.a, EditorFragmentAbstract.b
{
	// 宝贝描述，参数为 RESULT_PARAM_KEY
	public static final String RESULT_PARAM_KEY = "RESULT_PARAM";
	public static final String CONTENT_PARAM_KEY = "CONTENT_PARAM"; // 草稿内容
	public static final String DRAFT_PARAM_KEY = "DRAFT_PARAM"; // 是否是草稿

	/**
	 * Request codes for onActivityResult; only REQUEST_PICK_IMAGE is started from this class, by
	 * both context menu paths.
	 */
	public static final int REQUEST_PICK_IMAGE = 1111;
	public static final int REQUEST_INSERT_IMAGE = 1112;
	public static final int REQUEST_INSERT_VIDEO = 1113;
	/**
	 * Given as the id of the media item passed to the fragment when a progress thread completes.
	 */
	public static final String DEFAULT_VALUE = "123";

	private static final int MENU_ITEM_PICK = 0;

	private EditorFragmentAbstract editorFragment;
	/**
	 * Maps a media id to its URL for items left in the error state so a tap can restart them;
	 * progress threads write it while UI callbacks read it, which the concurrent map allows.
	 */
	private Map<String, String> pendingUploads;

	private c mediaItem;

	private GoodsManager uploadManager;
	/**
	 * Set only in c() from the "goods_id" extra, so it is null for any upload that happens before
	 * that callback.
	 */
	private String goodsId;
	private String mediaId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_editor);

		StatusBarUtil.setStatusBar(this, true, getResources().getColor(cn.itguy.zxingportrait.R.color.white));

		uploadManager = new GoodsManager(this);
		uploadManager.addResponseListener(this);

		initTopView();

		pendingUploads = new ConcurrentHashMap<>();
	}

	private void initTopView()
	{
		TelnoTixTopView topView = (TelnoTixTopView) findViewById(R.id.goodseditor_topview);
		topView.setLeftType(TelnoTixTopView.LEFT_TEXT);
		topView.setRightType(TelnoTixTopView.RIGHT_TEXT);
		topView.setTitleText(R.string.sk_goodsdetail_preview_desc_title);
		topView.setLeftText(R.string.cancel, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		topView.setRightText(R.string.done, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// If the fragment throws IllegalEditorStateException here, the stack trace is
					// printed and the activity stays open with no result set.
					String content = editorFragment.e().toString();

					Intent intent = new Intent();
					intent.putExtra(RESULT_PARAM_KEY, content);
					setResult(RESULT_OK, intent);
					finish();
				}
				catch (EditorFragment.IllegalEditorStateException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);

		// setup the appropriate listeners to talk between host activity
		// and the fragments
		if (fragment instanceof EditorFragmentAbstract)
		{
			// Every editor call in this class goes through this reference, so it is null until the
			// fragment attaches.
			editorFragment = (EditorFragmentAbstract) fragment;
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// The keyboard is hidden after the animation call, and only when some view still holds
		// focus.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onBackPressed()
	{
		Fragment fragment = getFragmentManager().findFragmentByTag("image-settings");
		// While the image settings dialog is visible, Back goes to that fragment's a() instead of
		// leaving the activity.
		if (fragment != null && fragment.isVisible() == true)
		{
			((ImageSettingsDialogFragment) fragment).a();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// No items are added to the menu; requesting a context menu opens the image chooser at
		// once with REQUEST_PICK_IMAGE.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(photoPickerIntent, "请选择图片"), REQUEST_PICK_IMAGE);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);

		switch (item.getItemId())
		{
			// MENU_ITEM_PICK is 0; any other item id is reported as unhandled by returning false.
			case MENU_ITEM_PICK:
				photoPickerIntent.setType("image/*");
				photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(photoPickerIntent, "请选择图片"), REQUEST_PICK_IMAGE);
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		// A cancelled picker, with or without an intent, inserts and uploads nothing.
		if (resultCode != RESULT_OK || intent == null) return;

		Uri mediaUri = intent.getData();
		mediaItem = new c();
		// mediaItem and mediaId are overwritten on every result, and onRequestResult uses whichever
		// values were set last.
		mediaId = String.valueOf(System.currentTimeMillis());
		mediaItem.a(mediaId);
		mediaItem.c(mediaUri.toString().contains("video"));

		// Resolves the content URI to a file path, which only the pick-image case uses.
		String mUrl = FileUtils.getPath(this, mediaUri);

		switch (requestCode)
		{
			case REQUEST_PICK_IMAGE:
				// The local file path is uploaded, and the reply comes back through onRequestResult as
				// "admin/shop/attach/add".
				uploadManager.addShopAttach("goods_image", goodsId, "upload_file", mUrl);
				break;
			case REQUEST_INSERT_IMAGE:
				// The item is inserted with its local URI straight away, with no server upload.
				editorFragment.a(mediaItem, mediaUri.toString(), null);
				if (editorFragment instanceof b)
				{
					// Runs the error-state progress, which leaves the id in pendingUploads so a
					// tap can retry it through a(String).
					showUploadError(mediaId, mediaUri.toString());
				}
				break;
			case REQUEST_INSERT_VIDEO:
				editorFragment.a(mediaItem, mediaUri.toString(), null);
				if (editorFragment instanceof b)
				{
					// Same local insert, but progress updates begin only after a five-second
					// delay.
					startDelayedProgress(mediaId, mediaUri.toString());
				}
				break;
		}
	}

	@Override
	public void a(String localMediaId)
	{
		// Only ids stored by showUploadError are restarted; any other id is ignored.
		if (pendingUploads.containsKey(localMediaId))
		{
			startUploadProgress(localMediaId, pendingUploads.get(localMediaId));
		}
	}

	@Override
	public void c()
	{
		// Runs when the fragment calls back; the content extra may be null, and DRAFT defaults to
		// true when its extra is absent.
		editorFragment.b(true);
		editorFragment.e("600");
		editorFragment.c(true);

		String content = getIntent().getStringExtra(CONTENT_PARAM_KEY);
		Logger.debug("===content===" + content);
		goodsId = getIntent().getStringExtra("goods_id");
		boolean DRAFT = getIntent().getBooleanExtra(DRAFT_PARAM_KEY, true);
		editorFragment.b(content);
		editorFragment.d(DRAFT);
	}

	@Override
	public void a(EditorFragmentAbstract.TrackableEvent event)
	{
		AppLog.b(AppLog.T.EDITOR, "Trackable event: " + event);
	}

	private void startUploadProgress(final String mediaId, final String url)
	{
		Thread progressTask = new Thread()
		{
			@Override
			public void run()
			{
				float num = 0.1f;
				try
				{
					// Progress starts at 0.1 and rises by 0.1 every 500 ms up to about 1.0,
					// roughly ten updates over five seconds, after which the item is replaced by
					// one carrying DEFAULT_VALUE and the url.
					while (num < 1.1)
					{
						sleep(500);
						((b) editorFragment).a(mediaId, num);
						// increase it really slow in order to simulate the media
						// file taking longer to upload to the server
						num += 0.1;
					}

					final c media = new c();
					media.a(DEFAULT_VALUE);
					media.f(url);
					((b) editorFragment).a(mediaId, media);
					if (pendingUploads.containsKey(mediaId))
					{
						// Clears any retry entry so a later tap cannot restart an item that has
						// completed.
						pendingUploads.remove(mediaId);
					}
				}
				catch (InterruptedException e)
				{
					// An interrupt stops the updates; the item is then never completed and any
					// retry entry stays in place.
					e.printStackTrace();
				}
			}
		};
		progressTask.start();
	}

	private void showUploadError(final String mediaId, final String url)
	{
		Thread progressTask = new Thread()
		{
			@Override
			public void run()
			{
				float num = 0.1f;
				try
				{
					// Stops after about five steps near 0.5, then marks the item as failed with
					// the retry text.
					while (num < 0.6)
					{
						sleep(500);
						((b) editorFragment).a(mediaId, num);
						// increase it really slow in order to simulate the media
						// file taking longer to upload to the server
						num += 0.1;
					}
					((b) editorFragment).b(mediaId, getString(R.string.tap_to_try_again));
					// add it to our temporary list to be able to restart the
					// process if the user taps on the error message
					pendingUploads.put(mediaId, url);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		};
		progressTask.start();
	}

	private void startDelayedProgress(final String mediaId, final String url)
	{
		Thread progressTask = new Thread()
		{
			@Override
			public void run()
			{
				float num = 0.1f;
				try
				{

					// Five seconds pass before the first update, then about ten steps 2 s apart,
					// so completion comes roughly 25 s after the thread starts.
					sleep(5000);
					while (num < 1.1)
					{
						sleep(2000);
						((b) editorFragment).a(mediaId, num);
						// increase it really slow in order to simulate the media
						// file taking longer to upload to the server
						num += 0.1;
					}

					final c media = new c();
					media.a(DEFAULT_VALUE);
					media.f(url);
					((b) editorFragment).a(mediaId, media);
					if (pendingUploads.containsKey(mediaId))
					{
						pendingUploads.remove(mediaId);
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		};
		progressTask.start();
	}

	@Override
	public void onRequestResult(String action, String result, ApiResult apiResult)
	{
		if (action.equals("admin/shop/attach/add"))
		{
			// On success the uploaded attachUrl is inserted using mediaItem and mediaId from the
			// most recent picker result; on failure the server's error text is shown.
			if (apiResult.getSucceed() == 1)
			{
				// for images
				editorFragment.a(mediaItem, uploadManager.attachUrl, null);

				if (editorFragment instanceof b)
				{
					startUploadProgress(mediaId, uploadManager.attachUrl);
				}
			}
			else
			{
				new MessageDialog(this, apiResult.getErrorDesc()).show();
			}
		}
		else if (action.equals("admin/goods/update/desc"))
		{
			// On success the caller gets RESULT_OK with no data, unlike the Done button, which
			// returns the content.
			if (apiResult.getSucceed() == 1)
			{
				new MessageDialog(this, "设置图文详情成功").show();
				setResult(RESULT_OK);
				finish();
			}
			else
			{
				new MessageDialog(this, apiResult.getErrorDesc()).show();
			}
		}
	}

	/**
	 * The callbacks from here down have empty bodies, so those editor events change nothing in
	 * this activity.
	 */
	@Override
	public void a()
	{

	}

	@Override
	public void a(ArrayList<Uri> uris)
	{
	}

	@Override
	public void a(c media)
	{
	}

	@Override
	public void a(long longId)
	{
	}

	@Override
	public void b()
	{
	}

	@Override
	public void a(DragEvent dragEvent)
	{
	}

	@Override
	public void a(String localMediaId, boolean isFinishedUploading)
	{
	}

	@Override
	public void b(String newContent)
	{
	}

	@Override
	public String c(String uploadId)
	{
		// Every uploadId gets the same empty string.
		return "";
	}
}
