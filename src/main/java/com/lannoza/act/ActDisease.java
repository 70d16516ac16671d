/*
 * Lets the user pick one disease from a sectioned, pinned-header list, browsed as common diseases,
 * by spelling letter or by subject, with a side bar that jumps between sections. A text search
 * swaps in a second list of matches. The chosen disease and the symptom list live in static fields
 * on LCalabashApp, so other screens share them. A dialog shows both and lets the user remove them,
 * and the next button opens ActResult only when at least one is present. onCreate ends by clicking
 * the first radio button, so the common list is what loads first.
 */
package com.lannoza.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.base.AnimationBaseActivity;
import com.lannoza.utils.SQLiteUtils;
import com.lannoza.widget.headerlist.PinnedHeaderListView;
import com.lannoza.widget.headerlist.SectionAdapter;
import com.lannoza.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActDisease extends AnimationBaseActivity implements View.OnClickListener,
        SideBar.OnTouchingLetterChangedListener {

    private PinnedHeaderListView listView;
    private SectionAdapter adapter;
    private PinnedHeaderListView searchResult;
    private SectionAdapter searchAdapter;
    /**
     * Holds a single inner list of search matches, shown under the one fixed header in
     * searchGroup.
     */
    private List<List<String>> searchChildren;
    private List<String> searchGroup;

    /**
     * Entry lists per section, kept at the same index as their header in group;
     * onTouchingLetterChanged relies on that pairing to compute scroll positions.
     */
    private List<List<String>> children;
    private List<String> group;

    private SQLiteUtils sqLiteUtils;
    private EditText content;
    private SideBar sideBar;

    private Button cancel;

    private RelativeLayout checkTips;

    /**
     * True while dialog 0 was opened from symptom_select and not closed by select_close; onResume
     * uses it to dismiss the dialog.
     */
    private boolean hasDlg;
    /**
     * Created in onCreateDialog; showDialog creates the dialog synchronously on its first call, so
     * it exists by the time symptom_select notifies it.
     */
    private SelectAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This local View shadows the EditText field, which is why the field is reached through
        // this.content below.
        View content = LayoutInflater.from(this).inflate(R.layout.act_disease, null);
        setContentView(content);

        sqLiteUtils = SQLiteUtils.getInstance(this);

        ((TextView) content.findViewById(R.id.action_bar_title)).setText(R.string.disease_jblb);

        content.findViewById(R.id.action_bar_back).setOnClickListener(this);
        content.findViewById(R.id.action_bar_next).setOnClickListener(this);

        RadioButton radioBt = (RadioButton) content.findViewById(R.id.radioButton_1);
        radioBt.setOnClickListener(this);
        content.findViewById(R.id.radioButton_2).setOnClickListener(this);
        content.findViewById(R.id.radioButton_3).setOnClickListener(this);
        content.findViewById(R.id.symptom_select).setOnClickListener(this);
        checkTips = (RelativeLayout) content.findViewById(R.id.check_tips);
        checkTips.setOnClickListener(this);
        cancel = (Button) content.findViewById(R.id.search_cancel);
        cancel.setOnClickListener(this);

        listView = (PinnedHeaderListView) content.findViewById(R.id.listview);
        searchResult = (PinnedHeaderListView) content.findViewById(R.id.listview_search);

        this.content = (EditText) content.findViewById(R.id.search_content);
        this.content.setOnClickListener(this);

        searchChildren = new ArrayList<List<String>>();
        searchGroup = new ArrayList<String>();
        searchGroup.add(getString(R.string.disease_ssjg));
        searchAdapter = new SectionAdapter(searchGroup, searchChildren);

        // Any editor action runs a search. It hides the browse list and side bar, and shows the
        // result list in their place.
        this.content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                listView.setVisibility(View.INVISIBLE);
                searchResult.setVisibility(View.VISIBLE);

                String[] data = sqLiteUtils.search(ActDisease.this.content.getText().toString(), false);
                List<String> matches = new ArrayList<String>();
                // Finds where the shared checked disease sits among the matches so its check mark
                // survives the search; the loop does not break, so with duplicates the last equal
                // entry wins, and -1 means no check.
                int index = -1;
                for (int i = 0; i < data.length; i++) {
                    matches.add(data[i]);
                    if (null != LCalabashApp.checkedDisease && LCalabashApp.checkedDisease.equals(data[i])) {
                        index = i;
                    }
                }

                searchChildren.clear();
                searchChildren.add(matches);

                // A new adapter is built for every search; the field is reassigned so the
                // item_close case clears the check on the list actually shown.
                searchAdapter = new SectionAdapter(searchGroup, searchChildren);
                if (index != -1) {
                    searchAdapter.setChecked(0, index);
                }
                searchResult.setAdapter(searchAdapter);
                searchResult.setOnItemClickListener(itemClickListener);
                sideBar.setVisibility(View.INVISIBLE);

                return true;
            }
        });
        // Shows the cancel button on keyboard focus as well as on a tap, since focus can arrive
        // without a click.
        this.content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && cancel.getVisibility() != View.VISIBLE) {
                    cancel.setVisibility(View.VISIBLE);
                }
            }
        });

        group = new ArrayList<String>();
        children = new ArrayList<List<String>>();

        // The adapter is handed the group list itself; the radio cases clear and refill that same
        // list, then pass it back through setDatas along with the new children.
        adapter = new SectionAdapter(group, children);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);

        // Must be assigned before performClick below, because the radio cases call
        // sideBar.setData.
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setOnTouchingLetterChangedListener(this);

        radioBt.performClick();
    }

    @Override
    protected void onTips(TextView msg, ImageView icon) {
        msg.setText(R.string.msg_disease_tips);
        icon.setImageResource(R.drawable.adr1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the symptom dialog when the screen comes back, if it was opened here.
        if (hasDlg) {
            dismissDialog(0);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = new Dialog(this, R.style.DialogTheme_ActivityDialog);

        dialog.setContentView(R.layout.act_selected);
        GridView gridView_zz = (GridView) dialog.findViewById(R.id.select_zz);
        dialog.findViewById(R.id.item_close).setOnClickListener(this);
        dialog.findViewById(R.id.select_close).setOnClickListener(this);

        // Binds the "name" value of each map in the shared checkedSymptom list to item_content, so
        // removals made through this grid change the shared selection directly.
        gridAdapter = new SelectAdapter(this, LCalabashApp.checkedSymptom, R.layout.item_select,
                new String[] { "name" }, new int[] { R.id.item_content });
        gridView_zz.setAdapter(gridAdapter);
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Runs on every show, so the disease row reflects the current shared selection even though
        // the dialog itself is built only once.
        View group = dialog.findViewById(R.id.item_content_group);
        if (LCalabashApp.checkedDisease == null) {
            group.setVisibility(View.GONE);

        } else {
            group.setVisibility(View.VISIBLE);
            TextView content = (TextView) group.findViewById(R.id.item_content);
            content.setText(LCalabashApp.checkedDisease);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_content:
            if (cancel.getVisibility() != View.VISIBLE) {
                cancel.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.search_cancel:
            listView.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
            searchResult.setVisibility(View.INVISIBLE);
            cancel.setVisibility(View.GONE);
            break;
        case R.id.radioButton_1:
            // Common view: one section with a fixed title, and the side bar gets only that title.
            group.clear();
            String title = getString(R.string.disease_cjx);
            group.add(title);
            children = getCommon();
            adapter.setDatas(group, children);

            sideBar.setData(new String[] { title });
            sideBar.setVisibility(View.VISIBLE);

            break;
        case R.id.radioButton_2:
            group.clear();
            // getSpellDisease fills the passed group list with headers and returns the matching
            // entry lists; the headers then become the side bar labels, e.g. group [A, B] gives
            // side bar [A, B].
            children = sqLiteUtils.getSpellDisease(group);

            adapter.setDatas(group, children);

            String[] letters = new String[group.size()];
            group.toArray(letters);
            sideBar.setData(letters);
            sideBar.setVisibility(View.VISIBLE);
            break;
        case R.id.radioButton_3:
            group.clear();
            children = sqLiteUtils.getSubjectDisease(group);
            adapter.setDatas(group, children);

            String[] subjects = new String[group.size()];
            group.toArray(subjects);
            sideBar.setData(subjects);
            sideBar.setVisibility(View.VISIBLE);
            break;
        case R.id.symptom_select:
            showDialog(0);
            // Set after showDialog; the notify refreshes the grid with symptoms added since the
            // dialog was first created.
            hasDlg = true;
            gridAdapter.notifyDataSetChanged();
            break;
        case R.id.check_tips:
            v.setVisibility(View.GONE);
            break;
        case R.id.action_bar_back:
            finish();
            break;
        case R.id.action_bar_next:
            // Moving on needs a disease or at least one symptom; otherwise the tip view is shown,
            // and tapping it hides it again through the check_tips case.
            if (null == LCalabashApp.checkedDisease && LCalabashApp.checkedSymptom.size() <= 0) {
                checkTips.setVisibility(View.VISIBLE);
            } else {

                Intent intent = new Intent(this, ActResult.class);
                startActivity(intent);
            }
            break;
        case R.id.item_close:
            ((ViewGroup) v.getParent()).setVisibility(View.INVISIBLE);
            adapter.setChecked(-1, -1);
            adapter.notifyDataSetChanged();
            searchAdapter.setChecked(-1, -1);
            searchAdapter.notifyDataSetChanged();
            LCalabashApp.checkedDisease = null;
            break;
        case R.id.select_close:
            dismissDialog(0);
            hasDlg = false;
            break;
        default:
            break;
        }
    }

    /**
     * Wraps the flat array from getGenDisease into a single section, matching the one header added
     * in the radioButton_1 case.
     */
    private List<List<String>> getCommon() {
        List<List<String>> data = new ArrayList<List<String>>();
        String[] result = sqLiteUtils.getGenDisease();

        List<String> item = new ArrayList<String>();

        for (int i = 0; i < result.length; i++) {
            item.add(result[i]);
        }
        data.add(item);

        return data;
    }

    /**
     * Grid adapter for the dialog; each item's close button removes the symptom at that position
     * from the shared list.
     */
    private final class SelectAdapter extends SimpleAdapter {

        public SelectAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            View close = view.findViewById(R.id.item_close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is captured when the item is bound, so the bound check stops a
                    // stale click from indexing past the end after earlier removals;
                    // notifyDataSetChanged then rebinds the items with fresh positions.
                    if (position < LCalabashApp.checkedSymptom.size()) {
                        LCalabashApp.checkedSymptom.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });

            return view;
        }

    }

    /**
     * Shared by the browse and search lists; it works on whichever adapter the clicked view
     * belongs to, so each list keeps its own check.
     */
    PinnedHeaderListView.OnItemClickListener itemClickListener = new PinnedHeaderListView.OnItemClickListener() {

        @Override
        public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
            SectionAdapter adapter = (SectionAdapter) adapterView.getAdapter();
            int s = adapter.getSection();
            int c = adapter.getChilPos();
            // Clicking the checked item again unchecks it
            if (s == section && c == position) {
                adapter.setChecked(-1, -1);
            } else {
                adapter.setChecked(section, position);
            }
            adapter.notifyDataSetChanged();

        }
    };

    /**
     * Scrolls to a section's header by its flat position. Example: group [A, B, C] with entry
     * counts [3, 2, 4], touching "C": p = 3 + 2 + 2 = 7. That is C's header, after A's header (0),
     * A's entries (1 to 3), B's header (4) and B's entries (5 and 6).
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        int size = group.size();
        int p = 0;
        // Flat list position: all children of earlier sections plus one header per section
        for (int i = 0; i < size; i++) {
            if (group.get(i).equals(s)) {
                for (int j = 0; j < i; j++) {
                    p += children.get(j).size();
                }
                p += i;
                break;
            }
        }
        // A label not found in group leaves p at 0, so the list scrolls to the top.
        listView.setSelection(p);
    }
}
