/*
 * Shows one list of stored patch slots and turns the user's export, import, copy and swap requests
 * into OSC messages for the "A" patch set. The base LoadSaveContainerView supplies the title,
 * list, popups and selection, and this class fills in its hooks with the MultiFx3 preset list,
 * popup texts and dispatcher calls. Once register has run, dispatcher callbacks update a row, the
 * exported-file data or the title. The title label depends on the dispatcher's current target, so
 * it is rebuilt whenever the target changes.
 */
package com.daldevik.mixremote.views.loadsave;

import android.content.Context;
import android.widget.TextView;

import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

/**
 * Implements both listener interfaces, so one object can be registered for patch replies and for
 * target changes; register and unregister handle both together.
 */
public class PatchesAView extends LoadSaveContainerView implements OscMessageDispatcher.PatchesAListener, OscMessageDispatcher.TargetListener
{
    /**
     * Kept so onTargetChanged can rewrite the title in place. It is null until addControls has
     * run.
     */
    protected TextView mTitle;

    public PatchesAView(Context context,OscManager oscManager)
    {
        super(context, oscManager);
    }

    //---------------------------------------------------------------------
    protected String getPatchesText()
    {
        // M08 gives "MFX1" and any other target gives "MFX1 & MFX2". The title therefore reads
        // "PATCHES (MFX1)" or "PATCHES (MFX1 & MFX2)".
        return mOscMessageDispatcher.getTarget() == OscManager.Target.M08 ? "MFX1" : "MFX1 & MFX2";
    }

    //---------------------------------------------------------------------
    @Override
    protected void addControls()
    {
        // The label reflects the target at the moment controls are built. Later target changes
        // reach it only through onTargetChanged.
        mTitle = addTitleTextView(String.format("PATCHES (%1$s)", getPatchesText()));
        // Rows come from the dispatcher's MultiFx3 preset list, the same data that requestUpdate
        // asks to refresh.
        addListView(mOscMessageDispatcher.getMultiFx3Presets());
        addExtraButtons();
    }

    //---------------------------------------------------------------------
    @Override
    protected void onLoad()
    {

    }

    //---------------------------------------------------------------------
    @Override
    protected void onSave()
    {

    }

    //---------------------------------------------------------------------
    @Override
    protected void sendExportedItemsMessage()
    {
        // These base-class hooks only forward to the matching public send method, which adds the
        // manager and this view as arguments.
        sendExportedItemsPatchesAMessage();
    }

    //---------------------------------------------------------------------
    @Override
    protected void sendExportedMessage()
    {
        sendExportedPatchesAMessage();
    }

    //---------------------------------------------------------------------
    @Override
    protected void onDoExport(int fromPresetId, int items, String fileName)
    {
        sendExportPatchAMessage(fromPresetId,items,fileName);
    }

    //---------------------------------------------------------------------
    @Override
    protected ExportPopupView buildExportPopupView()
    {
        // The starting index is mSelectedItem, except that -1 is replaced by 0. With no selection
        // the popup gets 0; with row 7 selected it gets 7. "NewPatch" is passed after the
        // description text.
        return new ExportPopupView(getContext(), getValues(),mSelectedItem == -1 ? 0 : mSelectedItem, String.format("Export Patches (%1$s)", getPatchesText()), "Save a block of patches from the mixer to a file on USB mass storage device (in folder: /mxx/patch_a)", "NewPatch");
    }

    //---------------------------------------------------------------------
    @Override
    protected void onDoImport(int toPresetId, int items, int exportedFileIndex, int fromItemIndex)
    {
        // Passes the target slot, the item count, the file index and the first item in the file
        // on unchanged; no range checks are done here.
        sendImportPatchAMessage(toPresetId,items,exportedFileIndex,fromItemIndex);
    }

    //---------------------------------------------------------------------
    @Override
    protected ImportPopupView buildImportPopupView()
    {
        // Unlike the export, copy and swap popups, this one also receives the base class's
        // getExportedFiles() alongside the values list.
        return new ImportPopupView(getContext(), getExportedFiles(), getValues(),mSelectedItem == -1 ? 0 : mSelectedItem, String.format("Import Patches (%1$s)", getPatchesText()), "Load a block of patches (or a subportion) from a previously saved file on USB mass storage device (in folder: /mxx/patch_a)");
    }

    //---------------------------------------------------------------------
    @Override
    protected void onDoCopy(int fromPresetId, int items, int toPresetId)
    {
        // Block arguments go through unchanged. Overlapping source and target ranges are not
        // checked in this class.
        sendCopyPatchAMessage(fromPresetId,items,toPresetId);
    }

