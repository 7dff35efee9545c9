package me.melmemex.ML;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * One player's log file: one entry a line, oldest first.
 */
public class PlayerTxtCreator {
	private final File file;
	private List<String> values = new ArrayList<String>();
	
	public PlayerTxtCreator(File file) {
		this.file = file;
	}
	
	// A file that does not exist holds no entries.
	public void load() {
		try {
			// Copied so add works whatever list readAllLines returns; load drops anything added
			// before it.
			values = file.exists() ? new ArrayList<String>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) : new ArrayList<String>();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	public void add(String value) {
		values.add(value);
	}
	
	public void save() {
		try {
			// Rewrites the whole file, one entry a line; the folder must already exist.
			Files.write(file.toPath(), values, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	public List<String> getValues() {
		return values;
	}
}
