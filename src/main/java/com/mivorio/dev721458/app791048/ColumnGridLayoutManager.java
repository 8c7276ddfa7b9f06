package com.mivorio.dev721458.app791048;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A GridLayoutManager that picks its column count from the width of the
 * RecyclerView once it is attached to a window and laid out.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
  /**
   * The UI widget that this GridLayoutManager is attached to
   */
  protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

  /**
   * The requested span count stored as it could change after the initial layout
   */
  protected int requestedSpanCount;

  /**
   * The current constructor for the standard GridLayoutManager.
   *
   * @param context          Current context, will be used to access resources.
   * @param spanCount        The number of columns to lay out.
   */
  public ColumnGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  /**
   * Calculates a column count from the width of the RecyclerView and the
   * preferred child width. If the view has not been laid out yet, a
   * recalculation is scheduled for after layout and the requested count is
   * returned.
   *
   * @param requestedLayoutSpanCount
   *          The requested span (columns) count.
   *
   * @return The calculated span (columns) count.
   */
  protected final int calculateSpanCount(int requestedLayoutSpanCount) {
    RecyclerView rv = recyclerViewRef.get();
    int spanCount = requestedLayoutSpanCount;

    if (rv != null) {
      int width = rv.getWidth();

      if (width == 0) {
        // A width of 0 means the view has not been laid out yet. The listener removes itself after
        // the next layout pass and recalculates, so this call keeps the requested count for now.
        rv.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountRefresher(rv));
      } else {
        Context context = rv.getContext();

        if (DeviceUtils.isLargeScreen(context)) {
          // Example: a 1200 px screen and 3 requested columns give a preferred child width of 400
          // px.
          int preferredChildWidth = DeviceUtils.getScreenWidth(context) / requestedLayoutSpanCount;
          int requestedBestMatch = requestedLayoutSpanCount;
          int widthDiff = Integer.MAX_VALUE;
          int widthDiffPrev = Integer.MAX_VALUE;
          int cntStart = requestedLayoutSpanCount;
          // At most nine counts are tried, from the requested count up to the requested count plus
          // 8.
          int cntEnd = requestedLayoutSpanCount + 9;
          int actualChildWidth;

          // Pick the column count whose child width is closest to the preferred width.
          for (int cnt = cntStart; cnt < cntEnd; ++cnt) {
            actualChildWidth = width / cnt;

            int widthTmp = Math.abs(actualChildWidth - preferredChildWidth);

            if (widthTmp < widthDiff) {
              widthDiff = widthTmp;
              requestedBestMatch = cnt;
            } else if (widthTmp > widthDiffPrev) {
              break;
            }

            widthDiffPrev = widthTmp;
          }

          spanCount = requestedBestMatch;
        } else {
          width = rv.getWidth();
        }
      }
    }

    return spanCount;
  }

  @Override
  public void onAttachedToWindow(RecyclerView view) {
    super.onAttachedToWindow(view);
    // This must be set before calculating, because calculateSpanCount reads the view through this
    // reference.
    recyclerViewRef = new WeakReference<RecyclerView>(view);
    // setSpanCount also stores its argument as requestedSpanCount, so the calculated count becomes
    // the base for the next calculation.
    setSpanCount(calculateSpanCount(requestedSpanCount));
  }

  @Override
  public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
    super.onDetachedFromWindow(view, recycler);
    // With the reference cleared, later calculations return the requested count unchanged.
    recyclerViewRef = new WeakReference<RecyclerView>(null);
  }

  @Override
  public void setSpanCount(int spanCount) {
    super.setSpanCount(spanCount);

    requestedSpanCount = spanCount;
  }

  /**
   * This is a one-shot layout listener that recalculates the span count once the host has a width.
   */
  protected final class SpanCountRefresher implements ViewTreeObserver.OnGlobalLayoutListener {
    /** The RecyclerView whose layout is awaited */
    private RecyclerView hostView;

    /**
     * Create the instance of this inner class by passing in the RecyclerView host.
     * @param view The RecyclerView to look at as part of the layout callback.
     */
    public SpanCountRefresher(RecyclerView view) {
      hostView = view;
    }

    /**
     * Implementation of the callback. Removes the reference to itself (as per requirements of
     * listener) and then forces the span count to be recalculated based on the RecyclerView.
     */
    @Override
    public final void onGlobalLayout() {
      // Below API 16 only removeGlobalOnLayoutListener exists. Removing first keeps the callback
      // from running on every layout pass.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        hostView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        hostView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }

      ((GridLayoutManager) hostView.getLayoutManager()).setSpanCount(calculateSpanCount(requestedSpanCount));
    }
  }
}
