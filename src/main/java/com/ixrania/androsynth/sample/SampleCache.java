/*
 * Hands out reusable GraphInstrument objects per sample URI. Each URI gets its own libGDX Pool on
 * its first obtain. The pool reuses instruments passed back through free; otherwise it builds a
 * new one by loading the URI's graph from the library and configuring it for stereo at 44100 Hz.
 */
package com.ixrania.androsynth.sample;

import com.badlogic.gdx.utils.Pool;
import com.ixrania.androsynth.instrument.GraphInstrument;
import com.ixrania.androsynth.persistence.LoadResult;
import com.ixrania.androsynth.persistence.PersistenceException;
import com.ixrania.androsynth.persistence.ProjectStorage;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.library.LibraryException;
import com.ixrania.androsynth.library.LibraryUri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a pool of loaded sample instruments per sample URI
 */
public class SampleCache {

    private Map<LibraryUri, SampleLoader> loaders;

    public SampleCache() {
        loaders = new HashMap<LibraryUri, SampleLoader>();
    }

    public GraphInstrument obtain(LibraryUri sampleUri) {
        // Loaders are created lazily and kept for the life of the cache, so later obtains for the
        // same URI share one pool.
        SampleLoader loader = loaders.get(sampleUri);
        if (loader == null) {
            loader = new SampleLoader(sampleUri);
            loaders.put(sampleUri, loader);
        }
        return loader.obtain();
    }

    /**
     * Hands the instrument back to its URI's pool for reuse. Throws NullPointerException if
     * obtain was never called for this URI.
     */
    public void free(LibraryUri sampleUri, GraphInstrument instrument) {
        loaders.get(sampleUri).free(instrument);
    }

    private static class SampleLoader extends Pool<GraphInstrument> {
        private LibraryUri uri;

        public SampleLoader(LibraryUri uri) {
            this.uri = uri;
        }

        @Override
        protected GraphInstrument newObject() {
            // Pool calls newObject only when it holds no freed instrument, so loading from the
            // library happens only when the pool is empty.
            return load();
        }

        /**
         * Checked errors are rethrown unchecked, so obtain throws RuntimeException when a sample
         * is missing or unreadable.
         */
        protected GraphInstrument load() {
            try {
                LoadResult loaded = ProjectStorage.loadGraphFromStream(Library.openStream(uri));
                ElementGraph graph = (ElementGraph) loaded.getResult();
                // Stereo at 44100 Hz, the same format SampleManager.validateHeader requires.
                graph.configure(2, 44100);
                return new GraphInstrument(graph);

            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (PersistenceException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (LibraryException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }
}
