/*
 * Shows a draggable floating ball in a window attached to an activity, and opens a second
 * full-screen window with a logo and a strip of tabs when the ball is tapped while docked at a
 * screen edge. createFloatView adds the ball window and viewListener wires it: dragging moves
 * wmParams, releasing picks a side for StickSlideTask to slide to, and a tap runs
 * launchOpenfloatwindow, which builds the launch window through createLaunchFloatView. spreadTab
 * and reconstitutionLaunchView work inside that launch window, so it must already exist, while
 * retractFloatTabWindow animates the tabs away and may finish the main activity. Several pieces of
 * shared state tie these steps together: the click flags mSpreadIsClick and mRetractIsClick from
 * FloatService, the tab list in FloatGetInformation, and a static darkening timer that is
 * cancelled on touch or open and restarted after every slide. CreateInstance must run before
 * GetInstance returns anything.
 */
package com.zalneto.androidClient.floatwindow;

import static com.zalneto.androidClient.Interface.LedoCore.isMainLand_;
import static com.zalneto.androidClient.floatwindow.FloatGetInformation.mTabContent;
import static com.zalneto.androidClient.floatwindow.FloatService.mIsTempUser;
import static com.zalneto.androidClient.floatwindow.FloatService.mRetractIsClick;
import static com.zalneto.androidClient.floatwindow.FloatService.mSpreadIsClick;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.fragments.FloatWindowBbsPage;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.TickFloatWindowLogoChange;
import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

/**
 * One instance is kept in mInstance, but the activity, service, screen width, drag start point and
 * darkening timer are static fields, so they hold a single value however the class is reached.
 */
@SuppressWarnings({"static-access", "deprecation"})
public class FloatWindowManager {
    private static String TAG = "FloatWindowManager";
    // Set by CreateInstance and cleared by RemoveInstance; GetInstance returns null outside that
    // span, and floatWindowDarken and the retract listeners in setBlankClick dereference it
    // directly.
    private static FloatWindowManager mInstance = null;
    // Activity whose window token both windows attach to; its package is also used to look up
    // every layout, drawable, id, style and string by name through getIdentifier.
    private static Activity mActivity = null;
    // Supplies the Context for views built in code and the Application from which the
    // WindowManager and LayoutInflater are obtained.
    private static FloatService mFloatService = null;
    public WindowManager mWindowManager;
    // Parameters of the ball window; the touch listener and StickSlideTask change x and y and push
    // them back with updateViewLayout.
    public WindowManager.LayoutParams wmParams;
    // Inflated ball window root; its measured width decides the side on ACTION_UP and its width
    // sets the right-edge limit in the tap test.
    public RelativeLayout mFloatLayout;
    // The ball image; it carries the touch and click listeners, and the darkening timer changes
    // its background.
    public ImageView mFloatView;
    private ImageView mBbsFloatRedDot;
    private ImageView mAccountFloatRedDot;
    private FloatWindowBbsPage bbsPage;

    // 发起动画层布局
    public RelativeLayout mLaunchFloatLayout;

    // Logo inside the launch window; reconstitutionLaunchView replaces it with a fresh view that
    // has the same id 2.
    public ImageView mLaunchFloatView;
    // Container that fills the launch window and holds the launch logo.
    public MlaunchFloatMoveView mLaunchMoveLayout;
    // Second WindowManager handle and its params, created again on every open by
    // createLaunchFloatView; the params cover the whole screen.
    public WindowManager mLaunchWindowManager;
    public WindowManager.LayoutParams mLaunchParams;
    // 点击展开属性项布局
    public RelativeLayout mOptionTab;
    public ImageView mRedDot;
    public ImageView mLeftRedDot;
    // Cached FloatGetInformation, refreshed only when its static getter returns non-null.
    private FloatGetInformation getInformation;
    public static int mFloatXPosition;

    public static int mFloatYPosition;

    // Ball window position captured on ACTION_DOWN; onClick treats a release within 50 px of it on
    // both axes as a tap rather than a drag.
    private static float mFloatViewStartX = 0;
    private static float mFloatViewStartY = 0;
    // Ball's on-screen location, recorded in onClick just before the launch window opens.
    public static float mFloatAnimationStartX = 0;
    public static float mFloatAnimationStartY = 0;

    // Screen width from FloatGetInformation; it stays 0 until that object exists. With 0,
    // ACTION_UP tests x + w/2 <= 0, which fails for any visible ball, so the right side is picked,
    // and the right slide loop (x < 0) does not move it.
    private static int screenWidth = 0;
    //Tab选项布局
    public RelativeLayout mTablayout ;

