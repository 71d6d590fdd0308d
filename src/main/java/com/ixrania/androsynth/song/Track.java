package com.ixrania.androsynth.song;

import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.androsynth.ui.tracker.playback.RepeatModeEvent;
import com.ixrania.androsynth.ui.tracker.playback.TempoEvent;

/**
 * A {@link com.ixrania.androsynth.ui.tracker.playback.Track} associated to an {@link
 * com.ixrania.androsynth.element.effect.EffectChain}
 * <p/>
 * <p> A {@link Song} in Androsynth is composed of multiple tracks, all laid out in parallel.
 * These tracks are gathered in an {@link java.util.ArrayList}. </p>
 * <p/>
 * <p> A Track contains a {@link com.ixrania.androsynth.ui.tracker.playback.Track Pattern} to
 * play, and an {@link EffectChain} that contains sound effects to process
 * given track. </p>
 * <p/>
 * <p> A Track can playback in a loop, and also holds a tempo, which its {@link Song}
 * sets on all of its tracks. </p>
 */
public class Track {

    private com.ixrania.androsynth.ui.tracker.playback.Track pattern;
    private TempoEvent tempo;
    private RepeatModeEvent repeat;
    private boolean muted;
    private double volume = 1;
    private Song song;
    private EffectChain effect;

    /**
     * The effect must not be null. It is always configured for 2 channels at 44100 whatever the
     * pattern holds.
     */
    public Track(com.ixrania.androsynth.ui.tracker.playback.Track pattern, EffectChain effect) {
        setPattern(pattern);
        this.effect = effect;
        this.effect.configure(2, 44100);
    }

    public Track() {
        this(new com.ixrania.androsynth.ui.tracker.playback.Track());
    }

    public Track(com.ixrania.androsynth.ui.tracker.playback.Track pattern) {
        this(pattern, new EffectChain());
    }

    public Song getSong() {
        return song;
    }

    /**
     * Only Song.addTrack sets this. Song.removeTrack leaves it in place. isAudible and isSolo need
     * it set, or they throw NullPointerException.
     */
    void setSong(Song song) {
        this.song = song;
    }

    public com.ixrania.androsynth.ui.tracker.playback.Track getPattern() {
        return pattern;
    }

    public void setPattern(com.ixrania.androsynth.ui.tracker.playback.Track pattern) {
        // A track already in a song swaps its pattern on the song's timeline and keeps the song's
        // tempo.
        if (song != null)
            song.getTimeline().removeTrack(this.pattern);
        attachPattern(pattern, false);
        if (song != null) {
            song.getTimeline().addTrack(pattern);
            setTempo(song.getTempo());
        }
    }

    /**
     * Attachs a pattern to this {@link Track}
     *
     * @param pattern    the pattern to attach
     * @param cloneTrack if {@code true}, the track is meant to be cloned. Cloning doesn't change
     *                   the actual {@link TempoEvent} of the track, so that tempo is shared by
     *                   both clones
     */
    public void attachPattern(com.ixrania.androsynth.ui.tracker.playback.Track pattern,
                              boolean cloneTrack) {
        // Unless cloning, tempo and repeat are taken from events already in the pattern.
        if (!cloneTrack) {
            tempo = (TempoEvent)
                    pattern.findEvent(TempoEvent.class);
            repeat = (RepeatModeEvent)
                    pattern.findEvent(RepeatModeEvent.class);
        }
        // Missing events are created with tempo 120 and with repeat off and a count of 1. When
        // cloning, this track's existing event objects are inserted into the new pattern, so both
        // patterns share them.
        if (tempo == null) {
            pattern.insertEvent(tempo = new TempoEvent(0, 120));
        } else if(cloneTrack) {
            pattern.insertEvent(tempo);
        }
        if(repeat == null) {
            pattern.insertEvent(repeat = new RepeatModeEvent(0,false,1));
        } else if(cloneTrack) {
            pattern.insertEvent(repeat);
        }
        this.pattern = pattern;
    }

    public int getTempo() {
        return tempo.getTempo();
    }

    public void setTempo(int tempo) {
        // The TempoEvent object is changed in place, so any clone sharing it changes too.
        this.tempo.setTempo(tempo);
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public boolean isRepeating() {
        return repeat.isRepeat();
    }

    public void setRepeating(boolean repeating) {
        repeat.setRepeat(repeating);
    }

    public int getRepeatCount() {
        return repeat.getRepeatCount();
    }

    public void setRepeatCount(int repeatCount) {
        repeat.setRepeatCount(repeatCount);
    }

    public boolean isAudible() {
        // A muted track is never audible. When another track is soloed, this one is silent.
        return !muted && (song.soloTrack == null || song.soloTrack == this);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isSolo() {
        return song.soloTrack != null && song.soloTrack == this;
    }

    public EffectChain getEffect() {
        return effect;
    }
}
