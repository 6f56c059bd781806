/* Stand-in for the C++ game's side of AppActivity's native callbacks: the game is not rebuilt here.
   Each callback logs its call, with its argument, through android.util.Log.d under tag "cocos". */
#include <jni.h>
#include <stdio.h>

static void log_call(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_nativePurcaseResult(JNIEnv *env, jclass cls, jint success)
{
	char text[48];
	snprintf(text, sizeof text, "nativePurcaseResult %d", (int) success);
	log_call(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_nativeFinishHide(JNIEnv *env, jclass cls)
{
	log_call(env, "nativeFinishHide");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_nativeFinishFullAds1(JNIEnv *env, jclass cls)
{
	log_call(env, "nativeFinishFullAds1");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_nativeFinishFullAds2(JNIEnv *env, jclass cls)
{
	log_call(env, "nativeFinishFullAds2");
}
