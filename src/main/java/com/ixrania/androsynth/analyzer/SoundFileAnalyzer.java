/*
 * Computes the minimum and maximum level of each pixel-sized slice of an audio file on one
 * background thread. open loads a reader, and setSecondsPerPixel fixes how many sample frames one
 * pixel covers. analyzeAsync turns a pixel range into a frame range and queues an AnalysisTask
 * that reads it chunk by chunk and reports each chunk to an AnalysisListener. The single worker
 * runs tasks and reader closes in submission order, and cancelAll interrupts queued and running
 * tasks.
 */
package com.ixrania.androsynth.analyzer;

import com.ixrania.androsynth.file.AudioException;
import com.ixrania.androsynth.file.AudioReader;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class SoundFileAnalyzer {

    /**
     * One worker thread, so analysis tasks and queued reader closes run strictly in submission
     * order.
     */
    private ExecutorService executor;

    private AudioReader soundFile;
    private double duration;
    private double secondsPerPixel;
    private int samplesPerPixel;

    /**
     * Weak keys let a finished future drop out once nothing else references it, so entries are
     * never removed by hand.
     */
    private Set<Future<?>> pendingTasks = Collections.newSetFromMap(new WeakHashMap<Future<?>, Boolean>());

    public SoundFileAnalyzer(Priority priority) {
        executor = Executors.newSingleThreadExecutor(new PriorityThreadFactory(priority.threadPriority));
    }

    public void open(File file) throws AudioException
    {
        // Opening the same file again keeps the current reader; a different file has the old
        // reader closed on the worker thread, after the tasks already queued on it.
        if (soundFile == null || !soundFile.getFile().equals(file)) {
            if(soundFile!=null)
                executor.execute(soundFile::close);
            soundFile = AudioReader.open(file);
            // Length over sample rate gives seconds, e.g. 441000 at 44100 Hz is 10.0.
            duration = (double) soundFile.getLength() / soundFile.getSampleRate();
            updateSamplesPerPixel();
        }
    }

    public void setSecondsPerPixel(double secondsPerPixel) {
        this.secondsPerPixel = secondsPerPixel;
        // Queued tasks keep the step they were built with; only later analyzeAsync calls see the
        // new value.
        updateSamplesPerPixel();
    }

    public double getSecondsPerPixel() {
        // Reports the rounded-up value actually in use, e.g. 0.00001 requested at 8000 Hz gives
        // 1/8000 = 0.000125.
        return (double)samplesPerPixel / soundFile.getSampleRate();
    }

    public double timeToPixel(double time) {
        // E.g. 1.5 s at 44100 Hz with 22050 frames per pixel is pixel 3.0.
        return soundFile==null ? 0.0f : time*soundFile.getSampleRate()/samplesPerPixel;
    }

    public void analyzeAsync(int start, int end, AnalysisListener listener) {
        if (soundFile!=null) {
            // Pixels become frame offsets, end exclusive: pixels 10 to 20 at 22050 frames per
            // pixel cover frames 220500 to 441000.
            start = start * samplesPerPixel;
            end = end * samplesPerPixel;
            // The task keeps this reader, so a later open does not change it, and the old reader's
            // close is queued behind it.
            pendingTasks.add(executor.submit(new AnalysisTask(start, end, samplesPerPixel, listener, soundFile)));
        }
    }

    public synchronized void cancelAll() {
        for (Future<?> task : pendingTasks) {
            // Passing true interrupts a running task; run checks the flag under the same lock, so
            // a task reaching that check after this returns stops before its next onChunk.
            task.cancel(true);
        }
    }

    private void updateSamplesPerPixel() {
        if (soundFile != null) {
            // Rounds up, e.g. 0.5 s at 44100 Hz is 22050; a product of zero, as with
            // secondsPerPixel still 0, is clamped to 1 so the task loop always advances.
            samplesPerPixel = (int) Math.ceil(soundFile.getSampleRate() * secondsPerPixel);
            if (samplesPerPixel == 0)
                samplesPerPixel = 1;
        }
    }

    private class AnalysisTask implements Runnable {
        int start, end, step;
        AnalysisListener listener;
        private int channels;
        AudioReader file;
        private AnalysisData levels = new AnalysisData();

        public AnalysisTask(int start, int end, int step, AnalysisListener listener, AudioReader file) {
            this.start = start;
            this.end = end;
            this.step = step;
            this.listener = listener;
            this.file = file;
        }

        @Override
        public void run() {
            channels = file.getChannels();
            file.setPosition(start);
            try {
                // Each pass reads step frames and reports pixel position / step, e.g. 220500 /
                // 22050 = 10; a chunk yielding no frames is skipped, not reported.
                for (int position = start; position < end; position = position + step)
                    if (analyzeChunk()) {
                        synchronized (SoundFileAnalyzer.this) {
                            // Stop here if the thread has been interruptted
                            if(Thread.interrupted())
                                break;
                            listener.onChunk(position / step, levels.min, levels.max);
                        }
                    }
            } catch (AudioException e) {
                listener.onError(e);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        private boolean analyzeChunk() throws AudioException {
            levels.init();
            return decodeFrames(step) != 0;
        }

        public int decodeFrames(int numFrames) throws AudioException {
            int offset = 0;
            // Samples are counted across channels, e.g. 22050 stereo frames are 44100 samples; a
            // -1 from readSamples ends the chunk short.
            int samplesToRead = numFrames * channels;

            while (offset < samplesToRead) {
                int readResult = file.readSamples(null, offset, samplesToRead - offset, levels);
                if (readResult == -1)
                    break;
                offset += readResult;
            }
            return offset / channels;
        }
    }

    static class PriorityThreadFactory implements ThreadFactory {
        static final AtomicInteger poolNumber = new AtomicInteger(1);
        final ThreadGroup group;
        final AtomicInteger threadNumber = new AtomicInteger(1);
        final String namePrefix;
        private final int priority;

        PriorityThreadFactory(int priority) {
            this.priority = priority;
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "SoundFileAnalyzer-" +
                    poolNumber.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the stack at the platform default.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // Daemon threads do not keep the JVM running.
            t.setDaemon(true);
            t.setPriority(priority);
            return t;
        }
    }

    public enum Priority {
        URGENT(10),
        BACKGROUND(2);

        private int threadPriority;

        Priority(int threadPriority) {
            this.threadPriority = threadPriority;
        }
    }
}
