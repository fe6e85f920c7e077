/*
 * Shows a payment screen with three cash-card channels, 12call, Happy and TrueMoney, for a
 * purchase described by the fragment's arguments. The view is built first, then the arguments are
 * copied into fields that each channel's listener later passes to LanreVanManager; the listeners
 * differ only in the channel string and the tag. The return button reports -1 to the game app
 * instead of paying.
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

public class LanreVanThbCash extends IFragment {
	
	private static String TAG = "LanreVanThbCash";
	
	private LanreVanManager mLanreVanInstance;
	
	private String mPropsName;
	
	private String mGameOrder;
	
	private String mExt;
	
	private String mCurrency;
	
	private String mAmount;
	
	private Button mButtonReturn;

	private Button mImageButtonOneTwoCall;
	
	private Button mImageButtonHappy;
	
	private Button mImageButtonTrueMoney;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources().getIdentifier("lanrevan_thb_cash_card", "layout", getActivity().getPackageName()), container, false);
		
        mImageButtonOneTwoCall = (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_call_lanrevan_thb_cash_card", "id", getActivity().getPackageName()));
		
        mImageButtonHappy = (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_Pay_by_Happy_lanrevan_thb_cash_card", "id", getActivity().getPackageName()));
		
        mImageButtonTrueMoney = (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_Pay_by_TrueMoney_lanrevan_thb_cash_card", "id", getActivity().getPackageName()));
		
        mButtonReturn = (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_return_lanrevan_thb_cash_card", "id", getActivity().getPackageName()));
        
        // Return reports -1 as the pay result, the same value the Unipin cash card screen uses.
        mButtonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
				LedoSdkLog.i(TAG, "mButtonReturn", true, true);
			}
		});
        
        mImageButtonOneTwoCall.setOnClickListener(new PayOneTwoCall());
		
        mImageButtonHappy.setOnClickListener(new PayHappy());
		
        mImageButtonTrueMoney.setOnClickListener(new PayTrueMoney());
        
        // getArguments must return a bundle, so the fragment needs arguments set before it is
        // shown; a missing key leaves its field null, and that null is passed on to the payment
        // call.
        mGameOrder = this.getArguments().getString("gameorder");
        
        mExt = this.getArguments().getString("ext");
        
        mCurrency = this.getArguments().getString("currency");
        
        mAmount = this.getArguments().getString("amount");
        
        mPropsName = this.getArguments().getString("PurchaseName");
        
        // All three listeners share this one instance from GetInstance.
        mLanreVanInstance = LanreVanManager.GetInstance(getActivity());
        
        LedoSdkLog.i(TAG, "onCreateView", true, true);
		return view;
	}
	
	private class PayTrueMoney implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// The channel sent is the lowercase string truemoney, and the last argument,
			// PayTrueMoney, tags which handler made the call.
			mLanreVanInstance.lanreVanCashcard(getActivity(), mPropsName, "truemoney", mExt, mGameOrder, mCurrency, mAmount, "PayTrueMoney");
            LedoSdkLog.i(TAG, "mImageButtonTrueMoney", true, true);
		}		
	}
	
	private class PayHappy implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			mLanreVanInstance.lanreVanCashcard(getActivity(), mPropsName, "happy", mExt, mGameOrder, mCurrency, mAmount, "PayHappy");
			LedoSdkLog.i(TAG, "mImageButtonHappy", true, true);
		}		
	}
	
	private class PayOneTwoCall implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// This channel is sent as 12call, which differs from the class and tag name
			// PayOneTwoCall, so renaming one does not change the other.
			mLanreVanInstance.lanreVanCashcard(getActivity(), mPropsName, "12call", mExt, mGameOrder, mCurrency, mAmount, "PayOneTwoCall");
			LedoSdkLog.i(TAG, "mImageButtonOneTwoCall", true, true);
		}		
	}
}
