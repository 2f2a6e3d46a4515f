package com.gartarel.keralalotteryresultstoday.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartarel.keralalotteryresultstoday.R;
import com.gartarel.keralalotteryresultstoday.models.ResultsModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to show results
 */
public class ResultAdapter extends RecyclerView.Adapter {

    /**
     * A row's view type comes only from whether its list entry is null: a real model gives
     * VIEW_ITEM and a null entry gives VIEW_PROG.
     */
    private final int VIEW_ITEM = 4;
    private final int VIEW_PROG = 8;
    private List<ResultsModel> modelList;
    private Context context;
    private OnClickRowListener onClickRowListener;

    public ResultAdapter() {
        modelList = new ArrayList<>();
    }

    public void add(ResultsModel resultsModel) {
        // Adding model to the model list
        modelList.add(resultsModel);
        // Every add rebinds the whole list, including the null entry that add(null) appends as the
        // loading row.
        notifyDataSetChanged();
    }

    public void removeAll() {
        if (modelList.size() != 0) {
            modelList.clear();
        }
        notifyDataSetChanged();
    }

    // Row click listener handler
    public void addRowClickListener(OnClickRowListener listener) {
        this.onClickRowListener = listener;
    }

    // Get the model object by position
    public ResultsModel getItem(int pos) {
        // Returns null for the loading-row position, so callers must check before using the model.
        return modelList.get(pos);
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating the default row layout if the view type is VIEW_ITEM
        context = parent.getContext();
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.results_row_layout, parent, false);
            viewHolder = new ResultHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_layout, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Get different item type based on the position
     *
     * @param position : position of downloaded data from the array
     * @return view type of the layout to inflate
     */
    @Override
    public int getItemViewType(int position) {

        Log.i("Recycler", "getItemViewType: " + position);
        // A null entry in modelList is the loading placeholder and is drawn with
        // progress_bar_layout.
        return (modelList.get(position) != null ? VIEW_ITEM : VIEW_PROG);
    }

    /**
     * Set model state after model loaded
     */
    public void setLoaded() {
        // Removing the progress bar layout after data has been loaded
        if (modelList.size() != 0) {
            // This always drops the last entry, so it must follow an add(null). Called without
            // one, it removes a real result.
            modelList.remove(modelList.size() - 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ResultHolder) {
            ResultsModel model = modelList.get(position);
            // If there is thumbnail url in the model, set it to the image holder
            if (model.getThumbnail() != null) {
                // Glide uses the context saved in onCreateViewHolder, which runs before any holder
                // of this adapter is bound.
                Glide.with(context).load(model.getThumbnail()).into(((ResultHolder) holder).imageViewThumbnail);
            } else {
                // A recycled row drops the image of the result it showed before.
                Glide.clear(((ResultHolder) holder).imageViewThumbnail);
            }
            // Setting retrieved & formatted data to the view holder
            ((ResultHolder) holder).txtTimeStamp.setText(model.getUpdated());
            ((ResultHolder) holder).txtViewDescription.setText(model.getContent());
            ((ResultHolder) holder).txtViewTitle.setText(model.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the null placeholder row while one is present.
        return modelList.size();
    }

    /**
     * Progress Bar View Holder
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Default row view holder
     */

    public class ResultHolder extends RecyclerView.ViewHolder {

        CircleImageView imageViewThumbnail;
        TextView txtViewTitle;
        TextView txtViewDescription;
        TextView txtTimeStamp;

        public ResultHolder(View view) {
            super(view);

            // Widget views
            imageViewThumbnail = view.findViewById(R.id.image_view_thumbnail);
            txtViewTitle = view.findViewById(R.id.text_view_title);
            txtViewDescription = view.findViewById(R.id.text_view_description);
            txtTimeStamp = view.findViewById(R.id.text_timestamp);

            // Registering onClick Listener to the entire view
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pass the clicked view and its position to the row click method
                    if (onClickRowListener != null) {
                        // This can be RecyclerView.NO_POSITION (-1) when notifyDataSetChanged has
                        // run but no new layout has happened yet. Passing it to getItem would
                        // throw.
                        onClickRowListener.onClickRow(v, getAdapterPosition());
                    }
                }
            });
        }
    }


    /**
     * Row click listener handler
     */
    public interface OnClickRowListener {
        void onClickRow(View view, int position);
    }

}
