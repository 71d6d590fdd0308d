/*
 * Builds a dialog of labeled input rows in one table, each registered under a name together with
 * the type its value reads as. Subclasses call the add*Field methods, which create a widget of the
 * matching kind, lay it out as a label-and-widget row and record a Field. getValue and getValueOr
 * later read these values by name. Before confirming, canConfirm reads the fields and shows an
 * invalid-number message on the first one that reads as null, then defers to the subclass's
 * checkValid. Number fields also filter keystrokes so that only text which can still become a
 * valid number gets typed.
 */
package com.ixrania.androsynth.ui.graph.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.dialog2.BaseDialog;
import com.ixrania.common.ui.dialog.LocalizedLabel;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for dialogs that display some editable parameters with labels
 */
public abstract class ParameterDialog extends BaseDialog {
	
	/**
	 * Map from param name to type and field definition
	 */
	private Map<String,Field> entries = new HashMap<String,Field>();
	/**
	 * Every add*Field row goes into this single table, which is handed to buildLayout in the
	 * constructor.
	 */
	private Table table = new Table();

	public ParameterDialog(BaseScreen context, Keys title, Object...titleParams) {
		super(context, true, false, true, title, titleParams);
		// The table already exists at this point, because field initializers run before the
		// constructor body.
		buildLayout(table);
	}

    protected Field addDoubleField(String name, double defaultValue, Keys label, float prefWidth) {
        TextField f = createDoubleField(defaultValue);
        f.a(name);
        layoutField(table, label, f, prefWidth);
        Field result = new Field(Double.class, f);
        // Adding a second field under the same name replaces the earlier map entry, so only the
        // newer widget is read and checked, while both rows stay in the table.
        entries.put(name, result);
        return result;
    }

    protected Field addIntField(String name, int defaultValue, Keys label, float prefWidth, int min, int max) {
        TextField f = createIntField( defaultValue,  min,  max);
        f.a(name);
        layoutField(table, label, f, prefWidth);
        Field result = new Field(Integer.class, f);
        // The range is kept so readValue can reject finished text that the keystroke filter let
        // through, such as "1" when min is 10.
        result.min = min;
        result.max = max;
        entries.put(name, result);
        return result;
    }

    protected Field addStringField(String name, String defaultValue, Keys label, float prefWidth) {
        TextField f = createTextField(defaultValue);
        f.a(name);
        layoutField(table, label, f, prefWidth);
        Field result = new Field(String.class, f);
        entries.put(name, result);
        return result;
    }

    protected Field addBooleanField(String name, boolean defaultValue, Keys label, float prefWidth) {
        CheckBox f = createCheckBox(defaultValue);
        f.a(name);
        layoutField(table, label, f, prefWidth);
        Field result = new Field(Boolean.class, f);
        entries.put(name, result);
        return result;
    }

	protected abstract boolean checkValid();

	@Override
	protected boolean canConfirm() {
        for (Map.Entry<String, Field> e : entries.entrySet()) {
            // A null here means unparsable number text or an int outside its range, so checkValid
            // only runs once every field reads a real value and can use getValue without null
            // checks.
            if (e.getValue().readValue() == null) {
                context.showInfo(Keys.DIALOG_INVALID_NUMBER_TITLE, Keys.DIALOG_INVALID_NUMBER_MESSAGE);
                return false;
            }
        }
		return checkValid();
    }

    public static class Field {
        private Class type;
        private Actor widget;
        private int min, max;

        private Field (Class type, Actor widget) {
            this.type = type;
            this.widget = widget;
        }

        /**
         * Returns null when the text does not parse, including empty text, or is an int outside
         * the field's range, so callers can tell it from a real value.
         */
        public Object readValue() {
            Object value = null;
            if (type==Double.class) {
                try {
                    value = Double.parseDouble(((TextField)widget).G());
                } catch (NumberFormatException ex) {
                    value = null;
                }
            } else if (type==Integer.class) {
                try {
                    int v = Integer.parseInt(((TextField)widget).G());
                    // With min 10 and max 16, "12" reads as 12 but "17" and "1" read as null.
                    value = min <= v && v <= max ? v : null;
                } catch (NumberFormatException ex) {
                    value = null;
                }
            } else if (type==String.class) {
                value = ((TextField)widget).G();
            } else if (type==Boolean.class) {
                value = ((CheckBox) widget).C();
            }
            // Class.cast passes null through unchanged and otherwise checks that the value matches
            // the field's declared type.
            return type.cast(value);
        }
    }

    protected <T> T getValue(String name) {
        // An unregistered name makes entries.get return null and throws here. The cast to T is
        // unchecked, so asking for the wrong type fails only where the caller uses the result.
        return (T) entries.get(name).readValue();
    }

    protected <T> T getValueOr(String name, T defaultValue) {
        T value = getValue(name);
        // The default covers fields that read as null, not names that were never registered.
        return value != null ? value : defaultValue;
    }

	private void layoutField(Table t, Keys label, Actor field, float width) {
		t.a_();
		t.e(new LocalizedLabel(context.getSkin(), label)).h().j(10);
		Cell cell = t.e(field).l().i(width);
		if (field instanceof CheckBox) {
			cell.h();
		} else {
			cell.c();
		}
	}

	public TextField createTextField(String defaultValue) {
        return new TextField(defaultValue, context.getSkin());
    }

	public TextField createDoubleField(double defaultValue) {
		TextField f = createTextField(String.valueOf(defaultValue));
        f.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                boolean res = true;
                int pos = textField.N();
                String text = textField.G();
                // Builds the text as it would look with c spliced in at pos: text "12", pos 1 and
                // '.' give "1.2", which parses and is accepted.
                String newText = text.substring(0,pos) + c + text.substring(pos, text.length());
                // Double.parseDouble rejects a bare sign, so a lone sign is let through here or a
                // negative number could never be started.
                if ("-".equals(newText) || "+".equals(newText)) {
                    //a lone sign is accepted as the start of a number
                } else {
                    try {
                        double newValue = Double.parseDouble(newText);
                    } catch (NumberFormatException e) {
                        res = false;
                    }
                }
                return res;
            }
        });
        return f;
    }

	public TextField createIntField(int defaultValue, final int min, final int max) {
		TextField f = createTextField(String.valueOf(defaultValue));
        f.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                boolean res = true;
                int pos = textField.N();
                String text = textField.G();
                String newText = text.substring(0,pos) + c + text.substring(pos, text.length());
                // A lone sign is accepted only if the range allows that sign: with min 0 and max
                // 16 a '-' is rejected, while '+' passes because max is at least 0.
                if ("-".equals(newText)) {
                    res = min<0;
                } else if ("+".equals(newText)) {
                    res = max>=0;
                } else {
                    try {
                        int newValue = Integer.parseInt(newText);
                        // A keystroke is rejected only when more digits cannot bring the value back
                        // in range: with min 10 and max 16, "1" and "16" pass but "17" is rejected.
                        // Text past int range fails to parse and is rejected too; readValue checks
                        // the range.
                        res = newValue<0 ? min<=newValue : newValue<=max;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
                return res;
            }
        });
        return f;
    }

	public CheckBox createCheckBox(boolean defaultValue) {
        CheckBox f = new CheckBox("", context.getSkin());
        f.d(defaultValue);
		return f;
	}

}
