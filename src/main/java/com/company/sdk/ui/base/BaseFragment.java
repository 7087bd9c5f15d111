/*
 * Abstract base fragment that owns image loaders and ties them to the fragment lifecycle. It keeps
 * one default loader named by the fragment's generated name, a map of loaders keyed by tag, and an
 * outer loader that callers set and read but that the fragment never drives itself. Loaders come
 * from ImageLoaderFactory and have init and start called before being returned; releasing a tag
 * destroys that loader and drops it from the map. Each lifecycle callback forwards to the default
 * loader, unless it is the very object set as the outer loader, and to every tagged loader.
 * Subclasses must supply the public tag lookup and getJuImageLoader, and can build them on the
 * helpers that take an Application.
 */
package com.company.sdk.ui.base;

import android.app.Application;
import android.app.Fragment;

import com.company.sdk.image.IImageLoader;
import com.company.sdk.image.ImageLoaderFactory;
import com.company.sdk.ui.IFragmentInterface;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements IFragmentInterface {
    private IImageLoader mJuImageLoader;
    private Map<String, IImageLoader> mImageLoaderMap;
    /**
     * Used only by its getter and by the identity checks in the lifecycle callbacks; no lifecycle
     * call is made on it here.
     */
    private IImageLoader mOutterImageLoader;
    /**
     * Static counter separate from BaseActivity's, shared by all BaseFragment subclasses.
     */
    private static int sIndex = 1;

    @Override
    public IImageLoader getOutterImageLoader() {
        return mOutterImageLoader;
    }

    @Override
    public void setOutterImageLoader(IImageLoader imageLoader) {
        mOutterImageLoader = imageLoader;
    }

    /**
     * Takes the Application as an argument; the loader is created at most once, and later calls
     * return the same object or null.
     */
    public IImageLoader getImageLoader(Application app, boolean createIfNotExist) {
        if (mJuImageLoader == null && createIfNotExist) {
            mJuImageLoader = ImageLoaderFactory.createDefaultImageLoader(0, fragmentName(), app);
            mJuImageLoader.init();
            mJuImageLoader.start();
        }
        return mJuImageLoader;
    }

    @Override
    public void releaseImageLoader(String tag) {
        // Null tags are rejected here as in the lookup, and the message still names
        // getImageLoader.
        if (tag == null) {
            throw new NullPointerException("getImageLoader,the tag can't be null.");
        }
        if (mImageLoaderMap != null) {
            IImageLoader imageLoader = mImageLoaderMap.get(tag);
            if (imageLoader != null) {
                // Destroy is called before the entry is dropped, so later lifecycle callbacks no
                // longer reach it; an unknown tag or absent map does nothing.
                imageLoader.destroy();
                mImageLoaderMap.remove(tag);
            }
        }
    }

    protected IImageLoader getImageLoader(String tag, boolean createIfNotExist, Application app) {
        if (tag == null) {
            throw new NullPointerException("getImageLoader,the tag can't be null.");
        }
        IImageLoader imageLoader = null;
        if (mImageLoaderMap != null) {
            imageLoader = mImageLoaderMap.get(tag);
        }
        if (imageLoader == null && createIfNotExist) {
            // Unlike BaseActivity, the tag itself is passed as the loader name, and no
            // fragmentName() number is consumed.
            imageLoader = ImageLoaderFactory.createDefaultImageLoader(0, tag, app);
            imageLoader.init();
            imageLoader.start();
            if (mImageLoaderMap == null) {
                mImageLoaderMap = new HashMap<String, IImageLoader>(3);
            }
            mImageLoaderMap.put(tag, imageLoader);
        }
        return imageLoader;
    }

    public BaseActivity getJuBaseActivity() {
        BaseActivity activity = null;
        // Gives null when the host is another activity type or the fragment is unattached, since
        // instanceof is false for null.
        if (getActivity() instanceof BaseActivity) {
            activity = (BaseActivity) getActivity();
        }
        return activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Identity comparison: if setOutterImageLoader was given this same loader, it is skipped
        // here and in pause, stop and destroy.
        if (mJuImageLoader != null && mJuImageLoader != mOutterImageLoader) {
            mJuImageLoader.resume();
        }
        if (mImageLoaderMap != null) {
            for (Map.Entry<String, IImageLoader> entry : mImageLoaderMap.entrySet()) {
                entry.getValue().resume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mJuImageLoader != null && mJuImageLoader != mOutterImageLoader) {
            mJuImageLoader.pause();
        }
        if (mImageLoaderMap != null) {
            for (Map.Entry<String, IImageLoader> entry : mImageLoaderMap.entrySet()) {
                entry.getValue().pause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mJuImageLoader != null && mJuImageLoader != mOutterImageLoader) {
            mJuImageLoader.stop();
        }
        if (mImageLoaderMap != null) {
            for (Map.Entry<String, IImageLoader> entry : mImageLoaderMap.entrySet()) {
                entry.getValue().stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mJuImageLoader != null && mJuImageLoader != mOutterImageLoader) {
            mJuImageLoader.destroy();
        }
        // Tagged loaders are destroyed without any check against the outer loader, and the map
        // keeps its entries.
        if (mImageLoaderMap != null) {
            for (Map.Entry<String, IImageLoader> entry : mImageLoaderMap.entrySet()) {
                entry.getValue().destroy();
            }
        }
    }

    public String fragmentName() {
        // Each call takes the next shared number; with sIndex at 1 the result is the simple class
        // name plus 1.
        return getClass().getSimpleName() + sIndex++;
    }

    @Override
    public abstract IImageLoader getImageLoader(String tag, boolean createIfNotExist);

    @Override
    public abstract IImageLoader getJuImageLoader(boolean createIfNotExist);
}
