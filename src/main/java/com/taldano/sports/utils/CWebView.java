/*
 * WebView subclass that only forwards the three standard constructors, so it can be built in code
 * or inflated from XML with or without a style.
 */
package com.taldano.sports.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

@SuppressLint("NewApi")
public class CWebView extends WebView {
    public CWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CWebView(Context context) {
        super(context);
    }

}
