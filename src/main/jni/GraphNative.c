/*
 * Native side of com.ixrania.androsynth.element.GraphNative: the element graph engine.
 *
 * An element handle is a pointer to an Element; a graph is an Element too, so a graph can be the
 * source of a connection or an entry in another graph's element list. Processing runs one frame
 * at a time: a graph steps its elements in the order it was given, each element reads the
 * current value of its sources, and the graph's output is its output element's value. A source
 * stepped later in the order (a feedback loop) is therefore read one frame late.
 *
 * Units follow the Java side: frequency inputs are octaves relative to 261.625565 Hz
 * (util/Pitch), delays are seconds, a gate is on above 0.5, and unconnected inputs read 0
 * (except a VCO duty cycle, 0.5, and a filter quality, 1/sqrt(2)).
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define PI 3.14159265358979323846
#define MAX_CHANNELS 8
#define MAX_INPUTS 8
#define EQ_BANDS 7
#define MAX_DELAY_SECONDS 2.0
#define TUNER_SIZE 2048
#define RESONATOR_Q 5.0
#define EQUALIZER_Q 1.0
#define COMPRESSOR_THRESHOLD 0.1

/* Same names as the constants of element/ElementDefinition; GRAPH is an element graph. */
enum {
	GENE_SINUS, GENE_COSINUS, GENE_TRIANGLE, GENE_SAWTOOTH, GENE_SQUARE, GENE_VCO,
	OPERATOR_MULTIPLIER, OPERATOR_ADD, OPERATOR_SUB, OPERATOR_DELAY, OPERATOR_ATTENUATOR,
	OPERATOR_SWITCH, SPECIAL_ZERO, SPECIAL_INPUT, CONTROL_SINGLE_PARAMETER, FILTER_LOWPASS,
	FILTER_BANDPASS, FILTER_HIGHPASS, FILTER_NOTCH, FILTER_RESONATOR, FILTER_EQUALIZER,
	FILTER_ENVELOPE, FILTER_COMPRESSOR, EFFECT_TUNER, BLOCK_SOURCE, DEFINITION_COUNT, GRAPH
};

static const char *definitionNames[DEFINITION_COUNT] = {
	"GENE_SINUS", "GENE_COSINUS", "GENE_TRIANGLE", "GENE_SAWTOOTH", "GENE_SQUARE", "GENE_VCO",
	"OPERATOR_MULTIPLIER", "OPERATOR_ADD", "OPERATOR_SUB", "OPERATOR_DELAY", "OPERATOR_ATTENUATOR",
	"OPERATOR_SWITCH", "SPECIAL_ZERO", "SPECIAL_INPUT", "CONTROL_SINGLE_PARAMETER", "FILTER_LOWPASS",
	"FILTER_BANDPASS", "FILTER_HIGHPASS", "FILTER_NOTCH", "FILTER_RESONATOR", "FILTER_EQUALIZER",
	"FILTER_ENVELOPE", "FILTER_COMPRESSOR", "EFFECT_TUNER", "BLOCK_SOURCE"
};

/* Centre frequencies of the equalizer bands band1..band7, in Hz. */
static const double equalizerFrequencies[EQ_BANDS] = { 60, 150, 400, 1000, 2400, 6000, 15000 };

/* Waveforms; the VCO's "waveform" input selects round(2 * value): 0 sine, 1 triangle, 2 square. */
enum { WAVE_SINE, WAVE_TRIANGLE, WAVE_SQUARE, WAVE_COSINE, WAVE_SAWTOOTH };

typedef struct {
	double b0, b1, b2, a1, a2;
} Coefs;

typedef struct {
	double x1, x2, y1, y2;
} Biquad;

struct Element {
	int type;
	int rate;
	int channels;
	struct Element *inputs[MAX_INPUTS];
	double param;
	/* Current output value per channel. */
	double out[MAX_CHANNELS];
	/* Mean output over the last rendered block, for the meters. */
	double sum;
	long count;
	double average;
	/* Graph: elements in processing order and the element whose output is the graph's. */
	struct Element **elements;
	int elementCount;
	struct Element *output;
	/* Generators: phase in [0, 1); key/increment cache the last frequency. */
	double phase[MAX_CHANNELS];
	double key[MAX_CHANNELS][EQ_BANDS + 1];
	double increment[MAX_CHANNELS];
	/* Filters: coefficients and state, one per band (a single band for the two-pole filters). */
	Coefs coefs[MAX_CHANNELS][EQ_BANDS];
	Biquad biquads[MAX_CHANNELS][EQ_BANDS];
	/* Envelope and compressor level, and its per-sample attack (5 ms) and release (100 ms). */
	double level[MAX_CHANNELS];
	double attack;
	double release;
	/* Delay lines (channels x lineSize, lineSize a power of two) or tuner buffers. */
	double *line;
	int lineSize;
	int linePos;
	double *scratch;
	int hop;
	/* Block source: interleaved frames of the last buffer set. */
	const double *block;
	int blockFrames;
	int blockPos;
};

