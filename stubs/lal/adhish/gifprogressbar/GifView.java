// Stand-in written for this project for the GIF view of lal.adhish.gifprogressbar (a GIF renderer):
// it shows the first frame of the image given to setImageResource, as a plain ImageView does.
package lal.adhish.gifprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
