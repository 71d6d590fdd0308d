/*
 * Builds the main menu: a sampler and a tracker button, a group with effect and instrument
 * buttons, and a group with contact and website buttons, all placed in one outer table. Each
 * screen button switches the game to another screen by passing a screen class to game.setScreen.
 * The contact and website buttons reach analytics and device services by casting getPlatform() to
 * SynthContext, so the platform must be a SynthContext. When SynthGame.enabled is set, building
 * the layout also queues a BuyDialog.
 */
package com.ixrania.androsynth.ui.menu;

import com.badlogic.gdx.f.a.a.e;
import com.badlogic.gdx.f.a.a.f;
import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f_2;
import com.ixrania.androsynth.SynthContext;
import com.ixrania.androsynth.SynthGame;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.ui.BuyDialog;
import com.ixrania.androsynth.ui.controls.IconButton;
import com.ixrania.androsynth.ui.effect.EffectEditorScreen;
import com.ixrania.androsynth.ui.instrument.InstrumentScreen;
import com.ixrania.androsynth.ui.sampler.SamplerScreen;
import com.ixrania.androsynth.ui.tracker.TrackerScreen;
import com.ixrania.common.text.LocalizedStrings;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.LocalizedLabel;

public class MainMenuScreen extends BaseScreen {

    public MainMenuScreen(SynthGame game, j skin) {
        super(game, skin);
    }

    @Override
    public String getName() {
        return "MainMenu";
    }

    @Override
    protected b_2 buildLayout() {
        l table = new l();

        // The sampler, tracker and effect buttons call private helpers, while the instrument
        // button calls game.setScreen inline; both forms end in the same setScreen call with a
        // screen class.
        IconButton samplerButton = new IconButton("sampler", "icon_sampler", "SAMPLER", new ClickCallback() {
            @Override
            public void invoke() {
                openSampler();
            }
        }, getSkin());
        IconButton trackerButton = new IconButton("tracker", "icon_tracker", "TRACKER", new ClickCallback() {
            @Override
            public void invoke() {
                openTracker();
            }
        }, getSkin());
        IconButton effectButton = new IconButton("effect", "icon_effect", "EFFECT", new ClickCallback() {
            @Override
            public void invoke() {
                openEffectEditor();
            }
        }, getSkin());
        IconButton instrumentButton = new IconButton("instrument", "icon_instrument", "INSTRUMENT", new ClickCallback() {
            @Override
            public void invoke() {
                game.setScreen(InstrumentScreen.class);
            }
        }, getSkin());
        // editorRow and contactRow are nested tables, so each takes a single cell of the outer
        // table while holding two buttons of its own.
        l editorRow = new l();
        editorRow.e(effectButton).k().c();
        editorRow.e(instrumentButton).k().c();

        l contactRow = new l();
        contactRow.e(new ContactButton()).k().c();
        contactRow.a_();
        contactRow.e(new WebsiteButton()).k().c();

        // Every outer cell is given (width - 60) / 2 and (height - 60) / 2 from the stage size
        // read here, so two cells across and two down add up to the stage size minus 60; a 1280 by
        // 720 stage gives 610 and 330.
        float width = stage.j();
        float height = stage.k();
        table.e(samplerButton).a((width - 60) / 2, (height - 60) / 2).e(20f);
        table.e(trackerButton).a((width - 60) / 2, (height - 60) / 2).e(20f);
        table.a_();
        table.e(editorRow).a((width - 60) / 2, (height - 60) / 2).e(20f);
        table.e(contactRow).a((width - 60) / 2, (height - 60) / 2).e(20f);
        table.g(true);
        // When SynthGame.enabled is true, a Runnable handed to f_2.a.a creates a BuyDialog with
        // the DEMO_TITLE and DEMO_MESSAGE keys, passing 30 for limitSeconds and 7 for
        // limitElements, and shows it on this screen.
        if (SynthGame.enabled) {
            /* Show the buy dialog */
            f_2.a.a(new Runnable() {
                @Override
                public void run() {
                    final BuyDialog dialog = new BuyDialog(MainMenuScreen.this, Keys.DEMO_TITLE, Keys.DEMO_MESSAGE,
                        "limitSeconds", 30d, "limitElements", 7);
                    dialog.e(900f, 650f);
                    showDialog(dialog);
                }
            });
        }

        return table;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void setTitle(String title) {
    }

    private void openSampler() {
        game.setScreen(SamplerScreen.class);
    }

    private void openTracker() {
        game.setScreen(TrackerScreen.class);
    }

    private void openEffectEditor() {
        game.setScreen(EffectEditorScreen.class);
    }

    /**
     * An inner class, so it can reach the enclosing screen's skin and platform. A click records a
     * "Click"/"ContactUs" analytics action and then asks device services to compose an email to a
     * fixed address with a fixed subject prefix. The icon and a localized label are added as two
     * cells after the super call.
     */
    public class ContactButton extends IconButton {

        public ContactButton() {
            super("contactUs", new ClickCallback() {
                @Override
                public void invoke() {
                    ((SynthContext) MainMenuScreen.this.getPlatform()).getAnalytics().trackAction("Click", "ContactUs");
                    ((SynthContext) MainMenuScreen.this.getPlatform()).getDeviceServices().sendEmail("support@mail.example", "[Androsynth] ");
                }
            }, MainMenuScreen.this.getSkin());

            e icon = new e(MainMenuScreen.this.getSkin().a("icon_contact"));
            f label = new LocalizedLabel(MainMenuScreen.this.getSkin(), "mediumLabel", Keys.MAINMENU_CONTACT);

            label.c(true);

            e(icon).a(10f, 10f, 10f, 12f).a(160f, 128f);
            e(label).k().c().a(10f, 12f, 10f, 10f);
        }
    }

    /**
     * Follows the same pattern as ContactButton, but records "Website" and opens the URL obtained
     * by translating Keys.SITE_URL, so the link comes from the current locale's strings. It uses
     * icon_web and passes different numbers for the icon cell.
     */
    public class WebsiteButton extends IconButton {

        public WebsiteButton() {
            super("contactUs", new ClickCallback() {
                @Override
                public void invoke() {
                    ((SynthContext) MainMenuScreen.this.getPlatform()).getAnalytics().trackAction("Click", "Website");
                    ((SynthContext) MainMenuScreen.this.getPlatform()).getDeviceServices().openUrl(LocalizedStrings.translate(Keys.SITE_URL));
                }
            }, MainMenuScreen.this.getSkin());

            e icon = new e(MainMenuScreen.this.getSkin().a("icon_web"));
            f label = new LocalizedLabel(MainMenuScreen.this.getSkin(), "mediumLabel", Keys.MAINMENU_SITE);

            label.c(true);

            e(icon).a(10f, 26f, 10f, 28f).a(128f, 128f);
            e(label).k().c().a(10f, 12f, 10f, 10f);
        }
    }
}
