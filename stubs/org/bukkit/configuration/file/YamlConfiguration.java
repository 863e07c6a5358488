// Stand-in for the Bukkit API, which Maven Central does not serve.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return root.isEmpty() ? "" : new Yaml(options).dump(root);
	}

	/** Empty when the file is missing or empty. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile()) {
			try (Reader reader = Files.newBufferedReader(file.toPath())) {
				// Malformed YAML throws here; Bukkit logs it and returns an empty configuration.
				Map<String, Object> root = new Yaml().load(reader);
				if (root != null) {
					config.root = root;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}
}
