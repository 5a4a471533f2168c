/*
 * dsb-sdk-native-lib: the native checks behind executeDetection() of the DSB device state
 * detections (net.teldalix.dsb.device_protector.device_state.detection.*) and emulator detections
 * (net.teldalix.dsb.device_protector.emulatorstate.detection.*). Each check reads the values its
 * Java object holds (paths, packages, system properties, certificate hashes, models, brands,
 * network names) and answers whether the device shows that state. Plain C99 + JNI, no
 * architecture-specific code.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include <dirent.h>
#include <time.h>
#include <sys/stat.h>

#define DS_PKG "net/teldalix/dsb/device_protector/device_state/"
#define EM_PKG "net/teldalix/dsb/device_protector/emulatorstate/detection/"

/* Clears a pending Java exception; returns 1 when there was one. */
static int cleared(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

/* Reads an object field declared by the class named cls (fields may be private). */
static jobject object_field(JNIEnv *env, jobject obj, const char *cls, const char *name, const char *sig) {
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) { cleared(env); return NULL; }
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    if (f == NULL) { cleared(env); return NULL; }
    return (*env)->GetObjectField(env, obj, f);
}

/* The DetectionInformation held by an AbstractDeviceStateDetection. */
static jobject detection_information(JNIEnv *env, jobject thiz) {
    return object_field(env, thiz, DS_PKG "detection/AbstractDeviceStateDetection",
                        "detectionInformation", "L" DS_PKG "entities/DetectionInformation;");
}

/* 1 when s (a Java string) equals one of the strings of array (case-insensitive when nocase). */
static int in_array(JNIEnv *env, jobjectArray array, jstring s, int nocase) {
    if (array == NULL || s == NULL) return 0;
    const char *v = (*env)->GetStringUTFChars(env, s, NULL);
    if (v == NULL) { cleared(env); return 0; }
    int found = 0;
    jsize n = (*env)->GetArrayLength(env, array);
    for (jsize i = 0; i < n && !found; i++) {
        jstring e = (jstring) (*env)->GetObjectArrayElement(env, array, i);
        if (e == NULL) continue;
        const char *ev = (*env)->GetStringUTFChars(env, e, NULL);
        if (ev != NULL) {
            found = nocase ? strcasecmp(ev, v) == 0 : strcmp(ev, v) == 0;
            (*env)->ReleaseStringUTFChars(env, e, ev);
        }
        (*env)->DeleteLocalRef(env, e);
    }
    (*env)->ReleaseStringUTFChars(env, s, v);
    return found;
}

/* 1 when one of the paths exists on this device. */
static jboolean any_path_exists(JNIEnv *env, jobjectArray paths) {
    if (paths == NULL) return JNI_FALSE;
    jsize n = (*env)->GetArrayLength(env, paths);
    for (jsize i = 0; i < n; i++) {
        jstring p = (jstring) (*env)->GetObjectArrayElement(env, paths, i);
        if (p == NULL) continue;
        const char *path = (*env)->GetStringUTFChars(env, p, NULL);
        int exists = path != NULL && path[0] != '\0' && access(path, F_OK) == 0;
        if (path != NULL) (*env)->ReleaseStringUTFChars(env, p, path);
        (*env)->DeleteLocalRef(env, p);
        if (exists) return JNI_TRUE;
    }
    return JNI_FALSE;
}

/* The value of a system property through android.os.SystemProperties.get (empty when unset). */
static jstring system_property(JNIEnv *env, jstring key) {
    jclass sp = (*env)->FindClass(env, "android/os/SystemProperties");
    if (sp == NULL) { cleared(env); return NULL; }
    jmethodID get = (*env)->GetStaticMethodID(env, sp, "get", "(Ljava/lang/String;)Ljava/lang/String;");
    if (get == NULL) { cleared(env); return NULL; }
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sp, get, key);
    if (cleared(env)) return NULL;
    return value;
}

