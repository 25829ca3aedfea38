/*
 * Stand-in for the Sony IEEE 1394 camera and its driver (not a driver): the native library
 * "sony" that testcases.scss.Sony loads. It keeps the frame rate and feature registers it is
 * given, and makes a picture that changes from frame to frame, in mode 1 (320x240), the only
 * mode the camera sets.
 */
#include <jni.h>
#include <time.h>

static int width = 320, height = 240, rate = 4, streaming = 0;
static long frame = 0;
static jint registers[4096];
static struct timespec last;

JNIEXPORT void JNICALL Java_testcases_scss_Sony_init(JNIEnv *env, jobject self, jint format,
                                                      jint mode, jint speed, jint framerate)
{
    rate = framerate;
    clock_gettime(CLOCK_MONOTONIC, &last);
}

JNIEXPORT void JNICALL Java_testcases_scss_Sony_startiso(JNIEnv *env, jobject self)
{
    streaming = 1;
}

JNIEXPORT void JNICALL Java_testcases_scss_Sony_stopiso(JNIEnv *env, jobject self)
{
    streaming = 0;
}

/* Waits one frame period of the frame rate (1.875 fps doubled per step) and makes a frame. */
JNIEXPORT void JNICALL Java_testcases_scss_Sony_singlecapture(JNIEnv *env, jobject self,
                                                               jint channel, jboolean dma)
{
    long period = (long) (1e9 / (1.875 * (1 << rate)));
    last.tv_nsec += period;
    while (last.tv_nsec >= 1000000000L) {
        last.tv_nsec -= 1000000000L;
        last.tv_sec++;
    }
    clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &last, NULL);
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    if (now.tv_sec > last.tv_sec + 1)
        last = now;
    if (streaming)
        frame++;
}

/* One byte a pixel when the array holds width*height bytes, else three (R, G, B). */
JNIEXPORT void JNICALL Java_testcases_scss_Sony_getimage(JNIEnv *env, jobject self,
                                                          jbyteArray image, jint size,
                                                          jboolean force, jint channel)
{
    jsize length = (*env)->GetArrayLength(env, image);
    int colour = length != width * height;
    jbyte *pixels = (*env)->GetByteArrayElements(env, image, NULL);
    int brightness = registers[0x800 & 4095];
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++) {
            int i = y * width + x;
            int grey = ((x + frame * 4) ^ y) + brightness;
            if (!colour && i < length)
                pixels[i] = (jbyte) grey;
            else if (colour && 3 * i + 2 < length) {
                pixels[3 * i] = (jbyte) (x + frame * 4 + brightness);
                pixels[3 * i + 1] = (jbyte) (y + frame * 2 + brightness);
                pixels[3 * i + 2] = (jbyte) (grey);
            }
        }
    (*env)->ReleaseByteArrayElements(env, image, pixels, 0);
}

JNIEXPORT jint JNICALL Java_testcases_scss_Sony_setfeature(JNIEnv *env, jobject self, jlong reg,
                                                            jint arg)
{
    registers[reg & 4095] = arg;
    return 0;
}

JNIEXPORT jint JNICALL Java_testcases_scss_Sony_getfeature(JNIEnv *env, jobject self, jlong reg)
{
    return registers[reg & 4095];
}
