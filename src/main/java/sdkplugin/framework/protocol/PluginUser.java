/*
 * Connects the framework's user actions to the SDK core. login either starts the SDK login or, for
 * a failed role move, confirms a binding; logout and guest registration call into the SDK as well.
 * Login and logout callbacks update the inherited login state, user id and session token, then
 * report to the user action listener, and a successful login also opens the SDK's floating window.
 * Most other user functions are empty, and isSupportFunction advertises only login and guest
 * registration.
 */
package sdkplugin.framework.protocol;

import android.os.Bundle;

import com.zalneto.androidClient.Interface.LedoBbsListener;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.Interface.LedoOnBindListener;
import com.zalneto.androidClient.Interface.LedoOnLoginListener;
import com.zalneto.androidClient.Interface.LedoOnLogoutListener;
import com.zalneto.androidClient.Interface.LedoShareListener;

import java.util.HashMap;

import onlysdk.framework.enumtype.UserActionResultCode;
import onlysdk.framework.enumtype.UserFunctionType;
import onlysdk.framework.protocol.OnlySDKUser;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginUser extends OnlySDKUser {

    public PluginUser() {
        // Placeholder id and name until a login callback replaces the user id; no code here
        // updates the name.
        _strCurUserID = "ldaz用户";
        _strCurUserName = "ldaz用户";
        _channelName = "ldaz";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.3";
    }

    @Override
    public void releaseData() {
        super.releaseData();
    }

    @Override
    public void login(HashMap<String, String> info) {
    	String loginType = null;
    	boolean manualLogin = false;
    	boolean moveRoleFailLogin = false;
    	if (info != null) {
    		loginType = info.get("loginType");	 	
    	}
    	// loginType decides the flags: missing or "manualLogin" leaves both false,
    	// "moveRoleFailLogin" sets only moveRoleFailLogin, and any other value sets manualLogin to
    	// true.
    	if (loginType != null) {
    		if (loginType.equals("manualLogin")) {
    			manualLogin = false;
    		}
    		else if (loginType.equals("moveRoleFailLogin")) {
    			moveRoleFailLogin = true;
    		}
    		else {
    			manualLogin = true;
    		}
    	}
    	
    	if (moveRoleFailLogin) {
    		// This branch makes no Login call and never reaches the user action listener, whatever
    		// the SDK returns.
    		LedoCore.GetInstance().bindUserSucceed(_activity, new LedoOnLogoutListener() {
				
				@Override
				public void onLogoutResult(Bundle logoutBundle) {
				}
			});
    	}else {
    	LedoCore.GetInstance().Login(_activity,false,manualLogin,new LedoOnLoginListener() {

			@Override
            public void onLoginResult(Bundle bundle) {
                // User id and token are stored before the login flag is checked, so a failed login
                // still overwrites them with whatever the bundle holds, null if absent.
                _strCurUserID = bundle.getString("userid");
                _strSessionID = bundle.getString("token");
                // A bundle without a "login" entry counts as a failed login.
                _isLogin = bundle.getBoolean("login",false);
                if(_isLogin) {
                    // Success is reported before the floating window is opened, so the listener
                    // has already run even if opening the window fails.
                    _lisenerUserAct.onUserActionResult(UserActionResultCode.kLoginSuccess,"",null);
                    LedoCore.GetInstance().openFloatWindow(_activity, new LedoBbsListener() {
						
						@Override
						public void onBbsResult(Bundle bbsBundle) {
							int bbs = bbsBundle.getInt("bbs");
						}
					}, new LedoShareListener() {
						
						@Override
						public void onShareResult(Bundle shareBundle) {
						}
					});
                }else {
                    _lisenerUserAct.onUserActionResult(UserActionResultCode.kLoginFail,"",null);
                }
            }

        });
    	}
    }

    @Override
    public void switchAccount(HashMap<String, String> info) {
    }

    @Override
    public void doAntiAddictionQuery(HashMap<String, String> info) {
    }

    @Override
    public void doRealNameRegister(HashMap<String, String> info) {

    }

    @Override
    public void doGuestRegister(HashMap<String, String> info) {
        LedoCore.GetInstance().bindUser(_activity, new LedoOnBindListener() {

			@Override
			public void onBindResult(Bundle bundle) {
				 // Missing "ret" or "usertype" keys make getString throw JSONException, which is
				 // caught and printed; a non-numeric ret or usertype throws NumberFormatException,
				 // which is not caught here.
				 try {
					String result = bundle.getString("BindResult");
					if (result!=null) {
						JSONObject json = new JSONObject(result);
						if (json != null) { 
							if (!json.has("binduserid") || (json.has("binduserid") && json.getString("binduserid")!=null)) {
								if (json.getString("ret")!=null) {
									int ret = Integer.valueOf(json.getString("ret"));
									if (json.has("usertype")) {
										int userType = Integer.valueOf(json.getString("usertype"));
									}
								}
							} 
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    }

    @Override
    public void logout(HashMap<String, String> info) {
        LedoCore.GetInstance().LogOut(_activity, new LedoOnLogoutListener() {
            
			@Override
            public void onLogoutResult(Bundle bundle) {
                // A missing "logout" entry defaults to true, so the user is treated as logged out
                // and kLogoutSuccess is sent; an explicit false keeps _isLogin true and reports
                // nothing.
                _isLogin = !bundle.getBoolean("logout",true);
                if (!_isLogin) {
                    _lisenerUserAct.onUserActionResult(UserActionResultCode.kLogoutSuccess,"",null);
                }
            }

        });

    }

    @Override
    public void enterPlatformCenter(HashMap<String, String> info) {
    }

    @Override
    public void enterPlatformForum(HashMap<String, String> info) {
    }

    @Override
    public void enterPlatformFeedback(HashMap<String, String> info) {
    }

    @Override
    public void enterService(HashMap<String, String> info) {
    }

    @Override
    public void showPauseScreen(HashMap<String, String> info) {
    }
    
    @Override
    public void showExitScreen(HashMap<String, String> info) {
    }

    @Override
    public void openSDKFloatWnd(HashMap<String, String> info) {
    }

    @Override
    public void submitExtendDataToSDK(HashMap<String, String> info) {
        if (_isDebugMode) {
        }

        if (info != null) {
            String str_roleID = info.get("roleID");
            String str_roleName = info.get("roleName");
            String str_roleLevel = info.get("roleLevel");

            String str_zoneID = info.get("zoneID");
            String str_zoneName = info.get("zoneName");

            if (_isDebugMode) {
                if (str_zoneName == null) {
                }
            }
        }
    }
    
    @Override
    public boolean isSupportFunction(UserFunctionType type) {
        // Only login and guest registration return true; every other function type, including
        // logout, reports unsupported.
        boolean bSupport = false;
        switch (type) {
            case kUserFuncTypeLogIn:
                bSupport = true;
                break;

            case kUserFuncTypeGuestRegister:
                bSupport = true;
                break;

            default:
                break;
        }
        return bSupport;
    }
}