    // Values expected in FloatGetInformation.mTabContent; entries with any other value get no
    // drawable and no listener in spreadTab and setBlankClick, and highlightSelectImageView skips
    // them.
    public final static int BBS_TAB_ID = 101;
    public final static int SHARE_TAB_ID = 102;

    // Set to true when the panel opens; while it is true, floatWindowDarken starts no timer.
    static boolean floatIsOpen = false;
    // Side chosen on ACTION_UP; StickSlideTask slides toward it and the darkening timer receives
    // it.
    public boolean moveLeft = true;

    // The darkening timer currently running, or null; a touch (while opening is allowed) and
    // launchOpenfloatwindow cancel it and null it out.
    private static TickFloatWindowLogoChange mLogoDarkenChange;

    // Tab views in the same order as mTabContent, built by spreadTab; highlightSelectImageView
    // indexes both arrays together, so the tab list must not change between those two calls.
    private static ImageView[] mImageViewArray;

    // Overwrites the static activity and service; CreateInstance calls this only while no instance
    // exists, so a later CreateInstance with another activity keeps the old one until
    // RemoveInstance runs.
    public FloatWindowManager(Activity activity,FloatService floatService) {
        mActivity = activity;
        mFloatService = floatService;

    }

    public static void CreateInstance(Activity activity,FloatService floatService) {
        if(mInstance == null){
            mInstance = new FloatWindowManager(activity,floatService);
        }
    }

    public static FloatWindowManager GetInstance() {
        return mInstance;
    }

    // Drops only the reference; windows already added stay attached and the static fields keep
    // their values.
    public static void RemoveInstance() {
        mInstance = null;
    }

