/*
 * A ListView that refreshes when pulled down from the top, loads more items through a footer, and
 * can show a delete button after a horizontal fling. Every constructor calls initRenrenAttr, which
 * adds the footer to the inner ListView and sends pull-refresh and last-item-visible events to the
 * OnPullDownListener. A load-more request sets isAutoLoadMoreLoading, and no further onMore calls
 * happen until the caller runs onLoadMoreComplete. The show and hide methods switch
 * isAutoLoadMoreEnabled and the footer's visibility. Slide delete installs a GestureDetector as
 * this view's touch listener, and isDeleteShow records whether the button is currently shown.
 */
package com.meltavex.mobile.android.ui.view.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavex.mobile.renren_framework.R;

/**
 * 自定义的下拉刷新列表组件
 */
public class RenrenPullToRefreshListView extends PullToRefreshListView implements View.OnTouchListener, GestureDetector.OnGestureListener {
    private static final String TAG = "RenrenPullToRefreshListView";

    private Context mContext;
    private View mFooterView;
    private LinearLayout mFooterContentView;
    private ProgressBar mFooterLoadingView;
    private ImageView mFooterDivider;
    private TextView mFooterTextView;
    private OnPullDownListener mOnPullDownListener;
    /**
     * Decides whether reaching the last item triggers onMore. showAutoLoadMore sets it, while
     * hideAutoLoadMore and showNoMoreResult clear it; footer clicks ignore it.
     */
    private boolean isAutoLoadMoreEnabled = false;
    /**
     * Blocks repeated onMore calls while a load runs. A footer click or the last-item trigger sets
     * it, and only onLoadMoreComplete clears it.
     */
    private boolean isAutoLoadMoreLoading = false;

    // 滑动删除相关
    private GestureDetector gestureDetector;
    private OnItemDeleteListener onItemDeleteListener;
    /**
     * Adapter position under the latest touch, from pointToPosition, which gives
     * ListView.INVALID_POSITION when the touch is not on an item.
     */
    private int selectedItemPosition;
    private boolean isSlideDeleteEnable = false;

    /**
     * True after a right-to-left fling has reported the button as shown; the next touch or a
     * left-to-right fling clears it.
     */
    private boolean isDeleteShow;
    private OnDeleteButtonShowListener mOnDeleteBtnListener;

