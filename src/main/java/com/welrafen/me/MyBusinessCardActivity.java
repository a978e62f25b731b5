/*
 * Shows the signed-in user's business card and routes its buttons. onCreate reads the screen
 * metrics to size the avatar images, loads the login record from LocalUserStore, and finds and
 * wires the views. onResume then reloads the profile, occupations and joined groups for that user
 * id and rebuilds every section, so the card is redrawn each time the activity comes back to the
 * front, including after the edit screen closes. A blank value or the literal text "null" (and,
 * for some fields, a single space) hides a row instead of showing it. Clicks on back, permission,
 * share, edit and the avatar all go through the one onClick.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.R;
import com.welrafen.customview.UnscrollableListView;
import com.welrafen.data.LocalUserStore;
import com.welrafen.home.ViewPictureActivity;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.bean.Account;
import com.welrafen.util.ImageBlur;
import com.welrafen.util.StoragePaths;
import com.welrafen.wxshare.WeChatShareHelper;
import com.app.base.lib.util.ImageUtils;
import com.umeng.analytics.MobclickAgent;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**本类持有名片的view,数据,信息更新, 图像加载
 * 分享名片, 隐私设置等各种button*/

@SuppressLint({ "RtlHardcoded", "InflateParams" })
public class MyBusinessCardActivity extends Activity implements View.OnClickListener
{
    private Button backButton = null;
    private Button permissionButton = null;
    
    ImageView avatarView = null;
    private TextView nameView = null;
    private TextView companyView = null;
    private TextView positionView = null;
    private TextView signatureView = null;
    private RelativeLayout cardContainer = null;
    private TextView addressView = null;
    private TextView phoneView = null;
    private TextView emailView = null;
    private TextView websiteView = null;
    
    private TextView experienceTitleView = null;
    private LinearLayout experienceContainer = null;
    private TextView infoTitleView = null;
    private LinearLayout infoContainer = null;
    private TextView firstLineView = null;
    private TextView secondLineView = null;
    private TextView thirdLineView = null;
    private LinearLayout contactListContainer = null;
    GroupListAdapter3 cardListAdapter = null;
    private LinearLayout signatureContainer = null;
    private ImageView defaultSignatureIcon = null; 
    
    private FrameLayout editInfoLayout = null;
    private FrameLayout shareLayout = null;
    
    // Built in onCreate and read again on every onResume; getLoginInfo supplies the user id used
    // for all three profile queries.
    private LocalUserStore cardDataManager = null;
    UserInfo userAccount = null;
    Account cardInfo = null;
    // Occupations for the user, reloaded on each resume; entry 0 fills the header company and
    // position rows, and every entry gets its own card in experienceContainer.
    ArrayList<OccupationInfo> experienceList = null;
    private ArrayList contactList = null;
    // Display density set in onCreate and used to turn 4dp margins into pixels; it stays 1.0 until
    // onCreate runs.
    float density = 1.0f;
    SoftReference<Bitmap> softAvatarRef = null;
    private ImageLoadThread2 avatarLoadThread = null;
    IWXAPI wxApi = null;
    // Constructed with this activity during field initialisation, before onCreate runs.
    WeChatShareHelper shareHelper = new WeChatShareHelper(this);
    String shareKey = null;
    SoftReference cachedBitmapRef = null;
    Bitmap placeholderBitmap = null;
    
    // Group names copied from contactList on each resume and passed to the avatar load thread.
    private ArrayList contactNames = null;
    Map<String, SoftReference<Bitmap>> cacheMap = null;
    // Avatar target size in pixels: (int)(density*96) scaled by 3/4, e.g. density 2.0 gives
    // 192*3/4 = 144.
    private int avatarWidth;
    private int avatarHeight;
    // Same formula with 60dp, e.g. density 2.0 gives 120*3/4 = 90; these two are only handed to
    // ImageLoadThread2.
    private int smallAvatarWidth;
    private int smallAvatarHeight;
    // Half the screen width, e.g. 1080 px gives 540; this field and the next get the same value
    // and are passed as the two size arguments for the blurred background.
    private int halfScreenWidth;
    private int halfScreenWidthCopy;
    LinearLayout avatarBackground = null;
    
