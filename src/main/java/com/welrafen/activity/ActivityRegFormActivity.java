/*
 * Builds a registration form at runtime from the MediaInfo rows passed in the intent, one bordered
 * RelativeLayout row per entry, and lets the user fill each row through an inline text field, a
 * photo capture or gallery pick, or an option screen opened by a row click listener. The regForms
 * list, the per-row view arrays and the photoSources table all share one row index, so a picker
 * result carrying an "index" extra writes its value into both that row's tags and its view. On
 * submit, the first required row with no value is highlighted through selectedIndex, selectionType
 * and selectionActive, and restoreItemBackground later reads those fields to undo the highlight. A
 * complete form is either sent by RegFormSubmitTask or handed to TicketBuyConfirmActivity, while
 * the confirm button and the back key return the current list to the caller under the
 * "UpdateRegForm" action. onCreate has to read the extras and the screen density before buildForm
 * runs, because every row and every size depends on them.
 */
package com.welrafen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.data.StoragePaths;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.model2.MediaInfo;
import com.welrafen.util.DateUtils;
import com.welrafen.view.KeyBoardListener;
import com.welrafen.view.KeyBoardScrollView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Receives soft keyboard state from KeyBoardScrollView through KeyBoardListener, and clicks on the
 * confirm and submit buttons through View.OnClickListener.
 */
public class ActivityRegFormActivity extends Activity implements KeyBoardListener, View.OnClickListener
{
    private Button confirmButton = null;
    private RelativeLayout bottomBar = null;
    private RelativeLayout bottomBarShadow = null;
    private Button submitButton = null;
    /**
     * Reports keyboard changes to onKeyboardStateChanged once onCreate registers this activity
     * with setKeyBoardListener.
     */
    private KeyBoardScrollView scrollView = null;
    
    /**
     * Receives, in order, the 16dp top spacer, one row per regForms entry, and the 16dp bottom
     * spacer.
     */
    LinearLayout formContainer = null;
    /**
     * buildForm sizes every per-row array to regForms.size(), and each array is indexed by row; a
     * slot stays null when the row's type does not use that view, so editViews is null for photo
     * rows, for example.
     */
    RelativeLayout[] itemLayouts = null;
    /**
     * Holds the read-only TextView of name and mobile rows and the option TextView of choice rows;
     * the picker results in onActivityResult write their text here.
     */
    private TextView[] valueViews = null;
    private EditText[] editViews = null;
    /**
     * photoViews, photoPlaceholders and deleteButtons are filled only for photo rows (field type
     * 2).
     */
    ImageView[] photoViews = null;
    ImageView[] photoPlaceholders = null;
    Button[] deleteButtons = null;
    
    AppDao sessionManager = null;
    /**
     * The logged-in account taken from AppDao in onCreate and passed to RegFormSubmitTask.
     */
    SessionInfo user = null;
    /**
     * When this equals "TicketBuyConfirm", the submit button and bottom bar are hidden, and
     * keyboard changes do not bring the bar back.
     */
    private String comeFrom = null;
    private com.welrafen.model2.UserProfile activityInfo = null;
    /**
     * True, which is also the default when the extra is missing, submits the form directly; false
     * sends it on to TicketBuyConfirmActivity and labels the button go_to_pay.
     */
    private boolean isFreeOrPay = true;
    private TicketInfo ticket = null;
    /**
     * Raw list of MediaInfo rows. In each row getThumbnail gives a special field key, getAuthor
     * the numeric field type, getUrl the required flag ("1"), getDescription the title, getTags
     * the user's value or values and getImages a server photo.
     */
    ArrayList regForms = null;
    /**
     * When false, the next OK result for request codes 0 to 5 is dropped and the flag is set back
     * to true, so exactly one result is ignored.
     */
    boolean resultEnabled = true;
    boolean hasRegForm = false;
    /**
     * onCreate assigns the same list object as regForms, so the list returned by the confirm
     * button or the back key carries every value stored into the rows' tags so far.
     */
    ArrayList regFormsCopy = null;
    private RegFormSubmitTask submitTask = null;
    /**
     * For a photo row that already has a picture, photoSources[i] is {name or url, "local" or
     * "server"}; every other row keeps {null, null}. The whole table is handed to ImageLoadTask.
     */
    private String[][] photoSources = null;
    /**
     * Every dp size is multiplied by this and rounded, e.g. 96dp at density 2.0 becomes 192 px.
     */
    private float density = 0;
    
    /**
     * Row highlighted by the last failed submit, or -1 when no row is highlighted.
     */
    int selectedIndex = -1;
    /**
     * True when the highlighted row is a choice row, so restoreItemBackground goes back to the
     * options drawables and not the plain ones.
     */
    boolean selectionActive = false;
    /**
     * Border position of the highlighted row: 1 the only row, 2 first, 3 last, 4 middle, 0 nothing
     * highlighted.
     */
    int selectionType = 0;
    
    /**
     * Started at the end of buildForm to draw the pictures listed in photoSources; onDestroy
     * switches it to silent.
     */
    ImageLoadTask imageLoader = null;
    
    @SuppressLint("HandlerLeak")
    Handler handler = new RegFormHandler(this);
    
    /**
     * For each regForms entry, builds a title block and one value control chosen by field type,
     * picks the border drawable from the row's position, shows any stored value from tags, and
     * adds the row to formContainer. It needs density and formContainer to be set already. An
     * empty list adds no rows and no spacers, but the image loader still starts.
     */
    final void buildForm()
    {
        this.itemLayouts = new RelativeLayout[this.regForms.size()];
        this.valueViews = new TextView[this.regForms.size()];
        this.editViews = new EditText[this.regForms.size()];
        this.photoViews = new ImageView[this.regForms.size()];
        this.photoPlaceholders = new ImageView[this.regForms.size()];
        this.deleteButtons = new Button[this.regForms.size()];
        // Two slots per row, the source and its kind, both null until a photo row fills them.
        this.photoSources = new String[this.regForms.size()][2];
        
        // Each row reserves the view ids offsetID+1 to offsetID+10 for its RelativeLayout rules,
        // and offsetID grows by 10 per row, so row 0 uses 1–10 and row 2 uses 21–30.
        int offsetID = 0;
        
        
        // The top spacer is added only when there is at least one row.
        if (this.regForms.size() > 0)
        {
            // 表单顶部间隔
            View preDivider1 = new View(this);
            LinearLayout.LayoutParams preDivParams1 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Math.round(this.density * 16));
            this.formContainer.addView(preDivider1, preDivParams1);
        }
        
