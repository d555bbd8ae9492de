package com.tortenix.evvolia.tengai_gg;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The loading dialog that Tengai shows for the native game: one non-cancelable spinner on a
 * transparent dialog, shared by every caller until hideLoading clears it.
 */
public class CDialog
{
	private static Dialog mLoadingDialog = null;

	public static void showLoading(Context context)
	{
		if (mLoadingDialog == null)
		{
			mLoadingDialog = new Dialog(context, R.style.TransDialog);
			ProgressBar pb = new ProgressBar(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mLoadingDialog.addContentView(pb, params);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.show();
	}

	public static void hideLoading()
	{
		if (mLoadingDialog != null)
		{
			try {
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
			} catch (Exception e) {
				// The window may already be gone with its activity.
			} finally {
				mLoadingDialog = null;
			}
		}
	}
}
