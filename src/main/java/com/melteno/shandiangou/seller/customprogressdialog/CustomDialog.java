/*
 * Builds a dialog from dialog_normal_layout that begins as a message with buttons and can switch
 * to a progress view. Builder gathers texts and listeners, and create() inflates the layout, wires
 * the buttons, and keeps the layout and dialog in mainView and dialog. Through
 * OnStatusChangeListener, a progress source then updates that view. A positive click or
 * onProgressStart shows the progress view, and reaching 100 schedules message 0. Message 0 calls
 * OnRefreshListener and dismisses the dialog. The progress callbacks rely on fields set only in
 * create(), so create() must run first.
 */
package com.melteno.shandiangou.seller.customprogressdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melteno.shandiangou.seller.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Collects settings through chained setters and also receives progress callbacks for the
	 * dialog it creates.
	 */
	public static class Builder implements OnStatusChangeListener {

		private Context context;
		private String message;
		private String message2;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private View contentView;
		private HorizontalProgressBar horizontalProgressBar;
		/**
		 * mainView and dialog are set by the most recent create() call, and the callbacks and
		 * handler act on them.
		 */
		View mainView;
		CustomDialog dialog;
		OnRefreshListener mListener;
		
		/**
		 * Message 0 refreshes and dismisses only when both a dialog and a refresh listener exist;
		 * otherwise the dialog stays open.
		 */
		Handler handler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
			    if(msg.what==0&&dialog!=null&&mListener!=null){
			    	 mListener.onRefresh();
			    	 dialog.dismiss();
			    }
			
			};
		};
		public void setOnRefreshListener(OnRefreshListener l){
			mListener=l;
		}
		@SuppressLint("InflateParams")
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage2(String message) {
			this.message2 = message;
			return this;
		}

		/**
		 * Resolves the string resource through context; unlike the String overload, it always
		 * overwrites.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setMessage2(int message) {
			this.message2 = (String) context.getText(message);
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * An empty text keeps the earlier text, and a null listener keeps the earlier listener.
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			if (!TextUtils.isEmpty(positiveButtonText)) {
				this.positiveButtonText = positiveButtonText;
			}
			if (listener != null)
				this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			if (!TextUtils.isEmpty(negativeButtonText)) {
				this.negativeButtonText = negativeButtonText;
			}
			if (listener != null)
				this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Returns the dialog to button mode for a retry: relabels the positive button, hides the
		 * progress bar and cancel button. Before create() it does nothing.
		 */
		@Override
		@SuppressLint("InflateParams")
		public void onNetWorkError() {
			if (mainView != null) {
				((TextView) mainView.findViewById(R.id.message1))
						.setText("网络中断，更新失败");
				((TextView) mainView.findViewById(R.id.positiveButton))
						.setText("重    试");
				mainView.findViewById(R.id.btn_group).setVisibility(View.VISIBLE);
				mainView.findViewById(R.id.progressBar).setVisibility(View.GONE);
				mainView.findViewById(R.id.negativeButton2).setVisibility(
						View.GONE);
			}
		}

		/**
		 * Posts to the layout's queue so the view changes run on the UI thread; they match those
		 * made by a positive click.
		 */
		@Override
		public void onProgressStart() {
			mainView.post(new Runnable() {
				@Override
				public void run() {
					mainView.findViewById(R.id.btn_group).setVisibility(View.INVISIBLE);
					mainView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
					mainView.findViewById(R.id.negativeButton2).setVisibility(View.VISIBLE);
					((TextView) mainView.findViewById(R.id.message1))
							.setText("正在更新中");
					((TextView) mainView.findViewById(R.id.message1))
							.setVisibility(View.VISIBLE);
					mainView.findViewById(R.id.message2).setVisibility(
							View.VISIBLE);
				}
			});

		}

		/**
		 * For example, 57 sets the bar to 57 and the label to "57%"; only exactly 100 also changes
		 * the message and schedules closing.
		 */
		@Override
		public void onProgressChange(int progress) {
			horizontalProgressBar.setProgress(progress);
			((TextView) mainView.findViewById(R.id.message2))
					.setText(progress + "%");
			if (progress == 100) {
				((TextView) mainView.findViewById(R.id.message1))
						.setText("更新完成");
				// After 800 ms, message 0 triggers the refresh and dismissal, so the finished
				// state stays visible briefly.
				handler.sendEmptyMessageDelayed(0,800);
			}
		}

		/**
		 * Forces the completed state whatever progress was last reported, then schedules the same
		 * delayed close.
		 */
		@Override
		public void onProgressFinish() {
			horizontalProgressBar.setProgress(100);
			((TextView) mainView.findViewById(R.id.message2)).setText(100 + "%");
			((TextView) mainView.findViewById(R.id.message1)).setText("更新完成");
			handler.sendEmptyMessageDelayed(0,800);
		}

		/**
		 * Each call builds a new dialog and replaces the stored view, bar and dialog references.
		 */
		@SuppressLint("InflateParams")
		public CustomDialog create() {

			final CustomDialog customDialog = new CustomDialog(context,
					R.style.Dialog);
			dialog = customDialog;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.dialog_normal_layout,
					null);
			mainView = layout;
			horizontalProgressBar = (HorizontalProgressBar) layout
					.findViewById(R.id.horizontalProgressBar);
			customDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// A button without text is hidden; a button with text but no listener is shown with no
			// click action.
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								// Unlike the negative button, this does not dismiss; it runs the
								// listener and then switches to the progress view.
								public void onClick(View v) {
									positiveButtonClickListener.onClick(customDialog,
											DialogInterface.BUTTON_POSITIVE);
									layout.post(new Runnable() {
										@Override
										public void run() {
											layout.findViewById(R.id.btn_group)
													.setVisibility(
															View.INVISIBLE);
											layout.findViewById(
													R.id.progressBar)
													.setVisibility(
															View.VISIBLE);
											layout.findViewById(
													R.id.negativeButton2)
													.setVisibility(
															View.VISIBLE);
											
											((TextView) layout
													.findViewById(R.id.message1))
													.setText("正在更新中");
											((TextView) layout
													.findViewById(R.id.message1))
													.setVisibility(View.VISIBLE);
											layout.findViewById(R.id.message2)
													.setVisibility(
															View.VISIBLE);
										}
									});

								}
							});
				}
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								// Runs the caller's listener before dismissing, so the listener
								// still sees an open dialog.
								public void onClick(View v) {
									negativeButtonClickListener.onClick(customDialog,
											DialogInterface.BUTTON_NEGATIVE);
									customDialog.dismiss();
								}
							});
				}
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}

			((Button) layout.findViewById(R.id.negativeButton2))
			.setOnClickListener(new View.OnClickListener() {
				// Removes a pending message 0 so that closing by hand skips the scheduled refresh.
				public void onClick(View v) {
					if(handler.hasMessages(0)){
						handler.removeMessages(0);
					}
					customDialog.dismiss();
				}
			});
			
			// Messages take precedence; contentView replaces the content area only when both
			// messages are null.
			if (message != null || message2 != null) {
				if (message != null)
					((TextView) layout.findViewById(R.id.message1))
							.setText(message);
				if (message2 != null)
					((TextView) layout.findViewById(R.id.message2))
							.setText(message2);
			} else if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
			}
			customDialog.setContentView(layout);
			return customDialog;
		}
	}
	/**
	 * Called by the builder's handler just before the dialog is dismissed after completion.
	 */
	public  interface OnRefreshListener{
		public void onRefresh();
	}
}