/* 1 when a property of the map (name -> value) currently holds the given value. */
static jboolean any_property_matches(JNIEnv *env, jobject map) {
    if (map == NULL) return JNI_FALSE;
    jclass mapc = (*env)->FindClass(env, "java/util/Map");
    jclass itc = (*env)->FindClass(env, "java/util/Iterator");
    jclass setc = (*env)->FindClass(env, "java/util/Set");
    jclass entc = (*env)->FindClass(env, "java/util/Map$Entry");
    if (mapc == NULL || itc == NULL || setc == NULL || entc == NULL) { cleared(env); return JNI_FALSE; }
    jobject set = (*env)->CallObjectMethod(env, map, (*env)->GetMethodID(env, mapc, "entrySet", "()Ljava/util/Set;"));
    if (cleared(env) || set == NULL) return JNI_FALSE;
    jobject it = (*env)->CallObjectMethod(env, set, (*env)->GetMethodID(env, setc, "iterator", "()Ljava/util/Iterator;"));
    if (cleared(env) || it == NULL) return JNI_FALSE;
    jmethodID hasNext = (*env)->GetMethodID(env, itc, "hasNext", "()Z");
    jmethodID next = (*env)->GetMethodID(env, itc, "next", "()Ljava/lang/Object;");
    jmethodID getKey = (*env)->GetMethodID(env, entc, "getKey", "()Ljava/lang/Object;");
    jmethodID getValue = (*env)->GetMethodID(env, entc, "getValue", "()Ljava/lang/Object;");
    jclass strc = (*env)->FindClass(env, "java/lang/String");
    jmethodID equals = (*env)->GetMethodID(env, strc, "equals", "(Ljava/lang/Object;)Z");
    jboolean found = JNI_FALSE;
    while (!found && (*env)->CallBooleanMethod(env, it, hasNext)) {
        jobject entry = (*env)->CallObjectMethod(env, it, next);
        if (cleared(env)) break;
        jstring key = (jstring) (*env)->CallObjectMethod(env, entry, getKey);
        jstring expected = (jstring) (*env)->CallObjectMethod(env, entry, getValue);
        if (key != NULL && expected != NULL) {
            jstring actual = system_property(env, key);
            if (actual != NULL && (*env)->CallBooleanMethod(env, actual, equals, expected)) {
                found = JNI_TRUE;
            }
            cleared(env);
        }
        (*env)->DeleteLocalRef(env, entry);
    }
    cleared(env);
    return found;
}

/* 1 when the package is installed (PackageManager.getPackageInfo finds it). */
static int package_installed(JNIEnv *env, jobject context, jstring name) {
    jclass ctxc = (*env)->FindClass(env, "android/content/Context");
    jobject pm = (*env)->CallObjectMethod(env, context,
            (*env)->GetMethodID(env, ctxc, "getPackageManager", "()Landroid/content/pm/PackageManager;"));
    if (cleared(env) || pm == NULL) return 0;
    jclass pmc = (*env)->FindClass(env, "android/content/pm/PackageManager");
    jmethodID get = (*env)->GetMethodID(env, pmc, "getPackageInfo", "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;");
    if (get == NULL) { cleared(env); return 0; }
    jobject info = (*env)->CallObjectMethod(env, pm, get, name, 0);
    int installed = !cleared(env) && info != NULL;
    if (info != NULL) (*env)->DeleteLocalRef(env, info);
    (*env)->DeleteLocalRef(env, pm);
    return installed;
}

/* ---- device state detections ---- */

JNIEXPORT jboolean JNICALL
Java_net_teldalix_dsb_device_1protector_device_1state_detection_AbstractDeviceStateDetection_executeDetection(JNIEnv *env, jobject thiz) {
    /* A detection without its own check detects nothing. */
    return JNI_FALSE;
}

/* Rooted when one of the root paths (su binaries, root apps) exists. */
JNIEXPORT jboolean JNICALL
Java_net_teldalix_dsb_device_1protector_device_1state_detection_PathsDetection_executeDetection(JNIEnv *env, jobject thiz) {
    jobject info = detection_information(env, thiz);
    if (info == NULL) return JNI_FALSE;
    jobjectArray paths = (jobjectArray) object_field(env, info, DS_PKG "entities/PathsDetectionInformation",
                                                     "rootPaths", "[Ljava/lang/String;");
    return any_path_exists(env, paths);
}

