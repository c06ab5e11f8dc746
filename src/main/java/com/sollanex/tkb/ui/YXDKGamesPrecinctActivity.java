/*
 * Screen that picks a server area for one game. findViews reads the game id from the "YXnameID"
 * extra and finishes at once if it is empty. Otherwise loadServers runs
 * GameManager.getRegionDetail inside a LoadingDialog transaction. In onComplete the SERVER_DETAIL
 * entries fill a name-to-id TreeMap, CATEGORY_PRICE is kept, and the names are listed in the map's
 * key order. Tapping a name returns the name, its id and the price JSON with result code 3, then
 * finishes.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.manager.GameManager;
import com.sollanex.tkb.ui.comp.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏大区
 */
public class YXDKGamesPrecinctActivity extends BaseActivity {

    /**
     * Written by the loading transaction and read in onComplete; stays null if the request throws,
     * and then no list is built.
     */
    private JSONObject serverResponse;//查询大区返回
    private JSONArray categoryPrice;//游戏商品类目与价格信息
    private GameManager gamesManager;//游戏业务对象
    private ListView areaListView;//本区域list
    private List<String> areaNames;//本区域所有大区名的集合
    /**
     * A TreeMap, so names come out in natural String order; when two servers share a name, the
     * later id overwrites the earlier one.
     */
    private Map<String, String> serverIdMap;//名字和ID的对应关系

    /**
     * InitAreaList
     */
    private void initAreaList() {
        // Called only from onComplete, after serverIdMap has been filled.
        areaListView = (ListView) findViewById(R.id.lv_yxdk_area);
        areaListView.setAdapter(new ArrayAdapter(YXDKGamesPrecinctActivity.this,
                android.R.layout.simple_list_item_1, collectAreaNames()));
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                    long arg3) {
                //putExtra 把名字和ID一起放过去
                Intent packageIntent = new Intent();
                // position indexes areaNames, which collectAreaNames built in the same order the
                // adapter shows, so the name and the id looked up from it match the tapped row.
                packageIntent.putExtra("game_area", areaNames.get(position));
                packageIntent.putExtra("game_channle_id", serverIdMap.get(areaNames.get(position)));
                packageIntent.putExtra("yxprice", categoryPrice.toString());
                // Result code 3 is what the calling activity receives with the name, id and price
                // extras.
                YXDKGamesPrecinctActivity.this.setResult(3, packageIntent);
                finish();
            }
        });
    }

    /**
     * loadServers
     */
    private void loadServers(final String nameId) {
        LoadingDialog loadingDialog = new LoadingDialog(YXDKGamesPrecinctActivity.this);
        loadingDialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {

            @Override
            public void onTransaction(LoadingDialog dialog) throws NetworkException {

                // The response is only stored here; parsing happens in onComplete.
                serverResponse = gamesManager.getRegionDetail(nameId);

            }

            @Override
            public void onDismiss(LoadingDialog loadingDialog) {

            }

            @Override
            public void onComplete(LoadingDialog loadingDialog,
                                   Throwable t) {
                // t is not read; success is judged only by whether serverResponse was set.
                if (serverResponse != null) {
                    try {


                        // getJSONArray throws JSONException when a key is missing or is not an
                        // array, which skips straight to the catch and leaves the list unbuilt.
                        JSONArray serverDetail = serverResponse.getJSONArray("SERVER_DETAIL");

                        if (serverResponse.getJSONArray("CATEGORY_PRICE") != null) {
                            categoryPrice = serverResponse.getJSONArray("CATEGORY_PRICE");
                        }
                        for (int i = 0; i < serverDetail.length(); i++) {
                            JSONObject serverObject = serverDetail.getJSONObject(i);
                            // getString also throws when SERVER_ID or SERVER_NAME is absent, which
                            // aborts the whole loop; entries whose id or name is an empty string
                            // are only skipped.
                            if (!TextUtils.isEmpty(serverObject.getString("SERVER_ID")) && !TextUtils.isEmpty(serverObject.getString("SERVER_NAME"))) {
                                serverIdMap.put(serverObject.getString("SERVER_NAME"), serverObject.getString("SERVER_ID"));
                            }
                        }


                        initAreaList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        loadingDialog.show();

    }

    /**
     * CollectAreaNames
     */
    private List<String> collectAreaNames() {
        // Rebuilt on every call from the map's key order, so it always stays in step with the
        // TreeMap.
        areaNames = new ArrayList<String>();
        for (Map.Entry<String, String> entry : serverIdMap.entrySet()) {
            areaNames.add(entry.getKey().toString());
            entry.getValue();
        }

        return areaNames;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yxdkgamesprecinct;
    }

    @Override
    protected void findViews() {
        gamesManager = new GameManager(this);
        String nameId = getIntent().getStringExtra("YXnameID");
        // The map must exist before loadServers, because onComplete puts into it.
        serverIdMap = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(nameId)) {
            loadServers(nameId);
        } else {
            finish();
        }
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }
}
