/*
 * Stand-in for the native player behind com.galveZo.XPlayer (libSDL, libtlnet, libtlmft, libxplayer),
 * which can't be had: a plain player that decodes and draws nothing. The build makes libxplayer.so
 * from this file (libSDL, libtlnet and libtlmft are empty) in target/native.
 *
 * - One player state. native_register binds it to an XPlayer; the other instance calls answer -1 (or
 *   do nothing) on an XPlayer not bound. native_x_RegCallBack names the object called back.
 *   nativePause/nativeResume (the shared SDL state) hold and go on with whatever plays.
 * - native_x_play: live view; a small frame "arrives" 25 times a second: CallBack(1) on the first,
 *   CallBack_flowCount(bytes so far) each second; while native_x_record runs, the frames go to a
 *   recording. An empty address can't be played (0). With a file open it shows the file (CallBack(0)).
 * - native_x_openfile(path, info, offset): a recording of this player ("XPLAYER\n", then frames of 64
 *   bytes at 25 a second) fills info (frameCount_v, frameRate, frameCount_a) and plays from frame
 *   offset: CallBack_progress(frame) each frame, procFilePlayFinish after the last; 0 if no such file.
 * - native_x_snapshot writes a grey BMP (then CallBack_notify(1)), native_x_record starts or ends a .ky
 *   recording, in the external storage's Pictures/Local and VideosRec/Local, where the screen picks them up.
 * - native_x_contorl (pan/tilt, presets) is logged under the tag XPlayer.
 * - native_x_getFileList lists the device's recordings: the files named yyyyMMddHHmmss... in the folder
 *   of the system property xplayer.sd (default <java.io.tmpdir>/xplayer-sd) whose time falls between
 *   starttime and endtime (their digits), by page (pageindex from 0) of pageFileNum: "name;size%...".
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <dirent.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define FPS 25
#define FRAME 64
#define MAGIC "XPLAYER\n"

static JavaVM *vm;
static jobject player, reporter;
static volatile int session, paused, filePaused, fileOpen, pos, frames;
static FILE *recording;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

struct worker {
	jobject reporter;
	int session, file;
};

static int bound(JNIEnv *env, jobject self) {
	return player != NULL && (*env)->IsSameObject(env, self, player);
}

/* Calls back the reporter's method (with one int or long argument, or none). */
static void call(JNIEnv *env, jobject target, const char *name, const char *sig, jlong arg) {
	if (target == NULL) {
		return;
	}
	jclass c = (*env)->GetObjectClass(env, target);
	jmethodID m = (*env)->GetMethodID(env, c, name, sig);
	if (m != NULL && sig[1] == 'J') {
		(*env)->CallVoidMethod(env, target, m, arg);
	} else if (m != NULL) {
		(*env)->CallVoidMethod(env, target, m, (jint) arg);
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, c);
}

