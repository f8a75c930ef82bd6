/*
 * Lists the mixer's snapshots and maps each load, save, export, import, copy and swap action of
 * the shared load/save container onto the snapshot requests of OscMessageDispatcher. The base
 * class lays out the page through addControls and runs the onLoad, onSave, onDo* and
 * build*PopupView hooks. Each hook ends in a send* method that passes the manager, this view and
 * either the selected slot or the block bounds chosen in a popup. Unlike shows, a snapshot save
 * carries an update flag from its save popup alongside the name. register and unregister attach
 * and detach this view as the dispatcher's snapshots listener. Replies then refresh a row or feed
 * the exported-file data that the import popup reads.
 */
package com.daldevik.mixremote.views.loadsave;

import android.content.Context;

import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

public class SnapshotsView extends LoadSaveContainerView implements OscMessageDispatcher.SnapshotsListener {
	
	public SnapshotsView(Context context, OscManager oscManager) {
		super(context, oscManager);
	}

    @Override
    protected void addControls() {
    	addTitleTextView("SNAPSHOTS");
    	// Rows are read from the dispatcher's snapshot collection, the same source later redrawn
    	// by refreshItem.
    	addListView(mOscMessageDispatcher.getSnapshots());
    	
    	addMainButtons();
    	addExtraButtons();
    }
    
    @Override
    protected void onLoad() {
    	// With no selection there is no snapshot id to load, so the user gets an alert and nothing
    	// is sent.
    	if (!hasSelectedItem()) {
    		showAlert("Please first select the snapshot to load.", "load_snapshot");
    	}
    	else {
    		sendLoadSnapshotMessage();
    	}
    }

    @Override
    protected void onSave() {
    	if (!hasSelectedItem()) {
    		showAlert("Please first select the location where to save.", "save_snapshot");
    	}
    	else {
    		// The name and update choice come from a popup, so the save is sent only from its
    		// listener.
    		openSavePopup();
    	}
    }

    @Override
    protected void sendExportedItemsMessage() {
        sendExportedItemsSnapshotsMessage();
    }
    
    @Override
    protected void sendExportedMessage() {
        sendExportedSnapshotsMessage();
    }

    @Override
    protected void onDoExport(final int first, final int count, final String filename) {
        sendExportSnapshotMessage(first, count, filename);
    }

    @Override
    protected ExportPopupView buildExportPopupView() {
        // A missing selection (-1) becomes index 0, so the export range starts at the first
        // snapshot.
        return new ExportPopupView(getContext(), getValues(), mSelectedItem == -1 ? 0 : mSelectedItem, "Export Snapshots", "Save a block of snapshots from the mixer to a file on USB mass storage device (in folder: /mxx/snapshot)", "NewSnapshot");
    }

    @Override
    protected void onDoImport(int toPresetId, final int items, int exportedFileIndex, final int fromItemIndex) {
        sendImportSnapshotMessage(toPresetId, items, exportedFileIndex, fromItemIndex);
    }
    
    @Override
    protected ImportPopupView buildImportPopupView() {
        // getExportedFiles supplies the files reported through onExportedFile, so the popup's file
        // list depends on earlier replies.
        return new ImportPopupView(getContext(), getExportedFiles(), getValues(), mSelectedItem == -1 ? 0 : mSelectedItem, "Import Snapshots", "Load a block of snapshots (or a subportion) from a previously saved file on USB mass storage device (in folder: /mxx/snapshot)");
    }
    
    @Override
    protected void onDoCopy(int first, final int count, final int destination) {
        sendCopySnapshotMessage(first, count, destination);
    }
    
    @Override
    protected CopyPopupView buildCopyPopupView() {
        return new CopyPopupView(getContext(), getValues(), mSelectedItem == -1 ? 0 : mSelectedItem, "Copy Snapshots", "Copy a block of stored snapshots into another range");
    }
    
    @Override
    protected void onDoSwap(int first, final int items, final int destination) {
        sendSwapSnapshotMessage(first, items, destination);
    }
    
