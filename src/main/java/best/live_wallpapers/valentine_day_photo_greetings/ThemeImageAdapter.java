/*
 * Serves one of two sources, chosen by the constructor: a list of file paths or an array of
 * drawable ids, with the other left null. Each cell is inflated at a height of half the screen
 * width. Glide loads the picture on bind.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/** A grid of square cells, one picture each: saved picture files, or drawables. */
public class ThemeImageAdapter extends RecyclerView.Adapter<ThemeImageAdapter.Holder> {
    private final Context context;
    private final List<String> filePaths;
    /**
     * Null when filePaths is used, and the reverse; exactly one of the two is set.
     */
    private final int[] drawableIds;
    /** true: the picture fills its cell (cropped); false: the whole picture shows. */
    private final boolean cropToCell;

    /** Saved picture files; the list is the caller's own, refilled before notifyDataSetChanged. */
    public ThemeImageAdapter(Context context, List<String> filePaths, boolean cropToCell) {
        this.context = context;
        this.filePaths = filePaths;
        this.drawableIds = null;
        this.cropToCell = cropToCell;
    }

    public ThemeImageAdapter(Context context, boolean cropToCell, int[] drawableIds) {
        this.context = context;
        this.filePaths = null;
        this.drawableIds = drawableIds;
        this.cropToCell = cropToCell;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.theme_image);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.theme_image_item, parent, false);
        // Half the screen width, e.g. 540 px on a 1080 px screen; in a two-column grid this makes
        // the cells about square.
        view.getLayoutParams().height = context.getResources().getDisplayMetrics().widthPixels / 2;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Set on every bind because holders are reused across positions.
        holder.image.setScaleType(cropToCell ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        if (filePaths != null) {
            Glide.with(context).load(new File(filePaths.get(position))).into(holder.image);
        } else {
            Glide.with(context).load(drawableIds[position]).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever source was given to the constructor.
        return filePaths != null ? filePaths.size() : drawableIds.length;
    }
}