        for (int i = 0; i < this.regForms.size(); i++)
        {
            // Declared final so the listeners created below can hold this row's entry.
            final MediaInfo regForm = (MediaInfo)this.regForms.get(i);
            
            // 表单条目
            final RelativeLayout itemLayout = new RelativeLayout(this);
            itemLayout.setId(offsetID + 1);
            
            // 标题布局
            final RelativeLayout titleLayout = new RelativeLayout(this);
            titleLayout.setId(offsetID + 2);
            
            // 规则勾选
            final ImageView checkIcon = new ImageView(this);
            checkIcon.setId(offsetID + 3);
            checkIcon.setBackgroundResource(R.drawable.icon_check_item);
            // An 8dp square that marks required rows; its visibility is set only after the value
            // control is built.
            int checkIconWidth = Math.round(this.density * 8);
            int checkIconHeight = Math.round(this.density * 8);
            RelativeLayout.LayoutParams checkIconParams = new RelativeLayout.LayoutParams(checkIconWidth, checkIconHeight);
            checkIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            titleLayout.addView(checkIcon, checkIconParams);
            
            // 标记整合提示信息
            final TextView checkHintText = new TextView(this);
            checkHintText.setId(offsetID + 4);
            checkHintText.setText("空");
            checkHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            checkHintText.setTextColor(this.getResources().getColor(R.color.text_color_grey));
            // INVISIBLE still keeps the hint's space in the title layout, unlike GONE.
            checkHintText.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams checkHintTextParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkHintTextParams.addRule(RelativeLayout.RIGHT_OF, offsetID + 3);
            checkHintTextParams.setMargins(Math.round(this.density * 8), 0, 0, 0);
            titleLayout.addView(checkHintText, checkHintTextParams);
            
            // 子表单标题
            final RelativeLayout choiceLayout = new RelativeLayout(this);
            choiceLayout.setId(offsetID + 5);
            final ImageView choiceIcon = new ImageView(this);
            choiceIcon.setId(offsetID + 6);
            choiceIcon.setBackgroundResource(R.drawable.icon_check_item);
            // Although hidden, the icon keeps its 8dp width, so the title text placed to its right
            // starts after that gap.
            choiceIcon.setVisibility(View.INVISIBLE);
            int choiceIconWidth = Math.round(this.density * 8);
            int choiceIconHeight = Math.round(this.density * 8);
            RelativeLayout.LayoutParams choiceIconParams = new RelativeLayout.LayoutParams(choiceIconWidth, choiceIconHeight);
            choiceIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            choiceLayout.addView(choiceIcon, choiceIconParams);
            
            final TextView choiceText = new TextView(this);
            choiceText.setId(i + 7);
            // The row title comes from getDescription.
            choiceText.setText(regForm.getDescription());
            choiceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            choiceText.setTextColor(this.getResources().getColor(R.color.text_color_grey));
            RelativeLayout.LayoutParams choiceTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            choiceTextParams.addRule(RelativeLayout.RIGHT_OF, offsetID + 6);
            choiceTextParams.setMargins(Math.round(this.density * 8), 0, 0, 0);
            choiceLayout.addView(choiceText, choiceTextParams);
            
            // 确定组件排版
            RelativeLayout.LayoutParams firstRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams secondRowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayout.addView(titleLayout, firstRowParams);
            itemLayout.addView(choiceLayout, secondRowParams);
            
            // A null or empty thumbnail means getAuthor holds the type number, and
            // Integer.parseInt throws NumberFormatException if it is not numeric. The keys sex,
            // occup_industry, current_place and birth map to 3 with a matching createOptionsType,
            // and any other key, such as name or mobile, maps to 1.
            int fieldType = 0;
            String createOptionsType = null;
            
            if (regForm.getThumbnail() == null || regForm.getThumbnail().equals(""))
            {
                // 按字段类型值确定控件
                fieldType = Integer.parseInt(regForm.getAuthor());
            }
            else
            {
                // 有特殊布局要求
                if (regForm.getThumbnail().equals("sex"))
                {
                    // 选性别
                    fieldType = 3;
                    createOptionsType = "sex";
                }
                else if (regForm.getThumbnail().equals("occup_industry"))
                {
                    // 选职业
                    fieldType = 3;
                    createOptionsType = "occup_industry";
                }
                else if (regForm.getThumbnail().equals("current_place"))
                {
                    // 选地区
                    fieldType = 3;
                    createOptionsType = "current_place";
                }
                else if (regForm.getThumbnail().equals("birth"))
                {
                    // 选生日
                    fieldType = 3;
                    createOptionsType = "birth";
                }
                else
                {
                    // Any other non-empty key is shown as a text field.
                    fieldType = 1;
                }
            }
            
            // Type 1 is text, 2 is a photo, 3 is a single choice or special picker, and 4 is a
            // multi choice. Any other number builds only the title block, with no value control
            // and no border drawable.
            if (fieldType == 1)
            {
                // 文本
                if (regForm.getThumbnail() != null && (regForm.getThumbnail().equals("name") || regForm.getThumbnail().equals("mobile")))
                {
                    // 基础表单文本字段
                    final TextView fieldText = new TextView(this);
                    // Name and mobile are shown read-only in white; no watcher is attached, so
                    // this screen cannot change them.
                    fieldText.setId(offsetID + 8);
                    fieldText.setTextColor(this.getResources().getColor(R.color.common_color_white));
                    fieldText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    RelativeLayout.LayoutParams fieldTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    fieldTextParams.addRule(RelativeLayout.BELOW, offsetID + 5);
                    // The left margin is twice the rounded 8dp value: at density 1.5 it is 12 << 1
                    // = 24 px, with a 12 px top margin.
                    fieldTextParams.setMargins(Math.round(this.density * 8) << 1, Math.round(this.density * 8), 0, 0);
                    itemLayout.addView(fieldText, fieldTextParams);
                    
                    // 设置边框背景
                    if (this.regForms.size() > 1 && i == 0)
                    {
                        // With more than one row, row 0 gets the first-style border, the last row
                        // the last-style, and every other row the middle style; three rows give
                        // first, middle, last, and a lone row gets form_item.
                        itemLayout.setBackgroundResource(R.drawable.form_item_first);
                    }
                    else if (this.regForms.size() > 1 && i == (this.regForms.size() - 1))
                    {
                        itemLayout.setBackgroundResource(R.drawable.form_item_last);
                    }
                    else if (this.regForms.size() > 1)
                    {
                        itemLayout.setBackgroundResource(R.drawable.form_item_middle);
                    }
                    else
                    {
                        itemLayout.setBackgroundResource(R.drawable.form_item);
                    }
                    
                    // 以上文本值需要通过标签值确定
                    String[] tags = ((MediaInfo)this.regForms.get(i)).getTags();
                    // Only a non-null, non-empty first tag is displayed; otherwise the field stays
                    // blank.
                    if (tags != null && tags[0] != null && !tags[0].equals(""))
                    {
                        fieldText.setText(tags[0]);
                    }
                    
                    // Stored at the row index so onActivityResult and validation can reach it.
                    this.valueViews[i] = fieldText;
                }
                else
                {
                    // 用户自定义的输入字段
                    final EditText reactText = new EditText(this);
                    // User-defined text rows become editable fields with the same id slot
                    // (offsetID+8) as every other value control.
                    reactText.setId(offsetID + 8);
                    reactText.setHint("请输入");
                    reactText.setHintTextColor(this.getResources().getColor(R.color.common_color_light_grey));
                    reactText.setTextColor(this.getResources().getColor(R.color.common_color_silver));
                    reactText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    // Limits typed input to 100 characters.
                    InputFilter[] filters = { new InputFilter.LengthFilter(100) };
                    reactText.setFilters(filters);
                    // Padding is cleared so the typed text starts at the same 16dp margin as the
                    // TextView value fields.
                    reactText.setPadding(0, 0, 0, 0);
                    reactText.setBackgroundResource(R.drawable.icon_selector_text);
                    RelativeLayout.LayoutParams fieldTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    fieldTextParams.addRule(RelativeLayout.BELOW, offsetID + 5);
                    fieldTextParams.setMargins(Math.round(this.density * 8) << 1, Math.round(this.density * 8), 0, 0);
                    itemLayout.addView(reactText, fieldTextParams);
                    
                    // 设置边框背景
                    if (this.regForms.size() > 1 && i == 0)
                    {
                        itemLayout.setBackgroundResource(R.drawable.form_item_first);
                    }
                    else if (this.regForms.size() > 1 && i == (this.regForms.size() - 1))
                    {
                        itemLayout.setBackgroundResource(R.drawable.form_item_last);
                    }
                    else if (this.regForms.size() > 1)
                    {
                        itemLayout.setBackgroundResource(R.drawable.form_item_middle);
                    }
                    else
                    {
                        itemLayout.setBackgroundResource(R.drawable.form_item);
                    }
                    
                    // 以上文本值需要通过标签值确定
                    String[] tags = ((MediaInfo)this.regForms.get(i)).getTags();
                    if (tags != null && tags[0] != null && !tags[0].equals(""))
                    {
                        // The stored value is restored before the watcher is attached, so this
                        // setText does not reach FormFieldTextWatcher.
                        reactText.setText(tags[0]);
                    }
                    
                    // Later edits go through this watcher, which is given the row index and the
                    // row's entry.
                    reactText.addTextChangedListener(new FormFieldTextWatcher(this, i, regForm));
                    this.editViews[i] = reactText;
                }
            }
            else if (fieldType == 2)
            {
                // 照片选择框
                // 照片显示
                final ImageView photoField = new ImageView(this);
                // The photo is shown as a 96dp square, center-cropped, below the title block.
                photoField.setId(offsetID + 8);
                photoField.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int photoFieldWidth = Math.round(this.density * 96);
                int photoFieldHeight = Math.round(this.density * 96);
                RelativeLayout.LayoutParams photoFieldParams = new RelativeLayout.LayoutParams(photoFieldWidth, photoFieldHeight);
                photoFieldParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                photoFieldParams.addRule(RelativeLayout.BELOW, offsetID + 5);
                photoFieldParams.setMargins(0, Math.round(this.density * 24), 0, 0);
                itemLayout.addView(photoField, photoFieldParams);
                
                // 上传照片图标
                final ImageView uploadIcon = new ImageView(this);
                // The placeholder has the same size and position as the photo view, covering it
                // until a photo exists; tapping it opens the picker through
                // PhotoPickerClickListener for this row.
                uploadIcon.setId(offsetID + 9);
                uploadIcon.setBackgroundResource(R.drawable.icon_photo_placeholder);
                int uploadIconWidth = Math.round(this.density * 96);
                int uploadIconHeight = Math.round(this.density * 96);
                RelativeLayout.LayoutParams uploadIconParams = new RelativeLayout.LayoutParams(uploadIconWidth, uploadIconHeight);
                uploadIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                uploadIconParams.addRule(RelativeLayout.BELOW, offsetID + 5);
                uploadIconParams.setMargins(0, Math.round(this.density * 24), 0, 0);
                itemLayout.addView(uploadIcon, uploadIconParams);
                
                // 删除照片按钮
                final Button removePhotoField = new Button(this);
                removePhotoField.setId(offsetID + 10);
                removePhotoField.setBackgroundResource(R.drawable.button_delete);
                removePhotoField.setEnabled(false);
                // Hidden and disabled until the row has a photo.
                removePhotoField.setVisibility(View.INVISIBLE);
                int removePhotoFieldWidth = Math.round(this.density * 18);
                int removePhotoFieldHeight = Math.round(this.density * 18);
                RelativeLayout.LayoutParams removePhotoFieldParams = new RelativeLayout.LayoutParams(removePhotoFieldWidth, removePhotoFieldHeight);
                removePhotoFieldParams.addRule(RelativeLayout.ALIGN_RIGHT, offsetID + 8);
                removePhotoFieldParams.addRule(RelativeLayout.ALIGN_TOP, offsetID + 8);
                // Pinned to the photo's top-right corner, then moved 8dp up and 8dp right by
                // negative margins, so the 18dp button overlaps the corner.
                removePhotoFieldParams.setMargins(0, Math.round(this.density * (-8)), Math.round(this.density * (-8)), 0);
                itemLayout.addView(removePhotoField, removePhotoFieldParams);
                
                // 设置边框背景
                if (this.regForms.size() > 1 && i == 0)
                {
                    itemLayout.setBackgroundResource(R.drawable.form_item_first);
                }
                else if (this.regForms.size() > 1 && i == (this.regForms.size() - 1))
                {
                    itemLayout.setBackgroundResource(R.drawable.form_item_last);
                }
                else if (this.regForms.size() > 1)
                {
                    itemLayout.setBackgroundResource(R.drawable.form_item_middle);
                }
                else
                {
                    itemLayout.setBackgroundResource(R.drawable.form_item);
                }
                
                // The picker listener gets only the row index, while the clear listener also gets
                // the entry it changes.
                uploadIcon.setOnClickListener(new PhotoPickerClickListener(this, i));
                removePhotoField.setOnClickListener(new ClearPhotoListener(this, i, regForm));
                
                this.photoViews[i] = photoField;
                this.photoPlaceholders[i] = uploadIcon;
                this.deleteButtons[i] = removePhotoField;
                
                // 以上图标需要通过标签值确定（可能存在本地地址/服务器地址）
                String[] tags = ((MediaInfo)this.regForms.get(i)).getTags();
                String[] images = ((MediaInfo)this.regForms.get(i)).getImages();
                // A local value in tags takes precedence over a server image, so a row with both
                // uses tags[0].
                if (tags != null && tags[0] != null && !tags[0].equals(""))
                {
                    // 有照片
                    this.photoSources[i][0] = tags[0];
                    // For new picks tags[0] holds the file name that onActivityResult stored under
                    // StoragePaths.formDir.
                    this.photoSources[i][1] = "local";
                    uploadIcon.setVisibility(View.GONE);
                    removePhotoField.setVisibility(View.VISIBLE);
                    removePhotoField.setEnabled(true);
                }
                else if (images != null && images[0] != null && !images[0].equals(""))
                {
                    // 有照片
                    this.photoSources[i][0] = images[0];
                    this.photoSources[i][1] = "server";
                    // For server photos the placeholder background is also made transparent before
                    // it is hidden.
                    uploadIcon.setBackgroundColor(Color.TRANSPARENT);
                    uploadIcon.setVisibility(View.GONE);
                    removePhotoField.setVisibility(View.VISIBLE);
                    removePhotoField.setEnabled(true);
                }
            }
            else if (fieldType == 3)
            {
                // 选项控件
                final TextView optionField = new TextView(this);
                // Single-choice and special-picker rows show their value in a TextView that
                // displays the hint "请选择" while empty.
                optionField.setId(offsetID + 8);
                optionField.setHint("请选择");
                optionField.setHintTextColor(this.getResources().getColor(R.color.common_color_light_grey));
                optionField.setTextColor(this.getResources().getColor(R.color.common_color_silver));
                optionField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                RelativeLayout.LayoutParams optionFieldParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                optionFieldParams.addRule(RelativeLayout.BELOW, offsetID + 5);
                optionFieldParams.setMargins(Math.round(this.density * 8) << 1, Math.round(this.density * 8), 0, 0);
                itemLayout.addView(optionField, optionFieldParams);
                
                // Only the birth row treats its stored value as a timestamp to be formatted for
                // display.
                boolean isDateValue = false;
                
                // The click listener goes on the whole row, so tapping anywhere in it opens the
                // picker.
                if (createOptionsType != null && createOptionsType.equals("sex"))
                {
                    // 选性别
                    itemLayout.setOnClickListener(new SexOptionClickListener(this, i, regForm));
                }
                else if (createOptionsType != null && createOptionsType.equals("occup_industry"))
                {
                    // 选职业
                    itemLayout.setOnClickListener(new IndustryOptionClickListener(this, i, regForm));
                }
                else if (createOptionsType != null && createOptionsType.equals("current_place"))
                {
                    // 选地区
                    itemLayout.setOnClickListener(new CountryClickListener(this, i, regForm));
                }
                else if (createOptionsType != null && createOptionsType.equals("birth"))
                {
                    // 选择日期
                    isDateValue = true;
                    itemLayout.setOnClickListener(new BirthOptionClickListener(this, i, regForm));
                }
                else
                {
                    // 单选
                    itemLayout.setOnClickListener(new SingleOptionClickListener(this, i, regForm));
                }
                
                // 设置边框背景
                if (this.regForms.size() > 1 && i == 0)
                {
                    // Choice rows use the options border family, chosen by the same first, last,
                    // middle or single position rule as the other rows.
                    itemLayout.setBackgroundResource(R.drawable.form_item_options_titled_fisrt);
                }
                else if (this.regForms.size() > 1 && i == (this.regForms.size() - 1))
                {
                    itemLayout.setBackgroundResource(R.drawable.form_item_options_last);
                }
                else if (this.regForms.size() > 1)
                {
                    itemLayout.setBackgroundResource(R.drawable.form_item_options_middle);
                }
                else
                {
                    itemLayout.setBackgroundResource(R.drawable.form_item_options);
                }
                
                // The picker results for request codes 2 to 4 later write into this view.
                this.valueViews[i] = optionField;
                
                // 以上文本值需要通过标签值确定
                String[] tags = ((MediaInfo)this.regForms.get(i)).getTags();
                // Only tags itself is null-checked; a null or empty tags[0] passed to setText
                // leaves the field empty and the hint shown.
                if (tags != null)
                {
                    if (isDateValue == true)
                    {
                        // The birth value is kept raw in tags and only its display is formatted as
                        // yyyy-MM-dd.
                        optionField.setText(DateUtils.formatTimestamp(tags[0], "yyyy-MM-dd"));
                    }
                    else
                    {
                        optionField.setText(tags[0]);
                    }
                }
            }
            else if (fieldType == 4)
            {
                // 选项控件
                final TextView optionField = new TextView(this);
                optionField.setId(offsetID + 8);
                optionField.setHint("请选择");
                optionField.setHintTextColor(this.getResources().getColor(R.color.common_color_light_grey));
                optionField.setTextColor(this.getResources().getColor(R.color.common_color_silver));
                optionField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                RelativeLayout.LayoutParams optionFieldParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                optionFieldParams.addRule(RelativeLayout.BELOW, offsetID + 5);
                optionFieldParams.setMargins(Math.round(this.density * 8) << 1, Math.round(this.density * 8), 0, 0);
                itemLayout.addView(optionField, optionFieldParams);
                
                // 设置边框背景
                if (this.regForms.size() > 1 && i == 0)
                {
                    itemLayout.setBackgroundResource(R.drawable.form_item_options_titled_fisrt);
                }
                else if (this.regForms.size() > 1 && i == (this.regForms.size() - 1))
                {
                    itemLayout.setBackgroundResource(R.drawable.form_item_options_last);
                }
                else if (this.regForms.size() > 1)
                {
                    itemLayout.setBackgroundResource(R.drawable.form_item_options_middle);
                }
                else
                {
                    itemLayout.setBackgroundResource(R.drawable.form_item_options);
                }
                
                // 以上文本值需要通过标签值确定
                String[] tags = ((MediaInfo)this.regForms.get(i)).getTags();
                // Stays null when tags is null, so the field keeps showing its hint.
                String tagsConcatenated = null;
                if (tags != null)
                {
                    tagsConcatenated = "";
                    // Null and empty entries are skipped when joining with "、": {"A", null, "C"}
                    // gives "A" then "A、" then "A、C".
                    for(int j = 0; j < tags.length; j++)
                    {
                        if (tags[j] != null && !tags[j].equals(""))
                        {
                            tagsConcatenated += tags[j];
                            if (j != tags.length - 1)
                            {
                                tagsConcatenated += "、";
                            }
                        }
                    }
                }
                if (tagsConcatenated != null)
                {
                    optionField.setText(tagsConcatenated);
                }
                
                // Multi-choice rows open their picker through MultiOptionClickListener, which gets
                // the row index and the entry.
                itemLayout.setOnClickListener(new MultiOptionClickListener(this, i, regForm));
                this.valueViews[i] = optionField;
            }
            
            // The same getUrl "1" test marks a row as required during submit validation.
            if (regForm.getUrl() != null && regForm.getUrl().equals("1"))
            {
                // 必填字段
                checkIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                // 可选字段
                checkIcon.setVisibility(View.INVISIBLE);
            }
            
            // 将表单条目添加到容器中
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.formContainer.addView(itemLayout, itemLayoutParams);
            // The row layout is kept so a failed submit can change its border to an alert one.
            this.itemLayouts[i] = itemLayout;
            
            // Moves to the next block of 10 ids.
            offsetID += 10;
        }
        
