/*
 * Shows a payment screen for one cash-card channel, Unipin, for a purchase described by the
 * fragment's arguments. The arguments are copied into fields when the view is built, and tapping
 * the Unipin button passes them to LanreVanManager with the channel name; the return button
 * reports -1 to the game app instead.
 */
package com.zalneto.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.pay.LanreVanManager;

public class LanreVanIdrCashCard extends IFragment {
	
	private static String TAG = "LanreVanIdrCashCard";
	
	private LanreVanManager mLanreVanInstance;
	
	private String mPropsName;
	
	private String mGameOrder;
	
	private String mExt;
	
	private String mCurrency;
	
	private String mAmount;
	private Button mButtonReturn;
	
	private Button mImageButtonUnipin;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources().getIdentifier("lanrevan_idr_cash_card", "layout", getActivity().getPackageName()), container, false);
		
        mImageButtonUnipin = (Button)view.findViewById(getActivity().getResources().getIdentifier("ImageButton_Pay_by_Unipin_lanrevan_idr_cash_card", "id", getActivity().getPackageName()));
        
        mButtonReturn = (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_return_lanrevan_idr_cash_card", "id", getActivity().getPackageName()));
        
        mButtonReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
                LedoSdkLog.i(TAG, "mButtonReturn", true, false);
			}
		});
        
        mImageButtonUnipin.setOnClickListener(new PayUnipin());
        
        // getArguments must not be null, so the fragment needs a bundle with these keys; a missing
        // key leaves its field null. Reading them after the listeners are attached is fine because
        // no click can arrive before this method returns.
        mGameOrder = this.getArguments().getString("gameorder");
        
        mExt = this.getArguments().getString("ext");
        
        mCurrency = this.getArguments().getString("currency");
        
        mAmount = this.getArguments().getString("amount");
        
        mPropsName = this.getArguments().getString("PurchaseName");
        
        mLanreVanInstance = LanreVanManager.GetInstance(getActivity());
        
        LedoSdkLog.i(TAG, "onCreateView", true, true);
		return view;
	}
	
	/**
	 * Only writes a log line.
	 */
	private class PayTelkomsel implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			LedoSdkLog.i(TAG, "mImageButtonTelkomsel", true, true);
		}		
	}
	
	private class PayUnipin implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Arguments go in the order activity, item name, channel, ext, order, currency,
			// amount, then a tag naming this handler.
			mLanreVanInstance.lanreVanCashcard(getActivity(), mPropsName, "unipin", mExt, mGameOrder, mCurrency, mAmount, "PayUnipin");
			LedoSdkLog.i(TAG, "mImageButtonUnipin", true, true);
		}		
	}
}