/* Rooted when one of the dangerous packages is installed. */
JNIEXPORT jboolean JNICALL
Java_net_teldalix_dsb_device_1protector_device_1state_detection_PackageDetection_executeDetection(JNIEnv *env, jobject thiz) {
    jobject info = detection_information(env, thiz);
    jobject context = object_field(env, thiz, DS_PKG "detection/AbstractDeviceStateDetection",
                                   "context", "Landroid/content/Context;");
    if (info == NULL || context == NULL) return JNI_FALSE;
    jobjectArray packages = (jobjectArray) object_field(env, info, DS_PKG "entities/PackagesDetectionInformation",
                                                        "dangerousPackages", "[Ljava/lang/String;");
    if (packages == NULL) return JNI_FALSE;
    jsize n = (*env)->GetArrayLength(env, packages);
    for (jsize i = 0; i < n; i++) {
        jstring name = (jstring) (*env)->GetObjectArrayElement(env, packages, i);
        if (name != NULL && package_installed(env, context, name)) return JNI_TRUE;
        (*env)->DeleteLocalRef(env, name);
    }
    return JNI_FALSE;
}

/* Rooted when a system property holds the value that marks it (e.g. ro.debuggable = 1). */
JNIEXPORT jboolean JNICALL
Java_net_teldalix_dsb_device_1protector_device_1state_detection_SystemPropertiesDetection_executeDetection(JNIEnv *env, jobject thiz) {
    jobject info = detection_information(env, thiz);
    if (info == NULL) return JNI_FALSE;
    jobject map = object_field(env, info, DS_PKG "entities/SystemPropertiesDetectionInformation",
                               "systemProperties", "Ljava/util/Map;");
    return any_property_matches(env, map);
}

/* Rooted when an app that may update packages silently or starts at boot is signed with one of
 * the known root-app certificates (MD5 of the fingerprint). */
JNIEXPORT jboolean JNICALL
Java_net_teldalix_dsb_device_1protector_device_1state_detection_CertificatesDetection_executeDetection(JNIEnv *env, jobject thiz) {
    jobject info = detection_information(env, thiz);
    if (info == NULL) return JNI_FALSE;
    jobjectArray hashes = (jobjectArray) object_field(env, info, DS_PKG "entities/CertificatesDetectionInformation",
                                                      "certificateHashes", "[Ljava/lang/String;");
    if (hashes == NULL) return JNI_FALSE;
    jclass c = (*env)->GetObjectClass(env, thiz);
    jmethodID names = (*env)->GetMethodID(env, c, "getPackageNamesInstalled", "()[Ljava/lang/String;");
    jmethodID prints = (*env)->GetMethodID(env, c, "getFingerprints", "(Ljava/lang/String;)[Ljava/lang/String;");
    if (names == NULL || prints == NULL) { cleared(env); return JNI_FALSE; }
    jobjectArray packages = (jobjectArray) (*env)->CallObjectMethod(env, thiz, names);
    if (cleared(env) || packages == NULL) return JNI_FALSE;
    jsize n = (*env)->GetArrayLength(env, packages);
    for (jsize i = 0; i < n; i++) {
        jstring pkg = (jstring) (*env)->GetObjectArrayElement(env, packages, i);
        jobjectArray fps = (jobjectArray) (*env)->CallObjectMethod(env, thiz, prints, pkg);
        if (cleared(env) || fps == NULL) continue;
        jsize m = (*env)->GetArrayLength(env, fps);
        for (jsize j = 0; j < m; j++) {
            jstring fp = (jstring) (*env)->GetObjectArrayElement(env, fps, j);
            if (in_array(env, hashes, fp, 1)) return JNI_TRUE;
            (*env)->DeleteLocalRef(env, fp);
        }
        (*env)->DeleteLocalRef(env, fps);
        (*env)->DeleteLocalRef(env, pkg);
    }
    return JNI_FALSE;
}

/* The app's own files were changed by another user (root) when one of them is not owned by this
 * process's user; such a finding is recorded, and a finding recorded less than
 * daysFromLatestDetection days ago still counts. */
