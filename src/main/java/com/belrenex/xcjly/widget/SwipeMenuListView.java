/*
 * Adds a per-row swipe menu to a ListView by wrapping the caller's adapter in MenuAdapter.
 * onTouchEvent detects a mostly horizontal drag past the touch slop and records the open row in
 * openPosition. Each change of openPosition notifies the wrapper, which rebuilds the rows and
 * appends newly created menu buttons to the open row. A change in the caller's adapter closes any
 * open menu, and a tap on a menu button closes it before the listener runs.
 */
package com.belrenex.xcjly.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose row, swiped left, shows the menu that the creator makes for it at its right
 * end; a right swipe closes it. A tap on a menu item reaches the OnMenuItemClickListener, a plain
 * tap on a row still reaches the item-click listener. One row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private MenuAdapter menuAdapter;
    /**
     * Position of the row showing its menu, or INVALID_POSITION when none does. Because it is a
     * single value, only one row can be open.
     */
    private int openPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    /**
     * The row under the finger at ACTION_DOWN. A swipe that starts outside any row opens nothing.
     */
    private int downPosition = INVALID_POSITION;
    /**
     * Set once a gesture is judged a swipe. It stays set until the next ACTION_DOWN, so the rest
     * of that gesture is consumed.
     */
    private boolean swiped;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter must not be null, since the wrapper registers an observer on it at once. The
        // list itself only ever sees the wrapper.
        menuAdapter = new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // pointToPosition gives INVALID_POSITION when the touch is not over a row.
                downPosition = pointToPosition((int) downX, (int) downY);
                swiped = false;
                break;
            case MotionEvent.ACTION_MOVE:
            // ACTION_UP is tested too, so a gesture whose first reported movement past the slop
            // comes with the lift still counts as a swipe.
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // A swipe needs a row under the start, more than touchSlop pixels of sideways
                // movement, and more sideways than vertical movement. With a slop of 16, dx -40
                // and dy 10 opens the row, while dx -40 and dy 50 stays a scroll.
                if (!swiped && downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiped = true;
                    // Left (dx below 0) opens this row and thereby closes any other. Right closes
                    // whatever row is open, even another one.
                    openMenu(dx < 0 ? downPosition : INVALID_POSITION);
                }
                if (swiped) {
                    // a swipe is neither a tap nor a scroll of the list
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The list gets a copy of the event turned into a cancel, ending its press,
                    // click and scroll for this gesture, while the real event is consumed.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu(int position) {
        openPosition = position;
        // Rows are rebuilt through the wrapper, which is how the menu appears or disappears.
        menuAdapter.notifyDataSetChanged();
    }

    private View createItemView(final int position, final SwipeMenu menu, final int index) {
        SwipeMenuItem item = menu.getMenuItems().get(index);
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setBackground(item.getBackground());
        view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        view.setTextColor(item.getTitleColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        // The item's width and the full row height.
        view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the listener runs.
                openMenu(INVALID_POSITION);
                if (onMenuItemClickListener != null) {
                    // position and menu are the ones captured when the row was built; index is the
                    // button's order in the menu.
                    onMenuItemClickListener.onMenuItemClick(position, menu, index);
                }
            }
        });
        return view;
    }

    /**
     * Puts each row of the given adapter in a horizontal layout, followed by its menu items when
     * it is the open row.
     */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // The caller's notifyDataSetChanged reaches the list only through this observer.
            // Closing the menu notifies the wrapper, which redraws the rows and keeps a menu off a
            // row whose position may now hold other data.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    openMenu(INVALID_POSITION);
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new layout is built on every call, ignoring convertView, and the inner adapter is
            // given no view to reuse.
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Weight 1 over a width of 0 lets the row's own view take the space the menu buttons
            // leave.
            row.addView(adapter.getView(position, null, parent),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (position == openPosition && menuCreator != null) {
                SwipeMenu menu = new SwipeMenu();
                // The creator fills a new SwipeMenu each time the open row is drawn.
                menuCreator.create(menu);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    row.addView(createItemView(position, menu, i));
                }
            }
            return row;
        }
    }
}
