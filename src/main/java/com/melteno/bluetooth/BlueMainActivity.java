/*
 * Offers buttons that open three printer-connection screens and a print button that sends a fixed
 * string to the printer through WorkService's work thread. onCreate prepares the preferences
 * editor, registers MHandler with WorkService, and starts the service only while its static
 * workThread is null. The print path wraps the string's GBK bytes in a seven-byte header and
 * passes it as a CMD_POS_WRITE bundle. When WorkService posts MSG_ALLTHREAD_READY, MHandler shows
 * the connection state and commits it as "bluetoothConnected" through the shared static editor, so
 * the editor must exist before the handler is registered.
 */
package com.melteno.bluetooth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.company.app.bluetooth.ConnectBTMacActivity;
import com.company.app.bluetooth.ConnectBTPairedActivity;
import com.company.app.bluetooth.Global;
import com.company.app.bluetooth.SearchBTActivity;
import com.company.app.bluetooth.WorkService;
import com.lvrenyang.utils.DataUtils;
import com.melteno.shandiangou.seller.R;
import com.melteno.shandiangou.seller.main.AbstractTemplateActivity;
import com.melteno.shandiangou.seller.toolkit.SharedPerferenceHelper;

import java.lang.ref.WeakReference;

public class BlueMainActivity extends AbstractTemplateActivity implements View.OnClickListener {
	
	/**
	 * Registered with WorkService in onCreate and removed in onDestroy.
	 */
	private Handler mHandler = null;
	
	/**
	 * Static so the static MHandler can write the connection flag without holding the activity.
	 */
	protected static SharedPreferences.Editor mJsEditor;
	protected SharedPreferences mJsSharedPreferences;
	
			/**
			 * Lazily builds the preferences and their editor once per instance; the result is
			 * always true.
			 */
			private boolean initJsSharedPreferences() {
				if(mJsSharedPreferences==null) {
					SharedPerferenceHelper spHelper = new SharedPerferenceHelper(getApplicationContext());
					mJsSharedPreferences = spHelper.getJsSharedPreferences();
					mJsEditor = mJsSharedPreferences.edit();
				}
				return true;
			}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		
		// Must come before the handler is registered, because a ready message writes through
		// mJsEditor.
		initJsSharedPreferences();
		findViewById(R.id.btConnectPrinterMac).setOnClickListener(this);
		findViewById(R.id.btConnectPrinterPaired).setOnClickListener(this);
		findViewById(R.id.btConnectPrinterSearched).setOnClickListener(this);
		findViewById(R.id.btPrint).setOnClickListener(this);

		mHandler = new MHandler(this);
		WorkService.addHandler(mHandler);
		
		if (null == WorkService.workThread) {
			Intent intent = new Intent(this, WorkService.class);
			startService(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregister before clearing the field so the service stops posting to this screen.
		WorkService.delHandler(mHandler);
		mHandler = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btConnectPrinterMac:
			startActivity(new Intent(BlueMainActivity.this, ConnectBTMacActivity.class));
			break;
		case R.id.btConnectPrinterPaired:
			startActivity(new Intent(BlueMainActivity.this, ConnectBTPairedActivity.class));
			break;
		case R.id.btConnectPrinterSearched:
			startActivity(new Intent(BlueMainActivity.this, SearchBTActivity.class));
			break;
		case R.id.btPrint:
			// The print button sends only when the work thread reports a connection; otherwise it
			// shows a toast.
			if (WorkService.workThread.isConnected()) {
				PrintQRCode("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			} else {
				Toast.makeText(BlueMainActivity.this, Global.toast_notconnect,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	private void PrintQRCode(String str) {
		byte[] cmd_data = null;
		try {
			// If GBK encoding fails, the exception text is shown in a toast and nothing is sent.
			cmd_data = str.getBytes("GBK");
		} catch (Exception ex) {
			Toast.makeText(BlueMainActivity.this, ex.toString(),
					Toast.LENGTH_LONG).show();
			return;
		}
		
		// For the 26-letter test string, which is 26 GBK bytes, the command is 33 bytes long.
		byte[] cmd = new byte[7 + cmd_data.length];
		cmd[0] = 0x1d;
		cmd[1] = 0x6b;
		cmd[2] = 0x61;
		cmd[3] = 0x10;
		cmd[4] = 0x02;
		// Payload length is stored low byte then high byte: 26 gives 26 and 0, and only the low 16
		// bits fit.
		cmd[5] = (byte) ((cmd_data.length) & 0xff);
		cmd[6] = (byte) ((cmd_data.length >> 8) & 0xff);
		DataUtils.copyBytes(cmd_data, 0, cmd, 7, cmd_data.length);

		// The bundle carries the bytes, offset 0, and the whole command length, header included.
		Bundle data = new Bundle();
		data.putByteArray("bytespara1", cmd);
		data.putInt("intpara1", 0);
		data.putInt("intpara2", cmd.length);
		
		// write command to the printer
		WorkService.workThread.handleCmd(Global.CMD_POS_WRITE, data);
	}

	
	/**
	 * Keeps only a WeakReference, so the registered handler does not hold the activity in memory.
	 */
	static class MHandler extends Handler {
		WeakReference<BlueMainActivity> mActivity;

		MHandler(BlueMainActivity activity) {
			mActivity = new WeakReference<BlueMainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BlueMainActivity theActivity = mActivity.get();
			switch (msg.what) {
			case Global.MSG_ALLTHREAD_READY:
				Log.v("MHandler", "MSG_ALLTHREAD_READY");
				if (WorkService.workThread.isConnected()) {
					Toast.makeText(theActivity, "打印机已连接", Toast.LENGTH_LONG).show();
					mJsEditor.putBoolean("bluetoothConnected", true).commit();
				} else {
					Toast.makeText(theActivity, "打印机未连接", Toast.LENGTH_LONG).show();
					mJsEditor.putBoolean("bluetoothConnected", false).commit();
				}
				break;
			}
		}
	}

}
