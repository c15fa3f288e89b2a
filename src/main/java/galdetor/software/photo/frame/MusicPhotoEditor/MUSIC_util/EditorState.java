package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util;

import android.net.Uri;

/**
 * Static state handed from one screen to the next.
 */
public class EditorState {

    /**
     * The frame picked in FrameActivity: its background resource and its position in the list.
     * -1 marks no frame.
     */
    public static int selectedFrameResId;
    public static int selectedFrameIndex = -1;

    /**
     * The cutter's input file while editing; after a save, the saved PNG that ShareActivity shows.
     */
    public static String imagePath;

    /**
     * The saved image tapped in CreationActivity, shown by FullImageActivity.
     */
    public static Uri selectedImageUri;
}
