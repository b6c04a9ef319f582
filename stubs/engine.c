/*
 * Stand-in for the game's native engine (libsandstorm2.so and libStormGLOFT.so), which this
 * project does not rebuild. The build compiles this file into both libraries. It implements every
 * native method that the Java code declares and prints each call with its arguments, so a run
 * shows what reached the engine; when the environment names a file in ENGINE_LOG, each line is
 * appended there too. It runs no game.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define GAME(name) Java_com_solsatra_android_GAND_GloftBPHP_ML_Game_##name
#define PLAYER(name) Java_com_solsatra_android_GAND_GloftBPHP_ML_GLMediaPlayer_##name
#define RENDERER(name) Java_com_solsatra_android_GAND_GloftBPHP_ML_GameRenderer_##name

/* Enough for every sound and music id the Java side names (GLSoundPool's go to 1299). */
#define TOTAL_SOUNDS 1300
#define TOTAL_MUSICS 1300

static void say(const char *format, ...)
{
	va_list args;
	const char *path = getenv("ENGINE_LOG");

	va_start(args, format);
	printf("engine: ");
	vprintf(format, args);
	printf("\n");
	fflush(stdout);
	va_end(args);

	if (path != NULL)
	{
		FILE *log = fopen(path, "a");
		if (log != NULL)
		{
			va_start(args, format);
			vfprintf(log, format, args);
			fprintf(log, "\n");
			va_end(args);
			fclose(log);
		}
	}
}

JNIEXPORT void JNICALL GAME(nativeOnKeyDown)(JNIEnv *env, jclass cls, jint keyCode)
{
	say("nativeOnKeyDown %d", keyCode);
}

JNIEXPORT void JNICALL GAME(nativeOnKeyUp)(JNIEnv *env, jclass cls, jint keyCode)
{
	say("nativeOnKeyUp %d", keyCode);
}

JNIEXPORT jint JNICALL GAME(nativeCanInterrupt)(JNIEnv *env, jclass cls)
{
	say("nativeCanInterrupt");
	return 1;
}

JNIEXPORT void JNICALL GAME(nativeAccelerator)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
	say("nativeAccelerator %f %f %f", x, y, z);
}

JNIEXPORT void JNICALL GAME(nativeOrientation)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
	say("nativeOrientation %f %f %f", x, y, z);
}

JNIEXPORT void JNICALL GAME(nativeInit)(JNIEnv *env, jclass cls)
{
	say("Game.nativeInit");
}

JNIEXPORT void JNICALL GAME(nativeGetInfo)(JNIEnv *env, jclass cls, jstring country, jstring did, jstring deviceInfo, jstring osRelease)
{
	const char *c = (*env)->GetStringUTFChars(env, country, NULL);
	const char *d = (*env)->GetStringUTFChars(env, did, NULL);
	const char *i = (*env)->GetStringUTFChars(env, deviceInfo, NULL);
	const char *o = (*env)->GetStringUTFChars(env, osRelease, NULL);

	say("nativeGetInfo country=%s did=%s device=%s os=%s", c, d, i, o);
	(*env)->ReleaseStringUTFChars(env, country, c);
	(*env)->ReleaseStringUTFChars(env, did, d);
	(*env)->ReleaseStringUTFChars(env, deviceInfo, i);
	(*env)->ReleaseStringUTFChars(env, osRelease, o);
}

JNIEXPORT jint JNICALL PLAYER(nativeGetTotalMusics)(JNIEnv *env, jclass cls)
{
	say("nativeGetTotalMusics");
	return TOTAL_MUSICS;
}

JNIEXPORT jint JNICALL PLAYER(nativeGetTotalSounds)(JNIEnv *env, jclass cls)
{
	say("nativeGetTotalSounds");
	return TOTAL_SOUNDS;
}

JNIEXPORT void JNICALL PLAYER(nativeInit)(JNIEnv *env, jclass cls, jint param)
{
	say("GLMediaPlayer.nativeInit %d", param);
}

JNIEXPORT void JNICALL PLAYER(nativeSetStopOnMusic)(JNIEnv *env, jclass cls, jint music)
{
	say("nativeSetStopOnMusic %d", music);
}

JNIEXPORT void JNICALL PLAYER(nativeSetStopOnSound)(JNIEnv *env, jclass cls, jint sound)
{
	say("nativeSetStopOnSound %d", sound);
}

JNIEXPORT void JNICALL RENDERER(nativeResize)(JNIEnv *env, jclass cls, jint width, jint height)
{
	say("nativeResize %d %d", width, height);
}

JNIEXPORT void JNICALL RENDERER(nativeRender)(JNIEnv *env, jclass cls)
{
	say("nativeRender");
}
