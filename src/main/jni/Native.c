/*
 * Native side of com.ixrania.androsynth.util.Native: copying and analysing decoded audio held by a
 * javacpp Pointer, and a real FFT for spectrum views.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define PI 3.14159265358979323846

/* Raw address of a javacpp Pointer (its "address" field). */
static const char *addressOf(JNIEnv *env, jobject pointer) {
	jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, pointer), "address", "J");
	return (const char *) (intptr_t) (*env)->GetLongField(env, pointer, field);
}

/* Copies numSamples doubles starting srcPos bytes after the pointer into dst[dstPos...]. */
JNIEXPORT void JNICALL Java_com_ixrania_androsynth_util_Native_cpy(JNIEnv *env, jobject self,
		jobject srcPtr, jint srcPos, jdoubleArray dst, jint dstPos, jint numSamples) {
	(*env)->SetDoubleArrayRegion(env, dst, dstPos, numSamples,
			(const jdouble *) (addressOf(env, srcPtr) + srcPos));
}

/* Called as (pointer, byte offset, number of doubles, data): widens data's min and max to the
 * doubles found there. */
JNIEXPORT void JNICALL Java_com_ixrania_androsynth_util_Native_analyzeAudio(JNIEnv *env, jobject self,
		jobject samplesPtr, jint byteOffset, jint count, jobject analysisData) {
	jclass cls = (*env)->GetObjectClass(env, analysisData);
	jfieldID minField = (*env)->GetFieldID(env, cls, "min", "F");
	jfieldID maxField = (*env)->GetFieldID(env, cls, "max", "F");
	const char *samples = addressOf(env, samplesPtr) + byteOffset;
	double min = (*env)->GetFloatField(env, analysisData, minField);
	double max = (*env)->GetFloatField(env, analysisData, maxField);
	int i;
	for (i = 0; i < count; i++) {
		double value;
		memcpy(&value, samples + (size_t) i * sizeof(double), sizeof(double));
		if (value < min)
			min = value;
		if (value > max)
			max = value;
	}
	(*env)->SetFloatField(env, analysisData, minField, (jfloat) min);
	(*env)->SetFloatField(env, analysisData, maxField, (jfloat) max);
}

typedef struct {
	int size;
	double *re;
	double *im;
	double *window;
} FFT;

/* The transform size is the smallest power of two holding bufferSize frames. */
JNIEXPORT jlong JNICALL Java_com_ixrania_androsynth_util_Native_createFFT(JNIEnv *env, jobject self,
		jint bufferSize) {
	FFT *fft = calloc(1, sizeof(FFT));
	int i;
	for (fft->size = 2; fft->size < bufferSize; fft->size *= 2)
		;
	fft->re = calloc(fft->size, sizeof(double));
	fft->im = calloc(fft->size, sizeof(double));
	fft->window = calloc(fft->size, sizeof(double));
	for (i = 0; i < fft->size; i++)
		fft->window[i] = 0.5 - 0.5 * cos(2 * PI * i / fft->size);
	return (jlong) (intptr_t) fft;
}

JNIEXPORT void JNICALL Java_com_ixrania_androsynth_util_Native_destroyFFT(JNIEnv *env, jobject self,
		jlong fftHandle) {
	FFT *fft = (FFT *) (intptr_t) fftHandle;
	if (fft == NULL)
		return;
	free(fft->re);
	free(fft->im);
	free(fft->window);
	free(fft);
}

/*
 * Spectrum of numFrames samples held in the direct, native-order buffer as doubles: one per
 * frame, or interleaved stereo frames (two per frame, mixed to mono) when usePortaudioLayout is
 * set. A Hann window is applied and missing frames are zero. The result replaces the first
 * size / 2 doubles of the buffer: the magnitude of bins 0 .. size / 2 - 1 (bin k is
 * k * rate / size Hz), scaled so that a full-scale sine gives 1.
 */
JNIEXPORT void JNICALL Java_com_ixrania_androsynth_util_Native_realFFT(JNIEnv *env, jobject self,
		jlong fftHandle, jobject samples, jint numFrames, jboolean usePortaudioLayout) {
	FFT *fft = (FFT *) (intptr_t) fftHandle;
	double *data = (double *) (*env)->GetDirectBufferAddress(env, samples);
	int n = fft->size, i, j, len;
	for (i = 0; i < n; i++) {
		double x = 0;
		if (i < numFrames)
			x = usePortaudioLayout ? (data[2 * i] + data[2 * i + 1]) / 2 : data[i];
		fft->re[i] = x * fft->window[i];
		fft->im[i] = 0;
	}
	/* Iterative radix-2 transform: bit-reversal permutation, then butterflies. */
	for (i = 1, j = 0; i < n; i++) {
		int bit = n >> 1;
		for (; j & bit; bit >>= 1)
			j ^= bit;
		j |= bit;
		if (i < j) {
			double t = fft->re[i];
			fft->re[i] = fft->re[j];
			fft->re[j] = t;
		}
	}
	for (len = 2; len <= n; len <<= 1) {
		double angle = -2 * PI / len;
		for (i = 0; i < n; i += len) {
			for (j = 0; j < len / 2; j++) {
				double wr = cos(angle * j), wi = sin(angle * j);
				double *ar = &fft->re[i + j], *ai = &fft->im[i + j];
				double *br = &fft->re[i + j + len / 2], *bi = &fft->im[i + j + len / 2];
				double tr = *br * wr - *bi * wi, ti = *br * wi + *bi * wr;
				*br = *ar - tr;
				*bi = *ai - ti;
				*ar += tr;
				*ai += ti;
			}
		}
	}
	for (i = 0; i < n / 2; i++)
		data[i] = sqrt(fft->re[i] * fft->re[i] + fft->im[i] * fft->im[i]) * 4 / n;
}
