/*
 * Screen for choosing a region, with an auto-detect switch, a search field and a list of matching
 * regions. onCreate finds the views, attaches listeners, builds a RegionsPresenter over a
 * RegionRepository and attaches it. From then on the presenter drives the view methods and handles
 * the listener callbacks. The result starts as canceled and the presenter replaces it with -1 and
 * an "autodetect" or "manual_region" extra. The query is saved across recreation, and onDestroy
 * detaches the presenter.
 */
package ru.yandex.searchlib.region.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.yandex.widget.R;

import java.util.Collections;
import java.util.List;

import app.util2.ToolbarSetup;
import app.util2.ViewUtils2;
import region.model.Informer;
import view.RegionsView;
import region.RegionRepository;

public class RegionsActivity extends AppCompatActivity implements RegionsView {

    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;

    private Switch autoRegionSwitch;
    private TextView titleView;
    private EditText queryEdit;

    private RegionsAdapter adapter;

    RegionsPresenter presenter;

    private RecyclerView regionsList;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils2.lockPortraitIfNeeded(this);
        setContentView(R.layout.lannovo_regions_activity);
        ToolbarSetup.setupToolbar(this);

        // The default result makes leaving the screen without a choice report canceled.
        setResult(RESULT_CANCELED);

        autoRegionSwitch = (Switch) ViewUtils2.findActivityView(this, R.id.lannovo_region_auto_region);
        Intent intent = getIntent();
        boolean autodetect;
        // On recreation the mode is taken from the switch rather than from the launching intent's
        // "autodetect" extra.
        if (savedInstanceState != null) {
            autodetect = autoRegionSwitch.isChecked();
        } else {
            autodetect = intent.getBooleanExtra("autodetect", false);
        }
        // The listener reaches activity.presenter, which is not yet assigned here. The first
        // programmatic setChecked comes from presenter.attach, after the assignment.
        autoRegionSwitch.setOnCheckedChangeListener(new AutoDetectSwitchListener(this));

        titleView = (TextView) ViewUtils2.findActivityView(this, R.id.lannovo_region_title);
        regionsList = (RecyclerView) ViewUtils2.findActivityView(this, R.id.lannovo_regions_list);
        regionsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(regionsList.getContext(), DividerItemDecoration.VERTICAL);
        regionsList.addItemDecoration(divider);
        adapter = new RegionsAdapter();

        regionsList.setAdapter(adapter);
        // In auto-detect mode the list and the query field are hidden but still take up layout
        // space.
        regionsList.setVisibility(autodetect ? View.INVISIBLE : View.VISIBLE);
        queryEdit = (EditText) ViewUtils2.findActivityView(this, R.id.lannovo_region_query);
        queryEdit.addTextChangedListener(new QueryTextWatcher(this));
        queryEdit.setVisibility(autodetect ? View.INVISIBLE : View.VISIBLE);
        queryEdit.requestFocus();

        String query = null;
        // A saved query is restored only when not auto-detecting, so auto-detect mode starts with
        // no query.
        if (savedInstanceState != null && !autodetect) {
            query = savedInstanceState.getString("search_query", null);
        }
        // The presenter is assigned before attach because attach can toggle the switch, whose
        // listener calls back through this field.
        this.presenter = new RegionsPresenter(new RegionRepository(this), query);
        presenter.attach(this, autodetect,
                getIntent().getStringExtra("auto_region"));
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Detaching drops the view reference and cancels any pending region load.
        presenter.detach();
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The query may be null, and reading back with a null default then restores null.
        outState.putCharSequence("search_query", presenter.getQuery());
    }

    public final void setAutoDetect(boolean autoDetect) {
        autoRegionSwitch.setChecked(autoDetect);
    }

    /**
     * true means auto-detect is on, which hides both the list and the query field.
     */
    public final void setListMode(boolean listMode) {
        regionsList.setVisibility(listMode ? View.INVISIBLE : View.VISIBLE);
        queryEdit.setVisibility(listMode ? View.INVISIBLE : View.VISIBLE);
    }

    public final void setQueryText(String queryText) {
        queryEdit.setText(queryText);
    }

    public final void showTitle(String autoRegion) {
        titleView.setText(autoRegion);
        titleView.setVisibility(View.VISIBLE);
    }

    public final void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    // true hides the keyboard (auto-detect mode), false shows it for the query field
    public final void setKeyboardVisible(boolean visible) {
        if (visible) {
            queryEdit.clearFocus();
            ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(queryEdit.getWindowToken(), 0);
        } else {
            // showSoftInput acts on the focused view, so focus is moved to the field first.
            queryEdit.requestFocus();
            ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(queryEdit, 0);
        }
    }

    /**
     * The adapter keeps this list by reference and redraws every row.
     */
    public final void showRegions(List<? extends Informer> regions) {
        adapter.regions = regions;
        adapter.notifyDataSetChanged();
    }

    /**
     * Being an inner class, the adapter can hand its holders a callback that reaches both the
     * adapter and the activity.
     */
    final class RegionsAdapter extends RecyclerView.Adapter {

        /**
         * Starts empty, so the list shows no rows until the first load arrives.
         */
        List<? extends Informer> regions = Collections.emptyList();

        private final RegionViewHolder.RegionClickCallback clickCallback = new RegionViewHolder.RegionClickCallback() {
            @Override
            public final RegionsAdapter getAdapter() {
                return RegionsAdapter.this;
            }

            @Override
            public final RegionsActivity getActivity() {
                return RegionsActivity.this;
            }
        };

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((RegionViewHolder) holder).bind(regions.get(position));
        }

        @Override
        public final int getItemCount() {
            return regions.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the row view itself.
            View itemView = inflater.inflate(R.layout.lannovo_region_list_item, parent, false);
            return new RegionViewHolder(itemView, clickCallback);
        }

    }

    /**
     * Static holder; it reaches the adapter and activity only through the RegionClickCallback it
     * is given.
     */
    static final class RegionViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final TextView subtitleText;

        RegionViewHolder(View itemView, RegionClickCallback callback) {
            super(itemView);

            titleText = (TextView) ViewUtils2.findChildView(itemView, R.id.region_title);
            subtitleText = (TextView) ViewUtils2.findChildView(itemView, R.id.region_subtitle);
            // One listener per holder is enough, because it reads the position at click time and
            // so stays correct after the holder is rebound to another region.
            itemView.setOnClickListener(new RegionItemClickListener(this, callback));
        }

        final void bind(Informer regionInfo) {
            titleText.setText(regionInfo.getTitle());
            subtitleText.setText(regionInfo.getSubtitle());
        }

        interface RegionClickCallback {
            RegionsActivity.RegionsAdapter getAdapter();

            RegionsActivity getActivity();
        }
    }
}
