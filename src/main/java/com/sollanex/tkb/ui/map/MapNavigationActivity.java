/*
 * Shows a read-only navigation screen. It reads a JSON string from the LATLNG intent extra, fills
 * the start line with its Mylatitude and Mylongitude values, lists every other key as the
 * destination, and sets the state line to the navigation-unavailable message. A missing extra or
 * JSON that fails to parse shows the no-data message instead.
 */
package com.sollanex.tkb.ui.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollanex.tkb.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 地图导航页。导航 SDK 在此不可用，页面只显示 H5 传来的起点（Mylatitude/Mylongitude）
 * 和目的地信息（LATLNG 中的其余字段），以及导航不可用的提示。
 */
public class MapNavigationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_navigation);
        TextView startText = (TextView) findViewById(R.id.tv_navi_start);
        TextView endText = (TextView) findViewById(R.id.tv_navi_end);
        TextView stateText = (TextView) findViewById(R.id.tv_navi_state);
        findViewById(R.id.btn_navi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When the extra is absent, the start and end views keep whatever text the layout gives
        // them.
        String latLng = getIntent().getStringExtra("LATLNG");
        if (latLng == null) {
            stateText.setText(R.string.navi_no_data);
            return;
        }
        try {
            JSONObject info = new JSONObject(latLng);
            // optString returns an empty string for a missing key, so absent coordinates leave
            // blanks instead of throwing.
            startText.setText(getString(R.string.navi_start_format,
                    info.optString("Mylatitude"), info.optString("Mylongitude")));
            StringBuilder end = new StringBuilder();
            Iterator<String> keys = info.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if ("Mylatitude".equals(key) || "Mylongitude".equals(key)) {
                    continue;
                }
                // A newline goes only between entries: keys name and addr with values A and B give
                // "name: A" and "addr: B" on two lines, with no trailing break.
                if (end.length() > 0) {
                    end.append('\n');
                }
                end.append(key).append(": ").append(info.opt(key));
            }
            endText.setText(getString(R.string.navi_end_format, end.toString()));
            stateText.setText(R.string.navi_unavailable);
        } catch (JSONException e) {
            stateText.setText(R.string.navi_no_data);
        }
    }
}
