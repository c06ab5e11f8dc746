/*
 * Server address screen. Both fields start from the TkbApplication ip and port values. On submit
 * the values are checked, saved as the "default_ip" and "default_port" strings in UserPreference,
 * and also copied into the TkbApplication fields so they apply at once; then the screen finishes.
 */
package com.sollanex.tkb.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;

public class IpSetActivity extends BaseActivity implements View.OnClickListener {

    private EditText ipEditText;
    private EditText portEditText;
    String ipAddress;
    int port;
    private Button submitButton;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_ipset;
    }

    @Override
    protected void findViews() {
        initViews();
    }

    @Override
    protected boolean showOpenNFCLog() {

        return false;
    }

    private void initViews() {
        ipAddress = TkbApplication.ip;
        port = TkbApplication.port;
        ipEditText = (EditText)findViewById(R.id.et_inout_ip);
        ipEditText.setText(ipAddress);
        portEditText=(EditText)findViewById(R.id.et_input_port);
        // The stored port int is shown as text, so 8080 appears as "8080".
        portEditText.setText(""+port);
        submitButton = (Button)findViewById(R.id.btn_setip_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setip_submit:
                if (validateInputs()){
                    // The port is stored in its parsed form, so input "080" becomes 80 and is
                    // saved as "80".
                    int port = Integer.parseInt(portEditText.getText().toString());
                    new UserPreference(this).saveStringData("default_ip", ipEditText.getText().toString());
                    new UserPreference(this).saveStringData("default_port", port+"");
                    TkbApplication.ip = ipEditText.getText().toString();
                    TkbApplication.port = port;
                    Toast.makeText(this, "修改完毕", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    /**
     * Returns true only when both fields are non-empty; their contents are not checked further.
     * The IP is checked first, so when both are empty only the IP field gets focus and an error.
     */
    private boolean validateInputs() {
        String ip = ipEditText.getText().toString();
        String port = portEditText.getText().toString();
        if(ip.isEmpty()){
            ipEditText.requestFocus();
            ipEditText.setError("ip地址不能为空");
        }else if(!port.isEmpty()){
            return true;
        }else {
            portEditText.requestFocus();
            portEditText.setError("端口地址不能为空");
        }
        return false;
    }

}