static void *run(void *arg) {
	struct worker *w = arg;
	JNIEnv *env;
	long bytes = 0;
	int tick = 0;
	(*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
	while (w->session == session) {
		usleep(1000000 / FPS);
		if (w->session != session || paused || (w->file && filePaused)) {
			continue;
		}
		if (w->file) {
			int p = pos;
			if (p >= frames) {
				call(env, w->reporter, "procFilePlayFinish", "()V", 0);
				break;
			}
			call(env, w->reporter, "CallBack_progress", "(I)V", p);
			__sync_bool_compare_and_swap(&pos, p, p + 1);
		} else {
			static const char frame[FRAME];
			bytes += FRAME;
			pthread_mutex_lock(&lock);
			if (recording != NULL) {
				fwrite(frame, 1, FRAME, recording);
			}
			pthread_mutex_unlock(&lock);
			if (tick++ == 0) {
				call(env, w->reporter, "CallBack", "(I)V", 1);
			}
			if (tick % FPS == 0) {
				call(env, w->reporter, "CallBack_flowCount", "(J)V", bytes);
			}
		}
	}
	if (w->reporter != NULL) {
		(*env)->DeleteGlobalRef(env, w->reporter);
	}
	free(w);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

/* Ends the running live view or file play and starts another (file or live) in its place. */
static void start(JNIEnv *env, int file) {
	pthread_t t;
	struct worker *w = malloc(sizeof *w);
	w->reporter = reporter == NULL ? NULL : (*env)->NewGlobalRef(env, reporter);
	w->session = ++session;
	w->file = file;
	pthread_create(&t, NULL, run, w);
	pthread_detach(t);
}

/* A new file's path in the external storage's folder sub (created), named by the time now. */
static void newFile(JNIEnv *env, const char *sub, const char *suffix, char *path, size_t size) {
	jclass environment = (*env)->FindClass(env, "android/os/Environment");
	jobject storage = (*env)->CallStaticObjectMethod(env, environment,
			(*env)->GetStaticMethodID(env, environment, "getExternalStorageDirectory", "()Ljava/io/File;"));
	jstring root = (*env)->CallObjectMethod(env, storage,
			(*env)->GetMethodID(env, (*env)->GetObjectClass(env, storage), "getAbsolutePath", "()Ljava/lang/String;"));
	const char *r = (*env)->GetStringUTFChars(env, root, NULL);
	char dir[1024];
	time_t now = time(NULL);
	char stamp[32];
	strftime(stamp, sizeof stamp, "%Y%m%d%H%M%S", localtime(&now));
	snprintf(dir, sizeof dir, "%s/%s", r, sub);
	(*env)->ReleaseStringUTFChars(env, root, r);
	for (char *s = strchr(dir + 1, '/'); ; s = strchr(s + 1, '/')) {
		if (s != NULL) {
			*s = 0;
		}
		mkdir(dir, 0777);
		if (s == NULL) {
			break;
		}
		*s = '/';
	}
	snprintf(path, size, "%s/%s%s", dir, stamp, suffix);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
	vm = jvm;
	return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_galveZo_XPlayer_nativeInit(JNIEnv *env, jclass c, jobject surface) {
	paused = 0;
}

JNIEXPORT void JNICALL Java_com_galveZo_XPlayer_nativePause(JNIEnv *env, jclass c) {
	paused = 1;
}

JNIEXPORT void JNICALL Java_com_galveZo_XPlayer_nativeResume(JNIEnv *env, jclass c) {
	paused = 0;
}

/* Binds the player to this XPlayer; binding another one ends what the last one played. */
JNIEXPORT void JNICALL Java_com_galveZo_XPlayer_native_1register(JNIEnv *env, jobject self) {
	if (!bound(env, self)) {
		session++;
		fileOpen = 0;
		if (player != NULL) {
			(*env)->DeleteGlobalRef(env, player);
		}
		player = (*env)->NewGlobalRef(env, self);
	}
}

JNIEXPORT void JNICALL Java_com_galveZo_XPlayer_native_1x_1RegCallBack(JNIEnv *env, jobject self, jobject target) {
	if (bound(env, self)) {
		if (reporter != NULL) {
			(*env)->DeleteGlobalRef(env, reporter);
		}
		reporter = (*env)->NewGlobalRef(env, target);
	}
}

JNIEXPORT jint JNICALL Java_com_galveZo_XPlayer_native_1x_1play(JNIEnv *env, jobject self, jstring url, jshort mode,
		jshort vqcmp, jint useSurfaceView) {
	if (!bound(env, self)) {
		return -1;
	}
	if (url == NULL || (*env)->GetStringUTFLength(env, url) == 0) {
		return 0;
	}
	if (fileOpen) {
		call(env, reporter, "CallBack", "(I)V", 0);
	} else {
		start(env, 0);
	}
	return 1;
}

static void setInts(JNIEnv *env, jobject info, const char *field, jint value) {
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), field, "[I");
	if (f == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	jintArray a = (*env)->NewIntArray(env, 1);
	(*env)->SetIntArrayRegion(env, a, 0, 1, &value);
	(*env)->SetObjectField(env, info, f, a);
}

JNIEXPORT jint JNICALL Java_com_galveZo_XPlayer_native_1x_1openfile(JNIEnv *env, jobject self, jstring url, jobject info,
		jint offset) {
	if (!bound(env, self)) {
		return -1;
	}
	session++;
	fileOpen = 0;
	const char *path = (*env)->GetStringUTFChars(env, url, NULL);
	FILE *f = fopen(path, "rb");
	(*env)->ReleaseStringUTFChars(env, url, path);
	char magic[sizeof MAGIC - 1];
	if (f == NULL) {
		return 0;
	}
	int ok = fread(magic, 1, sizeof magic, f) == sizeof magic && memcmp(magic, MAGIC, sizeof magic) == 0;
	fseek(f, 0, SEEK_END);
	long size = ftell(f);
	fclose(f);
	if (!ok) {
		return 0;
	}
	frames = (size - sizeof magic) / FRAME;
	setInts(env, info, "frameCount_v", frames);
	setInts(env, info, "frameRate", FPS);
	setInts(env, info, "frameCount_a", 0);
	pos = offset;
	filePaused = 0;
	fileOpen = 1;
	start(env, 1);
	return 1;
}

JNIEXPORT jint JNICALL Java_com_galveZo_XPlayer_native_1x_1skipPlay(JNIEnv *env, jobject self, jint frame) {
	if (!bound(env, self)) {
		return -1;
	}
	pos = frame < 0 ? 0 : frame > frames ? frames : frame;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galveZo_XPlayer_native_1x_1pauseFilePlay(JNIEnv *env, jobject self, jint pause) {
	if (!bound(env, self)) {
		return -1;
	}
	filePaused = pause;
	return 0;
}

JNIEXPORT void JNICALL Java_com_galveZo_XPlayer_native_1x_1snapshot(JNIEnv *env, jobject self, jint type) {
	/* 160x120, 24 bits: 54 + 57600 = 0xE136 bytes */
	static const unsigned char head[54] = { 'B', 'M', 0x36, 0xE1, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0,
			160, 0, 0, 0, 120, 0, 0, 0, 1, 0, 24, 0 };
	char path[1024];
	if (!bound(env, self)) {
		return;
	}
	newFile(env, "Pictures/Local", ".bmp", path, sizeof path);
	FILE *f = fopen(path, "wb");
	if (f != NULL) {
		unsigned char grey[160 * 3];
		memset(grey, 0x60, sizeof grey);
		fwrite(head, 1, sizeof head, f);
		for (int y = 0; y < 120; y++) {
			fwrite(grey, 1, sizeof grey, f);
		}
		fclose(f);
		call(env, reporter, "CallBack_notify", "(I)V", 1);
	}
}

/* Starts a recording of the live view, or ends the one running. */
JNIEXPORT jint JNICALL Java_com_galveZo_XPlayer_native_1x_1record(JNIEnv *env, jobject self, jint seconds) {
	char path[1024];
	if (!bound(env, self)) {
		return -1;
	}
	pthread_mutex_lock(&lock);
	if (recording != NULL) {
		fclose(recording);
		recording = NULL;
	} else {
		newFile(env, "VideosRec/Local", ".ky", path, sizeof path);
		recording = fopen(path, "wb");
		if (recording != NULL) {
			fputs(MAGIC, recording);
		}
	}
	pthread_mutex_unlock(&lock);
	return recording != NULL;
}

JNIEXPORT void JNICALL Java_com_galveZo_XPlayer_native_1x_1contorl(JNIEnv *env, jobject self, jint show, jint stop) {
	char text[64];
	if (!bound(env, self)) {
		return;
	}
	snprintf(text, sizeof text, "control %d %d", show, stop);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	(*env)->CallStaticIntMethod(env, log, (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I"),
			(*env)->NewStringUTF(env, "XPlayer"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_galveZo_XPlayer_native_1x_1stop(JNIEnv *env, jobject self) {
	if (!bound(env, self)) {
		return;
	}
	session++;
	fileOpen = 0;
	pthread_mutex_lock(&lock);
	if (recording != NULL) {
		fclose(recording);
		recording = NULL;
	}
	pthread_mutex_unlock(&lock);
}

static int byName(const void *a, const void *b) {
	return strcmp(*(char *const *) a, *(char *const *) b);
}

/* The digits of a time such as "2015-03-12 09:30:00". */
static void digits(JNIEnv *env, jobject info, jfieldID f, char *out, size_t size) {
	jstring s = (*env)->GetObjectField(env, info, f);
	size_t n = 0;
	if (s != NULL) {
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		for (const char *p = c; *p && n + 1 < size; p++) {
			if (*p >= '0' && *p <= '9') {
				out[n++] = *p;
			}
		}
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
	out[n] = 0;
}

JNIEXPORT jint JNICALL Java_com_galveZo_XPlayer_native_1x_1getFileList(JNIEnv *env, jobject self, jobject info) {
	if (!bound(env, self)) {
		return -1;
	}
	jclass c = (*env)->GetObjectClass(env, info);
	char from[32], to[32], dir[1024], *names[1024], list[16384];
	digits(env, info, (*env)->GetFieldID(env, c, "starttime", "Ljava/lang/String;"), from, sizeof from);
	digits(env, info, (*env)->GetFieldID(env, c, "endtime", "Ljava/lang/String;"), to, sizeof to);
	int page = (*env)->GetIntField(env, info, (*env)->GetFieldID(env, c, "pageindex", "I"));
	int size = (*env)->GetIntField(env, info, (*env)->GetFieldID(env, c, "pageFileNum", "I"));

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring sd = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "xplayer.sd"));
	if (sd != NULL) {
		const char *s = (*env)->GetStringUTFChars(env, sd, NULL);
		snprintf(dir, sizeof dir, "%s", s);
		(*env)->ReleaseStringUTFChars(env, sd, s);
	} else {
		jstring tmp = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "java.io.tmpdir"));
		const char *s = (*env)->GetStringUTFChars(env, tmp, NULL);
		snprintf(dir, sizeof dir, "%s/xplayer-sd", s);
		(*env)->ReleaseStringUTFChars(env, tmp, s);
	}

	int count = 0;
	DIR *d = opendir(dir);
	struct dirent *e;
	while (d != NULL && count < 1024 && (e = readdir(d)) != NULL) {
		if (e->d_name[0] != '.' && strncmp(e->d_name, from, strlen(from)) >= 0 && strncmp(e->d_name, to, strlen(to)) <= 0) {
			names[count++] = strdup(e->d_name);
		}
	}
	if (d != NULL) {
		closedir(d);
	}
	qsort(names, count, sizeof *names, byName);

	int len = 0;
	for (int i = 0; i < count; i++) {
		if (i >= page * size && i < (page + 1) * size && len < (int) sizeof list - 512) {
			char path[2048];
			struct stat st;
			snprintf(path, sizeof path, "%s/%s", dir, names[i]);
			stat(path, &st);
			len += snprintf(list + len, sizeof list - len, "%s;%ld%%", names[i], (long) st.st_size);
		}
		free(names[i]);
	}
	jbyteArray bytes = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) list);
	(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, c, "fileinfo", "[B"), bytes);
	(*env)->SetIntField(env, info, (*env)->GetFieldID(env, c, "filesum", "I"), count);
	(*env)->SetIntField(env, info, (*env)->GetFieldID(env, c, "validLen", "I"), len);
	return 0;
}
