/*
 * Wires one tracker row's voice control panel to the song track that row holds. The constructor
 * registers callbacks for the delete, effects, settings, mute and solo buttons, and each callback
 * looks up the row's track when it runs. Deleting asks for confirmation before the screen removes
 * the row, while effects and settings open dialogs through the screen. The settings dialog writes
 * repeat mode and beat count back into the track and notifies the screen.
 */
package com.ixrania.androsynth.ui.tracker;

import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.song.Song;
import com.ixrania.androsynth.song.Track;
import com.ixrania.androsynth.ui.graph.editor.ParameterDialog;
import com.ixrania.androsynth.ui.sampler.EffectsDialog;
import com.ixrania.common.state.Volume;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.ConfirmDialog;

public class TrackController {

	private TrackerScreen screen;
	private TrackerWidget row;
	
	public TrackController(TrackerScreen screen, VoiceControlPanel voice, TrackerWidget row) {
		this.screen = screen;
		this.row = row;
		
		voice.addDeleteListener(new ClickCallback() {
			@Override
			public void invoke() {
				confirmDelete();
			}
		});
		
		voice.addEffectsListener(new ClickCallback() {
			@Override
			public void invoke() {
				openEffects();
			}
		});
		
		voice.addSettingsListener(new ClickCallback() {
			@Override
			public void invoke() {
				openSettings();
			}
		});
		
		voice.addMuteListener(new ClickCallback() {
			@Override
			public void invoke() {
				toggleMute();
			}
		});
		
		voice.addSoloListener(new ClickCallback() {
			@Override
			public void invoke() {
				toggleSolo();
			}
		});
	}
	
	/**
	 * The adapter keeps no value of its own; each get or set fetches the row's track again, so it
	 * follows whatever track the row holds at that moment.
	 */
	public Volume createVolumeControl() {
		return new Volume() {
			@Override
			public double getValue() {
				return getTrack().getVolume();
			}

			@Override
			public void setValue(double volume) {
				getTrack().setVolume(volume);
			}
		};
	}

	private Track getTrack() {
		return row.getSource();
	}
	
	private void toggleMute() {
		getTrack().setMuted(!getTrack().isMuted());
	}
	
	/**
	 * A song has at most one solo track: pressing solo on the current solo track clears it, and on
	 * any other track replaces the previous solo track.
	 */
	private void toggleSolo() {
		Song song = getTrack().getSong();
		if (song.getSoloTrack() == getTrack()) {
			song.setSoloTrack(null);
		}
		else {
			song.setSoloTrack(getTrack());
		}
	}
	
	private void confirmDelete() {
		ConfirmDialog.builder(screen, Keys.TRACK_DELETE_TITLE)
			.setTitle(Keys.TRACK_DELETE_CONFIRM)
			.setOnConfirm(
					new ClickCallback() {
						@Override
						public void invoke() {
							// The row is removed only when the confirm callback runs.
							screen.removeTrack(row);
						}
					}
			).show();
	}
	
	private void openEffects() {
		screen.showDialog(new EffectsDialog(screen, row.getSource().getEffect(), createVolumeControl()));
	}
	
	private void openSettings() {
		screen.showDialog(new TrackSettingsEditor(screen, row.getSource()));
	}
	
	class TrackSettingsEditor extends ParameterDialog {
		private Track track;
		
		public TrackSettingsEditor(TrackerScreen screen, Track track) {
			super(screen, Keys.TRACK_SETTINGS);
			this.track = track;
			addBooleanField("onTempo", track.isRepeating(), Keys.TRACK_REPEAT_MODE_ON_TEMPO, 5.0F);
			// Beat counts are limited to 1 or more.
			addIntField("numBeats", track.getRepeatCount(), Keys.TRACK_REPEAT_MODE_NUM_BEATS, 5.0F, 1, Integer.MAX_VALUE);
			resizeToPreferred();
		}

		@Override
		protected boolean checkValid() {
			boolean repeating = (Boolean) getValue("onTempo");
			int beats = (Integer) getValueOr("numBeats", Integer.valueOf(1));
			track.setRepeating(repeating);
			track.setRepeatCount(beats);
			TrackController.this.screen.onTrackerChanged();
			return true;
		}
	}
}
