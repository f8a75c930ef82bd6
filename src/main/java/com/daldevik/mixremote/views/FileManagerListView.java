/*
 * Shows folder and file rows as TextViews in one vertical LinearLayout inside a scroll view, and
 * reports taps to a listener with the row's index taken from its tag. Child order is: optional
 * folder label, up divider, ".." row, divider/folder pairs, then a divider, the "AUDIO FILES:"
 * label and divider/file pairs. Rows are found by start index plus two children per entry. Adding
 * or removing folders therefore moves mFilesStartChildIndex by 2 per row. Folder methods do
 * nothing when rows was null, and at most one file row is selected at a time.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Fixed;
import com.daldevik.views.Scalable;
import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

import java.util.ArrayList;

public class FileManagerListView extends ScrollView implements Scalable
{
	/**
	 * Indices are 0-based list positions; onFolderSelected receives FOLDER_UP for the ".." row.
	 */
	public static interface FileManagerListViewListener
	{
		public void onFolderSelected(int index);
		public void onFileSelected(int index);
	}
	
	/**
	 * Tag of the ".." row, kept below every real folder index.
	 */
	public static final int FOLDER_UP = -1;
	
	private final View.OnClickListener mFolderClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			// Disabled rows are ignored; the tag is the Integer position set in getView.
			if (v.isEnabled() && mListener != null)
				mListener.onFolderSelected((Integer)v.getTag());
		}
	};
	
	private final View.OnClickListener mFileClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			if (v.isEnabled() && mListener != null)
				mListener.onFileSelected((Integer)v.getTag());
		}
	};
	
	private static int DIVIDER_HEIGHT = 1;
	private static int ITEM_HEIGHT = 36;
	private static int PADDING_HORIZONTAL = 10;
	private static int PADDING_VERTICAL = 5;
	
	protected LinearLayout mContentView;
	
	protected TextView mCurrentFolderView;
	
	protected final int mDividerHeight = DIVIDER_HEIGHT;
	protected final int mItemHeight = ITEM_HEIGHT;
	protected final FileManagerListViewListener mListener;
	
	/**
	 * Each start index points at the first divider of its section; the first row sits one child
	 * later.
	 */
	protected int mFolders, mFilesStartChildIndex, mFoldersStartChildIndex;
	protected int mFiles;
	protected boolean mHasFolders;
	protected View mUpDivider;
	protected View mUpListItem;
	/**
	 * -1 when no file is selected.
	 */
	protected int mSelectedFile;
	
	public FileManagerListView(Context context, ArrayList<String> rows, String currentFolder, ArrayList<String> files, FileManagerListViewListener listener)
    {
        super(context);
        mListener = listener;
        init(rows, currentFolder, files);
    }
	
	protected void init(ArrayList<String> rows, String currentFolder, ArrayList<String> files)
	{
		mContentView = new LinearLayout(getContext());
		mContentView.setOrientation(LinearLayout.VERTICAL);

		mFolders = 0;
		// Null rows build a files-only list; files must not be null, since its size is read below.
		mHasFolders = rows != null;

		if (mHasFolders)
		{
			//aggiungo label per folder
			mCurrentFolderView = getLabelView(getContext(), getFolderLabelText(currentFolder));
			mContentView.addView(mCurrentFolderView);
		
			//aggiungo riga per spostarmi indietro sul file system
			mUpDivider = getDividerView(getContext());
			mContentView.addView(mUpDivider);

			mUpListItem = getView("..", FOLDER_UP, mFolderClickListener);
			mContentView.addView(mUpListItem);
			setUpFolderVisibility(false);
			
			// Set after the ".." row, so folder pairs are counted from here.
			mFoldersStartChildIndex = mContentView.getChildCount();
			for (int i=0; i<rows.size(); ++i)
			{
				View v = getDividerView(getContext());
				mContentView.addView(v);
				mContentView.addView(getView(getFolderText(rows.get(i), i), i, mFolderClickListener));
				++mFolders;
			}
		}

		mFiles = 0;

		//aggiungo label per files
		View rowDivider = getDividerView(getContext());
		mContentView.addView(rowDivider);
		TextView labelFiles = getLabelView(getContext(), "AUDIO FILES:");
		mContentView.addView(labelFiles);
		
		// With folders and two folder rows, children 0 to 2 are the label, up divider and "..",
		// folder pairs fill 3 to 6, and the divider and label take 7 and 8. mFilesStartChildIndex
		// becomes 9 and the first file row 10.
		mFilesStartChildIndex = mContentView.getChildCount();
		for (int i=0; i<files.size(); ++i)
		{
			View v = getDividerView(getContext());
			mContentView.addView(v);
			mContentView.addView(getView(getFileText(files.get(i), i), i, mFileClickListener));
			++mFiles;
		}
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContentView.setLayoutParams(lp);
		addView(mContentView);
		
		mSelectedFile = -1;
	}
	
	public void setUpFolderVisibility(boolean visible) {
		if (mHasFolders) {
			mUpDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
			mUpListItem.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	private void shrinkFolders(int num)
	{
		if (!mHasFolders)
			return;
			
		// Removes from the last folder backwards, row at i then its divider at i-1; each pair
		// removed shifts the files section back by 2.
		while (mFolders > num)
		{
			--mFolders;
			
			int i = getFolderChildIndex(mFolders);
			
			mContentView.removeViewAt(i);
			mContentView.removeViewAt(i - 1);
			mFilesStartChildIndex -= 2;
		}
	}
	
	private void expandFolders(int num)
	{
		if (!mHasFolders)
			return;
			
		while (mFolders < num)
		{
			int i = getFolderChildIndex(mFolders);
			
			View arrayLineDivider = getDividerView(getContext());
			// Inserting the divider at i-1 pushes the files divider down, so the row then goes in
			// at i, matching getFolderChildIndex for the new index.
			mContentView.addView(arrayLineDivider, i -  1);
			
			// The row is created with no text; setFolderAt fills it in.
			View lv = getView(null, mFolders, mFolderClickListener);
			// Rows added after construction are scaled here, so the context must implement Scaled
			// or the cast fails.
			Utils.scaleViewAndChildren(lv, ((Scaled)getContext()).getScale());
			mContentView.addView(lv, i);
			
			++mFolders;
			mFilesStartChildIndex += 2;
		}
	}
	
	private TextView getFolderViewAt(int index)
	{
		if (!mHasFolders)
			return null;

		int i = getFolderChildIndex(index);
		
		return (TextView)mContentView.getChildAt(i);
	}
	
	public void setFoldersNumber(int number)
	{
		if (!mHasFolders)
			return;
			
		// Shrink then expand, so that only the one needed has any effect.
		shrinkFolders(number);
		expandFolders(number);
	}
	
	private String getFolderText(String text, int index) {
		return String.format("%03d - %s", index + 1, text == null ? "" : text);
	}
	
	public void setFolderAt(String text, int index)
	{
		if (!mHasFolders)
			return;
			
		// Grows the list to include index but never shrinks it.
		expandFolders(index + 1);
		TextView v = getFolderViewAt(index);
		v.setText(getFolderText(text, index));
	}
	
	private String getFolderLabelText(String currentFolder) {
		return String.format("FOLDER: %s", currentFolder == null ? "" : currentFolder);
	}
	
	public void setCurrentFolder(String currentFolder)
	{
		if (!mHasFolders)
			return;
			
		mCurrentFolderView.setText(getFolderLabelText(currentFolder));
	}
	
	private void shrinkFiles(int num)
	{
		while (mFiles > num)
		{
			--mFiles;
			
			int i = getFileChildIndex(mFiles);
			
			mContentView.removeViewAt(i);
			mContentView.removeViewAt(i - 1);
		}
		
		// A selection whose row was removed is forgotten.
		if (mSelectedFile >= mFiles)
			mSelectedFile = -1;
	}
	
	private void expandFiles(int num)
	{
		while (mFiles < num)
		{
			int i = getFileChildIndex(mFiles);
			
			View arrayLineDivider = getDividerView(getContext());
			// Same insertion order as expandFolders, but the list end is reached, so no section
			// follows.
			mContentView.addView(arrayLineDivider, i -  1);
			
			View lv = getView(null, mFiles, mFileClickListener);
			Utils.scaleViewAndChildren(lv, ((Scaled)getContext()).getScale());
			mContentView.addView(lv, i);
			
			++mFiles;
		}
	}
	
	private TextView getFileViewAt(int index) {
		int i = getFileChildIndex(index);
		return (TextView)mContentView.getChildAt(i);
	}
	
	public void setFilesNumber(int number)
	{
		shrinkFiles(number);
		expandFiles(number);
	}
	
	private String getFileText(String text, int index) {
		return String.format("%03d - %s", index + 1, text == null ? "" : text);
	}
	
	public void setFileAt(String text, int index)
	{
		// Grows the file list to include index but never shrinks it.
		expandFiles(index + 1);
		TextView v = getFileViewAt(index);
		v.setText(getFileText(text, index));
	}
	
	public void clearSelection()
	{
		// Only the previously selected row is reset, found by its index.
		if (mSelectedFile != -1)
		{
			TextView v = getFileViewAt(mSelectedFile);
			v.setSelected(false);
		}
		mSelectedFile = -1;
	}
	
	public void setSelectedFileAt(int index)
	{
		clearSelection();
		// An out-of-range index just leaves nothing selected.
		if (index >= 0 && index < mFiles)
		{
			TextView v = getFileViewAt(index);
			v.setSelected(true);
			mSelectedFile = index;
		}
	}
	
	private View getDividerView(Context context) {
		View v = new Divider(context);
		v.setBackgroundColor(ContextCompat.getColor(ApplicationRcf.getContext(), R.color.listitem_divider_dark));
		v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mDividerHeight));
		return v;
	}
	
	private TextView getLabelView(Context context, String text) {
		TextView v = createLabelTextView(text);
		v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ITEM_HEIGHT));
		return v;
	}
	
	protected TextView createLabelTextView(String text) {
		TextView v = Utils.buildTextView(getContext(), ApplicationRcf.getSystemTypefaceNormal(), 14, ContextCompat.getColor(getContext(), R.color.listlabel_textcolor), text);
		v.setGravity(Gravity.CENTER_VERTICAL);
		v.setPadding(PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL);
		return v;
	}
	
	private View getView(String text, int position, View.OnClickListener listener)
	{
		TextView v = createTextView();
		v.setText(text);
		v.setEnabled(true);
		// The tag is the position that the click listeners pass to the callbacks.
		v.setTag(position);
		v.setOnClickListener(listener);
		v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return v;
	}
	
	protected TextView createTextView()
	{
		TextView v = Utils.buildTextView(getContext(), ApplicationRcf.getSystemTypefaceNormal(), 15, Color.WHITE, null);
		v.setSingleLine(false);
		v.setGravity(Gravity.CENTER_VERTICAL);
		v.setTextColor(ContextCompat.getColorStateList(ApplicationRcf.getContext(), R.color.listitem_textcolor));
		v.setBackgroundResource(R.drawable.file_manager_listitem_background);
		v.setPadding(PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL);
		return v;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void scale(float scale) {
		// Only the background is scaled here, from its nine-patch resource.
		setBackgroundDrawable(Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.file_manager_list_background, scale));
	}
	
	private int getFileChildIndex(int index) {
		// For example, 9 + 2 * 0 + 1 = 10 for the first file when the files section starts at 9.
		return mFilesStartChildIndex + 2 * index + 1;
	}
	
	private int getFolderChildIndex(int index) {
		// Returns -1 without folders; every caller checks mHasFolders before relying on it.
		return mHasFolders ? (mFoldersStartChildIndex + 2 * index + 1) : -1;
	}
	
	private static class Divider extends ImageView implements Fixed
	{
		public Divider(Context context) {
			super(context);
		}
	}
}
