/*
 * Turns numeric server return codes into user-facing reactions inside the hosting activity. At
 * construction it fills a table from code number to handler object and parses an XML resource into
 * a table from code text to message text. Both tables live as long as the single shared instance.
 * A caller passes a code string to handleResult, which finds the handler by integer value. The
 * handler then shows a toast with the looked-up message, opens a two-button dialog, or adds, pops
 * or notifies login and bind fragments; CreateInstance must run before GetXmlManager returns
 * anything but null.
 */
package com.zalneto.androidClient.manager;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.widget.Toast;

import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.fragments.BindUserMail;
import com.zalneto.androidClient.fragments.BindUserOverseas;
import com.zalneto.androidClient.fragments.LoginCommon;
import com.zalneto.androidClient.fragments.LoginQuickly;
import com.zalneto.androidClient.fragments.RegisterPhone;
import com.zalneto.androidClient.helper.DialogInvoke;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class XmlManager
{
    private static String   TAG  = "XmlManager";
    /**
     * Shared instance; stays null until CreateInstance runs and becomes null again after
     * RemoveInstance.
     */
    private static XmlManager instance_ = null;

    public static String mUsertype;

    /**
     * Message text keyed by the code exactly as written in the XML attribute, so lookups compare
     * strings, not numbers: "-1503" and "-01503" would be different keys.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Handler per code number; a code absent here gets no visible reaction from handleResult.
     */
    private Map<Integer, IHandler> handlerMap = new HashMap<Integer, IHandler>();
    /**
     * One stateless instance reused for most codes, since its only behaviour is a toast of the
     * message for whatever code it is given.
     */
    private HandlerDefault defaultHandler_ = new HandlerDefault();
    /**
     * Activity passed to the constructor; every handler uses it for resources, toasts, dialogs and
     * fragment transactions.
     */
    MainActivity main;

    private String UserTypeWeibo;
    private String UserTypeQQ;
    /**
     * Resource id of the view container that the token handlers add fragments into.
     */
    private int jsonResContainerMain;

    /**
     * 构造方法
     * @param activity
     */
    public XmlManager(MainActivity activity)
    {
        main = activity;

        // Handlers are registered before the XML is read; the two steps do not depend on each
        // other, because handlers read messages only when invoked.
        newMap();
        run();

        // getIdentifier returns 0 for a missing name, and getString(0) then throws
        // Resources.NotFoundException, so these resource names must exist or construction fails.
        UserTypeWeibo = main.getResources().getString(main.getResources().getIdentifier("usertype_weibo", "string", main.getPackageName()));
        UserTypeQQ = main.getResources().getString(main.getResources().getIdentifier("usertype_QQ", "string", main.getPackageName()));
        jsonResContainerMain = main.getResources().getIdentifier("container_main", "id", main.getPackageName());

        LedoSdkLog.i(TAG,"XmlManager",true,true);
    }


    /**
     * 创建单例
     * @param activity
     */
    public static void CreateInstance(MainActivity activity)
    {
        // A second call while an instance exists is ignored, so an activity passed later is not
        // picked up until RemoveInstance clears the old instance.
        if(instance_ == null)
            instance_ = new XmlManager(activity);
    }

    /**
     * 释放单例
     */
    public static void RemoveInstance()
    {
        // Only drops the static reference; the tables and the held activity go with it once
        // nothing else refers to the instance.
        if(instance_ != null)
            instance_ = null;
    }

    /**
     * 获取单例
     * @return
     */
    public static XmlManager GetXmlManager()
    {
        return instance_;
    }


    /**
     * Walks the parser event by event and records one entry per element named data. Its first
     * attribute becomes the code and its second the message, whatever their names, so attribute
     * order in the XML matters. A repeated code overwrites the earlier message.
     */
    public void run() {
        Resources r = main.getResources();
        // A missing resource name makes getIdentifier return 0 and getXml throw before the try
        // block is reached.
        XmlResourceParser xrp = r.getXml(main.getResources().getIdentifier("ledo_returncode", "xml", main.getPackageName()));
        try {
            while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlResourceParser.START_TAG) {
                    if (xrp.getName().equals("data")) {
                        map.put(xrp.getAttributeValue(0),xrp.getAttributeValue(1));
                    }
                } else if (xrp.getEventType() == XmlResourceParser.END_TAG) {
                } else if (xrp.getEventType() == XmlResourceParser.TEXT) {
                }
                // Advancing at the end of every pass is what moves the loop toward END_DOCUMENT;
                // events other than data start tags are simply stepped over.
                xrp.next();
            }
        } catch (XmlPullParserException e) {
            // On a parse or read error the loop ends here; entries already put into the map are
            // kept, and codes after the failure point get empty messages.
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "run1::" + e.toString(),true,true);
            }
        }catch (IOException e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "run2::" + e.toString(),true,true);
            }
        } finally {
            // Closing in finally releases the parser whether parsing finished or stopped on an
            // exception.
            xrp.close();
        }
    }

    /**
     * Returns the message for a code string, or an empty string when the XML had no entry, so
     * callers always get a non-null string.
     */
    public String getMessage(String value) {
        String result = "";
        result = map.get(value);

        if (result == null) {
            result = "";
        }

        return result;
    }

    private IHandler getHandler(String value){
        IHandler result;
        // An empty code (a reply that could not be read) has no handler. Integer.parseInt throws
        // NumberFormatException for a null or non-numeric code, so callers must pass the bare
        // numeric code text, for example "-1503".
        result = value.isEmpty() ? null : handlerMap.get(Integer.parseInt(value));
        return result;
    }

    /**
     * 功能:根据错误码执行其对应的handler
     * @param returnCode 错误码
     * @return 操作是否成功
     */
    public Boolean handleResult(String returnCode) {
        // Defaults to true: a code with no registered handler, or an empty code, counts as handled
        // with no visible reaction. Example: "42" is not in handlerMap, so the result is true and
        // no toast appears. "1000" maps to the default handler, which toasts the message for
        // "1000" and returns true.
        Boolean result = true;
        IHandler handler = getHandler(returnCode);
        if(handler == null){
            return result;
        }
        // The result is whatever the handler returns; the dialog, password and bind-error handlers
        // return null, so callers receive null rather than true or false for those codes.
        result = handler.onHandleResult(returnCode);
        return result;
    }

    /**
     * 功能:把错误码按照其对应的错误码进行的定义初始化放在下面
     */
    public void newMap()
    {
        // Each put ties one code number to a handler; putting the same number twice keeps only the
        // later handler. Codes mapped to defaultHandler_ only toast their message, while the
        // special handlers are separate instances that also change the screen.
        handlerMap.put(1000,defaultHandler_);
        handlerMap.put(-1001,new HandlerDefaultMailExist()); //已存在邮箱
        handlerMap.put(-1051,defaultHandler_);
        handlerMap.put(-1052,defaultHandler_);

        handlerMap.put(1200,defaultHandler_);
        handlerMap.put(109,defaultHandler_);
        handlerMap.put(-1204,defaultHandler_);
        handlerMap.put(-1203,new HandlerDefaultPhoneExist());    //已存在手机号码
        handlerMap.put(-1202,defaultHandler_);
        handlerMap.put(-1201,defaultHandler_);
        handlerMap.put(-1252,defaultHandler_);
        handlerMap.put(-1251,defaultHandler_);

        handlerMap.put(1300,defaultHandler_);
        handlerMap.put(-1301,defaultHandler_);
        handlerMap.put(-1302,defaultHandler_);
        handlerMap.put(-1352,defaultHandler_);
        handlerMap.put(-1351,defaultHandler_);

        handlerMap.put(1100,defaultHandler_);
        handlerMap.put(1101,defaultHandler_);
        handlerMap.put(1102,defaultHandler_);
        handlerMap.put(-1151,defaultHandler_);
        handlerMap.put(-1152,defaultHandler_);
        handlerMap.put(-1153,defaultHandler_);
        handlerMap.put(-1154,defaultHandler_);
        handlerMap.put(-1155,defaultHandler_);
        handlerMap.put(-1156,defaultHandler_);
        handlerMap.put(-1101,defaultHandler_);
        handlerMap.put(-1102,defaultHandler_);
        handlerMap.put(-1103,defaultHandler_);
        handlerMap.put(-1401,defaultHandler_);
        handlerMap.put(-1451,defaultHandler_);

        handlerMap.put(1500,defaultHandler_);
        handlerMap.put(-1501,defaultHandler_);
        handlerMap.put(-1502,defaultHandler_);
        handlerMap.put(-1503,new HandlerDefaultLoginPasswordError());   //密码错误
        handlerMap.put(-1551,defaultHandler_);

        handlerMap.put(1600,defaultHandler_);
        handlerMap.put(-1651,defaultHandler_);
        handlerMap.put(-1652,defaultHandler_);
        handlerMap.put(-1601,defaultHandler_);
        handlerMap.put(-1602,defaultHandler_);

        handlerMap.put(1700,defaultHandler_);
        handlerMap.put(1701,defaultHandler_);
        handlerMap.put(-1701,defaultHandler_);
        handlerMap.put(-1702,defaultHandler_);
        handlerMap.put(-1703,defaultHandler_);
        handlerMap.put(-1704,defaultHandler_);
        handlerMap.put(-1705,defaultHandler_);
        handlerMap.put(-1751,defaultHandler_);
        handlerMap.put(-1752,defaultHandler_);
        handlerMap.put(-1753,defaultHandler_);
        handlerMap.put(-1754,defaultHandler_);

        handlerMap.put(1800,defaultHandler_);
        handlerMap.put(-1851,defaultHandler_);
        handlerMap.put(-1852,defaultHandler_);
        handlerMap.put(-1802,defaultHandler_);
        handlerMap.put(-1803,defaultHandler_);

        // Codes -1901 to -1906 each get their own handler. The two temporary-token codes add the
        // quick login fragment, the next two add the username login fragment, and the last two
        // only add the placeholder fragment when needed.
        handlerMap.put(-1901,new HandlerDefaultTempTokenError());      //临时登录态失效
        handlerMap.put(-1902,new HandlerDefaultTempTokenLose());        //临时登录态已经过期
        handlerMap.put(-1903,new HandlerDefaultLedoTokenError());       //ledo登录态失效
        handlerMap.put(-1904,new HandlerDefaultLedoTokenLose());        //ledo登录态已经过期
        handlerMap.put(-1905,new HandlerDefaultThirdTokenError());      // 第三方登录态失效
        handlerMap.put(-1906,new HandlerDefaultThirdTokenLose());       //第三方登录态已经过期

        handlerMap.put(-1907,defaultHandler_);
        handlerMap.put(-1951,defaultHandler_);

        handlerMap.put(2000,defaultHandler_);
        handlerMap.put(-2001,defaultHandler_);
        handlerMap.put(-2002,defaultHandler_);
        handlerMap.put(-2003,defaultHandler_);
        handlerMap.put(-2004,defaultHandler_);
        handlerMap.put(-2051,defaultHandler_);

        handlerMap.put(2100,defaultHandler_);
        handlerMap.put(2101,defaultHandler_);
        handlerMap.put(-2101,new HandlerDefaultBindMailExist());
        handlerMap.put(-2103,defaultHandler_);
        handlerMap.put(-2151,defaultHandler_);
        handlerMap.put(-2152,defaultHandler_);

        handlerMap.put(2200,defaultHandler_);
        handlerMap.put(-2201,new HandlerDefaultBindError());            //绑定登录错误
        handlerMap.put(-2202,defaultHandler_);
        handlerMap.put(-2203,defaultHandler_);
        handlerMap.put(-2251,defaultHandler_);
        handlerMap.put(-2252,defaultHandler_);

        handlerMap.put(2300,defaultHandler_);
        handlerMap.put(-2301,defaultHandler_);
        handlerMap.put(-2302,defaultHandler_);
        handlerMap.put(-2303,defaultHandler_);
        handlerMap.put(-2304,defaultHandler_);
        handlerMap.put(-2305,defaultHandler_);
        handlerMap.put(-2351,defaultHandler_);
        handlerMap.put(-2352,defaultHandler_);

        handlerMap.put(2400,defaultHandler_);
        handlerMap.put(-2401,defaultHandler_);
        handlerMap.put(-2451,defaultHandler_);
        handlerMap.put(-2452,defaultHandler_);
        handlerMap.put(-2453,defaultHandler_);

        handlerMap.put(-2601,defaultHandler_);
        handlerMap.put(-2651,defaultHandler_);
        handlerMap.put(-2652,defaultHandler_);
        handlerMap.put(-2653,defaultHandler_);

        handlerMap.put(-2107,defaultHandler_);
        handlerMap.put(-2108,defaultHandler_);
        handlerMap.put(-2703,defaultHandler_);
        handlerMap.put(-2705,new HandlerDefaultBindLoginPasswordError());
    }



    private class HandlerDefault extends IHandler
    {
        /**
         * Shows the XML message for the code as a long toast and reports success; a code missing
         * from the XML yields an empty toast.
         */
        Boolean onHandleResult(String returnCode)
        {
            LedoSdkLog.i(TAG,"HandlerDefault",true,false);
            Toast.makeText(main, getMessage(returnCode), Toast.LENGTH_LONG).show();
            return true;
        }
    }

    //-1001
    private class HandlerDefaultMailExist extends IHandler
    {
        /**
         * Shows a dialog built from three string resources instead of a toast, so the XML message
         * for -1001 is not used.
         */
        Boolean onHandleResult(String returnCode)
        {
            LedoSdkLog.i(TAG,"HandlerDefaultMailExist",true,false);
            String message =  main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_messenger", "string", main.getPackageName()));
            String leftValue =  main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_left_value", "string", main.getPackageName()));
            String rightValue =  main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_right_value", "string", main.getPackageName()));
            // The first listener sends the fragment tagged RegisterPhone back to its previous
            // page; the second listener has an empty body.
            DialogInvoke.customDialog(main, message, leftValue, rightValue, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                      // The lookup goes through the static MainActivity accessor at click time, so
                      // it finds whichever fragment carries the tag when the button is pressed.
                      RegisterPhone registerPage = (RegisterPhone) MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("RegisterPhone");
                      registerPage.returnLastPage();
                  }
              }, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                  }
              });
            // Returns null rather than true or false, and handleResult passes that on unchanged.
            return null;
        }
    }


    //-1203
    private class HandlerDefaultPhoneExist extends IHandler
    {
        Boolean onHandleResult(String returnCode)
        {
            // Same dialog flow as the -1001 handler but with the phone string resources; the first
            // button again sends the RegisterPhone fragment back a page.
            LedoSdkLog.i(TAG,"HandlerDefaultPhoneExist",true,false);
            String message =  main.getResources().getString(main.getResources().getIdentifier("dialog_phone_exist_messenger", "string", main.getPackageName()));
            String leftValue =  main.getResources().getString(main.getResources().getIdentifier("dialog_phone_exist_left_value", "string", main.getPackageName()));
            String rightValue =  main.getResources().getString(main.getResources().getIdentifier("dialog_phone_exist_right_value", "string", main.getPackageName()));
            DialogInvoke.customDialog(main, message, leftValue, rightValue, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                      RegisterPhone registerPage = (RegisterPhone) MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("RegisterPhone");
                      registerPage.returnLastPage();
                  }
              }, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                  }
              });
            return null;
        }
    }

    //-1503 有关密码错误
    private class HandlerDefaultLoginPasswordError extends IHandler
    {
        Boolean onHandleResult(String returnCode)
        {
            LedoSdkLog.i(TAG,"HandlerDefaultLoginPasswordError",true,false);
            Toast.makeText(main, getMessage(returnCode), Toast.LENGTH_LONG).show();
            // LoginCommon is the tag the -1903 and -1904 handlers give the login fragment they
            // add, so this finds that fragment when it is present; with none present only the
            // toast is shown.
            LoginCommon loginPage = (LoginCommon) MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("LoginCommon");
            if(loginPage!=null)
                loginPage.passWordContinuousError();
            return null;
        }
    }


    //-1901
    private class HandlerDefaultTempTokenError extends IHandler
    {
        Boolean onHandleResult(String returnCode)
        {
            LedoSdkLog.i(TAG,"HandlerDefaultTempTokenError",true,false);
            Toast.makeText(main, getMessage(returnCode), Toast.LENGTH_LONG).show();

            // Adds the quick login fragment without a tag or back-stack entry, so the back key
            // does not reverse this transaction.
            main.getFragmentManager().beginTransaction().add(jsonResContainerMain, new LoginQuickly()).commit();

            return true;
        }
    }


    //-1902
    private class HandlerDefaultTempTokenLose extends IHandler
    {
        Boolean onHandleResult(String returnCode)
        {
            // Same effect as the -1901 handler: toast, then add the quick login fragment.
            LedoSdkLog.i(TAG,"HandlerDefaultTempTokenLose",true,false);
            Toast.makeText(main, getMessage(returnCode), Toast.LENGTH_LONG).show();

            main.getFragmentManager().beginTransaction().add(jsonResContainerMain, new LoginQuickly()).commit();

            return true;
        }
    }


    //-1903
    private class HandlerDefaultLedoTokenError extends IHandler {
        Boolean onHandleResult(String returnCode) {
            LedoSdkLog.i(TAG,"HandlerDefaultLedoTokenError",true,false);
            Toast.makeText(main, getMessage(returnCode), Toast.LENGTH_LONG).show();

            // When MainActivity.mBundle is null a placeholder fragment is committed first, so it
            // sits beneath the login fragment added by the next transaction.
            if(MainActivity.mBundle ==null)
            {
                main.getFragmentManager().beginTransaction().add(jsonResContainerMain, new MainActivity.PlaceholderFragment()).commit();
            }

            // The flag is set before the transaction is committed, so it is already in place when
            // the fragment starts.
            LoginCommon loginFragment = new LoginCommon();
            loginFragment.mIsUseUserName = true;
            // Tagging it LoginCommon lets the -1503 handler find it later; addToBackStack lets the
            // back key remove it again.
            main.getFragmentManager().beginTransaction().add(jsonResContainerMain, loginFragment, "LoginCommon").addToBackStack(null).commit();

            return true;
        }
    }


    //-1904
    private class HandlerDefaultLedoTokenLose extends IHandler {
        Boolean onHandleResult(String returnCode) {
            // Same steps as the -1903 handler: toast, placeholder when MainActivity.mBundle is
            // null, then a tagged login fragment with the username flag, on the back stack.
            LedoSdkLog.i(TAG,"HandlerDefaultLedoTokenLose",true,false);
            Toast.makeText(main, getMessage(returnCode), Toast.LENGTH_LONG).show();

            if(MainActivity.mBundle ==null)
            {
                main.getFragmentManager().beginTransaction().add(jsonResContainerMain, new MainActivity.PlaceholderFragment()).commit();
            }

            LoginCommon loginFragment = new LoginCommon();
            loginFragment.mIsUseUserName = true;
            main.getFragmentManager().beginTransaction().add(jsonResContainerMain, loginFragment, "LoginCommon").addToBackStack(null).commit();

            return true;
        }
    }


    //-1905
    private class HandlerDefaultThirdTokenError extends IHandler {
        Boolean onHandleResult(String returnCode) {
            // Shows the toast and, when MainActivity.mBundle is null, adds the placeholder
            // fragment; no login fragment is added for this code.
            LedoSdkLog.i(TAG,"HandlerDefaultThirdTokenError",true,false);
            Toast.makeText(main, getMessage(returnCode), Toast.LENGTH_LONG).show();

            if(MainActivity.mBundle ==null)
            {
                main.getFragmentManager().beginTransaction().add(jsonResContainerMain, new MainActivity.PlaceholderFragment()).commit();
            }
            return true;
        }
    }


    //-1906
    private class HandlerDefaultThirdTokenLose extends IHandler {
        Boolean onHandleResult(String returnCode) {
            // Same steps as the -1905 handler: toast, then the placeholder only when
            // MainActivity.mBundle is null.
            LedoSdkLog.i(TAG,"HandlerDefaultThirdTokenLose",true,false);
            Toast.makeText(main, getMessage(returnCode), Toast.LENGTH_LONG).show();

            if(MainActivity.mBundle ==null)
            {
                main.getFragmentManager().beginTransaction().add(jsonResContainerMain, new MainActivity.PlaceholderFragment()).commit();
            }
            return true;
        }
    }

    //-2101
    private class HandlerDefaultBindMailExist extends IHandler {
        /**
         * Reuses the -1001 dialog strings, but the first button acts on the fragment tagged
         * BindUserMail instead of RegisterPhone.
         */
        Boolean onHandleResult(String returnCode) {
            LedoSdkLog.i(TAG,"HandlerDefaultBindMailExist",true,false);
            String message =  main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_messenger", "string", main.getPackageName()));
            String leftValue =  main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_left_value", "string", main.getPackageName()));
            String rightValue =  main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_right_value", "string", main.getPackageName()));
            DialogInvoke.customDialog(main, message, leftValue, rightValue, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                      BindUserMail registerPage = (BindUserMail) MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("BindUserMail");
                      registerPage.returnLastPage();
                  }
              }, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                  }
              });
            // The event is recorded right after the dialog is requested, before the user presses
            // either button.
            RecordEventUtil.ledoSdkRecordEvent("ledobind_mailCheck_exist_hint",true);
            return null;
        }
    }


    //-2201
    private class HandlerDefaultBindError extends IHandler {
        Boolean onHandleResult(String returnCode) {
            LedoSdkLog.i(TAG,"HandlerDefaultBindError",true,false);
            Toast.makeText(main, getMessage(returnCode), Toast.LENGTH_LONG).show();
            // Pops the most recent back-stack transaction after the toast; popBackStack is
            // asynchronous, so the pop takes effect after this method returns.
            main.getFragmentManager().popBackStack();
            return null;
        }
    }


    //-2705 绑定时密码错误
    private class HandlerDefaultBindLoginPasswordError extends IHandler
    {
        Boolean onHandleResult(String returnCode)
        {
            LedoSdkLog.i(TAG,"HandlerDefaultBindLoginPasswordError",true,false);
            Toast.makeText(main, getMessage(returnCode), Toast.LENGTH_LONG).show();
            // Mirrors the -1503 handler for the fragment tagged BindUserOverseas; without such a
            // fragment only the toast appears.
            BindUserOverseas loginPage = (BindUserOverseas) MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("BindUserOverseas");
            if(loginPage!=null)
                loginPage.passWordContinuousError();
            return null;
        }
    }


    /**
     * 功能:接口，实现此接口的类将会根据错误码执行相关代码
     */
    private abstract class IHandler
    {
        /**
         * The inner, non-static base lets subclasses use main, TAG, getMessage and
         * jsonResContainerMain of the enclosing instance. The value each subclass returns is what
         * handleResult hands back.
         */
        abstract Boolean onHandleResult(String returnCode);
    }
}
