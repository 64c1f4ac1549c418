/*
 * Base of the music pages. Once the view exists it calls loadData and then initListeners, so
 * subclasses fill their views before hooking clicks, and both may use getView(). getPlayService
 * reads the shared holder and returns null until a service is bound.
 */
package com.common.tool.music.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.common.tool.music.holder.MusicServiceHolder;
import com.common.tool.music.service.PlayService;

/** Base of the music hub's pages: fills the page, then sets its listeners, once its view exists. */
public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
        initListeners();
    }

    protected void loadData() {
    }

    protected void initListeners() {
    }

    protected PlayService getPlayService() {
        return MusicServiceHolder.getService();
    }
}
