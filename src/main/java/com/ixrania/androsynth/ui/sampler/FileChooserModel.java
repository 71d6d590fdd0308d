package com.ixrania.androsynth.ui.sampler;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.b.h;
import com.badlogic.gdx.f_2;
import com.ixrania.androsynth.file.AudioReader;
import com.ixrania.common.ui.dialog.tree.TreeAdapter;
import com.ixrania.common.util.Units;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A tree model that provides files/directories.
 *
 */
public class FileChooserModel implements TreeAdapter {

    /**
     * Only allow directories or sound files.
     */
    private static final FileFilter AUDIO_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // Directories always pass the filter, so the user can navigate into them.
            return pathname.isDirectory() || AudioReader.isSupported(pathname);
        }
    };
    /**
     * The file filter.
     */
    private FileFilter filter;
    /**
     * The root directory.
     */
    protected File root;

    /**
     * Delegates to createIcon().
     */
    @Override
    public h createNode(j skin,  Object item) {
        return createIcon(skin, (File) item);
    }

    /**
     * Delegates to describe()
     */
    @Override
    public  String getDetail(Object item) {
        return describe((File) item);
    }

    /**
     * Delegates to createDirectory().
     */
    @Override
    public void createFolder(Object file, String name) {
        createDirectory((File) file, name);
    }

    /**
     * Delegates to getRootDirectory().
     */
    @Override
    public Object getRoot() {
        return getRootDirectory();
    }

    /**
     * Delegates to getLabel()
     */
    @Override
    public  String getLabel(Object item) {
        return getLabel((File) item);
    }

    /**
     * Delegates to getTitle()
     */
    @Override
    public  String getPath(Object item) {
        return getTitle((File) item);
    }

    /**
     * Delegates to isSelectable().
     */
    @Override
    public boolean isWritable(Object item) {
        return isSelectable((File) item) ;
    }

    /**
     * Delegates to isRegularFile()
     */
    @Override
    public boolean isDeletable(Object item) {
        return isRegularFile((File) item);
    }

    /**
     * Delegates to deleteFile()
     */
    @Override
    public void remove(Object item) {
        deleteFile((File) item);
    }

    /**
     * Delegates to listChildren()
     */
    @Override
    public List getChildren(Object item) {
        return listChildren((File) item) ;
    }

    /**
     * Delegates to isDirectory()
     */
    @Override
    public boolean hasChildren(Object item) {
        return isDirectory((File) item);
    }

    /**
     * Creates a file chooser model with a sound file filter.
     */
    public FileChooserModel() {
        this(null, AUDIO_FILTER);
    }

    /**
     * Creates a File chooser model with a user-defined root.
     *
     * @param aRoot the root directory or drive
     * @param aFilter the file filter to show only certain files.
     */
    public FileChooserModel(File aRoot, FileFilter aFilter) {
        root = aRoot;
        filter = aFilter;
    }

    /**
     * Returns the root directory, or the "/" file handle when no root is set.
     */
    public File getRootDirectory() {
        return root != null ? root : f_2.e.c("/").e();
    }

    /**
     * Checks if a file is a directory
     */
    public boolean isDirectory(File file) {
        return file.isDirectory();
    }

    /**
     * List the files in the given folder that the filter accepts, directories
     * first.
     *
     * @param folder the parent folder
     * @return a list of 0 or more children
     */
    public List listChildren(File folder) {
        // listFiles returns null when the folder is not a directory or cannot be read. That case
        // becomes an empty list.
        File[] files = folder.listFiles(filter);
        if (files == null) {
            files = new File[0];
        } else {
            // Directories come first, then entries sort by path, ignoring case. For example,
            // b.wav, Music and A.mp3 become Music, A.mp3, b.wav.
            Arrays.sort(files, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    File file1 = (File) o1;
                    File file2 = (File) o2;
                    return file1.isDirectory() != file2.isDirectory()
                            ? (file1.isDirectory() ? -1 : 1)
                            : file1.getPath().compareToIgnoreCase(file2.getPath());
                }
            });
        }
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove entries.
        return Arrays.asList(files);
    }

    /**
     * Creates a new directory if possible.
     *
     * @param folder  The parent directory.
     * @param newName The directory name.
     */
    public void createDirectory(File folder, String newName) {
        // mkdirs also creates any missing parent directories.
        new File(folder, newName).mkdirs();
    }

    /**
     * Gets the relative path of the directory.
     */
    public  String getTitle(File directory) {
        // A null directory stands for the top level and is titled "Drives".
        return directory == null ? "Drives" : getRelativePath(directory);
    }

    /**
     * Deletes a file.
     */
    public void deleteFile(File selected) {
        selected.delete();
    }

    /**
     * Checks if a file is a regular file.
     *
     * @param selected the checked file.
     * @return true when the file exists and is not a directory.
     */
    public boolean isRegularFile(File selected) {
        return selected.isFile();
    }

    /**
     * Checks if a file is selectable - which is always true.
     */
    public boolean isSelectable(File file) {
        return true;
    }

    /**
     * Creates an icon depending on the file extension.
     *
     * @param skin provides the icon drawables
     * @param item the file to be displayed
     * @return the icon drawable
     */
    public h createIcon(j skin, File item) {
        String iconName = "ico_folder";

        // Anything that is not a regular file keeps the folder icon.
        if (item.isFile()) {
            // Extensions match without regard to case, so "Loop.WAV" gets ico_wav.
            String name = item.getName().toLowerCase();
            if (name.endsWith(".wav")) {
                iconName = "ico_wav";
            } else if (name.endsWith(".mp3")) {
                iconName = "ico_mp3";
            } else if (name.endsWith(".flac")) {
                iconName = "ico_flac";
            } else {
                iconName = "ico_unknown";
            }
        }

        return skin.d(iconName);
    }

    /**
     * Returns the label for this item for a tree node. If the file has no
     * name the path is returned. Otherwise just the file name.
     *
     * @param file the file to be displayed.
     * @return the displayed label.
     */
    public  String getLabel(File file) {
        // A filesystem root such as "/" has an empty name, so its path is shown instead.
        return file.getName().length() == 0 ? getRelativePath(file) : file.getName();

    }

    /**
     * Get the relative path of the directory. Returns the directory path minus
     * the root path.
     *
     * @param directory the directory
     * @return the relative directory
     */
    private  String getRelativePath(File directory) {
        // Strips the root's parent path and the separator after it, so the root's own name stays.
        // With root /sdcard/Music, the directory /sdcard/Music/Drums gives "Music/Drums".
        return root == null
               ? directory.getPath()
               : directory.getPath().substring(root.getParentFile().getPath().length() + 1);
    }

    /**
     * File description. The file length with a B suffix for a regular file.
     * "File folder" otherwise.
     *
     * @param file the file being described
     * @return the description
     */
    public  String describe(File file) {
        return file.isFile() ? Units.formatSize(file.length(), true) + "B" : "File folder";
    }
}
