/*
 * Splits the settings container into two equal-width background panes side by side and then adds
 * the controls on top. The panes are created during init, and scale later paints both with the
 * same nine-patch background resized to the given factor.
 */
package com.daldevik.mixremote.views.settings;

import android.content.Context;
import android.widget.ImageView;

import com.daldevik.mixremote.R;
import com.daldevik.osc.manager.OscManager;

public abstract class SettingsViewContainerSplitted extends SettingsViewContainer
{
	protected ImageView mLeftPane;
	protected ImageView mRightPane;
	
	public SettingsViewContainerSplitted(Context context, OscManager oscManager, SettingsView.OnSettingsChangeListener onSettingsChangeListener)
	{
		// Falls back to the shared default pane width when the caller gives none.
		this(context, oscManager, onSettingsChangeListener, DEFAULT_WIDTH);
	}
	
	public SettingsViewContainerSplitted(Context context, OscManager oscManager, SettingsView.OnSettingsChangeListener onSettingsChangeListener,
            int paneWidth)
	{
	    super(context, oscManager, onSettingsChangeListener, paneWidth);
    }

	@Override
    protected void init()
    {
	    // Backgrounds are added before the controls so that the panes, added first, are drawn
	    // underneath them.
	    addBackground();
	    addControls();
    }
    
    protected void addBackground()
    {
    	mLeftPane = addBackgroundPane(0);
    	// The right pane starts where the left one ends, so a pane width of 300 yields panes
    	// covering 0 to 300 and 300 to 600.
    	mRightPane = addBackgroundPane(mPaneWidth);
    }
    
	private ImageView addBackgroundPane(int xPosition)
    {
	    ImageView pane = new ImageView(getContext());
    	com.daldevik.views.Utils.addView(this, pane, mPaneWidth, HEIGHT, xPosition, 0);
    	return pane;
    }

	@Override
    public void scale(float scale)
	{
        // Needs init to have run first, since both pane fields are only assigned in addBackground.
        mLeftPane.setBackgroundDrawable(com.daldevik.views.Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.main_background, scale));
        mRightPane.setBackgroundDrawable(com.daldevik.views.Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.main_background, scale));
    }
}