typedef struct Element Element;

static double toHertz(double octave) {
	return 261.625565 * pow(2, octave);
}

static double wave(int shape, double p) {
	switch (shape) {
	case WAVE_SINE:
		return sin(2 * PI * p);
	case WAVE_COSINE:
		return cos(2 * PI * p);
	case WAVE_TRIANGLE:
		return p < 0.25 ? 4 * p : p < 0.75 ? 2 - 4 * p : 4 * p - 4;
	case WAVE_SAWTOOTH:
		return p < 0.5 ? 2 * p : 2 * p - 2;
	default:
		return p < 0.5 ? 1 : -1;
	}
}

/* The duty cycle is the part of the period spent in the first half-wave (0.5 leaves it as is). */
static double vco(int waveform, double p, double duty) {
	if (!(duty > 0))
		duty = 0;
	if (duty > 1)
		duty = 1;
	p = p < duty ? 0.5 * p / duty : 0.5 + 0.5 * (p - duty) / (1 - duty);
	return wave(waveform < 0 ? 0 : waveform > 2 ? 2 : waveform, p);
}

static double input(Element *e, int index, int channel) {
	Element *source = e->inputs[index];
	if (source != NULL)
		return source->out[channel];
	if (index == 1 && e->type == GENE_VCO)
		return 0.5;
	if (index == 1 && e->type >= FILTER_LOWPASS && e->type <= FILTER_NOTCH)
		return sqrt(0.5);
	return 0;
}

static void advance(Element *e, int c, double octave) {
	if (octave != e->key[c][0]) {
		e->key[c][0] = octave;
		e->increment[c] = toHertz(octave) / e->rate;
	}
	e->phase[c] += e->increment[c];
	e->phase[c] -= floor(e->phase[c]);
}

/* Two-pole (biquad) coefficients after R. Bristow-Johnson's audio EQ formulas. */
static void computeCoefs(Coefs *k, int type, double hz, double q, double gainDb, int rate) {
	double w, cw, alpha, a = 1, a0, b0, b1, b2, a1, a2;
	if (!(hz > 10))
		hz = 10;
	if (hz > 0.45 * rate)
		hz = 0.45 * rate;
	if (!(q > 0.1))
		q = 0.1;
	if (q > 100)
		q = 100;
	w = 2 * PI * hz / rate;
	cw = cos(w);
	alpha = sin(w) / (2 * q);
	a1 = -2 * cw;
	a2 = 1 - alpha;
	a0 = 1 + alpha;
	switch (type) {
	case FILTER_LOWPASS:
		b0 = b2 = (1 - cw) / 2;
		b1 = 1 - cw;
		break;
	case FILTER_HIGHPASS:
		b0 = b2 = (1 + cw) / 2;
		b1 = -(1 + cw);
		break;
	case FILTER_BANDPASS:
		b0 = alpha;
		b1 = 0;
		b2 = -alpha;
		break;
	case FILTER_NOTCH:
		b0 = b2 = 1;
		b1 = -2 * cw;
		break;
	default: /* peaking: resonator and equalizer bands */
		if (gainDb > 60)
			gainDb = 60;
		if (!(gainDb > -60))
			gainDb = -60;
		a = pow(10, gainDb / 40);
		b0 = 1 + alpha * a;
		b1 = -2 * cw;
		b2 = 1 - alpha * a;
		a0 = 1 + alpha / a;
		a2 = 1 - alpha / a;
		break;
	}
	k->b0 = b0 / a0;
	k->b1 = b1 / a0;
	k->b2 = b2 / a0;
	k->a1 = a1 / a0;
	k->a2 = a2 / a0;
}

