/*
 * Keeps one open AudioReader per library URI for samples that pass a WAV format check. load reads
 * the first 44 header bytes and rejects anything other than stereo at 44100 Hz. It then opens the
 * file, records its base name and duration and caches the Sample. get returns a cached entry, and
 * unloadAll closes every reader and empties the cache.
 */
package com.ixrania.androsynth.sample;

import com.ixrania.androsynth.file.AudioException;
import com.ixrania.androsynth.file.AudioReader;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.library.LibraryException;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.util.FileNames;
import com.ixrania.common.log.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads or unloads audio samples from memory
 */
public class SampleManager {

    private static final Logger log = Logger.forTag(SampleManager.class.getName());

    private Map<LibraryUri, Sample> samples;

    public SampleManager() {
        samples = new HashMap<LibraryUri, Sample>();
    }

    public void unloadAll() {
        // Every reader is closed before the map is emptied; after this, get throws for any URI.
        for (Sample s : samples.values()) {
            s.getFile().close();
        }
        samples.clear();
    }

    public void load(LibraryUri ref) throws AudioException {
        // Loading an already cached URI does nothing and keeps the first reader.
        if (!samples.containsKey(ref)) {
            validateHeader(ref);

            File file;
            try {
                file = Library.toFile(ref);
            } catch (LibraryException e1) {
                throw new AudioException(e1, Keys.ERROR_READING_SOUND);
            }
            AudioReader audio = AudioReader.open(file);
            String name = FileNames.getBaseName(file);
            // Duration in seconds is the reader's length over its rate, e.g. 88200 / 44100 = 2.0.
            double length = (double) audio.getLength() / audio.getSampleRate();
            samples.put(ref, new Sample(ref, audio, name, length));
        }
    }

    public Sample get(LibraryUri ref) {
        Sample sample = samples.get(ref);
        if (sample == null) {
            // This is unchecked, so callers must load a URI before reading it.
            throw new RuntimeException("Sample has not been loaded (" + ref + ")");
        }
        return sample;
    }

    private void validateHeader(LibraryUri ref) throws AudioException {
        InputStream is = null;
        try {
            is = Library.openStream(ref);
        } catch (IOException e) {
            log.warn("Error opening InputStream for path %s", ref);
            throw new AudioException(e, Keys.ERROR_READING_SOUND);
        } catch (LibraryException e) {
            log.warn("Error opening InputStream for path %s", ref);
            throw new AudioException(e, Keys.ERROR_READING_SOUND);
        }

        byte[] header = new byte[44];

        try {
            // readFully fills all 44 bytes, however few one read gives; a shorter file throws.
            new DataInputStream(is).readFully(header);
        } catch (IOException e) {
            throw new AudioException(e, Keys.ERROR_READING_SOUND);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                throw new AudioException(e, Keys.ERROR_READING_SOUND);
            }
        }

        // WAV header: channel count at bytes 22-23, sample rate at bytes 24-27 (little endian)
        int channels = (header[22] & 0x000000ff) | (header[23] << 8) & 0x0000ff00;
        // Each byte is masked after shifting because Java bytes are signed: 0xAC would otherwise
        // sign-extend and set every high bit. Bytes 44 AC 00 00 give 0xAC44 = 44100.
        int sampleRate = (header[24] & 0x000000ff) | (header[25] << 8) & 0x0000ff00 |
                         (header[26] << 16) & 0x00ff0000 | (header[27] << 24) & 0xff000000;
        // The error carries the found and required channel counts and rates as name–value pairs.
        if (channels != 2 || sampleRate != 44100) {
            throw new AudioException(Keys.INCOMPATIBLE_SOURCE_ERROR,
                                     "sourcechannels", channels, "sourcerate", sampleRate, "channels", 2,
                                     "rate", 44100);
        }
    }
}
