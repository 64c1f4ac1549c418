/*
 * Lists the local songs that the play service's scan stored in MusicServiceHolder, and plays the
 * list from the tapped row. The adapter reads the shared list on every call instead of keeping a
 * copy, so after a scan the page only needs notifyDataSetChanged. The current song is looked up
 * from the service on each bind to mark its row, and updatePlayingPosition redraws the rows when
 * that song changes.
 */
package com.common.tool.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.common.tool.music.holder.MusicServiceHolder;
import com.common.tool.music.model.Music;
import com.common.tool.music.utils.AudioFileUtils;
import com.common.tool.music.utils.CoverLoader;
import com.fenvilin.love_edge8.R;

import java.util.List;

/** The songs the scan found on the device; a tap plays the list from that song. */
public class LocalMusicFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView emptyText;
    /**
     * Created with the fragment, so it exists before the view does. It is attached to the list in
     * loadData.
     */
    private final LocalMusicAdapter adapter = new LocalMusicAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_fragment_local, container, false);
        listView = view.findViewById(R.id.music_local_list);
        emptyText = view.findViewById(R.id.music_local_empty);
        return view;
    }

    @Override
    protected void loadData() {
        listView.setAdapter(adapter);
        refreshList();
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions equal indexes in the shared list, which playLocal copies, so the tapped
        // position is the song to start. With no service bound, the tap is ignored.
        if (getPlayService() != null) {
            getPlayService().playLocal(position);
        }
    }

    /** Shows the list again after a scan. */
    public void refreshList() {
        // If this is called before onCreateView, listView is still null. loadData calls it again
        // once the view exists, so a scan that finished earlier is shown then.
        if (listView == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only when the scan found no songs. For example, 0 songs gives
        // VISIBLE and 3 songs gives GONE.
        emptyText.setVisibility(MusicServiceHolder.getPlayList().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Marks the row of the local song that plays now. */
    public void updatePlayingPosition() {
        if (listView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class LocalMusicAdapter extends BaseAdapter {
        private List<Music> songs() {
            return MusicServiceHolder.getPlayList();
        }

        @Override
        public int getCount() {
            return songs().size();
        }

        @Override
        public Object getItem(int position) {
            return songs().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_song_item, parent, false);
            }
            Music music = songs().get(position);
            ((ImageView) convertView.findViewById(R.id.music_item_cover)).setImageBitmap(CoverLoader.getInstance().loadCover(music));
            ((TextView) convertView.findViewById(R.id.music_item_title)).setText(music.getTitle());
            ((TextView) convertView.findViewById(R.id.music_item_artist)).setText(
                    AudioFileUtils.getArtistAndAlbum(music.getArtist(), music.getAlbum()));
            // Local songs have no menu, so the shared row layout's more button is hidden.
            convertView.findViewById(R.id.music_item_more).setVisibility(View.GONE);
            Music playing = getPlayService() != null ? getPlayService().getCurrentMusic() : null;
            // The type check means an online song, whose id is always 0 here, can never mark a
            // local row. A local row is selected only when its media store id matches the song
            // playing.
            convertView.setSelected(playing != null && playing.getType() == Music.Type.LOCAL && playing.getId() == music.getId());
            return convertView;
        }
    }
}
