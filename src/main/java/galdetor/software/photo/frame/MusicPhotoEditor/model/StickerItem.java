package galdetor.software.photo.frame.MusicPhotoEditor.model;

/**
 * One sticker category: the asset folder holding its stickers and the icon shown in the menu.
 */
public class StickerItem {
    private final String folderName;
    private final int iconRes;

    public StickerItem(String folderName, int iconRes) {
        this.folderName = folderName;
        this.iconRes = iconRes;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getIconRes() {
        return iconRes;
    }
}
