/*
 * A Volley NetworkImageView holding two image addresses, normal and highlighted, and loading
 * whichever one the caller picks. normalIcon and highLightIcon are set before either display
 * method; both pass the chosen address to setImageUrl with the caller's ImageLoader, so one
 * loader's cache serves both states.
 */
package com.company.app.ui.customTools;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 底部 tab 图标：普通图标与高亮图标两个网址，按选中状态显示其一。
 */
public class CustomNetworkImageView extends NetworkImageView {

	public String normalIcon;
	public String highLightIcon;

	public CustomNetworkImageView(Context context) {
		super(context);
	}

	public CustomNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void displayNormalIcon(ImageLoader imageLoader) {
		setImageUrl(normalIcon, imageLoader);
	}

	public void displayHighlightIcon(ImageLoader imageLoader) {
		setImageUrl(highLightIcon, imageLoader);
	}
}
