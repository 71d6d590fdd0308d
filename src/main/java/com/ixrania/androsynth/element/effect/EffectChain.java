/*
 * EffectChain is an ElementGraph with a BlockSource at the head, an OutputElement at the tail, and
 * effect graphs spliced between them. elements mirrors effects shifted by one: the source is at
 * index 0 and the output is last. pathLinks holds the links of the live signal path in order, one
 * more than the number of enabled effects. Enabling an effect replaces one link with two through
 * its chain, and disabling does the reverse. process copies frames into a direct buffer for the
 * source and then calls read with the caller's array.
 */
package com.ixrania.androsynth.element.effect;

import com.ixrania.androsynth.d.a.Link;
import com.ixrania.androsynth.d.a.Pin;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.OutputElement;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.element.block.BlockSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Just like Graph, but the first element is an input and the last element
 * an output.
 */
public class EffectChain extends ElementGraph {

    /**
     * Each effect in effects has an entry here, set to false by insertEffect before it is first
     * enabled.
     */
    private Map enabledMap = new HashMap();
    private List effects = new ArrayList();
    /**
     * The chain of effects.get(i) sits at elements.get(i + 1).
     */
    private List elements = new ArrayList();
    private List pathLinks = new ArrayList();

    private BlockSource source;

    private ByteBuffer buffer;
    private DoubleBuffer doubleBuffer;

    public EffectChain() {
        // Create source and output elements
        source = new BlockSource();
        OutputElement outputElement = new OutputElement();
        elements.add(source);
        elements.add(outputElement);

        // Graph initialization
        addNode(source);
        addNode(outputElement);
        // Starts with the single direct link, so pathLinks has one entry while no effect is
        // enabled.
        pathLinks.add(connectNodes(source, outputElement, "out"));
    }

    public List getEffects() {
        return effects;
    }

    public synchronized void setEnabled(Effect e, boolean newEnabled) {
        // Checking contains first keeps the unboxing cast from meeting a null for an unknown
        // effect.
        if (!effects.contains(e) || newEnabled == (Boolean) enabledMap.get(e))
            return;

        // Search for previous and next enabled element
        SignalNode previous = (SignalNode) elements.get(0);
        SignalNode next = (SignalNode) elements.get(elements.size() - 1);
        boolean hit = false;
        // startIndex counts enabled effects before e, which is the pathLinks index of the link
        // entering e's slot.
        int startIndex = 0;
        for (int i = 0; i < effects.size(); i++) {
            // Get effect
            Effect fx = (Effect) effects.get(i);

            // Search for endpoints depending of currently checked effect
            if (!hit) {
                if (fx == e)
                    hit = true;
                else if (isEnabled(fx)) {
                    previous = (SignalNode) elements.get(i + 1);
                    startIndex++;
                }
            } else if (isEnabled(fx)) {
                next = (SignalNode) elements.get(i + 1);
                break;
            }
        }
        // For example, with effects [A, B, C], only A enabled, and C being enabled: previous is A,
        // next is the output, startIndex is 1, and [src→A, A→out] becomes [src→A, A→C, C→out].
        if (newEnabled) {
            // Dereference last link, connect into effect and then
            // connect from effect
            removeLink((Link) pathLinks.remove(startIndex));
            pathLinks.add(startIndex,
                    connect(e.getChain().getOutput(), (Pin) next.getPins().get(0)));
            // Inserting at the same index after the outgoing link places the incoming link before
            // it, which keeps pathLinks in path order.
            pathLinks.add(startIndex,
                    connect(previous.getOutput(), (Pin) e.getChain().getPins().get(0)));
        } else {
            // Dereference last and next links and link directly
            removeLink((Link) pathLinks.remove(startIndex));
            // After the first removal, the link leaving e has shifted down into startIndex.
            removeLink((Link) pathLinks.remove(startIndex));
            pathLinks.add(startIndex,
                    connect(previous.getOutput(), (Pin) next.getPins().get(0)));
        }
        // The map is updated only after relinking, so the scan above sees the old state.
        enabledMap.put(e, newEnabled);
    }

    public boolean isEnabled(Effect e) {
        return effects.contains(e) && (Boolean) enabledMap.get(e);
    }

    public synchronized void addEffect(Effect e) {
        insertEffect(e, effects.size());
    }

    public synchronized void insertEffect(Effect e, int idx) {
        ElementGraph g = e.getChain();
        effects.add(idx, e);
        elements.add(idx + 1, g);
        enabledMap.put(e, false);
        addNode(g);
        // The effect was just marked false, so this call is not skipped and it splices the chain
        // into the path.
        setEnabled(e, true); // Required to initialize connections
    }

    public synchronized void removeEffect(Effect e) {
        if (effects.contains(e)) {
            ElementGraph eg = e.getChain();
            // Disabling first removes e's links while e is still in effects and elements, where
            // the index search can find it.
            setEnabled(e, false);
            effects.remove(e);
            elements.remove(eg);
            enabledMap.remove(e);
            removeNode(eg);
        }
    }

    public synchronized void process(double[] smpIn, int offset, int numFrames) {
        // With no effects the samples are left untouched.
        if (effects.size() == 0)
            return;

        // Copy buffers
        ensureBuffer(numFrames);
        int cc = getChannels();
        // offset and numFrames count frames; for example, 2 channels, offset 10 and 64 frames copy
        // smpIn[20] to smpIn[147].
        doubleBuffer.put(smpIn, offset * cc, numFrames * cc);
        // put advanced the position, and the buffer is reused on the next call, so it is reset to
        // zero.
        doubleBuffer.rewind();

        // Set buffer in block source
        source.setBuffer(buffer, numFrames);

        // Process
        read(smpIn, offset, numFrames);
    }

    private void ensureBuffer(int numFrames) {
        // Eight bytes per double; for example, 64 frames of 2 channels need 1024 bytes. The buffer
        // only grows and never shrinks.
        int byteCount = numFrames * getChannels() * 8;
        if (buffer == null || buffer.capacity() < byteCount) {
            buffer = ByteBuffer.allocateDirect(byteCount);
            // The byte order must be set before asDoubleBuffer, because the view takes the order
            // in force when it is created.
            buffer.order(ByteOrder.nativeOrder());
            doubleBuffer = buffer.asDoubleBuffer();
        }
    }
}
