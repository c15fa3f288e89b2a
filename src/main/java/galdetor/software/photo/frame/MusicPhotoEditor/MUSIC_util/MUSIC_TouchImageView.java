/*
 * An ImageView driven by its own matrix. fitImage sets a base transform that centres the drawable
 * at the largest size that fits and resets the zoom. A ScaleGestureDetector multiplies that
 * transform, with the zoom relative to the fit held between 1 and 4. One finger pans only while
 * the image is zoomed. After every scale or pan, fixBounds shifts the matrix so the image stays
 * centred on an axis where it is smaller than the view and has no gap at the edges where it is
 * larger.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its image fitted to the view; two fingers zoom it (1x to 4x), one finger moves it while
 * zoomed.
 */
public class MUSIC_TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private float scale = 1f; // zoom relative to the fitted size
    private float lastX, lastY;

    public MUSIC_TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public MUSIC_TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The zoom is clamped first, and f is the step actually allowed. With scale 3.5
                // and a factor of 1.5, the new value 5.25 clamps to 4, so f = 4 / 3.5 ≈ 1.143.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                float f = newScale / scale;
                scale = newScale;
                // postScale around the gesture focus keeps the point under the fingers in place
                // before fixBounds corrects the edges.
                matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
                fixBounds();
                return true;
            }
        });
        // At this point the view usually has no size yet, so this call returns early; the real fit
        // happens in onSizeChanged.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage(); // no-op while the super constructor is still running
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    // centre the drawable, keeping its aspect ratio, and reset the zoom
    private void fitImage() {
        // matrix is still null while ImageView's constructor runs, because setImageDrawable can be
        // called before init assigns it.
        if (matrix == null) return;
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        // Returns with the matrix untouched if the view is not laid out or the drawable reports no
        // intrinsic size.
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit. For a 1080x1920 view and a 2000x1000
        // drawable, s = min(0.54, 1.92) = 0.54, giving a 1080x540 image shifted down by (1920 -
        // 540) / 2 = 690.
        float s = Math.min(vw / dw, vh / dh);
        matrix.setScale(s, s);
        matrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
        scale = 1f;
        setImageMatrix(matrix);
    }

    // keep the image centred when smaller than the view, else inside its edges
    private void fixBounds() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        // offset is computed separately for x and y from the image's current on-screen rectangle.
        matrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, int size) {
        // When the image fits on this axis, it shifts so it sits centred. In a 1080 view, an image
        // spanning 100..900 moves by 140 - 100 = 40, to 140..940.
        if (end - start <= size) return (size - (end - start)) / 2f - start;
        // The image is larger than the view but leaves a gap at the start, so it is pulled back to
        // 0.
        if (start > 0) return -start;
        // The image leaves a gap at the end, so it is pushed until its end meets the view edge.
        if (end < size) return size - end;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drawable the touch gets default handling instead of being consumed.
        if (getDrawable() == null) return super.onTouchEvent(ev);
        // The detector sees every event first, so isInProgress below reflects the current gesture.
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // continue panning from the finger that stays down
                int keep = ev.getActionIndex() == 0 ? 1 : 0;
                lastX = ev.getX(keep);
                lastY = ev.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs a single finger, no pinch in progress, and a zoom above 1x; at 1x
                // fixBounds would re-centre the image anyway.
                if (!scaleDetector.isInProgress() && ev.getPointerCount() == 1 && scale > MIN_SCALE) {
                    matrix.postTranslate(ev.getX() - lastX, ev.getY() - lastY);
                    fixBounds();
                    // Stops an enclosing scrolling parent from taking over the drag while the
                    // image is being panned.
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The last position updates on every move, even when not panning, so the first pan
                // step after a pinch starts from the current finger position.
                lastX = ev.getX();
                lastY = ev.getY();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
