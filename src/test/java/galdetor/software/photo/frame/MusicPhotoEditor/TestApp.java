package galdetor.software.photo.frame.MusicPhotoEditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.CutImageActivity;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.MainActivity;

import java.util.Map;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Steps that several tests share. */
final class TestApp {

    /**
     * FileProvider keeps the roots it read in a static map, while Robolectric gives every test new
     * folders: a test that shares a file forgets them first.
     */
    static void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Puts a photo into the editor as a user does: Image, Gallery, then the cutter's 200x150 crop. */
    static MainActivity addPhoto(MainActivity main) {
        main.findViewById(R.id.btnImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgGallery).performClick();
        Intent data = new Intent().setData(Uri.parse("android.resource://" + main.getPackageName() + "/drawable/music_bg1"));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, data);
        CutImageActivity.croppedBitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        return main;
    }
}
