/*
 * Shows the progress of a library operation as a LibraryListener. start() shows the dialog, and
 * reportProgress stores a clamped fraction that the custom table reads each time it draws. finish
 * and fail hand their work to f_2.a.a as Runnables. Cancelling is one-way: canCancel sets
 * closeRequested, and isCancelled reports that flag to whoever drives the operation.
 */
package com.ixrania.androsynth.ui.sampler;

import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.b.k;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f_2;
import com.ixrania.androsynth.library.LibraryListener;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.dialog2.BaseDialog;
import com.ixrania.common.util.Units;

/**
 * A simple progress dialog
 *
 */
public class ProgressDialog extends BaseDialog implements LibraryListener {

    private boolean closeRequested;
    private float progress;
    /**
     * Field initializers run after the BaseDialog constructor returns, so context is already set
     * when the skin is read here.
     */
    private com.badlogic.gdx.graphics.g2d.d bargraph = context.getSkin().b("bargraph");

    /**
     * Creates a progress dialog whose title is set by a String key
     * @param parent the parent screen
     * @param titleKey the title key
     */
    public ProgressDialog(BaseScreen parent, Keys titleKey) {
        super(parent, false, false, true, titleKey);
        buildLayout(createProgressBar());
        resize(600.0F, 300.0F);
    }

    /**
     * Creates a left to right progress bar
     * @return a table widget to be added in the dialog.
     */
    private b_2 createProgressBar() {
        l table = new l() {
            @Override
            public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
                super.a(batch, parentAlpha);

                float left = i();
                float bottom = j();
                float right = i() + k();
                float top = j() + l();
                // cursor interpolates between the left and right edges; with left 100, right 500
                // and progress 0.25 it is 200.
                float cursor = left * (1 - progress) + right * progress;

                // When the filled width is below bargraph.a() + bargraph.b(), that sum is drawn
                // instead, shifted left by half the shortfall; with a sum of 20 and a fill of 8
                // the bar starts 6 units left of the table.
                if (cursor - left < bargraph.a() + bargraph.b()) {
                    float xleft = left - (bargraph.a() + bargraph.b() - (cursor - left)) / 2;
                    bargraph.a(batch, xleft, bottom, bargraph.a() +
                            bargraph.b(), top - bottom);
                } else {
                    bargraph.a(batch, left, bottom, cursor - left, top - bottom);
                }
            }
        };
        table.a(new k(context.getSkin().b("bargraph_background")));
        return table;
    }

    @Override
    public boolean canCancel() {
        // Nothing clears closeRequested, so once canCancel has been called the dialog instance
        // stays cancelled.
        closeRequested = true;
        return true;
    }

    @Override
    public void reportProgress(double value) {
        progress = Units.clamp((float) value, 0.0F, 1.0F);
    }

    @Override
    public void start() {
        this.context.showDialog(this);
    }

    @Override
    public void finish() {
        f_2.a.a(new Runnable() {
            @Override
            public void run() {
                h_();
            }
        });
    }

    @Override
    public void fail(final Keys titleKey, final Exception ex) {
        f_2.a.a(new Runnable() {
            @Override
            public void run() {
                context.showException(titleKey, ex);
            }
        });
    }

    @Override
    public boolean isCancelled() {
        return closeRequested;
    }
}
