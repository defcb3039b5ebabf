/*
 * Shows a grid of sticker pictures from an array of drawable ids and reports taps back to the
 * editor. Each cell is a square a quarter of the screen wide. The context passed in serves both as
 * the inflater source and as the listener, so it must implement OnStickerSelectedListener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.valentine_day_photo_greetings.AppConstants;
import best.live_wallpapers.valentine_day_photo_greetings.R;

/** The sticker dialog's grid: one square cell per sticker picture; a tap tells the editor which. */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {

    /** Implemented by the editor that shows the grid. */
    public interface OnStickerSelectedListener {
        /** position indexes the sticker ids the adapter was given. */
        void onStickerSelected(int position);
    }

    private final Context context;
    private final int[] stickerIds;
    private final int cellSize;
    private final OnStickerSelectedListener listener;

    /** The context is the editor and implements OnStickerSelectedListener; cells are a quarter of the screen wide. */
    public StickerAdapter(Context context, int[] stickerIds, AppConstants.ItemType type, int screenWidth) {
        this.context = context;
        this.stickerIds = stickerIds;
        // Integer division: a 1080 px screen gives 270 px cells, four of which span that width.
        this.cellSize = screenWidth / 4;
        // The cast throws ClassCastException when the context does not implement the listener.
        this.listener = (OnStickerSelectedListener) context;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.sticker_image);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false);
        // Only the image view's layout params are changed, so it is the image that becomes square.
        ViewGroup.LayoutParams params = view.findViewById(R.id.sticker_image).getLayoutParams();
        params.width = cellSize;
        params.height = cellSize;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.image.setImageResource(stickerIds[position]);
        // The position is read when the tap happens, not at bind time, so it matches the cell's
        // current place in the adapter.
        holder.itemView.setOnClickListener(v -> listener.onStickerSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return stickerIds.length;
    }
}
