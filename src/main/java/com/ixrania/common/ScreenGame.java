/*
 * Runs a stack of screens built by reflection and cached per class, and persists their titles plus
 * a shared StateBundle in the state preferences. Loaders from addLoader are stepped through one
 * per call of b(); once none remain, onLoaded runs and restoreState reopens the last recorded
 * screen or getDefaultScreenClass. setScreen pushes and goBack pops, both ending in showScreen.
 * c() saves every stacked screen and the bundle, and d() waits for each loader to be active.
 */
package com.ixrania.common;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.graphics.glutils.m;
import com.ixrania.common.log.Logger;
import com.ixrania.common.text.LocalizedStrings;
import com.ixrania.common.ui.Activatable;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;

public abstract class ScreenGame extends Game {
    private static final Logger LOG = Logger.forTag(ScreenGame.class.getName());

    /**
     * Read only in a(), so it must be set before that call to take effect.
     */
    public static boolean debugMode = false;
    private StateBundle state = new StateBundle();
    protected j skin;
    /**
     * Holds ScreenEntry objects with the current screen on top; setScreen drops the bottom entry
     * once more than 50 are stacked.
     */
    public Stack screenStack = new Stack();
    /**
     * Maps a screen Class to its one BaseScreen, so pushing a class twice puts the same object at
     * two stack positions.
     */
    public Map screenCache = new HashMap();
    private AppContext context;
    private List loaders = new ArrayList();
    private boolean loaded;
    private Iterator loaderIterator;
    private Activatable currentLoader;

    public ScreenGame(AppContext context) {
        this.context = context;
    }

    @Override
    public void a() {
        // In libGDX, level 3 logs debug output and 2 stops at info.
        Gdx.app.setLogLevel(debugMode ? 3 : 2);

        LOG.debug("Create");

        LocalizedStrings.load("/messages/common-%s.txt");

        m.a = false;

        // Back and menu keys reach the app instead of being handled by the system.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
    }

    @Override
    public void b() {
        super.b();
        if (!loaded) {
            if (loaderIterator == null) {
                loaderIterator = loaders.iterator();
            }

            // Each call takes one step: pick the next loader, on a later call clear it once
            // isActive is true, and finish only when none remain, so three loaders need seven
            // calls and none need one.
            if (currentLoader != null) {
                if (currentLoader.isActive()) {
                    currentLoader = null;
                }
            } else if (loaderIterator.hasNext()) {
                currentLoader = (Activatable) loaderIterator.next();
            } else {
                // loaded is set first, so this branch runs once and addLoader throws from here on.
                loaded = true;
                loaderIterator = null;
                onLoaded();
                restoreState();
            }
        }
    }

    public AppContext getContext() {
        return context;
    }

    public void addLoader(Activatable loader) {
        if (loaded) {
            throw new IllegalStateException("Already loaded");
        }
        loaders.add(loader);
    }

    protected void onLoaded() {
        //nop
    }

    public void setSkin(j skin) {
        this.skin = skin;
    }

    public StateBundle getState() {
        return state;
    }

