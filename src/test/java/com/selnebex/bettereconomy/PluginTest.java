package com.selnebex.bettereconomy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Runs the plugin as the stand-in server loads it, from the plugin.yml on the class path, in a
 * new server folder whose update check reads a local file, version.txt, that names this version.
 */
abstract class PluginTest {
	@TempDir
	File folder;
	final ByteArrayOutputStream output = new ByteArrayOutputStream();
	Console console;

	@BeforeEach
	void pointUpdatesHere() throws Exception {
		set("config.yml", "Updates.Url", new File(folder, "version.txt").toURI().toString());
		Files.writeString(new File(folder, "version.txt").toPath(), "1.0");
	}

	@AfterEach
	void stop() {
		if(console != null) console.stop();
		console = null;
	}

	Console console() throws Exception {
		if(console == null) console = new Console(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
		return console;
	}

	BetterEconomy start() throws Exception {
		return (BetterEconomy) console().load(getClass().getClassLoader());
	}

	BetterEconomy restart() throws Exception {
		stop();
		return start();
	}

	/**
	 * Sets a path in one of the plugin's files, written from the jar's default when absent.
	 */
	void set(String fileName, String path, Object value) throws Exception {
		File file = new File(folder, "plugins/BetterEconomy/" + fileName);
		YamlConfiguration yml = file.exists() ? YamlConfiguration.loadConfiguration(file)
				: YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/" + fileName), StandardCharsets.UTF_8));
		yml.set(path, value);
		yml.save(file);
	}

	/**
	 * Runs console lines and returns what they printed.
	 */
	String run(String... lines) throws Exception {
		int from = output.toString(StandardCharsets.UTF_8).length();
		for(String line : lines) console().run(line);
		return output.toString(StandardCharsets.UTF_8).substring(from);
	}

	/**
	 * Waits for text that another thread prints.
	 */
	String await(String text) throws Exception {
		for(int i = 0; i < 100 && !output.toString(StandardCharsets.UTF_8).contains(text); i++) Thread.sleep(50);
		return output.toString(StandardCharsets.UTF_8);
	}
}
