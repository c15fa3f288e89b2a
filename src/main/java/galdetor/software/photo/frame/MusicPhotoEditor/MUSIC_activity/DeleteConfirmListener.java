/*
 * Handles the per-image confirmation dialog: Yes passes the stored URI, as a string, and the row
 * position to the adapter's deleteImage.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final  DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        this.clickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Yes deletes, and No only dismisses. Other buttons return without dismissing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // String.valueOf gives back the path string the URI was parsed from, which
                // deleteImage opens as a File.
                clickListener.adapter.deleteImage(String.valueOf(clickListener.uri), clickListener.position);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            default:
                return;
        }
        dialog.dismiss();
    }
}
