/*
 * Stand-in for the screen magnifier (the host) and its native library libZoomTextWrapper.
 * The host and its DLLs run on Windows only and are not rebuilt: this library keeps the
 * host's state in memory and answers every native method of ZoomTextWrapper from it, so the
 * wrapper's jobs run here. Installed versions are read from the stand-in registry file that
 * the STUB_REGISTRY environment variable names (key, value name and data, tab-separated).
 * Each call is printed to stderr with its reply and the state after it.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "org_synorel_wnative_zoomtext_ZoomTextWrapper.h"

/* Command codes, as in ZoomTextConstants */
#define ZTC_ZOOMON 34
#define ZTC_ZOOMOFF 35
#define ZTC_MAGNIFYPLUS 36
#define ZTC_MAGNIFYMINUS 37
#define ZTC_VIEWTOMOUSE 63
#define ZTC_SETPOWER 204
#define ZTC_GETPOWER 205
#define ZTC_GETZOOM 214
#define ZTC_ZWINFULL 215
#define ZTC_ZWINOVERLAY 216
#define ZTC_ZWINLENS 217
#define ZTC_SETWNDPOS 222

#define KEY_90 "HKLM\\Software\\Ai Squared\\ZoomText Xtra\\9.0\\Settings\\Reader"
#define KEY_91 "HKLM\\Software\\Ai Squared\\ZoomText Xtra\\9.1\\Settings\\Reader"
#define KEY_92 "HKLM\\Software\\Ai Squared\\ZoomText Xtra\\9.2\\Settings\\Reader"
#define VERSION_VALUE "Software Version"

/* ZoomMode.SUPPORTED_MAGNIFICATION_LEVELS */
static const int LEVELS[] = { 100, 125, 150, 175, 200, 300, 400, 500, 600, 700, 800, 1000,
        1200, 1400, 1600 };
#define LEVEL_COUNT ((int) (sizeof LEVELS / sizeof LEVELS[0]))

/* The host's state */
static int running, zoomed, power = 100, mode = ZTC_ZWINFULL;
static int lens[4];        /* top, left, bottom, right */
static int filter[7];      /* enabled, then the text and background red, green and blue */

static int reply(const char *call, int result) {
    fprintf(stderr, "[magnifier stand-in] %s -> %d (running=%d zoom=%d power=%d mode=%d"
            " lens=%d,%d,%d,%d filter=%d %d,%d,%d on %d,%d,%d)\n", call, result, running,
            zoomed, power, mode, lens[0], lens[1], lens[2], lens[3], filter[0], filter[1],
            filter[2], filter[3], filter[4], filter[5], filter[6]);
    return result;
}

static int levelIndex(int level) {
    for (int i = 0; i < LEVEL_COUNT; i++) {
        if (LEVELS[i] == level) {
            return i;
        }
    }
    return -1;
}

/* Sets the power to a supported level; 1 when set, 0 when refused. */
static int setPower(int level) {
    if (!running || levelIndex(level) < 0) {
        return 0;
    }
    power = level;
    return 1;
}

/* Copies the data of a value of the stand-in registry into data; 0 when it is absent. */
static int readRegistry(const char *key, char *data, size_t size) {
    const char *path = getenv("STUB_REGISTRY");
    FILE *file = path ? fopen(path, "r") : NULL;
    char line[1024];
    int found = 0;

    if (file == NULL) {
        return 0;
    }
    while (!found && fgets(line, sizeof line, file)) {
        char *k = strtok(line, "\t"), *n = strtok(NULL, "\t"), *d = strtok(NULL, "\r\n");
        if (k && n && d && strcmp(k, key) == 0 && strcmp(n, VERSION_VALUE) == 0) {
            snprintf(data, size, "%s", d);
            found = 1;
        }
    }
    fclose(file);
    return found;
}

static jstring versionFromReg(JNIEnv *env, const char *key, const char *call) {
    char data[256];
    int found = readRegistry(key, data, sizeof data);
    reply(call, found);
    return found ? (*env)->NewStringUTF(env, data) : NULL;
}

static jboolean versionInstalled(const char *key, const char *prefix, const char *call) {
    char data[256];
    return (jboolean) reply(call, readRegistry(key, data, sizeof data)
            && strncmp(data, prefix, strlen(prefix)) == 0);
}

JNIEXPORT jboolean JNICALL Java_org_synorel_wnative_zoomtext_ZoomTextWrapper_isZT914VersionInstalled(
        JNIEnv *env, jclass cls) {
    return versionInstalled(KEY_91, "9.14", "isZT914VersionInstalled()");
}

JNIEXPORT jboolean JNICALL Java_org_synorel_wnative_zoomtext_ZoomTextWrapper_isZT912VersionInstalled(
        JNIEnv *env, jclass cls) {
    return versionInstalled(KEY_91, "9.12", "isZT912VersionInstalled()");
}

JNIEXPORT jboolean JNICALL Java_org_synorel_wnative_zoomtext_ZoomTextWrapper_isZT903VersionInstalled(
        JNIEnv *env, jclass cls) {
    return versionInstalled(KEY_90, "9.03", "isZT903VersionInstalled()");
}