    @Override
    protected SwapPopupView buildSwapPopupView() {
        return new SwapPopupView(getContext(), getValues(), mSelectedItem == -1 ? 0 : mSelectedItem, "Swap Snapshots", "Swap two blocks of snapshots");
    }

    protected void openSavePopup() {
    	// Throws ClassCastException if the context does not implement Scaled.
    	final float scale = ((Scaled)getContext()).getScale();
    	String currentName = getValue();
    	final SaveSnapshotPopupView saveSnapshotPopupView = new SaveSnapshotPopupView(getContext(), currentName);
    	// The popup content is scaled before the window is created from it, so the window uses the
    	// scaled size.
    	Utils.scaleViewAndChildren(saveSnapshotPopupView, scale);
		final CustomPopupWindow popup = new CustomPopupWindow(saveSnapshotPopupView, scale);
		saveSnapshotPopupView.setListener(new SaveSnapshotPopupView.OnSaveSnapshotPopupViewListener() {    			
			@Override
			public void onSave(String name, boolean update) {
				// Both the name and the update flag from the popup are forwarded, and the slot is
				// read from the current selection at confirm time.
				sendSaveSnapshotMessage(name, update);
				popup.dismiss();
			}
		});
		// The popup is positioned against the base class's save button mSave.
		saveSnapshotPopupView.showPopupScaled(popup, mSave, scale);
    }
    
    @Override
    public void register() {
        mOscMessageDispatcher.registerSnapshotsListener(this);
    }
        
    @Override
    public void unregister() {
        mOscMessageDispatcher.unregisterSnapshotsListener(this);
    }

    public void sendLoadSnapshotMessage() {
        mOscMessageDispatcher.sendLoadSnapshotMessage(getManager(), this, getValueId());
    }
    
    public void sendSaveSnapshotMessage(String name, boolean update) {
        // The target slot is the selected value's id, not the list index.
        mOscMessageDispatcher.sendSaveSnapshotMessage(getManager(), this, getValueId(), name, update);
    }

    public void sendExportedItemsSnapshotsMessage() {
        mOscMessageDispatcher.sendExportedItemsSnapshotsMessage(getManager(), this);
    }
    
    public void sendExportedSnapshotsMessage() {
        mOscMessageDispatcher.sendExportedSnapshotsMessage(getManager(), this);
    }

    public void sendExportSnapshotMessage(int first, int count, String filename) {
        mOscMessageDispatcher.sendExportSnapshotMessage(getManager(), this, first, count, filename);
    }

    public void sendImportSnapshotMessage(int toPresetId, int items, int exportedFileIndex, int fromItemIndex) {
        mOscMessageDispatcher.sendImportSnapshotMessage(getManager(), this, toPresetId, items, exportedFileIndex, fromItemIndex);
    }

    public void sendCopySnapshotMessage(int first, int count, int destination) {
        mOscMessageDispatcher.sendCopySnapshotMessage(getManager(), this, first, count, destination);
    }

    public void sendSwapSnapshotMessage(int first, int items, int destination) {
        mOscMessageDispatcher.sendSwapSnapshotMessage(getManager(), this, first, items, destination);
    }

    //
    // SnapshotsListener
    //
    
    @Override
    public void onLoadMessage(int snapshot) {
    }
    
    @Override
    public void onNameMessage(int snapshot, String name) {
        // Redraws only the row of the snapshot number that was renamed.
        refreshItem(snapshot);
    }
    
    @Override
    public void onExportedItems(int exportedItems) {
    	// Stores how many snapshots the exported file holds; the import popup reads this through
    	// the base class.
    	setExportedItems(exportedItems);
    }

    @Override
    public void onExportedFile(OscMessageDispatcher.ExportedFile exportedFile) {
    	// Adds one exported file per reply to the base class's list.
    	addExportedFile(exportedFile);
    }
    
	@Override
	public void requestUpdate() {
		// The update request goes through mPageDispatcher with mOscManager, not through
		// getManager.
		mPageDispatcher.sendSnapshotsUpdate(mOscManager);
	}

}
