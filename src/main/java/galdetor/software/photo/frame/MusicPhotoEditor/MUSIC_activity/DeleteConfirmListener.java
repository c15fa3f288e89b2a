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
        // Yes deletes, and No only dismisses. Other buttons return without dismissing.
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                DeleteClickListener deleteClickListener = this.clickListener;
                // The URI is turned back into the file path string that deleteImage expects.
                deleteClickListener.adapter.deleteImage(String.valueOf(deleteClickListener.uri), this.clickListener.position);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            default:
                return;
        }
        dialog.dismiss();
    }
}
