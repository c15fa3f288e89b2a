/*
 * Robolectric tests of CreationActivity and FullImageActivity using real PNG files. setUp makes
 * AsyncTask work run inline, clears the static selected Uri, and points dir at the app-named
 * folder in external storage. open(n) copies n asset PNGs there before building the activity, so
 * they exist when it lists the folder. item, dialog, press and shared then reach into the grid's
 * first row, the latest dialog, the main looper and the next started intent.
 */
package galdetor.software.photo.frame.MusicPhotoEditor;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.CreationActivity;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.FullImageActivity;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.EditorState;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** My Creation: saved-image grid, delete dialogs, full-image sharing. */
@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    /**
     * shared() compares against a Uri built with this authority, so it has to be the authority the
     * app uses for its share Uris.
     */
    private static final String AUTH = "galdetor.software.photo.frame.MusicPhotoEditor.my.package.name.provider";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void setUp() {
        // Runs AsyncTask work on the calling thread, so any list loading the activities start is
        // finished when setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The field is static and would otherwise carry over between tests.
        EditorState.selectedImageUri = null;
        TestApp.forgetFileProviderRoots();
        // The folder the activity is expected to list, named after the app_name string.
        dir = new File(Environment.getExternalStorageDirectory(), ctx.getString(R.string.app_name));
    }

    /** Two saved images fill a two-column grid; Yes on one's delete dialog removes it. */
    @Test
    public void listsAndDeletesOneImage() throws Exception {
        CreationActivity a = open(2);
        // Assumes the grid's first row shows the file listFiles returns first, since row 0 is
        // deleted and this file is then checked.
        File first = dir.listFiles()[0];
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, a.findViewById(R.id.noImage).getVisibility());
        item(a, R.id.imgDelete).performClick();
        AlertDialog d = dialog();
        assertEquals("Are you sure to delete?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // press also idles the main looper, so work posted by the button runs before the
        // assertions.
        press(d, BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals(1, dir.listFiles().length);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** No folder shows the empty state; Delete all + Yes removes the folder and empties the list. */
    @Test
    public void deletesAllAndShowsEmptyState() throws Exception {
        // open(0) copies nothing, so this first activity finds no folder. The second open in the
        // same test creates the files.
        assertEquals(View.VISIBLE, open(0).findViewById(R.id.noImage).getVisibility());
        CreationActivity a = open(2);
        a.findViewById(R.id.layDelete).performClick();
        press(dialog(), BUTTON_POSITIVE);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Delete all removes the folder itself, not only the files inside it.
        assertFalse(dir.exists());
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.noImage).getVisibility());
    }

    /** Tapping an image opens it full size; WhatsApp, More and the grid's Share send its FileProvider Uri. */
    @Test
    public void opensFullImageAndShares() throws Exception {
        CreationActivity a = open(1);
        File f = dir.listFiles()[0];
        item(a, R.id.imageView).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), next.getComponent().getClassName());
        // The stored Uri is a bare file path parsed as a Uri, not a content Uri.
        assertEquals(Uri.parse(f.getAbsolutePath()), EditorState.selectedImageUri);
        // Installs a package under the name the share button targets, so the targeted share can
        // resolve it.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.whatsapp";
        shadowOf(ctx.getPackageManager()).installPackage(app);
        // Built from the intent the grid started, as the app would start it.
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, next).setup().get();
        assertNotNull(((ImageView) full.findViewById(R.id.imgFull)).getDrawable());
        full.findViewById(R.id.lyWhatsapp).performClick();
        assertEquals("com.whatsapp", shared(full, f).getPackage());
        full.findViewById(R.id.lyMore).performClick();
        // More leaves the package unset, so any app can receive the share.
        assertNull(shared(full, f).getPackage());
        // Row 0's share button in the grid sends the same FileProvider Uri.
        item(a, R.id.imgShare).performClick();
        shared(a, f);
    }

    /** No keeps the file; an unknown code neither deletes nor dismisses; a missing app only toasts. */
    @Test
    public void deleteDialogCodesAndMissingApp() throws Exception {
        CreationActivity a = open(1);
        File f = dir.listFiles()[0];
        item(a, R.id.imgDelete).performClick();
        AlertDialog d = dialog();
        // Reads the private AlertController by reflection to get the Yes button's message, whose
        // obj is the click listener. That listener is then called with which = 0, which is neither
        // BUTTON_POSITIVE (-1) nor BUTTON_NEGATIVE (-2).
        Message yes = getField(getField(d, "mAlert"), "mButtonPositiveMessage");
        ((DialogInterface.OnClickListener) yes.obj).onClick(d, 0);
        // With an unknown code, the dialog stays open and the file survives.
        assertTrue(d.isShowing());
        assertTrue(f.exists());
        press(d, BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        assertTrue(f.exists());
        // Set directly because this FullImageActivity is built without an intent.
        EditorState.selectedImageUri = Uri.parse(f.getAbsolutePath());
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class).setup().get();
        // The target app is not installed, so only a toast appears and no activity starts.
        full.findViewById(R.id.lyInsta).performClick();
        assertEquals("Install Instagram first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    /** An app folder that cannot be listed (a file stands in its place) shows the empty state. */
    @Test
    public void unlistableFolderShowsEmptyState() throws Exception {
        // A plain file now sits at the folder's path. listFiles on a non-directory returns null,
        // and the activity must treat that as empty.
        dir.createNewFile();
        assertEquals(View.VISIBLE, open(0).findViewById(R.id.noImage).getVisibility());
    }

    /** A resolver cursor with no rows: the grid's Share and the full image's More share the Uri's own path. */
    @Test
    public void sharesWhenTheCursorHasNoRows() throws Exception {
        CreationActivity a = open(1);
        File f = dir.listFiles()[0];
        MatrixCursor noRows = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
        // Registers a cursor with no rows for the image Uri. moveToFirst returns false, so the
        // share code has to use the Uri's own path.
        shadowOf(ctx.getContentResolver()).setCursor(Uri.parse(f.getAbsolutePath()), new BaseCursor() {
            public int getColumnIndex(String column) { return noRows.getColumnIndex(column); }
            public boolean moveToFirst() { return noRows.moveToFirst(); }
            public String getString(int column) { return noRows.getString(column); }
            public void close() { noRows.close(); }
        });
        item(a, R.id.imgShare).performClick();
        shared(a, f);
        EditorState.selectedImageUri = Uri.parse(f.getAbsolutePath());
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class).setup().get();
        full.findViewById(R.id.lyMore).performClick();
        shared(full, f);
    }

    private CreationActivity open(int n) throws Exception {
        // Files are named 1.png to n.png from the MUSIC_heart assets; n = 0 creates no folder at
        // all.
        for (int i = 1; i <= n; i++) {
            dir.mkdirs();
            try (InputStream in = ctx.getAssets().open("MUSIC_heart/" + i + ".png")) {
                // Files.copy fails if the target already exists, so one test must not copy the
                // same name twice.
                Files.copy(in, new File(dir, i + ".png").toPath());
            }
        }
        // setup() drives create, start and resume, so the grid is bound on return.
        return Robolectric.buildActivity(CreationActivity.class).setup().get();
    }

    private static View item(CreationActivity a, int id) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Returns null unless row 0 has been laid out, which setup() ensures here.
        return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private static AlertDialog dialog() {
        // The most recent dialog shown in the test, whichever activity showed it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent shared(Activity from, File f) {
        // Each call consumes one started intent, so repeated calls check successive shares.
        Intent share = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(FileProvider.getUriForFile(ctx, AUTH, f), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share text must start with this prefix.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Created by :- "));
        return share;
    }
}
