package com.cyvaren.hybrid.cordova.kut;

import android.view.View;
import android.view.ViewGroup;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.lang.reflect.Method;

import org.apache.cordova.CordovaWebView;

/**
 * <code> WebViewUtil </code>
 * Manage the inflating and deflating of the HTML-CSS layout over the webview
 */
public class WebViewUtil {

	/**
	 * Found once and then reused; every later call to createDecorView keeps this first group even
	 * when given another web view.
	 */
	private static ViewGroup mWebViewGroup = null;

	/**
	 * API to get the decor view to inflate HTML contents in native
	 * 
	 * @param mWebView reference to the webview layer  
	 */      
	public static void createDecorView(CordovaWebView mWebView) {
		if (mWebViewGroup == null) {
			// A web view that is itself a ViewGroup is used as the host directly.
			if (mWebView instanceof ViewGroup) {
				mWebViewGroup = (ViewGroup) mWebView;
			} else {
				// the web view is not a ViewGroup; look up its view by reflection and use the parent
				try {
					Method method = null;
					try {
						method = mWebView.getClass().getMethod("getView");
					}
					catch (Exception e) {
						// Falls back to getRootView when getView is not found; if that fails too,
						// the outer catch turns it into a KmcRuntimeException.
						method = mWebView.getClass().getMethod("getRootView");
					}
					if (method != null) {
						View rootView = (View) method.invoke(mWebView);
						// The parent of the web view's view is used as the host, so added views
						// sit beside the web view, not inside it.
						mWebViewGroup = (ViewGroup) rootView.getParent();
					}
				}catch (Exception e) {
					throw new KmcRuntimeException(ErrorInfo.KMC_GN_DESERIALIZE_OBJECT_ERROR,e);
				}
			}
		}
	}

	/**
	 * API to add a view to current webview
	 * 
	 * @param mView Native view    
	 */	
	public static void addView(View mView) {

		// createDecorView must succeed first; otherwise mWebViewGroup is null and addView,
		// removeView and invalidate throw NullPointerException.
		mWebViewGroup.addView(mView);
	}

	
	/**
	 * API to remove a view from current webview
	 * 
	 * @param mView Native view    
	 */	
	public static void removeView(View mView) {

		mWebViewGroup.removeView(mView);
	}
	
	public static void invalidate() {
		mWebViewGroup.invalidate();
	}
}