    public void setScreen(Class screenClass) {
        LOG.debug("setScreen, class %s", screenClass);

        BaseScreen newScreen = (BaseScreen) screenCache.get(screenClass);
        if (newScreen == null) {
            LOG.debug("Creating new instance of %s", screenClass);
            try {
                Constructor[] constructors = screenClass.getConstructors();
                // Only public constructors taking a ScreenGame and a skin match; the loop does not
                // stop at a match, so with several the last one returned wins.
                for (Constructor constructor : constructors) {
                    if (constructor.getParameterTypes().length == 2
                            && ScreenGame.class.isAssignableFrom(constructor.getParameterTypes()[0])
                            && j.class.isAssignableFrom(constructor.getParameterTypes()[1])) {
                        newScreen = (BaseScreen) constructor.newInstance(this, skin);
                    }
                }
                if (newScreen == null) {
                    throw new RuntimeException("No constructor (" + ScreenGame.class.getName()
                            + ", " + j.class.getName() + ") found for " + screenClass);
                }
            } catch (SecurityException e) {
                // Each reflection failure, including one thrown inside the screen's constructor,
                // is rethrown unchecked.
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            screenCache.put(screenClass, newScreen);
        }

        // Persist the state of the screen that we are leaving
        if (!screenStack.isEmpty()) {
            BaseScreen lastScreen = ((ScreenEntry) screenStack.peek()).screen;
            saveScreenState(lastScreen);
        }
        screenStack.push(new ScreenEntry(newScreen));

        // Prevents stack from growing unlimited
        if (screenStack.size() > 50) {
            // Removing index 0 drops the bottom entry: the 51st push leaves 50, and goBack can no
            // longer reach the dropped screen.
            screenStack.remove(0);
        }

        showScreen(newScreen);
    }

    private void showScreen(BaseScreen newScreen) {
        LOG.debug("Set Screen %s", newScreen.getName());
        // The title is restored before the superclass gets the screen, and the tracker is told its
        // name afterwards.
        restoreScreenState(newScreen);
        super.setScreen(newScreen);

        context.getState().trackScreen(newScreen.getName());
    }

    public void goBack() {
        // With one screen left nothing is popped; a runnable is posted through Gdx.app that calls
        // context.onResume and then e().
        if (screenStack.size() == 1) {
            LOG.debug("Closing app");

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    context.onResume();
                    Gdx.app.e();
                }
            });
        } else {
            LOG.debug("Going back to previous screen");
            // The popped screen is saved and the one below is shown without a new push, so it
            // becomes the top again.
            BaseScreen currentScreen = ((ScreenEntry) screenStack.pop()).screen;
            saveScreenState(currentScreen);

            BaseScreen previousScreen = ((ScreenEntry) screenStack.peek()).screen;
            showScreen(previousScreen);
        }
    }

    private void restoreState() {
        Preferences preferences = Gdx.app.getPreferences("state");
        try {
            // Malformed JSON is only logged; load keeps the bundle's earlier contents.
            state.load(preferences.b("contextBundle", "{}"));
        } catch (JSONException e) {
            LOG.warn("Invalid context bundle %s", e.getLocalizedMessage());
        }

        String lastOpenScreenClassName = preferences.b("lastOpenScreenClassName", null);
        // The default class stands when no name was recorded or Class.forName cannot find it.
        Class lastOpenScreenClass = getDefaultScreenClass();
        if (lastOpenScreenClassName != null) {
            try {
                lastOpenScreenClass = Class.forName(lastOpenScreenClassName);
            } catch (ClassNotFoundException e) {
                LOG.warn("Invalid Screen class [%s]", lastOpenScreenClassName);
            }
        }
        setScreen(lastOpenScreenClass);
    }

    @Override
    public void c() {
        LOG.debug("pause, screen = %s", f());

        // Every stacked screen saves its title under its class name, so a class stacked twice
        // writes the same key twice.
        Iterator it = screenStack.iterator();
        while (it.hasNext()) {
            BaseScreen screen = ((ScreenEntry) it.next()).screen;
            saveScreenState(screen);
        }

        Preferences preferences = Gdx.app.getPreferences("state");
        // When f() returns a screen, its class name is stored as lastOpenScreenClassName for
        // restoreState and its d() is called.
        if (f() != null) {
            preferences.a("lastOpenScreenClassName", f().getClass().getName());
            f().d();
        }
        preferences.a("contextBundle", state.toJson());
        preferences.a();

        super.c();
    }

    @Override
    public void d() {
        LOG.debug("resume, screen = %s", f());
        Iterator loaderIterator = loaders.iterator();
        while (loaderIterator.hasNext()) {
            Activatable loader = (Activatable) loaderIterator.next();
            // Spins on the calling thread, yielding, until the loader reports active; one that
            // stays inactive holds the call here.
            while (!loader.isActive()) {
                Thread.yield();
            }
        }
        if (f() != null) {
            f().m_();
        }
        super.d();
    }

    private void saveScreenState(BaseScreen screen) {
        LOG.debug("Saving screen state for %s", screen.getClass().getName());

        Preferences preferences = Gdx.app.getPreferences("state");
        String screenText = screen.getTitle();
        // A null or empty title is never stored; only the class name key is passed to the
        // one-argument b.
        if (screenText == null || screenText.isEmpty()) {
            preferences.b(screen.getClass().getName());
        } else {
            preferences.a(screen.getClass().getName(), screenText);
        }
        preferences.a();
    }

    private void restoreScreenState(BaseScreen screen) {
        // Stored text wins; otherwise the stream from openLayout is read whole into the title, and
        // a null stream leaves the title as is.
        String currentScreenText = Gdx.app.getPreferences("state").a(screen.getClass().getName());
        if (currentScreenText == null || currentScreenText.isEmpty()) {
            InputStream in = screen.openLayout();
            if (in != null) {
                try {
                    screen.setTitle(IoUtils.readToString(in));
                } catch (IOException e) {
                    throw new RuntimeException("Invalid empty state", e);
                }
            }
        } else {
            screen.setTitle(currentScreenText);
        }
    }

    protected abstract Class getDefaultScreenClass();

    private static class ScreenEntry {
        private BaseScreen screen;

        public ScreenEntry(BaseScreen screen) {
            this.screen = screen;
        }
    }

}
