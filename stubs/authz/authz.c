/*
 * Stand-in for libAuthz, the native library behind BaseLoginFragment's native methods, which talks
 * to the maker's licence and account server. This stand-in always refuses: login and the order
 * check answer false, registering an account and changing a password answer 500, every account or
 * order query and parse() answer null, and initNdk, tryUse, rollback, loginStateEnter and uninitNdk
 * do nothing.
 */
#include <jni.h>

#define AUTHZ(ret, name) JNIEXPORT ret JNICALL Java_com_minolia_authorize_fragment_BaseLoginFragment_##name

AUTHZ(jint, registerAccountInfo)(JNIEnv *env, jobject self, jstring account, jstring pwd,
                                 jstring registerCode, jint questionType, jstring questionAnswer) {
    return 500;
}

AUTHZ(jstring, queryAccountInfoByUserName)(JNIEnv *env, jobject self, jstring userName) {
    return NULL;
}

AUTHZ(jstring, queryAccountInfoBySecureQuestion)(JNIEnv *env, jobject self, jstring userName,
                                                 jint questionType, jstring questionAnswer) {
    return NULL;
}

AUTHZ(jint, modifyPassword)(JNIEnv *env, jobject self, jstring userName, jstring oldPwd, jstring newPwd) {
    return 500;
}

AUTHZ(jstring, fetchAliOrderInfo)(JNIEnv *env, jobject self) {
    return NULL;
}

AUTHZ(jstring, parse)(JNIEnv *env, jobject self, jstring value) {
    return NULL;
}

AUTHZ(void, initNdk)(JNIEnv *env, jobject self, jstring packageName, jstring ip, jstring channelName) {
}

AUTHZ(void, tryUse)(JNIEnv *env, jobject self) {
}

AUTHZ(void, rollback)(JNIEnv *env, jobject self) {
}

AUTHZ(void, loginStateEnter)(JNIEnv *env, jobject self) {
}

AUTHZ(jboolean, login)(JNIEnv *env, jobject self, jstring account, jstring pwd) {
    return JNI_FALSE;
}

AUTHZ(jboolean, verifyOrderIdValidity)(JNIEnv *env, jobject self, jstring orderId, jstring channelName,
                                       jstring packageName) {
    return JNI_FALSE;
}

AUTHZ(void, uninitNdk)(JNIEnv *env, jobject self) {
}
