package com.ixrania.androsynth.persistence.effect;

import com.ixrania.androsynth.persistence.CodecSet;
import com.ixrania.androsynth.persistence.KeyedMessage;
import com.ixrania.androsynth.persistence.PersistenceException;
import com.ixrania.androsynth.element.effect.Effect;
import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.androsynth.library.LibraryException;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.log.Logger;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.b.a;
import org.b.b;
import org.b.c;

/**
 * Version 4 format: each effect is stored by library URI, with every pin default and its enabled
 * flag.
 */
public class UriEffectCodec implements EffectCodec {
    private static Logger log = Logger.forTag(UriEffectCodec.class.getName());

    /**
     * Entries follow getEffects order; readEffects rebuilds the chain in the same order, and a
     * skipped entry moves later ones up.
     */
    public a writeEffects(CodecSet codecSet, EffectChain effects) throws b {
        a jsonArray = new a();
        List effectList = effects.getEffects();
        for (Iterator it = effectList.iterator(); it.hasNext();)
            jsonArray.a(effectToJson(effects, (Effect) it.next()));
        return jsonArray;
    }

    private static c effectToJson(EffectChain effects, Effect effect) throws b {
        c effectData = new c();

        // Stored as a string; readEffects parses it back with new LibraryUri.
        effectData.a("uri", effect.getURI().toString());

        c params = new c();
        Collection paramKeys = effect.getPinNames();

        for (Iterator it = paramKeys.iterator(); it.hasNext();) {
            String paramName = (String) it.next();
            double paramDefault = effect.getDefault(paramName);
            params.a(paramName, paramDefault);
        }
        effectData.a("params", params);

        boolean enabled = effects.isEnabled(effect);
        effectData.a("enabled", enabled);
        return effectData;
    }

    public EffectChain readEffects(CodecSet codecSet, a jsonArray, List messages) throws FileNotFoundException, b {
        EffectChain result;
        // A null array yields a null chain, not an empty one.
        if (jsonArray == null)
            result = null;
        else {
            result = new EffectChain();

            for (int i = 0; i < jsonArray.a(); i++) {
                c effectData = jsonArray.e(i);

                String uriString = effectData.g("uri");

                // Built outside the try, so a failure here is not turned into a message and ends
                // the read.
                LibraryUri libraryUri = new LibraryUri(uriString);
                Effect effect;

                // A failed lookup is logged, recorded as ERROR_LOADING_EFFECT and skipped, and the
                // remaining effects still load.
                try {
                    effect = Effect.fromUri(libraryUri);
                }catch (PersistenceException e) {
                    log.info("Error loading effect : %s", e);
                    messages.add(new KeyedMessage(Keys.ERROR_LOADING_EFFECT));
                    continue;
                } catch (IllegalArgumentException e) {
                    log.info("Error loading effect : %s", e);
                    messages.add(new KeyedMessage(Keys.ERROR_LOADING_EFFECT));
                    continue;
                } catch (LibraryException e) {
                    log.info("Error loading effect : %s", e);
                    messages.add(new KeyedMessage(Keys.ERROR_LOADING_EFFECT));
                    continue;
                }

                // Added before params and the flag are applied. If reading them throws b, the
                // whole read fails anyway.
                result.addEffect(effect);

                c childParams = effectData.f("params");
                Iterator it = childParams.a();
                while (it.hasNext()) {
                    String paramName = (String) it.next();
                    if (effect.getBoolean(paramName))
                        effect.setParam(paramName, childParams.c(paramName));
                }

                // If reading "enabled" throws b, the whole read fails, not just this effect.
                boolean enabled = effectData.b("enabled");
                result.setEnabled(effect, enabled);
            }
        }
        return result;
    }

    @Override
    public Object write(CodecSet codecSet, Object object) throws b {
        return writeEffects(codecSet, (EffectChain)object);
    }

    @Override
    public Object read(CodecSet codecSet, Object object, List messages) throws FileNotFoundException, b {
        return readEffects(codecSet, (a) object, messages);
    }
}