    // 创建悬浮球窗口布局
    public void createFloatView() {

        // Obtains the WindowManager first, then returns before anything is added if the activity
        // has no window token yet, because a TYPE_APPLICATION_ATTACHED_DIALOG window needs its
        // parent's token.
        try {
            wmParams = new WindowManager.LayoutParams();
            mWindowManager =
                    (WindowManager) mFloatService.getApplication().getSystemService(
                            Context.WINDOW_SERVICE);
            LedoSdkLog.i(TAG, "createFloatView", true, false);
            if (mActivity.getWindow().getDecorView().getWindowToken() == null) {
                return;
            }

            // Binding to the activity's token makes the ball a sub-window of that activity's
            // window.
            wmParams.token = mActivity.getWindow().getDecorView().getWindowToken();
            // 设置window type
            wmParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            // 设置图片格式，效果为背景透明
            wmParams.format = PixelFormat.RGBA_8888;
            // 设置Window flag
            wmParams.flags =LayoutParams.FLAG_NOT_FOCUSABLE;
            // LEFT|TOP gravity makes wmParams.x and y offsets from the top-left corner, which the
            // drag, side choice and slide arithmetic all assume; FLAG_NOT_FOCUSABLE above leaves
            // key input with the activity.
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            // 设置窗口启动动画
            wmParams.windowAnimations = android.R.style.Animation_Translucent;
            // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
            wmParams.x = 0;
            wmParams.y = 0;
            // 设置悬浮窗口长宽数据
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Inflates through the application context, but resolves the layout id by name from
            // the activity's package.
            LayoutInflater inflater = LayoutInflater.from(mFloatService.getApplication());
            // 获取浮动窗口视图所在布局
            if(FloatGetInformation.getGetInformation() != null){
                // Refreshes screenWidth here; without FloatGetInformation it keeps its previous
                // value, 0 at first.
                getInformation = FloatGetInformation.getGetInformation();
                screenWidth = getInformation.getWidth();
            }

            // Inflated with a null root, so the window params passed to addView size the window.
            mFloatLayout =
                    (RelativeLayout) inflater
                            .inflate(
                                    mActivity.getResources().getIdentifier("ledo_float_layout",
                                            "layout", mActivity.getPackageName()), null);
            // 悬浮球 所在布局
            mWindowManager.addView(mFloatLayout, wmParams);
            Log.i(TAG, "mFloatLayout-->left" + mFloatLayout.getLeft());
            Log.i(TAG, "mFloatLayout-->right" + mFloatLayout.getRight());
            Log.i(TAG, "mFloatLayout-->top" + mFloatLayout.getTop());
            Log.i(TAG, "mFloatLayout-->bottom" + mFloatLayout.getBottom());
            // The ball is found by the id named float_id; if it is absent, the next call throws
            // and the catch logs it, leaving the window added but mFloatView null.
            mFloatView =
                    (ImageView) mFloatLayout.findViewById(mActivity.getResources().getIdentifier(
                            "float_id", "id", mActivity.getPackageName()));
            // 设置悬浮球背景图片
            mFloatView.setBackgroundResource(mActivity.getResources().getIdentifier(
                    "ledo_float_window_logo", "drawable", mActivity.getPackageName()));
            // Starts the darkening timer right away, unless the panel is marked open.
            floatWindowDarken();

            // Measuring with UNSPECIFIED specs gives the layout and the ball their natural sizes;
            // the touch listener reads them through getMeasuredWidth and getMeasuredHeight to
            // centre the ball on the finger and to pick a side.
            mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // 设置悬浮球震动动画
            FloatAnimationManager.GetInstance().shakeAnimation();
            LedoSdkLog.i(TAG, "createFloatView::floatViewWidth="+mFloatView.getMeasuredWidth()/2, true, false);
        } catch (Exception e) {
            // Any failure is logged and swallowed, so callers cannot tell whether the window was
            // added.
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "createFloatView::" + e.toString(), true, true);
            }

        }

    }

    // Must run after createFloatView, since it dereferences mFloatView; the touch listener handles
    // dragging and snapping, and the click listener handles opening.
    public void viewListener() {

        mFloatView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The listener returns false, so the view's own handling still sees every event
                // and the click listener fires after ACTION_UP.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 获取相对屏幕的坐标，即以屏幕左上角为原点
                        try {
                            // A touch brightens the logo and stops the darkening timer, but only
                            // while mSpreadIsClick allows opening.
                            if (mLogoDarkenChange != null && mSpreadIsClick) {
                                // 变亮 logo

                                mFloatView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_logo",
                                        "drawable", mActivity.getPackageName()));
                                mLogoDarkenChange.cancel();
                                mLogoDarkenChange = null;

                            }
                            // Records where the window was when the finger went down, for the tap
                            // test in onClick.
                            mFloatViewStartX = wmParams.x;
                            mFloatViewStartY = wmParams.y;
                        } catch (Exception e) {
                            if (e != null) {
                                e.printStackTrace();
                                LedoSdkLog.w(TAG, "case MotionEvent.ACTION_DOWN:::" + e.toString(),
                                        true, true);
                            }
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 获取相对屏幕的坐标，即以屏幕左上角为原点
                        try {
                            // Centres the ball under the finger: rawX 300 with a 100 px ball gives
                            // x = 250; y is centred the same way and shifted up by a further 25
                            // px.
                            wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                            // 25为状态栏高度
                            wmParams.y =
                                    (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
                            // 刷新
                            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        } catch (Exception e) {

                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // Compares the ball's centre with the screen's: screenWidth 1080, x 400
                        // and a 100 px layout give 450 <= 540, so the ball snaps left;
                        // startMoveToSide then slides it in the background.
                        if ((wmParams.x + mFloatLayout.getMeasuredWidth() / 2) <= (screenWidth / 2)) {
                            moveLeft = true;
                        } else {
                            moveLeft = false;
                        }
                        // 移动到侧边
                        startMoveToSide();

                        LedoSdkLog.i(TAG,
                                "getInformation.getWidth/2="
                                        + (screenWidth / 2) + "", true, false);
                        break;
                    // These cases and default only print an empty line.
                    case MotionEvent.ACTION_SCROLL:
                        System.out.println();
                        break;
                    case MotionEvent.ACTION_HOVER_ENTER:
                        System.out.println();
                        break;

                    default:
                        System.out.println();
                        break;
                }

                return false;
            }
        });

        mFloatView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening needs a logged-in user and mSpreadIsClick true; the flag is cleared
                // below, so further taps cannot open the panel a second time.
                if (LedoCore.isLogin_ && mSpreadIsClick) {
                    // The position is read at click time, after ACTION_UP has started
                    // StickSlideTask, so it reflects however far that slide has moved wmParams.x.
                    float lastX = wmParams.x;
                    float lastY = wmParams.y;
                    // 判断是否为点击事件
                    if ((mFloatViewStartY - 50 < lastY && lastY < mFloatViewStartY + 50)
                            && (mFloatViewStartX - 50 < lastX && lastX < mFloatViewStartX + 50)) {
                        // Opens only when the ball sits at an edge: x <= 5 on the left, or x >=
                        // screenWidth minus the layout width on the right, for example 1080 - 100
                        // = 980.
                        if ((wmParams.x <= 5)
                                || (wmParams.x >= (screenWidth - mFloatLayout.getWidth()))) {
                            mSpreadIsClick = false;
                            mFloatView.setVisibility(View.INVISIBLE);
                            // The ball's on-screen location becomes the start point for the
                            // opening animation.
                            int[] nloc = new int[2];
                            mFloatLayout.getLocationOnScreen(nloc);
                            mFloatAnimationStartX = nloc[0];
                            mFloatAnimationStartY = nloc[1];
                            // Builds and shows the launch window, then stops the ball's shake
                            // animation.
                            launchOpenfloatwindow();
                            mFloatView.clearAnimation();
                            // 记录Event start
                            DataManager.CreateInstance(mActivity);
                            String userType =
                                    DataManager.GetDataManager().GetLastUserType();
                            String userTypeTemp =
                                    mActivity.getResources().getString(
                                            mActivity.getResources().getIdentifier(
                                                    "usertype_temp", "string",
                                                    mActivity.getPackageName()));
                            // The temp-user flag is true only when the stored last user type
                            // equals the usertype_temp string resource.
                            if (userTypeTemp.equals(userType)) {
                                mIsTempUser = true;
                            } else {
                                mIsTempUser = false;
                            }
                            // Records the open event and starts page timing under
                            // suspend_display_time; retractFloatTabWindow later passes null to the
                            // same timer.
                            RecordEventUtil.ledoSdkRecordEvent("suspend_open",  true);
                            StatisticPageTime.getStatisticPageTime().statisticTime("suspend_display_time");

                            // 记录Event end
                        }
                    }
                }

            }
        });
    }

    // Sets floatIsOpen first, so no new darkening timer can start, then builds the launch window,
    // hides the ball, starts the rotation and cancels any running timer.
    private void launchOpenfloatwindow() {
        try {
            floatIsOpen = true;
            createLaunchFloatView();
            mFloatView.setVisibility(View.INVISIBLE);
            FloatAnimationManager.GetInstance().rotateToOpenPositionAnimation();
            if (mLogoDarkenChange != null) {
                mLogoDarkenChange.cancel();
                mLogoDarkenChange = null;
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "launchOpenfloatwindow::" + e.toString(), true, true);
            }
        }

    }

    /*
     * 延展Tab选项窗口
     */
    public void spreadTab() {
        // Builds the tab strip inside the launch window, so createLaunchFloatView must have run;
        // otherwise mLaunchFloatLayout is null and the catch only logs.
        try {

            // mOptionTab holds the tab strip and the top image; the tab strip holds one ImageView
            // per mTabContent entry.
            mOptionTab = new RelativeLayout(mFloatService);
            mOptionTab.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));


            mTablayout = new RelativeLayout(mFloatService);
            // Id 1 lets the top image sit RIGHT_OF the strip; tab ids start at 30, so they cannot
            // clash with 1, with the launch logo's 2 or with the image's 6.
            mTablayout.setId(1);
            mTablayout.setBackgroundResource(mActivity.getResources().getIdentifier(
                    "ledo_float_tab_launch", "drawable", mActivity.getPackageName()));

            ImageView img = new ImageView(mFloatService);
            RelativeLayout.LayoutParams topImageParams  =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            topImageParams.addRule(RelativeLayout.RIGHT_OF,1);
            img.setId(6);
            // Region decides which top image is used.
            if (isMainLand_) {
                img.setBackgroundResource(mActivity.getResources().getIdentifier(
                        "ledo_float_tab_launch_top", "drawable",
                        mActivity.getPackageName()));

            }else{
                img.setBackgroundResource(mActivity.getResources().getIdentifier(
                        "ledo_float_tab_launch_top_oversea", "drawable",
                        mActivity.getPackageName()));
            }

            // Layout params used when mOptionTab is added to the launch window.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            mOptionTab.addView(mTablayout);
            mOptionTab.addView(img,topImageParams);

            // When mTabContent is null, no tabs are built and mImageViewArray keeps its previous
            // contents.
            if (FloatGetInformation.mTabContent != null) {
                FloatGetInformation.getGetInformation();
                mImageViewArray = new ImageView[FloatGetInformation.mTabContent.length];
                for (int i = 0; i < FloatGetInformation.mTabContent.length; i++) {
                    ImageView thisTab = new ImageView(mFloatService);

                    mImageViewArray[i] =thisTab;
                    // The tab at index i gets id 30 + i, so each later tab can be placed RIGHT_OF
                    // its predecessor.
                    thisTab.setId(i+30);
                    //添加选项描述
                    if (isMainLand_){
                        // Region chooses the drawable name and the tab id chooses the drawable and
                        // the listener; an unknown id leaves the view blank and without a
                        // listener.
                        if (FloatGetInformation.mTabContent[i] == BBS_TAB_ID){
                            thisTab.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_bbs_common", "drawable", mActivity.getPackageName()));
                            thisTab.setOnClickListener(InvokeListener.GetInstance()
                                    .invokeBbsListener());
                        }else if (FloatGetInformation.mTabContent[i] == SHARE_TAB_ID){
                            thisTab.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_share_common", "drawable", mActivity.getPackageName()));
                            thisTab.setOnClickListener(InvokeListener.GetInstance()
                                    .invokeShareListener());
                        }

                    }else {
                        if (FloatGetInformation.mTabContent[i] == BBS_TAB_ID){
                            thisTab.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_forum_common", "drawable", mActivity.getPackageName()));
                            thisTab.setOnClickListener(InvokeListener.GetInstance()
                                    .invokeBbsListener());
                        }else if (FloatGetInformation.mTabContent[i] == SHARE_TAB_ID){
                            thisTab.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_share_commonoversea", "drawable", mActivity.getPackageName()));
                            thisTab.setOnClickListener(InvokeListener.GetInstance()
                                    .invokeShareListener());
                        }

                    }


                    // The first tab is pushed right by half the logo width and the rest chain
                    // after it: with three tabs, id 31 sits right of 30 and 32 right of 31.
                    if( i==0){
                        RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        tabParams.setMargins(FloatGetInformation.getGetInformation().getLogoWidth() / 2 , 0, 0, 0);
                        tabParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        mTablayout.addView(thisTab, tabParams);
                    }else {
                        RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        tabParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        tabParams.addRule(RelativeLayout.RIGHT_OF, (30+(i-1)));
                        mTablayout.addView(thisTab, tabParams);
                    }

                }

            }
            // 添加窗口
            mLaunchFloatLayout.addView(mOptionTab, 0,
                    layoutParams);
            // Added at index 0, the strip draws beneath the logo; its left edge is placed at the
            // launch x plus half the logo width, the logo's horizontal centre.
            mOptionTab.setX(FloatGetInformation
                    .getGetInformation().getLaunchXPosition()
                    + FloatGetInformation.getGetInformation()
                    .getLogoWidth() / 2 );
            mOptionTab
                    .setY(FloatGetInformation
                            .getGetInformation().getLaunchYPosition());

            // The animation runs on the inner strip, not on mOptionTab.
            FloatAnimationManager.GetInstance().spreadTabAnimation(
                    mTablayout);
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "spreadTab::" + e.toString(),
                        true, true);
            }
        }

    }

    // Restyles every tab: the one whose id equals tabType gets the selected drawable and the
    // others get the common one. Example: mTabContent {101, 102} with tabType 102 gives index 0
    // the common BBS image and index 1 the selected share image; a tabType matching no entry
    // resets all to common.
    public void highlightSelectImageView(int tabType) {
        try{
            // Reads mTabContent and mImageViewArray by the same index; if spreadTab has not run,
            // the null array throws and the catch only logs.
            for (int i = 0; i < mTabContent.length; i++) {
                if (isMainLand_) {
                    if (mTabContent[i] == BBS_TAB_ID) {
                        if (mTabContent[i] == tabType) {
                            mImageViewArray[i].
                                    setBackgroundResource(mActivity.getResources().
                                            getIdentifier("ledo_float_window_tab_bbs", "drawable",
                                                    mActivity.getPackageName()));
                        }else{
                            mImageViewArray[i].
                                    setBackgroundResource(mActivity.getResources()
                                            .getIdentifier("ledo_float_window_tab_bbs_common", "drawable",
                                                    mActivity.getPackageName()));
                        }
                    } else if (mTabContent[i] == SHARE_TAB_ID){
                        if (mTabContent[i] == tabType) {
                            mImageViewArray[i].
                                    setBackgroundResource(mActivity.getResources().
                                            getIdentifier("ledo_float_window_tab_share", "drawable",
                                                    mActivity.getPackageName()));
                        }else{
                            mImageViewArray[i].
                                    setBackgroundResource(mActivity.getResources()
                                            .getIdentifier("ledo_float_window_tab_share_common", "drawable",
                                                    mActivity.getPackageName()));
                        }
                    }

                } else {
                    if (mTabContent[i] == BBS_TAB_ID) {
                        if (mTabContent[i] == tabType){
                            mImageViewArray[i].
                                    setBackgroundResource(mActivity.getResources()
                                            .getIdentifier("ledo_float_window_tab_forum", "drawable",
                                                    mActivity.getPackageName()));
                        }else {
                            mImageViewArray[i].
                                    setBackgroundResource(mActivity.getResources()
                                            .getIdentifier("ledo_float_window_tab_forum_common", "drawable",
                                                    mActivity.getPackageName()));
                        }
                    }else if (mTabContent[i] == SHARE_TAB_ID){
                        if (mTabContent[i] == tabType){
                            mImageViewArray[i].
                                    setBackgroundResource(mActivity.getResources()
                                            .getIdentifier("ledo_float_window_tab_share_oversea", "drawable",
                                                    mActivity.getPackageName()));
                        }else{
                            mImageViewArray[i].
                                    setBackgroundResource(mActivity.getResources()
                                            .getIdentifier("ledo_float_window_tab_share_commonoversea", "drawable",
                                                    mActivity.getPackageName()));
                        }
                    }

                }
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "highlightSelectImageView::" + e.toString(),true, true);
            }
        }

    }

    /*
     * 收起属性选项
     */
    private void retractTabLayout() {
        // Only starts the tab animation; flags, fragment checks and statistics are handled by
        // retractFloatTabWindow.
        try {

            FloatAnimationManager.GetInstance().retractTabAnimation(mTablayout);

        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "retractTbaLayout::" + e.toString(),
                        true, true);
            }
        }
    }

    // 重新构建发起窗口logo布局
    protected void reconstitutionLaunchView() {
        // Swaps the launch logo for a fresh ImageView with the same id 2 and background, inserted
        // at index 0 of mLaunchFloatLayout, so it draws beneath later children; this method sets
        // no click listener on it.
        try {

            mLaunchFloatLayout.removeView(mLaunchFloatView);
            mLaunchFloatView = new ImageView(mFloatService);
            mLaunchFloatView.setId(2);
            mLaunchFloatView.setBackgroundResource(mActivity.getResources().getIdentifier(
                    "ledo_float_window_logo", "drawable", mActivity.getPackageName()));
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            mLaunchFloatLayout.addView(mLaunchFloatView, 0, layoutParams);
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "reconsitutionLaunchView::" + e.toString(),
                        true, true);
            }
        }

    }

    // 创建屏幕上层
    private void createLaunchFloatView() {
        // Adds a second, full-screen window over the activity that holds the launch logo; tapping
        // either the window's container or the logo retracts the panel.
        try {
            mLaunchParams = new WindowManager.LayoutParams();
            mLaunchWindowManager =
                    (WindowManager) mFloatService.getApplication().getSystemService(
                            Context.WINDOW_SERVICE);

            Log.i(TAG, "mWindowManager--->" + mLaunchWindowManager);

            // Attached to the same activity token as the ball window.
            mLaunchParams.token = mActivity.getWindow().getDecorView().getWindowToken();
            // 设置window type
            mLaunchParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            // 设置图片格式，效果为背景透明
            mLaunchParams.format = PixelFormat.RGBA_8888;
            // 设置Window flag
            mLaunchParams.flags =
                    LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_FOCUSABLE;
            // FLAG_FULLSCREEN with MATCH_PARENT size makes this window span the whole screen while
            // remaining non-focusable.
            mLaunchParams.gravity = Gravity.LEFT | Gravity.TOP;
            // 设置窗口启动动画
            mLaunchParams.windowAnimations = android.R.style.Animation_Translucent;
            // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
            mLaunchParams.x = 0;
            mLaunchParams.y = 0;
            // 设置悬浮窗口长宽数据
            mLaunchParams.width = LayoutParams.MATCH_PARENT;
            mLaunchParams.height = LayoutParams.MATCH_PARENT;

            LayoutInflater inflater = LayoutInflater.from(mFloatService.getApplication());
            // Refreshes screenWidth, as createFloatView does.
            if(FloatGetInformation.getGetInformation() != null){
                getInformation = FloatGetInformation.getGetInformation();
                screenWidth = getInformation.getWidth();
            }
            // Overrides the translucent animation set above with the style named
            // float_window_launch_style; getIdentifier returns 0 if no such style exists.
            mLaunchParams.windowAnimations =
                    mActivity.getResources().getIdentifier("float_window_launch_style", "style",
                            mActivity.getPackageName()); // 设置悬浮窗出场或关闭动画
            // Built in code with the service as context, unlike the ball window, which is
            // inflated.
            mLaunchFloatLayout = new RelativeLayout(mFloatService);
            mLaunchFloatLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            // A tap anywhere on the launch window's container retracts the panel.
            mLaunchFloatLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    retractFloatTabWindow();

                }
            });

            // Id 2 is shared with the view that reconstitutionLaunchView creates.
            mLaunchFloatView = new ImageView(mFloatService);
            mLaunchFloatView.setId(2);
            mLaunchFloatView.setBackgroundResource(mActivity.getResources().getIdentifier(
                    "ledo_float_window_logo", "drawable", mActivity.getPackageName()));
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            // The move view fills the launch window and wraps the logo.
            mLaunchMoveLayout = new MlaunchFloatMoveView(mFloatService);
            mLaunchMoveLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            mLaunchMoveLayout.addView(mLaunchFloatView, layoutParams);
            mLaunchFloatLayout.addView(mLaunchMoveLayout);
            // The window is added before measuring, and spreadTab later inserts the tab strip into
            // this same container.
            mLaunchWindowManager.addView(mLaunchFloatLayout, mLaunchParams);
            mLaunchFloatLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // These logs report the ball's measured size, not the launch logo's.
            Log.i(TAG, "Width/2--->" + (mFloatView.getMeasuredWidth() / 2));
            Log.i(TAG, "Height/2--->" + (mFloatView.getMeasuredHeight() / 2));
            // Tapping the logo retracts the panel, the same as tapping the container.
            mLaunchFloatView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    retractFloatTabWindow();

                }
            });
            LedoSdkLog.i(TAG, "createLaunchFloatView", true, false);
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "createLaunchFloatView::" + e.toString(),
                        true, true);
            }
        }
    }

    /*
     * 收回浮动窗口动画
     */
    public void retractFloatTabWindow() {
        // Runs only when both flags are true, and clears mRetractIsClick before anything else, so
        // taps during the retract animation are ignored; onClick cleared mSpreadIsClick on
        // opening, so this does nothing until that flag is true again.
        try {

            if (mRetractIsClick && mSpreadIsClick) {
                mRetractIsClick = false;
                retractTabLayout();
                try{
                    // Looks for the BBS fragment in the main activity by tag; any exception is
                    // ignored, and bbsPage then keeps its earlier value.
                    bbsPage =
                            (FloatWindowBbsPage) MainActivity.GetMainActivity().getFragmentManager()
                                    .findFragmentByTag("FloatWindowBbsPage");
                    LedoSdkLog.i(TAG, "retractFloatTabWindow::mRetractIsClick:mSpreadIsClick"+mRetractIsClick+mSpreadIsClick, true, false);
                } catch (Exception e) {
                }

                try {
                    // When no BBS page is showing, the main activity's container is emptied and
                    // the activity is finished; with a BBS page present, the main activity stays.
                    if (MainActivity.GetMainActivity() != null && bbsPage == null) {
                        RelativeLayout mRelative = (RelativeLayout) MainActivity.GetMainActivity().findViewById(
                                MainActivity.GetMainActivity().getResources().getIdentifier("container_main", "id",
                                        MainActivity.GetMainActivity().getPackageName()));
                        mRelative.removeAllViews();
                        MainActivity.GetMainActivity().finish();
                        LedoSdkLog.i(TAG, "retractFloatTabWindow::main.finish", true, false);
                    }
                } catch (Exception e) {
                    if (e != null) {
                        e.printStackTrace();
                        LedoSdkLog.w(TAG, "retractFloatTabWindow::GuidePage" + e.toString(), true, true);
                    }
                }

                // Records the exit event and removes the DataManager created in onClick;
                // statisticTime receives null, where opening passed suspend_display_time.
                RecordEventUtil.ledoSdkRecordEvent("suspend_exitBtn_click",  true);
                DataManager.RemoveInstance();
                StatisticPageTime.getStatisticPageTime().statisticTime(null);

            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "retractFloatTabWindow::" + e.toString(), true, true);
            }
        }
    }

    /*
     * 悬浮球根据时间逐渐变暗,透明度逐渐加深,
     */
    public void floatWindowDarken() {
        // Starts a TickFloatWindowLogoChange with arguments 3000 and 1000, the ball view, the
        // activity and the current side, but only while the panel is not open; any previous timer
        // reference is replaced here without being cancelled.
        if (!floatIsOpen) {
            try {
                // Reaches the ball through GetInstance(), so the singleton must be set.
                mLogoDarkenChange =
                        new TickFloatWindowLogoChange(3000, 1000, GetInstance().mFloatView, mActivity,moveLeft);
                mLogoDarkenChange.start();
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    LedoSdkLog.w(TAG, "floatWindowDarken::" + e.toString(), true, true);
                }
            }
        }
    }

    // Creates a new task on each call, since an AsyncTask instance can be executed only once.
    public void startMoveToSide() {
        new StickSlideTask().execute();
    }

    // Slides the ball to the chosen edge: the background thread steps wmParams.x by the move speed
    // every 4 ms, and publishProgress has the UI thread apply each step.
    class StickSlideTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Left: stops once x <= 0, possibly past it; x 10 with speed 4 goes to 6, 2, then -2.
            if (moveLeft) {
                while (wmParams.x > 0) {
                    wmParams.x -= FloatGetInformation.getGetInformation().getMoveSpeed();
                    publishProgress();
                    try {
                        Thread.sleep(4);
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                            LedoSdkLog.w(TAG, "StickSlideTask.doInBackground_if::" + e.toString(), true, true);
                        }
                    }
                }
            } else {
                // Right: stops once x >= screenWidth, so 1075 with speed 4 ends at 1083; the
                // target is the screen width itself, not the width minus the ball.
                while (wmParams.x < screenWidth) {
                    wmParams.x += FloatGetInformation.getGetInformation().getMoveSpeed();
                    publishProgress();
                    try {
                        Thread.sleep(4);
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                            LedoSdkLog.w(TAG, "StickSlideTask.doInBackground_else::" + e.toString(), true, true);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // updateViewLayout must run on the UI thread, which is why each step goes through
            // onProgressUpdate.
            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // After docking, the logo starts darkening again unless the panel is open.
            floatWindowDarken();
        }
    }

    // Adds transparent buttons over the given layout at the tab strip's positions, so taps there
    // reach the tab listeners, plus an extra button and a logo button that retract the panel. Runs
    // once per layout: the id 20 lookup finds the first button from an earlier call.
    public void setBlankClick(final Activity activity, RelativeLayout mRelative) {


        try {
            if (mRelative.findViewById(20)  ==null){
                // transparent buttons that catch clicks on the blank area
                int sum = 0;
                // Loops mTabContent.length + 1 times; sum is always i + 1, so sum - 1 equals i.
                for (int i = 0; i < FloatGetInformation.mTabContent.length + 1; i++) {
                    sum++;

                    Button thisButton = new Button(activity);
                    // Button ids run from 20 upward, one per tab plus one more.
                    thisButton.setId(i+20);
                    // Indices within mTabContent get that tab's listener; the extra last button
                    // retracts the panel instead.
                    if (i < FloatGetInformation.mTabContent.length) {
                        if (FloatGetInformation.mTabContent[i] == BBS_TAB_ID){
                            thisButton.setOnClickListener( InvokeListener.GetInstance()
                                    .invokeBbsListener());
                        }else if (FloatGetInformation.mTabContent[i] == SHARE_TAB_ID){
                            thisButton.setOnClickListener( InvokeListener.GetInstance()
                                    .invokeShareListener());
                        }

                    }else {
                        thisButton.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                FloatWindowManager.GetInstance()
                                        .retractFloatTabWindow();
                            }
                        });
                    }
                    // The first pass also adds a transparent logo button at the launch position
                    // that retracts the panel.
                    if (i==0){
                        Button logoButton = new Button(activity);
                        logoButton.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                        logoButton.setBackgroundResource(activity.getResources().getIdentifier("float_window_transparent_logo",
                                "drawable", activity.getPackageName()));
                        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        mRelative.addView(logoButton, 0, logoLayoutParams);
                        logoButton
                                .setX(FloatGetInformation.getGetInformation()
                                        .getLaunchXPosition());
                        logoButton
                                .setY(FloatGetInformation.getGetInformation()
                                        .getLaunchYPosition());
                        logoButton
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        FloatWindowManager.GetInstance()
                                                .retractFloatTabWindow();
                                    }
                                });
                        thisButton.setBackgroundResource(activity.getResources().getIdentifier("float_window_transparent_background",
                                "drawable", activity.getPackageName()));
                        thisButton.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // Inserted at index 0, it lies beneath views already in mRelative, and it
                        // is placed at the launch x plus the logo width.
                        mRelative.addView(thisButton, 0, layoutParams);
                        thisButton
                                .setX(FloatGetInformation.getGetInformation()
                                        .getLaunchXPosition()
                                        + FloatGetInformation
                                        .getGetInformation()
                                        .getLogoWidth());
                        thisButton
                                .setY(FloatGetInformation.getGetInformation()
                                        .getLaunchYPosition());
                    }else {
                        thisButton.setBackgroundResource(activity.getResources().getIdentifier("float_window_transparent_background",
                                "drawable", activity.getPackageName()));
                        thisButton.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // Later buttons are appended and step right by the background width:
                        // launch x 0, logo width 120 and background width 150 put button 1 at 270
                        // and button 2 at 420.
                        mRelative.addView(thisButton, buttonParams);
                        thisButton
                                .setX(FloatGetInformation.getGetInformation()
                                        .getLaunchXPosition()
                                        + FloatGetInformation
                                        .getGetInformation()
                                        .getLogoWidth()
                                        + FloatGetInformation
                                        .getGetInformation()
                                        .getBackgroundWidth()
                                        * (sum -1));
                        thisButton
                                .setY(FloatGetInformation.getGetInformation()
                                        .getLaunchYPosition());
                    }

                }
            }

        } catch (Exception e) {
            // Failures are logged and swallowed; buttons added before the failure stay in
            // mRelative.
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG,
                        "onWindowFocusChanged::" + e.toString(), true, true);
            }
        }




    }

}
