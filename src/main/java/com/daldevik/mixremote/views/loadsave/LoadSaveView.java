/*
 * Tabbed host for four preset pages. A column of toggle buttons builds a fresh snapshot, show,
 * patch A or patch B page on each click and swaps it in through setChildView. Only one page is
 * shown at a time: the old page is removed and, when it is a RegistrableView, unregistered, and
 * then the new page is scaled, added and registered. Activation opens the snapshot page the first
 * time and hands this view to the OscManager, and update requests reach the current page only
 * while this view is active.
 */
package com.daldevik.mixremote.views.loadsave;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ActivableView;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;

public class LoadSaveView extends RelativeLayout implements ActivableView, UpdateableView
{
   
   private RelativeLayout mContainerView;
   private ToggleButton mSnapshotsButton;
   private ToggleButton mShowsButton;
   private ToggleButton mPatchesAButton;
   private ToggleButton mPatchesBButton;
   /**
    * Holds all four tab buttons, so setChildView can switch exactly one of them on.
    */
   private ArrayList<ToggleButton> mButton = new ArrayList<ToggleButton>();

   private View mActiveView;
   private ToggleButton mActiveButton;
   
   private boolean mIsActive = false;

   private final OscManager mOscManager;
   protected final OscMessageDispatcher mOscMessageDispatcher;

   public LoadSaveView(Context context, OscManager oscManager)
   {
      super(context);
      
      mOscManager = oscManager;
      
      mOscMessageDispatcher = OscMessageDispatcher.getInstance();
      
      init();
   }
   
   private void init() 
   {
      mContainerView = new RelativeLayout(getContext());
      
      addButtons();

      mActiveView = null;
      mActiveButton = null;

      // The container holding the tab buttons spans 1024 by 650, and the page is added beside it
      // directly to this layout.
      Utils.addView(this, mContainerView, 1024, 650, 0, 0);
   }

   private void addButtons()
   {
      mSnapshotsButton = addButton("SNAPSHOT", 11);
      mSnapshotsButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onSnapshots();
         }
      });
      
      mShowsButton = addButton("SHOW", 59);
      mShowsButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onShows();
         }
      });

      mPatchesAButton = addButton("PATCH A", 107);
      mPatchesAButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onPatchesA();
         }
      });

      mPatchesBButton = addButton("PATCH B", 155);
      mPatchesBButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onPatchesB();
         }
      });
   }

   private ToggleButton addButton(CharSequence text, int topMargin)
   {
      ToggleButton button = ToggleButton.addButton(mContainerView, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceBold(), 12, -1, 89, 48, 6, topMargin, text);
      mButton.add(button);
      return button;
   }
 
   private void setButtonToggleState(ToggleButton button, boolean activated)
   {
      button.setToggleState(activated);
   }


   private void onSnapshots()
   {
      setChildView(new SnapshotsView(getContext(), getManager()), mSnapshotsButton);
   }

   private void onShows()
   {
      setChildView(new ShowsView(getContext(), getManager()), mShowsButton);
   }

   private void onPatchesA()
   {
      setChildView(new PatchesAView(getContext(), getManager()), mPatchesAButton);
   }

   private void onPatchesB()
   {
      setChildView(new PatchesBView(getContext(), getManager()), mPatchesBButton);
   }

   private void activateFirstView()
   {
      onSnapshots();
   }

   /**
    * Clicking the current tab again still replaces its page with a new instance. A null view only
    * clears the page. requestUpdate runs at the end so the new page is refreshed at once when this
    * view is active.
    */
   private void setChildView(View view, ToggleButton buttonView)
   {
      for (ToggleButton b : mButton)
         setButtonToggleState(b, b == buttonView);
      
      mActiveButton = buttonView;
      if (mActiveView != null)
      {
         removeView(mActiveView);
         if (mActiveView instanceof RegistrableView)
            ((RegistrableView) mActiveView).unregister();  
         mActiveView = null;
      }
      
      if (null != view)
      {
         float scale = ((Scaled) getContext()).getScale();

         setChildViewParams(view);
   
         Utils.scaleViewAndChildren(view, scale, true);

         addView(view);

         if (view instanceof RegistrableView)
            ((RegistrableView) view).register();
         
      }
      mActiveView = view;
      requestUpdate();
   }

   private void setChildViewParams(View view)
   {
      // Every page gets SnapshotsView's size, offset 103,7 so it sits to the right of the button
      // column.
      LayoutParams params = new LayoutParams(SnapshotsView.WIDTH, SnapshotsView.HEIGHT);
      params.leftMargin = 103;
      params.topMargin = 7;
      view.setLayoutParams(params);
   }

   /**
    * Returns true only while no tab has been chosen yet, that is, on the first activation.
    */
   private boolean onActivated()
   {
      if (mActiveButton == null)
      {
         activateFirstView();
         return true;
      }
      return false;
   }
   
   public OscManager getManager()
   {
      return mOscManager;
   }

   @Override
   public void setActive(boolean active)
   {
      // setActive sets mIsActive before onActivated, so the first page's requestUpdate already
      // goes through, and forceUpdate is false then. On later activations no page is built and
      // forceUpdate is true. Deactivating only clears the flag, which stops requestUpdate from
      // forwarding.
      if (active != mIsActive)
      {
         mIsActive = active;
         if (active)
         {
            boolean forceUpdate = !onActivated();
            
            mOscManager.setActiveView(this, forceUpdate);
         }
      }
   }

   @Override
   public void requestUpdate()
   {
      if (mIsActive && mActiveView != null && (mActiveView instanceof UpdateableView))
         ((UpdateableView) mActiveView).requestUpdate();
   }
}
