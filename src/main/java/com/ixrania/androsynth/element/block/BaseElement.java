/*
 * Wraps one native graph element behind the SignalNode interface. The constructor asks GraphNative
 * for a native element and keeps its handle. It then builds one input Pin per input name of the
 * definition and one ElementParam per parameter name; the single output pin is made when the field
 * is initialised. Configuration, pin and output value reads, and parameter writes are all
 * forwarded to GraphNative with that handle. finalize destroys the native element and resets the
 * handle to zero, after which parameter writes stay on the Java side.
 */
package com.ixrania.androsynth.element.block;

import com.ixrania.androsynth.d.a.Pin;
import com.ixrania.androsynth.element.AbstractParameter;
import com.ixrania.androsynth.element.ElementDefinition;
import com.ixrania.androsynth.element.GraphNative;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class BaseElement implements SignalNode {

    private static final Logger logger = Logger.forTag(BaseElement.class.getName());

    private ElementDefinition definition;
    private List params;
    private List inputPins;
    /**
     * Input pins built in the constructor pass true as the third argument; this output pin passes
     * false.
     */
    private Pin outputPin = new Pin(this, "out", false);

    /**
     * Zero means there is no native element; createNative rejects zero, so the handle is non-zero
     * from construction until finalize.
     */
    public long nativeHandle;

    public BaseElement(ElementDefinition elementDefinition) {
        // Check parameters
        if (elementDefinition == null)
            throw new IllegalArgumentException("elementDefinition cannot be null");

        // Store data
        definition = elementDefinition;
        // The handle must exist before the parameters are built, because each ElementParam pushes
        // its 0.5 default to native code only when the handle is non-zero.
        nativeHandle = createNative(elementDefinition);

        // Create pins
        inputPins = new ArrayList<>();
        // The list position of each pin is the native input index that getPinIndex later passes to
        // GraphNative.
        for (String pinName : elementDefinition.getInputNames())
            inputPins.add(new Pin(this, pinName, true));

        // Create parameters
        String[] paramNames = definition.getParamNames();
        params = new ArrayList();
        // The loop index i becomes the native parameter index that setElementParamValue uses.
        for (int i = 0; i < paramNames.length; i++) {
            ElementParam param = new ElementParam(paramNames[i], i);
            params.add(param);
        }
    }

    @Override
    public Pin getOutput() {
        return outputPin;
    }

    public ElementDefinition getDefinition() {
        return definition;
    }

    @Override
    public Keys getKeys() {
        return definition.getNameKey();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void configure(int channelCount, int sampleRate) {
        logger.debug("Configuring element %s : %d channels / %d Hz", definition.toString(),
                channelCount, sampleRate);
        // GraphNative takes the sample rate before the channel count, the reverse of this method's
        // parameter order.
        GraphNative.getInstance().configureElement(nativeHandle, sampleRate, channelCount);
    }

    @Override
    public List getPins() {
        return inputPins;
    }

    @Override
    public List getParameters() {
        return params;
    }

    public int getPinIndex(Pin pin) {
        // A pin from another element gives -1 and is rejected before any native call.
        int idx = inputPins.indexOf(pin);
        if (idx == -1)
            throw new IllegalArgumentException("Pin does not belong to this CElement");
        return idx;
    }

    @Override
    public double getPinValue(Pin pin) {
        return GraphNative.getInstance().getInputAverageValue(nativeHandle, getPinIndex(pin));
    }

    @Override
    public double getOutputValue() {
        return GraphNative.getInstance().getOutputAverageValue(nativeHandle);
    }

    @Override
    public String toString() {
        // The hashCode suffix tells apart several elements built from the same definition.
        return definition.toString() + "#" + hashCode();
    }

    /**
     * Cleanup native code
     */
    @Override
    protected void finalize() {
        // The zero check keeps destroyElement from ever receiving a zero handle or the same handle
        // twice.
        if (nativeHandle != 0) {
            GraphNative.getInstance().destroyElement(nativeHandle);
            nativeHandle = 0;
        }
    }

    /**
     * A returned handle of zero is treated as failure, so nativeHandle is never zero after the
     * constructor.
     */
    protected long createNative(ElementDefinition elementDefinition) {
        long newHandle = GraphNative.getInstance().createElement(elementDefinition);
        if (newHandle == 0)
            throw new RuntimeException("CElement creation failed (0)");
        return newHandle;
    }

    /**
     * BlockSource.setBuffer calls this before handing the handle to native code.
     */
    protected void checkConfigured() {
        if (nativeHandle == 0)
            throw new IllegalStateException("Not configured");
    }

    private class ElementParam extends AbstractParameter {

        private int index;

        public ElementParam(String name, int index) {
            super(BaseElement.this, name);
            this.index = index;
            // This call dispatches to the override below, so the 0.5 default is also sent to the
            // native element.
            setValue(0.5);
        }

        @Override
        public void setValue(double value) {
            super.setValue(value);
            if (nativeHandle != 0) {
                // Sends the value stored by AbstractParameter rather than the raw argument, so
                // native code sees whatever the base class kept.
                GraphNative.getInstance().setElementParamValue(nativeHandle, index, this.value);
            }
        }
    }
}
