/*
 * Base activity that lazily creates image loaders and drives them through the activity lifecycle.
 * It holds one default loader plus any number of loaders keyed by tag; each is made through
 * ImageLoaderFactory, then has init and start called before it is returned. onResume, onPause,
 * onStop and onDestroy forward resume, pause, stop and destroy first to the default loader, then
 * to every tagged loader. onCreate also initializes the shared Universal Image Loader singleton
 * with its default configuration.
 */
package com.company.sdk.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;

import com.company.sdk.image.IImageLoader;
import com.company.sdk.image.ImageLoaderFactory;
import com.company.sdk.ui.IActivityInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends FragmentActivity implements IActivityInterface {

    private IImageLoader mImageLoader;
    private Map<String, IImageLoader> mImageLoaderMap;
    /**
     * Static, so it is shared by every instance of this class and its subclasses, and names from
     * activityName() keep counting across activities; it is separate from the counter in
     * BaseFragment.
     */
    private static int sIndex = 1;
    protected ImageLoader mUniversalImageLoader = ImageLoader.getInstance();

    /**
     * Opaque colors built from alpha, red, green and blue bytes; they are public and non-final, so
     * any instance's values can be replaced.
     */
    public int app_focus_color = Color.argb(0xff, 0xff, 0x6a, 0x2c);
    public int app_normal_color = Color.argb(0xff, 0x99, 0x99, 0x99);
    public int app_base_color = Color.argb(0xff, 0xff, 0xff, 0xff);
    public int app_back_color = Color.argb(0xff, 0xe9, 0xe9, 0xe9);

    @Override
    public IImageLoader getImageLoader(boolean createIfNotExist) {
        // Always passes animation id 0; if the default loader already exists, it keeps the id it
        // was created with.
        return getImageLoader(0, createIfNotExist);
    }

    @Override
    public IImageLoader getImageLoader(String tag, boolean createIfNotExist) {
        // HashMap accepts a null key, so this explicit check is what rejects null tags.
        if (tag == null) {
            throw new NullPointerException("getImageLoader,the tag can't be null.");
        }
        IImageLoader imageLoader = null;
        if (mImageLoaderMap != null) {
            imageLoader = mImageLoaderMap.get(tag);
        }
        if (imageLoader == null && createIfNotExist) {
            // The tag is only the map key; the loader is named by a fresh activityName(), so two
            // tags on a subclass called MainActivity might get names such as MainActivity3 and
            // MainActivity4.
            imageLoader = ImageLoaderFactory.createDefaultImageLoader(0, activityName(), getApplication());
            imageLoader.init();
            imageLoader.start();
            if (mImageLoaderMap == null) {
                mImageLoaderMap = new HashMap<String, IImageLoader>(3);
            }
            mImageLoaderMap.put(tag, imageLoader);
        }
        return imageLoader;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate of any subclass, against the process-wide singleton held in
        // mUniversalImageLoader.
        mUniversalImageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public IImageLoader getImageLoader(int animId, boolean createIfNotExist) {
        // Created at most once per activity; animId is read only on the creating call and ignored
        // afterwards.
        if (mImageLoader == null && createIfNotExist) {
            mImageLoader = ImageLoaderFactory.createDefaultImageLoader(animId, activityName(), getApplication());
            mImageLoader.init();
            mImageLoader.start();
        }
        return mImageLoader;
    }

    public String activityName() {
        // Post-increment: with sIndex at 1, the first call returns the simple class name plus 1
        // and leaves 2; every call consumes a number, even one that creates no loader.
        return getClass().getSimpleName() + sIndex++;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback calls super first, then the default loader, then each tagged
        // loader in HashMap iteration order, which is not fixed.
        if (mImageLoader != null) {
            mImageLoader.resume();
        }
        if (mImageLoaderMap != null) {
            for (Map.Entry<String, IImageLoader> entry : mImageLoaderMap.entrySet()) {
                entry.getValue().resume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mImageLoader != null) {
            mImageLoader.pause();
        }
        if (mImageLoaderMap != null) {
            for (Map.Entry<String, IImageLoader> entry : mImageLoaderMap.entrySet()) {
                entry.getValue().pause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mImageLoader != null) {
            mImageLoader.stop();
        }
        if (mImageLoaderMap != null) {
            for (Map.Entry<String, IImageLoader> entry : mImageLoaderMap.entrySet()) {
                entry.getValue().stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loaders are destroyed, but the field and the map keep their references.
        if (mImageLoader != null) {
            mImageLoader.destroy();
        }
        if (mImageLoaderMap != null) {
            for (Map.Entry<String, IImageLoader> entry : mImageLoaderMap.entrySet()) {
                entry.getValue().destroy();
            }
        }
    }
}
