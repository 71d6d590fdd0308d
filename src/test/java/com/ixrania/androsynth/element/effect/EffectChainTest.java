/*
 * Tests EffectChain in three ways: how it chains only the enabled effects, in order, as effects
 * are added, inserted, switched and removed; that switching an effect waits on the chain's
 * monitor; and how the chain's codec saves the chain and reads it back. The helper gain builds a
 * small effect from graph JSON. out configures the chain again and runs a steady 1 through it, so
 * the result of each step is the product of the enabled gains.
 */
package com.ixrania.androsynth.element.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.f_2;
import com.ixrania.androsynth.AppDriver;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.persistence.CodecSet;
import com.ixrania.androsynth.persistence.ProjectStorage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectChainTest {

	/** An effect that multiplies its input by its "gain" parameter. */
	private static Effect gain(double value) throws Exception {
		// The graph multiplies the input (node 1) by node 2's value and sends the product to the
		// output. Node 2's "value", declared with min 0, max 1 and clamp true, is exported as
		// "gain", the name setParam uses.
		String json = "{\"version\":\"4\",\"nodes\":["
				+ "{\"id\":1,\"description\":{\"type\":\"ELEMENT\",\"definition\":\"SPECIAL_INPUT\"}},"
				+ "{\"id\":2,\"description\":{\"type\":\"ELEMENT\",\"definition\":\"CONTROL_SINGLE_PARAMETER\"},\"params\":[{\"name\":\"value\","
				+ "\"min\":0,\"max\":1,\"clamp\":true,\"log\":false,\"snapCount\":0,\"value\":" + value + "}]},"
				+ "{\"id\":3,\"description\":{\"type\":\"ELEMENT\",\"definition\":\"OPERATOR_MULTIPLIER\"}},"
				+ "{\"id\":4,\"description\":{\"type\":\"OUTPUT_ELEMENT\"}}],\"links\":["
				+ "{\"id\":1,\"from\":1,\"to\":3,\"toPinName\":\"input\"},{\"id\":2,\"from\":2,\"to\":3,\"toPinName\":\"operand\"},"
				+ "{\"id\":3,\"from\":3,\"to\":4,\"toPinName\":\"out\"}],"
				+ "\"exportedParams\":[{\"nodeId\":2,\"name\":\"value\",\"exportedName\":\"gain\"}]}";
		return new Effect((ElementGraph) ProjectStorage.loadGraphFromStream(new ByteArrayInputStream(json.getBytes())).getResult(), null);
	}

	/** What the chain, configured again as the effects dialog does after each change, makes of a steady 1. */
	private static double out(EffectChain chain) {
		chain.configure(2, 44100);
		// 512 samples are 256 stereo frames; block[511] is the right channel of the last frame.
		double[] block = new double[512];
		Arrays.fill(block, 1);
		chain.process(block, 0, 256);
		return block[511];
	}

	@Test
	public void switchingInsertingAndRemovingEffectsRewiresOnlyTheEnabledOnesInOrder() throws Exception {
		EffectChain chain = new EffectChain();
		Effect a = gain(0.5), b = gain(0.25), c = gain(0.1);
		chain.addEffect(a);
		chain.addEffect(b);
		// 0.5 × 0.25 = 0.125.
		assertEquals(0.125, out(chain), 1e-9);
		chain.insertEffect(c, 1);
		assertEquals(Arrays.asList(a, c, b), chain.getEffects());
		// In the order a, c, b this gives 0.5 × 0.1 × 0.25 = 0.0125.
		assertEquals(0.0125, out(chain), 1e-9);
		chain.setEnabled(c, false);
		assertEquals(0.125, out(chain), 1e-9);
		chain.setEnabled(a, false);
		// With a and c off, only b's 0.25 is left.
		assertEquals(0.25, out(chain), 1e-9);
		chain.setEnabled(c, true);
		assertEquals(0.025, out(chain), 1e-9);
		chain.removeEffect(b);
		assertEquals(0.1, out(chain), 1e-9);
		chain.setEnabled(a, true);
		c.setParam("gain", 0.2);
		// a is on again at 0.5 and c is now at 0.2, so 0.5 × 0.2 still gives 0.1.
		assertEquals(0.1, out(chain), 1e-9);
		chain.removeEffect(a);
		chain.removeEffect(c);
		// An empty chain passes the steady 1 through unchanged.
		assertEquals(1, out(chain), 1e-9);
	}

	/** A switch from the UI thread waits while the audio thread's process holds the chain. */
	@Test
	public void switchingAnEffectWaitsForTheChainBeingProcessed() throws Exception {
		EffectChain chain = new EffectChain();
		Effect a = gain(0.5);
		chain.addEffect(a);
		Thread toggle = new Thread(() -> chain.setEnabled(a, false));
		// The test holds the chain's own monitor for 500 ms. The toggle thread is still alive at
		// the end of that time, which shows that setEnabled locks the same object. Once the
		// monitor is released, the toggle finishes.
		synchronized (chain) {
			toggle.start();
			toggle.join(500);
			assertTrue(toggle.isAlive());
		}
		toggle.join();
		assertFalse(chain.isEnabled(a));
	}

	/** The form the sampler state and the song file keep a chain in. */
	@Test
	public void theSavedChainKeepsOrderParametersAndSwitchesAndSkipsAStoredEffectThatIsGone() throws Exception {
		new AppDriver();
		// Both files are copies of the same low-pass effect, so mine and gone differ only in name
		// and in what happens to them next.
		File effects = f_2.e.c("/androsynth/effects").e();
		effects.mkdirs();
		for (String name : new String[] { "mine.json", "gone.json" })
			Files.copy(getClass().getResourceAsStream("/effects/LowPassEffect.json"), new File(effects, name).toPath());
		EffectChain chain = new EffectChain();
		chain.addEffect(EffectDefinition.ECHO.createEffect());
		chain.addEffect(Effect.load(new LibraryUri("effect", "sdcard", "gone.json")));
		Effect mine = Effect.load(new LibraryUri("effect", "sdcard", "mine.json"));
		chain.addEffect(mine);
		mine.setParam("frequency", 0.5);
		chain.setEnabled(mine, false);
		CodecSet codecs = ProjectStorage.currentCodecs();
		Object saved = codecs.getEffectCodec().write(codecs, chain);
		// Deleting gone.json after saving means the read finds one stored effect missing; it is
		// skipped with one message, leaving two effects.
		new File(effects, "gone.json").delete();
		List messages = new ArrayList();
		EffectChain read = (EffectChain) codecs.getEffectCodec().read(codecs, saved, messages);
		assertEquals(1, messages.size());
		Effect echo = (Effect) read.getEffects().get(0), stored = (Effect) read.getEffects().get(1);
		assertEquals(2, read.getEffects().size());
		assertEquals("effect:built-in:ECHO", echo.getURI().toString());
		assertTrue(read.isEnabled(echo));
		assertEquals("effect:sdcard:mine.json", stored.getURI().toString());
		assertFalse(read.isEnabled(stored));
		// The frequency set on mine before saving comes back as its default.
		assertEquals(0.5, stored.getDefault("frequency"), 0);
	}
}
