/*
 * Builds a scrollable list of values whose sizes are already multiplied by a scale fixed at
 * construction, so it can go straight into a CustomPopupWindow. A RelativeLayout holds a
 * ScrollView sized to show at most limit rows. The ScrollView holds a vertical LinearLayout of
 * text rows separated by dividers, with item i at child 2*i. Row text and selection come from the
 * parallel arrays mValues and mSelected, whose lengths are fixed once the view is built. Tapping a
 * row passes its index to the SimpleListViewListener.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Utils;

public class SimpleScaledListView extends FrameLayout {
  public final static int INVALID_POSITION = -1;

  public static int MIN_WIDTH_LIST_MEDIUM = 191;
  public static int MIN_WIDTH_LIST_LONG = 299;

  private static int ITEM_HEIGHT = 36;
  private static int DIVIDER_HEIGHT = 1;
  private static int PADDING_HORIZONTAL = 10;
  private static int PADDING_VERTICAL = 4;

  /**
   * The divider stays 1 unscaled while the item height is scaled, so the row pitch is the scaled
   * 36 plus 1.
   */
  protected final int mDividerHeight;
  protected final int mItemHeight;

  protected final float mScale;
  protected LinearLayout mContentView;
  protected RelativeLayout mMainView;
  /**
   * The caller's array is kept without copying and needs an entry for every value.
   */
  protected final boolean[] mSelected;
  protected ScrollView mScrollView;
  protected SimpleListViewListener mListener;

  protected final Object[] mValues;

  public SimpleScaledListView(Context context, float scale, Object[] values, int selected, int limit, int minWidth, SimpleListViewListener listener) {
    this(context, scale, values, getSelected(values, selected), limit, minWidth, listener);
  }

  public SimpleScaledListView(Context context, float scale, Object[] values, boolean[] selected, int limit, int minWidth, SimpleListViewListener listener) {
    super(context);
    mScale = scale;
    mValues = values;
    mSelected = selected;
    mDividerHeight = DIVIDER_HEIGHT;
    mItemHeight = getScaled(ITEM_HEIGHT);
    mListener = listener;
    init(limit, minWidth);
  }

  protected static boolean[] getSelected(Object[] values, int selected) {
    // Same one-hot conversion as in SimpleListView: only the selected index is true.
    int l = values.length;
    boolean[] result = new boolean[l];
    for (int i=0; i<l; ++i) {
      result[i] = (i==selected);
    }
    return result;
  }

  protected void init(int limit, int minWidth) {
    mMainView = new RelativeLayout(getContext());

    mScrollView = new ScrollView(getContext());

    mContentView = new LinearLayout(getContext());
    // Minimum content width is the list width minus padding on both sides; MIN_WIDTH_LIST_LONG
    // gives 299 - 20 = 279 before scaling. A result of 0 or less sets no minimum.
    int min = getScaled(minWidth-2*PADDING_HORIZONTAL);
    if (min>0) {
      mContentView.setMinimumWidth(min);
    }
    mContentView.setOrientation(LinearLayout.VERTICAL);

    for (int i=0; i<mValues.length; ++i) {
      if (i>0) {
        mContentView.addView(getDividerView(getContext()));
      }
      mContentView.addView(getView(i));
    }

    FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    mContentView.setLayoutParams(layout);

    mScrollView.addView(mContentView);

    // The height is computed once; both the scroll view and its container get it, so rows beyond
    // the limit are reached by scrolling.
    int listHeight = getHeight(mValues.length, limit);
    Utils.addView(mMainView, mScrollView, LayoutParams.WRAP_CONTENT, listHeight, 0, 0);

    FrameLayout.LayoutParams mainLayout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, listHeight);
    mMainView.setLayoutParams(mainLayout);

    addView(mMainView);
  }

  public int getScaled(int original) {
    return Utils.getScaled(original, mScale);
  }

  public float getScaled(float original) {
    return Utils.getScaled(original, mScale);
  }

  private View getDividerView(Context context) {
    ImageView view = new ImageView(context);
    view.setBackgroundColor(ContextCompat.getColor(ApplicationRcf.getContext(), R.color.listitem_divider));
    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mDividerHeight);
    view.setLayoutParams(layout);
    return view;
  }

  private View getView(int position) {
    View view = createView(position);
    view.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v.isEnabled() && mListener != null) {
          // The row index comes from the tag set in setTextView.
          mListener.onSelected((Integer)v.getTag());
        }
      }
    });
    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight);
    view.setLayoutParams(layout);
    return view;
  }

  private TextView createView(int position) {
    TextView view = createTextView();
    setTextView(view, position);
    return view;
  }

  protected TextView createTextView() {
    // The float overload of getScaled scales the text size.
    TextView view = Utils.buildTextView(getContext(), ApplicationRcf.getSystemTypefaceNormal(), getScaled(15.0F), Color.WHITE, null);
    view.setGravity(Gravity.CENTER_VERTICAL);
    view.setTextColor(ContextCompat.getColorStateList(ApplicationRcf.getContext(), R.color.listitem_textcolor));
    view.setBackgroundResource(R.drawable.listitem_background);

    view.setPadding(getScaled(PADDING_HORIZONTAL), getScaled(PADDING_VERTICAL), getScaled(PADDING_HORIZONTAL), getScaled(PADDING_VERTICAL));
    return view;
  }

  protected void updateTextView(TextView view, int position) {
    Object item = mValues[position];
    view.setText( item==null ? null : item.toString());
    view.setSelected(mSelected[position]);
  }

  protected void setTextView(TextView view, int position) {
    updateTextView(view, position);
    view.setEnabled(true);
    view.setTag(position);
  }

  public TextView getTextViewAt(int position) {
    // Index 2*position skips the dividers between items.
    return (position < 0 || position > mValues.length) ? null : (TextView)mContentView.getChildAt(position * 2);
  }

  public int getPositionFromY(int y) {
    // Adds the scroll offset to y and divides by the row pitch: at scale 1, y = 80 with no scroll
    // gives 80 / 37 = 2. A negative quotient becomes -1.
    int position = (y+mScrollView.getScrollY()) / (mItemHeight+mDividerHeight);
    return (position < 0 || position > mValues.length) ? -1 : position;
  }

  public void showPopupScaled(CustomPopupWindow window, View anchor) {
    // Same offsets as SavePatchPopupView.showPopupScaled, scaled by the factor given at
    // construction.
    window.showAtOffsetScaled(anchor, -8, 45, mScale);
  }

  private int getHeight(int count, int limit) {
    // At scale 1, 8 values with limit 5 give 5*36 + 4*1 = 184; 3 values clamp the limit to 3 and
    // give 110; no values give 0.
    if (limit > count) {
      limit = count;
    }
    int height = mItemHeight * limit;
    if (limit > 1) {
      height += (limit - 1) * mDividerHeight;
    }
    return height;
  }

  public void setScrollViewHeight(int h) {
  }

  public void setListener(SimpleListViewListener listener) {
    mListener = listener;
  }
}
