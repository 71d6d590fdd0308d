package com.ixrania.androsynth.file;

import static org.junit.Assert.assertEquals;

import com.ixrania.androsynth.DefaultSynthContext;
import com.ixrania.androsynth.SynthGame;
import com.ixrania.androsynth.analyzer.AnalysisData;
import com.ixrania.androsynth.analyzer.AnalysisListener;
import com.ixrania.androsynth.analyzer.SoundFileAnalyzer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.rules.TemporaryFolder;

@RunWith(RobolectricTestRunner.class)
public class FfmpegAudioReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Stereo WAV of 3000 frames: left ramps up, right is the left negated and halved. */
	private File writeWav() throws Exception {
		File file = new File(tmp.getRoot(), "sub/test.wav");
		WavWriter out = new WavWriter(file, 44100, 2);
		double[] block = new double[6000];
		for (int i = 0; i < 3000; i++) {
			block[2 * i] = i / 3000.0;
			block[2 * i + 1] = -i / 6000.0;
		}
		out.writeSamples(block, block.length, 2);
		out.finish();
		return file;
	}

	/** Decodes through FFmpeg (its log callback runs at debug level) and the native copy. */
	@Test
	public void decodesWav() throws Exception {
		FfmpegAudioReader reader = new FfmpegAudioReader(writeWav());
		assertEquals(44100, reader.getSampleRate());
		assertEquals(3000, reader.getLength());
		double[] data = new double[6000];
		for (int n = 0, r; n < data.length && (r = reader.readSamples(data, n, data.length - n, null)) != -1;)
			n += r;
		assertEquals(-1, reader.readSamples(data, 0, 2, null));
		reader.close();
		for (int i = 0; i < 3000; i++) {
			assertEquals(i / 3000.0, data[2 * i], 1e-4);
			assertEquals(-i / 6000.0, data[2 * i + 1], 1e-4);
		}
	}

	/** As SoundFileAnalyzer reads a pixel: min and max over its frames, both channels. */
	@Test
	public void waveformAnalysisGivesEachPixelsMinAndMax() throws Exception {
		FfmpegAudioReader reader = new FfmpegAudioReader(writeWav());
		AnalysisData levels = new AnalysisData();
		for (int pixel = 0; pixel < 3; pixel++) {
			levels.init();
			for (int n = 0, r; n < 2000 && (r = reader.readSamples(null, n, 2000 - n, levels)) != -1;)
				n += r;
			assertEquals(-(pixel * 1000 + 999) / 6000.0, levels.min, 1e-4);
			assertEquals((pixel * 1000 + 999) / 3000.0, levels.max, 1e-4);
		}
		reader.close();
	}

	/** A mono file holds each sample once: two bytes a frame after the header. */
	@Test
	public void monoWavHoldsEachSampleOnce() throws Exception {
		File file = new File(tmp.getRoot(), "mono.wav");
		WavWriter out = new WavWriter(file, 44100, 1);
		out.writeSamples(new double[100], 100, 1);
		out.finish();
		assertEquals(44 + 200, file.length());
	}

	/** Opening another file while a task still reads the first one: that task reads on to its end. */
	@Test
	public void analysisTaskOutlivesOpeningAnotherFile() throws Exception {
		SynthGame.currentContext = new DefaultSynthContext(null);
		File first = writeWav(), second = new File(tmp.getRoot(), "second.wav");
		Files.copy(first.toPath(), second.toPath());
		SoundFileAnalyzer analyzer = new SoundFileAnalyzer(SoundFileAnalyzer.Priority.URGENT);
		analyzer.setSecondsPerPixel(0.02);
		analyzer.open(first);
		final CountDownLatch reopened = new CountDownLatch(1), done = new CountDownLatch(1);
		final List<Integer> pixels = new ArrayList<Integer>();
		analyzer.analyzeAsync(0, 3, new AnalysisListener() {
			public void onChunk(int pixel, float min, float max) {
				pixels.add(pixel);
				try {
					reopened.await();
				} catch (InterruptedException e) {
				}
			}

			public void onError(AudioException e) {
			}
		});
		analyzer.open(second);
		reopened.countDown();
		analyzer.analyzeAsync(0, 1, new AnalysisListener() {
			public void onChunk(int pixel, float min, float max) {
				done.countDown();
			}

			public void onError(AudioException e) {
			}
		});
		done.await();
		assertEquals(List.of(0, 1, 2), pixels);
	}

	/** A file FFmpeg cannot open is reported, and the reader's clean-up on failure does not crash. */
	@Test(expected = AudioException.class)
	public void fileThatIsNotAudioThrows() throws Exception {
		File text = tmp.newFile("text.wav");
		java.nio.file.Files.write(text.toPath(), "not audio".getBytes());
		new FfmpegAudioReader(text);
	}
}
