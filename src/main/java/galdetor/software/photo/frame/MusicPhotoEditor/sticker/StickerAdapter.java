/*
 * Binds each StickerItem's icon into the category row and shows the selection mark only at
 * selectedIndex. A tap passes the row's current adapter position to the host activity, cast to
 * StickerClickListener. refresh moves the mark and rebinds every row.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.sticker;

import galdetor.software.photo.frame.MusicPhotoEditor.R;
import galdetor.software.photo.frame.MusicPhotoEditor.model.StickerItem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The row of sticker categories. The activity is the click listener; the shown category is
 * marked.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    public interface StickerClickListener {
        void onStickerClick(int position);
    }

    /**
     * Must implement StickerClickListener. The cast happens at tap time, so a host that does not
     * implement it fails on the first tap.
     */
    Activity activity;
    ArrayList<StickerItem> stickerItems;
    /**
     * Category 0 is the one shown when the picker opens.
     */
    int selectedIndex = 0;

    public StickerAdapter(Activity activity, ArrayList<StickerItem> stickerItems) {
        this.activity = activity;
        this.stickerItems = stickerItems;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new StickerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.music_adapter_sticker_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, int position) {
        holder.icon.setImageResource(stickerItems.get(position).getIconRes());
        holder.selectedMark.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
        // The listener reads the holder's position when tapped, not the bound position, so it
        // stays correct if rows shift.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StickerClickListener) activity).onStickerClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerItems.size();
    }

    /**
     * There is no range check; a position outside the list simply leaves no row marked.
     */
    public void refresh(int position) {
        selectedIndex = position;
        // Rebinds all rows, which hides the mark on the previous category and shows it on the new
        // one.
        notifyDataSetChanged();
    }

    public class StickerHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView selectedMark;

        public StickerHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageView);
            selectedMark = itemView.findViewById(R.id.imageViewSelected);
        }
    }
}
