#include <jni.h>

/*
 * The native half of SpeechRecognizerBootstrap.bootstrap(): sets the module up by registering its
 * bindings. FindClass uses the class loader of the Java method that called in, so it finds the
 * module's classes wherever the host loaded them.
 */
JNIEXPORT void JNICALL
Java_co_il_welsaro_speechrecognizer_SpeechRecognizerBootstrap_nativeBootstrap(JNIEnv *env, jobject thiz)
{
	jclass bindings = (*env)->FindClass(env, "co/il/welsaro/speechrecognizer/speech_recognizerGeneratedBindings");
	if (bindings == NULL) {
		return; /* NoClassDefFoundError is pending and is thrown in Java */
	}
	jmethodID init = (*env)->GetStaticMethodID(env, bindings, "init", "()V");
	if (init == NULL) {
		return; /* NoSuchMethodError is pending */
	}
	(*env)->CallStaticVoidMethod(env, bindings, init);
}
