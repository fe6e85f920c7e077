/*
 * Stand-in for the game's native engine (libgame, not available here). It exports only the
 * GameJNILib natives that the Java side calls and prints each call with what it received, one
 * line each: to the file named by the ENGINE_STUB_LOG environment variable when that is set (the
 * tests read it), else to standard output. The build also links empty libfmod, libfmodstudio and
 * libopenal, the libraries GameJNILib loads first.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void say(const char *format, ...)
{
	const char *path = getenv("ENGINE_STUB_LOG");
	FILE *out = path ? fopen(path, "a") : stdout;
	va_list args;
	if (!out)
		return;
	va_start(args, format);
	vfprintf(out, format, args);
	va_end(args);
	fputc('\n', out);
	if (out == stdout)
		fflush(out);
	else
		fclose(out);
}

JNIEXPORT jboolean JNICALL Java_com_dorrolin_shihun_game_GameJNILib_initGame(JNIEnv *env, jclass cls,
		jobject assets, jint width, jint height)
{
	say("initGame assets=%s width=%d height=%d", assets ? "yes" : "none", width, height);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onMSDKLoginSucess(JNIEnv *env, jclass cls,
		jint retCode)
{
	say("onMSDKLoginSucess %d", retCode);
}

JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onMSDKLogin(JNIEnv *env, jclass cls,
		jstring openId, jstring token)
{
	const char *id = (*env)->GetStringUTFChars(env, openId, NULL);
	const char *key = (*env)->GetStringUTFChars(env, token, NULL);
	say("onMSDKLogin openId=%s token=%s", id, key);
	(*env)->ReleaseStringUTFChars(env, openId, id);
	(*env)->ReleaseStringUTFChars(env, token, key);
}

JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetPayParam(JNIEnv *env, jclass cls,
		jstring tokenId)
{
	const char *text = (*env)->GetStringUTFChars(env, tokenId, NULL);
	say("SetPayParam %s", text);
	(*env)->ReleaseStringUTFChars(env, tokenId, text);
}

JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnPaySuc(JNIEnv *env, jclass cls,
		jstring sessionId, jint amount)
{
	const char *sn = (*env)->GetStringUTFChars(env, sessionId, NULL);
	say("OnPaySuc %s %d", sn, amount);
	(*env)->ReleaseStringUTFChars(env, sessionId, sn);
}

/* the text of a Java string, copied into the caller's buffer */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size)
{
	const char *chars;
	if (!s)
		return "(null)";
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buf;
}

/* the game's helpers: cloud upload and download, voice, DNS */
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnQiniuUploadResult(JNIEnv *env, jclass cls,
		jstring key, jboolean ok)
{
	char a[1024];
	say("OnQiniuUploadResult %s %s", text(env, key, a, sizeof a), ok ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnQiniuDownloadSeccess(JNIEnv *env, jclass cls,
		jstring key, jint status)
{
	char a[1024];
	say("OnQiniuDownloadSeccess %s %d", text(env, key, a, sizeof a), status);
}

JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnQiniuDownloadFail(JNIEnv *env, jclass cls,
		jstring key, jint status)
{
	char a[1024];
	say("OnQiniuDownloadFail %s %d", text(env, key, a, sizeof a), status);
}

JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_joinSessionCallBack(JNIEnv *env, jclass cls,
		jint result)
{
	say("joinSessionCallBack %d", result);
}

JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_leaveSessionCallBack(JNIEnv *env, jclass cls,
		jint result)
{
	say("leaveSessionCallBack %d", result);
}

JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onUploadAudio(JNIEnv *env, jclass cls,
		jint result, jstring fileID, jstring path)
{
	char a[1024], b[1024];
	say("onUploadAudio %d fileID=%s path=%s", result, text(env, fileID, a, sizeof a), text(env, path, b, sizeof b));
}

JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onOnlyDownloadAudio(JNIEnv *env, jclass cls,
		jint result, jstring path)
{
	char a[1024];
	say("onOnlyDownloadAudio %d path=%s", result, text(env, path, a, sizeof a));
}

JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onFinishPlay(JNIEnv *env, jclass cls,
		jint result, jstring path)
{
	char a[1024];
	say("onFinishPlay %d path=%s", result, text(env, path, a, sizeof a));
}

JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onRecognizeResult(JNIEnv *env, jclass cls,
		jint result, jstring fileID, jstring words)
{
	char a[1024], b[1024];
	say("onRecognizeResult %d fileID=%s text=%s", result, text(env, fileID, a, sizeof a), text(env, words, b, sizeof b));
}

/* this engine plays on the live network, not the test one */
JNIEXPORT jboolean JNICALL Java_com_dorrolin_shihun_game_GameJNILib_GetIsTestNeiWang(JNIEnv *env, jclass cls)
{
	say("GetIsTestNeiWang -> false");
	return JNI_FALSE;
}
