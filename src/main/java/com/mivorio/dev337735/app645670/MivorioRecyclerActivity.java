/*
 * Builds a dashboard grid from the class names in R.array.activity_000_classes: initContentView
 * sets the layout, a ColumnGridLayoutManager that starts at two columns, and the inner adapter.
 * The adapter reads getClassNames on each call for its count and for each cell's text. Each label
 * comes from the manifest through PackageManager, or is the raw array entry when the manifest has
 * no such activity. A tap goes from the cell's click listener to onItemClick, which builds an
 * explicit intent and hands it to Navigator, so the interstitial gate runs before the screen
 * starts.
 */
package com.mivorio.dev337735.app645670;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen that lists the app's screens named in R.array.activity_000_classes, by their labels in
 * the manifest, in a grid whose column count follows the screen's width. A tap opens that screen
 * through Navigator.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements ItemClickListener {

    @Override
    protected void initContentView() {
        setContentView(R.layout.dashboard_main);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new ScreenAdapter());
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getPageName() {
        return "Dashboard";
    }

    @Override
    public void onItemClick(int position) {
        // setClassName takes this app's package from the activity, and the full name is the
        // package plus the entry, as with Gallery97487 for entry 0.
        Navigator.startActivity(this, new Intent().setClassName(this, screenClassName(position)));
    }

    private String screenClassName(int position) {
        return getPackageName() + "." + getClassNames()[position];
    }

    private CharSequence screenLabel(int position) {
        PackageManager packageManager = getPackageManager();
        try {
            return packageManager.getActivityInfo(new ComponentName(this, screenClassName(position)), 0)
                    .loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            // An entry with no manifest activity shows its raw array text, so binding does not
            // fail.
            return getClassNames()[position];
        }
    }

    private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return getClassNames().length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than kept from creation, so a
                    // recycled holder opens the screen it now shows.
                    onItemClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(screenLabel(position));
        }
    }
}
