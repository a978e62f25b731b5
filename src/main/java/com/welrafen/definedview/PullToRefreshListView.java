/*
 * Provides a ListView with a pull-down header that starts a refresh. The header is measured once,
 * hidden by a negative top padding equal to its height, and added as the first row, which cannot
 * be selected. Once a RefreshListener is set, touches at the top of the list move the state
 * through DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING. Releasing in the release state
 * calls onRefresh, and the caller then calls onRefreshComplete to hide the header.
 * updateHeaderView turns each state into visibility, arrow animation, text and padding.
 */
package com.welrafen.definedview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrafen.R;

import java.util.Date;

public class PullToRefreshListView extends ListView implements
        AbsListView.OnScrollListener {

    /**
     * States of the header. The state field holds one of these and starts at DONE. While it is
     * REFRESHING or LOADING, moves and releases leave it unchanged.
     */
    private final static int RELEASE_To_REFRESH = 0;
    private final static int PULL_To_REFRESH = 1;
    private final static int REFRESHING = 2;
    private final static int DONE = 3;
    private final static int LOADING = 4;

    // 实际的padding的距离与界面上偏移距离的比例
    private final static int RATIO = 3;

    private LayoutInflater inflater;

    private LinearLayout headerView;

    private ImageView arrowImageView;
    private ProgressBar progressBar;
    private TextView tipsTextView;
    private TextView lastUpdateTextView;

    // 用于保证startY的值在一个完整的touch事件中只被记录一次
    private boolean isRecording;

    private int headContentWidth;
    /**
     * Measured header height. It is used both as the hidden offset and as the pull threshold after
     * dividing the drag by RATIO.
     */
    private int headContentHeight;

    /**
     * Finger y at the moment the list was first seen at its top during this touch. Every drag
     * distance is measured from it.
     */
    private int startY;
    /**
     * Kept current by onScroll. Pulls are only recorded while this is 0, that is, while the header
     * row is the first visible row.
     */
    private int firstVisibleItem;
    private int state;

    /**
     * Set when the state enters RELEASE_To_REFRESH, so that a later fall back to PULL_To_REFRESH
     * plays the reverse arrow animation once.
     */
    private boolean isBack;

    private RefreshListener refreshListener;

    /**
     * False until setOnRefreshListener is called. While false, onTouchEvent passes every event
     * straight to ListView.
     */
    private boolean refreshEnabled;

    private RotateAnimation flipAnimation;
    private RotateAnimation reverseFlipAnimation;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        setCacheColorHint(0);
        inflater = LayoutInflater.from(context);

        // The header is inflated without a parent, so it has no layout params yet, and measureView
        // supplies MATCH_PARENT by WRAP_CONTENT instead.
        headerView = (LinearLayout) inflater.inflate(
                R.layout.item_refresh_head, null);

        arrowImageView = (ImageView) headerView
                .findViewById(R.id.refreshHead_ArrowImageView);
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(50);
        progressBar = (ProgressBar) headerView
                .findViewById(R.id.refreshHead_ProgressBar);
        tipsTextView = (TextView) headerView
                .findViewById(R.id.refreshHead_Text);
        lastUpdateTextView = (TextView) headerView
                .findViewById(R.id.refreshHead_LATE);

        // The header must be measured before it is attached, so that its height is known for
        // hiding it and for the pull thresholds.
        measureView(headerView);

        headContentHeight = headerView.getMeasuredHeight();
        headContentWidth = headerView.getMeasuredWidth();

        // A negative top padding equal to the height pushes the header content fully out of sight.
        // For example, a height of 150 gives a padding of -150.
        headerView.setPadding(0, -1 * headContentHeight, 0, 0);
        headerView.invalidate();

        Log.v("size", "width:" + headContentWidth + " height:"
                + headContentHeight);
        // Added with no data and as not selectable, so it occupies list position 0, which the
        // firstVisibleItem checks rely on.
        addHeaderView(headerView, null, false);
        setOnScrollListener(this);

        // This animation turns the arrow from 0 to 180 degrees about its centre in 250 ms when the
        // pull passes the threshold, and setFillAfter keeps the end angle. The reverse animation
        // turns it back in 200 ms.
        flipAnimation = new RotateAnimation(0, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());//等速动画
        flipAnimation.setDuration(250);//动画执行的时间
        flipAnimation.setFillAfter(true);

        reverseFlipAnimation = new RotateAnimation(180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());//等速动画
        reverseFlipAnimation.setDuration(200);//动画执行的时间
        reverseFlipAnimation.setFillAfter(true);

        // The header starts hidden and touch handling starts inactive; setOnRefreshListener turns
        // touch handling on.
        state = DONE;
        refreshEnabled = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisiableItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Records the start only when the list is already at the top. A down lower in
                    // the list leaves isRecording false, so ACTION_MOVE can record the start once
                    // the list reaches the top.
                    if (firstVisibleItem == 0 && !isRecording) {
                        isRecording = true;
                        startY = (int) event.getY();
                        Log.v("listview", "在down时候记录当前位置‘");
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // A release during a refresh changes nothing. Otherwise a short pull collapses
                    // the header, and a pull past the threshold starts the refresh.
                    if (state != REFRESHING && state != LOADING) {

                        if (state == PULL_To_REFRESH) {
                            state = DONE;
                            updateHeaderView();
                            Log.v("listview", "由下拉刷新状态，到done状态");
                        }
                        // This check runs after the previous branch, but that branch leaves the
                        // state at DONE, so at most one of the two fires per release.
                        if (state == RELEASE_To_REFRESH) {
                            state = REFRESHING;
                            updateHeaderView();
                            if (refreshListener != null) {
                                // Called on the UI thread from the touch handler. The header stays
                                // in REFRESHING until onRefreshComplete is called.
                                refreshListener.onRefresh();
                            }
                            Log.v("listview", "由松开刷新状态，到done状态");
                        }
                    }

                    isRecording = false;
                    isBack = false;

                    break;
                case MotionEvent.ACTION_MOVE:

                    int tempY = (int) event.getY();
                    // Covers a drag that began lower in the list: the start point is taken from
                    // the first move seen while the list is at the top.
                    if (!isRecording && firstVisibleItem == 0) {
                        Log.v("listview", "在move时候记录下位置");
                        isRecording = true;
                        startY = tempY;
                    }
                    if (state != REFRESHING && isRecording && state != LOADING) {
                        // From the release state, dragging back under the threshold while still
                        // below the start point returns to the pull state. Dragging to or above
                        // the start point hides the header.
                        if (state == RELEASE_To_REFRESH) {
                            // Pins the list to its first row, so the list itself does not scroll
                            // while the header is being pulled.
                            setSelection(0);//使ListView保证显示在第一项
                            if (((tempY - startY) / RATIO < headContentHeight)
                                    && (tempY - startY) > 0) {
                                state = PULL_To_REFRESH;
                                updateHeaderView();
                                Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
                            } else if (tempY - startY <= 0) {
                                state = DONE;
                                updateHeaderView();
                                Log.v("listview", "由松开刷新状态转变到done状态");
                            }
                        }
                        // This block is checked after the previous one, so a state just set there
                        // is handled again in the same event. Example: with height 150, start 100
                        // and the finger at 560, 460/3 is 153 in integer division, which is at
                        // least 150, so the state becomes RELEASE_To_REFRESH.
                        if (state == PULL_To_REFRESH) {
                            setSelection(0);
                            if ((tempY - startY) / RATIO >= headContentHeight) {
                                state = RELEASE_To_REFRESH;
                                isBack = true;
                                updateHeaderView();
                                Log.v("listview", "由done或者下拉刷新状态转变到松开刷新");
                            } else if (tempY - startY <= 0) {
                                state = DONE;
                                updateHeaderView();
                                Log.v("listview", "由DOne或者下拉刷新状态转变到done状态");

                            }

                        }
                        // Any downward movement from the start point begins a pull.
                        if (state == DONE) {
                            if (tempY - startY > 0) {
                                state = PULL_To_REFRESH;
                                updateHeaderView();
                            }

                        }
                        // The padding follows the drag. A height of 150 and a 90 px drag give
                        // -150+30=-120, showing 30 px of the header. In the release state a 600 px
                        // drag gives 200-150=50 px of space above the header content.
                        if (state == PULL_To_REFRESH) {
                            headerView.setPadding(0, -1 * headContentHeight
                                    + (tempY - startY) / RATIO, 0, 0);
                        }
                        if (state == RELEASE_To_REFRESH) {
                            headerView.setPadding(0, (tempY - startY) / RATIO
                                    - headContentHeight, 0, 0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Every event still reaches ListView, so normal scrolling keeps working alongside the pull
        // logic.
        return super.onTouchEvent(event);
    }

    /**
     * Only REFRESHING and DONE set the padding here; in the two pull states onTouchEvent sets it
     * on each move.
     */
    private void updateHeaderView() {
        switch (state) {
            case RELEASE_To_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdateTextView.setVisibility(View.GONE);

                // 顺时针旋转，从上到开始
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(flipAnimation);
                tipsTextView.setText("松开刷新");
                Log.v("listview", "当前状态，松开刷新");

                break;
            case PULL_To_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdateTextView.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // 是否是由松开刷新状态转变来的
                if (isBack) {
                    isBack = false;
                    arrowImageView.clearAnimation();//取消动画效果
                    arrowImageView.startAnimation(reverseFlipAnimation);//启动动画效果

                }
                tipsTextView.setText("下拉刷新");
                Log.v("listview", "当前状态，下拉刷新");
                break;

            case REFRESHING:

                // Zero padding shows the whole header and keeps it fixed while the refresh runs.
                headerView.setPadding(0, 0, 0, 0);

                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText("正在刷新...");
                lastUpdateTextView.setVisibility(View.GONE);
                Log.v("listview", "当前状态,正在刷新...");

                break;
            case DONE:
                // Hides the header again and resets the arrow image after any rotation.
                headerView.setPadding(0, -1 * headContentHeight, 0, 0);

                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView
                        .setImageResource(R.drawable.ic_pulltorefresh_arrow);
                tipsTextView.setText("下拉刷新");
                lastUpdateTextView.setVisibility(View.GONE);
                Log.v("listview", "当前状态，done");
                break;
            default:
                break;
        }
    }

    /**
     * Also turns pull handling on; no method shown here turns it off again.
     */
    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
       refreshEnabled = true;
    }

    /**
     * Returns the header to DONE, which hides it, and writes the current time into the last-update
     * text.
     */
    public void onRefreshComplete() {
        state = DONE;
        lastUpdateTextView.setText("最近更新:" + new Date().toLocaleString());
        updateHeaderView();
    }

    /**
     * Shows the refreshing header without a pull and without calling the listener, which suits a
     * refresh started by code.
     */
    public void onRefreshing(){
        state = REFRESHING;
        updateHeaderView();
    }

    public void setAdapterWithUpdateTime(BaseAdapter adapter) {
        lastUpdateTextView.setText("最近更新:" + new Date().toLocaleString());
        super.setAdapter(adapter);
    }

    /**
     * Measures a view that is not yet attached, so that getMeasuredHeight returns a value. Width
     * uses getChildMeasureSpec with a zero parent size and zero padding. Height is EXACTLY the
     * layout height when that is positive and UNSPECIFIED otherwise, so WRAP_CONTENT yields the
     * content's natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

}
