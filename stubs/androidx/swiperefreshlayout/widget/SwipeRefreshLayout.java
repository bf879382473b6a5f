/*
 * Stand-in for androidx.swiperefreshlayout's SwipeRefreshLayout (not served here): a downward drag
 * that starts at the top, while enabled and the child can't scroll up, sets refreshing and calls
 * the listener. No spinner is drawn.
 */
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
    }

    // How far a drag must go, in dp, to start a refresh.
    private static final int PULL_DP = 64;

    private OnRefreshListener listener;
    private OnChildScrollUpCallback scrollUpCallback;
    private boolean refreshing;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    /** Kept for the caller; this stand-in draws no spinner to colour. */
    public void setColorSchemeColors(int... colors) { }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        scrollUpCallback = callback;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && isEnabled() && !refreshing
                && e.getY() - downY >= PULL_DP * getResources().getDisplayMetrics().density
                && !canChildScrollUp()) {
            refreshing = true;
            if (listener != null) listener.onRefresh();
        }
        return super.dispatchTouchEvent(e);
    }

    private boolean canChildScrollUp() {
        View child = getChildAt(0);
        if (scrollUpCallback != null) return scrollUpCallback.canChildScrollUp(this, child);
        return child != null && child.canScrollVertically(-1);
    }
}
