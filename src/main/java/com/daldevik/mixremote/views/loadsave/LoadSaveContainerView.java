/*
 * Base layout for one preset page. It shows a selectable list of Preset values next to load, save,
 * export, import, copy and swap buttons. Subclasses supply the controls, the OSC messages and the
 * actual operations through the abstract hooks. Export, import, copy and swap each open a popup
 * from a build hook; its OK callback dismisses the popup and calls the matching onDo hook only
 * when items is above zero, and its dismiss listener clears the popup field and turns the button's
 * toggle off. The selection is kept as a list index with -1 for none, and is converted to and from
 * 1-based ids.
 */
package com.daldevik.mixremote.views.loadsave;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.SimpleListView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.mixremote.views.loadsave.CopyPopupView.OnCopyPopupViewListener;
import com.daldevik.mixremote.views.loadsave.ExportPopupView.OnExportPopupViewListener;
import com.daldevik.mixremote.views.loadsave.ImportPopupView.OnImportPopupViewListener;
import com.daldevik.mixremote.views.loadsave.SwapPopupView.OnSwapPopupViewListener;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.osc.manager.OscMessageDispatcher.ExportedFile;
import com.daldevik.osc.manager.OscMessageDispatcher.PageDispatcher;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Scalable;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;

public abstract class LoadSaveContainerView extends RelativeLayout  implements Scalable, RegistrableView, UpdateableView
{
   /**
    * Eight strip widths wide and one strip high.
    */
   public static int WIDTH = Strip.WIDTH * 8;
   public static int HEIGHT = Strip.HEIGHT;

   protected final OscManager mOscManager;
   protected final OscMessageDispatcher mOscMessageDispatcher;
   protected final PageDispatcher mPageDispatcher;
   
   protected Button mLoad;
   protected Button mSave;
   
   protected ToggleButton mExport;
   protected ToggleButton mImport;
   protected ToggleButton mCopy;
   protected ToggleButton mSwap;
   
   protected SimpleListView mListView;
   /**
    * Set only by addListView, so it is null until a subclass calls that from addControls.
    */
   protected Preset[] mValues;
   /**
    * Index into mValues, or -1 when nothing is selected.
    */
   protected int mSelectedItem = -1;
   /**
    * Indexed by ExportedFile id rather than by arrival order, so ids not yet received leave null
    * gaps.
    */
   protected ArrayList<ExportedFile> mExportedFiles;
   
   protected ExportPopupView mExportPopupView = null;
   protected ImportPopupView mImportPopupView = null;
   protected CopyPopupView mCopyPopupView = null;
   protected SwapPopupView mSwapPopupView = null;

   public LoadSaveContainerView(Context context, OscManager oscManager)
   {
      super(context);
      
      mOscManager = oscManager;
      
      mOscMessageDispatcher = OscMessageDispatcher.getInstance();
      // Fetched once at construction and kept for subclasses.
      mPageDispatcher = mOscMessageDispatcher.getPage(22);
      
      mExportedFiles = new ArrayList<ExportedFile>();
      
      // addControls runs from this constructor, before any subclass field initializers have run,
      // so subclass fields read or written there must not depend on their own initializers.
      init();
   }
   
   protected void init()
   {
      addControls();
   }

   protected void clearExportedFiles()
   {
      mExportedFiles.clear();
   }
   
   /**
    * Each popup field is non-null only while its popup is open, so the count reaches only the
    * export or import popup currently shown.
    */
   protected void setExportedItems(int nb)
   {
      if (mExportPopupView != null)
         mExportPopupView.setExportedItems(nb);
      if (mImportPopupView != null)
         mImportPopupView.setExportedItems(nb);
   }

   protected void addExportedFile(ExportedFile file)
   {
      int idx = file.getId();
      // Pads with nulls so that set(idx) is in range; for example, an empty list and id 2 gives
      // three entries [null, null, file]. A repeated id overwrites the earlier record.
      while (mExportedFiles.size() <= idx)
         mExportedFiles.add(null);
      mExportedFiles.set(idx, file);
      
      if (mExportPopupView != null)
         mExportPopupView.addExportedFile(file);
      if (mImportPopupView != null)
         mImportPopupView.addExportedFile(file);
   }

   protected abstract void sendExportedItemsMessage();
   protected abstract void sendExportedMessage();

   protected abstract void onLoad();
   protected abstract void onSave();