static double runBiquad(const Coefs *k, Biquad *s, double x) {
	double y = k->b0 * x + k->b1 * s->x1 + k->b2 * s->x2 - k->a1 * s->y1 - k->a2 * s->y2;
	if (fabs(y) < 1e-30)
		y = 0;
	s->x2 = s->x1;
	s->x1 = x;
	s->y2 = s->y1;
	s->y1 = y;
	return y;
}

/* Pitch of the tuner buffer (oldest first) by the cumulative mean normalized difference, or 0. */
static double detectPitch(const double *x, double *d, int rate) {
	int half = TUNER_SIZE / 2, tau, j, found = 0;
	double running = 0, energy = 0, shift;
	for (j = 0; j < half; j++)
		energy += x[j] * x[j];
	if (energy < 1e-6)
		return 0;
	d[0] = 1;
	for (tau = 1; tau < half; tau++) {
		double s = 0;
		for (j = 0; j < half; j++) {
			double diff = x[j] - x[j + tau];
			s += diff * diff;
		}
		running += s;
		d[tau] = running > 0 ? s * tau / running : 1;
		if (found && d[tau] >= d[tau - 1])
			break;
		if (!found && tau > 1 && d[tau] < 0.15)
			found = 1;
	}
	if (!found)
		return 0;
	tau--;
	if (tau + 1 >= half || tau < 2)
		return (double) rate / tau;
	shift = d[tau - 1] - 2 * d[tau] + d[tau + 1];
	shift = shift > 0 ? (d[tau - 1] - d[tau + 1]) / (2 * shift) : 0;
	return rate / (tau + shift);
}

static void clearState(Element *e) {
	int c, i;
	for (c = 0; c < MAX_CHANNELS; c++) {
		e->out[c] = 0;
		e->phase[c] = 0;
		e->level[c] = 0;
		for (i = 0; i <= EQ_BANDS; i++)
			e->key[c][i] = NAN;
	}
	memset(e->biquads, 0, sizeof(e->biquads));
	if (e->line != NULL)
		memset(e->line, 0, sizeof(double) * e->lineSize * (e->type == EFFECT_TUNER ? 1 : e->channels));
	e->linePos = 0;
	e->hop = 0;
	e->blockPos = e->blockFrames;
	e->sum = 0;
	e->count = 0;
	e->average = 0;
}

static void resetElement(Element *e) {
	int i;
	if (e->type == GRAPH)
		for (i = 0; i < e->elementCount; i++)
			resetElement(e->elements[i]);
	clearState(e);
}

/* Keeps the state when the format does not change. */
static void configureElement(Element *e, int rate, int channels) {
	if (channels < 1)
		channels = 1;
	if (channels > MAX_CHANNELS)
		channels = MAX_CHANNELS;
	if (rate < 1)
		rate = 44100;
	if (e->rate == rate && e->channels == channels)
		return;
	e->rate = rate;
	e->channels = channels;
	e->attack = 1 - exp(-1 / (0.005 * rate));
	e->release = 1 - exp(-1 / (0.1 * rate));
	free(e->line);
	free(e->scratch);
	e->line = e->scratch = NULL;
	if (e->type == OPERATOR_DELAY) {
		for (e->lineSize = 2; e->lineSize < rate * MAX_DELAY_SECONDS + 2; e->lineSize *= 2)
			;
		e->line = calloc((size_t) e->lineSize * channels, sizeof(double));
	} else if (e->type == EFFECT_TUNER) {
		e->lineSize = TUNER_SIZE;
		e->line = calloc(TUNER_SIZE, sizeof(double));
		e->scratch = calloc(TUNER_SIZE * 2, sizeof(double));
	}
	clearState(e);
}

static Element *newElement(int type) {
	Element *e = calloc(1, sizeof(Element));
	if (e == NULL)
		return NULL;
	e->type = type;
	configureElement(e, 44100, 1);
	return e;
}

