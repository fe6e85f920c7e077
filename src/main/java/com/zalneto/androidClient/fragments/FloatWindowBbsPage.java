/*
 * Shows a forum page in a JavaScript-enabled WebView, with back, forward, reload and close buttons
 * acting on that view. The address comes from FloatGetInformation after its getGetInformation
 * call, and opening the page also retracts the floating tab window when one exists. Links stay
 * inside the WebView and only for http and https, an SSL error closes the page, and destroying the
 * fragment clears all WebView cookies.
 */
package com.zalneto.androidClient.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.floatwindow.FloatGetInformation;
import com.zalneto.androidClient.floatwindow.FloatWindowManager;
import com.zalneto.androidClient.helper.LedoSdkLog;

public class FloatWindowBbsPage extends IFragment {
	
	private Button backPageButton;
	private Button nextPageButton;
	private Button againPageButton;
	private Button stopPageButton;
	
	/**
	 * The four listeners act on mBbsWebView, which onCreateView assigns before attaching them.
	 */
	public class backPageListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			mBbsWebView.goBack();
			
		}
		
	}
	public class nextPageListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			mBbsWebView.goForward();
			
		}
		
	}
	public class againPageListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			mBbsWebView.reload();
			
		}
		
	}
	public class stopPageListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Closing reports to the game app with the value 2 and then finishes the activity;
			// with no main activity the click does nothing.
			if(MainActivity.GetMainActivity()!=null)
            {
				MainActivity.GetMainActivity().ReturnBbsPageToGameApp(2);
				MainActivity.GetMainActivity().finish();
            }
		}
		
	}

	FloatWindowBbsPage mFloatWindowBbsPage;
	private final String TAG = "FloatWindowBbsPage";
	
	private WebView mBbsWebView;
	
	private RelativeLayout mRelativeLayout;
	
	private ImageView mDialog;
	
	
	private String mLoadUrl = "";
	
	String doGetUrl = null;
	
	private TextView mTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFloatWindowBbsPage = this;
		View view = inflater.inflate(getActivity().getResources().getIdentifier("ledo_float_bbs_page", "layout", getActivity().getPackageName()), container, false);
		
		mRelativeLayout = (RelativeLayout)view.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_webview_ledo_float_bbs_page", "id", getActivity().getPackageName()));
		
		mDialog = (ImageView)view.findViewById(getActivity().getResources().getIdentifier("ImageView_dialog_Ledo_float_bbs_page", "id", getActivity().getPackageName()));
	
		
	    mBbsWebView = (WebView)view.findViewById(getActivity().getResources().getIdentifier("webView_bbs_page", "id", getActivity().getPackageName()));
		 backPageButton = (Button)view.findViewById(getActivity().getResources().getIdentifier("ImageView_pageBack_Ledo_float_bbs_page", "id", getActivity().getPackageName()));
		 nextPageButton    = (Button)view.findViewById(getActivity().getResources().getIdentifier("ImageView_pageNext_Ledo_float_bbs_page", "id", getActivity().getPackageName()));
		 againPageButton  = (Button)view.findViewById(getActivity().getResources().getIdentifier("ImageView_pageAgain_Ledo_float_bbs_page", "id", getActivity().getPackageName()));
		 stopPageButton    = (Button)view.findViewById(getActivity().getResources().getIdentifier("ImageView_pageStop_Ledo_float_bbs_page", "id", getActivity().getPackageName()));
		 
		 backPageButton.setOnClickListener(new backPageListener());
		 nextPageButton.setOnClickListener(new nextPageListener());
		 againPageButton.setOnClickListener(new againPageListener());
		 stopPageButton.setOnClickListener(new stopPageListener());
		 
		
		
		mBbsWebView.getSettings().setJavaScriptEnabled(true);
		mBbsWebView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true keeps every navigation inside this WebView: http and https links
                // load here, and any other scheme, such as mailto: or intent:, is dropped instead
                // of opening another app.
                if(url.startsWith("http:")||url.startsWith("https:"))
                {
                    view.loadUrl(url);
                }
                return true;
            }
			
        	@Override
        	public void onPageFinished(WebView view, String url) {
        	}
        	
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		// Records the address of the page now loading each time a load starts.
        		mLoadUrl = url;
        
        	}
			@Override
			public void onReceivedSslError(WebView view, 
					SslErrorHandler handler, SslError error) {
	             // reject the certificate and close the page
	             try {
					// Cancelling refuses the certificate so the page does not load, and the whole
					// activity is closed; any exception, such as getActivity returning null after
					// detach, is ignored.
					handler.cancel();
					getActivity().finish();
				} catch (Exception e) {
				}
			}
        });
 
		try {
			// Must run before bbsUrl is read, as bbsUrl is a static field read right after; if it
			// throws, the failure is logged and nothing is loaded.
			FloatGetInformation.getGetInformation();
			mBbsWebView.loadUrl(FloatGetInformation.bbsUrl);
		}catch (Exception e) {
			if(e != null){
	    		e.printStackTrace();
	    		LedoSdkLog.w(TAG, "onPageStarted2::" + e.toString(), true, true);
	           }
		}
		if (FloatWindowManager.GetInstance() != null) {
			FloatWindowManager.GetInstance().retractFloatTabWindow();
		}
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return view;
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing all cookies means the next opening of the page starts without what this visit
		// set. CookieSyncManager is created first because its getInstance requires createInstance
		// to have been called.
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		try {
			CookieSyncManager.createInstance(getActivity());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}catch (Exception e) {
			if(e != null){
	    		e.printStackTrace();
	    		LedoSdkLog.w(TAG, "onDestroy::" + e.toString(), true, true);
	           }
		}
	}
}
