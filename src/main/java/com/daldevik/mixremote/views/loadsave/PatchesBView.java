/*
 * Shows the second list of stored patch slots and maps export, import, copy and swap requests onto
 * the dispatcher's "B" patch messages. LoadSaveContainerView provides the layout, popups and
 * selection, and this class supplies the MultiFx5 preset list, texts and send calls. After
 * register, the PatchesBListener callbacks refresh rows and record exported files, while
 * TargetListener keeps the title's label in step with the current target. Apart from the label,
 * the list source and the patch_b folder in the texts, its behaviour follows the same pattern as
 * the A view.
 */
package com.daldevik.mixremote.views.loadsave;

import android.content.Context;
import android.widget.TextView;

import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

/**
 * One instance serves as both a patch-B listener and a target listener, so register and unregister
 * handle both interfaces together.
 */
public class PatchesBView extends LoadSaveContainerView implements OscMessageDispatcher.PatchesBListener, OscMessageDispatcher.TargetListener
{
    /**
     * Needed by onTargetChanged to relabel the title. It stays null until addControls runs.
     */
    protected TextView mTitle;

    public PatchesBView(Context context,OscManager oscManager)
    {
        super(context, oscManager);
    }

    //---------------------------------------------------------------------
    protected String getPatchesText()
    {
        // M08 yields "MFX2 & MFX3" and every other target yields "MFX3 & MFX4". On M08 the title
        // becomes "PATCHES (MFX2 & MFX3)".
        return mOscMessageDispatcher.getTarget() == OscManager.Target.M08 ? "MFX2 & MFX3" : "MFX3 & MFX4";
    }

    //---------------------------------------------------------------------
    @Override
    protected void addControls()
    {
        // Built with the target current at this moment. Any later change is applied by
        // onTargetChanged.
        mTitle = addTitleTextView(String.format("PATCHES (%1$s)", getPatchesText()));
        // Rows are taken from the MultiFx5 presets, the same data requestUpdate asks to refresh.
        addListView(mOscMessageDispatcher.getMultiFx5Presets());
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
        // Both exported-list hooks just forward to the public patch-B send methods below.
        sendExportedItemsPatchesBMessage();
    }

    //---------------------------------------------------------------------
    @Override
    protected void sendExportedMessage()
    {
        sendExportedPatchesBMessage();
    }

    //---------------------------------------------------------------------
    @Override
    protected void onDoExport(int fromPresetId, int items, String fileName)
    {
        // Slot, count and file name are passed as given. The name is not checked in this class.
        sendExportPatchBMessage(fromPresetId,items,fileName);
    }

    //---------------------------------------------------------------------
    @Override
    protected ExportPopupView buildExportPopupView()
    {
        // A selection of -1 is sent as 0, so the popup never receives a negative start index. A
        // selected row 12 is passed as 12.
        return new ExportPopupView(getContext(), getValues(),mSelectedItem == -1 ? 0 : mSelectedItem, String.format("Export Patches (%1$s)", getPatchesText()), "Save a block of patches from the mixer to a file on USB mass storage device (in folder: /mxx/patch_b)", "NewPatch");
    }

    //---------------------------------------------------------------------
    @Override
    protected void onDoImport(int toPresetId, int items, int exportedFileIndex, int fromItemIndex)
    {
        // Target slot, item count, file index and the first item within that file are forwarded
        // unchanged.
        sendImportPatchBMessage(toPresetId,items,exportedFileIndex,fromItemIndex);
    }

    //---------------------------------------------------------------------
    @Override
    protected ImportPopupView buildImportPopupView()
    {
        // The import popup is the only one here that also gets the base class's getExportedFiles()
        // list.
        return new ImportPopupView(getContext(), getExportedFiles(), getValues(),mSelectedItem == -1 ? 0 : mSelectedItem, String.format("Import Patches (%1$s)", getPatchesText()), "Load a block of patches (or a subportion) from a previously saved file on USB mass storage device (in folder: /mxx/patch_b)");
    }

    //---------------------------------------------------------------------
    @Override
    protected void onDoCopy(int fromPresetId, int items, int toPresetId)
    {
        // No overlap or bounds check is made between the source block and the target block in this
        // class.
        sendCopyPatchBMessage(fromPresetId,items,toPresetId);
    }