    // Branches on view id. The share entry opens a four-item dialog whose choices go to
    // ShareCardDialogListener, and the edit and share ids belong to FrameLayouts, not buttons.
    @Override
    public void onClick(View v) 
    { if (v.getId() == R.id.title_back) 
      { finish();}
      else if (v.getId() == R.id.permission_btn)
      { Intent intent = new Intent();
        intent.setClass(MyBusinessCardActivity.this, BusinessCardViewPermissionActivity.class);
        startActivity(intent);
      }
      else if (v.getId() == R.id.share_card_btn)
      { AlertDialog.Builder dialog = new AlertDialog.Builder(MyBusinessCardActivity.this)
                  .setTitle("提示")
                  .setItems(new String[] {"分享名片给微信好友", "分享名片到微信朋友圈", 
                                          "通过短信发送名片", "取消"}, new ShareCardDialogListener(MyBusinessCardActivity.this));
        dialog.show();
      }
      else if (v.getId() == R.id.edit_info_btn)
      { Intent intent = new Intent();
        intent.setClass(MyBusinessCardActivity.this, EditInfoActivity.class);
        startActivity(intent);
      }
      else if (v.getId() == R.id.avatarview)
      { if (cardInfo.getAvatar() == null || cardInfo.getAvatar().equals("null") || cardInfo.getAvatar().equals(""))
        {Toast.makeText(this, "暂无用户头像", Toast.LENGTH_SHORT).show();}
        else
        {ArrayList<String> picturePathList = new ArrayList<String>();
          picturePathList.add(cardInfo.getAvatar());
          Intent intent = new Intent();
          // The viewer gets a one-item list and the start index as the string "0", not an int.
          intent.putExtra("position", "0");
          intent.putStringArrayListExtra("pictures", picturePathList);
          intent.setClass(MyBusinessCardActivity.this, ViewPictureActivity.class);
          startActivity(intent);
        }
      }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {  super.onCreate(savedInstanceState);
      setContentView(R.layout.mybusinesscard_activity);
      // Creates the WeChat API object once per activity instance.
      wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
      cachedBitmapRef = new SoftReference<Bitmap>(null);
      DisplayMetrics dm2 = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm2);
      density = dm2.density;
      // The cast truncates before the 3/4 scaling, and integer division truncates again, e.g.
      // density 1.5 gives (int)144.0 = 144, then 144*3/4 = 108.
      avatarWidth = (int)(dm2.density*96)*3/4;
      avatarHeight = (int)(dm2.density*96)*3/4;
      cacheMap = new HashMap();
      contactNames = new ArrayList();
      smallAvatarWidth = (int)(dm2.density*60)*3/4;
      smallAvatarHeight = (int)(dm2.density*60)*3/4;
      halfScreenWidth = dm2.widthPixels/2;
      halfScreenWidthCopy = dm2.widthPixels/2;
      
      cardDataManager = new LocalUserStore(MyBusinessCardActivity.this);
    	// getLoginInfo must return a record here; its session id becomes shareKey and its user id
    	// drives every query in onResume.
    	userAccount = cardDataManager.getLoginInfo();  
      shareKey = userAccount.getSessionId();
    	  
      backButton = (Button)findViewById(R.id.title_back);
      permissionButton = (Button)findViewById(R.id.permission_btn);
      avatarBackground = (LinearLayout)findViewById(R.id.upperview);
      avatarView = (ImageView)findViewById(R.id.avatarview);
      nameView = (TextView)findViewById(R.id.viewname);
      companyView = (TextView)findViewById(R.id.company);
      positionView = (TextView)findViewById(R.id.position);
      findViewById(R.id.viewlinearlayout3);
      signatureContainer = (LinearLayout)findViewById(R.id.signature_layout);
      signatureView = (TextView)findViewById(R.id.signature);
      defaultSignatureIcon = (ImageView)findViewById(R.id.default_signicon);
      cardContainer = (RelativeLayout)findViewById(R.id.cardcontainer);
      addressView = (TextView)findViewById(R.id.address);
      phoneView = (TextView)findViewById(R.id.phone);
      emailView = (TextView)findViewById(R.id.email);
      websiteView = (TextView)findViewById(R.id.website);
      experienceTitleView = (TextView)findViewById(R.id.experience_title);
      experienceContainer = (LinearLayout)findViewById(R.id.experience_cards_container);
      infoTitleView = (TextView)findViewById(R.id.info_title);
      infoContainer = (LinearLayout)findViewById(R.id.info_cards_container);
      firstLineView = (TextView)findViewById(R.id.severalcards_cardtitle1); 
      secondLineView = (TextView)findViewById(R.id.severalcards_cardtitle2); 
      thirdLineView = (TextView)findViewById(R.id.severalcards_cardtitle5);
      contactListContainer = (LinearLayout)findViewById(R.id.contactlist_container);
      findViewById(R.style.view_0165);
      findViewById(R.style.view_0166);
      editInfoLayout = (FrameLayout)findViewById(R.id.edit_info_btn);
      shareLayout = (FrameLayout)findViewById(R.id.share_card_btn);
      
      // All five clickable views share this activity as listener, so onClick tells them apart by
      // id.
      backButton.setOnClickListener(MyBusinessCardActivity.this);
      permissionButton.setOnClickListener(MyBusinessCardActivity.this);
      editInfoLayout.setOnClickListener(MyBusinessCardActivity.this);
      shareLayout.setOnClickListener(MyBusinessCardActivity.this);
      avatarView.setOnClickListener(MyBusinessCardActivity.this);
    } 
    
