/*
 * Shows one category's sticker bitmaps, one per row view. A tap passes the row's current adapter
 * position to the host activity, cast to ThumbClickListener. The list belongs to the caller, and
 * changes to it appear only after the caller notifies the adapter.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.sticker;

import galdetor.software.photo.frame.MusicPhotoEditor.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The grid of one category's stickers. The activity is the click listener.
 */
public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbHolder> {

    public interface ThumbClickListener {
        void onThumbClick(int position);
    }

    /**
     * Must implement ThumbClickListener; the cast is made on each tap.
     */
    Activity activity;
    ArrayList<Bitmap> bitmaps;

    public ThumbAdapter(Activity activity, ArrayList<Bitmap> bitmaps) {
        this.activity = activity;
        this.bitmaps = bitmaps;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.music_adapter_sticker_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        // Bitmaps are shown as given; any scaling comes from the row layout.
        holder.image.setImageBitmap(bitmaps.get(position));
        // The position is read from the holder when tapped, so it matches the current list order.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ThumbClickListener) activity).onThumbClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public class ThumbHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ThumbHolder(View itemView) {
            super(itemView);
            // The inflated row's root must itself be an ImageView, or this cast throws.
            image = (ImageView) itemView;
        }
    }
}