static void step(Element *e) {
	int c, i, n = e->channels;
	double x, mean = 0;
	switch (e->type) {
	case GRAPH:
		for (i = 0; i < e->elementCount; i++)
			step(e->elements[i]);
		for (c = 0; c < n; c++)
			e->out[c] = e->output != NULL ? e->output->out[c] : 0;
		break;
	case GENE_SINUS:
	case GENE_COSINUS:
	case GENE_TRIANGLE:
	case GENE_SAWTOOTH:
	case GENE_SQUARE:
		i = e->type == GENE_SINUS ? WAVE_SINE : e->type == GENE_COSINUS ? WAVE_COSINE
			: e->type == GENE_TRIANGLE ? WAVE_TRIANGLE : e->type == GENE_SAWTOOTH ? WAVE_SAWTOOTH
			: WAVE_SQUARE;
		for (c = 0; c < n; c++) {
			e->out[c] = wave(i, e->phase[c]);
			advance(e, c, input(e, 0, c));
		}
		break;
	case GENE_VCO:
		for (c = 0; c < n; c++) {
			e->out[c] = vco((int) floor(2 * input(e, 2, c) + 0.5), e->phase[c], input(e, 1, c));
			advance(e, c, input(e, 0, c));
		}
		break;
	case OPERATOR_MULTIPLIER:
		for (c = 0; c < n; c++)
			e->out[c] = input(e, 0, c) * input(e, 1, c);
		break;
	case OPERATOR_ADD:
		for (c = 0; c < n; c++)
			e->out[c] = input(e, 0, c) + input(e, 1, c);
		break;
	case OPERATOR_SUB:
		for (c = 0; c < n; c++)
			e->out[c] = input(e, 0, c) - input(e, 1, c);
		break;
	case OPERATOR_DELAY:
		for (c = 0; c < n; c++) {
			double *line = e->line + (size_t) c * e->lineSize, d = input(e, 1, c) * e->rate, a, b;
			int mask = e->lineSize - 1, whole;
			line[e->linePos] = input(e, 0, c);
			if (!(d > 0))
				d = 0;
			if (d > e->lineSize - 2)
				d = e->lineSize - 2;
			whole = (int) d;
			a = line[(e->linePos - whole) & mask];
			b = line[(e->linePos - whole - 1) & mask];
			e->out[c] = a + (b - a) * (d - whole);
		}
		e->linePos = (e->linePos + 1) & (e->lineSize - 1);
		break;
	case OPERATOR_ATTENUATOR:
		for (c = 0; c < n; c++)
			e->out[c] = input(e, 0, c) * e->param;
		break;
	case OPERATOR_SWITCH:
		for (c = 0; c < n; c++)
			e->out[c] = input(e, input(e, 2, c) > 0 ? 0 : 1, c);
		break;
	case SPECIAL_ZERO:
		for (c = 0; c < n; c++)
			e->out[c] = 0;
		break;
	case SPECIAL_INPUT:
		for (c = 0; c < n; c++)
			e->out[c] = input(e, 0, c);
		break;
	case CONTROL_SINGLE_PARAMETER:
		for (c = 0; c < n; c++)
			e->out[c] = e->param;
		break;
	case FILTER_LOWPASS:
	case FILTER_BANDPASS:
	case FILTER_HIGHPASS:
	case FILTER_NOTCH:
	case FILTER_RESONATOR:
		for (c = 0; c < n; c++) {
			double q = input(e, 1, c), octave = input(e, 2, c);
			if (q != e->key[c][0] || octave != e->key[c][1]) {
				e->key[c][0] = q;
				e->key[c][1] = octave;
				/* The resonator's quality is the gain of its resonance, in dB. */
				if (e->type == FILTER_RESONATOR)
					computeCoefs(&e->coefs[c][0], e->type, toHertz(octave), RESONATOR_Q, q, e->rate);
				else
					computeCoefs(&e->coefs[c][0], e->type, toHertz(octave), q, 0, e->rate);
			}
			e->out[c] = runBiquad(&e->coefs[c][0], &e->biquads[c][0], input(e, 0, c));
		}
		break;
	case FILTER_EQUALIZER:
		/* Bands are gains in dB: 0 leaves the band as it is. */
		for (c = 0; c < n; c++) {
			x = input(e, 0, c);
			for (i = 0; i < EQ_BANDS; i++) {
				double gain = input(e, i + 1, c);
				if (gain != e->key[c][i]) {
					e->key[c][i] = gain;
					computeCoefs(&e->coefs[c][i], FILTER_EQUALIZER, equalizerFrequencies[i],
							EQUALIZER_Q, gain, e->rate);
				}
				x = runBiquad(&e->coefs[c][i], &e->biquads[c][i], x);
			}
			e->out[c] = x;
		}
		break;
	case FILTER_ENVELOPE:
		/* Rises to 1 while the gate is on (5 ms) and falls to 0 once it is off (100 ms). */
		for (c = 0; c < n; c++) {
			double target = input(e, 1, c) > 0.5 ? 1 : 0;
			e->level[c] += (target - e->level[c]) * (target > e->level[c] ? e->attack : e->release);
			if (e->level[c] < 1e-9 && target == 0)
				e->level[c] = 0;
			e->out[c] = input(e, 0, c) * e->level[c];
		}
		break;
	case FILTER_COMPRESSOR:
		/* Peak level of all channels; above the threshold the level in dB is cut by strength
		 * (0 leaves it, 1 holds it at the threshold). */
		x = 0;
		for (c = 0; c < n; c++)
			if (fabs(input(e, 0, c)) > x)
				x = fabs(input(e, 0, c));
		e->level[0] += (x - e->level[0]) * (x > e->level[0] ? e->attack : e->release);
		x = input(e, 1, 0);
		if (!(x > 0))
			x = 0;
		if (x > 1)
			x = 1;
		x = e->level[0] > COMPRESSOR_THRESHOLD ? pow(e->level[0] / COMPRESSOR_THRESHOLD, -x) : 1;
		for (c = 0; c < n; c++)
			e->out[c] = input(e, 0, c) * x;
		break;
	case EFFECT_TUNER:
		/* Outputs the pitch (octaves) of the input's channel mix, updated every half buffer. */
		x = 0;
		for (c = 0; c < n; c++)
			x += input(e, 0, c) / n;
		e->line[e->linePos] = x;
		e->linePos = (e->linePos + 1) % TUNER_SIZE;
		if (++e->hop >= TUNER_SIZE / 2) {
			double hz;
			e->hop = 0;
			for (i = 0; i < TUNER_SIZE; i++)
				e->scratch[i] = e->line[(e->linePos + i) % TUNER_SIZE];
			hz = detectPitch(e->scratch, e->scratch + TUNER_SIZE, e->rate);
			if (hz > 0)
				for (c = 0; c < MAX_CHANNELS; c++)
					e->out[c] = log2(hz / 261.625565);
		}
		break;
	case BLOCK_SOURCE:
		for (c = 0; c < n; c++)
			e->out[c] = e->block != NULL && e->blockPos < e->blockFrames ? e->block[(size_t) e->blockPos * n + c] : 0;
		e->blockPos++;
		break;
	}
	for (c = 0; c < n; c++)
		mean += e->out[c];
	e->sum += mean / n;
	e->count++;
}

