/*
 * Keeps the tracks of a song, registers each track's pattern on a shared Timeline, pushes one
 * tempo to every track, and holds an optional solo track that Track.isAudible consults. Tracks
 * must be added through addTrack so that the timeline and the song back-reference stay consistent.
 */
package com.ixrania.androsynth.song;

import com.ixrania.androsynth.ui.tracker.playback.Timeline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Song {

    private String name;
    private int tempo = 120;
    /**
     * getTracks returns this list itself, so edits made through it bypass the timeline.
     */
    private List tracks = new ArrayList();
    private Timeline timeline = new Timeline();
    Track soloTrack;

    public Timeline getTimeline() {
        return timeline;
    }

    public Track getSoloTrack() {
        return soloTrack;
    }

    public void setSoloTrack(Track soloTrack) {
        this.soloTrack = soloTrack;
    }

    public void addTrack(Track track) {
        // Adding a track also registers its pattern, links the track back to this song, and
        // applies the current tempo.
        tracks.add(track);
        timeline.addTrack(track.getPattern());
        track.setSong(this);
        track.setTempo(tempo);
    }

    public void removeTrack(Track track) {
        // A removed track cannot remain solo.
        if (soloTrack == track)
            soloTrack = null;
        tracks.remove(track);
        timeline.removeTrack(track.getPattern());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public int getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
        // Updates each track's TempoEvent so that all tracks share the new tempo.
        for (Iterator iterator = tracks.iterator(); iterator.hasNext();) {
            Track track = (Track) iterator.next();
            track.setTempo(tempo);
        }
    }

    public double getDurationSeconds() {
        // For example, a timeline length of 240 at tempo 120 gives 240 * 60 / 120 = 120 seconds.
        return getTimeline().getLength() * 60. / getTempo();
    }
}
