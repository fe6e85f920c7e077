/*
 * Opens a Facebook Messenger share dialog or an app invite dialog when the fragment's view is
 * created, then reports the outcome to the main activity. The static setInvoke picks the action,
 * and the extras of the static gameIntent supply the link; both must be set before onCreateView
 * runs invokeFunction. Both dialogs register their callbacks on one shared CallbackManager, and
 * onActivityResult feeds results into it. The static isSharePending and hasResumed flags let
 * onResume report failure when Messenger returns without any callback.
 */
package com.zalneto.androidClient.facebook;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.MessageDialog;
import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

public class LedoSdkFbShareAndInvite extends IFragment {
    private static String TAG = "LedoSdkFbShareAndInvite";
    private static final int FRAGMENT_COUNT = 3;
    private static final int CONTENT = 2;
    // create a custom array that stores the fragments
    private android.app.Fragment fragments[] = new android.app.Fragment[FRAGMENT_COUNT]; // 3 fragments
    /**
     * Nothing in this class assigns these two private fields, so both stay INVALID_CHOICE and the
     * guard in shareUsingMessengerDialog always passes.
     */
    private int playerChoice = RpsGameUtils.INVALID_CHOICE;
    private int computerChoice = RpsGameUtils.INVALID_CHOICE;
    /**
     * This is recreated on every onCreateView, so only the dialogs of the latest view receive
     * forwarded results.
     */
    public static CallbackManager callbackManager;
    private MessageDialog messageDialog;
    private AppInviteDialog appInviteDialog;
    private static String mInviteUrl = "";
    private static boolean isSharePending = false;
    private static boolean hasResumed = false;
    /**
     * The default is overwritten from the intent extras before each share, and getLinkContent
     * reads this value.
     */
    private static String mShareGameLink = "http://www.game-studio.example";

    /**
     * Only "facebookSendMessenger" and "facebookInviteFriends" trigger an action; any other value
     * makes invokeFunction do nothing.
     */
    public static String setInvoke = "";
    public static Intent gameIntent;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding here is what makes the callbacks registered in onCreateView fire when the
        // Facebook activity returns.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getActivity().getResources().getIdentifier("ledo_sdk_fb_share_and_invite",
                "layout", getActivity().getPackageName()), container, false);
        try{
            // A failed init is only logged, and the dialogs are still built afterwards.
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        }catch (Exception e){
            Log.e("shareandinvite","init:err");
        }

        // Reset so the first onResume after this creation is not taken as a return from Messenger.
        LedoSdkFbShareAndInvite.hasResumed = false;
        callbackManager = CallbackManager.Factory.create();
        FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                Log.d(TAG, "Canceled");
                // Each callback clears the pending flag so that onResume does not report the same
                // share a second time.
                isSharePending = false;
                MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, String.format("Error: %s", error.toString()));
                isSharePending = false;
                MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "Success!");
                isSharePending = false;
                RecordEventUtil.ledoSdkRecordEvent("Facebook_share_success", true);
                MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(true);
            }
        };

        // Both dialogs must be registered before invokeFunction shows one, or its result would
        // have no callback to reach.
        messageDialog = new MessageDialog(getActivity());
        messageDialog.registerCallback(callbackManager, callback);

        FacebookCallback<AppInviteDialog.Result> appInviteCallback = new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                Log.d(TAG, "Success!");
                RecordEventUtil.ledoSdkRecordEvent("Facebook_inviteFriends_success", true);
                MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(true);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Canceled");
                MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
            }

            @Override
            public void onError(FacebookException e) {
                Log.d(TAG, String.format("Error: %s", e.toString()));
                MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
            }
        };

        appInviteDialog = new AppInviteDialog(getActivity());
        appInviteDialog.registerCallback(callbackManager, appInviteCallback);

        invokeFunction();

        return view;
    }

    @Override
    public void onResume() {
        // The first resume after creation only sets hasResumed. A later resume with isSharePending
        // still set means the Messenger dialog returned without a callback, so failure is reported
        // once and both flags reset.
        if (isSharePending && hasResumed) {
            MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
            isSharePending = false;
            hasResumed = false;
        }
        hasResumed = true;
        super.onResume();
    }

    public void invokeFunction(){
        // Share
        if(setInvoke.equals("facebookSendMessenger")){
            // A null or empty link reports failure and returns before any event is recorded.
            // Otherwise the share and its log entry follow.
            mShareGameLink = gameIntent.getExtras().getString("shareGameLink");
            if(mShareGameLink==null || mShareGameLink.equals("")){
                MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
                return;
            }
            shareUsingMessengerDialog();
            LedoSdkLog.i(TAG,"message",true,false);
            RecordEventUtil.ledoSdkRecordEvent("Facebook_share",true);
        }
        // Invite
        if(setInvoke.equals("facebookInviteFriends")){
            mInviteUrl = gameIntent.getExtras().getString("inviteUrl");
            // Only null is rejected here; an empty invite URL is still passed to the dialog.
            if(mInviteUrl==null){
                MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
                return;
            }
            presentAppInviteDialog();
            LedoSdkLog.i(TAG,"invoke",true,false);
            RecordEventUtil.ledoSdkRecordEvent("Facebook_inviteFriends",true);
        }
    }

    public void shareUsingMessengerDialog() {
        if (playerChoice == RpsGameUtils.INVALID_CHOICE || computerChoice == RpsGameUtils.INVALID_CHOICE) {
            // To create messenger content to share, we use the share link content.
            ShareContent content = getLinkContent();
            if (messageDialog.canShow(content)) {
                messageDialog.show(content);
                // The flag is set only after show, so when Messenger is unavailable nothing is
                // left pending for onResume.
                isSharePending = true;
            } else {
                // When Messenger cannot show link content, the user sees a toast and the game gets
                // an immediate failure instead of waiting for a callback.
                Toast.makeText(
                        getActivity(), "Install or upgrade the Messenger application on your device and get cool new sharing features for this application.",
                        Toast.LENGTH_LONG).show();
                MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
            }
        }
    }


    private ShareLinkContent getLinkContent() {
        return new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(mShareGameLink))
                .build();
    }

    public void presentAppInviteDialog() {
        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(mInviteUrl)
                .build();

        // If the invite dialog cannot be shown, failure is reported at once, because no callback
        // will follow.
        if (AppInviteDialog.canShow()) {
            appInviteDialog.show(content);
        } else {
            showError("Cannot present App Invite Dialog.");
            MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
        }
    }

    private void showError(String message) {
        // The toast uses the main activity as its context rather than this fragment's activity.
        Toast.makeText(MainActivity.GetMainActivity(),message,Toast.LENGTH_LONG).show();
    }
}
