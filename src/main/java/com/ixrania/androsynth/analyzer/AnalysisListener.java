/*
 * Receives each pixel's level range, or the read error that ended an analysis run.
 */
package com.ixrania.androsynth.analyzer;

import com.ixrania.androsynth.file.AudioException;

public interface AnalysisListener {

    void onChunk(int pixel, float min, float max);

    void onError(AudioException e);
}
