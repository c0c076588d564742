/*
 * Stand-in for CommonsWare's MergeAdapter (cwac-merge): shows its pieces one after another, each
 * added View as one row and each added ListAdapter with its rows. An inactive adapter contributes
 * no rows, and a change notified by an added adapter is passed on as a change of the whole.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    /** One piece of the list: either a single view or an adapter. */
    private static class Piece {
        final View view;
        final ListAdapter adapter;
        boolean active = true;

        Piece(View view, ListAdapter adapter) {
            this.view = view;
            this.adapter = adapter;
        }

        int count() {
            if (!active) return 0;
            return view != null ? 1 : adapter.getCount();
        }
    }

    private final List<Piece> pieces = new ArrayList<>();

    private final DataSetObserver cascade = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public MergeAdapter() {
    }

    public void addView(View view) {
        pieces.add(new Piece(view, null));
    }

    public void addAdapter(ListAdapter adapter) {
        pieces.add(new Piece(null, adapter));
        adapter.registerDataSetObserver(cascade);
    }

    public void setActive(ListAdapter adapter, boolean active) {
        for (Piece piece : pieces) {
            if (piece.adapter == adapter) piece.active = active;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Piece piece : pieces) count += piece.count();
        return count;
    }

    /** A row of the whole list: the piece holding it and its position inside that piece. */
    private static class Row {
        final Piece piece;
        final int index;

        Row(Piece piece, int index) {
            this.piece = piece;
            this.index = index;
        }
    }

    private Row rowAt(int position) {
        int index = position;
        for (Piece piece : pieces) {
            int count = piece.count();
            if (index < count) return new Row(piece, index);
            index -= count;
        }
        throw new IndexOutOfBoundsException("No row " + position + " in " + getCount());
    }

    @Override
    public Object getItem(int position) {
        Row row = rowAt(position);
        return row.piece.view != null ? row.piece.view : row.piece.adapter.getItem(row.index);
    }

    @Override
    public long getItemId(int position) {
        Row row = rowAt(position);
        return row.piece.view != null ? position : row.piece.adapter.getItemId(row.index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = rowAt(position);
        if (row.piece.view != null) return row.piece.view;
        return row.piece.adapter.getView(row.index, convertView, parent);
    }

    /** Each adapter gets its own range of types; views are never recycled. */
    @Override
    public int getViewTypeCount() {
        int types = 0;
        for (Piece piece : pieces) {
            if (piece.adapter != null) types += piece.adapter.getViewTypeCount();
        }
        return Math.max(types, 1);
    }

    @Override
    public int getItemViewType(int position) {
        Row row = rowAt(position);
        Piece target = row.piece;
        if (target.view != null) return IGNORE_ITEM_VIEW_TYPE;
        int type = target.adapter.getItemViewType(row.index);
        if (type < 0) return type;
        for (Piece piece : pieces) {
            if (piece == target) break;
            if (piece.adapter != null) type += piece.adapter.getViewTypeCount();
        }
        return type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        for (Piece piece : pieces) {
            if (piece.active && (piece.view != null || !piece.adapter.areAllItemsEnabled())) return false;
        }
        return true;
    }

    /** Added views are not selectable rows; adapter rows ask their adapter. */
    @Override
    public boolean isEnabled(int position) {
        Row row = rowAt(position);
        return row.piece.view == null && row.piece.adapter.isEnabled(row.index);
    }
}
