/*
 * Loads a library named native once, in a static initializer, before building the single instance
 * that getNative returns; every instance method is native and bound from that library. load first
 * searches java.library.path and, on UnsatisfiedLinkError, loads a file under ../desktop/libs
 * resolved against the working directory.
 */
package com.ixrania.androsynth.util;

import com.ixrania.androsynth.analyzer.AnalysisData;

import java.io.File;
import java.nio.ByteBuffer;

import org.bytedeco.javacpp.Pointer;

/**
 * Loads and wraps native code<br>
 * <br>
 * For desktop, it's enough to provide native library in java.library.path<br>
 * (-Djava.library.path=$pathToLib in VM arguments)<br>
 */
public class Native {
    private static final Native instance;

    static {
        // The library must be bound before any instance exists, since every instance method is
        // native.
        load();
        instance = new Native();
    }

    public static void load() {
        try {
            System.loadLibrary("native");
        } catch (UnsatisfiedLinkError e) {
            // Any os.name without Windows takes the .so path; an error here escapes the static
            // block, so the class fails to initialize.
            if (System.getProperty("os.name").contains("Windows")) {
                System.load(new File("../desktop/libs/native.dll").getAbsolutePath());
            } else { // Unix or similar
                System.load(new File("../desktop/libs/native.so").getAbsolutePath());
            }
        }
    }

    private Native() {}

    public static Native getNative() {
        return instance;
    }

    public native double benchDouble(int numIterations);

    public native float benchFloat(int numIterations);

    public native int bench(int numIterations);

    public native double benchPow2(int numIterations);

    public native double benchFastPow2(int numIterations);

    public native void analyzeAudio(Pointer samplesPtr, int byteOffset, int numSamples, AnalysisData analysisData);

    public native void cpy(Pointer srcPtr, int srcPos, double[] dst, int dstPos, int numSamples);

    /**
     * The returned long is what realFFT and destroyFFT take as fftHandle.
     */
    public native long createFFT(int bufferSize);

    public native void destroyFFT(long fftHandle);

    public native void realFFT(long fftHandle, ByteBuffer samples, int numFrames, boolean usePortaudioLayout);
}
