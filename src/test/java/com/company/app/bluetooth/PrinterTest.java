/*
 * Tests the Bluetooth printer screens under Robolectric against shadow Bluetooth devices. The
 * cases are connecting by typed MAC, from the paired list and from a search, printing a QR
 * command, the not-connected cases, and closed screens getting no more status. start builds a
 * screen and creates WorkService when the screen queued a start of it. idle runs
 * WorkService.workThread's looper before the main looper. tearDown destroys every started screen
 * and the service.
 */
package com.company.app.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melteno.shandiangou.seller.R;
import com.melteno.shandiangou.seller.toolkit.SharedPerferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    /**
     * The shadow device address used by the paired, search and print tests; the typed-MAC test
     * enters the same value in lower case.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";

    /**
     * Controllers of every started screen, destroyed in tearDown; closedScreensGetNoMoreStatus
     * removes and destroys its own early.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private ServiceController<WorkService> service;

    /** Starts a screen; the first one starts WorkService, whose thread then reports ready. */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Only create runs on the service; a screen that queues no service start leaves the field
        // as it was.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (serviceIntent != null) {
            service = Robolectric.buildService(WorkService.class, serviceIntent).create();
        }
        idle();
        return controller.get();
    }

    /** Taps a button of the printer screen and starts the screen it opens. */
    private <T extends Activity> T open(Activity from, int button, Class<T> cls) {
        from.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /** Lets the work thread, then the main thread, handle what is queued. */
    private void idle() {
        // The work thread goes first, so the results it posts to the main thread are queued before
        // the main looper idles.
        shadowOf(WorkService.workThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A good connect leaves the work thread connected, shows the success toast and finishes the
     * connect screen.
     */
    private void assertConnected(Activity connectScreen) {
        assertTrue(WorkService.workThread.isConnected());
        assertEquals(Global.toast_success, ShadowToast.getTextOfLatestToast());
        assertTrue(connectScreen.isFinishing());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : screens) {
            controller.destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void connectByMac() {
        BlueMainActivity main = start(BlueMainActivity.class, null);
        ConnectBTMacActivity screen = open(main, R.id.btConnectPrinterMac, ConnectBTMacActivity.class);
        ((EditText) screen.findViewById(R.id.editTextInputMacAddress)).setText("00:11:22:aa:bb:cc");
        // The MAC was typed in lower case and is still expected to connect.
        screen.findViewById(R.id.buttonConnectMacAddress).performClick();
        idle();
        assertConnected(screen);
    }

    @Test
    public void badMacShowsFailure() {
        BlueMainActivity main = start(BlueMainActivity.class, null);
        ConnectBTMacActivity screen = open(main, R.id.btConnectPrinterMac, ConnectBTMacActivity.class);
        ((EditText) screen.findViewById(R.id.editTextInputMacAddress)).setText("printer");
        // Text that is not a MAC gives the fail toast, no connection, and the screen stays open.
        screen.findViewById(R.id.buttonConnectMacAddress).performClick();
        idle();
        assertFalse(WorkService.workThread.isConnected());
        assertEquals(Global.toast_fail, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void connectPairedPrinter() {
        // One bonded device named Printer; the paired list's first row must show that name, and
        // clicking the row connects.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(printer).setName("Printer");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        // This test and the print tests use the BlueMainActivity of the com.melteno.bluetooth
        // package, not this package's.
        com.melteno.bluetooth.BlueMainActivity main = start(com.melteno.bluetooth.BlueMainActivity.class, null);
        ConnectBTPairedActivity screen = open(main, R.id.btConnectPrinterPaired, ConnectBTPairedActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listViewSettingConnect);
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvListItemPrinterName);
        assertEquals("Printer", name.getText().toString());
        list.performItemClick(null, 0, 0);
        idle();
        assertConnected(screen);
    }

    @Test
    public void searchAndConnect() {
        BlueMainActivity main = start(BlueMainActivity.class, null);
        SearchBTActivity screen = open(main, R.id.btConnectPrinterSearched, SearchBTActivity.class);
        // Search must start discovery; a found-device broadcast then adds one row showing the MAC,
        // and tapping it connects and ends discovery.
        screen.findViewById(R.id.buttonSearch).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance(MAC)));
        idle();
        LinearLayout devices = (LinearLayout) screen.findViewById(R.id.linearlayoutdevices);
        assertEquals(1, devices.getChildCount());
        assertEquals(MAC, ((TextView) devices.getChildAt(0).findViewById(R.id.tvListItemPrinterMac)).getText().toString());
        devices.getChildAt(0).performClick();
        idle();
        assertConnected(screen);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void printSendsQrCode() throws Exception {
        com.melteno.bluetooth.BlueMainActivity main = start(com.melteno.bluetooth.BlueMainActivity.class, null);
        // Connects through the work thread directly, with no connect screen, before print is
        // tapped.
        WorkService.workThread.connectBt(MAC);
        idle();
        main.findViewById(R.id.btPrint).performClick();
        idle();
        // Reads every byte in the output sink of an RFCOMM socket for the same MAC and expects
        // exactly one QR command carrying the 26 letters as GBK bytes.
        InputStream printer = shadowOf(ShadowBluetoothDevice.newInstance(MAC)
                .createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        byte[] sent = new byte[printer.available()];
        printer.read(sent);
        assertArrayEquals(qrCommand("ABCDEFGHIJKLMNOPQRSTUVWXYZ".getBytes("GBK")), sent);
    }

    /** 0x1D 0x6B 0x61 0x10 0x02, the data length (low byte first), then the data. */
    private static byte[] qrCommand(byte[] data) {
        // The length goes in one byte with a zero byte after it, so it fits data up to 255 bytes;
        // for the 26 letters the header ends 26, 0 and the command is 33 bytes.
        byte[] cmd = new byte[7 + data.length];
        byte[] head = {0x1D, 0x6B, 0x61, 0x10, 0x02, (byte) data.length, 0};
        System.arraycopy(head, 0, cmd, 0, 7);
        System.arraycopy(data, 0, cmd, 7, data.length);
        return cmd;
    }

    @Test
    public void printWithoutPrinterShowsNotConnected() {
        BlueMainActivity main = start(BlueMainActivity.class, null);
        // With nothing connected, print only shows the not-connected toast.
        main.findViewById(R.id.btPrint).performClick();
        assertEquals(Global.toast_notconnect, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readyMessageShowsConnectionState() {
        // The service's ready report must show the not-connected hint and store false under
        // bluetoothConnected; the default of true in getBoolean proves a false was written.
        start(com.melteno.bluetooth.BlueMainActivity.class, null);
        assertEquals("打印机未连接", ShadowToast.getTextOfLatestToast());
        assertFalse(new SharedPerferenceHelper(RuntimeEnvironment.getApplication())
                .getJsSharedPreferences().getBoolean("bluetoothConnected", true));
    }

    @Test
    public void closedScreensGetNoMoreStatus() {
        // Each screen class is started twice and both screens are destroyed; a fresh WorkService
        // is then created and idled, and no toast may appear.
        for (Class<? extends Activity> screen : Arrays.asList(BlueMainActivity.class, com.melteno.bluetooth.BlueMainActivity.class)) {
            start(screen, null);
            start(screen, null);
            screens.remove(0).destroy();
            screens.remove(0).destroy();
        }
        // Clears the toasts from the starts, so only toasts after the new service count.
        ShadowToast.reset();
        service.destroy();
        service = Robolectric.buildService(WorkService.class).create();
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
