/*
 * Lets the user pick how the song's level is treated on export, then hands the actual export to a
 * save dialog for a .wav file. The constructor stores the sample manager, instrument cache and
 * song, builds a table of three buttons, each added to modeGroup, and sizes the dialog. On
 * confirm, canConfirm turns the selection into two flags. It passes them to a WavExporter wired
 * into the save dialog and suggests the song's name as the file name.
 */
package com.ixrania.androsynth.ui.tracker;

import com.badlogic.gdx.f.a.a.a;
import com.badlogic.gdx.f.a.a.b;
import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.b_2;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.sample.SampleCache;
import com.ixrania.androsynth.sample.SampleManager;
import com.ixrania.androsynth.song.Song;
import com.ixrania.androsynth.ui.files.FileSelectionHandler;
import com.ixrania.androsynth.ui.files.SuffixedFileCheck;
import com.ixrania.androsynth.ui.files.WavExporter;
import com.ixrania.androsynth.ui.sampler.FileChooserModel;
import com.ixrania.common.text.LocalizedStrings;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.UiStyles;
import com.ixrania.common.ui.dialog.LocalizedLabel;
import com.ixrania.common.ui.dialog.SaveDialog;
import com.ixrania.common.ui.dialog2.BaseDialog;
import com.ixrania.common.util.Strings;

import java.io.File;

public class ExportDialog extends BaseDialog {

	/**
	 * These three are held only to be passed to the WavExporter built in canConfirm; song also
	 * supplies the suggested file name.
	 */
	private SampleManager sampleManager;
	private SampleCache instrumentCache;
	private Song song;
	/**
	 * canConfirm compares whatever modeGroup.a() returns with normalizeButton and
	 * avoidSaturationButton to derive the two export flags.
	 */
	private b modeGroup;
	private a noneButton;
	private a normalizeButton;
	private a avoidSaturationButton;

	public ExportDialog(BaseScreen parent, SampleManager sampleManager, SampleCache instrumentCache, Song song) {
		super(parent, true, false, true, Keys.DIALOG_EXPORT_OPTIONS);
		
		this.sampleManager = sampleManager;
		this.instrumentCache = instrumentCache;
		this.song = song;
		buildLayout(createOptionsTable());
		resize(800.0f, 600.0f);
	}

	private b_2 createOptionsTable() {
		l table = new l();
		j skin = context.getSkin();

		noneButton = new a(UiStyles.createButtonStyle(skin, "led_yellow_off", null, "led_yellow_on"));
		normalizeButton = new a(UiStyles.createButtonStyle(skin, "led_yellow_off", null, "led_yellow_on"));
		avoidSaturationButton = new a(UiStyles.createButtonStyle(skin, "led_yellow_off", null, "led_yellow_on"));
		noneButton.a("noneButton");
		normalizeButton.a("normalizeButton");
		avoidSaturationButton.a("avoidSaturationButton");
		modeGroup = new b();
		modeGroup.a(noneButton);
		modeGroup.a(normalizeButton);
		modeGroup.a(avoidSaturationButton);

		table.a_();
		table.e(noneButton).a(100.0f);
		table.e(new LocalizedLabel(skin, "largeLabel", Keys.DIALOG_AS_IS)).h(10.0f);

		table.a_();			
		table.e(normalizeButton).a(100.0f);
		table.e(new LocalizedLabel(skin, "largeLabel", Keys.DIALOG_NORMALIZE)).h(10.0f);

		table.a_();
		table.e(avoidSaturationButton).a(100.0f);
		table.e(new LocalizedLabel(skin, "largeLabel", Keys.DIALOG_AVOID_SATURATION)).h(10.0f);

		return table;
	}

	@Override
	protected boolean canConfirm() {
		// At most one flag can be true, since the same result is compared against two different
		// buttons; the none button, or any other result, leaves both false and exports the song
		// unchanged.
		boolean normalize = (modeGroup.a() == normalizeButton);
		boolean avoidSaturation = (modeGroup.a() == avoidSaturationButton);
		
		// The flags are read once, here, as booleans handed to WavExporter, so changing the
		// selection afterwards does not alter this save dialog; both the extension and the
		// overwrite check use .wav.
		SaveDialog dialog =
				SaveDialog.create(context, File.class, Keys.EXPORT_SONG)
				.setSource(new FileChooserModel())
				.setExtension(".wav", false)
				.setOverwriteChecker(new SuffixedFileCheck(".wav"))
				.setSaveHandler(new WavExporter(context, sampleManager, instrumentCache, song, normalize, avoidSaturation))
				.setFileListener(new FileSelectionHandler(context.getPlatform()))
				.build();

		String suggestedName = song.getName();
		// A name that Strings.isBlank rejects falls back to the translated Keys.UNNAMED text.
		dialog.setFileName(Strings.isBlank(suggestedName) ? LocalizedStrings.translate(Keys.UNNAMED) : suggestedName);
		context.showDialog(dialog);
		// Always returns true; the export itself only happens when the save dialog's handler runs.
		return true;
	}
}