    //---------------------------------------------------------------------
    @Override
    protected CopyPopupView buildCopyPopupView()
    {
        // Uses the same -1 to 0 mapping of the selected row as the export popup.
        return new CopyPopupView(getContext(), getValues(),mSelectedItem == -1 ? 0 : mSelectedItem, String.format("Copy Patches (%1$s)", getPatchesText()), "Copy a block of stored patches into another range");
    }

    //---------------------------------------------------------------------
    @Override
    protected void onDoSwap(int fromPresetId, int items, int toPresetId)
    {
        sendSwapPatchAMessage(fromPresetId,items,toPresetId);
    }

    //---------------------------------------------------------------------
    @Override
    protected SwapPopupView buildSwapPopupView()
    {
        return new SwapPopupView(getContext(), getValues(),mSelectedItem == -1 ? 0 : mSelectedItem, String.format("Swap Patches (%1$s)", getPatchesText()), "Swap two blocks of patches");
    }

    //---------------------------------------------------------------------
    public void register()
    {
        // Adds this view to the dispatcher's patch-A listeners and target listeners. unregister
        // removes the same two, so the calls should be made as a pair over the view's lifetime.
        mOscMessageDispatcher.registerPatchesAListener(this);
        mOscMessageDispatcher.registerTargetListener(this);
    }

    //---------------------------------------------------------------------
    public void unregister()
    {
        // Mirrors register, removing this view from both listener lists.
        mOscMessageDispatcher.unregisterPatchesAListener(this);
        mOscMessageDispatcher.unregisterTargetListener(this);
    }

    //---------------------------------------------------------------------
    public void sendExportedItemsPatchesAMessage()
    {
        // Each send method passes getManager() and this view to the dispatcher, ahead of its own
        // arguments.
        mOscMessageDispatcher.sendExportedItemsPatchesAMessage(getManager(),this);
    }

    //---------------------------------------------------------------------
    public void sendExportedPatchesAMessage()
    {
        mOscMessageDispatcher.sendExportedPatchesAMessage(getManager(),this);
    }

    //---------------------------------------------------------------------
    public void sendExportPatchAMessage(int fromPresetId, int items, String fileName)
    {
        mOscMessageDispatcher.sendExportPatchAMessage(getManager(),this,fromPresetId,items,fileName);
    }

    //---------------------------------------------------------------------
    public void sendImportPatchAMessage(int toPresetId, int items, int exportedFileIndex, int fromItemIndex)
    {
        mOscMessageDispatcher.sendImportPatchAMessage(getManager(),this,toPresetId,items,exportedFileIndex,fromItemIndex);
    }

    //---------------------------------------------------------------------
    public void sendCopyPatchAMessage(int fromPresetId, int items, int toPresetId)
    {
        mOscMessageDispatcher.sendCopyPatchAMessage(getManager(),this,fromPresetId,items,toPresetId);
    }

    //---------------------------------------------------------------------
    public void sendSwapPatchAMessage(int fromPresetId, int items, int toPresetId)
    {
        mOscMessageDispatcher.sendSwapPatchAMessage(getManager(),this,fromPresetId,items,toPresetId);
    }

    //---------------------------------------------------------------------
    public void onNameMessage(int id, String name)
    {
        // Only the id is used. The row for that id is refreshed through refreshItem.
        refreshItem(id);
    }

    //---------------------------------------------------------------------
    public void onExportedItems(int numFiles)
    {
        // The reported file count goes straight to the base class through setExportedItems.
        setExportedItems(numFiles);
    }

    //---------------------------------------------------------------------
    public void onExportedFile(OscMessageDispatcher.ExportedFile exportedFile)
    {
        // Each reported file is handed to the base class, one call per file.
        addExportedFile(exportedFile);
    }

    //---------------------------------------------------------------------
    // OscMessageDispatcher.TargetListener
    public void onTargetChanged(OscManager.Target target)
    {
        // Rebuilds the label from the dispatcher's target rather than from the argument. mTitle
        // must already exist: a target change before addControls would throw a
        // NullPointerException.
        mTitle.setText(String.format("PATCHES (%1$s)", getPatchesText()));
    }

    //---------------------------------------------------------------------
    @Override
    public void requestUpdate()
    {
        // Asks through mPageDispatcher for fresh MultiFx3 data, which is the source of this list's
        // rows.
        mPageDispatcher.sendMultiFx3Update(mOscManager);
    }
    //-----------------------------------------------------------------
}
//#########################################################################
