/*
 * Tests the two bridge actions that leave the page and finish only when another screen answers.
 * openPicPicker goes through a chooser dialog, then the album or the camera, then the crop screen,
 * and uploads the result; openScan goes to the scanner. Each test pops started intents off the
 * shadow activity in order and feeds results back with receiveResult, so a step sees only intents
 * that earlier steps left. Uploads land in a BackendStandIn over a temporary folder, and idleUntil
 * waits for the callback that comes after the upload.
 */
package com.company.app.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.company.app.ui.sample.activity.CropActivity;
import com.company.app.ui.sample.activity.MipcaActivityCapture;
import com.company.app.ui.sample.activity.WindVaneActivity;
import com.melteno.shandiangou.seller.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.BackendStandIn;

/** openPicPicker and openScan: other screens answer through activity results. */
public class BridgeMediaTest extends BridgeTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Takes the next screen the page started, checks which it is, answers with the given result. */
    private void answer(Class<?> screen, Intent result) {
        // getNextStartedActivity removes the intent it returns, so each answer consumes exactly
        // one started screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
    }

    @Test
    public void openPicPickerUploadsTheCroppedAlbumPictureAndCallsBackWithItsUrl() throws Exception {
        backend = new BackendStandIn(tmp.newFolder(), 0).start();
        File cropped = tmp.newFile("crop.jpg");
        // The page gets only this file's path, through the crop screen's file_path extra; the
        // bytes give the upload something to send.
        Files.write(cropped.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0});

        call("openPicPicker", "{\"callback\":\"onPic\"}");
        // Item 1 of the chooser dialog takes the album route.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
        // The album answers with a content Uri, and the page then starts the crop screen, whose
        // answer is faked by returning the prepared file.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        answer(CropActivity.class, new Intent().putExtra("file_path", cropped.getPath()));
        idleUntil(() -> lastUrl().startsWith("javascript:onPic("));

        // The callback's one argument is the uploaded picture's URL; the digit runs vary, so the
        // pattern fixes only its shape.
        assertTrue(lastUrl(), lastUrl().matches("javascript:onPic\\('http://upload\\.example/uploads/upload\\d+_\\d+\\.jpg'\\)"));
        assertTrue(backend.getRequests().get(0).startsWith("POST " + WindVaneActivity.UploadImageUrl));
    }

    /**
     * The media store, which Android asks for a content Uri of the camera's output file when an
     * app targeting SDK 22 starts the camera; it keeps the file it gave a Uri for.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Static, so the test can read which file the camera is to write after the page has asked
         * for a Uri.
         */
        static File scanned;

        @Override public Bundle call(String method, String arg, Bundle extras) {
            scanned = new File(arg);
            Bundle out = new Bundle();
            // Every request gets the same Uri, entry 1 of the external images, which lets the test
            // check that the camera intent carries exactly this one as its output.
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Native graphics mode makes the JPEG written below decode to real pixels, which the crop
     * screen needs in order to show and cut the photo.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openPicPickerCropsTheCameraPhotoUploadsItAndCallsBackWithItsUrl() throws Exception {
        backend = new BackendStandIn(tmp.newFolder(), 0).start();
        // Registering under the media store authority makes the page's request for an output Uri
        // reach MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);

        call("openPicPicker", "{\"callback\":\"onPic\"}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the camera writes its photo to the file behind that Uri and answers without data
        File photo = MediaScanner.scanned;
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photo);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The result carries no data, so the page has to find the photo through the file it chose,
        // and it passes that path on as filename.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropping = shadowOf(activity).getNextStartedActivity();
        assertEquals(photo.getPath(), cropping.getStringExtra("filename"));
        // Here the crop screen is built from the page's own intent and driven for real, unlike in
        // the album test.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping).setup().visible().get();
        View image = crop.findViewById(R.id.crop_image);
        // Drawing once lets the crop view set up its selection rectangle before save is clicked.
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
        crop.findViewById(R.id.right_layout).performClick(); // 保存
        // The crop screen's real result code and intent go back to the page, which then uploads
        // the saved crop.
        shadowOf(activity).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idleUntil(() -> lastUrl().startsWith("javascript:onPic("));

        assertTrue(lastUrl(), lastUrl().matches("javascript:onPic\\('http://upload\\.example/uploads/upload\\d+_\\d+\\.jpg'\\)"));
        assertTrue(backend.getRequests().get(0).startsWith("POST " + WindVaneActivity.UploadImageUrl));
    }

    /** The page asks for a scan, the scanner returns text; what the page started then, if anything. */
    private Intent scan(String text) {
        call("openScan", "{\"callback\":\"onScan\"}");
        // The scanner hands its text back in the result extra.
        answer(MipcaActivityCapture.class, new Intent().putExtra("result", text));
        // null when the page started nothing for this text.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openScanOpensInnerUrlInAppOtherUrlInBrowserAndHandsTextBack() {
        String inner = "http://www.seller-app.example/o2o/goods.html?id=42";
        // A URL on the app's own host opens in a new web page activity, with the URL as its
        // entry_url.
        Intent page = scan(inner);
        assertEquals(WindVaneActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(inner, page.getStringExtra("entry_url"));

        Intent browser = scan("https://shop.example.org/item/7");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example.org/item/7", browser.getDataString());

        // Plain text starts nothing and goes to the callback, with its apostrophe escaped as in
        // get.
        assertNull(scan("It's 42"));
        assertEquals("javascript:onScan('It\\'s 42')", lastUrl());
    }
}