static void updateAverages(Element *e) {
	int i;
	if (e->type == GRAPH)
		for (i = 0; i < e->elementCount; i++)
			updateAverages(e->elements[i]);
	if (e->count > 0)
		e->average = e->sum / e->count;
	e->sum = 0;
	e->count = 0;
}

static Element *toElement(jlong ptr) {
	return (Element *) (intptr_t) ptr;
}

JNIEXPORT jlong JNICALL Java_com_ixrania_androsynth_element_GraphNative_createElement(JNIEnv *env,
		jobject self, jobject definition) {
	jclass cls = (*env)->GetObjectClass(env, definition);
	jmethodID nameMethod = (*env)->GetMethodID(env, cls, "name", "()Ljava/lang/String;");
	jstring name = (jstring) (*env)->CallObjectMethod(env, definition, nameMethod);
	const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
	int type;
	for (type = 0; type < DEFINITION_COUNT && strcmp(chars, definitionNames[type]) != 0; type++)
		;
	(*env)->ReleaseStringUTFChars(env, name, chars);
	return type < DEFINITION_COUNT ? (jlong) (intptr_t) newElement(type) : 0;
}

JNIEXPORT jlong JNICALL Java_com_ixrania_androsynth_element_GraphNative_createElementGraph(JNIEnv *env,
		jobject self) {
	return (jlong) (intptr_t) newElement(GRAPH);
}

/* Frees an element or a graph; a graph does not own its elements. */
JNIEXPORT void JNICALL Java_com_ixrania_androsynth_element_GraphNative_destroyElement(JNIEnv *env,
		jobject self, jlong ptr) {
	Element *e = toElement(ptr);
	if (e == NULL)
		return;
	free(e->elements);
	free(e->line);
	free(e->scratch);
	free(e);
}

