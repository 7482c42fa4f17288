// Stand-in for me.maxwin.view.XListView, a ListView with pull-to-refresh and load-more. A small header row (always
// item 0, as in the original, so callers shift positions by one) and a footer row are built in code: tapping the
// header, or pulling down past the top, calls onRefresh; tapping the footer, or pulling up past the end, calls
// onLoadMore, until stopRefresh / stopLoadMore. Refresh is on and load-more off until set otherwise.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** A scroll listener that is also told while the user drags the list. */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    private TextView header;
    private TextView footer;
    private IXListViewListener listener;
    private OnScrollListener scrollListener;
    private boolean pullRefresh = true;
    private boolean pullLoad;
    private boolean refreshing;
    private boolean loading;
    private String refreshTime;
    private float downY;

    public XListView(Context context) {
        super(context);
        init();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        header = hintRow();
        footer = hintRow();
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addHeaderView(wrap(header), null, false);
        addFooterView(wrap(footer), null, false);
        updateHints();
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        refreshing &= enable;
        updateHints();
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        loading &= enable;
        updateHints();
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        updateHints();
    }

    public void stopLoadMore() {
        loading = false;
        updateHints();
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        updateHints();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
        super.setOnScrollListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Every move event reaches onXScrolling here, whereas me.maxwin's XListView calls
                // it only while a pull, or the animation back, is changing the header's or
                // footer's size.
                if (scrollListener instanceof OnXScrollListener) {
                    ((OnXScrollListener) scrollListener).onXScrolling(this);
                }
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getRawY() - downY;
                // Refresh and load-more are chosen here on release by a fixed pull of more than
                // 60dp, whereas me.maxwin's XListView grows the header or footer as the finger
                // pulls and decides by how far that row is shown.
                float threshold = 60 * getResources().getDisplayMetrics().density;
                if (pulled > threshold && getFirstVisiblePosition() == 0) {
                    startRefresh();
                } else if (pulled < -threshold && getLastVisiblePosition() >= getCount() - 1) {
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        if (!pullRefresh || refreshing) {
            return;
        }
        refreshing = true;
        updateHints();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoad || loading) {
            return;
        }
        loading = true;
        updateHints();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void updateHints() {
        header.setVisibility(pullRefresh ? VISIBLE : GONE);
        header.setText(refreshing ? "正在刷新..."
                : refreshTime == null ? "下拉刷新" : "下拉刷新  最近更新: " + refreshTime);
        footer.setVisibility(pullLoad ? VISIBLE : GONE);
        footer.setText(loading ? "正在加载..." : "查看更多");
    }

    private TextView hintRow() {
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER);
        row.setTextSize(12);
        row.setTextColor(0xFF888888);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    /** Holds the row, so a hidden row leaves a list item of no height. */
    private View wrap(TextView row) {
        LinearLayout holder = new LinearLayout(getContext());
        holder.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return holder;
    }
}
