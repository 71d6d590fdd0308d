/*
 * Browses /androsynth/songs, accepting directories and files ending in .as; file labels drop that
 * suffix, so song.as shows as song, while directory names are shown unchanged.
 */
package com.ixrania.androsynth.ui.tracker;

import com.badlogic.gdx.Gdx;
import com.ixrania.androsynth.ui.sampler.FileChooserModel;

import java.io.File;
import java.io.FileFilter;

public class SongChooser extends FileChooserModel {

	private static final FileFilter songFilter = new FileFilter() {				
		public boolean accept(File file) {
			return file.isDirectory() || file.getName().endsWith(".as");
		}
	};

	public SongChooser() {
		super(Gdx.e.c("/androsynth/songs").e(), songFilter);
	}

	@Override
	public String getLabel(File file) {
		String name = file.getName();		
		return (!file.isDirectory()) ? name.substring(0, name.length() - ".as".length()) : name;
	}
}
