/*
 * Immutable pair of drawable resource ids, one for the full background and one for its thumbnail,
 * both fixed at construction.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.model;

/**
 * One frame: the full-size background drawable and its thumbnail.
 */
public class FrameItem {
    private final int backgroundRes;
    private final int thumbRes;

    public FrameItem(int backgroundRes, int thumbRes) {
        this.backgroundRes = backgroundRes;
        this.thumbRes = thumbRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getThumbRes() {
        return thumbRes;
    }
}
