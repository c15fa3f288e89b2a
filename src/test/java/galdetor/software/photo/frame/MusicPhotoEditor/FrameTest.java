/*
 * Robolectric tests of frame selection, the editor's panels and the banner area. A click in the
 * frame picker's grid starts MainActivity with the chosen frame, and the editor's frame panel must
 * keep the background and the marked row in step. background reads, through the drawable's shadow,
 * which resource the editor's imageView was created from. assertMarked checks that only the
 * expected laid-out row shows its selection mark. reset clears the static EditorState before each
 * test because those fields outlive any single activity.
 */
package galdetor.software.photo.frame.MusicPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.ads.AdView;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.FrameActivity;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.MainActivity;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.EditorState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @Before
    public void reset() {
        // 0 and -1 are used as the values meaning no frame is picked, so one test's choice cannot
        // leak into the next.
        EditorState.selectedFrameResId = 0;
        EditorState.selectedFrameIndex = -1;
    }

    /** The picked frame is the editor's background and marked panel row; a panel tap moves both. */
    @Test
    public void pickedFrameIsBackgroundAndMarked() {
        FrameActivity frames = buildActivity(FrameActivity.class).setup().get();
        RecyclerView grid = frames.findViewById(R.id.recyclerView);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(12, grid.getAdapter().getItemCount());
        // Scroll and idle so that row 4 has a bound view holder before it is clicked.
        grid.scrollToPosition(4);
        idleMainLooper();
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent next = shadowOf(frames).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed into a real MainActivity, so whatever the picker put in
        // it reaches the editor as it would in the app.
        MainActivity main = buildActivity(MainActivity.class, next).setup().get();
        // Grid position 4 gives music_bg5 here and panel row 1 gives music_bg2 below, so each
        // drawable's number is one above its zero-based position.
        assertEquals(R.drawable.music_bg5, background(main));
        click(main, R.id.btnFrame);
        idleMainLooper();
        RecyclerView panel = main.findViewById(R.id.recyclerViewFrame);
        assertMarked(panel, 4);
        // Uses the laid-out child index, the same indexing that assertMarked uses.
        panel.getChildAt(1).findViewById(R.id.imageView).performClick();
        idleMainLooper();
        assertEquals(R.drawable.music_bg2, background(main));
        assertMarked(panel, 1);
    }

    private static int background(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    private static void assertMarked(RecyclerView panel, int row) {
        // Requires the expected row to be laid out at all. Without this, the loop below would pass
        // with no row marked.
        assertTrue(panel.getChildCount() > row);
        for (int i = 0; i < panel.getChildCount(); i++) {
            // isShown also requires every ancestor to be visible, so a mark inside a hidden panel
            // counts as unmarked.
            assertEquals("row " + i, i == row, panel.getChildAt(i).findViewById(R.id.imageViewSelected).isShown());
        }
    }

    /** Filter needs a photo and closes the frame panel; Back closes a panel before finishing. */
    @Test
    public void filterAndBackClosePanels() {
        MainActivity main = buildActivity(MainActivity.class).setup().get();
        View frame = main.findViewById(R.id.recyclerViewFrame);
        View filter = main.findViewById(R.id.recyclerViewFilter);
        click(main, R.id.btnFrame);
        // With no photo yet, the filter tap only shows a toast and leaves the frame panel open.
        click(main, R.id.btnFilter);
        assertEquals("Pick Image First", ShadowToast.getTextOfLatestToast());
        assertTrue(frame.isShown());
        assertFalse(filter.isShown());
        TestApp.addPhoto(main);
        click(main, R.id.btnFrame);
        click(main, R.id.btnFilter);
        assertTrue(filter.isShown());
        assertFalse(frame.isShown());
        // Back is consumed by whichever panel is open; the activity finishes only on a Back press
        // with no panel open.
        main.onBackPressed();
        assertFalse(filter.isShown());
        assertFalse(main.isFinishing());
        click(main, R.id.btnFrame);
        main.onBackPressed();
        assertFalse(frame.isShown());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The banner holds an AdView and shows only with a network. */
    @Test
    public void bannerShownOnlyWithNetwork() {
        FrameActivity up = buildActivity(FrameActivity.class).setup().get();
        // The first activity is built under the default network state, where the banner shows with
        // exactly one AdView child.
        assertTrue(up.findViewById(R.id.baannnerbottom).isShown());
        ViewGroup box = up.findViewById(R.id.banner_container);
        assertEquals(1, box.getChildCount());
        assertTrue(box.getChildAt(0) instanceof AdView);
        // The active network is cleared before a second activity is built, so only that new
        // activity starts offline and shows an empty, hidden banner.
        shadowOf(up.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FrameActivity down = buildActivity(FrameActivity.class).setup().get();
        assertFalse(down.findViewById(R.id.baannnerbottom).isShown());
        assertEquals(0, ((ViewGroup) down.findViewById(R.id.banner_container)).getChildCount());
    }
}
