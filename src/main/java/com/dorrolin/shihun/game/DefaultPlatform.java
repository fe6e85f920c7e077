/*
 * Fallback channel platform that performs no SDK work: the login, account, store, service and UI
 * entry points do nothing. Identity getters return empty strings, and the capability queries
 * report a center, forum and feedback as available under fixed names. The login flag starts false
 * and is only ever set to false, so isLogined always reports false. The channel ID is the one
 * value read at runtime, from GameApp.
 */
package com.dorrolin.shihun.game;

import android.app.Activity;

public class DefaultPlatform implements ChannelPlatformInterface {
	
	private Activity gameActivity = null;
	private boolean isLogin = false; 
	public DefaultPlatform(Activity act){
	}
	
	/**
	 * if user has login, return true, else return false
	 * @return boolean if user has login, return true, else return false 
	 */
	@Override
	public boolean isLogined() {
		// No method of this class sets the flag to true.
		return isLogin;
	}

	/**
	 * return if current user is a guest user
	 * @return boolean return if current user is a guest user
	 */
	@Override
	public boolean isGuest() {	
		// Fixed answer; no account state is consulted.
		return false;
	}

	@Override
	public void login(String type) {
		
	}

	@Override
	public void loginQQorWeixin(int type) {	
		
	}

	@Override
	public void changeAccount() {
		
	}

	@Override
	public String getSessionId() {
		// Empty strings rather than null, so callers can use these values without null checks.
		return "";
	}

	@Override
	public void guestRegister() {
		
	}

	@Override
	public String getUserName() {
		return "";
	}

	@Override
	public String getUserID() {
		return "";
	}

	@Override
	public void enterPlatformCenter() {
		
	}

	@Override
	public void enterPlatformForum() {
		
	}
	
	@Override
	public boolean hasPlatformCenter() {
		return true;
	}

	@Override
	public boolean hasPlatformForum() {
		return true;
	}

	@Override
	public String getPlatformCenterName() {
		return "default text";
	}

	@Override
	public String getPlatformForumName() {
		return "default text";
	}

	@Override
	public void enterPlatformFeedback() {
		
	}
	
	/**
	 * return bool about if platform provide feedback server
	 * @return true if this platform provide feedback service
	 */
	@Override
	public boolean hasFeedback(){
		return true;
	}
	
	@Override
	public String getPlatformFeedbackName(){
		return "问题反馈";
	}
	
	@Override
	public String getPlatformID(){
		return "addefault";
	}
	

	@Override
	public String getChannelID(){
		// Read from GameApp.getApp() on each call, so it needs the app object to exist when
		// called.
		return GameApp.getApp().getChannelId();
	}

	@Override
	public String getPlatformHockeyAppID(){
		return "YOUR_HOCKEYAPP_APP_ID";
	}

	/**
	 * Always returns 0.
	 */
	@Override
	public int purchase(String transactionId, int productId, String productName,
			int quantity, float unitPrice, int displayType, String notifyUrl,
			String roleID, String roleName, String serverId) {
		// No payment flow starts and no result is reported; every argument is ignored.
		return 0;
	}
	
	@Override
	public void enterService(String displayType, String transactionId, String enable) {
		
	}

	@Override
	public void release() {
	}
	
	@Override
	public void setValues(String jsonValues){
		
	}
	
	@Override
	public void logoutPlatform() {
		// Both this and loginGameCallback clear the flag, so after either call isLogined stays
		// false.
		isLogin = false;
	}
	@Override
	public void loginGameCallback() {
		isLogin = false;
	}
	
	@Override
	public int getPlatformName(){
		return 0;
	}
	
	@Override
	public String getSDKVersion(){
		return "";
	}
	
	@Override
	public void showPauseScreen(){

	}
	
	@Override
	public boolean showExitScreen() {
		return false; 
	}
	
	@Override
	 public boolean supportFeature(int featureID){
		// Only feature ID 1 is reported as supported; any other ID, such as 0 or 2, falls through
		// to false.
		switch(featureID)
		{
			case 1:
				return true;
		}
		return false;
	}
	
	@Override
	public void postinitializeGame()
	{

	}

	@Override
	public void submitExtendDataToSDK(int type, String subType, int onlineID, int serverID, String lastServerID)
	{

	}
}
