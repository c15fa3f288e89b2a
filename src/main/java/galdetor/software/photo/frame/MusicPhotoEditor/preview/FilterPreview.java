package galdetor.software.photo.frame.MusicPhotoEditor.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The photo as the editor shows it: fills its container and fits the bitmap inside.
 */
public class FilterPreview extends ImageView {

    public FilterPreview(Context context, Bitmap bitmap) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setScaleType(ScaleType.FIT_CENTER);
        setImageBitmap(bitmap);
    }

    /**
     * Shows the given (filtered) picture in place of the current one.
     */
    public void setFilterProgress(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
