package com.dorrolin.shihun.game;

/**
 * Contract for a channel's platform layer. DefaultPlatform is the implementation used when no
 * channel SDK is present.
 */
public interface ChannelPlatformInterface {
	/**
	 * if user has login, return true, else return false
	 * @return boolean if user has login, return true, else return false 
	 */
	public boolean isLogined();
	
	/**
	 * return if current user is a guest user
	 * @return boolean return if current user is a guest user
	 */
	public boolean isGuest();
	
	/**
	 * login to platform
	 */
	public void login(String type);
	
	/**
	 * login to qq or weixin
	 */
	public void loginQQorWeixin(int type);
	
	/**
	 * show login screen for use re-input user name and password
	 */
	public void changeAccount();
	
	/**
	 * get current user session id
	 * @return String user session id
	 */
	public String getSessionId();
	
	/**
	 * add a guest account to the game server
	 */
	public void guestRegister();
	
	/**
	 * get current user name
	 */
	public String getUserName();
	
	/**
	 * get current user id
	 * @return String current user id in this platform
	 */
	public String getUserID();
	
	/**
	 * entry platform center
	 */
	public void enterPlatformCenter();
	/*
	 * entry platform forum
	 */
	public void enterPlatformForum();
	
	/**
	 * Each has... query pairs with the matching enter... call and get...Name label.
	 */
	public boolean hasPlatformCenter();
	
	public boolean hasPlatformForum();
	
	public String getPlatformCenterName();
	
	public String getPlatformForumName();
	/**
	 * open platform provide feedback announcement
	 */
	public void enterPlatformFeedback();
		
	/**
	 * return bool about if platform provide feedback server
	 * @return true if this platform provide feedback service
	 */
	public boolean hasFeedback();
		
	public String getPlatformFeedbackName();
	
	
	public String getPlatformID();
	public String getChannelID();
	public String getPlatformHockeyAppID();
	
	public int purchase(String transactionId, int productId, String productName,
			int quantity, float unitPrice, int displayType, String notifyUrl, 
			String roleID, String roleName, String serverId);
	
	public void enterService(String displayType, String transactionId, String enable);
	
	/**
	 * release function to release all resource
	 */
	public void release();
	
	/**
	 * set local values to this platform layer
	 * @param jsonValues json values
	 */
	public void setValues(String jsonValues);
	
	/**
	 * log out for platform server
	 */
	public void logoutPlatform();
	
	public void loginGameCallback();

	/**
	 * Returns an int code despite its name. DefaultPlatform gives 0.
	 */
	public int getPlatformName();
	
	/**
	 * get sdk version
	 * @return sdk version string
	 */
	public String getSDKVersion();
	
	/**
	 * pause menu to let user use service
	 */
	public void showPauseScreen();
	
	/**
	 * platform provide a way to show a alert dialog to use if use want to quit 
	 */
	public boolean showExitScreen();
	
	
	/**
	 * Feature ids are plain ints. DefaultPlatform supports only id 1.
	 */
	public boolean supportFeature(int featureID);
	
	public void postinitializeGame();

	public void submitExtendDataToSDK(int type, String subType, int onlineID, int serverID, String lastServerID);
}
