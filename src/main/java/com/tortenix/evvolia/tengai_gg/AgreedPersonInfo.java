/*
 * Shows a one-time consent dialog and remembers acceptance by creating a marker file in the app's
 * private file storage. openAgreedDialog first asks checkAgreed whether that file exists; if it
 * does, the callback gets true at once and no dialog is shown. Confirming leads to setAgreed,
 * which writes the file, calls the native JniTengai.onAgreedOkBtn and reports true. Cancelling or
 * pressing back leads to setNotAgreed. The callback is kept in a field that the dialog listeners
 * read when the user answers.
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

public class AgreedPersonInfo
{
	/**
	 * Only the existence of this file counts as consent; checkAgreed does not read its contents.
	 */
	private static final String AGREEDPERSON_FILE = "agreed_person.dat";
	private Activity mAct = null;
	private AgreedCallback mAgreedCallback = null;
	private AlertDialog mDlgAgree = null;

//////////////////////////////////////////////////////////////////
	public interface AgreedCallback
	{
		public void callbackAgreed(boolean isAgreed);
	}

//////////////////////////////////////////////////////////////////
	public AgreedPersonInfo(Activity act)
	{
		super();
		mAct = act;
	}

	/**
	 * Returns false when consent is already stored, after calling the callback with true
	 * synchronously. Returns true when the dialog was shown, in which case the answer arrives
	 * later through the stored callback.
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
		builder.setTitle(R.string.agreeperon_title);

		View v = LayoutInflater.from(mAct).inflate(R.layout.agreed_person, null);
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
				// Menu and search are consumed and ignored, and back dismisses and declines. Any
				// other key returns false so the dialog handles it as usual.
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
		AgreedPersonInfo agree = new AgreedPersonInfo(act);
		return agree.openAgreedDialog(callback);
	}

	public void setAgreedCallback(AgreedCallback callback)
	{
		mAgreedCallback = callback;
	}

	private void setAgreed()
	{
		File file = mAct.getFileStreamPath(AGREEDPERSON_FILE);

		// The file is created, the native hook called and the callback fired only while the marker
		// does not exist yet. A failed write is only printed, and the callback still gets true.
		if (file == null || !file.isFile())
		{
			FileOutputStream fp = null;

			try
			{
				fp = mAct.openFileOutput(AGREEDPERSON_FILE, Context.MODE_PRIVATE);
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

			JniTengai.onAgreedOkBtn();

			if (mAgreedCallback != null)
				mAgreedCallback.callbackAgreed(true);
		}
	}

	private void setNotAgreed()
	{
		// Without a callback, declining closes the hosting activity.
		if (mAgreedCallback != null)
			mAgreedCallback.callbackAgreed(false);
		else
			mAct.finish();
	}

	/**
	 * Looks the name up in the activity's private files directory; a directory of that name does
	 * not count.
	 */
	public static boolean checkAgreed(Activity act)
	{
		File file = act.getFileStreamPath(AGREEDPERSON_FILE);

		if (file == null || !file.isFile())
			return false;

		return true;
	}
}
