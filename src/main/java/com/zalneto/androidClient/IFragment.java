/*
 * Fragment base class with shared dialog and click helpers. They cover a spinner progress dialog
 * kept in mProgressDialog until closeDialog, and confirm and delete-username alerts whose texts
 * come from string resources looked up by name. They also cover a bind prompt whose shown dialog
 * is kept for closeBindDialog, plus click listeners that pop the back stack or hide the soft
 * keyboard. Every helper calls getActivity(), so the fragment must be attached when they run.
 */
package com.zalneto.androidClient;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class IFragment extends Fragment{
	/**
	 * Holds the builder from the last BindAccount call, while mBindDialog holds the dialog that
	 * call showed.
	 */
	public  AlertDialog.Builder mBindDialogBuilder;
	AlertDialog mBindDialog;
	public ProgressDialog mProgressDialog;
	public void showProgressDialog(){
		// Each resource name must exist as a string in the app package. Otherwise getIdentifier
		// returns 0 and getString throws Resources.NotFoundException.
		String DialogShowProgressTitle		=getActivity().getResources().getString( getActivity().getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", getActivity().getPackageName()) );
	    String DialogShowprogressMessage	=getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowProgress_Message","string",getActivity().getPackageName() ) );
		mProgressDialog =new ProgressDialog(getActivity()); 
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		mProgressDialog.setTitle(DialogShowProgressTitle);  
		mProgressDialog.setMessage(DialogShowprogressMessage);  
		mProgressDialog.setIndeterminate(false);  
		// Not cancelable, so back presses and outside taps leave it up; only closeDialog removes
		// it.
		mProgressDialog.setCancelable(false);  
		mProgressDialog.show();
	}
	public  void  closeDialog(){
		// Dismisses only while the dialog is showing and swallows any dismiss error. The field is
		// always cleared, so a repeat call does nothing.
		try{
			if( mProgressDialog!=null && mProgressDialog.isShowing() )
  			{ 
				mProgressDialog.dismiss();
  			}   
		}catch( Exception e ){
			
		}
		finally{
			mProgressDialog = null;
		}	    
	}
	/**
	 * BindAccount must run first, because mBindDialog is set only there.
	 */
	public  void  closeBindDialog(){
		mBindDialog.dismiss();
	}
	public  void  showConfirmDialog(DialogInterface.OnClickListener listener){
		 	String DialogShowConfirmTitle=getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Title", "string", getActivity().getPackageName()) );
		    String DialogShowConfirmMessage=getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Message", "string", getActivity().getPackageName()) );
		    String DialogShowConfirmButton=getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Button", "string", getActivity().getPackageName()) );
		    new AlertDialog.Builder(getActivity())
			.setTitle( DialogShowConfirmTitle )
			.setMessage( DialogShowConfirmMessage )
	    	.setPositiveButton( DialogShowConfirmButton ,listener)  
	    	.create().show();   
	}
	public  void  DeleteUserNameDialog(DialogInterface.OnClickListener deleteListener,DialogInterface.OnClickListener cancelListener){
		 	String RealDeleteUserName=getActivity().getResources().getString(getActivity().getResources().getIdentifier("real_delete_username", "string", getActivity().getPackageName()) );
	    	String RealConfirm=getActivity().getResources().getString(getActivity().getResources().getIdentifier("real_confirm", "string", getActivity().getPackageName()) );
	    	String RealCancel=getActivity().getResources().getString(getActivity().getResources().getIdentifier("real_cancel", "string", getActivity().getPackageName()) );
		  	 new AlertDialog.Builder(getActivity())
	         .setMessage(RealDeleteUserName)
	         .setPositiveButton(RealConfirm,deleteListener)
	         .setNegativeButton(RealCancel,cancelListener)
	         .create()
	         .show();
	}
	public class returnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Returns to the previous screen by popping the last back-stack entry of the host
			// activity's fragment manager.
			getActivity().getFragmentManager().popBackStack();  
		}
	}
	 public class downParentLayout implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				InputMethodManager  imm  =(InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);  
				// Hides the soft keyboard for the window holding the clicked view. Flags 0 puts no
				// condition on hiding.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
			}
		}
	 public void BindAccount(
			                  DialogInterface.OnClickListener bindListener
						)
   {
		 mBindDialogBuilder = new AlertDialog.Builder(getActivity());
		 // The message and button text are fixed in code, unlike the other dialogs, which read
		 // string resources.
		 mBindDialogBuilder.setMessage("是否需要绑定？");
		 mBindDialogBuilder.setPositiveButton("确定",bindListener);
		 mBindDialogBuilder.create();
		 // show() builds and displays the dialog. The shown instance is kept so closeBindDialog
		 // can dismiss it.
		 mBindDialog =mBindDialogBuilder.show();
	 }
	
}
