/*
 * Holds the effect containers side by side in one horizontal LinearLayout inside a horizontal
 * scroll view, and pages through them one container width at a time. Containers join through
 * addMultiFxEffectContainer, which gives each one its size. reorderMultiFxEffectContainers
 * rebuilds the strip from an int whose decimal digits are container families, and
 * getMultiFxEffectContainersOrder encodes the current order the same way. Scroll position reaches
 * the controller in two ways: directly on every scroll change, and through a posted callback after
 * every layout. setMultiFx and clearMultiFx pass their call on to each container.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

public class MultiFxMainView extends HorizontalScrollView implements MultiFxConfigurable {
  public static int WIDTH = 714;
  public static int HEIGHT = 558;

  protected MultiFxView mController;
  protected LinearLayout mMainView;
  /**
   * One reusable callback wrapping notifyScrollChanged, so that onLayout can post it instead of
   * calling it mid-layout.
   */
  protected Runnable mNotifyScrollChangedRunnable = new Runnable() {
    @Override
    public void run() {
      notifyScrollChanged();
    }
  };

  public MultiFxMainView(Context context, MultiFxView controller) {
    super(context);

    mController = controller;
    mMainView = null;

    init();
  }

  protected void init() {
    setHorizontalScrollBarEnabled(false);
    addMainView();
  }

  protected void addMainView() {
    mMainView = new LinearLayout(getContext());
    mMainView.setOrientation(LinearLayout.HORIZONTAL);
    // The strip asks for two unscaled container widths; canScrollRight later compares against the
    // strip's laid-out width.
    FrameLayout.LayoutParams mainViewLayoutParams =
      new FrameLayout.LayoutParams(MultiFxEffectContainer.WIDTH * 2, MultiFxEffectContainer.HEIGHT);
    mMainView.setLayoutParams(mainViewLayoutParams);

    addView(mMainView);
  }

  protected MultiFxEffectContainer addMultiFxEffectContainer(MultiFxEffectContainer view) {
    int width = MultiFxEffectContainer.WIDTH;
    int height = MultiFxEffectContainer.HEIGHT;

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
    view.setLayoutParams(params);
    mMainView.addView(view);

    return view;
  }

  /**
   * The container keeps whatever layout params it already carries; reordering uses this to put
   * back containers that have already been sized.
   */
  protected void readdMultiFxEffectContainerScaled(MultiFxEffectContainer view) {
    mMainView.addView(view);
  }

  protected int getMultiFxEffectContainerCount() {
    return mMainView.getChildCount();
  }

  protected MultiFxEffectContainer getMultiFxEffectContainerAt(int index) {
    return (MultiFxEffectContainer) mMainView.getChildAt(index);
  }

  /**
   * A container counts as visible only when more than half of its width lies inside the viewport.
   * Its left edge is taken as index times its own width, which assumes every container has the
   * same width. Example: width 300 at index 1 spans 300..600; with scrollX 100 and view width 400
   * the viewport spans 100..500, the overlap is 200, and 200 > 150 gives true. An index with no
   * child returns false.
   */
  protected boolean isMultiFxEffectContainerVisible(int index) {
    MultiFxEffectContainer container = getMultiFxEffectContainerAt(index);

    if (container == null) return false;

    int containerWidth = container.getWidth();
    int containerX = containerWidth * index;
    int scrollX = getScrollX();

    int viewX = scrollX;
    int viewWidth = getWidth();
    int viewRight = viewX + viewWidth;

    int containerRight = containerX + containerWidth;

    if (Math.max(containerX, viewX) < Math.min(containerRight, viewRight)) {
      int common = Math.min(containerRight, viewRight) - Math.max(containerX, viewX);

      return common > (containerWidth / 2);
    }

    return false;
  }

  /**
   * Gives the scroll offset in scaled container widths, as a fraction. Example: with a scaled
   * width of 300 and scrollX 450, the result is 1.5.
   */
  protected float getScrolledContainers() {
    float scale = ((Scaled) getContext()).getScale();
    int scrollX = getScrollX();
    int containerWidth = Utils.getScaled(MultiFxEffectContainer.WIDTH, scale);

    return (float) scrollX / (float) containerWidth;
  }

  protected boolean canScrollLeft() {
    return getScrollX() > 0;
  }

  /**
   * Moves back by one scaled container width; HorizontalScrollView's smoothScrollBy clamps the
   * target to the scrollable range.
   */
  public void scrollLeft() {
    float scale = ((Scaled) getContext()).getScale();
    int containerWidth = Utils.getScaled(MultiFxEffectContainer.WIDTH, scale);

    smoothScrollBy(-containerWidth, 0);
  }

  /**
   * True while the viewport's right edge is still short of the strip's right end.
   */
  protected boolean canScrollRight() {
    int scrollX = getScrollX();
    int viewWidth = getWidth();
    int viewRight = scrollX + viewWidth;
    int layoutWidth = mMainView.getWidth();

    return viewRight < layoutWidth;
  }

  public void scrollRight() {
    float scale = ((Scaled) getContext()).getScale();
    int containerWidth = Utils.getScaled(MultiFxEffectContainer.WIDTH, scale);

    smoothScrollBy(containerWidth, 0);
  }

  protected void notifyScrollChanged() {
    if (mController != null) {
      mController.onScrollChanged();
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    // Posting makes the controller's query run after this layout pass has finished instead of
    // inside it.
    post(mNotifyScrollChangedRunnable);
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldX, int oldY) {
    super.onScrollChanged(x, y, oldX, oldY);

    notifyScrollChanged();
  }

  /**
   * Puts the container's left edge at the viewport's left edge. Before layout the width is 0, so
   * this scrolls to 0.
   */
  public void showMultiFxEffectContainer(int position) {
    MultiFxEffectContainer container = getMultiFxEffectContainerAt(position);

    if (container == null) return;

    int containerWidth = container.getWidth();
    int containerX = containerWidth * position;

    smoothScrollTo(containerX, 0);
  }

  // Each decimal digit of order is the family of the container at that position.
  protected void reorderMultiFxEffectContainers(int order) {
    // 0 means no order is given; the current arrangement stays.
    if (order == 0) return;

    String orderStr = String.valueOf(order);
    int count = getMultiFxEffectContainerCount();
    // The children are copied out before removeAllViews so that they can be added back.
    MultiFxEffectContainer[] renderViews =
      new MultiFxEffectContainer[getMultiFxEffectContainerCount()];

    for (int i = 0; i < mMainView.getChildCount(); i++) {
      renderViews[i] = getMultiFxEffectContainerAt(i);
    }
    mMainView.removeAllViews();

    // Each digit takes the first unused container of that family. Digits with no matching
    // container add nothing, and containers whose family never appears are left out of the strip.
    // Example: families 1,2,3 with order 213 end up in the order 2,1,3.
    for (int i = 0; i < orderStr.length(); i++) {
      int family = orderStr.charAt(i) - '0';
      MultiFxEffectContainer renderView = null;

      for (int j = 0; j < count; j++) {
        if ((renderViews[j] != null) && (renderViews[j].getFamily() == family)) {
          renderView = renderViews[j];
          renderViews[j] = null;
          break;
        }
      }

      if (renderView != null) {
        readdMultiFxEffectContainerScaled(renderView);
      }
    }
  }

  /**
   * The last container gives the ones digit and each earlier one the next higher digit. Example:
   * families 2,1,3 give 2*100 + 1*10 + 3 = 213, which reorderMultiFxEffectContainers reads back in
   * the same order.
   */
  protected int getMultiFxEffectContainersOrder() {
    int result = 0;
    int f = 1;
    int count = getMultiFxEffectContainerCount();

    for (int i = count - 1; i >= 0; i--) {
      result += getMultiFxEffectContainerAt(i).getFamily() * f;
      f *= 10;
    }
    return result;
  }

  @Override
  public void setMultiFx(int value) {
    int count = getMultiFxEffectContainerCount();

    for (int i = 0; i < count; i++) {
      getMultiFxEffectContainerAt(i).setMultiFx(value);
    }
  }

  @Override
  public void clearMultiFx() {
    int count = getMultiFxEffectContainerCount();

    for (int i = 0; i < count; i++) {
      getMultiFxEffectContainerAt(i).clearMultiFx();
    }
  }
}
