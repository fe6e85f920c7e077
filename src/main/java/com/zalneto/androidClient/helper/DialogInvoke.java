/*
 * Holds dialog state in static fields, so there is one loading spinner and one history list per
 * process. showLoadingDialog and closeLoadingDialog pair up around a request. The history dialog
 * is kept in a public field so that code elsewhere can close it.
 */
package com.zalneto.androidClient.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * The SDK's shared dialogs: a two-button question, a loading spinner and the history-account list.
 */
public class DialogInvoke {
	private static final String TAG = "DialogInvoke";

	private static ProgressDialog mLoadingDialog;
	/** The open history-account list; its handler cancels it after a choice. */
	public static Dialog mHistoryUserDialog;

	/**
	 * A message with two buttons. The left one is the dialog's positive button and carries the
	 * action, the right one the negative button.
	 */
	public static void customDialog(Context context, String message, String leftText, String rightText,
			OnClickListener leftListener, OnClickListener rightListener) {
		// A null listener leaves that button to just close the dialog.
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(leftText, leftListener)
				.setNegativeButton(rightText, rightListener)
				.show();
	}

	/** A non-cancelable spinner until closeLoadingDialog. */
	public static void showLoadingDialog(Activity activity) {
		// Closing first keeps at most one spinner on screen and tracked.
		closeLoadingDialog();
		mLoadingDialog = new ProgressDialog(activity);
		mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Title and message come from string resources looked up by name in the host package.
		mLoadingDialog.setTitle(activity.getResources().getString(activity.getResources()
				.getIdentifier("dialogValue_ShowProgress_Title", "string", activity.getPackageName())));
		mLoadingDialog.setMessage(activity.getResources().getString(activity.getResources()
				.getIdentifier("dialogValue_ShowProgress_Message", "string", activity.getPackageName())));
		mLoadingDialog.setIndeterminate(true);
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
	}

	public static void closeLoadingDialog() {
		try {
			// dismiss can throw once the owning window is gone, which is why the call is guarded.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		} catch (Exception e) {
			LedoSdkLog.w(TAG, "closeLoadingDialog::" + e.toString(), true, false);
		} finally {
			// Cleared in every case, so the field never holds a dead dialog or its activity.
			mLoadingDialog = null;
		}
	}

	/**
	 * Shows adapter (the accounts last used on this device) as a list and keeps the dialog in
	 * mHistoryUserDialog. Not cancelable: the list's own "other account" row is the way out.
	 */
	public static void historyLoginUser(Activity activity, BaseAdapter adapter) {
		// The list is built in code, so no layout resource is needed.
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		mHistoryUserDialog = new AlertDialog.Builder(activity)
				.setView(list)
				.setCancelable(false)
				.create();
		mHistoryUserDialog.show();
	}
}
