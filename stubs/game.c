/*
 * Stand-in for the game's native side, not the game: each native method of the library's wrappers logs
 * "Class.method" (and the reward where there is one) through android.util.Log, tag "Native".
 * The Maven build makes target/libgame.so of it; the game loads it with System.load.
 */
#include <jni.h>
#include <stdio.h>

static void log_event(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "Native"), (*env)->NewStringUTF(env, text));
}

#define EVENT(CLASS, METHOD) \
	JNIEXPORT void JNICALL Java_com_ads_util_##CLASS##_##METHOD(JNIEnv *env, jobject self) \
	{ \
		log_event(env, #CLASS "." #METHOD); \
	}

EVENT(ChartBoost, nativeInterstitialShow)
EVENT(ChartBoost, nativeInterstitialClick)
EVENT(ChartBoost, nativeInterstitialClose)
EVENT(ChartBoost, nativePlayRewardedClose)
EVENT(Facebook, nativeInterstitialShow)
EVENT(Facebook, nativeInterstitialClick)
EVENT(Facebook, nativeInterstitialClose)
EVENT(Facebook, nativePlayRewardedComplete)
EVENT(Facebook, nativePlayRewardedClose)
EVENT(Unity, nativePlayRewardedComplete)
EVENT(Unity, nativePlayRewardedClose)

JNIEXPORT void JNICALL Java_com_ads_util_ChartBoost_nativePlayRewardedComplete(JNIEnv *env, jobject self, jint reward)
{
	char text[64];
	snprintf(text, sizeof text, "ChartBoost.nativePlayRewardedComplete %d", (int)reward);
	log_event(env, text);
}
