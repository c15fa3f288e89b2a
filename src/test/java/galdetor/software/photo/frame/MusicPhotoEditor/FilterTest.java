/*
 * Robolectric tests of the editor's filter panel. editorWithFilters builds a MainActivity with a
 * frame chosen and a photo added, then opens the panel. thumb scrolls the list and idles the main
 * looper so the requested row is bound before its image is read. matrix reads back the ColorMatrix
 * behind an image's color filter, so the tests can compare thumbnails with the full-size filter
 * image. The private applyFilter is called by reflection to probe a position past the end of the
 * list.
 */
package galdetor.software.photo.frame.MusicPhotoEditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.MainActivity;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.EditorState;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * Sets the static frame choice before the activity is built, because EditorState is shared
     * static state that other tests change. It then adds a photo and taps the filter button, so
     * the panel is open on return.
     */
    private MainActivity editorWithFilters() {
        EditorState.selectedFrameResId = R.drawable.music_bg1;
        MainActivity main = TestApp.addPhoto(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.btnFilter).performClick();
        return main;
    }

    private static ImageView thumb(RecyclerView list, int position) {
        // RecyclerView binds only rows near the visible window. Scrolling and then idling the
        // paused main looper runs the layout pass, so findViewHolderForAdapterPosition has a
        // holder even for far positions such as 18.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img);
    }

    private static float[] matrix(ImageView image) {
        // The cast is unconditional, so calling this on an image with no filter, or with a filter
        // that is not a ColorMatrixColorFilter, throws. getArray gives the 20 floats of the 4x5
        // matrix for element-wise comparison.
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) image.getColorFilter()).getColorMatrix(m);
        return m.getArray();
    }

    /** The panel lists 19 filters; a tapped one is marked, filters the photo and refreshes the preview. */
    @Test
    public void tappedFilterIsAppliedAndShown() {
        MainActivity main = editorWithFilters();
        RecyclerView list = main.findViewById(R.id.recyclerViewFilter);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(19, list.getAdapter().getItemCount());
        // The preview is the first child of relImage; keeping its drawable lets the test show that
        // the tap replaced it.
        ImageView preview = (ImageView) ((ViewGroup) main.findViewById(R.id.relImage)).getChildAt(0);
        Object before = preview.getDrawable();

        thumb(list, 18).performClick();
        // Fetched again after the click, so the check sees the row as it is bound after the tap.
        ImageView morning = thumb(list, 18);
        assertEquals(View.VISIBLE, ((View) morning.getParent()).findViewById(R.id.imageViewSelected).getVisibility());
        ImageView full = main.findViewById(R.id.filterImg);
        // A tolerance of zero means the full image must carry exactly the matrix shown on the
        // tapped thumbnail.
        assertArrayEquals(matrix(morning), matrix(full), 0f);
        assertNotSame(before, preview.getDrawable());
        // The new preview bitmap must be as wide as filterImg, which ties the preview's size to
        // that view.
        assertEquals(full.getWidth(), ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
    }

    /** Position 0 clears the filter, 1-18 each set their own matrix, other positions change nothing. */
    @Test
    public void eachPositionHasItsOwnFilter() throws Exception {
        MainActivity main = editorWithFilters();
        RecyclerView list = main.findViewById(R.id.recyclerViewFilter);
        assertNull(thumb(list, 0).getColorFilter());
        // Matrices go into a set as strings, so 18 entries means no two of positions 1 to 18 share
        // a matrix; any equal pair would shrink the set.
        Set<String> matrices = new HashSet<>();
        for (int p = 1; p <= 18; p++) {
            matrices.add(Arrays.toString(matrix(thumb(list, p))));
        }
        assertEquals(18, matrices.size());

        // applyFilter is private, so it is reached by reflection with setAccessible. Position 19
        // is one past the 19-item list, which runs from 0 to 18.
        Method apply = MainActivity.class.getDeclaredMethod("applyFilter", int.class, ImageView.class);
        apply.setAccessible(true);
        ImageView image = thumb(list, 5);
        Object filter = image.getColorFilter();
        apply.invoke(main, 19, image);
        // assertSame requires the very same filter object, so an out-of-range position must leave
        // the image untouched, not even swap in an equal filter.
        assertSame(filter, image.getColorFilter());
    }
}
