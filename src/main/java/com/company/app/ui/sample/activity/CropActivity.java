/*
 * Loads one image from a media Uri or a file path passed in the starting intent and shows it in a
 * crop view. On save it writes the selected region as a JPEG into a folder named after the app on
 * external storage. onCreate resolves mPath, then initViews loads the bitmap into mCropImage and
 * keeps it in mBitmap. The save click crops from mBitmap, saveFile sets mNewPath, and the result
 * intent carries that path, so these two fields are the state shared between the steps.
 */
package com.company.app.ui.sample.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.app.view.BitmapUtils;
import com.company.app.view.CropImage;
import com.company.app.view.LogUtils;
import com.melteno.shandiangou.seller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows an image for cropping, and on save returns the written file's path in the "file_path"
 * result extra; with no image loaded, save writes nothing and closes cancelled.
 */
public class CropActivity extends FragmentActivity {
	
	public final String LOG_TAG = CropActivity.class.getSimpleName();
	
	private CropImage mCropImage;
	
	/**
	 * Source image path; stays null when the intent has no extras or the Uri query finds nothing.
	 */
	private String mPath;
	/**
	 * Set by saveFile and read right after by the save click to choose the result code.
	 */
	private String mNewPath;
	
	private Bitmap mBitmap;
	private RelativeLayout mBack;
	private RelativeLayout mRightLayout;
	private TextView mRightText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_crop);

        Intent intent = getIntent();
        if(intent.getExtras() != null) {
            // A "path" Uri takes precedence; the "filename" string is read only when that Uri is
            // absent.
            Uri uri = intent.getExtras().getParcelable("path");
            if (uri != null) {
                mPath = getPathByUri(uri);
            }
            else {
                mPath = intent.getExtras().getString("filename");
            }
        }

		// Views must be bound before listeners are attached, since setOnClickListener uses mBack
		// and mRightLayout.
		initViews();
		
		setOnClickListener();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private void initViews() {
		mBack = (RelativeLayout) findViewById(R.id.back_layout);
		mRightLayout = (RelativeLayout) findViewById(R.id.right_layout);
		mRightText = (TextView) findViewById(R.id.tr_right_button);
		
		mRightLayout.setVisibility(View.VISIBLE);
		mRightText.setText("保存");
		mRightText.setVisibility(View.VISIBLE);
		
		mCropImage = (CropImage) findViewById(R.id.crop_image);
        mCropImage.init();
        // Runs after mCropImage.init(), so the crop view is ready before it receives the bitmap.
        setImage(mPath);
	}
	
	/**
     * 设置画布图像
     * 
     * @param picPath
     */
    private void setImage(String picPath) {
        // A null or empty path leaves mBitmap null, which later makes save write no file.
        if(picPath == null || picPath.length() == 0) {
            return;
        }

        Bitmap bitmap = BitmapUtils.loadBitmap(picPath, true);
        if (bitmap != null) {
            mCropImage.setFaceBitmap(bitmap);
        }
        
        // Assigned even when loading failed, so a null here is what saveFile checks before it
        // skips writing.
        mBitmap = bitmap;
    }
    
    private void setOnClickListener() {
    	 mBack.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 finish();
             }
         });

        mRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The crop is taken before saveFile runs, and the result code is chosen only after
                // saveFile has set mNewPath.
                Bitmap bitmap = mCropImage.getSelectedRect(mBitmap);
                saveFile(bitmap);

                Intent intent = new Intent();
                intent.putExtra("file_path", mNewPath);
                setResult(mNewPath != null ? RESULT_OK : RESULT_CANCELED, intent);
                finish();
            }
        });

    }
    
    // 保存目录
    public String getSaveDir(Context context) {
        // The folder is the external storage root joined with the app_name string resource, giving
        // <root>/<app name>.
        File saveDir = new File(SDCARD_DIR, context.getString(R.string.app_name));
        return saveDir.getPath();
    }
    
    /**
     * Evaluated once when the class loads, not on each save.
     */
    public static final String SDCARD_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    private String getPathByUri(Uri uri) {
        if(uri == null) {
            return null;
        }

        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor actualimagecursor = getContentResolver().query(uri,proj,null,null,null);
        String img_path = null;
        if(actualimagecursor != null) {
            int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
            // Only the first row is read; without the column or a row there is no path.
            if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
                img_path = actualimagecursor.getString(actual_image_column_index);
            }
            actualimagecursor.close();
        }

        return img_path;
    }
    
    /**
     * 保存图像
     */
    private void saveFile(Bitmap bitmap) {
        try {
            long time = System.currentTimeMillis();
            Date date = new Date(time);
            // The quoted prefix is literal and the rest is date and time to the second, giving
            // names of the form prefix_date_time.jpg.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "'SHOW'_yyyyMMdd_HHmmss");
            String name = dateFormat.format(date);
            mNewPath = getSaveDir(this)+"/"+name+ ".jpg";
            if(mNewPath != null) {
             
                File file = new File(mNewPath);
                File parentFile = file.getParentFile();
                if(parentFile != null) {
                    if(!parentFile.exists()) {
                        // Creates every missing ancestor folder; the return value is not checked,
                        // so a failure shows up as an IOException when the stream opens.
                        parentFile.mkdirs();
                    }
                    OutputStream os = null;
                    try {
                        // Writing depends on the source bitmap being loaded and not recycled,
                        // while the cropped bitmap is what gets compressed; else no file is made.
                        if(mBitmap != null && !mBitmap.isRecycled()) {
                            os = new FileOutputStream(file);
                            // Quality 100 is the top of the 0 to 100 JPEG scale.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            // The media scanner broadcast makes the new file visible to gallery
                            // apps without waiting for a rescan.
                            getApplicationContext().sendBroadcast(
                                    new Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + mNewPath)));

                        } else {
                            mNewPath = null;
                        }
                    } catch(IOException e) {
                        // Write errors are logged and not rethrown, and the stream is closed in
                        // finally either way.
                        LogUtils.e(LOG_TAG, e.getMessage());
                    } finally {
                        if(os != null) {
                            try {
                                os.close();
                            } catch(IOException e) {
                                LogUtils.e(LOG_TAG, e.getMessage());
                            }
                        }
                    }

                }
                
            }
        } catch (NullPointerException e) {
        	// A NullPointerException anywhere above is logged and swallowed, so the click handler
        	// still finishes the activity.
        	LogUtils.e(LOG_TAG, e.getMessage());
        }
    }
	
}