JNIEXPORT void JNICALL Java_com_ixrania_androsynth_element_GraphNative_setElementParamValue(JNIEnv *env,
		jobject self, jlong ptr, jint index, jdouble value) {
	if (ptr != 0 && index == 0)
		toElement(ptr)->param = value;
}

JNIEXPORT void JNICALL Java_com_ixrania_androsynth_element_GraphNative_connectElement(JNIEnv *env,
		jobject self, jlong source, jlong dest, jint inputIndex) {
	if (dest != 0 && inputIndex >= 0 && inputIndex < MAX_INPUTS)
		toElement(dest)->inputs[inputIndex] = toElement(source);
}

JNIEXPORT void JNICALL Java_com_ixrania_androsynth_element_GraphNative_resetElement(JNIEnv *env,
		jobject self, jlong ptr) {
	if (ptr != 0)
		resetElement(toElement(ptr));
}

JNIEXPORT void JNICALL Java_com_ixrania_androsynth_element_GraphNative_configureElement(JNIEnv *env,
		jobject self, jlong ptr, jint sampleRate, jint channels) {
	if (ptr != 0)
		configureElement(toElement(ptr), sampleRate, channels);
}

/* The buffer holds numSamples frames of interleaved doubles, read one frame per step. */
JNIEXPORT void JNICALL Java_com_ixrania_androsynth_element_GraphNative_blockSourceElementSetBuffer(
		JNIEnv *env, jobject self, jlong ptr, jobject buffer, jint numSamples) {
	Element *e = toElement(ptr);
	if (e == NULL)
		return;
	e->block = (const double *) (*env)->GetDirectBufferAddress(env, buffer);
	e->blockFrames = numSamples;
	e->blockPos = 0;
}

JNIEXPORT void JNICALL Java_com_ixrania_androsynth_element_GraphNative_setElementGraphElements(
		JNIEnv *env, jobject self, jlong ptr, jlongArray elements, jlong outputElement) {
	Element *graph = toElement(ptr), **list, **old;
	jsize count = (*env)->GetArrayLength(env, elements), i;
	jlong *pointers = (*env)->GetLongArrayElements(env, elements, NULL);
	list = malloc(sizeof(Element *) * (count > 0 ? count : 1));
	for (i = 0; i < count; i++)
		list[i] = toElement(pointers[i]);
	(*env)->ReleaseLongArrayElements(env, elements, pointers, JNI_ABORT);
	old = graph->elements;
	graph->elements = list;
	graph->elementCount = count;
	graph->output = toElement(outputElement);
	free(old);
}

/* Renders numSamples frames as interleaved doubles for the graph's channels. */
JNIEXPORT void JNICALL Java_com_ixrania_androsynth_element_GraphNative_getSamples(JNIEnv *env,
		jobject self, jlong ptr, jobject buffer, jint numSamples) {
	Element *graph = toElement(ptr);
	double *data = (double *) (*env)->GetDirectBufferAddress(env, buffer);
	int frame, c;
	if (graph == NULL || data == NULL)
		return;
	for (frame = 0; frame < numSamples; frame++) {
		step(graph);
		for (c = 0; c < graph->channels; c++)
			data[(size_t) frame * graph->channels + c] = graph->out[c];
	}
	updateAverages(graph);
}

/* Mean of what the input read over the last rendered block. */
JNIEXPORT jdouble JNICALL Java_com_ixrania_androsynth_element_GraphNative_getInputAverageValue(
		JNIEnv *env, jobject self, jlong ptr, jint inputIndex) {
	Element *e = toElement(ptr);
	if (e == NULL || inputIndex < 0 || inputIndex >= MAX_INPUTS)
		return 0;
	return e->inputs[inputIndex] != NULL ? e->inputs[inputIndex]->average : input(e, inputIndex, 0);
}

JNIEXPORT jdouble JNICALL Java_com_ixrania_androsynth_element_GraphNative_getOutputAverageValue(
		JNIEnv *env, jobject self, jlong ptr) {
	return ptr != 0 ? toElement(ptr)->average : 0;
}

/* The VCO's waveform at a phase in [0, 1), as the oscilloscope draws it. */
JNIEXPORT jdouble JNICALL Java_com_ixrania_androsynth_element_GraphNative_getVCOvalue(JNIEnv *env,
		jobject self, jint wavetype, jdouble phase, jdouble dutyCycle) {
	return vco(wavetype, phase - floor(phase), dutyCycle);
}
