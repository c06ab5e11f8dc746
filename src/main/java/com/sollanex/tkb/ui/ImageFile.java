/*
 * Photo-folder screen that fills a grid through ImageGridAdapter and adds itself to
 * ActivityStack.activities. Cancel clears ImageSampler.imageItems and then opens
 * ShoppingEvaluateActivity. The back key opens the same screen but leaves the selection as it is.
 * Neither path finishes this activity.
 */
package com.sollanex.tkb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.adapter.ImageGridAdapter;
import com.sollanex.tkb.utils.ActivityStack;
import com.sollanex.tkb.utils.ImageSampler;

public class ImageFile extends Activity {


    private Button cancelButton;
    private ImageGridAdapter gridAdapter;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_image_file);
        ActivityStack.activities.add(this);
        context = this;
        cancelButton = (Button) this.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new CancelClickListener());
        GridView gridView = (GridView) this.findViewById(R.id.fileGridView);
        TextView headerTitle = (TextView) this.findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.photo);
        this.gridAdapter = new ImageGridAdapter(ImageFile.this);
        gridView.setAdapter(this.gridAdapter);
    }

    /**
     * Cancel Button Listener
     */
    private class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Clearing the shared selection list happens only on this path, not on back.
            ImageSampler.imageItems.clear();
            Intent intent = new Intent();
            intent.setClass(context,ShoppingEvaluateActivity.class);
            ImageFile.this.startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                intent.setClass(context,ShoppingEvaluateActivity.class);
                startActivity(intent);
                break;
        }
        // Returns true for every key, so super.onKeyDown never runs and the default back behaviour
        // never happens.
        return true;

    }
}
