package com.ixrania.androsynth.ui;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Robolectric's AudioTrack shadow hands only byte writes to its audio data listeners; this one
 * hands the 16-bit writes (AudioTrack.write(short[], ...)) on as little-endian bytes too, and
 * takes about as long as a device playing them (stereo at 44.1 kHz), so a player left running
 * does not spin. Set for every test in robolectric.properties.
 */
@Implements(AudioTrack.class)
public class AudioTrackShorts extends ShadowAudioTrack {
	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		byte[] bytes = new byte[size * 2];
		for (int i = 0; i < size; i++) {
			bytes[2 * i] = (byte) data[offset + i];
			bytes[2 * i + 1] = (byte) (data[offset + i] >> 8);
		}
		try {
			Thread.sleep(size / 88);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return native_write_byte(bytes, 0, bytes.length, AudioFormat.ENCODING_PCM_16BIT, blocking) / 2;
	}
}
