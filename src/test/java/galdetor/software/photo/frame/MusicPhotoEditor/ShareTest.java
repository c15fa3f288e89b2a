/*
 * Robolectric tests of saving the edited photo and of ShareActivity. Save runs through an
 * AsyncTask forced onto the calling thread and writes a PNG under external storage. It records the
 * file's path in the static EditorState.imagePath, which ShareActivity reads to show, blur and
 * share the image. The rate dialog depends on the music_prefs counter and flag plus the static
 * PrefsHelper.enabled switch, so reset restores all of these before each test. visit builds a
 * fresh ShareActivity on each call, returns the dialog it raised and keeps the activity in
 * lastShare for intent checks.
 */
package galdetor.software.photo.frame.MusicPhotoEditor;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.*;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.EditorState;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** Saving the edited photo, the share screen, its share buttons and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Robolectric's application, used here for resources, the package manager and preferences.
     */
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by visit so a test can inspect the intents started by the most recent share screen.
     */
    ShareActivity lastShare;

    @Before
    public void reset() {
        PrefsHelper.enabled = true;
        // commit, rather than apply, writes the clear synchronously before any activity reads the
        // counter.
        prefs().edit().clear().commit();
        EditorState.selectedFrameResId = R.drawable.music_bg1;
        EditorState.imagePath = null;
        CutImageActivity.croppedBitmap = null;
        TestApp.forgetFileProviderRoots();
    }

    /** Save writes a timestamped PNG in the app folder, records its path and opens the share screen. */
    @Test
    public void saveWritesPngAndShareShowsItBlurred() {
        // Runs AsyncTask work inline. Together with idleMainLooper after the click, this lets the
        // save and its completion callback finish before the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = TestApp.addPhoto(Robolectric.buildActivity(MainActivity.class).setup().get());
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();

        File dir = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // Eight digits, an underscore, six digits and .png. Only the pattern is checked, so the
        // actual clock value does not matter.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The PNG has the same width as rl_content_root, which ties the saved image to that view's
        // size.
        assertEquals(main.findViewById(R.id.rl_content_root).getWidth(), png.getWidth());
        assertEquals(saved[0].getAbsolutePath(), EditorState.imagePath);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        Bitmap shown = bitmap(share, R.id.shareImg);
        Bitmap before = bitmap(share, R.id.blurImg);
        assertEquals(png.getWidth(), shown.getWidth());
        // The blur appears after a delay. Once 500 ms of looper time has passed, the blur view
        // holds a new bitmap that differs from both the earlier blur bitmap and the sharp one, and
        // has the sharp one's size.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        Bitmap blurred = bitmap(share, R.id.blurImg);
        assertNotSame(before, blurred);
        assertNotSame(shown, blurred);
        assertEquals(shown.getWidth(), blurred.getWidth());
        assertEquals(shown.getHeight(), blurred.getHeight());
    }

    private static Bitmap bitmap(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    /** A file in place of the app folder: the save fails, says so and opens no share screen. */
    @Test
    public void failedSaveOpensNoShareScreen() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A plain file with the folder's name occupies the path where the save expects the app
        // folder, which exercises the error path.
        new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).createNewFile();
        MainActivity main = TestApp.addPhoto(Robolectric.buildActivity(MainActivity.class).setup().get());
        String editing = EditorState.imagePath;
        main.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Could not save image", ShadowToast.getTextOfLatestToast());
        // imagePath keeps the value it had before the save, so a failed save records no path.
        assertEquals(editing, EditorState.imagePath);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Share buttons aim at the right app with a readable content Uri; Home and Rate lead on. */
    @Test
    public void shareButtonsStartTheRightIntents() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "shared.png");
        // An empty file is enough, because sharing only needs a path to wrap in a content Uri, not
        // readable pixels.
        new FileOutputStream(photo).close();
        EditorState.imagePath = photo.getPath();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only this package is installed, so the test sees both a target that is present and, at
        // lyInsta, one that is missing.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();

        share.findViewById(R.id.lyWhatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content Uri under the app's provider authority, and the read-grant
        // flag lets the receiving app open it.
        assertEquals(app.getPackageName() + ".my.package.name.provider", stream.getAuthority());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Created by :- "));

        share.findViewById(R.id.lyInsta).performClick();
        // When the target app is missing, no activity starts and a toast is shown instead.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("Install Instagram first", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.lyMore).performClick();
        sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // With no package set, any app that handles ACTION_SEND may receive the intent.
        assertNull(sent.getPackage());

        share.findViewById(R.id.lyRate).performClick();
        assertMarket(shadowOf(share).getNextStartedActivity());

        share.findViewById(R.id.lyHome).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP together with finishing this screen returns to an existing HomeActivity
        // instead of stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());
    }

    /** The rate dialog shows first, then every fifth visit once rated; Remind later mutes it for the run. */
    @Test
    public void rateDialogFollowsTheVisitCounter() {
        // imagePath points at a file that does not exist, so these visits test only the dialog,
        // not image display.
        EditorState.imagePath = new File(app.getCacheDir(), "none.png").getPath();
        Dialog dialog = visit();
        assertNotNull(dialog);
        dialog.findViewById(R.id.rate).performClick();
        // Trace of dialog_count: after the first visit and the Rate tap it is 2. The next four
        // visits take it to 3, 4, 5 and then 1, with no dialog. The visit after that shows the
        // dialog again, so once rated the dialog appears on one visit in five.
        assertEquals(2, prefs().getInt("dialog_count", 0));
        assertTrue(prefs().getBoolean("isRated", false));
        assertFalse(dialog.isShowing());
        assertMarket(shadowOf(lastShare).getNextStartedActivity());
        for (int count : new int[] {3, 4, 5, 1}) {
            assertNull(visit());
            assertEquals(count, prefs().getInt("dialog_count", 0));
        }
        assertNotNull(visit());

        prefs().edit().clear().commit();
        dialog = visit();
        assertNotNull(dialog);
        // Remind later clears the static PrefsHelper.enabled, which lasts for the process and is
        // not stored in preferences. The next visit therefore has no dialog until the test sets
        // the switch back.
        dialog.findViewById(R.id.remindlater).performClick();
        assertFalse(PrefsHelper.enabled);
        assertNull(visit());
        PrefsHelper.enabled = true;
        assertNotNull(visit());
    }

    private Dialog visit() {
        // Clears Robolectric's dialog record, so getLatestDialog returns null unless this visit
        // opened a dialog.
        ShadowDialog.reset();
        lastShare = Robolectric.buildActivity(ShareActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) return null;
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("music_prefs", Context.MODE_PRIVATE);
    }

    private void assertMarket(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), intent.getDataString());
    }
}
