/*
 * Abstract activity that routes logging to an Android sink tagged by getLogTag, builds the game
 * from createGame, passes it to a(...), then gives the platform host this activity. The host is
 * cast to PlatformHostImpl, so the game's context must return that type from getAudio, as
 * AppContextImpl does. onStop, not onSaveInstanceState, forwards onPause to the game's context.
 */
package com.ixrania.common;

import android.app.Activity;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.ixrania.common.log.Logger;
import com.ixrania.common.log.sink.AndroidLogger;
import com.ixrania.common.platform.impl.PlatformHostImpl;

public abstract class IxraniaActivity extends AndroidApplication {
    private Logger logger;
    private ScreenGame game;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.setSink(new AndroidLogger(getLogTag()));
        logger = Logger.forTag(getClass().getName());
        logger.debug("onCreate");
        game = createGame(this);
        a(game);

        ((PlatformHostImpl) game.getContext().getAudio()).setActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        logger.debug("onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        logger.debug("onStop");
        super.onStop();

        game.getContext().onPause();
    }

    protected abstract ScreenGame createGame(Activity activity);

    protected abstract String getLogTag();
}