    //---------------------------------------------------------------------
    @Override
    protected CopyPopupView buildCopyPopupView()
    {
        return new CopyPopupView(getContext(), getValues(),mSelectedItem == -1 ? 0 : mSelectedItem, String.format("Copy Patches (%1$s)", getPatchesText()), "Copy a block of stored patches into another range");
    }

    //---------------------------------------------------------------------
    @Override
    protected void onDoSwap(int fromPresetId, int items, int toPresetId)
    {
        sendSwapPatchBMessage(fromPresetId,items,toPresetId);
    }

    //---------------------------------------------------------------------
    @Override
    protected SwapPopupView buildSwapPopupView()
    {
        // Uses the same selected-row fallback as the other popups: -1 becomes 0.
        return new SwapPopupView(getContext(), getValues(),mSelectedItem == -1 ? 0 : mSelectedItem, String.format("Swap Patches (%1$s)", getPatchesText()), "Swap two blocks of patches");
    }

    //---------------------------------------------------------------------
    public void register()
    {
        // Adds this view to both the patch-B and target listener lists. It should be paired with
        // unregister so the dispatcher does not keep calling a discarded view.
        mOscMessageDispatcher.registerPatchesBListener(this);
        mOscMessageDispatcher.registerTargetListener(this);
    }

    //---------------------------------------------------------------------
    public void unregister()
    {
        // Removes exactly the two registrations made by register.
        mOscMessageDispatcher.unregisterPatchesBListener(this);
        mOscMessageDispatcher.unregisterTargetListener(this);
    }

    //---------------------------------------------------------------------
    public void sendExportedItemsPatchesBMessage()
    {
        // Every send method supplies getManager() and this view to the dispatcher before its own
        // arguments.
        mOscMessageDispatcher.sendExportedItemsPatchesBMessage(getManager(),this);
    }

    //---------------------------------------------------------------------
    public void sendExportedPatchesBMessage()
    {
        mOscMessageDispatcher.sendExportedPatchesBMessage(getManager(),this);
    }

    //---------------------------------------------------------------------
    public void sendExportPatchBMessage(int fromPresetId, int items, String fileName)
    {
        mOscMessageDispatcher.sendExportPatchBMessage(getManager(),this,fromPresetId,items,fileName);
    }

    //---------------------------------------------------------------------
    public void sendImportPatchBMessage(int toPresetId, int items, int exportedFileIndex, int fromItemIndex)
    {
        mOscMessageDispatcher.sendImportPatchBMessage(getManager(),this,toPresetId,items,exportedFileIndex,fromItemIndex);
    }

    //---------------------------------------------------------------------
    public void sendCopyPatchBMessage(int fromPresetId, int items, int toPresetId)
    {
        mOscMessageDispatcher.sendCopyPatchBMessage(getManager(),this,fromPresetId,items,toPresetId);
    }

    //---------------------------------------------------------------------
    public void sendSwapPatchBMessage(int fromPresetId, int items, int toPresetId)
    {
        mOscMessageDispatcher.sendSwapPatchBMessage(getManager(),this,fromPresetId,items,toPresetId);
    }

    //---------------------------------------------------------------------
    public void onNameMessage(int id, String name)
    {
        // Only the id is used, to refresh that one row.
        refreshItem(id);
    }

    //---------------------------------------------------------------------
    public void onExportedItems(int numFiles)
    {
        // Passes the reported number of files to the base class.
        setExportedItems(numFiles);
    }

    //---------------------------------------------------------------------
    public void onExportedFile(OscMessageDispatcher.ExportedFile exportedFile)
    {
        // Hands each reported file to the base class, one call per file.
        addExportedFile(exportedFile);
    }

    //---------------------------------------------------------------------
    // OscMessageDispatcher.TargetListener
    @Override
    public void onTargetChanged(OscManager.Target target)
    {
        // Reads the target from the dispatcher, not from the argument. mTitle must have been
        // created by addControls, otherwise this throws a NullPointerException.
        mTitle.setText(String.format("PATCHES (%1$s)", getPatchesText()));
    }

    //---------------------------------------------------------------------
    @Override
    public void requestUpdate()
    {
        // Requests fresh MultiFx5 data through mPageDispatcher, matching the list source in
        // addControls.
        mPageDispatcher.sendMultiFx5Update(mOscManager);
    }
    //-----------------------------------------------------------------
}
//#########################################################################
