package com.ixrania.androsynth.util;

import java.io.File;

/**
 * Splits file names into base name and extension
 */
public class FileNames {

    /**
     * The extension with its dot and in its own case, so "Kick.WAV" gives ".WAV"; "" when there is
     * none.
     */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }

    /**
     * The name without its extension, so "kick.wav" gives "kick".
     */
    public static String getBaseName(File file) {
        String name = file.getName();
        return name.substring(0, name.length() - getExtension(file).length());
    }
}
