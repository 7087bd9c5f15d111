/*
 * Drives CropActivity on fixed screen sizes with real bitmap decoding. Each test writes a photo to
 * external storage, opens the screen with a filename extra or a media Uri in path, draws the crop
 * view once and then drags or saves. Saving finishes with RESULT_OK and a file_path to a JPEG in a
 * folder named after the app; the tests decode it and check its size and colours against the
 * photo-to-view scale. Without a picture, back and save both cancel, and the view draws nothing.
 */
package com.company.app.ui.sample.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.melteno.shandiangou.seller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** A phone screen of 1080 x 1920 px; the crop view below the title bar is 1080 px wide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /** Draws the crop view as a frame would; the view sets up its rectangle on its first draw. */
    private static Bitmap draw(View view) {
        // The bitmap is sized to the view so the whole view is drawn, and the returned frame lets
        // a test compare pixels.
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        return frame;
    }

    private static void touch(View view, int action, float x, float y) {
        // The event has down time and event time 0 and no meta state; going through
        // dispatchTouchEvent lets the view handle it as it would a finger.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void saveReturnsJpegOfSelectedRectangle() throws Exception {
        // as the camera route sends it: "filename", a photo under external storage
        File photo = new File(Environment.getExternalStorageDirectory(), "1.jpg");
        // 2160 px is twice the 1080 px view width, which gives the half-size display that the drag
        // below relies on.
        Bitmap source = Bitmap.createBitmap(2160, 2400, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Activity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("filename", photo.getPath())).setup().visible().get();
        View crop = activity.findViewById(R.id.crop_image);
        draw(crop);

        // the photo is shown at half size; the 600 px square sits in the middle: drag its lower
        // right corner 100 px out, to a 700 px square, i.e. 1400 px of the photo
        int right = (crop.getWidth() + 600) / 2, bottom = (crop.getHeight() + 600) / 2;
        // right and bottom put the touch on the square's lower right corner at half of (size +
        // 600), for example x 840 on this 1080 px wide view.
        touch(crop, MotionEvent.ACTION_DOWN, right, bottom);
        touch(crop, MotionEvent.ACTION_MOVE, right + 100, bottom + 100);
        touch(crop, MotionEvent.ACTION_UP, right + 100, bottom + 100);
        activity.findViewById(R.id.right_layout).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("file_path"));
        // Only the folder's name is checked, so where the folder sits is left open.
        assertEquals(activity.getString(R.string.app_name), saved.getParentFile().getName());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        FileInputStream in = new FileInputStream(saved);
        BitmapFactory.decodeStream(in, null, bounds);
        in.close();
        assertEquals("image/jpeg", bounds.outMimeType);
        // 700 view px at a scale of 2 gives 1400 photo px on each side.
        assertEquals(1400, bounds.outWidth);
        assertEquals(1400, bounds.outHeight);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void saveKeepsThePartOfTheSelectionThatLiesOnAPictureShownLessThan600PxTall() throws Exception {
        // 720 x 1280 px: a 400 x 300 photo, red on the left half, blue on the right, is shown
        // 720 x 540 px; the 600 px square reaches 30 px above and below it
        File photo = new File(Environment.getExternalStorageDirectory(), "2.jpg");
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        Canvas left = new Canvas(source);
        // Clipping to the left 200 px paints only that half red over the blue fill.
        left.clipRect(0, 0, 200, 300);
        left.drawColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        source.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        Activity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("filename", photo.getPath())).setup().visible().get();
        draw(activity.findViewById(R.id.crop_image));

        activity.findViewById(R.id.right_layout).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("file_path"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        FileInputStream in = new FileInputStream(saved);
        Bitmap crop = BitmapFactory.decodeStream(in, null, options);
        in.close();
        assertEquals("image/jpeg", options.outMimeType);
        // x 60..660 px of the view is 33..366 of the photo; y is the photo's whole height
        assertEquals(333, crop.getWidth());
        assertEquals(300, crop.getHeight());
        // The red half ends at photo x 200, which is crop x 167 after the 33 px left cut. The
        // probes at 160 and 174 each stay 7 px from that edge, where JPEG blurs colours, and y 0
        // and 299 check the top and bottom rows.
        assertEquals(Color.RED, nearest(crop.getPixel(5, 0)));
        assertEquals(Color.RED, nearest(crop.getPixel(160, 299)));
        assertEquals(Color.BLUE, nearest(crop.getPixel(174, 0)));
        assertEquals(Color.BLUE, nearest(crop.getPixel(327, 299)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void dragStopsAtTheRightEdgeOfAWidePicture() throws Exception {
        // 720 x 1280 px: a 400 x 300 photo is shown 720 x 540 px, the square at x 60..660
        File photo = new File(Environment.getExternalStorageDirectory(), "4.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        Activity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("filename", photo.getPath())).setup().visible().get();
        View crop = activity.findViewById(R.id.crop_image);
        draw(crop);

        int y = crop.getHeight() / 2;
        // x 360 is the middle of the square at 60..660, away from its corners, so the touch moves
        // the whole square instead of resizing it, as the 334 px result shows.
        touch(crop, MotionEvent.ACTION_DOWN, 360, y);
        // A 300 px move would put the square at 360..960, past the picture's 720 px right edge.
        touch(crop, MotionEvent.ACTION_MOVE, 660, y);
        touch(crop, MotionEvent.ACTION_UP, 660, y);
        activity.findViewById(R.id.right_layout).performClick();

        // the square stops at the picture's right edge, x 120..720: 66..400 of the photo
        FileInputStream in = new FileInputStream(shadowOf(activity).getResultIntent().getStringExtra("file_path"));
        // 600 view px at the 1.8 scale is about 333 photo px; the stop at the edge gives 66..400,
        // which is 334.
        assertEquals(334, BitmapFactory.decodeStream(in).getWidth());
        in.close();
    }

    /** The pure colour a JPEG pixel stands for. */
    private static int nearest(int pixel) {
        // JPEG shifts exact colours, so only the question of whether red or blue dominates is
        // compared.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }

    @Test
    public void backClosesWithoutResult() {
        // No extras, so there is no picture to crop.
        Activity activity = Robolectric.buildActivity(CropActivity.class).setup().visible().get();

        activity.findViewById(R.id.back_layout).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void saveWithoutImageWritesNothingAndCancels() {
        // The path points at no file, so the view has no picture when save is clicked.
        Activity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("filename", "/sdcard/missing.jpg")).setup().visible().get();
        draw(activity.findViewById(R.id.crop_image));

        activity.findViewById(R.id.right_layout).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        // The count is 0 whether the app's folder was never made or holds no file.
        assertEquals(0, dir.exists() ? dir.list().length : 0);
    }

    /** The media store: a photo's Uri gives its file path, or no row for an unknown one. */
    public static class Media extends ContentProvider {
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query answers from a new in-memory database. The Uri's path parameter becomes
            // the _data column, and LIMIT is 1 when that parameter exists and 0 when it does not,
            // so …/5?path=/…/3.jpg gives one row holding that path and a Uri without it gives an
            // empty cursor.
            return SQLiteDatabase.create(null).rawQuery("SELECT ? AS _data LIMIT ?",
                    new String[] {String.valueOf(uri.getQueryParameter("path")), uri.getQueryParameter("path") == null ? "0" : "1"});
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void albumUriShowsItsPhotoAndKeepsNoClosedCursorUnknownUriShowsNone() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        File photo = new File(Environment.getExternalStorageDirectory(), "3.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        Activity shown = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("path",
                Uri.parse("content://media/external/images/media/5?path=" + photo.getPath()))).setup().get();
        // The picture was decoded from the file that the Uri's row pointed to.
        assertTrue(ReflectionHelpers.getField(shown, "mBitmap") != null);
        // a restart requeries the cursors the activity manages, which fails on a closed one
        for (Cursor managed : shadowOf(shown).getManagedCursors()) {
            assertFalse(managed.isClosed());
        }

        // Uri 6 has no path parameter, so Media returns no row and no picture is loaded.
        Activity none = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("path",
                Uri.parse("content://media/external/images/media/6"))).setup().get();
        assertNull(ReflectionHelpers.getField(none, "mBitmap"));
    }

    @Test
    public void withoutImageCanvasStaysEmpty() {
        Activity activity = Robolectric.buildActivity(CropActivity.class).setup().visible().get();
        View crop = activity.findViewById(R.id.crop_image);

        Bitmap frame = draw(crop);

        // A freshly created bitmap of the same size has nothing drawn on it, so equality means the
        // view drew nothing.
        assertTrue(frame.sameAs(Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