    /**
     * Only this constructor passes XML attributes on, so footer styling from the layout applies
     * only to views inflated from XML.
     */
    public RenrenPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenrenAttr(context, attrs);
    }

    public RenrenPullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
        initRenrenAttr(context);
    }

    public RenrenPullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        initRenrenAttr(context);
    }

    public RenrenPullToRefreshListView(Context context) {
        super(context);
        initRenrenAttr(context);
    }

    /**
     * 初始化脚标背景相关信息
     * 
     * @param attrs
     */
    private void initFooterBackground(AttributeSet attrs) {
        // Index 4 is read as the footer content background and index 5 as the footer text color;
        // each is applied only when present and non-null. recycle releases the TypedArray, so it
        // must not be used after that.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(4)) {
            Drawable background = a.getDrawable(4);
            if (background != null) {
                this.mFooterContentView.setBackgroundDrawable(background);
            }
        }
        if (a.hasValue(5)) {
            ColorStateList textColor = a.getColorStateList(5);
            if (textColor != null) {
                this.mFooterTextView.setTextColor(textColor);
            }
        }
        a.recycle();
    }

    /**
     * Passes null attributes, so no footer styling is read from XML on this path.
     */
    private void initRenrenAttr(Context context) {
        initRenrenAttr(context, null);
        // Gesture handling is installed here if slide delete is already enabled at this point;
        // otherwise setSlideDeleteEnabled creates the detector later.
        if (isSlideDeleteEnable) {
            gestureDetector = new GestureDetector(getContext(), this);
            setOnTouchListener(this);
        }
    }

    private void initRenrenAttr(Context context, AttributeSet attr) {
        mContext = context;

        // Only the top pull refreshes; loading at the bottom goes through the footer.
        setMode(Mode.PULL_FROM_START);

        // The footer must exist before the listeners are set, because they change its views and
        // isFillScreenItem subtracts the footer count.
        initLoadMoreFooter(attr);

        // 设置下拉刷新监听
        setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mOnPullDownListener != null) {
                    mOnPullDownListener.onRefresh();
                }
            }
        });

        // 设置列表滚动到最后一条可以显示的事件监听
        setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                Log.i(TAG, "onLastItemVisible isAutoLoadMoreEnabled = " + isAutoLoadMoreEnabled + " isAutoLoadMoreLoading = " + isAutoLoadMoreLoading + " isFillScreenItem = " + isFillScreenItem());
                // 如果允许自动加载更多（触发状态）且当前没有进行加载更多操作且列表可以填充屏幕（防止一屏显示不全用户却不能触发加载更多）
                if (isAutoLoadMoreEnabled && !isAutoLoadMoreLoading && isFillScreenItem()) {
                    // The flag is set before onMore runs, so last-item callbacks that arrive
                    // during the load are ignored.
                    isAutoLoadMoreLoading = true;
                    mFooterTextView.setVisibility(View.INVISIBLE);
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                    if (mOnPullDownListener != null) {
                        mOnPullDownListener.onMore();
                    }
                }
            }
        });
    }

    /**
     * 设置是否启用下拉刷新
     * 
     * @param isEnabled
     *            false禁用，true启用
     */
    public void setRefreshEnabled(boolean isEnabled) {
        // Enabling always restores PULL_FROM_START, even if another mode was set before.
        if (isEnabled) {
            setMode(Mode.PULL_FROM_START);
        } else {
            setMode(Mode.DISABLED);
        }
    }

    /**
     * 显示自动加载更多状态
     */
    public void showAutoLoadMore() {
        isAutoLoadMoreEnabled = true;
        if (mFooterContentView != null && mFooterContentView.getVisibility() != View.VISIBLE) {
            mFooterContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏自动加载更多状态
     */
    public void hideAutoLoadMore() {
        isAutoLoadMoreEnabled = false;
        if (mFooterContentView != null && mFooterContentView.getVisibility() == View.VISIBLE) {
            mFooterContentView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示没有更多项
     * 
     * @param text
     */
    public void showNoMoreResult(String text) {
        // Only automatic loading stops here; a click on the footer can still call onMore, because
        // onClick checks only the loading flag.
        isAutoLoadMoreEnabled = false;
        // The footer is shown and its text set on every call, whether or not it was visible.
        if (mFooterContentView != null) {
            mFooterContentView.setVisibility(View.VISIBLE);
            // Null or empty text falls back to the load_more_no_more string resource.
            if (!TextUtils.isEmpty(text)) {
                mFooterTextView.setText(text);
            } else {
                mFooterTextView.setText(R.string.load_more_no_more);
            }
        }
    }

    /**
     * 初始化自动加载脚标
     */
    private void initLoadMoreFooter(AttributeSet attr) {
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.pulldown_footer, null);
        mFooterContentView = (LinearLayout) mFooterView.findViewById(R.id.pulldown_footer_content);
        mFooterDivider = (ImageView) mFooterView.findViewById(R.id.pulldown_footer_divider);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
        mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);

        mFooterView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the last-item path, a click does not need isAutoLoadMoreEnabled or a full
                // screen; the only guard is that no load is running.
                if (!isAutoLoadMoreLoading) {
                    isAutoLoadMoreLoading = true;
                    mFooterTextView.setVisibility(View.INVISIBLE);
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                    if (mOnPullDownListener != null) {
                        mOnPullDownListener.onMore();
                    }
                }
            }
        });

        if (attr != null) {
            // 初始化xml中定义的背景属性
            initFooterBackground(attr);
        }

        // The footer stays attached for the view's whole life; showing and hiding change only
        // mFooterContentView inside it.
        getRefreshableView().addFooterView(mFooterView);
    }

    /**
     * 加载更多完成
     * 
     */
    public void onLoadMoreComplete() {
        // The reset is posted to the view's message queue, so it runs on the UI thread and may be
        // requested from any thread, though it happens a little later.
        post(new Runnable() {

            @Override
            public void run() {
                isAutoLoadMoreLoading = false;
                mFooterTextView.setVisibility(View.VISIBLE);
                mFooterLoadingView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 设置下拉时的监听
     * 
     * @param listener
     */
    public void setOnPullDownListener(OnPullDownListener listener) {
        mOnPullDownListener = listener;
    }

    /**
     * 是否充满了一屏
     * 
     * @return
     */
    private boolean isFillScreenItem() {
        ListView listView = this.getRefreshableView();
        int firstVisibleItem = listView.getFirstVisiblePosition();
        // Example: 10 data items plus 1 footer, first visible 0, last visible 6, gives
        // lastVisibleItem 5, 6 shown, total 10, so the result is true. If all 10 items fit, last
        // visible is 10, so 10 are shown and 10 < 10 is false, and auto loading does not fire.
        int lastVisibleItem = listView.getLastVisiblePosition() - listView.getFooterViewsCount();

        int displayItemCount = lastVisibleItem - firstVisibleItem + 1;
        int totalItemCount = listView.getCount() - listView.getFooterViewsCount();

        return displayItemCount < totalItemCount ;
    }

    /**
     * onRefresh follows a pull from the top. onMore follows a footer click or the last-item
     * trigger, and the caller must then call onLoadMoreComplete, or no further load can start.
     */
    public static interface OnPullDownListener {
        /**
         * 当下拉刷新执行时回调
         */
        public void onRefresh();

        /**
         * 当滑动到底部时,自动加载回调<br>
         * 执行完毕时,需要调用onLoadMoreComplete
         */
        public void onMore();
    }

    @Override
    public void setDividerHeight(int height) {
        super.setDividerHeight(height);
    }

    /**
     * Passing false only clears the flag; the detector and touch listener stay installed, and
     * onTouch then returns false for every event.
     */
    public void setSlideDeleteEnabled(boolean enabled) {
        this.isSlideDeleteEnable = enabled;
        if (enabled && gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), this);
            setOnTouchListener(this);
        }
    }

    /**
     * 监听滑动删除事件
     * 
     * @param onItemDeleteListener
     */
    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public static interface OnItemDeleteListener {
        /**
         * 点击删除按钮回调
         * 
         * @param postion
         */
        public void onItemDelete(int postion);
    }

    public void setOnDeleteButtonShowListener(OnDeleteButtonShowListener l) {
        this.mOnDeleteBtnListener = l;
    }

    /**
     * Receives true when a fling reveals the button and false when a fling or a later touch hides
     * it; the listener draws the button itself.
     */
    public interface OnDeleteButtonShowListener {
        public void onDeleteButtonShow(boolean isShow);
    }

    @Override
    public boolean onDown(MotionEvent e) {

        // 记录点击项位置
        if (isSlideDeleteEnable && !isDeleteShow) {
            // While a button is shown, the position is not recorded here, so the earlier selection
            // is kept.
            selectedItemPosition = pointToPosition((int) e.getX(), (int) e.getY());
        }

        // Returning false makes GestureDetector.onTouchEvent report the down event as unhandled,
        // so the ListView still processes it.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // 横向滑动显示删除按钮
        if (isSlideDeleteEnable && !isDeleteShow && Math.abs(velocityX) > Math.abs(velocityY)) {
            if (mOnDeleteBtnListener != null && e1.getX() > e2.getX()) {
                isDeleteShow = true;
                mOnDeleteBtnListener.onDeleteButtonShow(true);
            } else if (mOnDeleteBtnListener != null) {
                isDeleteShow = false;
                mOnDeleteBtnListener.onDeleteButtonShow(false);
            }
        } else if (isSlideDeleteEnable) {
            setOnTouchListener(this);
        }

        // Returning false leaves the event to the ListView's own scrolling and clicks.
        return false;
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean result = false;
        if (isSlideDeleteEnable) {

            // 记录点击项位置
            selectedItemPosition = pointToPosition((int) event.getX(), (int) event.getY());

            // 如果已经显示删除按钮，再次点击消除删除按钮显示，同时不再做处理，例如点击等操作
            if (isDeleteShow) {
                // isDeleteShow only becomes true in onFling when a listener is set. While the
                // button is shown, a touch hides it and returns true, so the ListView gets no
                // click or scroll from it.
                isDeleteShow = false;
                mOnDeleteBtnListener.onDeleteButtonShow(false);
                result = true;
            } else {
                // 如果没有显示删除按钮，那么交给gestureDetector处理，然后交给系统本身去处理
                result = gestureDetector.onTouchEvent(event);
            }
        }

        // False lets the ListView run its normal touch handling after this listener.
        return result;
    }
}
