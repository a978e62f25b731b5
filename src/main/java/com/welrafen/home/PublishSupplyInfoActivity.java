/*
 * Lets the user publish a supply post made of content, price, contact and phone fields plus
 * images. Images come back through onActivityResult. They are written under
 * StoragePaths.supplyInfoDir, cached as soft-referenced thumbnails in bitmapCache, and inserted
 * before the trailing empty add entry of imagePaths. Publishing copies the field values and every
 * image name but that last entry into PublishSupplyInfoTask, then executes it with four session
 * values from UserInfo and a type string. A receiver for load_image_finish lives from onCreate to
 * onDestroy.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.UserInfo;
import com.welrafen.bean.Account;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class PublishSupplyInfoActivity extends Activity implements
		TextWatcher,	OnClickListener
{
	private Button backButton	= null;
	private TextView publishView = null;
	private EditText contentEdit = null;
	private EditText priceEdit = null;
	private EditText contactEdit = null;
	private EditText phoneEdit = null;
	private	UnscrollableGridView imageGrid = null;

	/**
	 * Image file names relative to supplyInfoDir; the last element is always the empty add entry.
	 */
	ArrayList imagePaths = null;
	SupplyImageAdapter imageAdapter	= null;
	LocalUserStore dataManager = null;
	UserInfo userSession = null;
	private Account userProfile = null;

	private PublishSupplyInfoTask publishTask = null;
	Map			bitmapCache	= null;
	String currentImageName = "";
	/**
	 * -1 means a returned image is appended; otherwise it is the imagePaths position to replace.
	 */
	int editIndex	= -1;
	/**
	 * Thumbnail size, half of 92dp: density 3 gives 276 / 2 = 138 pixels.
	 */
	int imageWidth;	
	int imageHeight;
	
	private ImageCompressThread uploadThread	= null;

	// 刷新GridView
	private	BroadcastReceiver imageReceiver	=	new
		SupplyRefreshReceiver(this);

	@Override
	public void afterTextChanged(Editable s)
	{
	}
	
	@Override
	public void beforeTextChanged(CharSequence s,	int start, int count,
			int after)
	{
	}
	
	/**
	 * Only RESULT_OK results with codes 1 or 2 change anything.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,	Intent
	data)
	{
		super.onActivityResult(requestCode,	resultCode, data);

		if	(resultCode	!= RESULT_OK)
			return;

		switch (requestCode)
		{
		case 1: // 由image.jpg生成单张图片
			// Appending makes a new timestamp name; editing reuses currentImageName and overwrites
			// that file.
			if (editIndex	== -1)
				currentImageName	= System.currentTimeMillis() + ".jpg";

			ImageUtils.compressAndRotate(StoragePaths.supplyInfoDir
					+ "/" + currentImageName,	StoragePaths.supplyInfoDir
					+ "/image.jpg");

			SoftReference bitmap	= ImageUtils.decodeCenterCroppedPadded(StoragePaths.supplyInfoDir +	"/"	+
					currentImageName,	imageWidth, imageHeight);
			bitmapCache.put(currentImageName,	bitmap);
			// Inserting before the last element keeps the add entry at the end.
			if (editIndex	== -1)
				imagePaths.add(imagePaths.size() - 1,	currentImageName);	// 最后一位永远是+号添加图标
			else {
				imagePaths.remove(editIndex);	imagePaths.add(editIndex,	currentImageName);
			}
			imageAdapter.notifyDataSetChanged();
			break;

		case 2: // 选取图片
			// Single replacement writes a compressed copy of the picked Uri to currentImageName,
			// then swaps it in at editIndex.
			if (editIndex != -1) {	// 替换单张图片
				Uri	uri	= data.getData();
				if (editIndex == -1)
					currentImageName	= System.currentTimeMillis() + ".jpg";

				ImageUtils.saveCompressedImage(this,	StoragePaths.supplyInfoDir +	"/"	+
						currentImageName,	uri);

				bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.supplyInfoDir
						+ "/" + currentImageName,	imageWidth, imageHeight);
				bitmapCache.put(currentImageName,	bitmap);
				if (editIndex	== -1)
					imagePaths.add(imagePaths.size() - 1,	currentImageName);	// 最后一位永远是+号添加图标
				else {
					imagePaths.remove(editIndex);	imagePaths.add(editIndex,	currentImageName);
				}
				imageAdapter.notifyDataSetChanged();
			}	else {
				ArrayList selectedPaths	= data.getStringArrayListExtra("selected");
				ArrayList names = new	ArrayList();
				for	(int i = 0;	i <	selectedPaths.size(); i++) {
					// Padding the index to two digits below 10 (i = 4 gives "_04") keeps names
					// distinct within one millisecond.
					currentImageName = System.currentTimeMillis()	+ "_"	+ (i / 10	== 0 ? "0"	+ i : i)
							+ ".jpg";
					imagePaths.add(imagePaths.size() -	1,	currentImageName);
					names.add(currentImageName);
				}
				imageAdapter.notifyDataSetChanged();
				// 启动子线程处理选中的图片
				uploadThread = new ImageCompressThread(this,	selectedPaths, names);
				// The names are already in the grid before ImageCompressThread has written the
				// files from selectedPaths.
				uploadThread.start();	
			}
			break;
		}	
	}

	@Override
	public void	onClick(View v)
	{
		// Back closes without any confirmation.
		if (v.getId() == R.id.back) {
			finish();
		}
		else	if (v.getId()	== R.id.dynamic_publish) {
			String token	= userSession.getAccount();
			String userId	= userSession.getEncryptPwd();
			String pubkey	= userSession.getSessionId();
			String ticket	= userSession.getAndroidToken();
			String type	= "welrafen";
			
			String content = contentEdit.getText().toString();
			String price = priceEdit.getText().toString();
			String contact = contactEdit.getText().toString();
			String phone = phoneEdit.getText().toString();
			
			ArrayList paths	= new	ArrayList();	// 这里要删除图片列表的最后一个！
			for (int i = 0; i < imagePaths.size() - 1; i++)	{
				paths.add(imagePaths.get(i));
			}
			
			String outputDir	= StoragePaths.supplyInfoDir;
			
			// The constructor takes content, price, contact, the literal "supply", phone, the
			// image names and the folder they live in. execute passes the four session values and
			// the type string in that order.
			publishTask	= new	PublishSupplyInfoTask(this,	content, price,	contact,
					"supply",	phone, paths, outputDir);
			publishTask.execute(token, userId, pubkey, ticket, type);	
		}
		
	}

	@Override
	protected void	onCreate(Bundle	savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_supply_info);
		
		// 注册监听是否保存图片完毕
		IntentFilter filter	= new	IntentFilter();
		filter.addAction("load_image_finish");
		// Registered here and unregistered in onDestroy.
		registerReceiver(imageReceiver, filter);
		
		// 缓存系统分辨率，简化编程
		DisplayMetrics dm	= new	DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		imageWidth	= (int) (dm.density	* 92) /	2;
		imageHeight	= (int) (dm.density	* 92) /	2;
		
		dataManager	= new	LocalUserStore(this);
		userSession	= dataManager.getLoginInfo();
		// The profile is looked up by the logged-in user id and used below to prefill two fields.
		userProfile = dataManager.getUserProfile(userSession.getUserId());	
		
		bitmapCache	= new	HashMap();
		
		backButton	= (Button) findViewById(R.id.back);
		publishView	= (TextView) findViewById(R.id.dynamic_publish);
		contentEdit	= (EditText) findViewById(R.id.publish_content);
		priceEdit = (EditText) findViewById(R.id.supply_price);	
		contactEdit = (EditText) findViewById(R.id.supply_contact);	
		phoneEdit = (EditText) findViewById(R.id.supply_contact_phone);	
		imageGrid	= (UnscrollableGridView) findViewById(R.id.image_grid);
		
		backButton.setOnClickListener(this);
		publishView.setOnClickListener(this);
		contentEdit.addTextChangedListener(this);
		priceEdit.addTextChangedListener(this);	
		contactEdit.addTextChangedListener(this);
		
		// 图片列表，最后一位是添加图标
		imagePaths = new	ArrayList();
		imagePaths.add("");
		imageAdapter = new	SupplyImageAdapter(this);
		imageGrid.setAdapter(imageAdapter);
		
		// The text watchers are attached before these calls, so prefilling already runs
		// onTextChanged and updates the publish button.
		priceEdit.setText(userProfile.getName());
		contactEdit.setText(userProfile.getMobile());
		
		contentEdit.requestFocus();
	}

	@Override
	protected void	onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(imageReceiver);
	}

	@Override
	protected void	onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void	onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void	onTextChanged(CharSequence s,	int start, int before,
	int count)
	{
		// All three watched fields must be non-empty. The phone field has no watcher and does not
		// affect the button.
		if (contentEdit.getText().toString().equals("") || priceEdit.getText().toString().equals("") || contactEdit.getText().toString().equals(""))
		{
			publishView.setEnabled(false);
			publishView.setTextColor(getResources().getColor(R.color.darkgray));
		} else	{
			publishView.setTextColor(getResources().getColorStateList(R.color.title_text));
			publishView.setEnabled(true);
		}
	}
}
