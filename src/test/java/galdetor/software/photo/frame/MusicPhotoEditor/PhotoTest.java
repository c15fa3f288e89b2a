/*
 * Robolectric tests of getting a photo into the editor. They cover the image dialog's gallery and
 * camera choices, the copy to temp_photo.jpg, and CutImageActivity's fitting, rotation, ratio,
 * Done and Cancel paths. They also check how MainActivity takes the crop back. The crop travels
 * through the static CutImageActivity.croppedBitmap, not through the result intent, so reset
 * clears it, along with the frame choice and file-provider roots, before each test. Helpers write
 * real PNG files with ImageIO so the cutter decodes actual pixel sizes. nextCutter checks that the
 * editor hands the cutter the expected file path in the uri extra.
 */
package galdetor.software.photo.frame.MusicPhotoEditor;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Environment.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.isseiaoki.simplecropview.CropImageView;

import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.CutImageActivity;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.MainActivity;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.EditorState;
import galdetor.software.photo.frame.MusicPhotoEditor.preview.FilterPreview;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Before
    public void reset() {
        EditorState.selectedFrameResId = R.drawable.music_bg1;
        CutImageActivity.croppedBitmap = null;
        TestApp.forgetFileProviderRoots();
    }

    /** Gallery pick is copied to the temp file, cropped after the ad and shown. */
    @Test
    public void galleryPhotoIsCroppedAndShown() throws Exception {
        ShadowEnvironment.setExternalStorageState(MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each of these four buttons must refuse to act before a photo exists. The toast record is
        // reset for each button, so each assertion sees that button's own toast and not an earlier
        // one.
        for (int id : new int[]{R.id.btnFilter, R.id.btnSticker, R.id.btnText, R.id.btnSave}) {
            ShadowToast.reset();
            click(main, id);
            assertEquals("Pick Image First", ShadowToast.getTextOfLatestToast());
        }

        click(main, R.id.btnImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgGallery).performClick();
        Intent pick = next(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        File picked = image(60, 80);
        // The pick result is fed back as a file Uri. The byte-for-byte match with temp_photo.jpg
        // in external storage shows the file was copied, not re-encoded.
        shadowOf(main).receiveResult(pick, RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        File temp = new File(getExternalStorageDirectory(), "temp_photo.jpg");
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(temp.toPath()));
        Intent cut = nextCutter(main, temp);

        CutImageActivity cutter = Robolectric.buildActivity(CutImageActivity.class, cut).setup().get();
        click(cutter, R.id.buttonDone);
        // Done first shows a dialog and finishes only later. Advancing the paused looper by 3000
        // ms lets the delayed step run, so checking isFinishing before that wait would fail.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        assertTrue(cutter.isFinishing());
        assertEquals(RESULT_OK, shadowOf(cutter).getResultCode());

        ViewGroup image = main.findViewById(R.id.relImage);
        // A cancelled result must add no preview. The OK result carries no data, yet the editor
        // then shows the static croppedBitmap itself, as assertSame on the FilterPreview's bitmap
        // proves.
        shadowOf(main).receiveResult(cut, RESULT_CANCELED, null);
        assertEquals(0, image.getChildCount());
        shadowOf(main).receiveResult(cut, RESULT_OK, null);
        assertSame(CutImageActivity.croppedBitmap, ((BitmapDrawable) ((FilterPreview) image.getChildAt(0)).getDrawable()).getBitmap());
    }

    /** Too tall or over 1.5 times as tall as wide: fit to screen height, else width. */
    @Test
    public void cutterFitsImageToScreen() throws Exception {
        // Each row holds width, height and a flag: 1 expects a fit to screen height, 0 a fit to
        // screen width.
        for (int[] s : new int[][]{{100, 400, 1}, {320, 480, 1}, {400, 100, 0}, {1000, 3000, 0}}) {
            CutImageActivity cutter = cutter(s[0], s[1]);
            int w = cutter.getResources().getDisplayMetrics().widthPixels;
            int h = cutter.getResources().getDisplayMetrics().heightPixels;
            // Integer division gives the expected size. For example, on a screen 320 pixels wide,
            // 400x100 is width-fit: 320 * 100 / 400 = 80, which gives "320x80".
            String fit = s[2] == 1 ? h * s[0] / s[1] + "x" + h : w + "x" + w * s[1] / s[0];
            assertEquals(fit, size(((CropImageView) cutter.findViewById(R.id.cropImageView)).getImageBitmap()));
        }
    }

    /** Cancel returns RESULT_CANCELED and no crop. */
    @Test
    public void cancelLeavesNoCrop() throws Exception {
        CutImageActivity cutter = cutter(100, 400);
        click(cutter, R.id.buttonCancel);
        assertTrue(cutter.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(cutter).getResultCode());
        // This null proves something only because reset cleared the static field: cancel must not
        // set it.
        assertNull(CutImageActivity.croppedBitmap);
    }

    /** A photo that cannot be read closes the cutter with a message and no result. */
    @Test
    public void unreadablePhotoClosesCutter() {
        // With invalid image data disallowed, decoding the missing file fails as it would on a
        // device, which drives the cutter's failure path.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Intent i = new Intent().putExtra("uri", new File("missing.png").getAbsolutePath());
        CutImageActivity cutter = Robolectric.buildActivity(CutImageActivity.class, i).setup().get();
        assertTrue(cutter.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(cutter).getResultCode());
        assertEquals("Could not open image", ShadowToast.getTextOfLatestToast());
    }

    /** Rotate turns the image; ratio options shape the crop that Done returns. */
    @Test
    public void rotateAndRatioShapeTheCrop() throws Exception {
        CutImageActivity cutter = cutter(100, 400);
        CropImageView view = cutter.findViewById(R.id.cropImageView);
        Bitmap shown = view.getImageBitmap();
        click(cutter, R.id.buttonRotateRight);
        // Rotating right swaps the shown bitmap's width and height.
        assertEquals(shown.getHeight() + "x" + shown.getWidth(), size(view.getImageBitmap()));
        click(cutter, R.id.lll_16_9);
        // The 0.02 tolerance absorbs pixel rounding of the crop rectangle. Choosing 4:6 afterwards
        // then shows that the last ratio chosen is the one Done returns.
        assertEquals(16f / 9, ratio(view.getCroppedBitmap()), 0.02f);
        click(cutter, R.id.lll_4_6);
        click(cutter, R.id.buttonDone);
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        assertEquals(4f / 6, ratio(CutImageActivity.croppedBitmap), 0.02f);
    }

    /** Storage unmounted: the camera shoots to files/temp_photo.jpg for the cutter. */
    @Test
    public void cameraShotGoesToCutter() throws Exception {
        // With external storage unmounted, the editor uses its internal files directory. This
        // shows in both the provider Uri path and the file the cutter receives.
        ShadowEnvironment.setExternalStorageState(MEDIA_UNMOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btnImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgCamera).performClick();
        Intent shot = next(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        assertEquals("content://galdetor.software.photo.frame.MusicPhotoEditor.my.package.name.provider/files/temp_photo.jpg",
                shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // The camera result carries no data intent, so the editor must rely on the path it chose
        // before launching the camera.
        shadowOf(main).receiveResult(shot, RESULT_OK, null);
        nextCutter(main, new File(main.getFilesDir(), "temp_photo.jpg"));
    }

    private static Intent next(Activity a) {
        // Pops the next started-for-result intent; a second call returns the one after it, so the
        // order of calls matters.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static Intent nextCutter(Activity a, File image) {
        Intent cut = next(a);
        assertEquals(CutImageActivity.class.getName(), cut.getComponent().getClassName());
        // The cutter receives a plain file path string in the uri extra, not a Uri.
        assertEquals(image.getPath(), cut.getStringExtra("uri"));
        return cut;
    }

    private static CutImageActivity cutter(int w, int h) throws Exception {
        Intent i = new Intent().putExtra("uri", image(w, h).getPath());
        return Robolectric.buildActivity(CutImageActivity.class, i).setup().get();
    }

    private static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    private static float ratio(Bitmap b) {
        return (float) b.getWidth() / b.getHeight();
    }

    private static File image(int w, int h) throws Exception {
        // createTempFile gives a fresh name on each call, so images from different tests never
        // overwrite each other.
        File f = File.createTempFile("img", ".png");
        // A new TYPE_INT_RGB image is all black; only its dimensions matter to these tests.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