    @Override
    protected void onPause() 
    { super.onPause();
      // This is paired with MobclickAgent.onResume, so each visit is tracked from resume to pause.
      MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume()
    { super.onResume();
      MobclickAgent.onResume(this);
      // Everything below is rebuilt on each resume from fresh store reads, so changes saved on
      // other screens appear when the user comes back.
      cardInfo = cardDataManager.getUserProfile(userAccount.getUserId());
      experienceList = cardDataManager.getOccupations(userAccount.getUserId());
      contactList = cardDataManager.getJoinedGroups(userAccount.getUserId());
      // Hands the occupation list to the profile object before any field is read from it.
      cardInfo.setCurrentOccupation(experienceList);
      contactNames = new ArrayList();
      for (int i=0; i<contactList.size(); i++)
      {  contactNames.add(((GroupInfo)contactList.get(i)).getGroupName());}
      
      // The name row hides only for null, "null" or empty; unlike the info lines below, a single
      // space still shows.
      if (cardInfo.getName() == null || cardInfo.getName().equals("null")  || cardInfo.getName().equals(""))
      {  nameView.setVisibility(View.GONE);
        nameView.setText("");
      }
      else
      {  nameView.setText(cardInfo.getName());
        nameView.setVisibility(View.VISIBLE);
      }
      
      // Only the exact value "F" selects the female mark; any other value, including null or
      // empty, falls to the male mark. setBounds is required because setCompoundDrawables draws a
      // drawable at its bounds and ignores its intrinsic size.
      if (cardInfo.getSex() != null && !(cardInfo.getSex().equals("null")) 
          && !(cardInfo.getSex().equals("")) && cardInfo.getSex().equals("F"))
      {  Drawable drawableRight = MyBusinessCardActivity.this.getResources().getDrawable(R.drawable.female_mark);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        nameView.setCompoundDrawables(null, null, drawableRight, null);
      }
      else
      {  Drawable drawableRight = MyBusinessCardActivity.this.getResources().getDrawable(R.drawable.male_mark);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        nameView.setCompoundDrawables(null, null, drawableRight, null);
      }
      
      // Set when any of the three info lines is shown; it then decides whether the info title and
      // box appear, so an all-blank info block vanishes completely.
      boolean hasInfoContent = false;
      String workExperienceFirstLine = cardInfo.getInfoFirstLine();
      String workExperienceSecondLine = cardInfo.getInfoSecondLine();
      String workExperienceStartingTime = cardInfo.getInfoStartTime();
      String workExperienceEndTime = cardInfo.getInfoEndTime();
      if (workExperienceFirstLine == null || workExperienceFirstLine.equals("") 
          || workExperienceFirstLine.equals("null") || workExperienceFirstLine.equals(" "))
      { firstLineView.setVisibility(View.GONE);
         firstLineView.setText("");
      }
      else
      { hasInfoContent = true;
         firstLineView.setText(workExperienceFirstLine);
         firstLineView.setVisibility(View.VISIBLE);
      }
      
      if (workExperienceSecondLine == null || workExperienceSecondLine.equals("") 
          || workExperienceSecondLine.equals("null") || workExperienceSecondLine.equals(" "))
      {  secondLineView.setVisibility(View.GONE);
         secondLineView.setText("");
      }
      else
      { hasInfoContent = true;
         secondLineView.setText(workExperienceSecondLine);
         secondLineView.setVisibility(View.VISIBLE);
      }
      
      // The time line hides only when both ends are blank; otherwise both are joined with "-",
      // e.g. "2012" and "2015" give "2012-2015".
      if ((workExperienceStartingTime == null || workExperienceStartingTime.equals("") 
           || workExperienceStartingTime.equals("null") || workExperienceStartingTime.equals(" "))
          && (workExperienceEndTime == null || workExperienceEndTime.equals("") 
                || workExperienceEndTime.equals("null") || workExperienceEndTime.equals(" ")))
      { thirdLineView.setVisibility(View.GONE);
         thirdLineView.setText("");
      }
      else
      { hasInfoContent = true;
         thirdLineView.setText(workExperienceStartingTime + "-" + workExperienceEndTime);
         thirdLineView.setVisibility(View.VISIBLE);
      }
      
      if (hasInfoContent)
      {  infoTitleView.setVisibility(View.VISIBLE);
         infoContainer.setVisibility(View.VISIBLE);
      }
      else
      {  infoTitleView.setVisibility(View.GONE);
         infoContainer.setVisibility(View.GONE);
      }
      
      // The group list is rebuilt from scratch: removeAllViews drops the list added on the
      // previous resume, so groups are not stacked twice.
      if (contactList.size() == 0)
      {  contactListContainer.setVisibility(View.GONE);
         contactListContainer.removeAllViews();
      }
      else
      {  contactListContainer.removeAllViews();
        // The list is built in code and placed inside the page layout, with a header passed to
        // addHeaderView as not selectable that shows the contact-cards title and icon.
        UnscrollableListView cardList = new UnscrollableListView(MyBusinessCardActivity.this);
        cardList.setDivider(null);
        cardList.setCacheColorHint(Color.TRANSPARENT);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          View headerView = inflater.inflate(R.layout.group_list_header1, null);
          TextView headerTxtView = (TextView)headerView.findViewById(R.id.group_name);
          Drawable drawable = getResources().getDrawable(R.drawable.female_member_icon);
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
          headerTxtView.setCompoundDrawables(drawable, null, null, null);
          headerTxtView.setText(getResources().getString(R.string.contact_cards_of_accounts));
          cardList.addHeaderView(headerView, null, false);
          cardListAdapter = new GroupListAdapter3(MyBusinessCardActivity.this, 
                                                  MyBusinessCardActivity.this, contactList);
          cardList.setAdapter(cardListAdapter);
          LinearLayout.LayoutParams cardListParam = new LinearLayout.LayoutParams(
                                              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          contactListContainer.addView(cardList, cardListParam);
          contactListContainer.setVisibility(View.VISIBLE);
      }
      
      // An empty summary hides the signature box and shows the default icon instead; the two are
      // always shown one at a time.
      if (cardInfo.getSummary() == null || cardInfo.getSummary().equals("null") || cardInfo.getSummary().equals(""))
      {  signatureContainer.setVisibility(View.GONE);
        signatureView.setText("");
        defaultSignatureIcon.setVisibility(View.VISIBLE);
      }
      else
      {  signatureView.setText(cardInfo.getSummary());
        signatureContainer.setVisibility(View.VISIBLE);
        defaultSignatureIcon.setVisibility(View.GONE);
      }
      
      // Contact fields blank out only on null or "null"; an empty string is set as it is.
      if (cardInfo.getAddress() == null || cardInfo.getAddress().equals("null"))
      {  addressView.setText("");}
      else
      {  addressView.setText(cardInfo.getAddress());}
      
      if (cardInfo.getMobile() == null || cardInfo.getMobile().equals("null"))
      {  phoneView.setText("");}
      else
      {  phoneView.setText(cardInfo.getMobile());}
      
      if (cardInfo.getContactEmail() == null || cardInfo.getContactEmail().equals("null"))
      {  emailView.setText("");}
      else
      {  emailView.setText(cardInfo.getContactEmail());}
      
      if (cardInfo.getWebsite() == null || cardInfo.getWebsite().equals("null"))
      {  websiteView.setText("");}
      else
      {  websiteView.setText(cardInfo.getWebsite());}
      
      // Listeners are set again on every resume with new listener objects, each given this
      // activity.
      cardContainer.setOnClickListener(new CardClickListener(MyBusinessCardActivity.this));
      cardContainer.setOnLongClickListener(new WechatLongClickListener(MyBusinessCardActivity.this));
      // Long-click actions are attached only to contact rows that ended up with text; a row left
      // blank gets none on this pass.
      if (!phoneView.getText().toString().equals(""))
      {  phoneView.setOnLongClickListener(new PhoneLongClickListener2(MyBusinessCardActivity.this));}
      if (!emailView.getText().toString().equals(""))
      {  emailView.setOnLongClickListener(new EmailLongClickListener2(MyBusinessCardActivity.this));}
      if (!websiteView.getText().toString().equals(""))
      {  websiteView.setOnLongClickListener(new WeiboLongClickListener2(MyBusinessCardActivity.this));}
      
      // With no occupations the header company and position rows are hidden; otherwise only entry
      // 0 fills them, and each row hides on its own when null, "null", empty or a single space.
      if (experienceList.size() == 0)
      { positionView.setVisibility(View.GONE);
         companyView.setVisibility(View.GONE);
         positionView.setText("");
         companyView.setText("");
      }
      else
      { if (experienceList.get(0).getCompany() == null 
            || experienceList.get(0).getCompany().equals("null")
            || experienceList.get(0).getCompany().equals("")
            || experienceList.get(0).getCompany().equals(" "))
        {  companyView.setVisibility(View.GONE);
          companyView.setText("");
        }
        else
        {  companyView.setText(experienceList.get(0).getCompany());
          companyView.setVisibility(View.VISIBLE);
        }
        
        if (experienceList.get(0).getPosition() == null 
            || experienceList.get(0).getPosition().equals("null")
            || experienceList.get(0).getPosition().equals("")
            || experienceList.get(0).getPosition().equals(" "))
        {  positionView.setVisibility(View.GONE);
          positionView.setText("");
        }
        else
        {  positionView.setText(experienceList.get(0).getPosition()); 
          positionView.setVisibility(View.VISIBLE);
        }
      }
     
      // Cleared first so each resume builds exactly one card per occupation.
      experienceContainer.removeAllViews();
      for (int i=0; i<experienceList.size(); i++)
      {  String industry = experienceList.get(i).getIndustry();
        String companyName = experienceList.get(i).getCompany();
        String title = experienceList.get(i).getPosition();
        String description = experienceList.get(i).getOccupPservice();
        String startTime = experienceList.get(i).getWorkStart();
        String endTime = experienceList.get(i).getWorkEnd();
        
        LinearLayout container = new LinearLayout(MyBusinessCardActivity.this);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.VERTICAL);
        // Background choice: one entry uses single_group_header; with several, the last uses
        // single_group_header and the rest group_middle_shape, e.g. three entries give middle,
        // middle, single.
        if (experienceList.size() < 2)
        {  container.setBackgroundResource(R.drawable.single_group_header);  
        }
        else
        {  if (i == experienceList.size()-1)
          {  container.setBackgroundResource(R.drawable.single_group_header);
          }
          else
          {  container.setBackgroundResource(R.drawable.group_middle_shape);
          }
        }
        
        // These locals shadow the fields of the same name; they are new views for this card only,
        // and the header rows are untouched.
        TextView companyView = new TextView(MyBusinessCardActivity.this);
        companyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        companyView.setTextColor(getResources().getColor(R.color.darkslategrey));
        companyView.setSingleLine(false);
        
        TextView positionView = new TextView(MyBusinessCardActivity.this);
        positionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        positionView.setTextColor(getResources().getColor(R.color.slate_grey_color));
        positionView.setSingleLine(false);
        
        TextView timeView = new TextView(MyBusinessCardActivity.this);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        timeView.setTextColor(getResources().getColor(R.color.slate_grey_color));
        timeView.setSingleLine(false);
       
        LinearLayout.LayoutParams companyParam = new LinearLayout.LayoutParams(
                                                 LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams positionParam = new LinearLayout.LayoutParams(
                                                  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 4dp top gap converted with density, e.g. density 3.0 gives 12 px.
        positionParam.setMargins(0, (int)(4*density), 0, 0);
        LinearLayout.LayoutParams timeParam = new LinearLayout.LayoutParams(
                                              LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timeParam.setMargins(0, (int)(4*density), 0, 0);
        container.addView(companyView, companyParam);
        container.addView(positionView, positionParam);
        container.addView(timeView, timeParam);
        LinearLayout.LayoutParams experienceCardContainerParam = new LinearLayout.LayoutParams(
                                                                 LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The card is added before its text is set; visibility is settled just below.
        experienceContainer.addView(container, experienceCardContainerParam);
        
        // Here a single space still shows the company, unlike the header check above.
        if (companyName == null || companyName.equals("") || companyName.equals("null"))
        { companyView.setVisibility(View.GONE);
           companyView.setText("");
        }
        else
        { companyView.setText(companyName);
           companyView.setVisibility(View.VISIBLE);
        }
        
        if (title == null || title.equals("") || title.equals("null") || title.equals(" "))
        { positionView.setVisibility(View.GONE);
           positionView.setText("");
        }
        else
        { positionView.setText(title);
           positionView.setVisibility(View.VISIBLE);
        }
        
        if ((startTime == null || startTime.equals("") || startTime.equals("null") || startTime.equals(" "))
            && (endTime == null || endTime.equals("") || endTime.equals("null") || endTime.equals(" ")))
        { timeView.setVisibility(View.GONE);
           timeView.setText("");
        }
        else
        { timeView.setText(startTime + "-" + endTime);
           timeView.setVisibility(View.VISIBLE);
        }
        
        // The click listener receives the raw values read at the top of the loop, including
        // industry and description, which the card itself does not display.
        container.setOnClickListener(new OccupationClickListener2(MyBusinessCardActivity.this, 
                                                                  industry, companyName, title, description, startTime, endTime));
      }
      
      if (experienceList.size() > 0)
      {  experienceTitleView.setVisibility(View.VISIBLE);
        experienceContainer.setVisibility(View.VISIBLE);
      }
      else
      {  experienceTitleView.setVisibility(View.GONE);
        experienceContainer.setVisibility(View.GONE);
      }
      
      // With no avatar name the default drawable is shown and no thread is started.
      if (cardInfo.getAvatar() == null || cardInfo.getAvatar().equals("null") || cardInfo.getAvatar().equals(""))
      {  avatarView.setImageDrawable(getResources().getDrawable(R.drawable.avatar));}
      else
      { String imageName = cardInfo.getAvatar();
        File avatarFile = new File(StoragePaths.picturesDir + imageName);
        // When the picture is already in the local pictures folder it is shown at once.
        // decodeRoundedBitmap returns a soft reference, so both the reference and its bitmap are
        // checked, and a recycled bitmap is skipped.
        if (avatarFile.exists())
        { SoftReference softRef = ImageUtils.decodeRoundedBitmap(
                                                                  StoragePaths.picturesDir + imageName, 
                                                                  avatarWidth, avatarHeight);
          if (softRef != null && softRef.get() != null)
          {  if (!((Bitmap)(softRef.get())).isRecycled())
              avatarView.setImageBitmap((Bitmap)softRef.get());
          }
          // A blurred copy of the same file becomes the background of the upper area when it
          // decodes.
          Drawable blurredDrawable = ImageBlur.loadBlurredDrawable(StoragePaths.picturesDir + imageName, 
                                                                    halfScreenWidth, halfScreenWidthCopy);
          if (blurredDrawable != null)
          {  avatarBackground.setBackgroundDrawable(blurredDrawable);}
        }
        
        // The thread starts whether or not the file was found locally. It gets the avatar name,
        // both avatar sizes, the blur sizes and the group names, and a new thread is made on every
        // resume.
        avatarLoadThread = new ImageLoadThread2(MyBusinessCardActivity.this, cardInfo.getAvatar(), 
                                               avatarWidth, avatarHeight, halfScreenWidth, halfScreenWidthCopy, 
                                               contactNames, smallAvatarWidth, smallAvatarHeight);
        avatarLoadThread.start();
      }
    }
    
    // Created when the activity object is constructed and handed this activity.
    @SuppressLint("HandlerLeak")
    Handler handler = new BusinessCardHandler(this);
}