JNIEXPORT jboolean JNICALL
Java_net_teldalix_dsb_device_1protector_device_1state_detection_AppFilesStateDetection_executeDetection(JNIEnv *env, jobject thiz) {
    jobject info = detection_information(env, thiz);
    jobject context = object_field(env, thiz, DS_PKG "detection/AbstractDeviceStateDetection",
                                   "context", "Landroid/content/Context;");
    if (info == NULL || context == NULL) return JNI_FALSE;
    jclass c = (*env)->GetObjectClass(env, thiz);
    jmethodID getLatest = (*env)->GetMethodID(env, c, "getLatestDetectionDate", "()J");
    jmethodID setLatest = (*env)->GetMethodID(env, c, "setLatestDetectionDate", "()V");
    if (getLatest == NULL || setLatest == NULL) { cleared(env); return JNI_FALSE; }

    int foreign = 0;
    jclass ctxc = (*env)->FindClass(env, "android/content/Context");
    jobject dir = (*env)->CallObjectMethod(env, context, (*env)->GetMethodID(env, ctxc, "getFilesDir", "()Ljava/io/File;"));
    if (!cleared(env) && dir != NULL) {
        jclass filec = (*env)->FindClass(env, "java/io/File");
        jstring jpath = (jstring) (*env)->CallObjectMethod(env, dir, (*env)->GetMethodID(env, filec, "getAbsolutePath", "()Ljava/lang/String;"));
        if (!cleared(env) && jpath != NULL) {
            const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
            DIR *d = path != NULL ? opendir(path) : NULL;
            if (d != NULL) {
                struct dirent *e;
                char full[4096];
                uid_t me = getuid();
                while (!foreign && (e = readdir(d)) != NULL) {
                    struct stat st;
                    snprintf(full, sizeof full, "%s/%s", path, e->d_name);
                    if (stat(full, &st) == 0 && st.st_uid != me) foreign = 1;
                }
                closedir(d);
            }
            if (path != NULL) (*env)->ReleaseStringUTFChars(env, jpath, path);
        }
    }
    if (foreign) {
        (*env)->CallVoidMethod(env, thiz, setLatest);
        cleared(env);
        return JNI_TRUE;
    }

    jint days = 0;
    jclass ic = (*env)->FindClass(env, DS_PKG "entities/AppFilesStateInformation");
    if (ic != NULL && (*env)->IsInstanceOf(env, info, ic)) {
        jfieldID f = (*env)->GetFieldID(env, ic, "daysFromLatestDetection", "I");
        if (f != NULL) days = (*env)->GetIntField(env, info, f);
    }
    cleared(env);
    jlong latest = (*env)->CallLongMethod(env, thiz, getLatest);
    if (cleared(env) || latest <= 0 || days <= 0) return JNI_FALSE;
    jlong now = (jlong) time(NULL) * 1000;
    return (now - latest) < (jlong) days * 86400000LL ? JNI_TRUE : JNI_FALSE;
}

/* ---- emulator detections ---- */

JNIEXPORT jboolean JNICALL
Java_net_teldalix_dsb_device_1protector_emulatorstate_detection_EmulatorDetectionAbstract_executeDetection(JNIEnv *env, jobject thiz) {
    return JNI_FALSE;
}

/* Emulator when one of the emulator files (e.g. qemu pipes) exists. */
JNIEXPORT jboolean JNICALL
Java_net_teldalix_dsb_device_1protector_emulatorstate_detection_PathEmulatorDetection_executeDetection(JNIEnv *env, jobject thiz) {
    jobjectArray paths = (jobjectArray) object_field(env, thiz, EM_PKG "PathEmulatorDetection", "paths", "[Ljava/lang/String;");
    return any_path_exists(env, paths);
}

/* Emulator when a system property holds its emulator value (e.g. ro.kernel.qemu = 1). */
JNIEXPORT jboolean JNICALL
Java_net_teldalix_dsb_device_1protector_emulatorstate_detection_SystemPropertiesEmulatorDetection_executeDetection(JNIEnv *env, jobject thiz) {
    jobject map = object_field(env, thiz, EM_PKG "SystemPropertiesEmulatorDetection", "systemProperties", "Ljava/util/Map;");
    return any_property_matches(env, map);
}

static jstring build_field(JNIEnv *env, const char *name) {
    jclass b = (*env)->FindClass(env, "android/os/Build");
    if (b == NULL) { cleared(env); return NULL; }
    jfieldID f = (*env)->GetStaticFieldID(env, b, name, "Ljava/lang/String;");
    if (f == NULL) { cleared(env); return NULL; }
    return (jstring) (*env)->GetStaticObjectField(env, b, f);
}

