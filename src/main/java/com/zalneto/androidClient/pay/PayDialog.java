/*
 * Shows a payment confirmation dialog that can pay from an account balance. It first requests the
 * balance from "Pay_balance_url" and converts both the amount and the balance to display values by
 * dividing by 100. A checkbox then chooses between a balance payment and a regular pay request.
 * mTotalFee and mTesidueFee are written by the balance callback and read by the button and
 * checkbox handlers, so both stay 0.0 until that response arrives. Layouts, view ids and strings
 * are all looked up by name at runtime.
 */
package com.zalneto.androidClient.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.manager.NetTaskManager;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog 
{
	private AlertDialog.Builder mConfirmDialog;
	private CheckBox mRadioButton;
	private TextView mBalance,mPaymentAmount;
	/**
	 * Amount and balance after division by 100. Shared across callbacks, and mTotalFee is
	 * overwritten with the shortfall when a confirm falls short.
	 */
	private double mTotalFee,mTesidueFee;
	public void PayConfirmDialog(final Activity theActivity,String subject,
			final String body,final String gameorder,final String ext,final String amount,final IFragment fragment)
	{	
		String DialogPayConfirmTitle = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_Title" , "string", theActivity.getPackageName()));
		String DialogPayConfirmCancel = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_Cancel" , "string", theActivity.getPackageName()));
		String DialogPayConfirmConfirm = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_Confirm" , "string", theActivity.getPackageName()));
		String DialogPayConfirmCancelReturnCode = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_CancelReturnCode" , "string", theActivity.getPackageName()));
		String DialogPayConfirmNumberFormat = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_NumberFormat" , "string", theActivity.getPackageName()));
		String DialogPayConfirmNoPaySetTextValue = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_NoPaySetTextValue" , "string", theActivity.getPackageName()));
		
		LayoutInflater inflater = LayoutInflater.from(theActivity);
		final View EntryView = inflater.inflate(theActivity.getResources().getIdentifier("pay_confirm" , "layout", theActivity.getPackageName()), null);
        mRadioButton = (CheckBox)EntryView.findViewById(theActivity.getResources().getIdentifier("CheckBox_select_pay_confirm" , "id", theActivity.getPackageName()));
        
        mBalance = (TextView)EntryView.findViewById(theActivity.getResources().getIdentifier("TextView_content1_pay_confirm" , "id", theActivity.getPackageName()));
        mPaymentAmount = (TextView)EntryView.findViewById(theActivity.getResources().getIdentifier("TextView_content2_pay_confirm" , "id", theActivity.getPackageName()));
        
        String url = theActivity.getResources().getString(theActivity.getResources().getIdentifier("Pay_balance_url" , "string", theActivity.getPackageName()));
        // Sent before the dialog is built, so the dialog can appear with empty text views until
        // this response fills them.
        NetTaskManager.GetNetManager().RequestBalance(url,new INetTaskListener(){

			@Override
			public String getResult(String result) {
				fragment.closeDialog();
				String Balance;
				
				try
				{
					JSONObject object = new  JSONObject(result);
					Balance = object.getString("balance");
					
					// Example: amount "1250" gives 1250/1 = 1250, which Math.round leaves as 1250,
					// and 1250/100.00 = 12.5, shown as "12.5". A non-numeric amount throws
					// NumberFormatException, which the JSONException catch does not handle.
					int TempAmount  = Integer.parseInt(amount);
					mTotalFee = Math.round(TempAmount/1)/100.00;
					int TempBalance  = Integer.parseInt(Balance);
					mTesidueFee = Math.round(TempBalance/1)/100.00;
					String TotalFeeShow = String.valueOf(mTotalFee);
					String TesidueFeeShow = String.valueOf(mTesidueFee);
					mBalance.setText(TesidueFeeShow);
					mPaymentAmount.setText(TotalFeeShow);
				
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				return null;
			}


			@Override
			public void onNetInterrupt() {
				// Retries the balance request with this listener on each interruption, with no
				// limit.
				NetTaskManager.GetNetManager().RequestBalance(url,this);
			}

        });
        
        
        
		mConfirmDialog = new AlertDialog.Builder(theActivity);
		mConfirmDialog.setTitle(DialogPayConfirmTitle);
		mConfirmDialog.setView(EntryView);
		// The positive button carries the cancel label and only returns the configured cancel code
		// to the game.
		mConfirmDialog.setPositiveButton(DialogPayConfirmCancel,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				((MainActivity)theActivity).ReturnPayResultToGameApp(DialogPayConfirmCancelReturnCode);
			}
		});
		// The negative button carries the confirm label and performs the payment.
		mConfirmDialog.setNegativeButton(DialogPayConfirmConfirm,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){					
		
				final String url_pay = theActivity.getResources().getString(theActivity.getResources().getIdentifier("Pay_url" , "string", theActivity.getPackageName()));
				if(mRadioButton.isChecked())
				{
					// The balance covers the amount, so the balance-pay request is sent and the
					// return skips the regular pay request below.
					if((mTesidueFee - mTotalFee)>=0)
					{
						fragment.showProgressDialog();
					
						final String url_balancepay = theActivity.getResources().getString(theActivity.getResources().getIdentifier("Pay_balancepay_url" , "string", theActivity.getPackageName()));
						NetTaskManager.GetNetManager().RequestBalancePay(url_balancepay, gameorder, ext, amount, new INetTaskListener(){

							@Override
							public String getResult(String result) {
								fragment.closeDialog();
								// The raw response is handed to NetTaskManager.ResponseBalancePay
								// rather than parsed here.
								NetTaskManager.GetNetManager().ResponseBalancePay(result);
								
								return null;
							}

							@Override
							public void onNetInterrupt() {
								final INetTaskListener retryListener = this;
								// After an interruption the user must confirm before the same
								// request is retried with the same listener.
								fragment.showConfirmDialog(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
									int which) {
										NetTaskManager.GetNetManager().RequestBalancePay(url_balancepay, gameorder, ext, amount, retryListener);
									}
								});
							}

						});
						return;
					}
					else
					{
						// Example: total 12.5 and balance 10.0 give 2.5, formatted "2.50", so
						// mTotalFee becomes 2.5. The RequestPay below still sends the unchanged
						// amount string.
						double Money = mTotalFee - mTesidueFee;
						DecimalFormat df=new DecimalFormat("#0.00");
						String temp =df.format(Money);
						mTotalFee = Double.valueOf(temp);
					}
				}
				
				fragment.showProgressDialog();
						
				// Reached when the checkbox is unchecked or the balance is short. The request
				// sends currency "0" and channel "other".
				NetTaskManager.GetNetManager().RequestPay(url_pay,gameorder,ext,
						amount,"0","other",new INetTaskListener(){

					@Override
					public String getResult(String result) {
						// The pay result is not parsed here; the dialog is only closed.
						fragment.closeDialog();
						
						return null;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener retryListener = this;
						fragment.showConfirmDialog(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
							int which) {
								NetTaskManager.GetNetManager().RequestPay(url_pay, gameorder, ext, amount, "0", "other", retryListener);
							}
						});
					}

				});
			}
		});
		mConfirmDialog.create();
		mConfirmDialog.show();
		// Attached after the dialog is shown, and it reads the current fee fields on each toggle.
		mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				if(mRadioButton.isChecked())
				{
					// Example: total 12.5 and balance 10.0 give -2.5, whose absolute value is
					// formatted with the resource pattern. A balance of 20.0 covers the total and
					// shows the no-pay text instead.
					double Money = mTotalFee - mTesidueFee;
					DecimalFormat df=new DecimalFormat(DialogPayConfirmNumberFormat);
					String temp =df.format(Math.abs(Money));
					if((mTesidueFee - mTotalFee)>=0)
					{
						mPaymentAmount.setText(DialogPayConfirmNoPaySetTextValue);
					}
					else
					{
						mPaymentAmount.setText(temp);
					}
				}
				if(!mRadioButton.isChecked())
				{
					// Restores the plain total, which is the earlier shortfall if a short confirm
					// has already run.
					String show = String.valueOf(mTotalFee);
					mPaymentAmount.setText(show);
				}
			}
		});
	}
}
