/*
 * Shows a vertical, scrollable list of values as text rows separated by one-pixel dividers, and
 * reports a tapped row's index to a SimpleListViewListener. Rows sit in mContentView as item,
 * divider, item and so on, so item i is child 2*i. mValues and mSelected are parallel arrays: a
 * row's text is its value's toString() (null gives no text) and its selected state is the matching
 * flag. setValue and setItems can grow the list by enlarging both arrays and appending scaled
 * rows; nothing here removes rows. scale() only replaces the background with a scaled nine-patch.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Fixed;
import com.daldevik.views.Scalable;
import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

public class SimpleListView extends ScrollView implements Scalable {
  public final static int INVALID_POSITION = -1;

  private static int ITEM_HEIGHT = 36;
  private static int DIVIDER_HEIGHT = 1;
  private static int PADDING_HORIZONTAL = 10;
  private static int PADDING_VERTICAL = 4;

  protected final int mDividerHeight;
  protected final int mItemHeight;
  protected LinearLayout mContentView;
  protected SimpleListViewListener mListener;
  /**
   * Kept as given, not copied, so selection changes write into the caller's array until expand
   * replaces it; it must be at least as long as mValues.
   */
  protected boolean[] mSelected;
  protected Object[] mValues;

  public SimpleListView(Context context, Object[] values, int selected, SimpleListViewListener listener) {
    this(context, values, getSelected(values, selected), listener);
  }

  public SimpleListView(Context context, Object[] values, boolean[] selected, SimpleListViewListener listener) {
    super(context);
    mValues = values;
    mSelected = selected;
    mDividerHeight = DIVIDER_HEIGHT;
    mItemHeight = ITEM_HEIGHT;
    mListener = listener;
    init();
  }

  protected static boolean[] getSelected(Object[] values, int selected) {
    int l = values.length;
    boolean[] result = new boolean[l];
    for (int i=0; i<l; ++i) {
      // One-hot flags: three values with selected 1 give {false, true, false}, and -1 or an
      // out-of-range index leaves every flag false.
      result[i] = (i==selected);
    }
    return result;
  }

  protected void init() {
    mContentView = new LinearLayout(getContext());
    mContentView.setOrientation(LinearLayout.VERTICAL);

    for (int i=0; i<mValues.length; ++i) {
      // A divider goes before every item except the first, so N items produce 2N-1 children.
      if (i>0) {
        mContentView.addView(getDividerView(getContext()));
      }
      mContentView.addView(getView(i));
    }

    FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    mContentView.setLayoutParams(layout);

    addView(mContentView);
  }

  private View getDividerView(Context context) {
    View view = new Divider(context);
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
          // The tag set in setTextView holds the row index, so the listener receives the position,
          // not the value.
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
    TextView view = Utils.buildTextView(getContext(), ApplicationRcf.getSystemTypefaceNormal(), 15, Color.WHITE, null);
    // Long text may wrap inside the fixed 36-high row.
    view.setSingleLine(false);
    view.setGravity(Gravity.CENTER_VERTICAL);
    view.setTextColor(ContextCompat.getColorStateList(ApplicationRcf.getContext(), R.color.listitem_textcolor));
    view.setBackgroundResource(R.drawable.file_manager_listitem_background);

    view.setPadding(PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL);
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
    // Skips the dividers: position 2 maps to child 4 (item0, divider, item1, divider, item2).
    return (position < 0 || position > mValues.length) ? null : (TextView)mContentView.getChildAt(position * 2);
  }

  public void clearSelectedItem() {
    for (int i=0; i<mSelected.length; ++i) {
      // Only rows that are currently flagged are touched.
      if (mSelected[i]) {
        setSelectedItem(i, false);
      }
    }
  }

  public void setSelectedItem(int position, boolean selected) {
    // Out-of-range positions are ignored.
    if (position>=0 && position<mValues.length) {
      mSelected[position] = selected;
      getTextViewAt(position).setSelected(selected);
    }
  }

  public void refreshItem(int position) {
    if (position>=0 && position<mValues.length) {
      updateTextView(getTextViewAt(position), position);
    }
  }

  public void setValue(int position, Object value) {
    expand(position, value, true);
  }

  public void setItems(int position) {
    // Makes sure there are at least n rows: with 3 rows, setItems(5) grows the list to 5, and the
    // new entries are null and shown empty. A count no larger than the current length changes
    // nothing.
    expand(position-1, null, false);
  }

  protected void expand(int position, Object value, boolean callRefresh) {
    int l = mValues.length;

    // An in-range value is replaced only when callRefresh is set, so setItems never overwrites
    // existing values.
    if (position < l) {
      if (callRefresh) {
        mValues[position] = value;
        refreshItem(position);
      }
    } else {
      // With 3 values, setValue(5, x) makes both arrays length 6: slots 3 and 4 stay null, slot 5
      // holds x, and the loop appends rows 3, 4 and 5, each after a divider.
      Object[] newValues = new Object[position+1];
      System.arraycopy(mValues, 0, newValues, 0, l);
      boolean[] newSelected = new boolean[position+1];
      System.arraycopy(mSelected, 0, newSelected, 0, l);
      mValues = newValues;
      mSelected = newSelected;

      if (callRefresh) {
        mValues[position] = value;
      }

      // Appended rows are scaled here by the context's factor, so the context must implement
      // Scaled.
      float scale = ((Scaled)getContext()).getScale();
      while (l<mValues.length) {
        if (l>0) {
          mContentView.addView(getDividerView(getContext()));
        }

        View itemView = getView(l);
        Utils.scaleViewAndChildren(itemView, scale);
        mContentView.addView(itemView);
        l++;
      }
    }
  }

  @Override
  public void scale(float scale) {
    // Rebuilds the list background as a nine-patch scaled by the given factor.
    Drawable background = Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.file_manager_list_background, scale);
    setBackgroundDrawable(background);
  }

  public void setListener(SimpleListViewListener listener) {
    mListener = listener;
  }

  // Dummy class used to be skipped from scaling calls.
  private static class Divider extends ImageView implements Fixed {
    public Divider(Context context) {
      super(context);
    }
  }
}
