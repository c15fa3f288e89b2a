/*
 * Shows twelve frame thumbnails in a two-column grid and, on a tap, stores the chosen frame's
 * background drawable and index in EditorState before opening MainActivity. Drawable ids are
 * looked up by name at runtime (music_bg1 to music_bg12 and music_thumb1 to music_thumb12), and
 * the inner adapter reads them from frameItems by position. A banner ad loads into the bottom
 * container only when a network is present.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_activity;

import galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util.EditorState;
import galdetor.software.photo.frame.MusicPhotoEditor.R;
import galdetor.software.photo.frame.MusicPhotoEditor.model.FrameItem;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

public class FrameActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_frame);
        bannerContainer = findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else
            bannerContainer.setVisibility(View.GONE);
        // The list is cleared before it is filled, so after this loop it holds exactly the twelve
        // frames in order.
        frameItems.clear();
        // Runs i from 1 to 12 inclusive; getIdentifier returns 0 for a name with no matching
        // drawable, and that 0 would then be stored in the item.
        for (int i=1;i<=12;i++)
            frameItems.add(new FrameItem(getResources().getIdentifier("music_bg" + i, "drawable", getPackageName()),getResources().getIdentifier("music_thumb" + i, "drawable", getPackageName())));
        recyclerView = findViewById(R.id.recyclerView);
        // Two columns, so the twelve frames show as six rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerView.setAdapter(new FrameAdapter());
        findViewById(R.id.backPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }
    RecyclerView recyclerView;
    ArrayList<FrameItem> frameItems = new ArrayList<>();
    private AdView bannerAd;
    LinearLayout bannerContainer;
    private void loadBannerAd() {
        // This screen uses the 90-high banner, while the crop and full-image screens use the
        // 50-high one.
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer =  findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ",adError.getErrorMessage()+" "+adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        bannerAd.loadAd();
    }
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connectivityInfo = connectivityManager.getActiveNetworkInfo();
        return connectivityInfo != null && connectivityInfo.isConnectedOrConnecting();
    }
    /**
     * An inner class, so it can read the activity's frameItems and call its startActivity without
     * either being passed in.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            public FrameViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.imageView);
            }
        }

        @Override
        public int getItemCount() {
            return frameItems.size();
        }

        @Override
        public void onBindViewHolder(FrameViewHolder viewHolder, final int position) {
            // With recycling turned off, each bound holder stays with its own position; with
            // twelve items, creating fresh holders costs little.
            viewHolder.setIsRecyclable(false);
            viewHolder.thumbnail.setImageResource(frameItems.get(position).getThumbRes());
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound; since recycling is off, it
                    // still matches the tapped thumbnail.
                    EditorState.selectedFrameResId = frameItems.get(position).getBackgroundRes();
                    EditorState.selectedFrameIndex = position;
                    // Called on the enclosing activity, so MainActivity goes onto this task's back
                    // stack and Back returns to the grid.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
            });
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false gives the row the grid's layout params
            // while leaving attachment to the RecyclerView.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_adapter_frame, parent, false);

            return new FrameViewHolder(itemView);
        }
    }
}
