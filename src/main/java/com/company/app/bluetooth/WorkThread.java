/*
 * A HandlerThread that serializes all printer work: connect, disconnect and write requests from
 * any thread become messages on its own looper and run one at a time. It holds the RFCOMM socket
 * and its output stream, and reports readiness and connect results back through the service's
 * handler. Writes are dropped while not connected, and a failed write closes the connection. start
 * must run before any request method, since workHandler is created there.
 */
package com.company.app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * WorkService 的工作线程：连接蓝牙打印机（SPP）并把命令的字节写给它
 */
public class WorkThread extends HandlerThread {

    /**
     * The standard Serial Port Profile service UUID, used to open an RFCOMM socket to serial-style
     * printers.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Private command numbers handled in the same switch as Global.CMD_WRITE and
     * Global.CMD_POS_WRITE, so they must not collide with them.
     */
    private static final int CMD_CONNECTBT = 1;
    private static final int CMD_DISCONNECTBT = 2;

    private final Handler serviceHandler;
    private Handler workHandler;
    private BluetoothSocket socket;
    private OutputStream os;
    /**
     * volatile because isConnected may be read on other threads while connect and disconnect
     * change it on the work thread.
     */
    private volatile boolean connected = false;

    WorkThread(Handler serviceHandler) {
        super("WorkThread");
        this.serviceHandler = serviceHandler;
    }

    @Override
    public synchronized void start() {
        // getLooper blocks until the new thread's looper is ready, so workHandler is set before
        // start returns.
        super.start();
        workHandler = new WorkHandler(getLooper());
    }

    @Override
    protected void onLooperPrepared() {
        serviceHandler.sendEmptyMessage(Global.MSG_ALLTHREAD_READY);
    }

    public boolean isConnected() {
        return connected;
    }

    /** 按 MAC 地址连接打印机（输入的地址或已配对、搜索到的设备的地址），结果以 MSG_WORKTHREAD_SEND_CONNECTBTRESULT 通知 */
    public void connectBt(String mac) {
        // Returns at once; the address travels as msg.obj to the work thread.
        workHandler.obtainMessage(CMD_CONNECTBT, mac).sendToTarget();
    }

    public void disconnectBt() {
        workHandler.sendEmptyMessage(CMD_DISCONNECTBT);
    }

    /** Global.CMD_WRITE、Global.CMD_POS_WRITE：写 bytespara1 从 intpara1 起的 intpara2 个字节 */
    public void handleCmd(int cmd, Bundle data) {
        // The Bundle rides as message data so write can read the bytes and range on the work
        // thread; cmd values the work handler does not know are dropped.
        Message msg = workHandler.obtainMessage(cmd);
        msg.setData(data);
        msg.sendToTarget();
    }

    private class WorkHandler extends Handler {

        WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_CONNECTBT:
                    connect((String) msg.obj);
                    break;
                case CMD_DISCONNECTBT:
                    disconnect();
                    break;
                case Global.CMD_WRITE:
                case Global.CMD_POS_WRITE:
                    write(msg.getData());
                    break;
                default:
                    break;
            }
        }
    }

    private void connect(String mac) {
        // Closes any earlier socket first, so at most one socket is open and each connect starts
        // clean.
        disconnect();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A running discovery slows the connect, so it is stopped first.
        adapter.cancelDiscovery();
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address, such as
            // lower-case hex, which is why the MAC screen upper-cases its input.
            socket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks the work thread until it succeeds or fails, so queued writes wait behind it.
            socket.connect();
            os = socket.getOutputStream();
            // Set last, so any failure above leaves connected false.
            connected = true;
        } catch (IOException | IllegalArgumentException e) {
            // Releases a half-open socket so the next attempt starts from nothing.
            disconnect();
        }
        // Sent for success and failure alike, with arg1 1 when connected and 0 otherwise.
        serviceHandler.obtainMessage(Global.MSG_WORKTHREAD_SEND_CONNECTBTRESULT, connected ? 1 : 0, 0).sendToTarget();
    }

    private void disconnect() {
        // Cleared first so write stops using the stream even if close fails.
        connected = false;
        os = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // 关闭失败时连接已不可用
            }
            socket = null;
        }
    }

    private void write(Bundle data) {
        // Commands sent before a successful connect are dropped, not held.
        if (!connected) {
            return;
        }
        try {
            // Writes intpara2 bytes starting at offset intpara1, e.g. 2 and 5 on a 10-byte array
            // send bytes 2 to 6; the range must lie within the array.
            os.write(data.getByteArray(Global.BYTESPARA1), data.getInt(Global.INTPARA1), data.getInt(Global.INTPARA2));
            os.flush();
        } catch (IOException e) {
            // A failed write means the link is gone, so the connection is dropped and later writes
            // are ignored until a new connect.
            disconnect();
        }
    }
}
