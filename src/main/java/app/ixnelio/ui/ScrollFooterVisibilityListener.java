/*
 * Fades a footer view in and out as a ScrollView scrolls, and shows it only when the content is
 * taller than the view.
 */
package app.ixnelio.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public final class ScrollFooterVisibilityListener implements ViewTreeObserver.OnScrollChangedListener {

    public final ScrollView scrollView;
    public final View footer;

    public ScrollFooterVisibilityListener(ScrollView scrollView, View footer) {
        this.scrollView = scrollView;
        this.footer = footer;
    }

    @Override
    public final void onScrollChanged() {
        int scrollY = this.scrollView.getScrollY();
        ScrollView scrollView = this.scrollView;
        // The ScrollView's child holds the content, so the view needs a child when this runs. A
        // child 1200 px tall in an 800 px view leaves 400 px to scroll, so the footer is visible.
        boolean scrollable = scrollView.getChildAt(0).getHeight() - scrollView.getHeight() > 0;
        this.footer.setVisibility(scrollable ? View.VISIBLE : View.GONE);
        if (scrollY == 0) {
            // At the top the footer fades to transparent over 200 ms but stays VISIBLE, so it
            // keeps its layout space.
            this.footer.animate().alpha(0.0f).setDuration(200L).start();
        } else if (scrollY > 0 && this.footer.getAlpha() == 0.0f) {
            this.footer.animate().alpha(1.0f).setDuration(200L).start();
        }
    }
}
