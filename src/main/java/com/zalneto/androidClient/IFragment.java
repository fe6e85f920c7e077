package com.zalneto.androidClient;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base fragment with shared dialog helpers. Most dialog texts are looked up by resource name, so
 * those string resources must exist in the app package. A missing name gives identifier 0, and
 * getString then throws Resources.NotFoundException.
 */
public class IFragment extends Fragment{
	public  AlertDialog.Builder bind_Diaalog;
	AlertDialog mBindClosedialog;
	public ProgressDialog xh_pDialog;
	public void showProgressDialog(){
		String DialogShowProgressTitle		=getActivity().getResources().getString( getActivity().getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", getActivity().getPackageName()) );
	    String DialogShowprogressMessage	=getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowProgress_Message","string",getActivity().getPackageName() ) );
		xh_pDialog =new ProgressDialog(getActivity()); 
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		xh_pDialog.setTitle(DialogShowProgressTitle);  
		xh_pDialog.setMessage(DialogShowprogressMessage);  
		xh_pDialog.setIndeterminate(false);  
		// The dialog cannot be cancelled, so only closeDialog removes it.
		xh_pDialog.setCancelable(false);  
		xh_pDialog.show();
	}
	/**
	 * Works when no dialog exists or it is already hidden. Dismiss errors are swallowed, and the
	 * field always ends null.
	 */
	public  void  closeDialog(){
		try{
			if( xh_pDialog!=null && xh_pDialog.isShowing() )
  			{ 
				xh_pDialog.dismiss();
  			}   
		}catch( Exception e ){
			
		}
		finally{
			xh_pDialog = null;
		}	    
	}
	/**
	 * BindAccount must run first, because mBindClosedialog is set only there.
	 */
	public  void  closeBindDIalog(){
		mBindClosedialog.dismiss();
	}
	public  void  showConfirmDialog(DialogInterface.OnClickListener type){
		 	String DialogShowConfirmTitle=getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Title", "string", getActivity().getPackageName()) );
		    String DialogShowConfirmMessage=getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Message", "string", getActivity().getPackageName()) );
		    String DialogShowConfirmButton=getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Button", "string", getActivity().getPackageName()) );
		    new AlertDialog.Builder(getActivity())
			.setTitle( DialogShowConfirmTitle )
			.setMessage( DialogShowConfirmMessage )
	    	.setPositiveButton( DialogShowConfirmButton ,type)  
	    	.create().show();   
	}
	public  void  DeleteUserNameDialog(DialogInterface.OnClickListener QrDeleteListener,DialogInterface.OnClickListener cancelListener){
		 	String RealDeleteUserName=getActivity().getResources().getString(getActivity().getResources().getIdentifier("real_delete_username", "string", getActivity().getPackageName()) );
	    	String RealConfirm=getActivity().getResources().getString(getActivity().getResources().getIdentifier("real_confirm", "string", getActivity().getPackageName()) );
	    	String RealCancel=getActivity().getResources().getString(getActivity().getResources().getIdentifier("real_cancel", "string", getActivity().getPackageName()) );
		  	 new AlertDialog.Builder(getActivity())
	         .setMessage(RealDeleteUserName)
	         .setPositiveButton(RealConfirm,QrDeleteListener)
	         .setNegativeButton(RealCancel,cancelListener)
	         .create()
	         .show();
	}
	/**
	 * Back handler that pops the activity's fragment back stack.
	 */
	public class returnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			getActivity().getFragmentManager().popBackStack();  
		}
	}
	 /**
	  * Hides the soft keyboard using the clicked view's window token.
	  */
	 public class downParentLayout implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				InputMethodManager  imm  =(InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
			}
		}
	 public void BindAccount(
			                  DialogInterface.OnClickListener bindListener
						)
   {
		 bind_Diaalog = new AlertDialog.Builder(getActivity());
		 bind_Diaalog.setMessage("是否需要绑定？");
		 bind_Diaalog.setPositiveButton("确定",bindListener);
		 bind_Diaalog.create();
		 // show() builds and displays the dialog. The shown instance is kept so closeBindDIalog
		 // can dismiss it.
		 mBindClosedialog =bind_Diaalog.show();
	 }
	
}
