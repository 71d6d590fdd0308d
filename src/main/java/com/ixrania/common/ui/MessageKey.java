package com.ixrania.common.ui;

import com.ixrania.common.text.TextKey;

/**
 * An enum of keys for commonly-used UI text in the application.
 */
public enum MessageKey implements TextKey {

	/**
	 * The OK button.
	 */
	BUTTON_OK("button.ok"),

	/**
	 * The close button.
	 */
	BUTTON_CLOSE("button.close"),

	/**
	 * The cancel button.
	 */
	BUTTON_CANCEL("button.cancel"),

	/**
	 * The message for an exception, with a parameter for the exception detail.
	 */
	EXCEPTION_MESSAGE("exception.message"),

	/**
	 * A text saying something is loading.
	 */
	LOADING("loading"),

	/**
	 * The title for info dialogs.
	 */
	DIALOG_INFO_TITLE("dialog.info.title"),
	
	/**
	 * The title for warning dialogs.
	 */
	DIALOG_WARNING_TITLE("dialog.warning.title"),

	/**
	 * The title for error dialogs.
	 */
	DIALOG_ERROR_TITLE("dialog.error.title"),

	/**
	 * A message indicating that creating an AudioTrack has failed.
	 */
	ERROR_CREATE_AUDIOTRACK("error.create.audiotrack"),

	/**
	 * A message indicating that a call to AudioTrack.getMinBufferSize() has failed.
	 */
	ERROR_AUDIOTRACK_GETMINBUFFERSIZE("error.audiotrack.getminbuffersize"),

	/**
	 * A message indicating that creating a SourceDataLine has failed.
	 */
	ERROR_CREATE_SOURCEDATALINE("error.create.sourcedataline"),
	
	/**
	 * The title of the delete dialog presented to the user when one wants to delete an item from a tree (with siblings).
	 */
	DELETE_ITEM_TITLE("delete.item.title"),

	/**
	 * The title of the delete dialog presented to the user when one wants to delete an node from a tree (with children).
	 */
	DELETE_NODE_TITLE("delete.node.title"),
	
	/**
	 * The message of the delete dialog presented to the user when one wants to delete an item from a tree (with siblings).
	 */
	DELETE_ITEM_MESSAGE("delete.item.message"),

	/**
	 * The message of the delete dialog presented to the user when one wants to delete an node from a tree (with children).
	 */
	DELETE_NODE_MESSAGE("delete.node.message"),

	/**
	 * The default name for a new folder.
	 */
	NEW_FOLDER_NAME("new.folder.name"),
	
	/**
	 * The error message for an empty name.
	 */
	DIALOG_NAME_EMPTY("dialog.name.empty"),
	
	/**
	 * A message asking to enter a name for the object to save.
	 */
	DIALOG_NAME_ENTER("dialog.name.enter"),

	/**
	 * The title shown when a file already exists.
	 */
	DIALOG_FILE_EXISTS_TITLE("dialog.file.exists.title"),

	/**
	 * A message asking to whether an existing file should be overwritten.
	 */
	DIALOG_FILE_EXISTS_CONFIRM("dialog.file.exists.confirm"),
	
	/**
	 * The default text on a replace text button, e.g. for existing files.
	 */
	DIALOG_FILE_EXISTS_REPLACE("dialog.file.exists.replace"),
	
	/**
	 * The text for an input element to enter a name.
	 */
	DIALOG_SAVE_NAME("dialog.save.name"),
	
	/**
	 * The message shown when playback of a sound failed.
	 */
	ERROR_PLAYING_SOUND("error.playing.sound");
	
	/**
	 * These keys are looked up in the translation files. Renaming one needs the same change in
	 * every language file.
	 */
	private final String key;
	
	private MessageKey(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}
	
}
