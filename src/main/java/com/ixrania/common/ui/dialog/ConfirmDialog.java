/*
 * Confirmation dialog assembled through Builder: builder() captures the screen and message, the
 * setters add an optional title, style and confirm callback, and build() or show() put it
 * together. The message key and args reach BaseDialog through the constructor's title parameters,
 * while a Builder title becomes an extra part made by createTitle. canConfirm runs the stored
 * callback before deferring to BaseDialog.
 */
package com.ixrania.common.ui.dialog;

import com.ixrania.common.text.TextKey;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.dialog2.BaseDialog;
import com.ixrania.common.ui.dialog2.MessageDialogStyle;

public class ConfirmDialog extends BaseDialog {

    private MessageDialogStyle messageStyle;

    private ClickCallback onConfirm;

    private ConfirmDialog(BaseScreen context, MessageDialogStyle style, TextKey title, Object... titleArgs) {
        super(context, style.base, true, false, true, title, titleArgs);
        this.messageStyle = style;
    }

    /**
     * canConfirm invokes this when set. build() sets it from the builder's onConfirm, which may
     * be null.
     */
    public void setOnConfirm(ClickCallback onConfirm) {
        this.onConfirm = onConfirm;
    }

    /**
     * onConfirm runs on every confirm attempt, before super.canConfirm and whatever it returns.
     */
    @Override
    protected boolean canConfirm() {
        if (this.onConfirm != null) {
            this.onConfirm.invoke();
        }
        return super.canConfirm();
    }

    /**
     * Puts an image of style.extraIcon and then the localized title label, with c(true) set, into
     * a new container that build() passes to buildLayout.
     */
    private static com.badlogic.gdx.f.a.b_2 createTitle(MessageDialogStyle style, TextKey title, Object... args) {
        LocalizedLabel titleActor = new LocalizedLabel(style.base.labelStyle, title, args);
        titleActor.c(true);

        com.badlogic.gdx.f.a.a.l layout = new com.badlogic.gdx.f.a.a.l();
        layout.e(new com.badlogic.gdx.f.a.a.e(style.extraIcon)).j(20f).a(108f);
        layout.e(titleActor).k().c();
        return layout;
    }

    public static Builder builder(BaseScreen context, TextKey message, Object... messageArgs) {
        return new Builder(context, message, messageArgs);
    }

    public static class  Builder{

        private BaseScreen context;
        private TextKey title;
        private Object[] titleArgs;
        private TextKey message;
        private Object[] messageArgs;

        /**
         * If left null, build() takes the default MessageDialogStyle from the screen's skin and
         * keeps it here, so later builds reuse it.
         */
        private MessageDialogStyle style;

        private ClickCallback onConfirm;

        private Builder(BaseScreen context, TextKey message, Object... messageArgs) {
            this.context = context;
            this.message = message;
            this.messageArgs = messageArgs;
        }

        public Builder setTitle(TextKey title, Object... titleArgs) {
            this.title = title;
            this.titleArgs = titleArgs;
            return this;
        }

        public Builder setOnConfirm(ClickCallback onConfirm) {
            this.onConfirm = onConfirm;
            return this;
        }

        public Builder setStyle(MessageDialogStyle style) {
            this.style = style;
            return this;
        }

        /**
         * The style is resolved first because both the constructor and createTitle read it;
         * without a title, buildLayout is not called with a title part.
         */
        public ConfirmDialog build() {
            if (style == null) {
                style = context.getSkin().a(MessageDialogStyle.class);
            }
            ConfirmDialog dialog = new ConfirmDialog(context, style, message, messageArgs);
            dialog.setOnConfirm(onConfirm);
            if (title != null) {
                dialog.buildLayout(createTitle(style, title, titleArgs));
            }
            dialog.resize(600f, 450f);
            return dialog;
        }

        /**
         * Hands a newly built dialog to the screen's showDialog on every call, so repeated calls
         * each create a separate dialog.
         */
        public void show() {
            context.showDialog(build());
        }
    }


}
