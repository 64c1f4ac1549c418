/*
 * Binds a list of ResolveInfo entries to rows that each show an app's label and icon and a switch
 * that is on when the app's package appears in the space-padded package string stored under
 * "packageNamesLighting". Rows are shown in reverse list order. Each row's root carries its
 * position as a tag, and one shared click listener handles every row. The adapter only reads the
 * stored string; any toggling is left to that listener.
 */
package com.garraren.edgelighting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.common.data.app.EasyController;
import com.common.AppHelper;
import com.fenvilin.love_edge8.R;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {
    List<ResolveInfo> resolveInfos;
    private Context context;
    private Activity activity;
    private View.OnClickListener clickListener;
    private SharedPreferences preferences;

    /**
     * Preferences come from the EasyController singleton. The context is the activity, so
     * onCreateViewHolder falls back to the parent's context only when a null activity was passed.
     */
    public AppsAdapter(Activity activity, List<ResolveInfo> resolveInfos2, int columnCount, View.OnClickListener listener) {
        this.context = activity;
        this.activity = activity;
        this.clickListener = listener;
        this.resolveInfos = resolveInfos2;
        this.preferences = EasyController.getInstance().prefs;
        SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.context == null) {
            this.context = parent.getContext();
        }
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.bi, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag is the adapter position, not the list index. Because rows are reversed, a
        // listener reading it must map it back as size - 1 - position.
        holder.itemFrame.setTag(Integer.valueOf(position));
        holder.itemFrame.setOnClickListener(this.clickListener);
        holder.container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        try {
            // Rereads the stored string on every bind and caches it in the shared static field, so
            // a value saved elsewhere shows up the next time a row binds. When nothing is stored,
            // the current static value is kept.
            AppHelper.autoRunPackages = this.preferences.getString("packageNamesLighting", AppHelper.autoRunPackages);
            // Items are shown in reverse list order
            ActivityInfo resInfo = this.resolveInfos.get((this.resolveInfos.size() - 1) - position).activityInfo;
            holder.labelView.setText(resInfo.loadLabel(this.context.getPackageManager()).toString());
            holder.iconView.setImageDrawable(loadAppIcon(resInfo.packageName));
            // Padding with spaces limits the match to whole names: " com.a " does not match inside
            // " com.ab ". The stored string therefore needs a space before and after each name.
            if (AppHelper.autoRunPackages.contains(" " + resInfo.packageName + " ")) {
                holder.toggleView.setChecked(true);
            } else {
                holder.toggleView.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            // A null list gives an empty grid.
            return this.resolveInfos != null ? this.resolveInfos.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns null when the package is not installed, because the lookup throws and is caught; the
     * row's icon is then cleared.
     */
    public Drawable loadAppIcon(String packageName) {
        try {
            return this.context.getPackageManager().getApplicationInfo(packageName, 0).loadIcon(this.context.getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemFrame;
        public RelativeLayout container;
        ImageView iconView;
        TextView labelView;
        SwitchCompat toggleView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The inflated row's root must be a FrameLayout, or this cast throws.
            this.itemFrame = (FrameLayout) itemView;
            this.container = (RelativeLayout) itemView.findViewById(R.id.a2l);
            this.iconView = (ImageView) itemView.findViewById(R.id.s8);
            this.labelView = (TextView) itemView.findViewById(R.id.sm);
            this.toggleView = (SwitchCompat) itemView.findViewById(R.id.q4);
        }
    }
}
