package com.company.sdk.ui;

import com.company.sdk.image.IImageLoader;

/**
 * What a screen offers its views: image loaders bound to its lifecycle.
 */
public interface IActivityInterface {

    /** The screen's default loader, created on the first call when createIfNotExist is true. */
    IImageLoader getImageLoader(boolean createIfNotExist);

    /** A loader kept under tag, created on the first call when createIfNotExist is true. */
    IImageLoader getImageLoader(String tag, boolean createIfNotExist);
}
