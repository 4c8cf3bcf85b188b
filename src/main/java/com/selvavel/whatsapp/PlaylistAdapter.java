/*
 * Adapts a Playlist to a ListView, with one row per item. Each row is a TextView showing the
 * item's title, and the row's position doubles as its id.
 */
package com.selvavel.whatsapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows a playlist's titles; the activated row marks the item being played.
 */
final class PlaylistAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final so that setPlaylist can swap it. Every adapter call reads it afresh, so the count
     * and the rows follow the current list.
     */
    private Playlist playlist;

    PlaylistAdapter(Context context, Playlist playlist) {
        this.context = context;
        this.playlist = playlist;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // Without this notify the ListView would keep the old count and rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist.size();
    }

    @Override
    public Object getItem(int position) {
        return playlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because a recycled view is one this adapter inflated, and the root of
        // simple_list_item_activated_1 is a TextView.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        }
        view.setText(playlist.get(position).getTitle());
        return view;
    }
}
