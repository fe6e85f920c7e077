/*
 * Offers three ways to bind an account, plus a return button that goes straight back to the game
 * app through NetTaskManager's mRoot. The Ledo button pushes BindUserOverseas into container_main.
 * The Google and FaceBook buttons hand this fragment's root view to MainActivity handlers. Every
 * option click records an event, passes null to page timing, and logs, in that order. The timing
 * it closes is the one onCreateView starts under "bound_time".
 */
package com.zalneto.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class BindUserOtherMethod extends IFragment
{
    private static String TAG = "BindUserOtherMethod";

    private ImageButton mImageButtonLedo;
    private ImageButton mImageButtonGoogle;
    private ImageButton mImageButtonFaceBook;
    private Button mButtonReturn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getActivity().getResources().getIdentifier("binduser_other_method", "layout", getActivity().getPackageName()), container, false);

        mImageButtonLedo = (ImageButton) view.findViewById(getActivity().getResources().getIdentifier("ImageButton_ledo_binduser_other_method", "id", getActivity().getPackageName()));
        mImageButtonGoogle = (ImageButton) view.findViewById(getActivity().getResources().getIdentifier("ImageButton_google_binduser_other_method", "id", getActivity().getPackageName()));
        mImageButtonFaceBook = (ImageButton) view.findViewById(getActivity().getResources().getIdentifier("ImageButton_facebook_binduser_other_method", "id", getActivity().getPackageName()));
        mButtonReturn = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_return_binduser_other_method", "id", getActivity().getPackageName()));

        // Unlike the other bind pages, return here does not use IFragment.returnListener; it calls
        // ReturnToGameApp on NetTaskManager's mRoot.
        mButtonReturn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                NetTaskManager.GetNetManager().mRoot.ReturnToGameApp();
            }
        });

        // The listeners are inner classes so they can reach getFragmentManager, getActivity and
        // getView of this fragment.
        mImageButtonLedo.setOnClickListener(new BindLedo());
        mImageButtonGoogle.setOnClickListener(new BindGoogle());
        mImageButtonFaceBook.setOnClickListener(new BindFaceBook());

        RecordEventUtil.ledoSdkRecordEvent("bound_page", true);
        // Page timing for this screen starts here; onDestroy and each option click pass null.
        StatisticPageTime.getStatisticPageTime().statisticTime("bound_time");
        LedoSdkLog.i(TAG, "onCreateView", true, true);

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        LedoSdkLog.i(TAG, "onDestroy", false, false);
        RecordEventUtil.ledoSdkRecordEvent("bound_back_click", true);

        StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }

    private class BindLedo implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // add keeps this page underneath instead of replacing it, and addToBackStack(null)
            // lets Back pop BindUserOverseas and show this page again. The "BindUserOverseas" tag
            // lets FragmentManager.findFragmentByTag locate it.
            getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), new BindUserOverseas(), "BindUserOverseas").addToBackStack(null).commit();

            RecordEventUtil.ledoSdkRecordEvent("bound_ledo_click", true);
            // statisticTime(null) is called on leaving for another page, the same call onDestroy
            // makes.
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
            LedoSdkLog.i(TAG, "mImageButtonLedo", true, true);
        }
    }

    private class BindGoogle implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // getView() returns the root view that onCreateView returned, so MainActivity receives
            // this page's view tree.
            MainActivity.GetMainActivity().HandleGoogleBindBtnClicked(getView());

            RecordEventUtil.ledoSdkRecordEvent("bound_google_click", true);
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
            LedoSdkLog.i(TAG, "mImageButtonGoogle", true, true);
        }
    }

    private class BindFaceBook implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Same pattern as BindGoogle, delegating to MainActivity's FaceBook handler with this
            // page's root view.
            MainActivity.GetMainActivity().HandleFaceBookBindBtnClicked(getView());

            RecordEventUtil.ledoSdkRecordEvent("bound_facebook_click", true);
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
            LedoSdkLog.i(TAG, "mImageButtonFaceBook", true, true);
        }
    }
}
