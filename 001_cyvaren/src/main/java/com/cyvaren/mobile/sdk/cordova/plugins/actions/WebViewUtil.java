package com.cyvaren.mobile.sdk.cordova.plugins.actions;

import android.view.View;
import android.view.ViewGroup;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.lang.reflect.Method;

import org.apache.cordova.CordovaWebView;

/*
 *  A utility class used to insert views into the view group that holds the web view.
 *  If the web view itself is a view group, it is used directly.
 *  Otherwise, the parent of the web view's underlying view is used.
 *
 *  Purpose of this class is to determine that group.
 */
public class WebViewUtil
{
	/**
	 * Shared by all callers and set again only when another web view is passed in (a recreated
	 * activity's), so it keeps the group of the latest web view.
	 */
	private static ViewGroup mWebViewGroup = null;
	private static CordovaWebView mCordovaWebView = null;

	/*
	 *  Determines the view group once per web view. For web views that are not view groups, the
	 *  underlying view is obtained through "getView", falling back to "getRootView".
	 */
	public static void createDecorView(CordovaWebView cordovaWebView)
	{
		// Later calls keep the cached group unless a different web view is passed.
		if (mWebViewGroup == null || mCordovaWebView != cordovaWebView)
		{
			mCordovaWebView = cordovaWebView;
			if (cordovaWebView instanceof ViewGroup)
			{
				mWebViewGroup = (ViewGroup)cordovaWebView;
			}
			else
			{
				Method method = null;
				try
				{
					try
					{
						method = cordovaWebView.getClass().getMethod("getView");
					}
					catch (Exception ex)
					{
						// Reached only when "getView" is not found; if "getRootView" is also
						// missing, the outer catch turns it into a runtime error.
						method = cordovaWebView.getClass().getMethod("getRootView");
					}

					View view = null;
					if (method != null)
					{
						view = (View)method.invoke(cordovaWebView);
						// The cast fails when the parent is not a view group, and that failure is
						// rethrown below.
						mWebViewGroup = (ViewGroup)view.getParent();
					}
				}
				catch (Exception excp)
				{
					throw new KmcRuntimeException(ErrorInfo.KMC_GN_DESERIALIZE_OBJECT_ERROR, excp);
				}
			}
		}
	}

	/**
	 * All view helpers require createDecorView to have set the group first, or they throw a
	 * NullPointerException.
	 */
	public static void addView(View view)
	{
		mWebViewGroup.addView(view);
	}

	public static void addView(View view, int index)
	{
		mWebViewGroup.addView(view, index);
	}

	public static int indexOfChild(View view)
	{
		return mWebViewGroup.indexOfChild(view);
	}

	public static void removeView(View view)
	{
		mWebViewGroup.removeView(view);
	}

	public static void invalidate()
	{
		mWebViewGroup.invalidate();
	}
}
