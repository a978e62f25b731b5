package com.welrafen;

import static com.welrafen.TestHost.member;
import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrafen.group.ApplyJoinGroupActivity;
import com.welrafen.home.PublishPersonalDynamicActivity;
import com.welrafen.imagecache.BitmapCache;
import com.welrafen.model2.PagedResult;
import com.welrafen.picture.LocalGalleryActivity;
import com.welrafen.util.StoragePaths;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The pickers other screens open (industry, visible range, the gallery), each from its opener's
 * intent and back with its result, against the server replacement (seed: groups 2 and 3). */
@RunWith(AppTestRunner.class)
public class PickersTest {
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    /** Job 5: the group application opens the industry list with its current industry checked; the
     * row chosen comes back into the form. */
    @Test
    public void industryChosenComesBackToTheApplication() throws Exception {
        signUp("蒋一");
        ApplyJoinGroupActivity apply = Robolectric.buildActivity(ApplyJoinGroupActivity.class,
                new Intent().putExtra("group_id", "1")).setup().get();
        TextView industry = (TextView) apply.findViewById(R.id.tab_input_groups_industry_value_tv);
        String[] names = apply.getResources().getStringArray(R.array.array_industry);
        industry.setText(names[1]);
        apply.findViewById(R.id.tab_input_groups_item_profession_rl).performClick();
        Intent pick = shadowOf(apply).getNextStartedActivity();
        SelectIndustryActivity picker = Robolectric.buildActivity(SelectIndustryActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.industry_list);
        assertEquals(names.length, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_check_icon).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.item_check_icon).getVisibility());

        row(list, 2).findViewById(R.id.select_one_item_layout).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(apply).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(names[2], industry.getText().toString());
    }

    /** Job 5: the publish screen's visible range lists the joined groups the drawer saved; the group
     * checked there comes back as the post's range. */
    @Test
    public void visibleRangeListsTheJoinedGroupsAndReturnsTheCheckedOne() throws Exception {
        member(member(signUp("沈二"), "2"), "3");
        BodyFragmentActivity main = Robolectric.buildActivity(BodyFragmentActivity.class).setup().get();
        main.onDrawerOpened(null);
        until(() -> main.groupList.size() == 2);

        PublishPersonalDynamicActivity publish = Robolectric.buildActivity(PublishPersonalDynamicActivity.class,
                new Intent()).setup().get();
        publish.findViewById(R.id.group).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        // the first joined group is the post's range unless another is chosen
        assertEquals(Arrays.asList("2"), pick.getStringArrayListExtra("group_ids"));
        VisibleRangeActivity picker = Robolectric.buildActivity(VisibleRangeActivity.class, pick).setup().get();
        assertEquals(View.GONE, picker.findViewById(R.id.default_view_for_empty_list).getVisibility());
        ListView list = (ListView) picker.findViewById(R.id.select_visible_category_list);
        assertEquals(2, list.getAdapter().getCount());
        int third = "3".equals(((PagedResult) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
        assertEquals("户外徒步俱乐部", ((TextView) row(list, third).findViewById(R.id.TextView02)).getText().toString());
        row(list, third).findViewById(R.id.uglygui_friend_check_item_check).performClick();
        picker.findViewById(R.id.publish_pane_confirm_link).performClick();

        assertEquals(Arrays.asList("2", "3"), shadowOf(picker).getResultIntent().getStringArrayListExtra("group_ids"));
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("浙江商会\n户外徒步俱乐部", ((TextView) publish.findViewById(R.id.group_name)).getText().toString());
    }

    /** Job 5: the gallery lists the device's images newest first; no more than request_counts can be
     * chosen, and the chosen paths come back under "selected". */
    @Test
    public void galleryReturnsTheChosenImagesUpToTheCount() throws Exception {
        signUp("韩三");
        Robolectric.setupContentProvider(DeviceImages.class, "media");
        LocalGalleryActivity gallery = Robolectric.buildActivity(LocalGalleryActivity.class,
                new Intent().putExtra("request_counts", 1)).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gridGalleryGrid);
        until(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());

        ((ViewGroup) cell(grid, 0)).getChildAt(1).performClick();
        ((ViewGroup) cell(grid, 1)).getChildAt(1).performClick();
        assertEquals("每次最多发帖6张图片", ShadowToast.getTextOfLatestToast());
        gallery.findViewById(R.id.btnBaseTitleRightButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/new.jpg"), shadowOf(gallery).getResultIntent().getStringArrayListExtra("selected"));
    }

    /** Job 5 (avatar): the crop app answers with the picture written to the file it was given and no
     * data; the cropped file goes on to the upload preview. */
    @Test
    public void aCropAnsweredWithoutDataGoesOnToThePreview() {
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, new Intent().putExtra("picType", "PHOTO_AVATAR")
                .putExtra("actionType", "UPLOAD").putExtra("method", "local")
                .putExtra("temp_file_path", StoragePaths.avatarDir + "/picked.jpg")).setup().get();
        Intent cropApp = shadowOf(crop).getNextStartedActivity();
        shadowOf(crop).receiveResult(cropApp, Activity.RESULT_OK, null);
        Intent preview = shadowOf(crop).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(((Uri) cropApp.getParcelableExtra("output")).getPath(), preview.getStringExtra("output_path"));
    }

    /** Job 5 (avatar): the camera screen, recreated while the camera is in front, opens no second camera
     * and hands the crop the photo the camera was asked to write. */
    @Test
    public void theCameraScreenRecreatedHandsTheCropThePhotoTaken() {
        Robolectric.setupContentProvider(DeviceImages.class, "media");
        ActivityController<TakePhotoActivity> camera = Robolectric.buildActivity(TakePhotoActivity.class,
                new Intent().putExtra("picType", "PHOTO_AVATAR").putExtra("actionType", "UPLOAD")).setup();
        Intent cameraApp = shadowOf(camera.get()).getNextStartedActivity();
        camera.recreate();
        assertNull(shadowOf(camera.get()).getNextStartedActivity());
        shadowOf(camera.get()).receiveResult(cameraApp, Activity.RESULT_OK, null);
        Intent crop = shadowOf(camera.get()).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(((Uri) cameraApp.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), crop.getStringExtra("temp_file_path"));
    }

    /** A photo crop (neither avatar nor auth) asks for the screen's proportion, the shorter side across. */
    @Test
    public void aPhotoCropTakesTheScreensProportion() {
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, new Intent().putExtra("picType", "PHOTO")
                .putExtra("actionType", "UPLOAD").putExtra("method", "local")).setup().get();
        DisplayMetrics dm = new DisplayMetrics();
        crop.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Intent cropApp = shadowOf(crop).getNextStartedActivity();
        assertEquals(Math.min(dm.widthPixels, dm.heightPixels), cropApp.getIntExtra("outputX", 0));
        assertEquals(Math.max(dm.widthPixels, dm.heightPixels), cropApp.getIntExtra("outputY", 0));
    }

    /** The country picker: a search that finds no country leaves no country listed. */
    @Test
    public void aCountrySearchThatFindsNothingListsNoCountry() {
        CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class, new Intent()).setup().get();
        picker.searchEdit.setText("日本");
        assertEquals(1, picker.countryList.size());
        picker.searchEdit.setText("日本海");
        assertEquals(0, picker.countryList.size());
    }

    /** The image cache's limit (an eighth of the heap) is in bytes: bitmaps past it push out the oldest. */
    @Test
    public void theImageCacheDropsTheOldestBitmapPastItsByteLimit() {
        BitmapCache.clearCache();
        BitmapCache.initCache();
        int rows = (int) (Runtime.getRuntime().maxMemory() / 8 / 4 / (4 * 1024)); // a quarter of the limit each
        for (int i = 0; i < 5; i++) BitmapCache.putBitmap("p" + i, Bitmap.createBitmap(1024, rows, Bitmap.Config.ARGB_8888));
        assertNull(BitmapCache.getBitmap("p0"));
        assertNotNull(BitmapCache.getBitmap("p4"));
        BitmapCache.clearCache();
    }

    /** The device's media store: two images, the newer first as the gallery asks; and its scanner. */
    public static class DeviceImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor images = new MatrixCursor(new String[] {"_id", "_data", "mime_type", "date_added"});
            images.addRow(new Object[] {2, "/sdcard/DCIM/new.jpg", "image/jpeg", 200});
            images.addRow(new Object[] {1, "/sdcard/DCIM/old.png", "image/png", 100});
            return images;
        }

        /** The media scanner: a file handed to the camera keeps its file uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return scanned;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- helpers

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private static com.welrafen.model.SessionInfo signUp(String name) throws Exception {
        return TestHost.signUp("1395000" + String.format("%04d", users++), name);
    }
}
