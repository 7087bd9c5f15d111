/*
 * Lists the phone's bonded Bluetooth devices by name and address and, when one is tapped, asks
 * WorkService's work thread to connect to its address. A ConnectResultHandler stays registered
 * with WorkService from onCreate to onDestroy to show the result and close the screen on success.
 */
package com.company.app.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.melteno.shandiangou.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列出已配对的蓝牙设备，点击一项即连接
 */
public class ConnectBTPairedActivity extends Activity implements AdapterView.OnItemClickListener {

    private Handler mHandler;
    /**
     * Backs the list adapter; each entry maps "name" and "mac", and its order matches the rows, so
     * a click position indexes straight into it.
     */
    private final List<Map<String, String>> devices = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connectbtpaired);

        // The bonded set is read once at creation, so devices paired later appear only when the
        // screen is reopened.
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("name", device.getName());
            item.put("mac", device.getAddress());
            devices.add(item);
        }
        ListView listView = (ListView) findViewById(R.id.listViewSettingConnect);
        // The from keys and the view ids pair by position: "name" fills the name TextView and
        // "mac" the address TextView.
        listView.setAdapter(new SimpleAdapter(this, devices, R.layout.list_item_printernameandmac,
                new String[]{"name", "mac"}, new int[]{R.id.tvListItemPrinterName, R.id.tvListItemPrinterMac}));
        listView.setOnItemClickListener(this);

        mHandler = new ConnectResultHandler(this);
        WorkService.addHandler(mHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WorkService.delHandler(mHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes devices directly because the adapter shows them in list order.
        WorkService.workThread.connectBt(devices.get(position).get("mac"));
    }
}
