package com.ixrania.androsynth.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.song.Track;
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
		LibraryUri kick = new LibraryUri("sample:sdcard:drums/kick.wav");
		state.settings.setName("Demo");
		state.settings.setTempo(95);
		state.regions.add(kick);
		state.voiceMap.put(kick, 0.25f);
		Track track = new Track();
		track.getPattern().insertEvent(new SoundEvent(1, kick));
		track.getPattern().insertEvent(new NoteOnEvent(2, 0.75));
		track.setVolume(0.5);
		state.settings.addTrack(track);
		state.settings.setSoloTrack(track);

		String json = ProjectStorage.trackerToJson(state).toString();
		TrackerState read = (TrackerState) ProjectStorage.loadFromStream(new ByteArrayInputStream(json.getBytes("UTF-8"))).getResult();

		assertEquals("Demo", read.settings.getName());
		assertEquals(95, read.settings.getTempo());
		Track t = read.settings.getTracks().get(0);
		assertSame(t, read.settings.getSoloTrack());
		assertEquals(0.5, t.getVolume(), 0);
		SoundEvent sound = (SoundEvent) t.getPattern().findEvent(SoundEvent.class);
		assertEquals(kick, sound.getSound());
		assertSame(read.regions.get(0), sound.getSound());
		assertEquals(0.75, ((NoteOnEvent) t.getPattern().findEvent(NoteOnEvent.class)).getVelocity(), 0);
		assertEquals(0.25f, (Float) read.voiceMap.get(kick), 0);
	}
}
