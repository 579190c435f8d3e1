// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by the registry): a layout around one
// scrolling child. Pulling down at its top refreshes, pulling up at its bottom loads more; a spinner shows until
// the caller finishes them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.u5a61u9509u7aa6.u5a61u9509u7aa6;
import com.scwang.smartrefresh.layout.u5a61u9509u7aa6.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f_2;
import com.scwang.smartrefresh.layout.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e_2;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout, u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e_2 {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressBar header;
    private final ProgressBar footer;
    private final int pullDistance;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private OnRefreshListener refreshListener;
    private u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f_2 refreshListener2;
    private u5a61u9509u7aa6 loadMoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        header = spinner(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = spinner(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar spinner(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the spinners stay above the content inflated after them
        header.bringToFront();
        footer.bringToFront();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loading) {
            float dy = ev.getY() - downY;
            View content = content();
            if (dy > pullDistance && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
                autoRefresh();
            } else if (-dy > pullDistance && enableLoadMore && loadMoreListener != null
                    && (content == null || !content.canScrollVertically(1))) {
                loading = true;
                footer.setVisibility(VISIBLE);
                loadMoreListener.婡锉窦(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void 衆沔熩罜恱珕嚥蔪渟檡溩湲(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void 貋捪堖蚜鱏蒊(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void 酋駷解锆书烻韠幨绎擎課舌(u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f_2 listener) {
        refreshListener2 = listener;
    }

    public void 甀纷鮑(u5a61u9509u7aa6 listener) {
        loadMoreListener = listener;
    }

    /** Shows the refresh spinner and calls the refresh listeners at once. */
    public boolean autoRefresh() {
        if (refreshing) {
            return false;
        }
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (refreshListener2 != null) {
            refreshListener2.噗趱敼損哳(this);
        }
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                header.setVisibility(GONE);
            }
        }, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout 棞佹掰檅嬚挋戸澀景鑯琿(int delayed) {
        return finishRefresh(delayed);
    }

    public SmartRefreshLayout 煋扨嘛舓矅() {
        return finishRefresh(0);
    }

    public SmartRefreshLayout 燜瓍摡鴇蔛鹯清弳垎蠙猱() {
        loading = false;
        footer.setVisibility(GONE);
        return this;
    }
}
