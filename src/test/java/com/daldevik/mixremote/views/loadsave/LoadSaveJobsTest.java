package com.daldevik.mixremote.views.loadsave;

import static com.daldevik.mixremote.views.AppTestSupport.click;
import static com.daldevik.mixremote.views.AppTestSupport.close;
import static com.daldevik.mixremote.views.AppTestSupport.connectAndWait;
import static com.daldevik.mixremote.views.AppTestSupport.find;
import static com.daldevik.mixremote.views.AppTestSupport.findByText;
import static com.daldevik.mixremote.views.AppTestSupport.launch;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.daldevik.mixremote.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import mixer.Mixer;

/**
 * LOAD/SAVE jobs run from MainActivity against the mixer stand-in: snapshots (J18), shows and MFX
 * patches (J19).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class LoadSaveJobsTest {

    @Test
    public void snapshotsLoadSaveCopyAndImport() throws Exception {
        ActivityController<MainActivity> controller = null;
        try (Mixer mixer = Mixer.start("127.0.0.1", 8000)) {
            controller = launch();
            final MainActivity activity = controller.get();
            final View root = activity.getWindow().getDecorView();
            connectAndWait(activity);
            assertTrue(click(activity, "LOAD/SAVE"));
            assertTrue(shows(root, "005 - Speech"));
            SnapshotsView snapshots = find(root, SnapshotsView.class);

            // LOAD with no snapshot chosen: the alert
            snapshots.mLoad.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog alert = ShadowDialog.getLatestDialog();
            assertNotNull(findByText(alert.getWindow().getDecorView(), "Please first select the snapshot to load."));
            alert.dismiss();

            // LOAD: the current snapshot in the header
            assertTrue(click(activity, "004 - Ballad"));
            snapshots.mLoad.performClick();
            assertTrue(received(mixer, "/01/00/ls_004 11.0"));
            assertTrue(shows(root, "004 - Ballad (snap)"));

            // SAVE with a name: kept by the stand-in, listed and current
            assertTrue(click(activity, "006 - empty"));
            snapshots.mSave.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            find(popup(), EditText.class).setText("Encore");
            assertTrue(clickInPopup("SAVE"));
            assertTrue(received(mixer, "/00/11/np_006 Encore"));
            assertTrue(received(mixer, "/01/00/ss_006 11.0"));
            assertTrue(shows(root, "006 - Encore"));
            assertTrue(shows(root, "006 - Encore (snap)"));

            // COPY snapshot 1 to 7
            assertTrue(click(activity, "001 - Soundcheck"));
            snapshots.mCopy.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            snapshots.mCopyPopupView.mToPreset.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(clickInPopup("007 - empty"));
            assertTrue(clickIn(snapshots.mCopyPopupView, "OK"));
            assertTrue(received(mixer, "/22/00/gb_184 001|1|1|7"));
            assertTrue(shows(root, "007 - Soundcheck"));

            // IMPORT two snapshots of the stand-in's exported file into 8 and 9
            assertTrue(click(activity, "008 - empty"));
            snapshots.mImport.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(runLooper(() -> findByText(popup(), "snapshots_main") != null, 5000));
            assertTrue(clickInPopup("snapshots_main"));
            snapshots.mImportPopupView.mItems.setText("2");
            assertTrue(clickInPopup("OK"));
            assertTrue(received(mixer, "/22/00/gb_183 001|8|2|0|0"));
            assertTrue(shows(root, "008 - Soundcheck"));
            assertTrue(shows(root, "009 - Verse"));
        } finally {
            close(controller);
        }
    }

    @Test
    public void showLoadAndSavePatchExport() throws Exception {
        ActivityController<MainActivity> controller = null;
        try (Mixer mixer = Mixer.start("127.0.0.1", 8000)) {
            controller = launch();
            final MainActivity activity = controller.get();
            final View root = activity.getWindow().getDecorView();
            connectAndWait(activity);
            assertTrue(click(activity, "LOAD/SAVE"));

            // SHOW: load, save with a name
            assertTrue(click(activity, "SHOW"));
            assertTrue(shows(root, "003 - Conference"));
            ShowsView shows = find(root, ShowsView.class);
            assertTrue(click(activity, "003 - Conference"));
            shows.mLoad.performClick();
            assertTrue(received(mixer, "/01/00/lv_003 12.0"));
            assertTrue(shows(root, "003 - Conference (show)"));
            assertTrue(click(activity, "004 - empty"));
            shows.mSave.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            find(popup(), EditText.class).setText("Gala");
            assertTrue(clickInPopup("SAVE"));
            assertTrue(received(mixer, "/00/12/np_004 Gala"));
            assertTrue(received(mixer, "/01/00/sv_004 12.0"));
            assertTrue(shows(root, "004 - Gala"));

            // PATCH A: export patch 2 to a file; the stand-in lists the new file
            assertTrue(click(activity, "PATCH A"));
            assertTrue(shows(root, "002 - Slap Back"));
            PatchesAView patches = find(root, PatchesAView.class);
            assertTrue(click(activity, "002 - Slap Back"));
            patches.mExport.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            patches.mExportPopupView.mTo.setText("my_patches");
            assertTrue(clickInPopup("OK"));
            assertTrue(received(mixer, "/22/00/gb_182 002|2|1|my_patches"));
            patches.mImport.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(runLooper(() -> findByText(popup(), "my_patches") != null, 5000));
        } finally {
            close(controller);
        }
    }

    // ---- helpers

    private static boolean shows(View root, String text) throws InterruptedException {
        return runLooper(() -> findByText(root, text) != null, 5000);
    }

    private static boolean received(Mixer mixer, String message) throws InterruptedException {
        return runLooper(() -> mixer.received.contains(message), 5000);
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static boolean clickInPopup(String text) {
        return clickIn(popup(), text);
    }

    private static boolean clickIn(View root, String text) {
        View view = findByText(root, text);
        boolean clicked = view != null && view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return clicked;
    }
}
