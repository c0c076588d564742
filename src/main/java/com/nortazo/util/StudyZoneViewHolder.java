package com.nortazo.util;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortazo.R;

/**
 * Holds the views of one list_item_sz row: the card, its title and description, and the
 * download button.
 */
public class StudyZoneViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView description;
    public TextView download;
    public CardView cv;

    public StudyZoneViewHolder(View itemView) {
        super(itemView);
        cv = (CardView) itemView.findViewById(R.id.cv_pdf);
        title = (TextView) itemView.findViewById(R.id.tvTitle);
        description = (TextView) itemView.findViewById(R.id.tvDescription);
        download = (TextView) itemView.findViewById(R.id.tvDownload);
    }
}
