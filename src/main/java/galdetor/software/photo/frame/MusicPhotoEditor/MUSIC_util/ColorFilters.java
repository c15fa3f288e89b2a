/*
 * Applies fixed colour looks to an ImageView through a 4x5 ColorMatrix. The three private builders
 * produce the matrices: saturation, contrast around mid grey, and per-channel scale with offset.
 * Each public apply method picks one builder with fixed numbers, and apply installs the result.
 * resetFilter removes whatever filter is set.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The editor's colour filters: each sets its own colour matrix on the ImageView; resetFilter
 * removes it.
 */
public class ColorFilters {

    // set a 4x5 colour matrix on the image
    private static void apply(ImageView img, float[] m) {
        // Each call replaces the view's previous filter, so filters never stack; applying Warm
        // after Dusk shows only Warm.
        img.setColorFilter(new ColorMatrixColorFilter(m));
    }

    // matrix with given saturation
    private static float[] saturation(float s) {
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 gives grey and 1 leaves the image unchanged, so 0.5 (Muted) halves colour
        // and 1.6 (Vivid) boosts it.
        cm.setSaturation(s);
        return cm.getArray();
    }

    // contrast c around mid grey, plus brightness offset b
    private static float[] contrast(float c, float b) {
        // t keeps the value 128 fixed, since 128c + 128(1 - c) = 128. With c = 1.8, t = -102.4: an
        // input of 200 becomes 257.6 and clamps to 255, and 50 becomes -12.4 and clamps to 0. For
        // Fade (c = 0.75, b = 20), t = 52, so black becomes 52 and white about 243.
        float t = 128f * (1f - c) + b;
        return new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0};
    }

    // per-channel scale and offset
    private static float[] scale(float r, float g, float b, float ro, float go, float bo) {
        // Each channel's output is its scale times its input plus its offset. Bright turns 100
        // into 140, and Dusk's red turns 100 into 90. Alpha passes through unchanged.
        return new float[]{
                r, 0, 0, 0, ro,
                0, g, 0, 0, go,
                0, 0, b, 0, bo,
                0, 0, 0, 1, 0};
    }

    public static void resetFilter(ImageView img) {
        img.clearColorFilter();
    }

    public static void applyGrayscale(ImageView img) {
        // Every output channel gets the same weighted sum of R, G and B, which makes the image
        // grey. The weights add up to 1, so white stays white.
        apply(img, new float[]{
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0});
    }

    public static void applyMuted(ImageView img) { apply(img, saturation(0.5f)); }

    public static void applyVivid(ImageView img) { apply(img, saturation(1.6f)); }

    public static void applyHighContrast(ImageView img) { apply(img, contrast(1.8f, 0)); }

    public static void applyContrast(ImageView img) { apply(img, contrast(1.3f, 0)); }

    public static void applyFade(ImageView img) { apply(img, contrast(0.75f, 20)); }

    public static void applyDusk(ImageView img) { apply(img, scale(0.8f, 0.7f, 0.9f, 10, 0, 30)); }

    public static void applyBloom(ImageView img) { apply(img, scale(1.15f, 1.15f, 1.15f, 25, 25, 25)); }

    public static void applyBloomDim(ImageView img) { apply(img, scale(1.05f, 1.05f, 1.05f, 12, 12, 12)); }

    public static void applyDarken(ImageView img) { apply(img, scale(0.7f, 0.7f, 0.7f, 0, 0, 0)); }

    public static void applyWarm(ImageView img) { apply(img, scale(1.2f, 1.05f, 0.85f, 10, 0, 0)); }

    public static void applyBright(ImageView img) { apply(img, scale(1, 1, 1, 40, 40, 40)); }

    public static void applyCool(ImageView img) { apply(img, scale(0.85f, 1.0f, 1.2f, 0, 0, 10)); }

    public static void applyNight(ImageView img) { apply(img, scale(0.5f, 0.7f, 0.8f, 0, 10, 20)); }

    public static void applyGlow(ImageView img) { apply(img, scale(1.25f, 1.2f, 1.1f, 20, 15, 5)); }

    public static void applyFresh(ImageView img) { apply(img, scale(0.95f, 1.15f, 1.1f, 0, 15, 10)); }

    public static void applySunset(ImageView img) { apply(img, scale(1.3f, 0.9f, 0.95f, 25, 5, 15)); }

    public static void applyMorning(ImageView img) { apply(img, scale(1.1f, 1.1f, 0.95f, 20, 18, 5)); }
}
