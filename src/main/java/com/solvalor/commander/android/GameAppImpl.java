/*
 * Base game activity that creates the platform object during SDK initialization and hands it to
 * JniProxy. It then forwards each lifecycle callback, activity result and new intent to that
 * platform's SDK agent. Each forward runs after the superclass call and is skipped while
 * m_platform is still null.
 */
package com.solvalor.commander.android;

import android.content.Intent;

import com.dorrolin.shihun.game.GameApp;
import com.dorrolin.shihun.game.GameAppInitType;
import com.dorrolin.shihun.game.JniProxy;

public abstract class GameAppImpl extends GameApp 
{
	/**
	 * Set only in initializeSDK, so it stays null for any callback that arrives before SDK
	 * initialization.
	 */
	protected MyPlatform m_platform = null;
	@Override
	protected GameAppInitType initializeSDK() {
		m_platform = new MyPlatform(this);
		
		// The platform must already exist here, because JniProxy receives it together with this
		// activity.
		JniProxy.initialize(this, m_platform);

		return GameAppInitType.INIT_DIRECTLY;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		if( m_platform != null )
		{
			m_platform.getSDKAgent().onStartHandle(null);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if( m_platform != null )
		{
			m_platform.getSDKAgent().onRestart();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if( m_platform != null )
		{
			m_platform.getSDKAgent().onStopHandle(null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if( m_platform != null )
		{
			m_platform.getSDKAgent().onResumeHandle(null);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if( m_platform != null )
		{
			m_platform.getSDKAgent().onPauseHandle(null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( m_platform != null )
		{
			m_platform.getSDKAgent().onDestroyHandle(null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if( m_platform != null )
		{
			m_platform.getSDKAgent().onActivityResultHandle(requestCode, resultCode, data, null);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if( m_platform != null )
		{
			m_platform.getSDKAgent().onNewIntentHandle(intent);
		}
	}

	@Override
	protected Class<?> getUpdateResourceClass() {
		// Gives GameApp this app's generated R class, so resource lookups in GameApp resolve
		// against this package.
		return R.class;
	}
}
