/*
 * Effect pairs an ElementGraph that has an output and exactly one input pin with the LibraryUri it
 * came from. Name and parameter queries all delegate to that graph, finding parameters by name
 * through Graph.getParameter. load opens the URI through Library, parses it with ProjectStorage
 * and wraps the resulting graph, so the chain check runs on every load.
 */
package com.ixrania.androsynth.element.effect;

import com.ixrania.androsynth.persistence.PersistenceException;
import com.ixrania.androsynth.persistence.ProjectStorage;
import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.Parameter;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.library.LibraryException;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.log.Logger;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wraps the configuration of an effect
 */
public class Effect {

    private static final Logger logger = Logger.forTag(Effect.class.getName());

    private ElementGraph chain;
    private LibraryUri uri;

    /**
     * The uri is stored before validation, but an invalid graph still makes the constructor throw,
     * so no Effect is ever returned without a valid chain.
     */
    public Effect(ElementGraph chain, LibraryUri uri) {
        // Store uri
        this.uri = uri;

        // Validates chain
        if (!isValidGraph(chain))
            throw new IllegalArgumentException(
                    "Graph can't be used as an effect (needs one input and one output)"
            );

        // Store data (chain is always one input / one output)
        this.chain = chain;
    }

    public ElementGraph getChain() {
        return chain;
    }

    public LibraryUri getURI() {
        return uri;
    }

    public String getName() {
        return chain.getName();
    }

    public void setName(String value) {
        chain.setName(value);
    }

    public Keys getNameKey() {
        return chain.getKeys();
    }

    public Collection getParameterNames() {
        // Names come back in the order chain.getParameters lists them.
        List sl = new ArrayList();
        for (Parameter p : (List<Parameter>) chain.getParameters())
            sl.add(p.getName());
        return sl;
    }

    public boolean hasParameter(String name) {
        return Graph.hasParameter(chain, name);
    }

    public double getMin(String name) {
        return Graph.getParameter(chain, name).getMin();
    }

    public double getMax(String name) {
        return Graph.getParameter(chain, name).getMax();
    }

    public boolean isLog(String name) {
        return Graph.getParameter(chain, name).isLogarithmic();
    }

    public double getDefault(String name) {
        // This is the parameter's current value, so after setParam it returns the value that was
        // set.
        return Graph.getParameter(chain, name).getValue();
    }

    public void setParam(String name, double value) {
        Graph.getParameter(chain, name).setValue(value);
    }

    public static boolean isValidGraph(ElementGraph chain) {
        // Zero or two input pins fail this check, as does a missing output.
        return chain.getOutput() != null && chain.getPins().size() == 1;
    }

    /**
     * Instantiate an effect from a persisted model.
     * @param uri the effect model URI, in Library
     */
    public static Effect load(LibraryUri uri)
            throws PersistenceException, LibraryException, FileNotFoundException {
        logger.debug("Loading effect %s", uri);

        // The ClassCastException from this cast is the outcome when the stored graph is not an
        // ElementGraph.
        return new Effect((ElementGraph) ProjectStorage.loadGraphFromStream(Library.openStream(uri)).getResult(), uri);
    }
}
