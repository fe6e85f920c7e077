/*
 * Provides the static voice-chat entry points the game calls, keyed to a GameApp activity and a
 * voice storage directory. The only calls with effects are setActivity and the InitInfo setup.
 * InitInfo removes the previous audio directory, picks a new one under the update engine's assets
 * output directory or the app cache, then empties and recreates it with a marker file. The
 * session, volume, recording, upload, download, playback and speech calls have empty bodies, and
 * IsInSession returns false.
 */
package com.dorrolin.shihun.game;

import android.app.Activity;

import com.dorrolin.shihun.update.UpdateEngineActivity;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import java.io.File;
import java.util.Timer;

public class ArcVoiceManager {

    public final static String TAG = "GVoiceManager";
    private static GCloudVoiceEngine mGvoiceEngine = null;
    private static String appID = "YOUR_GCLOUD_APP_ID";
    private static String appKey = "YOUR_GCLOUD_APP_KEY";
    public static GameApp mainActivity;
    private static String currentRecordingTmfFile = null;


    /**
     * Possible values for CurOperatorType, which starts at -1 and so matches neither of them.
     */
    public final static int VOICE_OPERATOR_RECORD = 0x01;
    public final static int VOICE_OPERATOR_DOWNLOAD = 0x02;

    public static void setActivity(Activity activity)
    {
        // Throws ClassCastException unless the activity is a GameApp.
        mainActivity = (GameApp)activity;
    }

    /**
     * Order matters here: the old directory is removed using the path audioFileDirectory held
     * before this call. Only then is the path recomputed and the new directory emptied and
     * recreated.
     */
    public static void InitInfo(String myRoleID)
    {
        cleanAllAudioFiles();
        audioFileDirectory = getStoragePath();
        cleanCacheData(audioFileDirectory);
    }

    public static void poll()
    {
    }
    public static void onPause()
    {
    }
    public static void onResume()
    {
    }

    public static void JoinSession(final String roomName)
    {
    }
    public static void LeaveSession(final String roomName)
    {
    }

    public static void SetMicVolume(int volume)
    {
    }
    public static void SetSpeakerVolume(int volume)
    {
    }
    public static void MuteSelf()
    {
    }
    public static void UnMuteSelf()
    {
    }
    public static void MuteOthers()
    {
    }
    public static void UnmuteOthers()
    {
    }
    /**
     * Returns false regardless of any JoinSession or LeaveSession call.
     */
    public static Boolean IsInSession()
    {
        return false;
    }

    public static void SendAudioMsgToUser(final String openID, final String fileID)
    {
    }

    public static void SendAudioMsgToGroup(final String groupID,final  String fileID)
    {
    }

    private static boolean inReduceVolume = false;
    private static float lastVolume = 1.0f;
    private static float lastEffectVolume = 1.0f;
    public static void ReduceVoice()
    {
    }
    public static void RestoreVoice()
    {
    }

    public static void StartRecordingAudio(final String tmf, final String pcm)
    {
    }
    public static void _RecordingAudio()
    {
    }
    public static void StopRecordingAudio()
    {
    }

    public static void UploadArcAudio(String fileID)
    {
    }
    public static String curDownloadURL = "";
    public static String curStorePath = "";
    public static int CurOperatorType = -1;
    public static void DownloadArcAudioFromUrl(final String fileURL,final  String fileID)
    {
    }

    public static void _DownloadArcAudioFromUrl()
    {
    }

    public static void StartPlayingAudioRecording(final String filepath)
    {
    }

  public static void StopPlayingAudioRecording()
    {
    }

    public static void SpeechToText(final String filepath)
    {
    }

    public final static int TIME_OUT = 18000; //语音功能时间18s
    private static Timer mTimer = null;
    public static void VoiceApplyCallback(boolean applied) {
    }

    // 获取存储目录
    public static String audioFileDirectory = "";

    /**
     * Uses the current value of audioFileDirectory, which InitInfo reads before reassigning it.
     */
    private static void cleanAllAudioFiles()
    {
        UpdateEngineActivity.RemoveDir(audioFileDirectory);
    }

    /**
     * Prefers the assets output directory and falls back to the cache directory only when that is
     * null. Both branches append /voice, so an assets directory of /data/x gives /data/x/voice.
     */
    private static String getStoragePath()
    {
        if(UpdateEngineActivity.getAssetsOutDir()!=null)
        {
            return UpdateEngineActivity.getAssetsOutDir() + "/voice";
        }
        else
        {
            return GameApp.getApp().getCacheDir()+"/voice";
        }
    }

    /**
     * 删除目标位置的内容，并建立open新
     */

    private static void cleanCacheData(final String destination)
    {
        final File dstFile = new File(destination);
        // RemoveDir takes out the whole directory at once, so nothing from an earlier session
        // survives.
        if(dstFile.exists())
        {
            UpdateEngineActivity.RemoveDir(destination);
        }

        // creat new folder
        dstFile.mkdirs();
        // create open file
        final String fpath = destination+"/open";
        // The empty marker file named open is created inside the freshly made directory, so mkdirs
        // has to run first for createNewFile to succeed.
        final File openfile = new File(fpath);
        // Any failure creating the marker is swallowed, so this method does not throw from here.
        try{
            openfile.createNewFile();
        }catch(Throwable T){}
    }
}
