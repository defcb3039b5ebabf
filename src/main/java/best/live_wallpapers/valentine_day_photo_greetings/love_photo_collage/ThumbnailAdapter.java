/*
 * Binds a RecyclerView list of thumbnails whose source depends on the OptionType: bitmaps for
 * EFFECTS, color strings drawn as colored rings for COLOR_BG, and drawable resource ids loaded
 * through Glide for every other type. A click records the tapped position and forwards it to the
 * hosting Context, cast to the listener interface that matches the type. It then calls
 * notifyDataSetChanged so every visible item is rebound with the new highlight. For COLOR_BG the
 * adapter keeps three separate selections (background, border and shadow), and setMode picks which
 * one the highlight follows. The other types share one selectedIndex, which setSelectedIndex can
 * also change from outside.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_photo_collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.EditorState;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
    private Context context;
    /**
     * selectedIndex is the highlighted position for every type except COLOR_BG; layoutRes is fixed
     * by init to the same item layout for all types.
     */
    private int selectedIndex,layoutRes;
    private ArrayList<Bitmap> bitmaps;
    private int[] resIds;
    private LayoutInflater inflater;
    private OptionType optionType;
    /**
     * Last GRIDS thumbnail that was clicked, kept so its color filter can be cleared when another
     * grid is chosen.
     */
    private ImageView selectedView;
    /**
     * Chooses which of the three COLOR_BG selections onBindViewHolder highlights and which
     * listener method a click calls; starts on BG_COLOR.
     */
    private EditorState.EffectType currentMode = EditorState.EffectType.BG_COLOR;

    /**
     * Separate selected positions for the border, shadow and background color targets, so
     * switching mode restores each target's own choice.
     */
    private int borderSelected,shadowSelected,bgSelected;
    private boolean borderEnabled = false;
    /**
     * Lets setMode preset the shadow selection only the first time shadow mode is entered.
     */
    private boolean shadowInitialized = false;
    /**
     * One color string per COLOR_BG item, parsed with Color.parseColor, so each entry must be a
     * format that method accepts.
     */
    private String[] colors;

    /**
     * Used for EFFECTS, which reads bitmaps, and for COLOR_BG, which reads colors; getItemCount
     * and onBindViewHolder read only the source that matches the type.
     */
    public ThumbnailAdapter(Context context, ArrayList<Bitmap> bitmaps, OptionType type,String[] colors) {
        selectedIndex = 0;

        borderSelected = 0;
        shadowSelected = 0;
        bgSelected = 0;

        this.selectedView = null;
        this.bitmaps = bitmaps;
        this.colors = colors;
        init(context, type);
    }

    /**
     * Used for types that load drawable resources; bitmaps and colors stay null here, so these
     * types must not be EFFECTS or COLOR_BG.
     */
    public ThumbnailAdapter(Context context, int[] resIds, OptionType type) {
        selectedIndex = 0;
        this.selectedView = null;
        this.resIds = resIds;
        init(context, type);
    }

    public EditorState.EffectType getCurrentMode(){
        return currentMode;
    }

    private void init(Context context, OptionType type) {
        optionType = type;
        this.context  = context;
        inflater = LayoutInflater.from(context);
        selectedIndex = 0;
        layoutRes = R.layout.color_effects;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutRes, null);
        return new ThumbnailHolder(view);
    }

    /**
     * Applies the selection look first, then the content for the type, then a click listener that
     * captures this position.
     */
    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        // For COLOR_BG, currentSel is the stored selection of the current mode. For example, in
        // IMAGE_SHADOW mode with shadowSelected 1, item 1 is enlarged to 1.2 and the rest shrink
        // to 0.9.
        if(optionType == OptionType.COLOR_BG){
            int currentSel = 0;
            EditorState.EffectType colorTarget = getCurrentMode();
            switch(colorTarget){
                case IMAGE_BORDER:
                    currentSel = borderSelected;
                    break;
                case IMAGE_SHADOW:
                    currentSel = shadowSelected;
                    break;
                case BG_COLOR:
                    currentSel = bgSelected;
                    break;
                default:break;
            }

            if(currentSel == position){
                holder.thumbnail.setScaleX(1.2f);
                holder.thumbnail.setScaleY(1.2f);
            }
            else{
                // A recycled holder may still carry a filter from earlier use, so unselected
                // swatches are cleared.
                holder.thumbnail.clearColorFilter();
                holder.thumbnail.setScaleX(0.9f);
                holder.thumbnail.setScaleY(0.9f);
            }
        }
        //selection highlight for all other menus
        else if (selectedIndex == position) {
            // Only these four types get a white background behind the selected thumbnail; any
            // other type falls through unchanged.
            switch (optionType) {
                case BACKGROUNDS:
                case OVERLAY:
                case EFFECTS:
                case GRIDS:
                    holder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    break;
                default:
                    break;
            }
        }
        else {
            // Recycled holders can still hold a previous highlight, so unselected items are reset
            // to normal scale and a transparent background.
            holder.thumbnail.setScaleX(1.0f);
            holder.thumbnail.setScaleY(1.0f);
            holder.thumbnail.setBackgroundColor(Color.TRANSPARENT);
        }

        switch(optionType){
            case EFFECTS:
                holder.thumbnail.setImageBitmap(bitmaps.get(position));
                break;
            case COLOR_BG:
                holder.thumbnail.setImageResource(R.drawable.donut);

                // mutate gives this view its own drawable state, so changing the stroke does not
                // recolor other views built from the same resource.
                LayerDrawable bgLayer = (LayerDrawable) holder.thumbnail.getDrawable().mutate();
                GradientDrawable ring = (GradientDrawable)bgLayer.findDrawableByLayerId(R.id.jjjjjjjjjj);
                // Ring width is screenWidth/130 in integer division; for example 1080 gives a
                // stroke of 8 pixels.
                ring.setStroke(CollageActivity.screenWidth/130, Color.parseColor( colors[position] ));
                holder.thumbnail.setPadding(20,0,20,0);
                // The view id is set to the item's position.
                holder.thumbnail.setId(position);
                break;
            default:
                // Glide loads the resource id with every cache strategy enabled, so repeat binds
                // can reuse cached results.
                Glide.with(context).load(resIds[position]).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnail);
                break;
        }
        // The Context must implement the listener interface for this type, or the cast in the
        // click handler throws ClassCastException.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tapped position is stored only in the selection field of the current mode,
                // leaving the other two color targets unchanged.
                if(optionType == OptionType.COLOR_BG){
                    EditorState.EffectType colorTarget = getCurrentMode();
                    switch(colorTarget){
                        case BG_COLOR:
                            bgSelected = position;
                            ((ColorSelectListener) context).onBackgroundColorSelected(position);
                            break;
                        case IMAGE_BORDER:
                            borderSelected = position;
                            ((ColorSelectListener) context).onBorderColorSelected(position);
                            break;
                        case IMAGE_SHADOW:
                            shadowSelected = position;
                            ((ColorSelectListener) context).onShadowColorSelected(position);
                            break;
                    }
                }
                else {
                    // All non-color types share selectedIndex, so the highlight moves to the
                    // tapped item before the listener runs.
                    selectedIndex = position;
                    switch (optionType) {


                        case BACKGROUNDS:
                            ((BackgroundSelectListener) context).onBackgroundSelected(position);
                            break;
                        case EFFECTS:
                            ((EffectSelectListener) context).onEffectSelected(position);
                            break;
                        case GRIDS:
                            // Clearing the old view's filter before the callback means at most the
                            // newly passed thumbnail keeps a filter.
                            if (selectedView != null) {
                                selectedView.clearColorFilter();
                            }
                            ((GridSelectListener) context).onGridSelected(position, holder.thumbnail);
                            selectedView = holder.thumbnail;
                            break;
                        case OVERLAY:
                            ((OverlaySelectListener) context).onOverlaySelected(position);
                            break;
                        case COLOR_BG:
                            ((ColorSelectListener) context).onBackgroundColorSelected(position);
                            break;
                        default:
                            break;
                    }
                }

                // Rebinds every item so the old highlight is removed and the new one drawn.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Switches which color target clicks and highlights apply to. The first switch to IMAGE_SHADOW
     * presets shadowSelected to 1; later switches keep the user's choice.
     */
    public void setMode(EditorState.EffectType mode){
        currentMode = mode;
        switch(mode){
            case IMAGE_BORDER:
                break;
            case IMAGE_SHADOW:
                if(!shadowInitialized){
                    shadowSelected = 1;
                    shadowInitialized = true;
                }
                break;
            case BG_COLOR:
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Moves the shared highlight from outside without calling any listener.
     */
    public void setSelectedIndex(int selIndex) {
        selectedIndex = selIndex;
        notifyDataSetChanged();
    }

    /**
     * The count comes from the same source onBindViewHolder reads: colors for COLOR_BG, bitmaps
     * for EFFECTS, resIds for the rest.
     */
    @Override
    public int getItemCount() {
        if (optionType == OptionType.COLOR_BG) {
            return colors.length;
        }
        if (optionType == OptionType.EFFECTS) {
            return bitmaps.size();
        }
        return resIds.length;
    }

    public interface OverlaySelectListener {
        void onOverlaySelected(int position);
    }

    /**
     * The callback that runs depends on the adapter's current mode when a color item is clicked.
     */
    public interface ColorSelectListener {
        void onBackgroundColorSelected(int position);
        void onShadowColorSelected(int position);
        void onBorderColorSelected(int position);
    }

    public interface EffectSelectListener {
        void onEffectSelected(int position);
    }

    public interface GridSelectListener {
        void onGridSelected(int position, ImageView imageView);
    }

    public interface BackgroundSelectListener {
        void onBackgroundSelected(int position);
    }

    /**
     * Decides the data source, the highlight style and which listener receives clicks.
     */
    public enum OptionType {
        GRIDS,
        EFFECTS,
        COLOR_BG,
        BACKGROUNDS,
        OVERLAY
    }

    /**
     * Each holder expects its item layout to contain an ImageView with id effect.
     */
    class ThumbnailHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;

        ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.effect);
        }

    }
}
