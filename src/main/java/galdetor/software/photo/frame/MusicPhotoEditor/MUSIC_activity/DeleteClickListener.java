/*
 * Keeps one grid row's adapter, image URI and bound position, and on click asks for confirmation.
 * Both dialog buttons go to a DeleteConfirmListener that reads these fields back.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DeleteClickListener implements View.OnClickListener {
    final  CreationActivity.ImageAdapter adapter;
    final  Uri uri;
    final  int position;

    DeleteClickListener(CreationActivity.ImageAdapter adapter, Uri uri, int position) {
        this.adapter = adapter;
        this.uri = uri;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DeleteConfirmListener dialogClickListener = new DeleteConfirmListener(this);
        // The adapter's activity serves as the dialog's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
        builder.setMessage("Are you sure to delete?");
        builder.setPositiveButton("Yes", dialogClickListener);
        builder.setNegativeButton("No", dialogClickListener);
        builder.show();
    }
}
