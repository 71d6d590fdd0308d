package com.ixrania.androsynth.ui.tracker;

import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.song.Song;
import com.ixrania.androsynth.song.Track;
import com.ixrania.androsynth.ui.graph.editor.ParameterDialog;
import com.ixrania.androsynth.ui.sampler.EffectsDialog;
import com.ixrania.common.state.Volume;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.ConfirmDialog;

/**
 * Ties one track's voice panel buttons to actions on that track: delete, sampler, settings, mute
 * and solo.
 */
public class TrackController {

	private TrackerScreen screen;
	private TrackerWidget track;
	
	public TrackController(TrackerScreen screen, VoiceControlPanel voice, TrackerWidget track) {
		this.screen = screen;
		this.track = track;
		
		voice.addDeleteListener(new ClickCallback() {
			@Override
			public void invoke() {
				confirmDelete();
			}
		});
		
		voice.addEffectsListener(new ClickCallback() {
			@Override
			public void invoke() {
				openSampler();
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
				toggleEnabled();
			}
		});
		
		voice.addSoloListener(new ClickCallback() {
			@Override
			public void invoke() {
				toggleSelected();
			}
		});
	}
	
	/**
	 * Reads and writes go straight to the track's volume, so every control built here shows the
	 * same value.
	 */
	public Volume createPositionControl() {
		return new Volume() {
			@Override
			public double getValue() {
				return getTrack().getVolume();
			}

			@Override
			public void setValue(double position) {
				getTrack().setVolume(position);
			}
		};
	}

	/**
	 * The track is fetched from the widget on every call instead of being kept in a field.
	 */
	private Track getTrack() {
		return track.getSource();
	}
	
	private void toggleEnabled() {
		getTrack().setMuted(!getTrack().isMuted());
	}
	
	/**
	 * Pressing solo on the current solo track clears solo. Pressing it on any other track moves
	 * solo to that track.
	 */
	private void toggleSelected() {
		Song song = getTrack().getSong();
		if (song.getSoloTrack() == getTrack()) {
			song.setSoloTrack((Track) null);
		}
		else {
			song.setSoloTrack(getTrack());
		}
	}
	
	/**
	 * The track is removed only after the user confirms.
	 */
	private void confirmDelete() {
		ConfirmDialog.builder(screen, Keys.TRACK_DELETE_TITLE)
			.setTitle(Keys.TRACK_DELETE_CONFIRM)
			.setOnConfirm(
					new ClickCallback() {
						@Override
						public void invoke() {
							screen.removeTrack(track);
						}
					}
			).show();
	}
	
	private void openSampler() {
		screen.showDialog(new EffectsDialog(screen, track.getSource().getEffect(), createPositionControl()));
	}
	
	private void openSettings() {
		screen.showDialog(new TrackSettingsEditor(screen, track.getSource()));
	}
	
	/**
	 * Copies the values into the track only when the dialog validates.
	 */
	class TrackSettingsEditor extends ParameterDialog {
		private Track track;
		
		public TrackSettingsEditor(TrackerScreen screen, Track tracker) {
			super(screen, Keys.TRACK_SETTINGS);
			this.track = tracker;
			addBooleanField("onTempo", tracker.isRepeating(), Keys.TRACK_REPEAT_MODE_ON_TEMPO, 5.0F);
			// The beat count is limited to 1 or more.
			addIntField("numBeats", tracker.getRepeatCount(), Keys.TRACK_REPEAT_MODE_NUM_BEATS, 5.0F, 1, Integer.MAX_VALUE);
			resizeToPreferred();
		}

		@Override
		protected boolean checkValid() {
			boolean repeating = (Boolean) getValue("onTempo");
			// When the field has no value, 1 is used.
			int beats = (Integer) getValueOr("numBeats", Integer.valueOf(1));
			track.setRepeating(repeating);
			track.setRepeatCount(beats);
			TrackController.this.screen.onTrackerChanged();
			// Always accepts the input, after the track and screen have been updated.
			return true;
		}
	}
}
