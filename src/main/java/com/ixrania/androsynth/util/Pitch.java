package com.ixrania.androsynth.util;

/**
 * Converts between octave numbers and frequency in hertz
 */
public class Pitch {

    /**
     * Octave 0 is 261.625565 Hz and each octave doubles it, so toFrequency(1) is 523.25113.
     */
    public static double toFrequency(double octave) {
        return 261.625565 * Math.pow(2, octave);
    }

    /**
     * Inverse of toFrequency; zero gives -Infinity and negative input gives NaN.
     */
    public static double toOctave(double frequency) {
        return Math.log(frequency / 261.625565) / Math.log(2);
    }
}