   /**
    * The list is cleared before the two request messages go out, so files added afterwards through
    * addExportedFile start from an empty list. The popup is then opened. Without a mounted USB
    * device, only an alert tagged "no_usb" is shown.
    */
   protected void onExport()
   {
      if (mOscMessageDispatcher.isUSBMounted())
      {
         clearExportedFiles();
         sendExportedItemsMessage();
         sendExportedMessage();
         openExportPopup();
      }
      else
      {
         Utils.showAlert((DialogFragmentSafe) getContext(), "Please insert a USB mass storage device.", "no_usb");
      }
   }

   protected abstract void onDoExport(int fromPresetId, int items, String baseName);
   protected abstract ExportPopupView buildExportPopupView();

   /**
    * The context must implement Scaled. The popup view is stored in mExportPopupView before
    * showing, which lets setExportedItems and addExportedFile reach it while it is open.
    */
   protected void openExportPopup()
   {
      float scale = ((Scaled) getContext()).getScale();
      mExportPopupView = buildExportPopupView();
      
      Utils.scaleViewAndChildren(mExportPopupView, scale);
      
      final CustomPopupWindow popup = new CustomPopupWindow(mExportPopupView, scale, Utils.getScaled(ExportPopupView.WIDTH, scale), Utils.getScaled(ExportPopupView.HEIGHT, scale));
      
      popup.setOnDismissListener(new OnDismissListener()
      {
         @Override
         public void onDismiss()
         {
            mExportPopupView = null;
            mExport.setToggleState(false);
         }
      });

      OnExportPopupViewListener listener = new OnExportPopupViewListener()
      {
         @Override
         public void onOK(int fromPresetId, int items, String baseName)
         {
            popup.dismiss();
            if (items > 0)
            {  
               onDoExport(fromPresetId, items, baseName);
            }
         }

         @Override
         public void onCancel()
         {
            popup.dismiss();
         }
      };
      mExportPopupView.setListener(listener);
      // The toggle is switched on here and switched back off only by the dismiss listener, so OK
      // and Cancel both leave it off.
      mExport.setToggleState(true);
      mExportPopupView.showPopupScaled(popup, mExport, scale);
   }

   /**
    * Same sequence as onExport, with the import popup opened instead.
    */
   protected void onImport()
   {
      if (mOscMessageDispatcher.isUSBMounted())
      {
         clearExportedFiles();
         sendExportedItemsMessage();
         sendExportedMessage();
         openImportPopup();
      }
      else
      {
         Utils.showAlert((DialogFragmentSafe) getContext(), "Please insert a USB mass storage device.", "no_usb");
      }
   }

   protected abstract void onDoImport(int toPresetId, int items, int exportedFileIndex, int fromItemIndex);
   protected abstract ImportPopupView buildImportPopupView();
   
   /**
    * Same construction as openExportPopup, except that OK carries a destination preset, an
    * exported-file index and a starting item within that file.
    */
   protected void openImportPopup()
   {
      float scale = ((Scaled) getContext()).getScale();
      mImportPopupView = buildImportPopupView();
      Utils.scaleViewAndChildren(mImportPopupView, scale);
      final CustomPopupWindow popup = new CustomPopupWindow(mImportPopupView, scale, Utils.getScaled(ImportPopupView.WIDTH, scale), Utils.getScaled(ImportPopupView.HEIGHT, scale));
      
      popup.setOnDismissListener(new OnDismissListener()
      {
         @Override
         public void onDismiss()
         {
            mImportPopupView = null;
            mImport.setToggleState(false);
         }
      });

      OnImportPopupViewListener listener = new OnImportPopupViewListener()
      {
         @Override
         public void onOK(int toPresetId, int items, int exportedFileIndex, int fromItemIndex)
         {
            // The popup is dismissed first; items == 0 closes it without importing.
            popup.dismiss();
            if (items > 0)
               onDoImport(toPresetId, items, exportedFileIndex, fromItemIndex);
         }

         @Override
         public void onCancel()
         {
            popup.dismiss();
         }
      };
      
      mImportPopupView.setListener(listener);
      
      mImport.setToggleState(true);
      mImportPopupView.showPopupScaled(popup, mImport, scale);
   }

   /**
    * Unlike export and import, copy and swap open their popup directly, with no USB check and no
    * exported-file requests.
    */
   protected void onCopy()   
   {
      openCopyPopup();
   }

   protected abstract void onDoCopy(int fromPresetId, int items, int toPresetId);
   protected abstract CopyPopupView buildCopyPopupView();
   
