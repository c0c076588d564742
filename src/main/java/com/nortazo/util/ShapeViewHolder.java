package com.nortazo.util;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortazo.R;

/**
 * Holds the views of one home_item_shape tile: the card, its icon, two lines of text and the
 * count badge.
 */
public class ShapeViewHolder extends RecyclerView.ViewHolder {

    public TextView title1;
    public TextView title2;
    public TextView count;
    public ImageView icon;
    public CardView cv;

    public ShapeViewHolder(View itemView) {
        super(itemView);
        cv = (CardView) itemView.findViewById(R.id.cv);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        title1 = (TextView) itemView.findViewById(R.id.title1);
        title2 = (TextView) itemView.findViewById(R.id.title2);
        count = (TextView) itemView.findViewById(R.id.count);
    }
}
