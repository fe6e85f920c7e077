/*
 * Shows the link from the latest push message in a full-screen WebView, with a spinner that blocks
 * the screen while the first page begins to load. The address comes from pageUrl, which reads the
 * static MyMessagingService.url, and the activity closes at once when there is none. Links keep
 * loading in the same WebView, and any SSL error closes the page.
 */
package com.zalneto.androidClient.fcm.push;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneto.androidClient.helper.LedoSdkLog;

public class FcmUrlPage extends Activity {
	WebView mWebView;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("fcm_url_page", "layout", getPackageName()));

		mWebView = (WebView) findViewById(getResources().getIdentifier("webView", "id", getPackageName()));
		mWebView.getSettings().setJavaScriptEnabled(true);
		// onPageStarted and onPageFinished both dismiss the spinner, so it goes away as soon as
		// the first page starts loading.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				closeActivityDialog();

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps navigation inside this WebView
				// rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// cancel refuses the certificate, so a page with an SSL error is never shown and
				// the activity finishes instead.
				handler.cancel();
				FcmUrlPage.this.finish();

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				closeActivityDialog();

			}
		});

		String url = pageUrl();
		if (url != null && !"".equals(url)) {
			mWebView.loadUrl(url);
			// mProgressDialog is created only on this branch. The callbacks that dismiss it follow the
			// loadUrl call.
			showActivityProgressDialog();
		} else {
			LedoSdkLog.i("FcmUrlPage", "FcmUrlPage.url==null", false, false);
			this.finish();
		}
		LedoSdkLog.i("FcmUrlPage", "create", false, false);
	}

	/**
	 * Subclasses can override this to supply another address; the default reads the static url
	 * when onCreate runs.
	 */
	protected String pageUrl() {
		return MyMessagingService.url;
	}

	public void showActivityProgressDialog() {
		String DialogShowProgressTitle = getResources().getString(
				getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", getPackageName()));
		String DialogShowprogressMessage = getResources().getString(
				getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", getPackageName()));

		mProgressDialog = new ProgressDialog(this);

		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle(DialogShowProgressTitle);
		mProgressDialog.setMessage(DialogShowprogressMessage);
		mProgressDialog.setIndeterminate(false);
		// Not cancelable, so Back cannot dismiss it; only closeActivityDialog, called from the
		// page callbacks, closes it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	public void closeActivityDialog() {
		// Relies on showActivityProgressDialog having run first, since mProgressDialog is null
		// until then.
		mProgressDialog.dismiss();
	}

}
