/*
 * Runs one-time data migrations, each marked done by a boolean under its key in the migrations
 * preferences. The v3_0 step copies the samples directory to a new place when SynthGame is
 * enabled. It is marked done whether or not the copy succeeds, so a failed copy is not retried.
 */
package com.ixrania.androsynth.migration;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.ixrania.androsynth.SynthGame;
import com.ixrania.common.AppContext;
import com.ixrania.common.log.Logger;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class SampleMigration {

	private static final Logger LOG = Logger.forTag(SampleMigration.class
			.getName());

	public static void migrate(AppContext appContext) {

		migrateV3(appContext);
	}

	private static void migrateV3(AppContext appContext) {

		final String MIGRATION_V3 = "v3_0";

		if (!isMigrationDone(MIGRATION_V3)) {

			LOG.info("Migration %s", MIGRATION_V3);

			// When the flag is off nothing is copied, yet the key is still set below.
			if (SynthGame.enabled) {
				LOG.info("Migrating samples from private storage to public storage");

				File sourceDir = new File(
						appContext.getAudio().getStorageDir(), "/androsynth/samples");
				File targetDir = Gdx.files.c("/androsynth/samples").e();

				LOG.info("Source directory : %s",
						sourceDir.getAbsolutePath());
				LOG.info("Target directory : %s",
						targetDir.getAbsolutePath());

				try {
					// Copies into targetDir and leaves the source files in place; a failure is
					// only logged.
					FileUtils.copyDirectory(sourceDir, targetDir);
				} catch (IOException e) {
					LOG.warn("Copy failed : %s", e.getMessage());
					e.printStackTrace();
				}
			}

			setMigrationDone(MIGRATION_V3);
		}
	}

	private static boolean isMigrationDone(String migrationKey) {
		Preferences prefs = Gdx.app
				.getPreferences("migrations");

		// A missing key reads as false, so a fresh install runs the migration.
		return prefs.getBoolean(migrationKey, false);
	}

	private static void setMigrationDone(String migrationKey) {
		Preferences prefs = Gdx.app
				.getPreferences("migrations");

		prefs.putBoolean(migrationKey, true);
		prefs.a();
	}
}
