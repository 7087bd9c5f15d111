/*
 * A screen where the user types a printer's Bluetooth address and taps a button so WorkService's
 * work thread connects to it. Its ConnectResultHandler stays registered with WorkService from
 * onCreate to onDestroy, so the result is toasted here and the screen closes on success.
 */
package com.company.app.bluetooth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.melteno.shandiangou.seller.R;

import java.util.Locale;

/**
 * 输入打印机的 MAC 地址后连接
 */
public class ConnectBTMacActivity extends Activity implements View.OnClickListener {

    private Handler mHandler;
    private EditText editTextInputMacAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connectbtmac);

        editTextInputMacAddress = (EditText) findViewById(R.id.editTextInputMacAddress);
        findViewById(R.id.buttonConnectMacAddress).setOnClickListener(this);

        mHandler = new ConnectResultHandler(this);
        WorkService.addHandler(mHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WorkService.delHandler(mHandler);
    }

    @Override
    public void onClick(View v) {
        // 蓝牙地址须为大写，如 00:11:22:AA:BB:CC
        String mac = editTextInputMacAddress.getText().toString().trim().toUpperCase(Locale.US);
        // workThread is null until WorkService has been created; the connect itself runs later on
        // the work thread.
        WorkService.workThread.connectBt(mac);
    }
}
