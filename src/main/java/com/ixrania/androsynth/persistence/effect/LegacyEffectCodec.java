/*
 * Reads effect chains stored by effect name, the format of version 1 and 2 files. Each effect is
 * rebuilt from its EffectDefinition and given its numeric parameters, some renamed or rescaled on
 * the way. Effects that fail to build are reported in messages and skipped, while malformed JSON
 * fails the whole read. Writing returns null for any chain.
 */
package com.ixrania.androsynth.persistence.effect;

import com.ixrania.androsynth.persistence.CodecSet;
import com.ixrania.androsynth.persistence.KeyedMessage;
import com.ixrania.androsynth.persistence.PersistenceException;
import com.ixrania.androsynth.element.effect.Effect;
import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.androsynth.element.effect.EffectDefinition;
import com.ixrania.androsynth.library.LibraryException;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.util.Pitch;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegacyEffectCodec implements Codec {
    @Deprecated
    public JSONArray writeEffects(CodecSet codecSet, EffectChain effects) {
        return null;
    }

    @Override
    public Object write(CodecSet codecSet, Object object) {
        return writeEffects(codecSet, (EffectChain)object);
    }

    public EffectChain readEffects(CodecSet codecSet, JSONArray jsonArray, List messages) throws JSONException {
        EffectChain result;
        // A null array yields a null chain, not an empty one.
        if (jsonArray == null)
            result = null;
        else {
            result = new EffectChain();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject effectData = jsonArray.getJSONObject(i);

                String effectName = effectData.getString("name");
                EffectDefinition definition = EffectDefinition.findByName(effectName);
                Effect effect;
                // Any of the three load failures records ERROR_LOADING_EFFECT and skips only this
                // effect; the rest of the array still loads.
                try {
                    effect = definition.createEffect();
                } catch (PersistenceException loadingError) {
                    messages.add(new KeyedMessage(Keys.ERROR_LOADING_EFFECT));
                    continue;
                } catch (IOException e) {
                    messages.add(new KeyedMessage(Keys.ERROR_LOADING_EFFECT));
                    continue;
                } catch (LibraryException e) {
                    messages.add(new KeyedMessage(Keys.ERROR_LOADING_EFFECT));
                    continue;
                }

                effect.setName(effectName);

                // A missing params object or a non-numeric value throws JSONException and fails
                // the whole read.
                JSONObject childParams = effectData.getJSONObject("params");
                Iterator it = childParams.keys();
                while (it.hasNext()) {
                    String paramName = (String) it.next();
                    double paramDefault = childParams.getDouble(paramName);

                    // && binds tighter than ||, so frequency and speed of any effect, and ratio
                    // only for CHORUS, pass through Pitch.toOctave; e.g. a CHORUS ratio is
                    // converted, its mix kept as is.
                    if ("frequency".equals(paramName)  ||
                            "speed".equals(paramName) ||
                            "CHORUS".equals(effectName) && "ratio".equals(paramName))
                        paramDefault = Pitch.toOctave(paramDefault);

                    // RESONATOR's quality value is applied as gaindb, unconverted.
                    if ("RESONATOR".equals(effectName) && "quality".equals(paramName)) {
                        effect.setParam("gaindb", paramDefault);
                    }
                    else
                        effect.setParam(paramName, paramDefault);
                }

                // Effects keep their array order in the chain.
                result.addEffect(effect);
            }
        }
        return result;
    }

    @Override
    public Object read(CodecSet codecSet, Object object, List messages) throws JSONException {
        // Expects the effects JSONArray itself, or null.
        return readEffects(codecSet, (JSONArray) object, messages);
    }
}
