package com.company.sdk.image;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.raldavik.utils.SLog;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ImageLoaderFactory {

    /**
     * A loader on Universal Image Loader. animId (0 for none) is the animation a view runs when
     * its image is shown; name tags the loader in the log.
     */
    public static IImageLoader createDefaultImageLoader(int animId, String name, Application app) {
        return new UilImageLoader(animId, name, app);
    }

    /**
     * Universal Image Loader is one engine for the whole app, so pause and resume hold and release
     * all loading (an owner pauses before the next screen resumes); stop leaves loading running for
     * the screen in front, and destroy cancels the loads of the views this loader was given.
     */
    private static class UilImageLoader implements IImageLoader {

        private final int mAnimId;
        private final String mName;
        private final Application mApp;
        private final Set<ImageView> mViews = Collections.newSetFromMap(new WeakHashMap<ImageView, Boolean>());
        private DisplayImageOptions mOptions;

        UilImageLoader(int animId, String name, Application app) {
            mAnimId = animId;
            mName = name;
            mApp = app;
        }

        @Override
        public void init() {
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mApp));
            }
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true);
            if (mAnimId != 0) {
                builder.displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        imageAware.setImageBitmap(bitmap);
                        View view = imageAware.getWrappedView();
                        if (view != null) {
                            view.startAnimation(AnimationUtils.loadAnimation(mApp, mAnimId));
                        }
                    }
                });
            }
            mOptions = builder.build();
            SLog.i(mName, "image loader ready");
        }

        @Override
        public void start() {
            ImageLoader.getInstance().resume();
        }

        @Override
        public void resume() {
            ImageLoader.getInstance().resume();
        }

        @Override
        public void pause() {
            ImageLoader.getInstance().pause();
        }

        @Override
        public void stop() {
        }

        @Override
        public void destroy() {
            for (ImageView view : mViews) {
                ImageLoader.getInstance().cancelDisplayTask(view);
            }
            mViews.clear();
        }

        @Override
        public void setImageDrawable(String url, ImageView imageView) {
            mViews.add(imageView);
            ImageLoader.getInstance().displayImage(url, imageView, mOptions);
        }
    }
}
