/*
 * Writes and reads version 4 effect chains as a JSON array with one object per effect, holding its
 * library URI string, a params object and its enabled flag. Writing walks the chain in order and
 * saves each parameter's current default. Reading loads each effect by URI through Effect.load,
 * applies only the params the effect declares, and restores the flag. Effects that fail to load
 * are logged, reported as ERROR_LOADING_EFFECT and skipped, while malformed JSON fails the whole
 * read.
 */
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UriEffectCodec implements Codec {
    private static Logger log = Logger.forTag(UriEffectCodec.class.getName());

    public JSONArray writeEffects(CodecSet codecSet, EffectChain effects) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // The order of getEffects is the order saved, and the order rebuilt on read.
        List effectList = effects.getEffects();
        for (Iterator it = effectList.iterator(); it.hasNext();)
            jsonArray.put(effectToJson(effects, (Effect) it.next()));
        return jsonArray;
    }

    private static JSONObject effectToJson(EffectChain effects, Effect effect) throws JSONException {
        JSONObject effectData = new JSONObject();

        // This string is what readEffects later passes to LibraryUri to load the effect again.
        effectData.put("uri", effect.getURI().toString());

        JSONObject params = new JSONObject();
        Collection paramKeys = effect.getParameterNames();

        for (Iterator it = paramKeys.iterator(); it.hasNext();) {
            String paramName = (String) it.next();
            // The default is what gets saved, and readEffects restores it through setParam.
            double paramDefault = effect.getDefault(paramName);
            params.put(paramName, paramDefault);
        }
        effectData.put("params", params);

        // The flag is asked of the chain, not of the effect.
        boolean enabled = effects.isEnabled(effect);
        effectData.put("enabled", enabled);
        return effectData;
    }

    public EffectChain readEffects(CodecSet codecSet, JSONArray jsonArray, List messages) throws FileNotFoundException, JSONException {
        EffectChain result;
        // A null array gives a null chain.
        if (jsonArray == null)
            result = null;
        else {
            result = new EffectChain();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject effectData = jsonArray.getJSONObject(i);

                String uriString = effectData.getString("uri");

                LibraryUri libraryUri = new LibraryUri(uriString);
                Effect effect;

                try {
                    // A failed load logs at info, adds the message and skips to the next entry;
                    // other exceptions propagate.
                    effect = Effect.load(libraryUri);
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

                // Added before params and the flag are applied. If reading them throws JSONException, the
                // whole read fails anyway.
                result.addEffect(effect);

                JSONObject childParams = effectData.getJSONObject("params");
                Iterator it = childParams.keys();
                while (it.hasNext()) {
                    String paramName = (String) it.next();
                    // Saved keys the loaded effect does not declare are skipped with no message,
                    // e.g. a params entry "depth" on an effect without that parameter.
                    if (effect.hasParameter(paramName))
                        effect.setParam(paramName, childParams.getDouble(paramName));
                }

                // If reading "enabled" throws JSONException, the whole read fails, not just this effect.
                boolean enabled = effectData.getBoolean("enabled");
                result.setEnabled(effect, enabled);
            }
        }
        return result;
    }

    @Override
    public Object write(CodecSet codecSet, Object object) throws JSONException {
        return writeEffects(codecSet, (EffectChain)object);
    }

    @Override
    public Object read(CodecSet codecSet, Object object, List messages) throws FileNotFoundException, JSONException {
        // The object must be the effects JSONArray or null.
        return readEffects(codecSet, (JSONArray) object, messages);
    }
}
