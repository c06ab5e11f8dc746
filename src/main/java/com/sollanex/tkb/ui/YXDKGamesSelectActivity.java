/*
 * Game picker. loadItems parses the "games" JSON array from the launching Intent and wraps each
 * element in a YXDKItemInfo. addItem inserts a header item, marked by REGION_ID "-1", whenever
 * REGION_NAME_PY changes. The list is then sorted and shown, and the sorted letters and header
 * positions drive the SideBar jump. Typing in the search box lists matching non-header items in a
 * second ListView. Picking from either list returns the item under "game" with result code 2. The
 * previously chosen game, read from the same "game" extra, is marked with a check icon.
 */
package com.sollanex.tkb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.model.YXDKItemInfo;
import com.sollanex.tkb.view.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏名称
 */
public class YXDKGamesSelectActivity extends BaseActivity {
    /**
     * Header indexes in the sorted itemInfos; entry i is the scroll target for mGameLetters[i].
     */
    public Integer[] LettersPosition;
    public String[] mGameLetters;
    public List<String> letters;
    public List<Integer> positions;
    public List<YXDKItemInfo> itemInfos;
    private SideBar sideBar;
    private TextView dialogText;
    private ListView gameListView;
    private FrameLayout gameLayout;
    private EditText searchEdit;
    private ListView searchResultList;
    /**
     * Starts as the main list's adapter but is replaced by each search, so later invalidations
     * refer to the search list built over filteredItems.
     */
    private YXDKGamesSelectActivity.GameItemAdapter adapter;
    private List<YXDKItemInfo> filteredItems;
    private YXDKItemInfo selectedItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_search;
    }

    @Override
    protected void findViews() {
        initViews();
        loadItems();
    }

    private void initViews() {
        gameListView = (ListView) findViewById(R.id.lv_sort_game);
        searchEdit = (EditText) findViewById(R.id.act_search_game);
        searchEdit.setHint(getString(R.string.yxdk_select_search));
        sideBar = (SideBar) findViewById(R.id.game_sb_sidrbar);
        dialogText = (TextView) findViewById(R.id.game_tv_dialog);
        searchResultList = (ListView) findViewById(R.id.lv_game_select);
        gameLayout = (FrameLayout) findViewById(R.id.game_linear);


        sideBar.setTextView(dialogText);
        letters = new ArrayList<String>();
        positions = new ArrayList<Integer>();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // "#" jumps to the top; any other letter is matched against mGameLetters by linear
                // search, and if nothing matches the list does not move.
                if ("#".equals(s.toString().toUpperCase())) {
                    gameListView.setSelection(0);
                } else {
                    for (int i = 0; i < mGameLetters.length; i++) {
                        if (mGameLetters[i].equals(s)) {
                            gameListView.setSelection(LettersPosition[i]);
                            break;

                        }
                    }
                }

                // Any letter jump also empties the search results; before the first search
                // filteredItems is null and this is skipped.
                if (adapter != null) {
                    if (filteredItems != null && filteredItems.size() > 0) {
                        filteredItems.clear();
                        adapter.notifyDataSetInvalidated();
                    }
                }
            }
        });


        gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                YXDKItemInfo item = (YXDKItemInfo) parent.getItemAtPosition(position);
                finishWithItem(item);
            }
        });

        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                YXDKItemInfo item = (YXDKItemInfo) parent.getItemAtPosition(position);
                finishWithItem(item);
            }
        });

        // Returns false so the list still scrolls normally; touching the main list only clears the
        // search results.
        gameListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (adapter != null && filteredItems != null && filteredItems.size() > 0) {
                    filteredItems.clear();
                    adapter.notifyDataSetInvalidated();
                }
                return false;
            }
        });

    }

    private void finishWithItem(YXDKItemInfo item) {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("game", item);
        i.putExtra("aaa", "123");
        i.putExtras(bundle);
        // Result code 2 is what the caller receives, with the chosen item serialized under "game".
        setResult(2, i);
        finish();
    }

    private void loadItems() {
        try {
            Intent i = getIntent();
            selectedItem = (YXDKItemInfo) i.getSerializableExtra("game");
            itemInfos = new ArrayList<YXDKItemInfo>();
            String json = i.getStringExtra("games");
            // A missing or blank extra returns before setupSearch, so the search box gets no
            // watcher and no adapter is set.
            if (json == null || json.trim().length() == 0) {
                return;
            }
            JSONArray array = new JSONArray(json);
            if (array != null) {
                itemInfos.clear();
                if (array.length() > 0) {
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject loglineItem = (JSONObject) array.getJSONObject(j);
                        // Built from the JSON object; addItem then adds header items around it.
                        YXDKItemInfo item = new YXDKItemInfo(0, 0, "", loglineItem);
                        addItem(item);
                    }
                    // letters can hold one letter more than once when same-letter games are not
                    // adjacent in the input, because addItem compares only with the last item.
                    mGameLetters = letters.toArray(new String[letters.size()]);
                    Arrays.sort(mGameLetters);
                    // The headers' positions are taken from the sorted list, in the sorted letters' order.
                    Collections.sort(itemInfos);
                    // The positions recorded by addItem refer to the unsorted list, so they are
                    // discarded and recomputed from the sorted list.
                    positions.clear();
                    for (int k = 0; k < itemInfos.size(); k++) {
                        if ("-1".equals(itemInfos.get(k).REGION_ID))
                            positions.add(k);
                    }
                    LettersPosition = positions.toArray(new Integer[positions.size()]);
                    // The SideBar keeps its own letters when the array produced none.
                    if (mGameLetters.length > 0) {
                        sideBar.setValue(mGameLetters);
                    }
                }
                // Also runs for an empty array; the adapter gets the sorted list plus the
                // previously selected item to mark.
                Collections.sort(itemInfos);
                adapter = new GameItemAdapter(itemInfos, selectedItem, YXDKGamesSelectActivity.this);
                gameListView.setAdapter(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setupSearch();
    }

    /**
     * Adds a header only when this item's REGION_NAME_PY differs from the last item in the list.
     * For example, the keys A, A, B give [header A, A1, A2, header B, B1] and record positions 0
     * and 3.
     */
    private void addItem(YXDKItemInfo item) {

        if (itemInfos.size() > 0) {
            if (itemInfos.get(itemInfos.size() - 1).REGION_NAME_PY.equals(item.REGION_NAME_PY)) {
                itemInfos.add(item);
            } else {
                YXDKItemInfo titleItem = new YXDKItemInfo(0, 0, "", "-1", item.REGION_NAME_PY, item.REGION_NAME_PY);
                itemInfos.add(titleItem);
                letters.add(item.REGION_NAME_PY);
                positions.add(itemInfos.size() - 1);
                itemInfos.add(item);
            }
        } else {
            YXDKItemInfo titleItem = new YXDKItemInfo(0, 0, "", "-1", item.REGION_NAME_PY, item.REGION_NAME_PY);
            itemInfos.add(titleItem);
            letters.add(item.REGION_NAME_PY);
            positions.add(itemInfos.size() - 1);
            itemInfos.add(item);
        }
    }

    private void setupSearch() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    filteredItems = new ArrayList<YXDKItemInfo>();
                    for (YXDKItemInfo itemInfo : itemInfos) {
                        // A case-sensitive substring test, e.g. typing "b" matches "abc"; header
                        // items are left out even when their text matches.
                        if (itemInfo.REGION_NAME.contains(s.toString())) {
                            if (!itemInfo.REGION_ID.equals("-1")) {
                                filteredItems.add(itemInfo);
                            }
                        }
                    }
                    if (filteredItems != null) {
                        adapter = new GameItemAdapter(filteredItems, selectedItem, YXDKGamesSelectActivity.this);
                        searchResultList.setAdapter(adapter);
                    }
                } else {
                    // Clearing the text empties the search results by clearing filteredItems and
                    // invalidating the search adapter that uses it.
                    if (adapter != null) {
                        if (filteredItems != null) {
                            filteredItems.clear();
                            adapter.notifyDataSetInvalidated();
                        }
                    }
                }
            }
        });
    }


    /**
     * Renders header rows and game rows from one list, inflating a new view on every getView call
     * without reusing convertView.
     */
    public class GameItemAdapter extends BaseAdapter {

        private List<YXDKItemInfo> items;
        private YXDKItemInfo selectedItem;
        private Context context;

        public GameItemAdapter(List<YXDKItemInfo> items, YXDKItemInfo selectedItem, Context context) {
            this.items = items;
            this.selectedItem = selectedItem;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            YXDKItemInfo item = items.get(position);
            View view;
            // Header items carry REGION_ID "-1" and show only their REGION_NAME as a section
            // label.
            if (item.REGION_ID.equals("-1")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_records_datetime, parent, false);
                TextView dateTimeTextView = (TextView) view.findViewById(R.id.datetime);
                dateTimeTextView.setText(item.REGION_NAME);
                View dateTimeLayout = view.findViewById(R.id.datetime_layout);
                // Setting a listener, even a null one, makes the layout clickable, so taps on a
                // header row are taken by it and never reach the list's item-click handler.
                dateTimeLayout.setOnClickListener(null);
                return view;
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_bank, parent, false);
                TextView textView = (TextView) view.findViewById(R.id.text);
                ImageView imageview = (ImageView) view.findViewById(R.id.right_icon);
                // The selected game is matched by REGION_ID, and its row shows the check icon with
                // 20 px of right padding.
                if (selectedItem != null && selectedItem.REGION_ID.equals(item.REGION_ID)) {
                    imageview.setVisibility(View.VISIBLE);
                    imageview.setImageResource(R.drawable.choose_true);
                    imageview.setPadding(0, 0, 20, 0);
                } else {
                    imageview.setVisibility(View.GONE);
                }
                textView.setText(item.REGION_NAME);
                return view;
            }
        }

    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }
}