   /**
    * Same popup pattern as export; OK forwards the source preset, item count and destination
    * preset to onDoCopy.
    */
   protected void openCopyPopup()
   {
      float scale = ((Scaled) getContext()).getScale();
      mCopyPopupView = buildCopyPopupView();
      Utils.scaleViewAndChildren(mCopyPopupView, scale);
      final CustomPopupWindow popup = new CustomPopupWindow(mCopyPopupView, scale, Utils.getScaled(CopyPopupView.WIDTH, scale), Utils.getScaled(CopyPopupView.HEIGHT, scale));
      
      popup.setOnDismissListener(new OnDismissListener()
      {
         @Override
         public void onDismiss()
         {
            mCopyPopupView = null;
            mCopy.setToggleState(false);
         }
      });

      OnCopyPopupViewListener listener = new OnCopyPopupViewListener()
      {
         @Override
         public void onOK(int fromPresetId, int items, int toPresetId)
         {
            popup.dismiss();
            if (items > 0)
               onDoCopy(fromPresetId, items, toPresetId);
         }

         @Override
         public void onCancel()
         {
            popup.dismiss();
         }
      };
      
      mCopyPopupView.setListener(listener);
      
      mCopy.setToggleState(true);
      mCopyPopupView.showPopupScaled(popup, mCopy, scale);
   }
   
   protected void onSwap()
   {
      openSwapPopup();
   }

   protected abstract void onDoSwap(int fromPresetId, int items, int toPresetId);
   protected abstract SwapPopupView buildSwapPopupView();
   
   /**
    * Same popup pattern as copy, forwarding to onDoSwap.
    */
   protected void openSwapPopup()
   {
      float scale = ((Scaled) getContext()).getScale();
      mSwapPopupView = buildSwapPopupView();
      
      Utils.scaleViewAndChildren(mSwapPopupView, scale);
      
      final CustomPopupWindow popup = new CustomPopupWindow(mSwapPopupView, scale, Utils.getScaled(SwapPopupView.WIDTH, scale), Utils.getScaled(SwapPopupView.HEIGHT, scale));
      
      popup.setOnDismissListener(new OnDismissListener()
      {
         @Override
         public void onDismiss()
         {
            mSwapPopupView = null;
            mSwap.setToggleState(false);
         }
      });

      OnSwapPopupViewListener listener = new OnSwapPopupViewListener()
      {
         @Override
         public void onOK(int fromPresetId, int items, int toPresetId)
         {
            popup.dismiss();
            if (items > 0)
               onDoSwap(fromPresetId, items, toPresetId);
         }

         @Override
         public void onCancel()
         {
            popup.dismiss();
         }
      };
      
      mSwapPopupView.setListener(listener);
      
      mSwap.setToggleState(true);
      mSwapPopupView.showPopupScaled(popup, mSwap, scale);
   }

   protected abstract void addControls();

   protected void addMainButtons()
   {
      addLoadButton();
      addSaveButton();
   }

   /**
    * Adds only the four extra buttons; a subclass decides in addControls whether to call this.
    */
   protected void addExtraButtons()
   {
      addExportButton();
      addImportButton();
      addCopyButton();
      addSwapButton();
   }
   
   /**
    * Out-of-range values, including -1, are ignored, so this can move the selection but never
    * clear it. When the selection moves, the old row is deselected before the new one is marked;
    * for example, with item 2 selected, setValue(5) turns row 2 off and row 5 on. Requires
    * mListView to exist.
    */
   protected void setValue(int value)
   {
      if (value >= 0 && value < getValues().length)
      {
         if (value == mSelectedItem)
            return;
         if (mSelectedItem != -1)
            mListView.setSelectedItem(mSelectedItem, false);
         mSelectedItem = value;
         mListView.setSelectedItem(mSelectedItem, true);
      }
   }
   
   /**
    * Ids are 1-based, so with ten values id 1 gives index 0 and id 10 gives 9. Ids 0 and 11 give
    * -1.
    */
   protected int getValueIndexFromId(int valueId)
   {
      // 666 is the id used when no item is selected
      if (valueId == OscManager.OSC_NO_PRESET_ID)
      {
         return -1;
      }
      
      int idx = valueId - 1;
      if (idx < 0 || idx >= getValues().length)
         idx = -1;
      
      return idx;
   }
   
   /**
    * Inverse of getValueIndexFromId: index 0 gives id 1, and -1 or an out-of-range index gives
    * OscManager.OSC_NO_PRESET_ID.
    */
   protected int getValueIdFromIndex(int valueIndex)
   {
      int idx = OscManager.OSC_NO_PRESET_ID;
      
      if (valueIndex >= 0 && valueIndex < getValues().length)
         idx = valueIndex + 1;
 
      return idx;
   }
   
   /**
    * An unknown id maps to -1, which setValue ignores, so the current selection stays.
    */
   protected void setValueId(int valueId)
   {
      setValue(getValueIndexFromId(valueId));
   }
   
