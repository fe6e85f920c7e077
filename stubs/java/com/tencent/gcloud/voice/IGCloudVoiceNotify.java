// Stand-in for GCloud voice's IGCloudVoiceNotify (not served here): the callbacks through which the
// voice service reports its results; the game implements them.
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
	void OnJoinRoom(int completeCode, String roomName, int memberID);

	void OnQuitRoom(int completeCode, String roomName);

	void OnMemberVoice(int[] members, int count);

	void OnUploadFile(int completeCode, String filePath, String fileID);

	void OnDownloadFile(int completeCode, String filePath, String fileID);

	void OnPlayRecordedFile(int completeCode, String filePath);

	void OnApplyMessageKey(int completeCode);

	void OnSpeechToText(int completeCode, String fileID, String result);

	void OnRecording(char[] audioData, int dataLength);

	void OnStatusUpdate(int status, String roomName, int duration);

	void OnStreamSpeechToText(int errCode, int errPos, String text, String filePath);

	void OnRoleChanged(int code, String roomName, int memberID, int role);

	void OnMemberVoice(String roomName, int memberID, int status);

	void OnEvent(int event, String info);
}
