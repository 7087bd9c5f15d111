/*
 * Test screen for a Bluetooth receipt printer. Three buttons open the screens that connect by MAC
 * address, from paired devices, or by scanning; a fourth sends a QR-code print command. The
 * activity registers its MHandler with WorkService so the service can post status messages back,
 * and it starts the service when the static workThread does not exist yet. Printing builds a byte
 * command and hands it to workThread.handleCmd with Global.CMD_POS_WRITE, and onDestroy removes
 * the handler again.
 */
package com.company.app.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lvrenyang.utils.DataUtils;
import com.melteno.shandiangou.seller.R;

import java.lang.ref.WeakReference;

public class BlueMainActivity extends Activity implements View.OnClickListener {
    /**
     * Registered in onCreate and removed in onDestroy, then nulled so the activity keeps no
     * reference to it.
     */
    private Handler mHandler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

        findViewById(R.id.btConnectPrinterMac).setOnClickListener(this);
        findViewById(R.id.btConnectPrinterPaired).setOnClickListener(this);
        findViewById(R.id.btConnectPrinterSearched).setOnClickListener(this);
        findViewById(R.id.btPrint).setOnClickListener(this);

        mHandler = new MHandler(this);
        WorkService.addHandler(mHandler);

        // Starts WorkService only while its static workThread is still null; the print button
        // later reads workThread directly.
        if (null == WorkService.workThread) {
            Intent intent = new Intent(this, WorkService.class);
            startService(intent);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Undoes the addHandler from onCreate before the field is cleared.
        WorkService.delHandler(mHandler);

        mHandler = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btConnectPrinterMac:
                startActivity(new Intent(this, ConnectBTMacActivity.class));
                break;
            case R.id.btConnectPrinterPaired:
                startActivity(new Intent(this, ConnectBTPairedActivity.class));
                break;
            case R.id.btConnectPrinterSearched:
                startActivity(new Intent(this, SearchBTActivity.class));
                break;
            case R.id.btPrint:
                // Prints a fixed test string only while workThread reports a connection; otherwise
                // it shows Global.toast_notconnect.
                if (WorkService.workThread.isConnected()) {

                    PrintQRCode("ABCDEFGHIJKLMNOPQRSTUVWXYZ");

                } else {
                    Toast.makeText(this, Global.toast_notconnect, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Encodes str as GBK and wraps it in a printer command made of a fixed five-byte prefix, a
     * two-byte little-endian length, then the data. For the 26-letter test string the length bytes
     * are 0x1A then 0x00; a 300-byte payload gives 0x2C then 0x01. Payloads longer than 65535
     * bytes keep only the low 16 bits of their length in those two bytes.
     */
    private void PrintQRCode(String str) {
        byte[] cmd_data = null;
        try {
            cmd_data = str.getBytes("GBK");
        } catch (Exception ee) {
            Toast.makeText(this, ee.toString(), Toast.LENGTH_LONG).show();
            return;
        }


        // 打印二维码指令
        byte[] encoding_cmd = new byte[cmd_data.length + 7];
        encoding_cmd[0] = 0x1D;
        encoding_cmd[1] = 0x6B; // 'k'
        encoding_cmd[2] = 0x61;
        encoding_cmd[3] = 0x10;
        encoding_cmd[4] = 0x02;
        encoding_cmd[5] = (byte) (cmd_data.length & 0xFF);    //数据长度
        encoding_cmd[6] = (byte) ((cmd_data.length >> 8) & 0xFF);  //数据长度

        // The data starts at offset 7, right after the seven header bytes.
        DataUtils.copyBytes(cmd_data, 0, encoding_cmd, 7, cmd_data.length);


        Bundle data = new Bundle();
        data.putByteArray(Global.BYTESPARA1, encoding_cmd);
        data.putInt(Global.INTPARA1, 0);
        data.putInt(Global.INTPARA2, encoding_cmd.length);

        WorkService.workThread.handleCmd(Global.CMD_POS_WRITE, data);


    }

    /**
     * Static, with a weak reference, so a message still queued for a finished activity does not
     * keep that activity in memory.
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
                // When the service reports all threads ready, shows one of two fixed messages
                // depending on whether workThread is connected.
                case Global.MSG_ALLTHREAD_READY: {
                    Log.v("MHandler", "MSG_ALLTHREAD_READY");
                    if (WorkService.workThread.isConnected()) {
                        Toast.makeText(theActivity, "\u6253\u5370\u673a\u5df2\u8fde\u63a5", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(theActivity, "\u6253\u5370\u673a\u672a\u8fde\u63a5", Toast.LENGTH_LONG).show();
                    }
                }
                break;
                default:
                    break;
            }
        }

    }


}
