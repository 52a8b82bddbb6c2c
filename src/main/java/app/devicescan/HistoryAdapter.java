/*
 * Lists saved history records from the shared HistoryStore, each with a name and a formatted
 * timestamp, and lets one row at a time be selected to reveal map and delete buttons.
 * selectedPosition and selectedHolder track that row. A click stores the new position, hides the
 * previous holder's buttons directly and rebinds the new row, whose bind shows the buttons and
 * slides them in. The map and delete buttons report the row position to the HistoryListener;
 * removeEntry deletes the record's file, drops the record, saves the store and animates the
 * removal.
 */
package app.devicescan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.wifi.model.TrafficRecord;

import com.jallevio.garakuta.wifiviewer.R;

import java.io.File;
import java.util.Date;

public class HistoryAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * The holder last bound as selected, used to hide its buttons without a rebind when another
     * row is chosen.
     */
    public HistoryViewHolder selectedHolder;

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Animation.AnimationListener {
        public TextView nameText;
        public TextView dateText;
        public ImageButton mapButton;
        public ImageButton deleteButton;
        public LinearLayout buttonLayout;
        public TranslateAnimation slideAnimation;


        public HistoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            // Each holder has its own animation, sliding the button bar in from 120 dp right of
            // its place; fill-after holds it at the end position.
            slideAnimation = new TranslateAnimation(
                    AppUtils.dpToPx(120.0f, context), 0.0f, 0.0f, 0.0f);
            slideAnimation.setDuration(300);
            slideAnimation.setFillAfter(true);
            slideAnimation.setAnimationListener(this);

            nameText = (TextView) itemView.findViewById(R.id.text_name);
            dateText = (TextView) itemView.findViewById(R.id.text_date);
            deleteButton = (ImageButton) itemView.findViewById(R.id.button_delete);
            mapButton = (ImageButton) itemView.findViewById(R.id.button_map);
            buttonLayout = (LinearLayout) itemView.findViewById(R.id.layout_button);

            // The selection is cleared after the listener runs, so no row shows buttons once the
            // list shifts.
            deleteButton.setOnClickListener(view -> {
                if (listener == null) {
                    return;
                }
                int position = getAdapterPosition();
                listener.onItemDelete(position);
                selectedPosition = -1;
            });
            mapButton.setOnClickListener(view -> {
                if (listener == null) {
                    return;
                }
                int position = getAdapterPosition();
                listener.onItemClick(position);
            });
        }

        @Override
        public void onClick(View view) {
            // Clicking the already selected row changes nothing; any other row becomes the
            // selection.
            if (selectedPosition != getAdapterPosition()) {
                int beforePosition = selectedPosition;
                selectedPosition = getAdapterPosition();
                if (beforePosition != -1 && selectedHolder != null) {
                    selectedHolder.buttonLayout.setVisibility(View.GONE);
                }
                notifyItemChanged(selectedPosition);
            }
            if (listener == null) {
                return;
            }
            getAdapterPosition();
            HistoryListener handler = listener;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // If this holder is no longer the selected row when the slide starts, the animation is
            // dropped and the buttons hidden at once.
            if (selectedPosition != getAdapterPosition()) {
                buttonLayout.clearAnimation();
                buttonLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the animation at the end removes the fill-after transform and leaves the
            // bar at its laid-out place; it is hidden if the selection moved away meanwhile.
            buttonLayout.clearAnimation();
            if (selectedPosition != getAdapterPosition()) {
                buttonLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    public interface HistoryListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }

    public HistoryStore repository = null;
    /**
     * -1 means no row is selected; row clicks set it and a delete resets it.
     */
    public int selectedPosition = -1;
    public TranslateAnimation slideAnimation;
    public HistoryListener listener;

    public HistoryAdapter(Context context) {
        this.context = context;

        repository = HistoryStore.getInstance(context);

        slideAnimation = new TranslateAnimation(
                AppUtils.dpToPx(120.0f, context), 0.0f, 0.0f, 0.0f);
        slideAnimation.setDuration(300);
        slideAnimation.setFillAfter(true);
    }

    @Override
    public synchronized int getItemCount() {
        // Counts the shared store's record list directly, under the same adapter lock as getEntry.
        return repository.history.records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.list_history_rssi_map, parent, false);
        RecyclerView.ViewHolder viewHolder = new HistoryViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HistoryViewHolder item = (HistoryViewHolder) viewHolder;
        TrafficRecord record = this.getEntry(position);

        item.dateText.setText(AppUtils.dateFormat.format(new Date(record.timestamp)));
        item.nameText.setText(record.name);

        // Rows other than the selected one always have their buttons hidden, since a recycled
        // holder may still show them from an earlier bind.
        if (selectedPosition != position) {
            item.buttonLayout.setVisibility(View.GONE);
        } else {
            selectedHolder = item;
            item.buttonLayout.setVisibility(View.VISIBLE);
            item.buttonLayout.startAnimation(item.slideAnimation);
        }
    }

    public synchronized TrafficRecord getEntry(int position) {
        return repository.history.records.get(position);
    }

    public void removeEntry(int position) {
        String description = repository.history.records.get(position).description;

        if (description != null && !description.equals("")) {
            // The path is built by plain string concatenation with the files directory, so
            // description is expected to begin with a path separator; a null or empty description
            // deletes no file.
            File file = new File(context.getFilesDir() + description);
            if (file.exists()) {
                file.delete();
            }
        }
        // The record is removed and the store saved before notifying, so the item count already
        // matches when RecyclerView animates the removal.
        this.repository.history.records.remove(position);
        repository.save();
        notifyItemRemoved(position);
    }
}
