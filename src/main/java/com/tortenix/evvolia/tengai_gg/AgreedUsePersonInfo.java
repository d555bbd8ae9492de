/*
 * Shows a single-page consent dialog with the agreed_use layout and records acceptance by creating
 * the same marker file that AgreedUseInfo checks. openAgreedDialog skips the dialog and reports
 * true when checkAgreed finds the file. Otherwise confirming calls setAgreed, which writes the
 * file, calls the native JniTengai.onAgreedOkBtn and reports true, while cancel or back call
 * setNotAgreed. The callback passed in is stored in a field that the listeners read when the user
 * answers.
 */
package com.tortenix.evvolia.tengai_gg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.tortenix.evvolia.JniTengai;

import java.io.File;
import java.io.FileOutputStream;

public class AgreedUsePersonInfo
{
	private static final String AGREED_FILE = "agreed_use.dat";
	private Activity mAct = null;
	private AgreedCallback mAgreedCallback = null;
	private AlertDialog mDlgAgree = null;

//////////////////////////////////////////////////////////////////
	public interface AgreedCallback
	{
		public void callbackAgreed(boolean isAgreed);
	}

//////////////////////////////////////////////////////////////////
	public AgreedUsePersonInfo(Activity act)
	{
		super();
		mAct = act;
	}

	 /**
	  * Returns false after an immediate true callback when consent is already stored, and true
	  * once the dialog is on screen.
	  */
	 public boolean openAgreedDialog(AgreedCallback callback)
	{
		if (checkAgreed(mAct))
		{
			if (callback != null)
				callback.callbackAgreed(true);

			return false;
		}

		mAgreedCallback = callback;

		Builder builder = new Builder(mAct);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.agree_title);

		View v = LayoutInflater.from(mAct).inflate(R.layout.agreed_use, null);

		builder.setView(v);
		builder.setPositiveButton(R.string.confirm, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				setAgreed();
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog)
			{
				setNotAgreed();
			}
		});

		builder.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Returning true consumes menu, search and back, and back also dismisses and
				// declines. Other keys return false and keep the dialog's default handling.
				boolean ret = true;

				switch (keyCode)
				{
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_SEARCH:
					// 無視する。
					break;

				case KeyEvent.KEYCODE_BACK:
					if (mDlgAgree != null)
						mDlgAgree.dismiss();

					setNotAgreed();
					break;

				default:
					ret = false;
					break;
				}

				return ret;
			}
		});

		mDlgAgree = builder.create();
		mDlgAgree.show();

		return true;
	}
	
	public static boolean openAgreedDialog(Activity act, AgreedCallback callback)
	{
		AgreedUsePersonInfo agree = new AgreedUsePersonInfo(act);
		return agree.openAgreedDialog(callback);
	}

	public void setAgreedCallback(AgreedCallback callback)
	{
		mAgreedCallback = callback;
	}

	private void setAgreed()
	{
		File file = mAct.getFileStreamPath(AGREED_FILE);

		// Everything below happens only while the marker is absent, so confirming after the file
		// exists does nothing. Write errors are printed, and the native call and the true callback
		// still follow.
		if (file == null || !file.isFile())
		{
			FileOutputStream fp = null;

			try
			{
				fp = mAct.openFileOutput(AGREED_FILE, Context.MODE_PRIVATE);
				fp.write(1);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (fp != null)
				{
					try
					{
						fp.close();
					}
					catch (Exception e)
					{
						// 無視する。
					}
				}
			}
			// The native call runs before the Java callback.
			JniTengai.onAgreedOkBtn();
			if (mAgreedCallback != null)
				mAgreedCallback.callbackAgreed(true);
		}
	}

	private void setNotAgreed()
	{
		// Without a callback, declining ends the activity.
		if (mAgreedCallback != null)
			mAgreedCallback.callbackAgreed(false);
		else
			mAct.finish();
	}

	public static boolean checkAgreed(Activity act)
	{
		// The whole test is whether the name exists as a regular file in private storage.
		File file = act.getFileStreamPath(AGREED_FILE);

		if (file == null || !file.isFile())
			return false;

		return true;
	}
}
