/*
 * Running minimum and maximum level; init resets them to an empty range.
 */
package com.ixrania.androsynth.analyzer;

public class AnalysisData {
    public float min;
    public float max;

    public AnalysisData() {
        init();
    }

    public void init() {
        min = Float.MAX_VALUE;
        max = -Float.MAX_VALUE;
    }
}
