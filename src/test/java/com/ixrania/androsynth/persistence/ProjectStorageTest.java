/*
 * Round-trips project data through ProjectStorage and checks what comes back. A tracker song is
 * turned into JSON text and read back from a byte stream, and a sampler state goes through its
 * JSON. A hand-written graph that exports a parameter its node lacks must still load, with one
 * message. Each load gives a LoadResult whose getResult is cast to the expected state type. A last
 * test checks that a DoubleValue added as listener of another receives its values.
 */
package com.ixrania.androsynth.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.model.DoubleValue;
import com.ixrania.androsynth.song.Track;
import com.ixrania.androsynth.ui.sampler.SamplerState;
import com.ixrania.androsynth.ui.tracker.TrackerState;
import com.ixrania.androsynth.ui.tracker.playback.NoteOnEvent;
import com.ixrania.androsynth.ui.tracker.playback.SoundEvent;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectStorageTest {

	/** A song saved as the tracker saves it (org.json text) reads back through the version 4 codecs. */
	@Test
	public void songReadsBack() throws Exception {
		TrackerState state = new TrackerState();
		// One LibraryUri object is put in the quick bar, the colour map and a SoundEvent, so after
		// loading the test can check that the quick bar and the event share one instance.
		LibraryUri kick = new LibraryUri("sample:sdcard:drums/kick.wav");
		state.song.setName("Demo");
		state.song.setTempo(95);
		state.quickBarSounds.add(kick);
		state.soundColors.put(kick, 0.25f);
		Track track = new Track();
		track.getPattern().insertEvent(new SoundEvent(1, kick));
		track.getPattern().insertEvent(new NoteOnEvent(2, 0.75));
		track.setVolume(0.5);
		state.song.addTrack(track);
		// The solo track is the added track itself, so the read song must point its solo reference
		// at its own first track, which is checked by identity rather than equality.
		state.song.setSoloTrack(track);

		String json = ProjectStorage.trackerToJson(state).toString();
		// The JSON is turned into text and UTF-8 bytes, so the loader parses it as it would a
		// saved file, not the JSONObject in memory.
		TrackerState read = (TrackerState) ProjectStorage.loadTrackerFromStream(new ByteArrayInputStream(json.getBytes("UTF-8"))).getResult();

		assertEquals("Demo", read.song.getName());
		assertEquals(95, read.song.getTempo());
		Track t = read.song.getTracks().get(0);
		assertSame(t, read.song.getSoloTrack());
		assertEquals(0.5, t.getVolume(), 0);
		SoundEvent sound = (SoundEvent) t.getPattern().findEvent(SoundEvent.class);
		assertEquals(kick, sound.getSound());
		assertSame(read.quickBarSounds.get(0), sound.getSound());
		assertEquals(0.75, ((NoteOnEvent) t.getPattern().findEvent(NoteOnEvent.class)).getVelocity(), 0);
		// The colour is looked up with the original kick, which is not part of the read state, so
		// this lookup depends on LibraryUri equality, not identity.
		assertEquals(0.25f, (Float) read.soundColors.get(kick), 0);
	}

	/** A sampler saved with no sound loaded reads back without one. */
	@Test
	public void samplerWithoutSoundReadsBack() throws Exception {
		SamplerState read = (SamplerState) ProjectStorage.loadSamplerFromJson(ProjectStorage.samplerToJson(new SamplerState())).getResult();
		assertNull(read.file);
	}

	/** A graph whose exported list names a parameter its node lacks loads, with a warning. */
	@Test
	public void graphExportingAnUnknownParameterLoadsWithAWarning() throws Exception {
		// One CONTROL_SINGLE_PARAMETER node with id 1 and no links; its exported entry names a
		// parameter "none" that the node does not have.
		String json = "{\"version\":\"4\",\"nodes\":[{\"id\":1,\"description\":{\"type\":\"ELEMENT\",\"definition\":"
				+ "\"CONTROL_SINGLE_PARAMETER\"}}],\"links\":[],\"exportedParams\":[{\"nodeId\":1,\"name\":\"none\",\"exportedName\":\"gain\"}]}";
		LoadResult result = ProjectStorage.loadGraphFromStream(new ByteArrayInputStream(json.getBytes()));
		// The unknown parameter gives exactly one message, and the node is still loaded.
		assertEquals(1, result.getMessages().size());
		assertEquals(1, ((ElementGraph) result.getResult()).getNodes().size());
	}

	/** A value that follows another gets each new value. */
	@Test
	public void aValueFollowsTheValueItListensTo() {
		DoubleValue source = new DoubleValue(), follower = new DoubleValue();
		// With follower registered as listener, setValue on source passes 0.5 on to follower's
		// value field.
		source.addListener(follower);
		source.setValue(0.5);
		assertEquals(0.5, follower.value, 0);
	}
}
