/*
 * Fills a ListView from a list of chart songs, with one reused row layout per song. Every row
 * shows the same cover: the chart's image once setHeaderImage supplies it, and the default
 * drawable until then, so setting it redraws all rows. A tap on a row's more button is passed to
 * the OnSongOptionListener with that row's position. If no listener is set, the tap does nothing.
 */
package com.common.tool.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.tool.music.model.OnlineMusic;
import com.common.tool.music.utils.AudioFileUtils;
import com.fenvilin.love_edge8.R;

import java.util.List;

import image.loader.core.ImageLoaderFactory;

/**
 * Rows of chart songs: cover, title, artist and album, and a button that opens the song's menu.
 * The rows show the chart's cover once setHeaderImage has given one.
 */
public class SongListAdapter extends BaseAdapter {
    /**
     * Kept as given, not copied. Rows read it on every redraw, so changes to the list show after
     * notifyDataSetChanged.
     */
    private final List<OnlineMusic> musicList;
    private OnSongOptionListener listener;
    private String headerImage;

    public SongListAdapter(List<OnlineMusic> musicList) {
        this.musicList = musicList;
    }

    public void setOnSongOptionListener(OnSongOptionListener listener) {
        this.listener = listener;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is a recycled row of the same layout. Every view is set again below, so no
        // earlier song's data stays on it.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_song_item, parent, false);
        }
        OnlineMusic music = musicList.get(position);
        ImageView cover = convertView.findViewById(R.id.music_item_cover);
        if (headerImage != null) {
            ImageLoaderFactory.getInstance().display(headerImage, cover);
        } else {
            cover.setImageResource(R.drawable.default_cover);
        }
        ((TextView) convertView.findViewById(R.id.music_item_title)).setText(music.getTitle());
        ((TextView) convertView.findViewById(R.id.music_item_artist)).setText(
                AudioFileUtils.getArtistAndAlbum(music.getArtist_name(), music.getAlbum_title()));
        View more = convertView.findViewById(R.id.music_item_more);
        more.setVisibility(View.VISIBLE);
        // The listener is read when the button is clicked, not when the row is bound, so a
        // listener set after the rows exist still gets the taps. position is the one bound last to
        // this recycled row.
        more.setOnClickListener(v -> {
            if (listener != null) {
                listener.showSongMenu(position);
            }
        });
        return convertView;
    }
}
