/*
 * Runs a Bluetooth discovery when the search button is tapped, adding a row for each device the
 * system reports and hiding the progress bar when discovery ends. Tapping a row asks WorkService's
 * work thread to connect to that device's address, and the shared ConnectResultHandler shows the
 * outcome. The receiver and the handler are both registered in onCreate and released in onDestroy,
 * so results arriving while the screen is in the background still update it.
 */
package com.company.app.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melteno.shandiangou.seller.R;

/**
 * 搜索蓝牙设备，列出搜到的设备，点击一项即连接
 */
public class SearchBTActivity extends Activity implements View.OnClickListener {

    private Handler mHandler;
    private ProgressBar progressBarSearchStatus;
    private LinearLayout linearlayoutdevices;

    /**
     * Listens for exactly the two actions in onCreate's filter; each found device becomes its own
     * row.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                // Kept final so the row's click listener can capture its address.
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Inflated with the container as parent but not attached, so its layout params
                // apply and addView below does the attaching.
                View item = getLayoutInflater().inflate(R.layout.list_item_printernameandmac, linearlayoutdevices, false);
                ((TextView) item.findViewById(R.id.tvListItemPrinterName)).setText(device.getName());
                ((TextView) item.findViewById(R.id.tvListItemPrinterMac)).setText(device.getAddress());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkService.workThread.connectBt(device.getAddress());
                    }
                });
                linearlayoutdevices.addView(item);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // Hides the progress bar once the system ends the scan, whether or not any device
                // was found.
                progressBarSearchStatus.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchbt);

        progressBarSearchStatus = (ProgressBar) findViewById(R.id.progressBarSearchStatus);
        linearlayoutdevices = (LinearLayout) findViewById(R.id.linearlayoutdevices);
        findViewById(R.id.buttonSearch).setOnClickListener(this);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered here rather than in onResume, so found devices keep arriving while paused;
        // the matching unregister in onDestroy keeps the receiver from leaking.
        registerReceiver(broadcastReceiver, filter);

        mHandler = new ConnectResultHandler(this);
        WorkService.addHandler(mHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        WorkService.delHandler(mHandler);
    }

    @Override
    public void onClick(View v) {
        // Rows from an earlier scan are cleared first, so a new search lists only what it finds.
        linearlayoutdevices.removeAllViews();
        progressBarSearchStatus.setVisibility(View.VISIBLE);
        // Returns at once; found devices and the end of the scan arrive through the receiver.
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }
}
