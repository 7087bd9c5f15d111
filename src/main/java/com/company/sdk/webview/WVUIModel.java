/*
 * Adds a loading view and an error page to the HybridWebView as children created on first use, and
 * shows each by making it visible and bringing it to the front. showLoading gates the loading
 * view, so nothing shows until enableShowLoading is called. The error page is inflated on first
 * use unless setErrorView supplied one, and loadErrorPage hands its level to the error level
 * listener after showing it. isReloaded is only stored and returned here.
 */
package com.company.sdk.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.company.sdk.R;

/**
 * HybridWebView 之上的界面：加载中视图（R.layout.loading）与错误页（R.layout.error_tips，
 * 或 setErrorView 设入的自定义错误页），都作为子 view 盖在 web view 上。
 */
public class WVUIModel {

    private Context context;
    private HybridWebView webView;
    private OnClickListener onClickListener;
    private HybridWebView.WebViewErrorLevelListener errorLevelListener;

    private boolean showLoading = false;
    private boolean isReloaded = false;

    private View loadingView;
    private View errorView;
    /** 默认错误页的提示文字；自定义错误页时为 null */
    private TextView errorText;

    public WVUIModel(Context context, HybridWebView webView, OnClickListener onClickListener) {
        this.context = context;
        this.webView = webView;
        this.onClickListener = onClickListener;
    }

    public void enableShowLoading() {
        showLoading = true;
    }

    public void showLoadingView() {
        if (!showLoading) {
            return;
        }
        // Inflated once with the web view as parent but not attached, so the layout file's own
        // parameters are kept when it is added.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(context).inflate(R.layout.loading, webView, false);
            webView.addView(loadingView, loadingView.getLayoutParams());
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.bringToFront();
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 这个应用的 web view 层没有导航栏，导航栏的三个调用不做任何事。
     */
    public void switchNaviBar(int state) {
    }

    public void resetNaviBar() {
    }

    public void hideNaviBar() {
    }

    public void setIsReloaded(boolean isReloaded) {
        this.isReloaded = isReloaded;
    }

    public boolean getIsReloaded() {
        return isReloaded;
    }

    /**
     * 显示错误页并把错误级别交给 WebViewErrorLevelListener。
     * 级别 0：网络错误或超时；1：页面错误。默认错误页点一下回调 OnClickListener.onClick()。
     */
    public void loadErrorPage(int level) {
        // A view from setErrorView skips inflation, keeps errorText null so its text is left
        // alone, and gets no click listener from here.
        if (errorView == null) {
            errorView = LayoutInflater.from(context).inflate(R.layout.error_tips, webView, false);
            errorText = (TextView) errorView.findViewById(R.id.text_connection);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onClickListener is not null-checked, so the constructor must receive one
                    // before the default error page can be tapped.
                    onClickListener.onClick();
                }
            });
        }
        if (errorText != null) {
            // Level 0 picks erro1 and any other level picks erro2, with erro3 on a second line.
            errorText.setText(context.getString(level == 0 ? R.string.erro1 : R.string.erro2)
                    + "\n" + context.getString(R.string.erro3));
        }
        // Added only while it has no parent, so repeated errors reuse one child instead of
        // stacking copies.
        if (errorView.getParent() == null) {
            webView.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
        if (errorLevelListener != null) {
            errorLevelListener.errorLevel(level);
        }
    }

    public void hideErrorPage() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
        errorText = null;
    }

    public void setWebViewErrorLevelListener(HybridWebView.WebViewErrorLevelListener listener) {
        this.errorLevelListener = listener;
    }
}