/* Strips the quotes Android puts around a Wi-Fi SSID. */
static jstring unquoted(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *v = (*env)->GetStringUTFChars(env, s, NULL);
    if (v == NULL) { cleared(env); return NULL; }
    size_t n = strlen(v);
    jstring r = s;
    if (n >= 2 && v[0] == '"' && v[n - 1] == '"') {
        char buf[256];
        size_t k = n - 2 < sizeof buf - 1 ? n - 2 : sizeof buf - 1;
        memcpy(buf, v + 1, k);
        buf[k] = '\0';
        r = (*env)->NewStringUTF(env, buf);
    }
    (*env)->ReleaseStringUTFChars(env, s, v);
    return r;
}

/* Emulator when the device model or brand is an emulator's, when the Wi-Fi or mobile network
 * carries an emulator's name, or (with detectionArchitecture) when the CPU is not ARM. */
JNIEXPORT jboolean JNICALL
Java_net_teldalix_dsb_device_1protector_emulatorstate_detection_GeneralEmulatorDetection_executeDetection(JNIEnv *env, jobject thiz) {
    const char *cls = EM_PKG "GeneralEmulatorDetection";
    jobjectArray models = (jobjectArray) object_field(env, thiz, cls, "models", "[Ljava/lang/String;");
    jobjectArray brands = (jobjectArray) object_field(env, thiz, cls, "brands", "[Ljava/lang/String;");
    jobjectArray networks = (jobjectArray) object_field(env, thiz, cls, "networkNames", "[Ljava/lang/String;");
    if (in_array(env, models, build_field(env, "MODEL"), 1)) return JNI_TRUE;
    if (in_array(env, brands, build_field(env, "BRAND"), 1)) return JNI_TRUE;

    jobject wifi = object_field(env, thiz, cls, "wifiInfo", "Landroid/net/wifi/WifiInfo;");
    if (wifi != NULL && networks != NULL) {
        jclass wc = (*env)->FindClass(env, "android/net/wifi/WifiInfo");
        jstring ssid = (jstring) (*env)->CallObjectMethod(env, wifi, (*env)->GetMethodID(env, wc, "getSSID", "()Ljava/lang/String;"));
        if (!cleared(env) && in_array(env, networks, unquoted(env, ssid), 1)) return JNI_TRUE;
    }
    jobject tm = object_field(env, thiz, cls, "telephonyManager", "Landroid/telephony/TelephonyManager;");
    if (tm != NULL && networks != NULL) {
        jclass tc = (*env)->FindClass(env, "android/telephony/TelephonyManager");
        jstring op = (jstring) (*env)->CallObjectMethod(env, tm, (*env)->GetMethodID(env, tc, "getNetworkOperatorName", "()Ljava/lang/String;"));
        if (!cleared(env) && in_array(env, networks, op, 1)) return JNI_TRUE;
    }

    jclass gc = (*env)->FindClass(env, cls);
    jfieldID archf = gc != NULL ? (*env)->GetFieldID(env, gc, "detectionArchitecture", "Z") : NULL;
    if (archf != NULL && (*env)->GetBooleanField(env, thiz, archf)) {
        jstring arm = (jstring) object_field(env, thiz, cls, "ARM", "Ljava/lang/String;");
        jclass b = (*env)->FindClass(env, "android/os/Build");
        jfieldID abif = b != NULL ? (*env)->GetStaticFieldID(env, b, "SUPPORTED_ABIS", "[Ljava/lang/String;") : NULL;
        jobjectArray abis = abif != NULL ? (jobjectArray) (*env)->GetStaticObjectField(env, b, abif) : NULL;
        cleared(env);
        if (arm != NULL && abis != NULL && (*env)->GetArrayLength(env, abis) > 0) {
            jstring abi = (jstring) (*env)->GetObjectArrayElement(env, abis, 0);
            const char *a = abi != NULL ? (*env)->GetStringUTFChars(env, abi, NULL) : NULL;
            const char *armv = (*env)->GetStringUTFChars(env, arm, NULL);
            int isArm = a != NULL && armv != NULL && strstr(a, armv) != NULL;
            if (a != NULL) (*env)->ReleaseStringUTFChars(env, abi, a);
            if (armv != NULL) (*env)->ReleaseStringUTFChars(env, arm, armv);
            if (!isArm) return JNI_TRUE;
        }
    }
    cleared(env);
    return JNI_FALSE;
}
