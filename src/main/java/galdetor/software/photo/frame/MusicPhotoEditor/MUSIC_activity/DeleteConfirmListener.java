package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity;

import android.content.DialogInterface;

/**
 * Handles the single-image delete dialog using the data held by its DeleteClickListener.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final  DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        this.clickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // -1 (positive) deletes, and -2 (negative) only dismisses. Other codes return without
        // dismissing.
        switch (i) {
            case -1:
                DeleteClickListener deleteClickListener = this.clickListener;
                // The URI is turned back into the file path string that deleteImage expects.
                deleteClickListener.adapter.deleteImage(String.valueOf(deleteClickListener.uri), this.clickListener.position);
                break;
            case -2:
                break;
            default:
                return;
        }
        dialog.dismiss();
    }
}
