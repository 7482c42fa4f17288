// Stand-in for the kankan wheel widget's WheelView: a vertical picker built in code that shows visibleItems rows
// around the current item (the current one on the foreground drawable, the others faded when shadows are on).
// Dragging moves the current item one row per row height; tapping a row makes it current. Changing listeners hear
// every change of the current item; scrolling listeners hear the start and end of each drag or tap.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private boolean drawShadows = true;
    private int foregroundResource;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final int touchSlop;
    private float downY;
    private int downItem;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        buildRows();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        buildRows();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        buildRows();
    }

    /**
     * Shadows here fade every non-current row to 40% alpha; kankan's WheelView instead draws
     * gradient shadows over the top and bottom edges of the wheel.
     */
    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        buildRows();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        // The foreground is used as the background of the current row in this stub, whereas
        // kankan's WheelView draws it as a centre drawable over the wheel.
        foregroundResource = resource;
        buildRows();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index outside the items is ignored unless the wheel is cyclic, which wraps it round. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        buildRows();
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    private void buildRows() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        int first = currentItem - visibleItems / 2;
        for (int i = first; i < first + visibleItems; i++) {
            int index = cyclic && count > 0 ? (i % count + count) % count : i;
            View row;
            if (index >= 0 && index < count) {
                row = adapter.getItem(index, null, this);
                final int target = i;
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollingStarted();
                        setCurrentItem(target);
                        scrollingFinished();
                    }
                });
            } else {
                row = adapter.getEmptyItem(null, this);
            }
            if (i == currentItem) {
                if (foregroundResource != 0) {
                    row.setBackgroundResource(foregroundResource);
                }
            } else if (drawShadows) {
                row.setAlpha(0.4f);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downItem = currentItem;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop) {
            dragging = true;
            scrollingStarted();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    scrollingStarted();
                }
                if (dragging && getChildCount() > 0) {
                    int rowHeight = Math.max(1, getHeight() / getChildCount());
                    // Dragging here steps the current item once per whole row height moved, with
                    // no fling and no snapping after release, unlike kankan's WheelView, which
                    // scrolls smoothly, flings and then justifies to the nearest item.
                    int target = downItem + (int) ((downY - event.getY()) / rowHeight);
                    if (!cyclic) {
                        target = Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
                    }
                    setCurrentItem(target);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    scrollingFinished();
                }
                return true;
            default:
                return true;
        }
    }

    private void scrollingStarted() {
        for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            l.onScrollingStarted(this);
        }
    }

    private void scrollingFinished() {
        for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            l.onScrollingFinished(this);
        }
    }
}
