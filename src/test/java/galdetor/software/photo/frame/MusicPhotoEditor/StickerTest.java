/*
 * Robolectric tests that drive the editor's sticker and text flows end to end. Each test builds
 * MainActivity and puts a photo in through TestApp.addPhoto. It then clicks a toolbar button and
 * builds the activity that click started from the recorded intent. After acting in that screen, it
 * feeds the screen's result back to MainActivity and checks that one new StickerView was added to
 * rl_content_root. Pictures travel between the activities through static fields, which can outlive
 * a single test, so reset puts them back before each one. A lone ACTION_DOWN is used to probe
 * which sticker takes a tap.
 */
package galdetor.software.photo.frame.MusicPhotoEditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.AddStickerActivity;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.EditTextActivity;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity.MainActivity;
import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.EditorState;
import galdetor.software.photo.frame.MusicPhotoEditor.widget.sticker.StickerView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    @Before
    public void reset() {
        // Static fields can keep values from an earlier test, so each test starts from the same
        // frame and with no pending sticker or text picture.
        EditorState.selectedFrameResId = R.drawable.music_bg1;
        AddStickerActivity.selectedDrawable = null;
        EditTextActivity.resultDrawable = null;
    }

    private MainActivity editorWithPhoto() {
        return TestApp.addPhoto(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static <T extends Activity> T open(MainActivity main, int button, Class<T> screen) {
        main.findViewById(button).performClick();
        // The intent recorded by the click becomes the new screen's getIntent, which deliver later
        // passes back as the request to answer.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static AddStickerActivity pick(MainActivity main, int position) {
        AddStickerActivity picker = open(main, R.id.btnSticker, AddStickerActivity.class);
        // Clicking a grid row picks that sticker and finishes the picker, as pickedStickerIsAdded
        // checks.
        row((RecyclerView) picker.findViewById(R.id.recyclerViewSticker), position).performClick();
        return picker;
    }

    private static StickerView deliver(MainActivity main, Activity screen) {
        ViewGroup root = main.findViewById(R.id.rl_content_root);
        int count = root.getChildCount();
        // The screen's own intent identifies the pending request, so MainActivity's
        // onActivityResult gets its request code with the screen's result code. The data is null
        // because the picture comes through the static fields.
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        // Runs work posted to the main looper before counting, so a view added by posted work is
        // already there.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one child must be added, and it is appended last, at index count.
        assertEquals(count + 1, root.getChildCount());
        return (StickerView) root.getChildAt(count);
    }

    private static View row(RecyclerView list, int position) {
        // Rows are laid out on a later looper pass; without idling, the holder lookup can come
        // back null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Bitmap bitmap(RecyclerView grid, int position) {
        // Assumes each grid row is itself an ImageView showing a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) row(grid, position)).getDrawable()).getBitmap();
    }

    private static boolean touch(View view, float x, float y) {
        // Only a down event is sent, with no up, so the result tells whether the view claims the
        // touch.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** A sticker picked in a category goes on the photo; a second takes edit mode from it. */
    @Test
    public void pickedStickerIsAdded() {
        MainActivity main = editorWithPhoto();
        AddStickerActivity picker = open(main, R.id.btnSticker, AddStickerActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recyclerViewSticker);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        Bitmap emoji = bitmap(grid, 0);

        RecyclerView menu = picker.findViewById(R.id.recyclerViewStickerMenu);
        // Choosing the category at menu position 2 swaps the grid's content. The count stays 3,
        // but the first picture differs and that category shows as selected.
        row(menu, 2).findViewById(R.id.imageView).performClick();
        assertEquals(3, grid.getAdapter().getItemCount());
        assertFalse(emoji.sameAs(bitmap(grid, 0)));
        assertEquals(View.VISIBLE, row(menu, 2).findViewById(R.id.imageViewSelected).getVisibility());

        Bitmap chosen = bitmap(grid, 1);
        row(grid, 1).performClick();
        assertTrue(picker.isFinishing());
        // assertSame requires the exact Bitmap shown in the row to be handed on, not an equal one.
        assertSame(chosen, ((BitmapDrawable) AddStickerActivity.selectedDrawable).getBitmap());
        StickerView first = deliver(main, picker);

        deliver(main, pick(main, 0));
        // The point lies 2 px inside the top-left corner of a 160-px square centred in the view;
        // for a 400-px-wide view, x = (400 - 160) / 2 + 2 = 122. With the second sticker now in
        // edit, a tap there must leave the first attached.
        touch(first, (first.getWidth() - 160) / 2f + 2, (first.getHeight() - 160) / 2f + 2);
        assertNotNull(first.getParent());
    }

    /** Typed text returns as a wide picture, added as a sticker; empty text is refused. */
    @Test
    public void textIsAddedAsSticker() {
        MainActivity main = editorWithPhoto();
        EditTextActivity text = open(main, R.id.btnText, EditTextActivity.class);
        text.findViewById(R.id.textDone).performClick();
        // Done with empty text shows this toast and keeps the screen open.
        assertEquals("Enter Text First", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        ((EditText) text.findViewById(R.id.editText)).setText("Hello");
        text.findViewById(R.id.textDone).performClick();
        assertTrue(text.isFinishing());
        Bitmap picture = ((BitmapDrawable) EditTextActivity.resultDrawable).getBitmap();
        // "Hello" renders as a picture wider than it is tall.
        assertTrue(picture.getWidth() > picture.getHeight());
        deliver(main, text);
    }

    /** The delete handle works only in edit; a tap inside selects; a tap outside is not taken. */
    @Test
    public void stickerTouchRules() {
        MainActivity main = editorWithPhoto();
        StickerView a = deliver(main, pick(main, 0));
        StickerView b = deliver(main, pick(main, 1));
        // These coordinates come from a's size and are reused for b, which assumes both stickers
        // have the same size.
        float x = (a.getWidth() - 160) / 2f + 2, y = (a.getHeight() - 160) / 2f + 2;

        // (1, 1) lies outside b's picture, so b does not take the tap.
        assertFalse(touch(b, 1, 1));
        // A tap at a's centre is taken and puts a in edit.
        assertTrue(touch(a, a.getWidth() / 2f, a.getHeight() / 2f));
        // In edit, a tap on the handle point removes a from its parent.
        touch(a, x, y);
        assertNull(a.getParent());
        // b lost edit to a, so this first tap only selects b and does not delete it.
        touch(b, x, y);
        assertNotNull(b.getParent());
        // Now that b is in edit, the same tap deletes it.
        touch(b, x, y);
        assertNull(b.getParent());
    }
}
