/*
 * Lets the user search group dynamics or group activities by keyword, with a radio group switching
 * between the two panels that share one search box. onCreate registers a list-change broadcast
 * receiver, measures the screen to size tag labels, wires views and adapters, lays out another
 * user's labels if the intent carries them, and starts SearchLabelsTask with the logged-in user's
 * credentials. searchKeyword and clearResults act on whichever panel activityMode selects, and
 * each search replaces that panel's UserSession so the new task gets its own state object. Each
 * tab keeps its own search text, which is swapped into the EditText on tab change while
 * textWatcherEnabled is lowered. The image-download receiver is registered in onResume and
 * unregistered in onPause, together with resuming and stopping the DownloadQueue.
 */
package com.welrafen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.data2.Record;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click and radio-group listener; the keyword watcher, editor action listener,
 * load-more listeners and broadcast receivers are separate classes built with a reference back to
 * this activity, which is why several fields are package-visible.
 */
public class SearchActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * 用户搜索
     */

    EditText searchEdit = null;                                            // 输入关键字
    private Button clearButton = null;                 // 清除按钮
    private TextView cancelText = null;                // 取消文本框

    private RadioGroup filterGroup = null;                               // 过滤单选按钮组
    private TextView groupTabText = null;                                // 搜索动态标签
    private TextView activityTabText = null;                             // 搜索活动标签

    /**
     * Both are copied from DisplayMetrics in onCreate; density converts the dp constants used by
     * the label layout code into pixels.
     */
    float density = 0f;                                              // 屏幕的密度
    int screenWidth = 0;                                             // 屏幕的宽度
    DownloadQueue imageLoader = null;                                    // 图片下载器
    /**
     * Created as an empty HashMap in onCreate; it holds soft references, so the system may clear
     * cached bitmaps under memory pressure.
     */
    Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> labelCache = null; // 缓存标签的映射
    LocalUserStore dataHelper = null;                                       // 本地数据缓存库的帮助类
    UserInfo userInfo = null;                                               // 用户基本信息的模型类
    InputMethodManager inputMethodManager = null;                           // 获取软键盘管理器
    /**
     * Emptied before each new dynamic search and when the keyword is cleared.
     */
    ArrayList searchLabels = null;                                          // 动态列表数据
    DynamicAdapter dynamicAdapter = null;                                   // 动态列表的适配器

    private FrameLayout groupPanel = null;        // 社群搜索面板
    FrameLayout dynamicContainer = null;        // 动态列表容器
    DefinedListView dynamicListView = null;     // 动态列表视图
    LinearLayout activityContainer = null;      // 活动列表容器
    private TextView dynamicEmptyText = null;   // 无动态提示内容

    ScrollView labelScroll = null;              // 标签ScrollView
    RelativeLayout labelLayout = null;          // 标签布局

    LoadingDialog loadingDialog = null;         // 加载等待框

    /**
     * Each search flags the current instance false and replaces it with a new one flagged true, so
     * earlier requests keep a state object that no longer reads true.
     */
    UserSession groupListState = null;          // 社群搜索列表状态数据模型
    UserSession activityListState = null;       // 活动搜索列表状态数据模型

    ArrayList recommendLabels = null;                                         // 推荐的搜索标签

    /**
     * Holds the most recent dynamic search task started by searchKeyword.
     */
    NewsListLoadTask labelListModel = null;
    ArrayList othersLabels = null;                                            // 他人的标签
    private SearchLabelsTask labelLoadTask = null;                        // 加载数据任务

    ArrayList activityList = null;              // 活动列表
    ResourceAdapter activityAdapter = null;     // 活动列表适配器
    private FrameLayout activityPanel = null;        // 活动面板
    LinearLayout activityHeader = null;         // 标签头
    FrameLayout activityLoadingPanel = null;    // 活动加载面板

    DefinedListView activityListView = null;    // 活动列表视图
    LinearLayout activityEmptyLayout = null;    // 无动态提示布局

    private TextView activityEmptyText = null;  // 无活动提示内容

    /**
     * The two package-visible size fields are read by the static showKeywordLabels through the
     * activity argument; the two private ones are used only by showLabels.
     */
    int textSizePx;                              // 标签字体大小
    int labelRowWidth;                          // 标签条目宽度
    private int charWidth;                      // 字符宽度
    private int maxLineWidth;                   // 每行最大宽度

    /**
     * Lowered only while onCheckedChanged writes the saved text into the search box, then raised
     * again.
     */
    boolean textWatcherEnabled = true;          // 文本观察者是否开启
    /**
     * Chooses which panel searchKeyword and clearResults act on; it becomes true only when the
     * activity tab is selected.
     */
    boolean activityMode = false;               // 是否处于活动搜索模式
    /**
     * These two hold the box text of the tab that is not showing; each is saved when its tab is
     * left and restored when it is chosen again.
     */
    private String groupSearchText = "";        // 动态搜索文本
    private String activitySearchText = "";     // 活动搜索文本
    /**
     * Set only in searchKeyword, and only after the empty-keyword check passes.
     */
    String groupKeyword = "";                   // 当前动态搜索的关键字，加载更多沿用
    String activityKeyword = "";                // 当前活动搜索的关键字，加载更多沿用

    /**
     * Replaced on every activity search; the previous task object is dropped without being
     * cancelled here.
     */
    SearchEventsTask searchEventsTask = null;
    EventListLoadTask sectionHolder = null;

    /**
     * Lets the first selection of the activity tab show the header and list and hide the loading
     * panel; later selections leave that visibility as it is.
     */
    private boolean firstActivityTab = true;    // 是否首次点击活动标签

    // 文本观察者
    private TextWatcher searchTextWatcher = new KeywordClearWatcher(this);
    // 列表刷新动态接收者
    private BroadcastReceiver listRefreshReceiver = new SearchDynamicUpdateReceiver(this);
    // 图片下载器广播接收者
    private BroadcastReceiver imageDownloadReceiver = new SearchImageDownloadReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.search_activity);

        // 注册广播接收者，监听列表刷新、删除、关注社群、点赞、收藏等广播
        IntentFilter intent_filter = new IntentFilter();
        // The receiver stays registered for the whole lifetime of the activity and is unregistered
        // in onDestroy, unlike the image receiver, which follows onResume and onPause.
        intent_filter.addAction("list_onrefresh_all");
        intent_filter.addAction("delete_personal_dynamic");           //删除圈子动态
        intent_filter.addAction("delete_demand_info");                //删除供求信息
        intent_filter.addAction("delete_supply_info");
        intent_filter.addAction("filtrate_group_success");                             //筛选社群
        intent_filter.addAction("cancel_attent_group");                          //取消关注社群
        intent_filter.addAction("attent_group");                                 //关注社群

        intent_filter.addAction("favour_add");                    // 赞成功后添加赞
        intent_filter.addAction("favour_cancel");                 // 取消赞后取消赞
        intent_filter.addAction("collect_add");                   // 收藏成功后添加收藏
        intent_filter.addAction("collect_cancel");                // 取消收藏后，取消收藏
        this.registerReceiver(this.listRefreshReceiver, intent_filter);

        this.dataHelper = new LocalUserStore(this);        // 初始化本地数据缓存库的帮助类
        // The login info supplies the account, encrypted password, session id and Android token
        // sent with every request built here.
        this.userInfo = this.dataHelper.getLoginInfo();                 // 获取用户基本信息的模型类

        // 获取屏幕密度
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        this.density  = metric.density;
        this.screenWidth = metric.widthPixels;
        // Usable line width for showLabels is the screen width minus 16dp on each side; at 1080 px
        // and density 3 that is 1080 - 96 = 984 px.
        this.maxLineWidth = metric.widthPixels - (int)(metric.density * 16 * 2);
        // 14sp converted to pixels and rounded to nearest by adding 0.5 before truncation; with
        // scaledDensity 3 that gives 42.5, stored as 42.
        this.charWidth = (int)(metric.scaledDensity * 14 + 0.5f);

        // Stays null when the intent has no such extra, which the label check below handles.
        this.othersLabels = (ArrayList)this.getIntent().getSerializableExtra("labels_others_search"); //别人的资料搜索自己的动态，获得别人的标签

        // Same formula as charWidth, so both hold 14sp in pixels; showKeywordLabels multiplies
        // this by a record's count to estimate a label's width.
        this.textSizePx = (int)(metric.scaledDensity * 14 + 0.5f);                                      //字体转px
        // Subtracts 16 + 16 + 14 + 4 = 50dp from the screen width; at 1080 px and density 3 this
        // is 1080 - 48 - 48 - 42 - 12 = 930 px.
        this.labelRowWidth = metric.widthPixels - (int)(metric.density * 16) - (int)(metric.density * 16) - (int)(metric.density * 14) - (int)(metric.density * 4);         //标签条目宽度

        this.inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);  // 获取软键盘管理器

        this.imageLoader = new DownloadQueue(this);                                            // 初始化图片下载器
        this.labelCache = new HashMap();                                                      // 初始化缓存标签的映射


        // Both states start flagged false, so no panel has an active request until the first
        // search.
        this.groupListState = new UserSession();        // 初始化社群搜索列表状态数据模型
        this.groupListState.setLoggedIn(false);
        this.activityListState = new UserSession(); // 初始化活动搜索列表状态数据模型
        this.activityListState.setLoggedIn(false);

        this.searchEdit = (EditText)this.findViewById(R.id.search_keyword);                    // 关键字文本输入框
        this.clearButton = (Button)this.findViewById(R.id.delete_search_word);                    // 清除按钮
        this.cancelText = (TextView)this.findViewById(R.id.cancel_search);                        // 取消文本框

        this.clearButton.setOnClickListener(this);
        this.cancelText.setOnClickListener(this);
        // The keyboard's action key is the path that starts a search; typing alone only reaches
        // the text watcher.
        this.searchEdit.setOnEditorActionListener(new KeywordSearchActionListener(this));        // 设置软键盘回车事件监听者
        this.searchEdit.addTextChangedListener(this.searchTextWatcher);                            // 设置输入框文字改变事件的监听者

        this.filterGroup = (RadioGroup)this.findViewById(R.id.filter_group_radiogroup);        // 过滤单选按钮组
        this.groupTabText = (TextView)this.findViewById(R.id.filter_group_tab);                                // 搜索动态标签
        this.activityTabText = (TextView)this.findViewById(R.id.filter_activity_tab);                            // 搜索活动标签

        this.filterGroup.setOnCheckedChangeListener(this);                                    // 过滤单选按钮组选择改变事件监听者
        this.activityPanel = (FrameLayout)this.findViewById(R.id.filter_activity_panel);// 活动搜索面板
        this.activityHeader = (LinearLayout)this.findViewById(R.id.filter_activity_header);// 活动标头布局
        this.activityLoadingPanel = (FrameLayout)this.findViewById(R.id.filter_activity_loading);// 活动加载面板
        this.activityContainer = (LinearLayout)this.findViewById(R.id.renwu_list_container);    // 活动列表容器
        this.activityEmptyText = (TextView)this.findViewById(R.id.renwu_list_empty_text);        // 无活动提示文本
        this.activityEmptyText.setText("还没有活动哦");

        this.activityListView = (DefinedListView)this.findViewById(R.id.filter_activity_list);            // 活动列表视图
        this.activityList = new ArrayList();                                                                      // 初始化活动列表
        // Both adapters begin with an empty keyword; the dynamic adapter is rebuilt with the real
        // keyword on each dynamic search.
        this.activityAdapter = new ResourceAdapter(this,"");               // 初始化活动列表适配器
        this.activityListView.setAdapterWithTime(this.activityAdapter);                                     // 设置活动列表适配器
        this.activityListView.setLoadMoreListener(new SearchLoadMoreDynamicListener(this));               // 设置加载更多事件监听

        this.groupPanel = (FrameLayout)this.findViewById(R.id.filter_group_panel);                // 社群搜索面板
        this.dynamicContainer = (FrameLayout)this.findViewById(R.id.dongtai_list_container);            // 动态列表容器
        this.activityEmptyLayout = (LinearLayout)this.findViewById(R.id.dongtai_list_empty_layout);    // 无动态提示布局
        this.dynamicEmptyText = (TextView)this.findViewById(R.id.dongtai_list_empty_text);            // 无动态提示内容
        this.dynamicEmptyText.setText("还没有动态哦");

        this.dynamicListView = (DefinedListView)this.findViewById(R.id.filter_group_list);                // 动态列表视图
        this.searchLabels = new ArrayList();                                                                          // 初始化动态列表数据
        this.dynamicAdapter = new DynamicAdapter(this, "");     // 初始化动态列表适配器
        this.dynamicListView.setAdapterWithTime(this.dynamicAdapter);                                         // 设置动态列表适配器
        this.dynamicListView.setLoadMoreListener(new SearchLoadMoreActivityListener(this));              // 设置加载更多事件监听

        this.labelScroll = (ScrollView)this.findViewById(R.id.search_label_scroll);                            // 标签ScrollView
        this.labelLayout = (RelativeLayout)this.findViewById(R.id.search_label_layout);                            // 标签布局
        // Labels are drawn only for a non-empty list; the layout is emptied first because
        // showLabels gives its labels ids 1..n and positions them by those ids.
        if (this.othersLabels != null && this.othersLabels.size() > 0) {             //显示他人标签
            this.labelScroll.setVisibility(View.VISIBLE);
            this.labelLayout.removeAllViews();
            this.showLabels(this.othersLabels);
        }
        // The group panel starts visible, matching activityMode being false at the end of
        // onCreate.
        this.groupPanel.setVisibility(View.VISIBLE);
        String id = this.userInfo.getAccount();
        String token = this.userInfo.getEncryptPwd();
        String user_occup_id = this.userInfo.getSessionId();
        String user_city_id = this.userInfo.getAndroidToken();
        this.labelLoadTask = new SearchLabelsTask(this);            // 首次加载数据
        // Parameter order is account, encrypted password, session id, Android token and a fixed
        // "welrafen"; searchKeyword sends the same five followed by "0" and the keyword.
        this.labelLoadTask.execute(new String[]{id,token,user_occup_id,user_city_id,"welrafen"});

        this.textWatcherEnabled = true;
        this.activityMode = false;
    }

    // 按输入框的关键字重新搜索当前面板（动态或活动）的第一页
    final void searchKeyword() {
        String keyword = this.searchEdit.getText().toString();
        // The array is built before the empty-keyword check, so it is also built for searches that
        // are then refused.
        String[] params = new String[]{this.userInfo.getAccount(), this.userInfo.getEncryptPwd(),
                this.userInfo.getSessionId(), this.userInfo.getAndroidToken(), "welrafen", "0", keyword};
        if (this.activityMode) {
            // Only an exact empty string is refused; a keyword of spaces passes and is sent as
            // typed.
            if (keyword.equals("")) {
                Toast.makeText(this, "请输入关键字搜索活动", Toast.LENGTH_SHORT).show();
                return;
            }
            // 旧的请求状态作废，仍在运行的旧任务的结果被丢弃
            this.activityListState.setLoggedIn(false);
            this.activityListState = new UserSession();
            this.activityListState.setLoggedIn(true);
            this.activityKeyword = keyword;
            this.activityListView.disableLoadMore();
            // A fresh dialog is created for each activity search and cannot be dismissed by
            // touching outside it; dynamic searches show no dialog and hide the label scroll
            // instead.
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.setLoadingText("正在搜索...");
            this.loadingDialog.show();
            this.searchEventsTask = new SearchEventsTask(this, this.activityListState, keyword);
            this.searchEventsTask.execute(params);
        } else {
            if (keyword.equals("")) {
                Toast.makeText(this, "请输入关键字或者标签搜索动态", Toast.LENGTH_SHORT).show();
                return;
            }
            this.groupListState.setLoggedIn(false);
            this.groupListState = new UserSession();
            this.groupListState.setLoggedIn(true);
            this.groupKeyword = keyword;
            // Results and adapter are reset before the task starts, so the list is empty while the
            // first page loads and new rows are highlighted with this keyword.
            this.searchLabels.clear();
            // 结果里标出这次的关键字
            this.dynamicAdapter = new DynamicAdapter(this, keyword);
            this.dynamicListView.setAdapterWithTime(this.dynamicAdapter);
            this.dynamicListView.disableLoadMore();
            // The label area gives way to the results; clearResults makes it visible again.
            this.labelScroll.setVisibility(View.GONE);
            this.labelListModel = new NewsListLoadTask(this, this.groupListState);
            this.labelListModel.execute(params);
        }
    }

    // 关键字清空时，作废当前面板的搜索并清空结果
    final void clearResults() {
        // No new state is created here: the current one is only flagged false, and the next search
        // replaces it.
        if (this.activityMode) {
            this.activityListState.setLoggedIn(false);
            this.activityList.clear();
            this.activityAdapter.notifyDataSetChanged();
            this.activityListView.disableLoadMore();
        } else {
            this.groupListState.setLoggedIn(false);
            this.searchLabels.clear();
            this.dynamicAdapter.notifyDataSetChanged();
            this.dynamicListView.disableLoadMore();
            // The empty-hint layout is hidden only in the dynamic branch; the activity branch
            // leaves its own views as they are.
            this.activityEmptyLayout.setVisibility(View.GONE);
            this.labelScroll.setVisibility(View.VISIBLE);
        }
    }

    // 展示所有标签
    final void showLabels(ArrayList labels){

        // The two 12dp paddings together add 24dp to every label after the first; with density 3
        // that is 72 px.
        int table_padding = (int)(this.density * 12);
        int label_padding    = (int)(this.density * 12);
        int each_line_width = 0;                // 当前行已占用的宽度
        int start          = 0;                 // 当前行第一个标签的id
        int first_line = 1;                     // 是否仍在第一行
        int label_hor_margin = 8;
        // An empty list adds nothing; each element is cast to Record, so any other type would
        // throw ClassCastException.
        for(int index=0;index<labels.size();index++){
            Record record = (Record)labels.get(index);
            String label = record.getSecond();//标签名称
            TextView label_text = new TextView(this);
            // Ids start at 1 because a RelativeLayout rule with anchor 0 counts as unset; label i
            // is then anchored to id i, the label before it.
            label_text.setId(index+1);// 设置setid
            label_text.setText(label);
            label_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            label_text.setTextColor(this.getResources().getColor(R.color.black50));
            label_text.setGravity(Gravity.CENTER);
            label_text.setSingleLine(true);
            label_text.setBackgroundResource(R.drawable.cricle_label_border2);
            label_text.setOnClickListener(new SearchKeywordClickListener(this,label));
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Width is charWidth times the weight HttpUtil gives the text, with a floor of 24dp so
            // short labels keep a usable size.
            int label_width = this.charWidth * HttpUtil.countCharWeight(label);//实际标签宽度
            if(label_width < (int)(this.density * 24)){
                label_width = (int)(this.density * 24);
            }
            int label_area_width = label_width + (table_padding + label_padding);// 标签实际占用的宽度(包括padding)

            if(index > 0){                                                                  //进入标签扩充循环
                // A label fits when the space left after the used width and an 8dp gap is strictly
                // larger than its area. At density 3 with charWidth 42 and weight 4, each area is
                // 168 + 72 = 240; used widths run 240, 504, 768, then 984 - 768 - 24 = 192 is not
                // above 240, so the fourth label wraps.
                if(each_line_width < this.maxLineWidth && (this.maxLineWidth - each_line_width - (int)(this.density * label_hor_margin)) > label_area_width){//若该标签不换行显示
                    each_line_width = (int)(this.density * label_hor_margin) + (label_area_width + each_line_width);
                    param.addRule(RelativeLayout.RIGHT_OF, index);
                    param.setMargins((int)(this.density * label_hor_margin), 0, 0, 0);
                    if(first_line == 0){
                        // RIGHT_OF fixes only the horizontal position; without ALIGN_TOP a label
                        // on a later row would sit at the top of the parent, so rows after the
                        // first align to the previous label.
                        param.addRule(RelativeLayout.ALIGN_TOP, index);
                    }
                }else{                                                                     //该标签需要换行显示
                    first_line = 0;
                    // start holds the id of the first label of the current row, so the new row
                    // goes below that label and the new label becomes the next row's anchor.
                    param.addRule(RelativeLayout.BELOW, start);
                    param.setMargins(0, (int)(this.density * 12), 0, 0);
                    start = index+1;
                    each_line_width = label_area_width;
                }
            }else{
                start = index+1;
                // The first label's used width comes from its character count rather than
                // HttpUtil's weight and skips the 24dp floor, so it can differ from its computed
                // area.
                each_line_width = table_padding + label_padding + this.charWidth * label.length();
                first_line = 1;
            }
            this.labelLayout.addView(label_text,param);                              //向标签布局添加标签
        }
    }

    // 展示标签，包含关键字的标签高亮显示且不可点击
    static void showKeywordLabels(SearchActivity activity, ArrayList labels, RelativeLayout layout, String keyword){
        // Static, so it works on any RelativeLayout passed in; it keeps existing children, so ids
        // 1..n would repeat unless the layout is emptied first.
        int each_line_width = 0;                // 当前行已占用的宽度
        int start = 0;                          // 当前行第一个标签的id
        int first_line = 1;                     // 是否仍在第一行
        for(int index=0;index<labels.size();index++){
            Record record = (Record)labels.get(index);
            String label = record.getSecond();
            TextView label_text = new TextView(activity);
            label_text.setId(index+1);
            label_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            label_text.setTextColor(activity.getResources().getColor(R.color.search_label_text));
            // Labels containing the keyword are shown highlighted with no click action; all other
            // labels, and all labels when keyword is null, search for themselves when tapped.
            if(keyword != null && record.getSecond() != null && record.getSecond().contains(keyword)){
                label_text.setOnClickListener(null);
                label_text.setText(HttpUtil.highlightKeyword(record.getSecond(), keyword));
            }else{
                label_text.setText(record.getSecond());
                label_text.setOnClickListener(new SearchKeywordClickListener(activity, label));
            }
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Width is estimated as the 14sp pixel size times the record's count, not measured
            // from the text.
            int label_width = activity.textSizePx * record.getCount();
            if(index > 0){
                // A label fits when the space left after the used width and 2dp is strictly larger
                // than its width. With textSizePx 42, labelRowWidth 930, density 3 and count 5
                // each, used widths run 210, 426, 642, 858; the fifth sees 930 - 858 - 6 = 66, not
                // above 210, and wraps.
                if(each_line_width < activity.labelRowWidth && activity.labelRowWidth - each_line_width - (int)(activity.density * 2) > label_width){
                    label_width = each_line_width + label_width + (int)(activity.density * 2);
                    param.addRule(RelativeLayout.RIGHT_OF, index);
                    param.setMargins((int)(activity.density * 8), 0, 0, 0);
                    if(first_line == 0){
                        param.addRule(RelativeLayout.ALIGN_TOP, index);
                    }
                }else{
                    first_line = 0;
                    param.addRule(RelativeLayout.BELOW, start);
                    param.setMargins(0, (int)(activity.density * 2), 0, 0);
                    start = index+1;
                }
                layout.addView(label_text,param);
                // label_width already holds the running total on the same-row path, but only this
                // label's width after a wrap, so each_line_width is right for both cases.
                each_line_width = label_width;
            }else{
                start = index+1;
                each_line_width = activity.textSizePx * record.getCount();
                first_line = 1;
                layout.addView(label_text,param);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch(checkedId){
            case R.id.filter_group_radio:
                // 设置左上角的图片
                Drawable left_group = this.getResources().getDrawable(R.drawable.red_tab_shape);
                left_group.setBounds(0, 0, left_group.getMinimumWidth(), left_group.getMinimumHeight());
                this.groupTabText.setCompoundDrawables(left_group,null,null,null);
                this.groupTabText.setTextColor(this.getResources().getColor(R.color.red_2));
                this.activityTabText.setTextColor(this.getResources().getColor(R.color.gray12));
                this.activityTabText.setCompoundDrawables(null,null,null,null);
                this.groupPanel.setVisibility(View.VISIBLE);
                this.activityPanel.setVisibility(View.GONE);

                // The leaving tab's text is saved before the box is overwritten with the other
                // tab's saved text.
                this.activitySearchText = this.searchEdit.getText().toString();
                // setText fires TextWatcher callbacks, so the flag is lowered around the
                // programmatic write and raised only after the cursor is placed.
                this.textWatcherEnabled = false;
                this.activityMode = false;
                this.searchEdit.setHint("搜索社群的动态");
                this.searchEdit.setText(this.groupSearchText);
                // Places the cursor at the end of the restored text.
                this.searchEdit.setSelection(this.groupSearchText.length());
                this.textWatcherEnabled = true;
                this.activityMode = false;
                this.searchEdit.addTextChangedListener(this.searchTextWatcher);
                break;
            case R.id.filter_activity_radio:
                // 设置左上角的图片
                Drawable left_activity = this.getResources().getDrawable(R.drawable.red_tab_shape);
                left_activity.setBounds(0, 0, left_activity.getMinimumWidth(), left_activity.getMinimumHeight());
                this.activityTabText.setCompoundDrawables(left_activity,null,null,null);
                this.activityTabText.setTextColor(this.getResources().getColor(R.color.red_2));
                this.groupTabText.setTextColor(this.getResources().getColor(R.color.gray12));
                this.groupTabText.setCompoundDrawables(null,null,null,null);
                this.activityPanel.setVisibility(View.VISIBLE);
                this.groupPanel.setVisibility(View.GONE);
                // Only the first selection changes these three views; afterwards whatever state
                // searches left them in is kept.
                if(this.firstActivityTab == true){
                    this.activityHeader.setVisibility(View.VISIBLE);
                    this.activityLoadingPanel.setVisibility(View.GONE);
                    this.activityListView.setVisibility(View.VISIBLE);
                }
                this.groupSearchText = this.searchEdit.getText().toString();
                this.textWatcherEnabled = false;
                this.activityMode = false;
                this.searchEdit.setHint("搜索社群的活动");
                this.searchEdit.setText(this.activitySearchText);
                this.searchEdit.setSelection(this.activitySearchText.length());
                this.textWatcherEnabled = true;
                // activityMode becomes true only after the restored text is in place, so during
                // setText it still reads false.
                this.activityMode = true;
                this.firstActivityTab = false;
                this.searchEdit.addTextChangedListener(this.searchTextWatcher);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.cancel_search:
                // Both list states are flagged false before the activity closes, so no panel's
                // state reads true after cancel.
                this.groupListState.setLoggedIn(false);
                this.activityListState.setLoggedIn(false);
                // The keyboard is hidden using the window token of the currently focused view
                // before finishing.
                this.inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                new Intent();
                this.finish();
                // The transition is set right after finish so the closing screen slides out to the
                // right while the screen beneath holds still.
                this.overridePendingTransition(R.anim.hold, R.anim.push_right_out);
                break;
            case R.id.delete_search_word:
                // Clearing the box passes through the text watcher like a user edit.
                this.searchEdit.setText("");
                break;
        }
    }

    //返回键的处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same finish and slide-out as cancel but does not flag the list states
        // false or hide the keyboard, and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(R.anim.hold, R.anim.push_right_out);

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in onCreate; the image receiver is handled in onPause instead.
        super.onDestroy();
        // 注销广播接收者
        this.unregisterReceiver(this.listRefreshReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent, matching the onResume report.
        com.umeng.analytics.MobclickAgent.onPause(SearchActivity.this);

        // Image downloads stop while the screen is in the background and restart in onResume.
        this.imageLoader.setStopped(true);                        // 暂停图片下载器

        // Must stay paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        this.unregisterReceiver(this.imageDownloadReceiver);                    // 注销图片下载广播接收者
    }

    @Override
    protected void onResume(){
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(SearchActivity.this);

        // The download queue restarts before the receiver is registered, so its finish broadcasts
        // reach this activity only from registration on.
        this.imageLoader.setStopped(false);                    // 开始图片下载器
        // 动态注册图片下载广播接收者
        IntentFilter intent_filter = new IntentFilter();
        intent_filter.addAction("image_download_finish");                            // 注册图片下载器广播接收者
        // Registered on every resume and removed on every pause, so it receives image-download
        // broadcasts only while the activity is in the foreground.
        this.registerReceiver(this.imageDownloadReceiver, intent_filter);
    }
}
