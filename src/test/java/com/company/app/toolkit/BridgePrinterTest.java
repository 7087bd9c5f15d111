/*
 * Tests the bridge actions that reach the Bluetooth printer: two of them only open a screen, while
 * printOrder goes through WorkService. The page starts WorkService itself. startService builds the
 * service from the intent the page sent, and idleBoth runs the work thread's queue before the main
 * thread's, so that work and anything it hands to the main thread finish before the assertions.
 */
package com.company.app.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.company.app.bluetooth.ConnectBTPairedActivity;
import com.company.app.bluetooth.SearchBTActivity;
import com.company.app.bluetooth.WorkService;
import com.company.app.ui.sample.activity.WindVaneActivity;
import com.lvrenyang.utils.DataUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.UUID;

/** searchBlueTooth, connectPairBlueTooth, printOrder. */
public class BridgePrinterTest extends BridgeTestBase {
    private static final String MAC = "00:11:22:AA:BB:CC";

    /**
     * Set by startService and destroyed after each test that built it.
     */
    private ServiceController<WorkService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    private void assertOpened(Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchBlueToothOpensTheSearchScreen() {
        call("searchBlueTooth", "{}");
        assertOpened(SearchBTActivity.class);
    }

    @Test
    public void connectPairBlueToothOpensThePairedScreen() {
        call("connectPairBlueTooth", "{}");
        assertOpened(ConnectBTPairedActivity.class);
    }

    /** Lets the work thread, then the main thread, handle what is queued. */
    private static void idleBoth() {
        shadowOf(WorkService.workThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the printer service the page started; once its thread is ready, open pages tell the state. */
    private void startService() {
        service = Robolectric.buildService(WorkService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        idleBoth();
    }

    @Test
    public void printOrderSendsResetModeAndGbkTitleToThePrinter() throws Exception {
        startService();
        // Before any connection, the open page reports in a toast that no printer is connected.
        assertEquals("打印机未连接", ShadowToast.getTextOfLatestToast());
        WorkService.workThread.connectBt(MAC);
        idleBoth();

        call("printOrder", "{\"title\":\"订单 42\"}");
        idleBoth();

        // Reads back the bytes the printer connection for this address received.
        InputStream printer = shadowOf(ShadowBluetoothDevice.newInstance(MAC)
                .createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        byte[] sent = new byte[printer.available()];
        printer.read(sent);
        // Fixed command bytes come before the title, which goes out in GBK followed by three line
        // breaks.
        byte[] head = {0x1B, 0x40, 0x1C, 0x26, 0x1B, 0x39, 0x00};
        assertArrayEquals(DataUtils.byteArraysToBytes(new byte[][] {head, "订单 42\r\n\r\n\r\n".getBytes("GBK")}), sent);
    }

    @Test
    public void closedPageNoLongerGetsThePrinterState() {
        Robolectric.buildActivity(WindVaneActivity.class, new Intent().putExtra("entry_url", PAGE)).setup().destroy();
        startService();
        // Two pages existed, but the second was destroyed before the service was ready, so only
        // the page from openPage shows its toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
