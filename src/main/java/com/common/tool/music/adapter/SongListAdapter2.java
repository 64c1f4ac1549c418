/*
 * Feeds the playlist tab's ListView from a list of SongListInfo, using two row layouts. An entry
 * whose type is "#" gets the title-only profile row. Any other entry gets the chart row with a
 * cover image, a title and three song lines. Declaring two view types lets the ListView hand
 * getView only a recycled row of the matching layout.
 */
package com.common.tool.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.tool.music.model.SongListInfo;
import com.fenvilin.love_edge8.R;

import java.util.List;

import image.loader.core.ImageLoaderFactory;

/**
 * Rows of the playlist tab: the "#" entry is the tab's title row, every other entry a chart with
 * its cover, name and its first three songs.
 */
public class SongListAdapter2 extends BaseAdapter {
    /**
     * These are view type indexes, so they must stay between 0 and getViewTypeCount() - 1.
     */
    private static final int TYPE_PROFILE = 0;
    private static final int TYPE_MUSIC_LIST = 1;

    private final Context context;
    private final List<SongListInfo> songListInfos;

    public SongListAdapter2(Context context, List<SongListInfo> songListInfos) {
        this.context = context;
        this.songListInfos = songListInfos;
    }

    @Override
    public int getCount() {
        return songListInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return songListInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison is written as "#".equals, so an entry with a null type counts as a chart
        // row. For example, type "#" gives 0, and type null or any other value gives 1.
        return "#".equals(songListInfos.get(position).getType()) ? TYPE_PROFILE : TYPE_MUSIC_LIST;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongListInfo info = songListInfos.get(position);
        // Because of the view types, any convertView reaching this branch was made from the
        // profile layout, so its title view exists.
        if (getItemViewType(position) == TYPE_PROFILE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.music_song_list_profile, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.music_list_profile)).setText(info.getTitle());
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.music_song_list_item, parent, false);
        }
        // The cover is loaded from its URL on every bind, because a recycled row may still show
        // the previous chart's image.
        ImageLoaderFactory.getInstance().display(info.getCoverUrl(), (ImageView) convertView.findViewById(R.id.music_list_cover));
        ((TextView) convertView.findViewById(R.id.music_list_title)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.music_list_music_1)).setText(info.getMusic1());
        ((TextView) convertView.findViewById(R.id.music_list_music_2)).setText(info.getMusic2());
        ((TextView) convertView.findViewById(R.id.music_list_music_3)).setText(info.getMusic3());
        return convertView;
    }
}
