package com.company.app.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.company.app.ui.sample.activity.CropActivity;
import com.company.app.ui.sample.activity.MipcaActivityCapture;
import com.company.app.ui.sample.activity.WindVaneActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import backend.BackendStandIn;

/** openPicPicker and openScan: other screens answer through activity results. */
public class BridgeMediaTest extends BridgeTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Takes the next screen the page started, checks which it is, answers with the given result. */
    private void answer(Class<?> screen, Intent result) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
    }

    @Test
    public void openPicPickerUploadsTheCroppedAlbumPictureAndCallsBackWithItsUrl() throws Exception {
        backend = new BackendStandIn(tmp.newFolder(), 0).start();
        File cropped = tmp.newFile("crop.jpg");
        Files.write(cropped.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0});

        call("openPicPicker", "{\"callback\":\"onPic\"}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        answer(CropActivity.class, new Intent().putExtra("file_path", cropped.getPath()));
        idleUntil(() -> lastUrl().startsWith("javascript:onPic("));

        assertTrue(lastUrl(), lastUrl().matches("javascript:onPic\\('http://upload\\.example/uploads/upload\\d+_\\d+\\.jpg'\\)"));
        assertTrue(backend.getRequests().get(0).startsWith("POST " + WindVaneActivity.UploadImageUrl));
    }

    /** The page asks for a scan, the scanner returns text; what the page started then, if anything. */
    private Intent scan(String text) {
        call("openScan", "{\"callback\":\"onScan\"}");
        answer(MipcaActivityCapture.class, new Intent().putExtra("result", text));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openScanOpensInnerUrlInAppOtherUrlInBrowserAndHandsTextBack() {
        String inner = "http://www.seller-app.example/o2o/goods.html?id=42";
        Intent page = scan(inner);
        assertEquals(WindVaneActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(inner, page.getStringExtra("entry_url"));

        Intent browser = scan("https://shop.example.org/item/7");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example.org/item/7", browser.getDataString());

        assertNull(scan("It's 42"));
        assertEquals("javascript:onScan('It\\'s 42')", lastUrl());
    }
}
