/*
 * Shows quote strings in RecyclerView rows inflated from quote_row, with each row padded on all
 * sides by a twentieth of the screen width. Binding sets the row's text and attaches a click
 * listener. On a tap, that listener reports the holder's current adapter position to the
 * ItemClickListener.
 */
package t1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import best.live_wallpapers.valentine_day_photo_greetings.ItemClickListener;
import best.live_wallpapers.valentine_day_photo_greetings.R;

/**
 * The quotes list: one row per quote; a tap reports the row's position in items. Rows hold quotes
 * only (the caller casts every item to a String), so no ad rows go in between.
 */
public class QuoteAdapter extends RecyclerView.Adapter<QuoteAdapter.Holder> {
    private final Context context;
    private final List<Object> items;
    private final int padding;
    private final ItemClickListener listener;

    public QuoteAdapter(Context context, List<Object> items, boolean online, int screenWidth, int screenHeight,
                        ItemClickListener listener) {
        this.context = context;
        this.items = items;
        // Integer division: a 1080 px wide screen gives 54 px of padding on each side.
        this.padding = screenWidth / 20;
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView quote;

        Holder(View view) {
            super(view);
            quote = view.findViewById(R.id.quote_text);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.quote_row, parent, false);
        // Applied once when the row is created, so recycled rows keep the same padding.
        row.setPadding(padding, padding, padding, padding);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.quote.setText((String) items.get(position));
        // The position is read at tap time, so it stays right after rows move; it is NO_POSITION
        // (-1) while the row is being removed.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // One row per item, with no header or extra rows.
        return items.size();
    }
}
