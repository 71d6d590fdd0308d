package com.ixrania.androsynth.element.block;

import com.ixrania.androsynth.element.ElementDefinition;
import com.ixrania.androsynth.element.GraphNative;

import java.nio.ByteBuffer;

/**
 * Pipe operations to native source
 */
public class BlockSource extends BaseElement {

    public BlockSource() {
        super(ElementDefinition.BLOCK_SOURCE);
    }

    /**
     * Requires a non-zero handle. frameCount marks how many frames of buffer are valid, since it may
     * be larger.
     */
    public void setBuffer(ByteBuffer buffer, int frameCount) {
        checkConfigured();
        GraphNative.getInstance().blockSourceElementSetBuffer(nativeHandle, buffer, frameCount);
    }
}
