/*
 * Lets the user compose a post with text, images, labels and a visibility group, optionally tied
 * to an event whose details arrive as intent extras. onCreate reads those extras, derives pixel
 * sizes from the display metrics, registers two broadcast receivers that onDestroy unregisters,
 * and seeds imagePaths with one empty entry for the add icon. Images, labels and groups come back
 * through onActivityResult, which writes image files under StoragePaths.personalDynamicDir, caches
 * decoded thumbnails in bitmapCache by file name and keeps the empty entry last. Publishing hands
 * the text, the space-joined label and group strings, the activity id and every image name but the
 * last to PublishDynamicTask.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.app.base.lib.util.ImageUtils;
import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.VisibleRangeActivity;
import com.welrafen.data.LocalUserStore;
import com.welrafen.data2.Record;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.UserInfo;
import com.welrafen.publish.SelectLabelActivity;
import com.welrafen.util.DateUtils;
import com.welrafen.util.DownloadQueue;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class	PublishPersonalDynamicActivity	extends Activity	implements	
	TextWatcher,	OnClickListener
{
	private	TextView cancelView = null;
	private	TextView publishView = null;
	private	EditText contentEdit = null;
	private	UnscrollableGridView imageGrid = null;
	
	/**
	 * Image file names relative to personalDynamicDir; the final element is always the empty
	 * string for the add icon, so new names go in at size() - 1 and publishing drops the last
	 * element.
	 */
	ArrayList imagePaths = null;
	ImageGridAdapter2 imageAdapter = null;
	LocalUserStore dataManager = null;
	UserInfo userSession = null;
	
	private PublishDynamicTask publishTask = null;
	private DownloadQueue imageLoader = null;
	/**
	 * Maps an image file name, or the event picture URL, to a SoftReference of its decoded bitmap,
	 * so the bitmap can be reclaimed under memory pressure.
	 */
	Map	bitmapCache	= null;
	int	cropWidth;	int	cropHeight;
	String currentImageName = "";
	/**
	 * -1 means a returned image is appended; any other value is the imagePaths position it
	 * replaces.
	 */
	int editIndex = -1;
	
	private ImageSaveThread3 uploadThread = null;
	
	private RelativeLayout labelLayout = null;
	private RelativeLayout	groupLayout	=	null;
	private	TextView groupNameView = null;
	/**
	 * Label names joined by single spaces, rebuilt from each label result.
	 */
	private String labelsText = "";
	/**
	 * Group ids joined by single spaces; starts as the first stored group id only.
	 */
	private	String groupIdsText = "";
	
	// Activity关联
	private String comeFrom	= "";
	/**
	 * Forced to "0" in onCreate when no come_from extra is given.
	 */
	private	String activityId =	"0";
	private	String title = "";
	String eventPicUrl = "";
	private	String startTime = "";
	private	String endTime = "";
	private	String address = "";
	private String host =	"";
	private RelativeLayout eventLayout = null;
	ImageView eventImage = null;
	int	eventPicWidth;	int	eventPicHeight;
	private TextView eventTitleView = null,	eventTimeView =	null,
		eventAddressView = null, eventHostView = null;
	
		// 标签列表
	private	ArrayList labels = null;
	private LinearLayout labelContainer = null;
	/**
	 * Set in onCreate from the display metrics and used by addLabelViews to measure and wrap
	 * labels.
	 */
	private float density;	private int	availableWidth,	textSizePx;
	
	// 尽量重用一行的UI
	private	void addLabelViews(ArrayList labels)	{
		int	width = 0;
		RelativeLayout rl =	null;
		RelativeLayout.LayoutParams	rlp	=	null;
		LinearLayout.LayoutParams llp =	null;
		Record record =	null;
		String labelStr	= "";
		int	curEndX	= 0;
		int	lastEndX = 0;	// 上一个标签的右边界
		for	(int i = 0;	i < labels.size(); i++)	{
			record = (Record) labels.get(i);
			labelStr = record.getSecond();
			TextView tv = new TextView(this);
			// Ids start at 1 so the label at index i can anchor RIGHT_OF i, which is the id of the
			// label just before it.
			tv.setId(i + 1);
			tv.setText(labelStr); tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setTextColor(getResources().getColor(R.color.font_blue));
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.label_48_normal);
			rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,	RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Estimated width is the 14sp text size in pixels times HttpUtil.countCharWeight of
			// the text, raised to 24dp if smaller; the two 12dp terms below add the padding.
			width =	textSizePx * HttpUtil.countCharWeight(labelStr);
			if (width <	(int) (density *	24))	// 标签最小宽度24dip
				width =	(int) (density * 24);
			curEndX = width	+ (int)	(density	*	12) + (int)	(density * 12);	// 加上标签的padding
			if (i >	0) {					
				// Both checks must hold: the previous label ended inside availableWidth, and the
				// room after it minus the 8dp gap exceeds this label's width.
				if (lastEndX	< availableWidth &&	availableWidth - lastEndX - (int) (density *	8) > curEndX)	{
					// Keeps the running right edge of the row, not just this label's width, so the
					// next check measures what is left.
					curEndX	= lastEndX + curEndX + (int) (density *	8);	// 在同一行靠右放
					rlp.addRule(RelativeLayout.RIGHT_OF,	i);	// 放在上一个标签右边
					rlp.setMargins((int) (density *	8),0,0,0);
					rl.addView(tv,rlp);
				}	else {
					rl = new RelativeLayout(this);
					llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
					llp.setMargins(0,(int) (density * 8),0,0);
					rl.addView(tv,rlp);	labelContainer.addView(rl,llp);
				}	} else	{
					// The first label's end is recomputed from its raw character count rather than
					// the weighted width, with no 24dp minimum.
					curEndX	= textSizePx * labelStr.length() + ((int)	(density	*	12)	+ (int)
						(density	* 12));
					rl = new RelativeLayout(this);
					llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
					rl.addView(tv,rlp);	labelContainer.addView(rl,llp);	}
			lastEndX = curEndX;
		}	
	}
	
	// 可见范围
	private	ArrayList groupNames = null, groupIds =	null;
	
	// 监听保存图片完成事件
	private BroadcastReceiver loadFinishReceiver =	new	DynamicImageLoadReceiver(this);
	
	// 刷新GridView
	private BroadcastReceiver imageDownloadReceiver = new
		ImageDownloadReceiver8(this);
	
	@Override
	public void	afterTextChanged(Editable s)	{
	}
	
	@Override
	public void	beforeTextChanged(CharSequence s,	int	start, int	count,
		int	after)	{
	}
	
	/**
	 * Ignores anything but RESULT_OK. Codes 3 and 4 answer the launches in onClick; codes 1 and 2
	 * deliver a captured or picked image.
	 */
	@Override
	protected void onActivityResult(int	requestCode, int	resultCode,	Intent
		data) {
		super.onActivityResult(requestCode,	resultCode,	data);
		
		if (resultCode != RESULT_OK)
			return;
		
		switch (requestCode) {
		case 1: // 由image.jpg生成单张图片
			// A fresh timestamp name is made only when appending; when editing, the name already
			// in currentImageName is reused, so the file at that path is overwritten.
			if (editIndex == -1)
				currentImageName = System.currentTimeMillis() +	".jpg";
			
			ImageUtils.compressAndRotate(StoragePaths.personalDynamicDir + "/" +	currentImageName,	
			
			StoragePaths.personalDynamicDir +	"/image.jpg");
			
			// Decodes the new file to a cropWidth by cropHeight center-cropped thumbnail for the
			// grid.
			SoftReference bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.personalDynamicDir
				+ "/" + currentImageName,	cropWidth, cropHeight);
			bitmapCache.put(currentImageName,	bitmap);
			// Inserting before the last element keeps the add entry at the end: ["a.jpg", ""]
			// becomes ["a.jpg", "b.jpg", ""].
			if (editIndex == -1)
				imagePaths.add(imagePaths.size()	- 1,	currentImageName);	// 最后一位永远是+号添加图标
			else {
				// Removing and then adding at the same index replaces the entry without moving the
				// others.
				imagePaths.remove(editIndex);	imagePaths.add(editIndex,	currentImageName);
			}
			imageAdapter.notifyDataSetChanged();	break;	
			
		case 2: // 选取图片
			if (editIndex != -1) {	// 替换单张图片
				// Single replacement saves a compressed copy of the picked Uri under a new
				// timestamp name.
				Uri	uri	= data.getData();
				if (editIndex != -1)
					currentImageName = System.currentTimeMillis() +	".jpg";
				
				ImageUtils.saveCompressedImage(this, StoragePaths.personalDynamicDir	+ "/"	+
					currentImageName,	uri);
				
				bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.personalDynamicDir
					+ "/" + currentImageName,	cropWidth, cropHeight);
				bitmapCache.put(currentImageName,	bitmap);
				if (editIndex == -1)
					imagePaths.add(imagePaths.size()	- 1,	currentImageName);	// 最后一位永远是+号添加图标
				else {
					imagePaths.remove(editIndex);	imagePaths.add(editIndex,	currentImageName);
				}
				imageAdapter.notifyDataSetChanged();
			}	else {
				// Multiple selection: each name gets the current millis plus the index, padded to
				// two digits below 10, so i = 3 gives "_03" and i = 12 gives "_12". Names stay
				// distinct even when several share one millisecond.
				ArrayList selectedPaths = data.getStringArrayListExtra("selected");
				ArrayList names = new	ArrayList();
				for	(int i = 0;	i <	selectedPaths.size();	i++) {
					currentImageName = System.currentTimeMillis()	+	"_"	+
						(i / 10	== 0 ? "0" + i : i)	+	".jpg";
					// Names enter imagePaths and the grid before their files exist;
					// ImageSaveThread3, started below, writes the selected sources to these names.
					imagePaths.add(imagePaths.size() - 1,	currentImageName);
					names.add(currentImageName);
				}
				imageAdapter.notifyDataSetChanged();
				// 启动子线程处理选中的图片
				uploadThread = new ImageSaveThread3(this,	selectedPaths, names);
				uploadThread.start();	
			}
			break;
			
		case 3:	// 可见范围
			// Ids are joined with spaces for publishing, so ["7", "9"] gives "7 9"; names are
			// joined with newlines for display.
			groupIdsText = "";	groupIds = data.getStringArrayListExtra("group_ids");
			groupNames = data.getStringArrayListExtra("group_names");
			for	(int i = 0;	i <	groupIds.size();	i++) {
				groupIdsText += groupIds.get(i);
				groupIdsText += (i == groupIds.size()	- 1 ? ""	: " ");	
			}
			
			String groupNamesText = "";
			for	(int i = 0;	i <	groupNames.size();	i++) {
				groupNamesText += (i > 0 ? "\n"	: "");
				groupNamesText += groupNames.get(i);
			}
			groupNameView.setText(groupNamesText);	break;	
			
		case 4:	// 标签
			labels = (ArrayList) data.getSerializableExtra("labels_selected");
			// Old rows are cleared first; otherwise addLabelViews would append a second copy.
			labelContainer.removeAllViews();
			addLabelViews(labels);
			labelsText = ""; // 整理用空格隔开的标签列表
			for	(int i = 0;	i <	labels.size(); i++)	{
				labelsText += ((Record)	labels.get(i)).getSecond();
				if (i <	labels.size()	- 1)
					labelsText += " ";
			}
			break;	
		}	
	}
	
	/**
	 * Cancel asks for confirmation only when the content is non-empty; otherwise it closes at once
	 * with the scale animation.
	 */
	@Override
	public void	onClick(View v)	{
		if (v.getId() == R.id.dynamic_publish_cancel) {
			if (!contentEdit.getText().toString().equals("")) {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("你确定要退出编辑吗？").setPositiveButton("确定",
					new CloseActivityDialogListener(this)).setNegativeButton("取消",	null).show();
			}	else {
				finish();
				overridePendingTransition(R.anim.activity_scale_in,
					R.anim.activity_scale_out);
			}	
		}	else if	(v.getId() == R.id.dynamic_publish) {
			String token = userSession.getAccount();
			String userId =	userSession.getEncryptPwd();
			String pubkey =	userSession.getSessionId();
			String ticket =	userSession.getAndroidToken();
			String type	= "exampleapp";
			String content = contentEdit.getText().toString();
			ArrayList paths = new	ArrayList(); // 这里要删除图片列表的最后一个！
			for	(int i = 0;	i <	imagePaths.size()	- 1;	i++) {
				paths.add(imagePaths.get(i));
			}
			
			String labelIds	= labelsText;
			String	groupIds = groupIdsText;
			String ids = activityId;
			
			// The task receives the AppDao login account, the text and the image names. execute
			// passes the text, label string, group id string and activity id in that order.
			publishTask = new PublishDynamicTask(this, new com.welrafen.data.AppDao(this).getLoginAccount(), content, paths);
			publishTask.execute(
			
			content, labelIds,	groupIds, ids);	
			
		}	else if	(v.getId() == R.id.label)	{	// 标签
			Intent i = new Intent();
			// The current selection goes out under the same extra key the result comes back under,
			// as do group_ids and group_names below.
			i.putExtra("labels_selected", labels);
			i.setClass(this, SelectLabelActivity.class);
			startActivityForResult(i,	4);
		}	else if	(v.getId() == R.id.group) {	// 可见范围
			Intent i = new Intent();
			i.putStringArrayListExtra("group_ids", groupIds);
			i.putStringArrayListExtra("group_names", groupNames);
			i.setClass(this, VisibleRangeActivity.class);
			startActivityForResult(i,	3);	
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_personal_dynamic);
		groupIds = new ArrayList(); groupNames = new ArrayList();
		labels = new ArrayList();
		// Any of these extras may be null when the screen is not opened from an event.
		comeFrom =	getIntent().getStringExtra("come_from");
		activityId = getIntent().getStringExtra("activity_id");
		title =	getIntent().getStringExtra("title");
		eventPicUrl	= getIntent().getStringExtra("event_pic_url");
		startTime = getIntent().getStringExtra("start_time");
		endTime	= getIntent().getStringExtra("end_time");
		address	= getIntent().getStringExtra("address");
		host = getIntent().getStringExtra("host");
		
		if (comeFrom == null || comeFrom.equals(""))
			activityId = "0";
		
		// 注册监听是否保存图片完毕
		IntentFilter loadImageFinish	= new	IntentFilter();
		// Both receivers registered here are unregistered in onDestroy and must stay paired.
		loadImageFinish.addAction("load_image_finish");
		registerReceiver(loadFinishReceiver,	loadImageFinish);
		
		// 缓存系统分辨率，简化编程
		DisplayMetrics dm	= new	DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;	
		
		
		// 14sp in pixels, rounded: scaledDensity 3 gives 42.5, stored as 42.
		textSizePx = (int)
		
		(dm.scaledDensity * 14 + 0.5f);
		// Width left for labels is the screen width minus 16dp, four text sizes (textSizePx << 2),
		// 12dp and 36dp. At 1080px, density 3 and textSizePx 42, that is 1080 - 48 - 168 - 36 -
		// 108 = 720.
		availableWidth = dm.widthPixels - (int) (dm.density * 16)	- (textSizePx <<	2) -	
			(int) (density	* 12) -	(int) (dm.density	* 36);
		
		// Three quarters of 92dp, multiplied before dividing in integers: density 3 gives 276 * 3
		// / 4 = 207.
		cropWidth = (int) (dm.density	*
		
		92)	* 3/4;
		cropHeight = (int) (dm.density * 92) * 3/4;
		// The same scaling applies to the event picture: 120dp and 84dp at density 3 give 270 by
		// 189.
		eventPicWidth	= (int) (dm.density	* 120)	*	3/4;
		eventPicHeight = (int) (dm.density	* 84)	*	3/4;
		
		dataManager	= new	LocalUserStore(this);
		userSession	= dataManager.getLoginInfo();
		
		imageLoader	= new	DownloadQueue(this);
		bitmapCache	= new	HashMap();
		// The queue is started here and stopped again in onDestroy.
		imageLoader.setStopped(false);
		
		IntentFilter imageNotifier = new IntentFilter();
		imageNotifier.addAction("image_download_finish");
		registerReceiver(imageDownloadReceiver, imageNotifier);
		
		cancelView = (TextView) findViewById(R.id.dynamic_publish_cancel);
		publishView = (TextView) findViewById(R.id.dynamic_publish);
		contentEdit = (EditText) findViewById(R.id.publish_content);
		imageGrid = (UnscrollableGridView) findViewById(R.id.image_grid);
		// Activity关联
		eventLayout = (RelativeLayout) findViewById(R.id.event);
		eventImage = (ImageView) findViewById(R.id.event_image);
		eventTitleView = (TextView) findViewById(R.id.event_title);
		eventTimeView = (TextView) findViewById(R.id.event_time);
		eventAddressView = (TextView) findViewById(R.id.event_address);
		eventHostView	= (TextView) findViewById(R.id.event_host);
		
		labelContainer = (LinearLayout) findViewById(R.id.label_container);	labelLayout	= 
			(RelativeLayout) findViewById(R.id.label);
		labelLayout.setOnClickListener(this);	
		
		// 可见范围
		groupLayout	= (RelativeLayout) findViewById(R.id.group);
		groupNameView = (TextView)	findViewById(R.id.group_name);
		groupLayout.setOnClickListener(this);
		
		cancelView.setOnClickListener(this);
		publishView.setOnClickListener(this);	
		contentEdit.addTextChangedListener(this);
		
		// 图片列表，最后一位是添加图标
		imagePaths = new	ArrayList();
		// The single empty entry makes the grid show only the add icon at first.
		imagePaths.add("");
		imageAdapter = new	ImageGridAdapter2(this);
		imageGrid.setAdapter(imageAdapter);
		
		// 显示Activity关联模块
		if (comeFrom !=	null && comeFrom.equals("event_details")) {
			// From an event, the image grid is hidden and the event block is filled in instead.
			imageGrid.setVisibility(View.GONE);
			eventTitleView.setText(title);
			eventTimeView.setText(DateUtils.formatTimestamp(startTime,
				"yyyy-MM-dd HH:mm"));
			eventAddressView.setText(address);
			eventHostView.setText("主办方：" + host);
			
			// Null or the literal "null" become empty, after startTime has already been formatted
			// above.
			startTime = (startTime != null && !startTime.equals("null")) ?
			
			startTime : "";
			endTime	= (endTime != null && !endTime.equals("null")) ?
			
			endTime	: "";
			
			// An already saved copy is shown at once if its bitmap is still held and not recycled;
			// the download below covers a missing one.
			SoftReference sr = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir
				+ eventPicUrl, eventPicWidth,	eventPicHeight);
			bitmapCache.put(eventPicUrl, sr);
			if (sr != null && sr.get() != null && !((Bitmap) sr.get()).isRecycled())
				eventImage.setImageBitmap((Bitmap)	sr.get());	
			
			// 下载活动图片，下载完成后通过广播刷新显示
			ArrayList urls = new	ArrayList();
			urls.add(eventPicUrl);	imageLoader.addPictureUrls(urls);
			
		}	else {
			eventLayout.setVisibility(View.GONE);
		}	
		
		// 默认可见范围为第一个社群
		Object[] result	= dataManager.getSelectedGroupIds(userSession.getUserId());
		groupIds = (ArrayList) result[0];	groupNames = (ArrayList) result[1];
		if (groupIds.size() > 0)
		{
			groupNameView.setText((CharSequence) groupNames.get(0));
			groupIdsText = (String) groupIds.get(0);
		}	else	{
			groupNameView.setText("暂无社群");
		}	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loadFinishReceiver);
		imageLoader.setStopped(true);
		unregisterReceiver(imageDownloadReceiver);
	}
	
	/**
	 * With text entered, this shows the confirmation and returns false without calling super, so
	 * the activity stays open. With empty text it finishes and still falls through to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode,	KeyEvent event)	{
		// 按回退键的处理
		if (keyCode == KeyEvent.KEYCODE_BACK)	{
			if (!contentEdit.getText().toString().equals(""))	{
				new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要退出编辑吗？").setPositiveButton("确定",
					new CloseActivityListener(this)).setNegativeButton("取消",	null).show();
				return false;
			}	else {
				finish();
				overridePendingTransition(R.anim.activity_scale_in,
					R.anim.activity_scale_out);
			}	
		}	
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause and resume are reported in pairs that follow the activity lifecycle.
		MobclickAgent.onPause(this);
	}	@Override
	
	protected void onResume()	{
		super.onResume();	
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void	onTextChanged(CharSequence s,	int	start, int	before,
		int	count) {
		// Reads contentEdit rather than s. Publishing is enabled only while the content is
		// non-empty and is greyed out otherwise.
		if (contentEdit.getText().toString().equals(""))	{
			publishView.setEnabled(false);
			publishView.setTextColor(getResources().getColor(R.color.darkgray));
		}	else {
			publishView.setTextColor(getResources().getColorStateList(R.color.title_text));
			publishView.setEnabled(true);
		}
	}
}