   protected int getValueIndex()
   {
      return mSelectedItem;
   }
   
   protected String getValue()
   {
      // Falls back to the text "Patch" when nothing is selected.
      return mSelectedItem == -1 ? "Patch" : getValues()[mSelectedItem].getName();
   }

   protected Preset[] getValues()
   {
      return mValues;
   }

   protected int getValueId()
   {
      return getValueIdFromIndex(mSelectedItem);
   }

   protected boolean hasSelectedItem()
   {
      return mSelectedItem != -1;
   }

   /**
    * The argument is a preset id, not an index; it is converted first, and an unknown id reaches
    * the list as -1.
    */
   protected void refreshItem(int valueIdx)
   {
      mListView.refreshItem(getValueIndexFromId(valueIdx));
   }

   /**
    * mValues is stored before the list is built, and the current mSelectedItem is passed as the
    * initial selection. The list sits at 12,50 with a size of 491 by 544.
    */
   protected void addListView(Preset[] values)
   {
      mValues = values;
      
      SimpleListViewListener listener = new SimpleListViewListener()
      {
         @Override
         public void onSelected(int position)
         {
            setValue(position);
         }
      };
      
      mListView = new SimpleListView(getContext(), getValues(), mSelectedItem, listener);
      
      Utils.addView(this, mListView, 491, 544, 12, 50);
   }

   protected TextView addTitleTextView(String text)
   {
      // Full-width, 54-high centred title at the top-left corner.
      return addTitleTextView(text, WIDTH, 54, 0, 0);
   }

   protected TextView addTitleTextView(String text, int width, int height, int leftMargin, int topMargin)
   {
      TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), 0, 19, Color.WHITE, width, height, leftMargin, topMargin, text);
      textView.setGravity(Gravity.CENTER);
      
      return textView;
   }

   protected void addLoadButton()
   {
      mLoad = addBigButton(R.drawable.button_load, 45);
      mLoad.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onLoad();
         }
      });
   }

   protected void addSaveButton()
   {
      mSave = addBigButton(R.drawable.button_save, 527);
      mSave.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onSave();
         }
      });
   }

   protected void addExportButton()
   {
      mExport = addVeryLargeButton("EXPORT", 167);
      mExport.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // onExport runs only from inside the Runnable handed to Utils.runIf21xOrNewer with
            // this view's manager. The import, copy and swap buttons below go through the same
            // gate.
            Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable()
            {
               @Override
               public void run()
               {
                  onExport();
               }
            });
         }
      });
   }
   
   protected void addImportButton()
   {
      mImport = addVeryLargeButton("IMPORT", 237);
      mImport.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable()
               {
                  @Override
                  public void run()
                  {
                     onImport();
                  }
               }); 
         }
      });
   }
   
   protected void addCopyButton()
   {
      mCopy = addVeryLargeButton("COPY", 358);
      mCopy.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable()
            {
               @Override
               public void run()
               {
                  onCopy();
               }
            }); 
         }
      });
   }

   protected void addSwapButton()
   {
      mSwap = addVeryLargeButton("SWAP", 428);
      mSwap.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable()
            {
               @Override
               public void run()
               {
                  onSwap();
               }
            }); 
         }
      });
   }

   /**
    * Big buttons are 300 by 72 at left margin 510; only the top margin differs between load (45)
    * and save (527).
    */
   protected Button addBigButton(int resId, int topMargin)
   {
      return Utils.addButton(this, resId, ApplicationRcf.getSystemTypefaceNormal(), 12, Color.WHITE, 300, 72, 510, topMargin, null);
   }

   /**
    * Toggle buttons are 200 by 48 at left margin 561, stacked by top margin: export 167, import
    * 237, copy 358, swap 428.
    */
   public ToggleButton addVeryLargeButton(CharSequence text, int topMargin)
   {
      return ToggleButton.addButton(this, R.drawable.toggle_button_verylarge_off, R.drawable.toggle_button_verylarge_on, ApplicationRcf.getSystemTypefaceNormal(), 13, Color.WHITE, 200, 48, 561, topMargin, text);
   }

   protected void showAlert(String message, String tag)
   {
      Utils.showAlert((DialogFragmentSafe) getContext(), message, tag);
   }
   
   protected ArrayList<ExportedFile> getExportedFiles()
   {
      return mExportedFiles;
   }
   
   @Override
   public void scale(float scale)
   {
      // Only the nine-patch background is rebuilt at the given scale; children are scaled
      // separately through Utils.scaleViewAndChildren.
      setBackgroundDrawable(Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.main_background, scale));
   }

   public OscManager getManager()
   {
      return mOscManager ;
   }
}
