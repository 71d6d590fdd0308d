/*
 * Builds a 24-key piano that plays a GraphInstrument. The constructor lays out white keys first
 * and black keys second from one boolean pattern. Each key's listener sets the instrument
 * frequency from its index and the current base octave, then opens the gate; it closes the gate on
 * exit. setBaseOctave only changes the value read at the next key entry.
 */
package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f.a.a.e;
import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.q;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f.a.c;
import com.badlogic.gdx.f.a.d;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.g2d.n;
import com.ixrania.androsynth.instrument.GraphInstrument;

public class PianoKeyboard extends q {
    private int whiteKeyWidth;
    private int keyboardHeight;
    /**
     * One entry per key index from 0 to 23: false entries become white keys and true entries black
     * keys. There are 14 false entries, which is why H returns 14 white-key widths, so editing the
     * pattern means editing H as well.
     */
    private boolean[] blackKeyPattern = { false, true, false, true, false, false, true, false, true, false, true, false, false, true, false, true, false, false, true, false, true, false, true, false };
    private double baseOctave = 4;
    private GraphInstrument instrument;

    public PianoKeyboard(final GraphInstrument instrument, final j skin) {
        this.instrument = instrument;
        final n whiteKey = skin.a("piano_key_white");
        whiteKeyWidth = whiteKey.r();
        keyboardHeight = whiteKey.s();
        float x = 0;
        // Each white key keeps its pattern index, not its position among white keys, so pitch
        // follows the full chromatic index.
        for (int i = 0; i < blackKeyPattern.length; i += 1) {
            if (!blackKeyPattern[i]) {
                final PianoKey key = new PianoKey(whiteKey, i);
                key.a(x, 0);
                c((b_2) key);
                x += whiteKeyWidth;
            }
        }
        final n blackKey = skin.a("piano_key_black");
        final int blackWidth = blackKey.r();
        final int blackHeight = blackKey.s();
        // Black keys straddle the boundary between two white keys
        x = -blackWidth / 2;
        // Black keys are aligned to the top of the white keys.
        final float y = keyboardHeight - blackHeight;
        for (int i = 0; i < blackKeyPattern.length; i += 1) {
            if (blackKeyPattern[i]) {
                final PianoKey key = new PianoKey(blackKey, i);
                key.a(x, y);
                c((b_2) key);
            }
            if (!blackKeyPattern[i]) {
                x += whiteKeyWidth;
            }
        }
    }

    public void setBaseOctave(final int octave) {
        this.baseOctave = octave;
    }

    @Override
    public float H() {
        return whiteKeyWidth * 14;
    }

    @Override
    public float I() {
        return keyboardHeight;
    }

    private class PianoKey extends e implements d {
        /**
         * Position in blackKeyPattern, from 0 to 23; it is used as a semitone count in the pitch
         * formula.
         */
        private int keyIndex;

        public PianoKey(final n keyRegion, final int keyIndex) {
            super(keyRegion);
            this.keyIndex = keyIndex;
            a((d) this);
        }

        @Override
        public boolean a_(final c event) {
            boolean handled = false;
            if (event instanceof f) {
                final f inputEvent = (f) event;
                // Every event whose o() is 0 is reported as handled, even an enter event with no
                // button held.
                if (inputEvent.o() == 0) {
                    // Dragging onto a key while isButtonPressed(0) is true retriggers that key, so
                    // sliding across the keyboard plays each key in turn.
                    if (inputEvent.n() == f.a.enter && f_2.d.isButtonPressed(0)) {
                        // Pitch in octaves relative to octave 4, one semitone per key
                        instrument.setFrequency(baseOctave - 4 + keyIndex / 12.0);
                        instrument.setGate(true);
                    } else if (inputEvent.n() == f.a.exit) {
                        instrument.setGate(false);
                    }
                    handled = true;
                }
            }
            return handled;
        }
    }
}
