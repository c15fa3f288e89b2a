/*
 * Makes a RelativeLayout whose height follows its width, so its content is laid out in a square.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MUSIC_SquareRelativeLayout extends RelativeLayout {
    public MUSIC_SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is used for both axes, e.g. an exact 300 px width also gives 300 px
        // height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); //Snap to width
    }
}