JNIEXPORT jstring JNICALL Java_org_synorel_wnative_zoomtext_ZoomTextWrapper_getZT91VersionFromReg(
        JNIEnv *env, jclass cls) {
    return versionFromReg(env, KEY_91, "getZT91VersionFromReg()");
}

JNIEXPORT jstring JNICALL Java_org_synorel_wnative_zoomtext_ZoomTextWrapper_getZT90VersionFromReg(
        JNIEnv *env, jclass cls) {
    return versionFromReg(env, KEY_90, "getZT90VersionFromReg()");
}

JNIEXPORT jboolean JNICALL Java_org_synorel_wnative_zoomtext_ZoomTextWrapper_startZoomText(
        JNIEnv *env, jclass cls) {
    running = 1;
    zoomed = 1;
    return (jboolean) reply("startZoomText()", 1);
}

JNIEXPORT jboolean JNICALL Java_org_synorel_wnative_zoomtext_ZoomTextWrapper_stopZoomText(
        JNIEnv *env, jclass cls) {
    int wasRunning = running;
    running = 0;
    zoomed = 0;
    return (jboolean) reply("stopZoomText()", wasRunning);
}

JNIEXPORT jboolean JNICALL Java_org_synorel_wnative_zoomtext_ZoomTextWrapper_zoomTextIsMagnifying(
        JNIEnv *env, jclass cls) {
    return (jboolean) reply("zoomTextIsMagnifying()", running && zoomed);
}

/* 0 when not running, else major * 100 + minor of the installed version, 919 for 9.19.x. */
JNIEXPORT jint JNICALL Java_org_synorel_wnative_zoomtext_ZoomTextWrapper_zoomTextVersionRunning(
        JNIEnv *env, jclass cls) {
    const char *keys[] = { KEY_92, KEY_91, KEY_90 };
    char data[256];
    int major, minor, code = 0;

    for (int i = 0; running && code == 0 && i < 3; i++) {
        if (readRegistry(keys[i], data, sizeof data) && sscanf(data, "%d.%d", &major, &minor) == 2) {
            code = major * 100 + minor;
        }
    }
    return reply("zoomTextVersionRunning()", code);
}

JNIEXPORT jint JNICALL Java_org_synorel_wnative_zoomtext_ZoomTextWrapper_zxCommandApi(
        JNIEnv *env, jclass cls, jint cmd, jint value) {
    int result = 0, level = levelIndex(power);
    char call[64];

    if (running) {
        switch (cmd) {
        case ZTC_ZOOMON:
        case ZTC_ZOOMOFF:
            zoomed = cmd == ZTC_ZOOMON;
            result = 1;
            break;
        case ZTC_GETZOOM:
            result = zoomed;
            break;
        case ZTC_SETPOWER:
            result = setPower(value);
            break;
        case ZTC_GETPOWER:
            result = power;
            break;
        case ZTC_MAGNIFYPLUS:
            result = level + 1 < LEVEL_COUNT && setPower(LEVELS[level + 1]);
            break;
        case ZTC_MAGNIFYMINUS:
            result = level > 0 && setPower(LEVELS[level - 1]);
            break;
        case ZTC_ZWINFULL:
        case ZTC_ZWINOVERLAY:
        case ZTC_ZWINLENS:
            mode = cmd;
            result = 1;
            break;
        case ZTC_VIEWTOMOUSE:
            result = 1;
            break;
        }
    }
    snprintf(call, sizeof call, "zxCommandApi(%d, %d)", cmd, value);
    return reply(call, result);
}

JNIEXPORT jint JNICALL Java_org_synorel_wnative_zoomtext_ZoomTextWrapper_zxCommandApiRect(
        JNIEnv *env, jclass cls, jint cmd, jint top, jint left, jint bottom, jint right) {
    int result = running && cmd == ZTC_SETWNDPOS;
    char call[96];

    if (result) {
        lens[0] = top;
        lens[1] = left;
        lens[2] = bottom;
        lens[3] = right;
    }
    snprintf(call, sizeof call, "zxCommandApiRect(%d, %d, %d, %d, %d)", cmd, top, left, bottom,
            right);
    return reply(call, result);
}

JNIEXPORT void JNICALL Java_org_synorel_wnative_zoomtext_ZoomTextWrapper_zxCommandSetPower(
        JNIEnv *env, jclass cls, jstring value) {
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    char call[96];

    snprintf(call, sizeof call, "zxCommandSetPower(\"%s\")", text);
    reply(call, setPower(atoi(text)));
    (*env)->ReleaseStringUTFChars(env, value, text);
}

JNIEXPORT jint JNICALL Java_org_synorel_wnative_zoomtext_ZoomTextWrapper_zxColorFiltering(
        JNIEnv *env, jclass cls, jboolean isEnabled, jint foreRed, jint foreGreen, jint foreBlue,
        jint backRed, jint backGreen, jint backBlue) {
    int values[7] = { isEnabled, foreRed, foreGreen, foreBlue, backRed, backGreen, backBlue };

    if (running) {
        memcpy(filter, values, sizeof filter);
    }
    return reply("zxColorFiltering(...)", running);
}
