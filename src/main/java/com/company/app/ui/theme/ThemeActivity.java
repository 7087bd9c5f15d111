/*
 * Shows a demo screen that loads one remote image into an ImageView through the base activity's
 * image loader, and starts four animation resources (alpha, translate, scale, rotate) on four
 * buttons as soon as the layout is inflated.
 */
package com.company.app.ui.theme;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.company.sdk.ui.base.BaseActivity;
import com.melteno.shandiangou.seller.R;

public class ThemeActivity extends BaseActivity{

	private ImageView iv;
	
	private Button alpha;
	private Button translate;
	private Button scale;
	private Button rotate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because every findViewById below looks up views inside it.
		setContentView(R.layout.ac_theme);
		
		iv = (ImageView)this.findViewById(R.id.test_iv);
		
		getImageLoader(true).setImageDrawable("http://d.hiphotos.baidu.com/image/pic/item/8694a4c27d1ed21bbd850507af6eddc450da3f87.jpg", iv);
		
		alpha = (Button)findViewById(R.id.alpha);
		// Each animation starts right away in onCreate, so it plays when its button is first
		// drawn.
		Animation alphaAnimation = AnimationUtils.loadAnimation(this,R.anim.my_alpha);
		alpha.startAnimation(alphaAnimation);
		
		translate = (Button)findViewById(R.id.translate);
		Animation translateAnimation = AnimationUtils.loadAnimation(this,R.anim.my_translate);
		translate.startAnimation(translateAnimation);
		
		scale = (Button)findViewById(R.id.scale);
		Animation scaleAnimation = AnimationUtils.loadAnimation(this,R.anim.my_scale);
		scale.startAnimation(scaleAnimation);
		
		rotate = (Button)findViewById(R.id.rotate);
		Animation rotateAnimation = AnimationUtils.loadAnimation(this,R.anim.my_rotate);
		rotate.startAnimation(rotateAnimation);
	}
	
}
