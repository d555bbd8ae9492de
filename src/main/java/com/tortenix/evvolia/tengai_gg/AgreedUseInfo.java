/*
 * Shows a two-page consent dialog and records acceptance by creating a marker file in private
 * storage, the same file name AgreedUsePersonInfo uses. The static openAgreedDialog starts at page
 * 0. Confirming page 0 reopens this same instance at page 1, and only confirming page 1 reaches
 * setAgreed, which writes the file and reports true. Cancel or back on either page goes to
 * setNotAgreed. Step and mAgreedCallback carry over between the two pages through the instance
 * fields.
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
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

public class AgreedUseInfo
{
	private static final String AGREED_FILE = "agreed_use.dat";
	private Activity mAct = null;
	private AgreedCallback mAgreedCallback = null;
	private AlertDialog mDlgAgree = null;
	/**
	 * Page being shown: 0 selects the first text and any other value the second. It is overwritten
	 * each time openAgreedDialog builds a page.
	 */
	private int Step;

//////////////////////////////////////////////////////////////////
	public interface AgreedCallback
	{
		public void callbackAgreed(boolean isAgreed);
	}

//////////////////////////////////////////////////////////////////
	public AgreedUseInfo(Activity act)
	{
		super();
		mAct = act;
	}

	 /**
	  * Returns false with an immediate true callback when the marker already exists, and true when
	  * a page was shown. Page 0 writes nothing, so the reopen for page 1 passes the same check and
	  * builds a fresh dialog that replaces mDlgAgree.
	  */
	 public boolean openAgreedDialog(AgreedCallback callback,int nStep)
	{
		if (checkAgreed(mAct))
		{
			if (callback != null)
				callback.callbackAgreed(true);

			return false;
		}
		Step = nStep;
		mAgreedCallback = callback;

		Builder builder = new Builder(mAct);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.agree_title);

		View v = LayoutInflater.from(mAct).inflate(R.layout.agreed_use, null);
		builder.setView(v);
		TextView tv = v.findViewById(R.id.agreeText2);
		// The text is picked when the page is built: nStep 0 gives agree_cotent, while nStep 1 (as
		// used for the second page) gives agree_cotent2.
		if(Step == 0)
			tv.setText(R.string.agree_cotent);
		else
			tv.setText(R.string.agree_cotent2);
		builder.setPositiveButton(R.string.confirm, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Step is read when the button is pressed. The second page reuses this instance,
				// so Step becomes 1 and the caller's callback is handed on to it.
				if(Step  == 0)
					openAgreedDialog(mAgreedCallback,1);
				else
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
				boolean ret = true;

				switch (keyCode)
				{
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_SEARCH:
					// 無視する。
					break;

				// mDlgAgree refers to the page built most recently.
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
		AgreedUseInfo agree = new AgreedUseInfo(act);
		return agree.openAgreedDialog(callback,0);
	}

	public void setAgreedCallback(AgreedCallback callback)
	{
		mAgreedCallback = callback;
	}

	private void setAgreed()
	{
		File file = mAct.getFileStreamPath(AGREED_FILE);

		// The write and the true callback happen only if the marker is missing, and no native hook
		// is called in this class. A failed write is printed and still reported as agreement.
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
			if (mAgreedCallback != null)
				mAgreedCallback.callbackAgreed(true);
		}
	}

	private void setNotAgreed()
	{
		// With no callback, declining finishes the activity.
		if (mAgreedCallback != null)
			mAgreedCallback.callbackAgreed(false);
		else
			mAct.finish();
	}

	public static boolean checkAgreed(Activity act)
	{
		// The marker name is shared with AgreedUsePersonInfo, so acceptance recorded by either
		// class satisfies both checks.
		File file = act.getFileStreamPath(AGREED_FILE);

		if (file == null || !file.isFile())
			return false;

		return true;
	}
}
