/*
 * Lets the user pick images from the device media store (JPEG or PNG only) and returns their
 * paths. A CursorLoader queries the images newest first. When it finishes, a GalleryCursorAdapter
 * fills a three-column grid whose cells read this activity's package fields. Scroll callbacks keep
 * the visible range and scroll state, and the range is forwarded to the ImageLoader. The loader
 * calls onImageLoaded, which updates the matching cell in place. SelectClickListener edits
 * selectedPaths, and the confirm control returns them in the "selected" extra.
 */
package com.welrafen.picture;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.imagecache.ImageLoadListener;
import com.welrafen.imagecache.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class LocalGalleryActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks,
		View.OnClickListener, OnScrollListener, ImageLoadListener {

	private Button backButton = null;
	TextView confirmText = null;
	private GridView gridView = null;
	float density = 1.0f;
	int columnWidth = 0;
	int itemHeight = 0;
	private GalleryCursorAdapter adapter = null;
	private LoadingDialog loadingDialog = null;
	ArrayList selectedPaths = null;
	int maxSelectCount = 0;
	/**
	 * Starts true and is cleared on the first scroll-state change; no code sets it back to true.
	 */
	private boolean idle = true;
	private int firstVisible = -1;
	private int lastVisible = -1;
	int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	ImageLoader imageCache = null;
	
	@Override
    public final void onImageLoaded(int position, String path) {
		// Refresh the cell before any scrolling, or while the grid is idle and the item is on screen
		if( idle || ( scrollState == OnScrollListener.SCROLL_STATE_IDLE && position >= gridView.getFirstVisiblePosition() && position <= gridView.getLastVisiblePosition() ) )
		{
			// This lookup depends on the adapter tagging each cell root with its Integer position;
			// findViewWithTag compares tags with equals, so the autoboxed position matches.
			RelativeLayout root = (RelativeLayout) gridView.findViewWithTag(position);
			ImageView imageView = (ImageView) root.findViewById(1);
			SoftReference bitmap = imageCache.getCachedReference(path);
			if( bitmap == null || bitmap.get() == null || ((Bitmap)bitmap.get()).isRecycled() )
			{
				imageView.setBackgroundResource(R.drawable.cr_media_image_background);
			}	
			else
			{
				imageView.setImageBitmap((Bitmap)bitmap.get());
			}		
		}
    }

	@Override
	public void onClick(View view) {

		// Both title-bar controls share this handler, told apart by view id; back finishes with no
		// result set.
		if (view.getId() == R.id.btnBaseTitleLeftButton) {

			this.finish();
		}
		else if (view.getId() == R.id.btnBaseTitleRightButton) {
			
			Intent intent = new Intent();
			intent.putStringArrayListExtra("selected", selectedPaths);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_gallery);
		
		// The loader is fully configured and given this activity as listener before initLoader
		// starts the query, so callbacks can already reach onImageLoaded.
		imageCache = new ImageLoader();
		imageCache.setCancelled(false);
		imageCache.setFirstVisible(firstVisible);
		imageCache.setLastVisible(lastVisible);
		
		imageCache.setListener(this);

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("正在加载...");

		selectedPaths = new ArrayList();
		// With no "request_counts" extra the limit is 0, and SelectClickListener then refuses
		// every selection, because size() < 0 is never true.
		maxSelectCount = this.getIntent().getIntExtra("request_counts", 0);

		backButton = (Button) this.findViewById(R.id.btnBaseTitleLeftButton);
		confirmText = (TextView) this.findViewById(R.id.btnBaseTitleRightButton);
		gridView = (GridView) this.findViewById(R.id.gridGalleryGrid);
		
		backButton.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		gridView.setOnScrollListener(this);

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		density = metrics.density;
		int displayWidth = metrics.widthPixels;
		int vertSpacing = (int) (density * 2);
		int horzSpacing = (int) (density * 2);

		gridView.setVerticalSpacing(vertSpacing);
		gridView.setHorizontalSpacing(horzSpacing);

		// Width and height are equal, so cells are square. For example, 1080 px wide at density 3
		// gives a spacing of 6, and (1080 - 12) / 3 = 356 px per cell.
		columnWidth = (displayWidth - horzSpacing * 2) / 3;
		itemHeight = (displayWidth - horzSpacing * 2) / 3;

		gridView.setColumnWidth(columnWidth);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// Loader id 0 leads to onCreateLoader and, once the query completes, to onLoadFinished.
		this.getSupportLoaderManager().initLoader(0, null, this);

	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {

		// A null projection returns all columns, which the adapter needs for the DATA path. The
		// two "?" placeholders are filled in order with the JPEG and PNG MIME types.
		return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_ADDED + " desc");
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Flags the image loader as cancelled when the activity goes away.
		imageCache.setCancelled(true);
	}

	@Override
	public void onLoadFinished(Loader loader, Object cursor) {

		if (loadingDialog != null && loadingDialog.isShowing()) {

			loadingDialog.dismiss();
		}

		// The visible range starts at index 0 when the cursor has rows, and at -1 when it is
		// empty.
		firstVisible = ((Cursor) cursor).getCount() > 0 ? 0 : -1;
		lastVisible = (((Cursor) cursor).getCount() > 0) ? 0 : -1;

		// A new adapter is made on each load result and replaces the grid's previous one.
		adapter = new GalleryCursorAdapter(this, this, (Cursor) cursor, true);
		gridView.setAdapter(adapter);

	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	protected void onPause() {

		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		firstVisible = firstVisibleItem;
		// lastVisible is one past the last shown index; for example, first 6 with 12 visible gives
		// 18, while the last shown cell is 17.
		lastVisible = firstVisibleItem + visibleItemCount;	

		imageCache.setFirstVisible(firstVisible);
		imageCache.setLastVisible(lastVisible);
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// After any state change, onImageLoaded refreshes a cell only when the grid is idle and
		// the position is inside the visible range.
		idle = false;
		
		this.scrollState = scrollState;
		
		if( scrollState == OnScrollListener.SCROLL_STATE_IDLE )
		{
			// Rebinding when scrolling stops requests the thumbnails that bindView skipped during
			// a fling.
			adapter.notifyDataSetChanged();
		}		
	}
}
