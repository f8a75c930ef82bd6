/*
 * Lists the mixer's stored shows and turns each load, save, export, import, copy and swap action
 * from the base container into an OSC request for shows. The inherited container builds the page
 * through addControls and calls the onLoad, onSave, onDo* and build*PopupView hooks when the user
 * acts. Each hook forwards to a send* method, which hands the manager, this view and the selected
 * slot or block parameters to the shared OscMessageDispatcher. register and unregister add and
 * remove this view as the dispatcher's shows listener. Replies then arrive through the
 * ShowsListener callbacks and update the list rows or the exported-file state held by the base
 * class.
 */
package com.daldevik.mixremote.views.loadsave;

import android.content.Context;

import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

public class ShowsView extends LoadSaveContainerView implements OscMessageDispatcher.ShowsListener {
	
	public ShowsView(Context context, OscManager oscManager) {
		super(context, oscManager);
	}

    @Override
    protected void addControls() {
    	addTitleTextView("SHOWS (all parameters)");
    	// The rows come from the dispatcher's show collection, so refreshItem later redraws
    	// entries from that same source.
    	addListView(mOscMessageDispatcher.getShows());
    	
    	addMainButtons();
    	addExtraButtons();
    }
    
    @Override
    protected void onLoad() {
    	// Loading needs a target slot, so with no selection only an alert is shown and no OSC
    	// message is sent.
    	if (!hasSelectedItem()) {
    		showAlert("Please first select the show to load.", "load_show");
    	}
    	else {
    		sendLoadShowMessage();
    	}
    }

    @Override
    protected void onSave() {
    	if (!hasSelectedItem()) {
    		showAlert("Please first select the location where to save.", "save_show");
    	}
    	else {
    		// Saving does not send at once; the popup collects a name first and sends only when
    		// the user confirms.
    		openSavePopup();
    	}
    }

    @Override
    protected void sendExportedItemsMessage() {
        sendExportedItemsShowsMessage();
    }
    
    @Override
    protected void sendExportedMessage() {
        sendExportedShowsMessage();
    }

    @Override
    protected void onDoExport(final int first, final int count, final String filename) {
        sendExportShowMessage(first, count, filename);
    }

    @Override
    protected ExportPopupView buildExportPopupView() {
        // mSelectedItem is -1 when nothing is selected; 0 is passed then, so the popup starts on
        // the first show instead of receiving a negative index.
        return new ExportPopupView(getContext(), getValues(), mSelectedItem == -1 ? 0 : mSelectedItem, "Export Shows", "Save a block of shows from the mixer to a file on USB mass storage device (in folder: /mxx/show)", "NewShow");
    }

    @Override
    protected void onDoImport(int toPresetId, final int items, int exportedFileIndex, final int fromItemIndex) {
        sendImportShowMessage(toPresetId, items, exportedFileIndex, fromItemIndex);
    }
    
    @Override
    protected ImportPopupView buildImportPopupView() {
        return new ImportPopupView(getContext(), getExportedFiles(), getValues(), mSelectedItem == -1 ? 0 : mSelectedItem, "Import Shows", "Load a block (or a subportion) of shows from a previously saved file on USB mass storage device (in folder: /mxx/show)");
    }
    
    @Override
    protected void onDoCopy(int first, final int count, final int destination) {
        sendCopyShowMessage(first, count, destination);
    }
    
    @Override
    protected CopyPopupView buildCopyPopupView() {
        return new CopyPopupView(getContext(), getValues(), mSelectedItem == -1 ? 0 : mSelectedItem, "Copy Shows", "Copy a block of stored shows into another range");
    }
    
    @Override
    protected void onDoSwap(int first, final int items, final int destination) {
        sendSwapShowMessage(first, items, destination);
    }
    
    @Override
    protected SwapPopupView buildSwapPopupView() {
        return new SwapPopupView(getContext(), getValues(), mSelectedItem == -1 ? 0 : mSelectedItem, "Swap Shows", "Swap two blocks of shows");
    }

    protected void openSavePopup() {
    	// The context must implement Scaled; any other context makes this cast throw
    	// ClassCastException.
    	final float scale = ((Scaled)getContext()).getScale();
    	// The popup is prefilled with the name of the selected show.
    	String currentName = getValue();
    	final SaveShowPopupView saveShowPopupView = new SaveShowPopupView(getContext(), currentName);
    	// The view is scaled before it is wrapped in the window, so the window is built from the
    	// already-scaled sizes.
    	Utils.scaleViewAndChildren(saveShowPopupView, scale);
		final CustomPopupWindow popup = new CustomPopupWindow(saveShowPopupView, scale);
		saveShowPopupView.setListener(new SaveShowPopupView.OnSaveShowPopupViewListener() {    			
			@Override
			public void onSave(String name) {
				// getValueId is read at confirm time, so the show that is selected when the user
				// confirms is the one overwritten.
				sendSaveShowMessage(name);
				popup.dismiss();
			}
		});
		// The popup is anchored to the base class's save button.
		saveShowPopupView.showPopupScaled(popup, mSave, scale);
    }
    
    @Override
    public void register() {
        mOscMessageDispatcher.registerShowsListener(this);
    }
        
    @Override
    public void unregister() {
        mOscMessageDispatcher.unregisterShowsListener(this);
    }

    public void sendLoadShowMessage() {
        // The selected slot id comes from the base class; the dispatcher also receives this view
        // as the sender.
        mOscMessageDispatcher.sendLoadShowMessage(getManager(), this, getValueId());
    }
    
    public void sendSaveShowMessage(String name) {
        mOscMessageDispatcher.sendSaveShowMessage(getManager(), this, getValueId(), name);
    }

    public void sendExportedItemsShowsMessage() {
        mOscMessageDispatcher.sendExportedItemsShowsMessage(getManager(), this);
    }
    
    public void sendExportedShowsMessage() {
        mOscMessageDispatcher.sendExportedShowsMessage(getManager(), this);
    }

    public void sendExportShowMessage(int first, int count, String filename) {
        mOscMessageDispatcher.sendExportShowMessage(getManager(), this, first, count, filename);
    }

    public void sendImportShowMessage(int toPresetId, int items, int exportedFileIndex, int fromItemIndex) {
        mOscMessageDispatcher.sendImportShowMessage(getManager(), this, toPresetId, items, exportedFileIndex, fromItemIndex);
    }

    public void sendCopyShowMessage(int first, int count, int destination) {
        mOscMessageDispatcher.sendCopyShowMessage(getManager(), this, first, count, destination);
    }

    public void sendSwapShowMessage(int first, int items, int destination) {
        mOscMessageDispatcher.sendSwapShowMessage(getManager(), this, first, items, destination);
    }

    //
    // ShowsListener
    //
    
    @Override
    public void onLoadMessage(int show) {
    }
    
    @Override
    public void onNameMessage(int show, String name) {
        // A name reply redraws only the row for that show number, not the whole list.
        refreshItem(show);
    }
    
    @Override
    public void onExportedItems(int exportedItems) {
    	// The count of shows in an exported file is stored in the base class for the import popup.
    	setExportedItems(exportedItems);
    }

    @Override
    public void onExportedFile(OscMessageDispatcher.ExportedFile exportedFile) {
    	// Each reply adds one file, so the list of exported files grows one entry per message.
    	addExportedFile(exportedFile);
    }
    
	@Override
	public void requestUpdate() {
		// Goes through mPageDispatcher and mOscManager, not the OscMessageDispatcher used by the
		// send methods.
		mPageDispatcher.sendShowsUpdate(mOscManager);
	}

}
