// Stand-in for GalleryLayoutManager (github.hellocsl.layoutmanager.gallery, not served by the registry): lays the
// items out in one row (or column) with the selected item centred, snaps to the item nearest the centre, hands each
// item's distance from the centre to the transformer and tells the listener which item is selected.
package github.hellocsl.layoutmanager.gallery;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Each layout measures every item and stores running ends in starts, so items 100 and 200 wide
 * give starts 0, 100, 300 and middles 50 and 200; scroll is the row point held at the view's
 * centre, clamped between the first and last middle. Item i goes at centre() minus scroll plus
 * starts[i], and scrolling offsets all children by the clamped delta. The transformer gets (item
 * centre minus view centre) / item size, 0 for a zero-size item. Pending position (initially 0)
 * sets scroll on the next layout. Selection takes the middle nearest scroll, is reported only on
 * change, and needs attach.
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager {

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    private final int orientation;
    private RecyclerView recyclerView;
    private ItemTransformer itemTransformer;
    private OnItemSelectedListener onItemSelectedListener;
    // where each item starts along the row; the last entry is the row's length
    private int[] starts = new int[1];
    // the row position at the centre of the view
    private int scroll;
    private int pendingPosition = 0;
    private int selected = RecyclerView.NO_POSITION;

    public GalleryLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    selectCentre();
                }
            }
        });
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private boolean horizontal() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    private int centre() {
        return horizontal() ? (getPaddingLeft() + getWidth() - getPaddingRight()) / 2
                : (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
    }

    private int middle(int position) {
        return (starts[position] + starts[position + 1]) / 2;
    }

    private int clamp(int value) {
        int count = starts.length - 1;
        return count == 0 ? 0 : Math.max(middle(0), Math.min(value, middle(count - 1)));
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return horizontal();
    }

    @Override
    public boolean canScrollVertically() {
        return !horizontal();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        starts = new int[count + 1];
        View[] views = new View[count];
        for (int i = 0; i < count; i++) {
            views[i] = recycler.getViewForPosition(i);
            addView(views[i]);
            measureChildWithMargins(views[i], 0, 0);
            starts[i + 1] = starts[i] + (horizontal() ? getDecoratedMeasuredWidth(views[i]) : getDecoratedMeasuredHeight(views[i]));
        }
        if (count == 0) {
            return;
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            scroll = middle(Math.min(pendingPosition, count - 1));
            pendingPosition = RecyclerView.NO_POSITION;
        }
        scroll = clamp(scroll);
        for (int i = 0; i < count; i++) {
            int width = getDecoratedMeasuredWidth(views[i]);
            int height = getDecoratedMeasuredHeight(views[i]);
            int start = centre() - scroll + starts[i];
            if (horizontal()) {
                int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
                layoutDecoratedWithMargins(views[i], start, top, start + width, top + height);
            } else {
                int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
                layoutDecoratedWithMargins(views[i], left, start, left + width, start + height);
            }
        }
        transform();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        selectCentre();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy);
    }

    private int scrollBy(int delta) {
        if (getChildCount() == 0) {
            return 0;
        }
        int moved = clamp(scroll + delta) - scroll;
        scroll += moved;
        if (horizontal()) {
            offsetChildrenHorizontal(-moved);
        } else {
            offsetChildrenVertical(-moved);
        }
        transform();
        return moved;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (getChildCount() == 0 || position < 0 || position >= starts.length - 1) {
            scrollToPosition(position);
            return;
        }
        int distance = middle(position) - scroll;
        recyclerView.smoothScrollBy(horizontal() ? distance : 0, horizontal() ? 0 : distance);
    }

    private void transform() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal() ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
            float childCentre = horizontal() ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            itemTransformer.transformItem(this, child, size == 0 ? 0 : (childCentre - centre()) / size);
        }
    }

    private void selectCentre() {
        int count = starts.length - 1;
        if (recyclerView == null || count == 0 || getChildCount() == 0) {
            return;
        }
        int position = 0;
        for (int i = 1; i < count; i++) {
            if (Math.abs(middle(i) - scroll) < Math.abs(middle(position) - scroll)) {
                position = i;
            }
        }
        if (position != selected) {
            selected = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(recyclerView, findViewByPosition(position), position);
            }
        }
    }
}
