/*
 * Stand-in for the native game engine, which is not part of this repository and is not rebuilt.
 * It implements every native method of mylib.Game, mylib.GameView, mylib.DrawMng, mylib.Scale,
 * util.AppBridge and util.BillingMng; each call only logs its name and arguments through
 * android.util.Log under the tag "Engine", and Scale answers a plain 1:1 scale.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *format, ...)
{
	char message[1024];
	va_list args;
	va_start(args, format);
	vsnprintf(message, sizeof message, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, message));
}

static void logString(JNIEnv *env, const char *name, jint number, jstring text)
{
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	if (number < 0) {
		logCall(env, "%s(%s)", name, chars ? chars : "null");
	} else {
		logCall(env, "%s(%d, %s)", name, number, chars ? chars : "null");
	}
	if (chars) {
		(*env)->ReleaseStringUTFChars(env, text, chars);
	}
}

#define CALL0(cls, name) \
	JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jobject self) { logCall(env, #name "()"); }

CALL0(mylib_Game, nUpdate)
CALL0(mylib_Game, nPause)
CALL0(mylib_Game, nResume)
CALL0(mylib_GameView, nDone)
CALL0(mylib_DrawMng, nOnSurfaceCreated)
CALL0(mylib_DrawMng, nOnDrawFrame)
CALL0(util_AppBridge, nInitScene)
CALL0(util_AppBridge, nDoneScene)
CALL0(util_AppBridge, nOnResume)
CALL0(util_AppBridge, nOnStop)
CALL0(util_AppBridge, nOnRewardedVideoAdLoaded)
CALL0(util_AppBridge, nOnRewardedVideoAdClosed)
CALL0(util_BillingMng, nExpandRight)
CALL0(util_BillingMng, nExpandLeft)

JNIEXPORT void JNICALL Java_mylib_Game_nSetResPath(JNIEnv *env, jobject self, jstring path)
{
	logString(env, "nSetResPath", -1, path);
}

JNIEXPORT void JNICALL Java_mylib_Game_nSetPatchPath(JNIEnv *env, jobject self, jstring path)
{
	logString(env, "nSetPatchPath", -1, path);
}

JNIEXPORT void JNICALL Java_mylib_Game_nSetAppPath(JNIEnv *env, jobject self, jstring path)
{
	logString(env, "nSetAppPath", -1, path);
}

JNIEXPORT void JNICALL Java_mylib_Game_nInit(JNIEnv *env, jobject self, jint frameRate, jint heapBufSize,
		jint heapBufThreadMax, jint heapBufChunkMax, jint heapBufParam)
{
	logCall(env, "nInit(%d, %d, %d, %d, %d)", frameRate, heapBufSize, heapBufThreadMax, heapBufChunkMax, heapBufParam);
}

JNIEXPORT void JNICALL Java_mylib_Game_nSetDebugFlg(JNIEnv *env, jobject self, jboolean isDispNativeDeb)
{
	logCall(env, "nSetDebugFlg(%s)", isDispNativeDeb ? "true" : "false");
}

JNIEXPORT void JNICALL Java_mylib_Game_nPushTouchEvent(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y)
{
	logCall(env, "nPushTouchEvent(%d, %.1f, %.1f)", id, x, y);
}

JNIEXPORT void JNICALL Java_mylib_DrawMng_nOnSurfaceChanged(JNIEnv *env, jclass cls, jboolean isFullScreen)
{
	logCall(env, "nOnSurfaceChanged(%s)", isFullScreen ? "true" : "false");
}

JNIEXPORT void JNICALL Java_mylib_Scale_nCalc(JNIEnv *env, jobject self, jint width, jint height, jint top)
{
	logCall(env, "nCalc(%d, %d, %d)", width, height, top);
}

JNIEXPORT jfloat JNICALL Java_mylib_Scale_nGetRatio(JNIEnv *env, jobject self)
{
	return 1.0f;
}

JNIEXPORT jint JNICALL Java_mylib_Scale_nGetCorrectionX(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_mylib_Scale_nGetCorrectionY(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_mylib_Scale_nGetAssumeX(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_mylib_Scale_nGetAssumeY(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT void JNICALL Java_util_AppBridge_nReqReceiveFunc(JNIEnv *env, jobject self, jint mode, jstring param)
{
	logString(env, "nReqReceiveFunc", mode, param);
}

JNIEXPORT void JNICALL Java_util_AppBridge_nOnRewarded(JNIEnv *env, jobject self, jint rewardAmount)
{
	logCall(env, "nOnRewarded(%d)", rewardAmount);
}

JNIEXPORT void JNICALL Java_util_BillingMng_nAddPoint(JNIEnv *env, jobject self, jint point)
{
	logCall(env, "nAddPoint(%d)", point);
}
