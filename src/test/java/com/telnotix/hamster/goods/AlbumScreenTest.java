/*
 * Robolectric tests of the goods picture screens against the server set up by GoodsScreensBase,
 * through its helpers open, lastMessage, confirm, detail and next. The album test covers the
 * selection counter, deletion after confirmation and a drag reorder that is saved and then read
 * back from the server. The preview test checks that a tapped picture opens the full-screen pager
 * on that page, with its dot marked.
 */
package com.telnotix.hamster.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ecmoban.android.shopkeeper.zuiankang.R;
import com.telnotix.component.view.DragGridView;
import com.telnotix.hamster.activity.AlbumActivity;
import com.telnotix.hamster.activity.FullScreenViewPagerActivity;
import com.telnotix.hamster.model.GOODSDETAIL;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class AlbumScreenTest extends GoodsScreensBase {

    @Test
    public void selectDeleteDragAndSaveOrder() throws Exception {
        // Goods 1 starts with three pictures on the server.
        AlbumActivity album = open(AlbumActivity.class, new Intent().putExtra("goods_id", "1"));
        DragGridView grid = (DragGridView) album.findViewById(R.id.dragGridView);
        await(() -> grid.getAdapter().getCount() == 3);

        // With nothing selected, delete shows a prompt instead of asking to confirm.
        album.findViewById(R.id.sk_album_delete).performClick();
        assertEquals("请选择你要删除的商品相册", lastMessage());
        // after a tapped photo, select-all still selects every photo
        grid.performItemClick(null, 0, 0);
        // sk_album_bianji toggles select-all, moving the counter from 3 to 0 even after a single
        // tap.
        album.findViewById(R.id.sk_album_bianji).performClick();
        assertEquals("(已选：3)", text(album, R.id.sk_sumu));
        album.findViewById(R.id.sk_album_bianji).performClick();
        assertEquals("(已选：0)", text(album, R.id.sk_sumu));
        grid.performItemClick(null, 0, 0);
        assertEquals("(已选：1)", text(album, R.id.sk_sumu));
        album.findViewById(R.id.sk_album_delete).performClick();
        confirm();
        // Waits for both the success message and the reload, which leaves two pictures.
        await(() -> "删除成功".equals(lastMessage()) && grid.getAdapter().getCount() == 2);
        // the reload leaves the rest unselected
        album.findViewById(R.id.sk_album_delete).performClick();
        assertEquals("请选择你要删除的商品相册", lastMessage());

        // long press the first picture, drop it on the second, then save the order
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Calls the long-press listener directly to start dragging the first picture.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        View target = grid.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // Releasing 5 pixels inside the second child's bounds drops the dragged picture onto it.
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, target.getLeft() + 5, target.getTop() + 5, 0));
        // Saving sends the order to the server and closes the screen.
        album.findViewById(R.id.top_right_tv).performClick();
        await(album::isFinishing);
        GOODSDETAIL goods = detail("1");
        // The two remaining pictures come back in swapped order, 103 before 102.
        assertEquals(Arrays.asList("103", "102"), Arrays.asList(goods.getPictures().get(0).getImg_id(), goods.getPictures().get(1).getImg_id()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullScreenStartsAtTappedPictureWithDots() throws Exception {
        GoodsPreviewActivity preview = open(GoodsPreviewActivity.class, new Intent().putExtra("goods_id", "1").putExtra("GOODS_TYPE", 1));
        RecyclerView photos = (RecyclerView) preview.findViewById(R.id.rlv_goods_preview_photo);
        await(() -> photos.getChildCount() == 3);
        // the seed picture the server serves decodes and shows
        await(() -> ((ImageView) photos.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // Tapping the second picture should make index 1 the starting page.
        photos.getChildAt(1).performClick();
        FullScreenViewPagerActivity full = open(FullScreenViewPagerActivity.class, next(preview));
        ViewPager pager = (ViewPager) full.findViewById(R.id.fullscreen_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ViewGroup dots = (ViewGroup) full.findViewById(R.id.full_viewGroup);
        assertEquals(3, dots.getChildCount());
        // One dot per page, with only the current page's dot using the selected drawable.
        assertEquals(R.drawable.view_unselected, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.view_selectde, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
    }
}
