package com.company.sdk.image;

import android.widget.ImageView;

/**
 * An image loader that follows its owner's lifecycle: init and start once created, then resume,
 * pause, stop and destroy with the owner.
 */
public interface IImageLoader {

    void init();

    void start();

    void resume();

    void pause();

    void stop();

    void destroy();

    /** Loads the image at url and shows it in imageView. */
    void setImageDrawable(String url, ImageView imageView);
}
