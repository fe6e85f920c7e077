/*
 * Receives GCloud Voice completion callbacks and relays their outcome to the native game code. The
 * room, file and speech callbacks each compare the completion code with the one value they treat
 * as success. They log any other code under the GVoiceManager tag, then queue a Runnable through
 * GameApp.mView.gameThreadQueueEvent. That Runnable calls the matching GameJNILib method with 0 or
 * -1 on the game thread instead of the thread that delivered the callback. Message-key results go
 * straight to ArcVoiceManager, and a successful upload also asks ArcVoiceManager to convert the
 * uploaded file to text.
 */
package com.dorrolin.shihun.game;

import android.util.Log;
import android.widget.TextView;

import com.tencent.gcloud.voice.IGCloudVoiceNotify;

public class GvoiceNotify implements IGCloudVoiceNotify
{
	public static final String TAG = "GVoiceManager";
	public GvoiceNotify()	{
		
	}

	public GvoiceNotify(TextView infoView) {	
	}

	@Override 
	public void OnJoinRoom(int completeCode, String roomName, int memberID)
	{
		// Only code 1 counts as a joined room; every other code is logged and reported to native
		// code as -1.
		if(completeCode == 1)
		{
			// GameApp.mView is read when the callback fires, so it must already be set by then or
			// this line throws NullPointerException.
			GameApp.mView.gameThreadQueueEvent( new Runnable(){
				@Override
				public void run(){
					GameJNILib.joinSessionCallBack(0);
				}			
			});				
		}else
		{
			Log.e(TAG, "OnJoinRoom Failure, error:" + completeCode);
			GameApp.mView.gameThreadQueueEvent( new Runnable(){
				@Override
				public void run(){
					GameJNILib.joinSessionCallBack(-1);
				}			
			});	
		}
	}

	
	@Override 
	public void OnQuitRoom(int completeCode, String roomName)
	{
		// Only code 6 counts as a successful leave; anything else is logged and reported as -1.
		if(completeCode == 6)
		{
			GameApp.mView.gameThreadQueueEvent( new Runnable(){
				@Override
				public void run(){
					GameJNILib.leaveSessionCallBack(0);
				}			
			});				
		}else
		{
			Log.e(TAG, "OnQuitRoom Failure, error:" + completeCode);
			GameApp.mView.gameThreadQueueEvent( new Runnable(){
				@Override
				public void run(){
					GameJNILib.leaveSessionCallBack(-1);
				}			
			});	
		}
	}
	
	
	@Override 
	public void OnMemberVoice(int[] members, int count)
	{
	}
	
	@Override 
	public void OnUploadFile(final int completeCode, final String filePath, String fileID) 
	{
		// Final copies so the anonymous Runnables below can capture them.
		final String fFilePath = filePath;
		final String fFileID = fileID;
		
		if( completeCode == 11 )
		{
			GameApp.mView.gameThreadQueueEvent( new Runnable(){
				@Override
				public void run(){
					// The file ID comes before the local path, following the onUploadAudio(result,
					// fileID, vData) parameter order.
					GameJNILib.onUploadAudio(0, fFileID, fFilePath);
				}			
			});	
			// Conversion to text starts only after a successful upload, and it is requested on the
			// callback's own thread, not inside the queued Runnable.
			ArcVoiceManager.SpeechToText(fileID);
		}else
		{
			Log.e(TAG, "OnUploadFile Failure, error:" + completeCode);
			GameApp.mView.gameThreadQueueEvent( new Runnable(){
				@Override
				public void run(){
					// On failure the file ID is sent as an empty string, but the local path is
					// kept.
					GameJNILib.onUploadAudio(-1, "", fFilePath);
				}			
			});	
		}
	}
	
	@Override 
	public void OnDownloadFile(final int completeCode, final String filePath, String fileID)
	{ 
		final String fFilePath = filePath;
		
		// Only code 13 counts as a finished download; the local path is passed to native code in
		// both outcomes.
		if( completeCode == 13 )
		{
			GameApp.mView.gameThreadQueueEvent( new Runnable(){
				@Override
				public void run(){
					GameJNILib.onOnlyDownloadAudio(0, fFilePath);
				}			
			});	
		}else
		{
			Log.e(TAG, "OnDownloadFile Failure, error:" + completeCode);
			GameApp.mView.gameThreadQueueEvent( new Runnable(){
				@Override
				public void run(){
					GameJNILib.onOnlyDownloadAudio(-1, fFilePath);
				}			
			});	
		}
	}
	
	@Override 
	public void OnPlayRecordedFile(final int completeCode, String filePath)
	{
		final String fFilePath = filePath;
		
		// Only code 21 counts as playback finished successfully.
		if( completeCode == 21 )
		{
			GameApp.mView.gameThreadQueueEvent( new Runnable(){
				@Override
				public void run(){
					GameJNILib.onFinishPlay(0, fFilePath);
				}			
			});	
		}else
		{
			Log.e(TAG, "OnPlayRecordedFile Failure, error:" + completeCode);
			GameApp.mView.gameThreadQueueEvent( new Runnable(){
				@Override
				public void run(){				
					GameJNILib.onFinishPlay(-1, fFilePath);
				}			
			});	
		}
			
		// RestoreVoice runs after every playback result, success or failure, and it runs after the
		// native result has been queued.
		ArcVoiceManager.RestoreVoice();
	}
	
	@Override 
	public void OnApplyMessageKey(int completeCode) 
	{
		// Only code 7 is success. Unlike the other handlers, this one reports to ArcVoiceManager
		// on the current thread without queuing to the game thread.
		if(completeCode == 7)
		{
			ArcVoiceManager.VoiceApplyCallback(true);		
		}
		else
		{
			Log.e( TAG, "OnApplyMessageKey Failure, error:" + completeCode );
			ArcVoiceManager.VoiceApplyCallback(false);
		}
	}
	
	@Override 
	public void OnSpeechToText(final int completeCode, final String fileID, String result) 
	{
		final String fFileID = fileID;
		final String fResult = result;
		
		// Only code 15 is a successful recognition.
		if(completeCode == 15)
		{
			GameApp.mView.gameThreadQueueEvent( new Runnable(){
				@Override
				public void run(){
					GameJNILib.onRecognizeResult(0, fFileID, fResult);
				}			
			});	
		}else
		{
			Log.e(TAG, "OnSpeechToText Failure, error:" + completeCode);
			GameApp.mView.gameThreadQueueEvent( new Runnable(){
				@Override
				public void run(){				
					// Failure keeps the file ID but replaces any recognized text with an empty
					// string.
					GameJNILib.onRecognizeResult(-1, fFileID, "");
				}			
			});	
		}
	}

	@Override 
	public void OnRecording(char[] pAudioData, int nDataLength) 
	{
	}

	public void OnStreamSpeechToText(int completeCode, int errCode, String result)
	{
	}
	
	@Override 
	public void OnStatusUpdate(int status, String roomName, int duration) 
	{
	}

	@Override 
	public void OnStreamSpeechToText(int errCode, int errPos, String text, String filePath) {
	}

	@Override  
	public void OnRoleChanged(int code, String roomName, int memberID, int role) {

	}


	@Override 
	public void OnMemberVoice(String roomName, int memberID, int status) {

	}

	@Override 
	public void OnEvent(int event, String info) {

	}
}
