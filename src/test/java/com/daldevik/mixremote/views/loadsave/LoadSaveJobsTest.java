/*
 * Runs the LOAD/SAVE panel's jobs from MainActivity against a local test mixer. The first test
 * covers the snapshot list: load with no selection, load, save with a name, copy and import. The
 * second covers shows and a patch export. Each job selects a list row by its text, presses the
 * view's button, fills any popup and waits for the exact message the mixer should receive. It then
 * checks the list rows and the header for the resulting names. Rows are renamed as the test goes,
 * so later steps rely on earlier ones, and a saved or copied name must appear where "empty" stood.
 */
package com.daldevik.mixremote.views.loadsave;

import static com.daldevik.mixremote.views.AppTestSupport.awaitReceived;
import static com.daldevik.mixremote.views.AppTestSupport.click;
import static com.daldevik.mixremote.views.AppTestSupport.connectAndWait;
import static com.daldevik.mixremote.views.AppTestSupport.find;
import static com.daldevik.mixremote.views.AppTestSupport.findByText;
import static com.daldevik.mixremote.views.AppTestSupport.idle;
import static com.daldevik.mixremote.views.AppTestSupport.pick;
import static com.daldevik.mixremote.views.AppTestSupport.popup;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static com.daldevik.mixremote.views.AppTestSupport.shows;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.daldevik.mixremote.views.AppTestSupport;
import com.daldevik.mixremote.views.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import mixer.Mixer;

/**
 * LOAD/SAVE jobs run from MainActivity against the mixer stand-in: snapshots, shows and MFX
 * patches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class LoadSaveJobsTest {

    /**
     * A fresh App rule per test, so snapshots saved in one test do not appear in the other.
     */
    @Rule
    public final AppTestSupport.App app = new AppTestSupport.App();

    @Test
    public void snapshotsLoadSaveCopyAndImport() throws Exception {
        Mixer mixer = app.startMixer();
        final MainActivity activity = app.launch();
        final View root = activity.getWindow().getDecorView();
        connectAndWait(activity);
        // click returns false when no button with that text is found, so a missing panel fails
        // here.
        assertTrue(click(activity, "LOAD/SAVE"));
        assertTrue(shows(root, "005 - Speech"));
        SnapshotsView snapshots = find(root, SnapshotsView.class);

        // LOAD with no snapshot chosen: the alert
        snapshots.mLoad.performClick();
        idle();
        // getLatestDialog returns the most recent dialog shown, which is the alert just opened by
        // LOAD with nothing selected.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(findByText(alert.getWindow().getDecorView(), "Please first select the snapshot to load."));
        // The alert is dismissed so that it does not cover the list for the clicks that follow.
        alert.dismiss();

        // LOAD: the current snapshot in the header
        assertTrue(click(activity, "004 - Ballad"));
        snapshots.mLoad.performClick();
        awaitReceived(mixer, "/01/00/ls_004 11.0");
        assertTrue(shows(root, "004 - Ballad (snap)"));

        // SAVE with a name: kept by the stand-in, listed and current
        assertTrue(click(activity, "006 - empty"));
        snapshots.mSave.performClick();
        idle();
        // The popup's text field takes the new name before SAVE is picked.
        find(popup(), EditText.class).setText("Encore");
        pick("SAVE");
        // The name message must arrive, and so must the save message, and the row and header must
        // then show "Encore".
        awaitReceived(mixer, "/00/11/np_006 Encore");
        awaitReceived(mixer, "/01/00/ss_006 11.0");
        assertTrue(shows(root, "006 - Encore"));
        assertTrue(shows(root, "006 - Encore (snap)"));

        // COPY snapshot 1 to 7
        assertTrue(click(activity, "001 - Soundcheck"));
        snapshots.mCopy.performClick();
        idle();
        // The destination is chosen through the copy popup's mToPreset list, where "007 - empty"
        // is picked.
        snapshots.mCopyPopupView.mToPreset.performClick();
        idle();
        pick("007 - empty");
        // clickIn limits the search for "OK" to the copy popup, so a button with the same text
        // elsewhere is not pressed.
        assertTrue(clickIn(snapshots.mCopyPopupView, "OK"));
        awaitReceived(mixer, "/22/00/gb_184 001|1|1|7");
        // The copied snapshot takes the source's name at position 007.
        assertTrue(shows(root, "007 - Soundcheck"));

        // IMPORT two snapshots of the stand-in's exported file into 8 and 9
        assertTrue(click(activity, "008 - empty"));
        snapshots.mImport.performClick();
        idle();
        // The file list is filled from the mixer after the popup opens, so the test waits up to 5
        // s for "snapshots_main" to appear.
        assertTrue(runLooper(() -> findByText(popup(), "snapshots_main") != null, 5000));
        pick("snapshots_main");
        // Two items starting at the selected row 008 are expected to fill rows 008 and 009.
        snapshots.mImportPopupView.mItems.setText("2");
        pick("OK");
        awaitReceived(mixer, "/22/00/gb_183 001|8|2|0|0");
        assertTrue(shows(root, "008 - Soundcheck"));
        assertTrue(shows(root, "009 - Verse"));
    }

    @Test
    public void showLoadAndSavePatchExport() throws Exception {
        Mixer mixer = app.startMixer();
        final MainActivity activity = app.launch();
        final View root = activity.getWindow().getDecorView();
        connectAndWait(activity);
        // The SHOW tab is inside the LOAD/SAVE panel, so that panel must be opened first.
        assertTrue(click(activity, "LOAD/SAVE"));

        // SHOW: load, save with a name
        assertTrue(click(activity, "SHOW"));
        assertTrue(shows(root, "003 - Conference"));
        ShowsView shows = find(root, ShowsView.class);
        assertTrue(click(activity, "003 - Conference"));
        shows.mLoad.performClick();
        // Loading a show sends lv_003 with 12.0, and the header then marks it as "(show)".
        awaitReceived(mixer, "/01/00/lv_003 12.0");
        assertTrue(shows(root, "003 - Conference (show)"));
        assertTrue(click(activity, "004 - empty"));
        shows.mSave.performClick();
        idle();
        find(popup(), EditText.class).setText("Gala");
        pick("SAVE");
        awaitReceived(mixer, "/00/12/np_004 Gala");
        // As with snapshots, the name message must arrive, then the save message, before the row
        // shows "Gala".
        awaitReceived(mixer, "/01/00/sv_004 12.0");
        assertTrue(shows(root, "004 - Gala"));

        // PATCH A: export patch 2 to a file; the stand-in lists the new file
        assertTrue(click(activity, "PATCH A"));
        assertTrue(shows(root, "002 - Slap Back"));
        PatchesAView patches = find(root, PatchesAView.class);
        assertTrue(click(activity, "002 - Slap Back"));
        patches.mExport.performClick();
        idle();
        patches.mExportPopupView.mTo.setText("my_patches");
        // The export popup's mTo field names the target file before OK is picked.
        pick("OK");
        awaitReceived(mixer, "/22/00/gb_182 002|2|1|my_patches");
        // Opening import afterwards shows whether the mixer now lists the exported file, checking
        // the export from the other side.
        patches.mImport.performClick();
        idle();
        assertTrue(runLooper(() -> findByText(popup(), "my_patches") != null, 5000));
    }

    /**
     * Searches for the text only inside the given view, presses it and runs idle so posted work
     * settles; it returns false when the text is absent or the view has no click listener.
     */
    private static boolean clickIn(View root, String text) {
        View view = findByText(root, text);
        boolean clicked = view != null && view.performClick();
        idle();
        return clicked;
    }
}
