/*
 * themecheckjni: native side of com.Util.ThemeHelper.rootFunction(int).
 * Each check number looks for one sign of a rooted device; 0 (or any other number) runs them all.
 *   1: an su binary in the usual places
 *   2: root manager files (Superuser, Magisk)
 *   3: a build signed with test keys (ro.build.tags in /system/build.prop)
 *   4: /system mounted read-write (/proc/mounts)
 * Answers "true" when the sign is found, else "false".
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

static const char *SU_PATHS[] = {
    "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
    "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", NULL
};

static const char *ROOT_FILES[] = {
    "/system/app/Superuser.apk", "/system/app/SuperSU.apk", "/sbin/.magisk", "/data/adb/magisk",
    "/cache/.disable_magisk", "/system/etc/init.d/99SuperSUDaemon", NULL
};

static int any_exists(const char **paths) {
    for (int i = 0; paths[i] != NULL; i++) {
        if (access(paths[i], F_OK) == 0) return 1;
    }
    return 0;
}

static int test_keys(void) {
    FILE *f = fopen("/system/build.prop", "r");
    char line[512];
    int found = 0;
    if (f == NULL) return 0;
    while (!found && fgets(line, sizeof line, f) != NULL) {
        if (strncmp(line, "ro.build.tags=", 14) == 0 && strstr(line, "test-keys") != NULL) found = 1;
    }
    fclose(f);
    return found;
}

static int system_rw(void) {
    FILE *f = fopen("/proc/mounts", "r");
    char dev[256], dir[256], type[64], opts[512];
    int found = 0;
    if (f == NULL) return 0;
    while (!found && fscanf(f, "%255s %255s %63s %511s %*d %*d", dev, dir, type, opts) == 4) {
        if (strcmp(dir, "/system") == 0 && (strncmp(opts, "rw,", 3) == 0 || strcmp(opts, "rw") == 0)) found = 1;
    }
    fclose(f);
    return found;
}

JNIEXPORT jstring JNICALL
Java_com_Util_ThemeHelper_rootFunction(JNIEnv *env, jobject thiz, jint checknumber) {
    int rooted;
    (void) thiz;
    switch (checknumber) {
        case 1: rooted = any_exists(SU_PATHS); break;
        case 2: rooted = any_exists(ROOT_FILES); break;
        case 3: rooted = test_keys(); break;
        case 4: rooted = system_rw(); break;
        default: rooted = any_exists(SU_PATHS) || any_exists(ROOT_FILES) || test_keys() || system_rw(); break;
    }
    return (*env)->NewStringUTF(env, rooted ? "true" : "false");
}