        if (this.regForms.size() > 0)
        {
            // 表单底部间隔
            View postDivider1 = new View(this);
            LinearLayout.LayoutParams postDivParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(this.density * 16));
            this.formContainer.addView(postDivider1, postDivParams1);
        }
        
        // Target decode size for ImageLoadTask: 96 times the density capped at 1.5, truncated, so
        // density 1.0 gives 96 and density 3.0 gives 144.
        int tw = (int)(96 * (this.density <= 1.5 ? this.density : 1.5));
        int th = (int)(96 * (this.density <= 1.5 ? this.density : 1.5));
        //图片加载
        this.imageLoader = new ImageLoadTask(this, this.photoSources, tw, th);
        // Set to non-silent before starting; onDestroy switches it to silent.
        this.imageLoader.setSilent(false);
        this.imageLoader.start();
    }
    
    /** A picker or edit on the highlighted field clears the highlight (the option listeners call it). */
    final void searchLayoutY()
    {
        restoreItemBackground(this);
    }
    
    // 恢复被高亮提示的表单条目的原始边框
    static void restoreItemBackground(ActivityRegFormActivity activity)
    {
        // Undoes the alert border set by submit. selectionActive chooses between the options
        // drawables and the plain ones, and selectionType chooses the position variant. Afterwards
        // all three fields are reset, so a second call does nothing. With selectionType 0
        // itemLayouts is never read, so selectedIndex -1 is never used as an index.
        if (activity.selectionActive)
        {
            if (activity.selectionType == 1)
            {
                activity.itemLayouts[activity.selectedIndex].setBackgroundResource(R.drawable.form_item_options);
            }
            else if (activity.selectionType == 2)
            {
                activity.itemLayouts[activity.selectedIndex].setBackgroundResource(R.drawable.form_item_options_titled_fisrt);
            }
            else if (activity.selectionType == 3)
            {
                activity.itemLayouts[activity.selectedIndex].setBackgroundResource(R.drawable.form_item_options_last);
            }
            else if (activity.selectionType == 4)
            {
                activity.itemLayouts[activity.selectedIndex].setBackgroundResource(R.drawable.form_item_options_middle);
            }
        }
        else if (activity.selectionType == 1)
        {
            activity.itemLayouts[activity.selectedIndex].setBackgroundResource(R.drawable.form_item);
        }
        else if (activity.selectionType == 2)
        {
            activity.itemLayouts[activity.selectedIndex].setBackgroundResource(R.drawable.form_item_first);
        }
        else if (activity.selectionType == 3)
        {
            activity.itemLayouts[activity.selectedIndex].setBackgroundResource(R.drawable.form_item_last);
        }
        else if (activity.selectionType == 4)
        {
            activity.itemLayouts[activity.selectedIndex].setBackgroundResource(R.drawable.form_item_middle);
        }
        // Clearing the fields here is what marks no row as highlighted.
        activity.selectedIndex = -1;
        activity.selectionActive = false;
        activity.selectionType = 0;
    }
    
    /**
     * State 0 shows the bottom bar and its shadow, state 1 hides them, and any other state is
     * ignored.
     */
    @Override
    public final void onKeyboardStateChanged(int state)
	{
        // 根据软键盘状态显示或隐藏底部栏
        switch (state)
        {
            case 0:
                // When the screen was opened from TicketBuyConfirm, the bar hidden in onCreate
                // stays hidden whatever the keyboard does.
                if (this.comeFrom == null || !this.comeFrom.equals("TicketBuyConfirm"))
                {
                    this.bottomBar.setVisibility(View.VISIBLE);
                    this.bottomBarShadow.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (this.comeFrom == null || !this.comeFrom.equals("TicketBuyConfirm"))
                {
                    this.bottomBar.setVisibility(View.GONE);
                    this.bottomBarShadow.setVisibility(View.GONE);
                }
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Results other than RESULT_OK are ignored entirely, and they do not re-arm resultEnabled.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                // Camera capture: the picture is expected at the fixed temp path and is compressed
                // into a new file in formDir.
                case 0: // 照相
                    if (this.resultEnabled)
                    {
                        // The row comes from the result's "index" extra, which defaults to -1; a
                        // negative value skips the update.
                        int index = data.getIntExtra("index", -1);
                        if (index >= 0)
                        {
                            String path = StoragePaths.formDir + "/temp_img_activity_reg.jpg";
                            // The current-millis name gives each pick its own file, so the temp
                            // capture file can be reused for the next shot.
                            String nameString = System.currentTimeMillis() + ".jpg";
                            ImageUtils.compressImage(path, StoragePaths.formDir, nameString);
                            int fixedWidth = Math.round(this.density * 96);
                            int fixedHeight = Math.round(this.density * 96);
                            ((MediaInfo)this.regForms.get(index)).setTags(new String[] { nameString });
                            this.photoPlaceholders[index].setVisibility(View.GONE);
                            this.deleteButtons[index].setVisibility(View.VISIBLE);
                            this.deleteButtons[index].setEnabled(true);
                            // Decoded to a 96dp square. A null, cleared or recycled bitmap leaves
                            // the photo view empty, while the placeholder is still hidden.
                            SoftReference<Bitmap> bitmapRef = ImageUtils.decodeSoftRef(StoragePaths.formDir + "/" + nameString, fixedWidth, fixedHeight);
                            if (bitmapRef != null && bitmapRef.get() != null && !bitmapRef.get().isRecycled())
                            {
                                this.photoViews[index].setImageBitmap(bitmapRef.get());
                            }
                            else
                            {
                                this.photoViews[index].setImageBitmap(null);
                            }
                        }
                    }
                    else 
                    {
                        this.resultEnabled = true;
                    }
                    break;
                // Gallery pick: the file path is resolved from the returned Uri and then handled
                // the same way as a camera result.
                case 1: //相册
                    if (this.resultEnabled)
                    {
                        int index = data.getIntExtra("index", -1);
                        if (index >= 0)
                        {
                            Uri selectedImage = data.getData();
                            String path = null;
                            // From API 19 the path is resolved from the Uri; older versions read
                            // it from the intent.
                            if (Build.VERSION.SDK_INT >= 19)
                            {
                                path = ImageUtils.getRealPathFromUri(this, selectedImage);
                            }
                            else
                            {
                                path = ImageUtils.getPathFromIntent(this, data);
                            }
                            String nameString = System.currentTimeMillis() + ".jpg";
                            ImageUtils.compressImage(path, StoragePaths.formDir, nameString);
                            int fixedWidth = Math.round(this.density * 96);
                            int fixedHeight = Math.round(this.density * 96);
                            ((MediaInfo)this.regForms.get(index)).setTags(new String[] { nameString });
                            this.photoPlaceholders[index].setVisibility(View.GONE);
                            this.deleteButtons[index].setVisibility(View.VISIBLE);
                            this.deleteButtons[index].setEnabled(true);
                            SoftReference<Bitmap> bitmapRef = ImageUtils.decodeSoftRef(StoragePaths.formDir + "/" + nameString, fixedWidth, fixedHeight);
                            if (bitmapRef != null && bitmapRef.get() != null && !bitmapRef.get().isRecycled())
                            {
                                this.photoViews[index].setImageBitmap(bitmapRef.get());
                            }
                            else
                            {
                                this.photoViews[index].setImageBitmap(null);
                            }
                        }
                    }
                    else 
                    {
                        this.resultEnabled = true;
                    }
                    break;
                // Single value: an empty or null value clears both the view and the tags, so a
                // required row becomes empty again.
                case 2:
                    if (this.resultEnabled)
                    {
                        int index = data.getIntExtra("index", -1);
                        String value = data.getStringExtra("value");
                        if (index >= 0)
                        {
                            if (value != null && !value.equals(""))
                            {
                                this.valueViews[index].setText(value);
                                ((MediaInfo)this.regForms.get(index)).setTags(new String[] {value});
                            }
                            else
                            {
                                this.valueViews[index].setText("");
                                ((MediaInfo)this.regForms.get(index)).setTags(null);
                            }
                        }
                    }
                    else 
                    {
                        this.resultEnabled = true;
                    }
                    break;
                // This code stores the value and its text without testing index or value first.
                case 3:
                    if (this.resultEnabled)
                    {
                        int index = data.getIntExtra("index", -1);
                        String value = data.getStringExtra("value");
                        this.valueViews[index].setText(value);
                        ((MediaInfo)this.regForms.get(index)).setTags(new String[] {value});
                    }
                    else 
                    {
                        this.resultEnabled = true;
                    }
                    break;
                // The raw value goes into tags and the view shows it formatted as yyyy-MM-dd,
                // matching how buildForm displays birth rows.
                case 4: // 日期选项
                    if (this.resultEnabled)
                    {
                        int index = data.getIntExtra("index", -1);
                        String value = data.getStringExtra("value");
                        if (index >= 0)
                        {
                            if (value != null && !value.equals(""))
                            {
                                this.valueViews[index].setText(DateUtils.formatTimestamp(value, "yyyy-MM-dd"));
                                ((MediaInfo)this.regForms.get(index)).setTags(new String[] {value});
                            }
                            else
                            {
                                this.valueViews[index].setText("");
                                ((MediaInfo)this.regForms.get(index)).setTags(null);
                            }
                        }
                    }
                    else 
                    {
                        this.resultEnabled = true;
                    }
                    break;
                // The whole array, empty entries included, becomes the row's tags, while the view
                // shows only the non-empty ones joined by "、".
                case 5: // 多选
                    if (this.resultEnabled)
                    {
                        int index = data.getIntExtra("index", -1);
                        String[] values = data.getStringArrayExtra("value");
                        String valuesConcatenated = null;
                        if (values != null)
                        {
                            valuesConcatenated = "";
                            for(int j = 0; j < values.length; j++)
                            {
                                if (values[j] != null && !values[j].equals(""))
                                {
                                    valuesConcatenated += values[j];
                                    if (j != values.length - 1)
                                    {
                                        valuesConcatenated += "、";
                                    }
                                }
                            }
                        }
                        // A null array clears both the display and the tags.
                        if (index >= 0)
                        {
                            if (valuesConcatenated != null)
                            {
                                this.valueViews[index].setText(valuesConcatenated);
                                ((MediaInfo)this.regForms.get(index)).setTags(values);
                            }
                            else
                            {
                                this.valueViews[index].setText("");
                                ((MediaInfo)this.regForms.get(index)).setTags(null);
                            }
                        }
                    }
                    else 
                    {
                        this.resultEnabled = true;
                    }
                    break;
                // Result of TicketBuyConfirmActivity, started from submit with request code 6.
                case 6: // 从确认订单页返回
                    // Without data, or with any other action, this screen closes with OK and no
                    // data; an "UpdateRegForm" result is passed on unchanged to this screen's
                    // caller.
                    if (data == null || data.getAction() == null || !data.getAction().equals("UpdateRegForm"))
                    {
                        this.setResult(Activity.RESULT_OK);
                        this.finish();
                    }
                    else
                    {
                        this.setResult(Activity.RESULT_OK, data);
                        this.finish();
                    }
                // After case 6 control falls into default, which only breaks.
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Returns the current list without checking it, with the same payload as the back key.
            case R.id.form_confirm_button:
            {
                // 返回表单并保存已有数据
                Intent intent = new Intent();
                intent.setAction("UpdateRegForm");
                intent.putExtra("has_reg_form", this.hasRegForm);
                intent.putExtra("reg_forms", this.regFormsCopy);
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
                break;
            }
            // Before submitting, checks the required rows and highlights the first empty one.
            case R.id.form_submit_button:
            {
                // 检查表单提交的合法性（必填项是否有空），未填写的地方需要高亮提示
                boolean checkValid = true;
                boolean hintAvailable = false;
                // The loop stops at the first required row that fails, so only one row is
                // highlighted per submit.
                for(int j = 0; j < this.regForms.size(); j++)
                {
                    MediaInfo regForm = (MediaInfo)this.regForms.get(j);
                    if (regForm.getUrl() != null && regForm.getUrl().equals("1"))
                    {
                        String fieldType = regForm.getThumbnail();
                        String fieldTypeValue = regForm.getAuthor();
                        String[] tags = regForm.getTags();
                        String[] images = regForm.getImages();
                        // Plain photo rows (no key, type "2") pass with either tags[0] or
                        // images[0]; every other required row needs a non-empty tags[0]. A
                        // required photo row with null tags and images {"x.jpg"} passes.
                        if (fieldType == null || fieldType.equals(""))
                        {
                            if (fieldTypeValue.equals("2"))
                            {
                                // 相册类型
                                if (tags == null || tags[0] == null || tags[0].equals(""))
                                {
                                    if (images == null || images[0] == null || images[0].equals(""))
                                    {
                                        checkValid = false;
                                    }
                                }
                            }
                            else
                            {
                                // 其他类型
                                if (tags == null || tags[0] == null || tags[0].equals(""))
                                {
                                    checkValid = false;
                                }
                            }
                        }
                        else
                        {
                            if (tags == null || tags[0] == null || tags[0].equals(""))
                            {
                                checkValid = false;
                            }
                        }
                        
                        if (checkValid == false)
                        {
                            // Records which row failed and its border position, using the same
                            // rule as buildForm.
                            ActivityRegFormActivity.this.selectedIndex = j;
                            if (this.regForms.size() > 1 && j == 0)
                            {
                                ActivityRegFormActivity.this.selectionType = 2;
                            }
                            else if (this.regForms.size() > 1 && j == this.regForms.size() - 1)
                            {
                                ActivityRegFormActivity.this.selectionType = 3;
                            }
                            else if (this.regForms.size() > 1)
                            {
                                ActivityRegFormActivity.this.selectionType = 4;
                            }
                            else
                            {
                                ActivityRegFormActivity.this.selectionType = 1;
                            }
                            
                            // 选择类字段
                            if (fieldType == null || fieldType.equals(""))
                            {
                                if (fieldTypeValue.equals("3"))
                                {
                                    // 选择框
                                    ActivityRegFormActivity.this.selectionActive = true;
                                    hintAvailable = true;
                                }
                                else if (fieldTypeValue.equals("4"))
                                {
                                    // 多选框
                                    ActivityRegFormActivity.this.selectionActive = true;
                                    hintAvailable = true;
                                }
                            }
                            else
                            {
                                if (fieldType.equals("sex"))
                                {
                                    // 选性别
                                    ActivityRegFormActivity.this.selectionActive = true;
                                    hintAvailable = true;
                                }
                                else if (fieldType.equals("occup_industry"))
                                {
                                    // 选职业
                                    ActivityRegFormActivity.this.selectionActive = true;
                                    hintAvailable = true;
                                }
                                else if (fieldType.equals("current_place"))
                                {
                                    // 选地区
                                    ActivityRegFormActivity.this.selectionActive = true;
                                    hintAvailable = true;
                                }
                                else if (fieldType.equals("birth"))
                                {
                                    // 选生日
                                    ActivityRegFormActivity.this.selectionActive = true;
                                    hintAvailable = true;
                                }
                            }
                            
                            // Leaves the check loop with the failing row recorded.
                            break;
                        }
                    }
                    else
                    {
                        String fieldType = regForm.getThumbnail();
                        String fieldTypeValue = regForm.getAuthor();
                        String[] tags = regForm.getTags();
                        if ((fieldType == null || fieldType.equals("")) && fieldTypeValue.equals("2") && tags != null && tags[0] != null)
                        {
                            tags[0].equals("");
                        }
                    }
                }
                // The failing row's border becomes the alert drawable of its family and position;
                // the matching restoreItemBackground call resets it later.
                if (checkValid == false)
                {
                    // 有必填内容为空，高亮提示所在行
                    if (hintAvailable == true)
                    {
                        // 选择类字段
                        if (ActivityRegFormActivity.this.selectionType == 1)
                        {
                            this.itemLayouts[ActivityRegFormActivity.this.selectedIndex].setBackgroundResource(R.drawable.form_item_options_alert);
                        }
                        else if (ActivityRegFormActivity.this.selectionType == 2)
                        {
                            this.itemLayouts[ActivityRegFormActivity.this.selectedIndex].setBackgroundResource(R.drawable.form_item_options_alert_first);
                        }
                        else if (ActivityRegFormActivity.this.selectionType == 3)
                        {
                            this.itemLayouts[ActivityRegFormActivity.this.selectedIndex].setBackgroundResource(R.drawable.form_item_options_alert_last);
                        }
                        else if (ActivityRegFormActivity.this.selectionType == 4)
                        {
                            this.itemLayouts[ActivityRegFormActivity.this.selectedIndex].setBackgroundResource(R.drawable.form_item_options_alert_middle);
                        }
                    }
                    else
                    {
                        if (ActivityRegFormActivity.this.selectionType == 1)
                        {
                            // 单边框控件
                            this.itemLayouts[ActivityRegFormActivity.this.selectedIndex].setBackgroundResource(R.drawable.form_item_alert);
                        }
                        else if (ActivityRegFormActivity.this.selectionType == 2)
                        {
                            // 多边框控件第一项
                            this.itemLayouts[ActivityRegFormActivity.this.selectedIndex].setBackgroundResource(R.drawable.form_item_alert_first);
                        }
                        else if (ActivityRegFormActivity.this.selectionType == 3)
                        {
                            // 多边框控件最后一项
                            this.itemLayouts[ActivityRegFormActivity.this.selectedIndex].setBackgroundResource(R.drawable.form_item_alert_last);
                        }
                        else if (ActivityRegFormActivity.this.selectionType == 4)
                        {
                            // 多边框控件中间项
                            this.itemLayouts[ActivityRegFormActivity.this.selectedIndex].setBackgroundResource(R.drawable.form_item_alert_middle);
                        }
                    }
                    // Leaves the switch without saving or submitting.
                    break;
                }
                // 保存填写的信息
                ArrayList formsCopy = new ArrayList();
                for (int j = 0; j < this.regForms.size(); j++)
                {
                    MediaInfo fieldCopy = new MediaInfo();
                    fieldCopy.setTitle(((MediaInfo)this.regForms.get(j)).getTitle());
                    fieldCopy.setUrl(((MediaInfo)this.regForms.get(j)).getUrl());
                    fieldCopy.setThumbnail(((MediaInfo)this.regForms.get(j)).getThumbnail());
                    fieldCopy.setDescription(((MediaInfo)this.regForms.get(j)).getDescription());
                    fieldCopy.setAuthor(((MediaInfo)this.regForms.get(j)).getAuthor());
                    fieldCopy.setTags(((MediaInfo)this.regForms.get(j)).getTags());
                    fieldCopy.setImages(((MediaInfo)this.regForms.get(j)).getImages());
                    formsCopy.add(fieldCopy);
                }
                // Free or paid flow: a direct submit or the ticket confirm screen.
                if (this.isFreeOrPay)
                {
                    this.submitTask = new RegFormSubmitTask(this, this, this.user, this.activityInfo, this.ticket, formsCopy);
                    // RegFormSubmitTask runs with the activity id as its only parameter.
                    this.submitTask.execute(new String[] { this.activityInfo.getActivityId() });
                }
                else
                {
                    Intent intent = new Intent();
                    intent.putExtra("activity", this.activityInfo);
                    intent.putExtra("ticket", this.ticket);
                    intent.putExtra("has_reg_form", true);
                    intent.putExtra("reg_forms", formsCopy);
                    intent.setClass(this, TicketBuyConfirmActivity.class);
                    // Request code 6, so the result returns to case 6 of onActivityResult.
                    this.startActivityForResult(intent, 6);
                }
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before the findViewById calls below.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_form_activity);
        
        this.sessionManager = new AppDao(this);
		this.user = this.sessionManager.getLoginAccount();
        // Read before the views are set up, because it decides below whether the submit controls
        // are hidden.
        this.comeFrom = this.getIntent().getStringExtra("come_from");
        this.activityInfo = (com.welrafen.model2.UserProfile)this.getIntent().getSerializableExtra("activity");
        // The older sign-up paths (discovery's RegisterTask, group's GroupRegistrationTask) pass only activity_id.
        if (this.activityInfo == null)
        {
            // When no profile is passed, a new one holding only the "activity_id" extra is used.
            this.activityInfo = new com.welrafen.model2.UserProfile();
            this.activityInfo.setActivityId(this.getIntent().getStringExtra("activity_id"));
        }
        // Defaults to true when the extra is missing.
        this.isFreeOrPay = this.getIntent().getBooleanExtra("is_free_or_pay", true);
        this.ticket = (TicketInfo)this.getIntent().getSerializableExtra("ticket");
        // The "reg_forms" extra supplies the rows buildForm reads.
        this.regForms = (ArrayList)this.getIntent().getSerializableExtra("reg_forms");
        
        // Always true here; it is returned as the has_reg_form extra.
        this.hasRegForm = true;
        this.regFormsCopy = this.regForms;
        
        DisplayMetrics dm = new DisplayMetrics();
        // Density has to be known before buildForm, because every dp size is scaled by it.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.density = dm.density;
        
        // 初始化组件
        this.confirmButton = (Button)this.findViewById(R.id.form_confirm_button);
        this.bottomBar = (RelativeLayout)this.findViewById(R.id.form_bottom_bar);
        this.bottomBarShadow = (RelativeLayout)this.findViewById(R.id.form_bottom_shadow);
        this.submitButton = (Button)this.findViewById(R.id.form_submit_button);
        this.scrollView = (KeyBoardScrollView)this.findViewById(R.id.form_view_scroll);
        this.formContainer = (LinearLayout)this.findViewById(R.id.form_activity_fields);
        
        // Opened from TicketBuyConfirm, this screen only edits: submit and the bottom bar are
        // hidden and only confirm returns data.
        if (this.comeFrom != null && this.comeFrom.equals("TicketBuyConfirm"))
        {
            this.submitButton.setVisibility(View.GONE);
            this.bottomBar.setVisibility(View.GONE);
        }
        
        this.confirmButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        // Registering here makes the scroll view send keyboard changes to onKeyboardStateChanged.
        this.scrollView.setKeyBoardListener(this);
        
        // The label follows isFreeOrPay: submit for the direct flow, go_to_pay for the paid one.
        // buildForm runs last, after every view and field it needs is set.
        this.submitButton.setText(this.isFreeOrPay ? this.getResources().getString(R.string.submit) : this.getResources().getString(R.string.go_to_pay));
        
        // 构造具体表单
        this.buildForm();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The loader may still be running when the screen closes, so it is switched to silent.
        if (this.imageLoader != null)
		{
			this.imageLoader.setSilent(true);
		}
        // The fixed-name camera capture path used by request 0 is passed to TempFileCleaner, which
        // is then started.
        String path = StoragePaths.formDir + "/temp_img_activity_reg.jpg";
        TempFileCleaner fileCleaner = new TempFileCleaner(this, path);
        fileCleaner.start();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back returns the same "UpdateRegForm" payload as the confirm button and consumes the
        // key, so values entered so far are kept.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // 返回表单并保存已有数据
            Intent intent = new Intent();
            intent.setAction("UpdateRegForm");
            intent.putExtra("has_reg_form", this.hasRegForm);
            intent.putExtra("reg_forms", this.regFormsCopy);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // MobclickAgent calls are paired: onPause here and onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The analytics session resumes after the framework's own onResume.
        MobclickAgent.onResume(this);
    }
    
}
