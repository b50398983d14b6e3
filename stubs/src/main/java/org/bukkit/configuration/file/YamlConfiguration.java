// Stand-in for the server API (stubs/): a YAML configuration file, parsed and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    @Override
    public void load(File file) throws IOException, InvalidConfigurationException {
        Object data;
        try {
            data = new Yaml().load(Files.readString(file.toPath()));
        } catch (YAMLException ex) {
            throw new InvalidConfigurationException(ex.getMessage());
        }
        if (data != null && !(data instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a map: " + file);
        }
        values = data == null ? new LinkedHashMap<>() : keysAsText((Map<?, ?>) data);
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Does not create missing parent folders first, unlike Bukkit's FileConfiguration.save.
        Files.writeString(file.toPath(), values.isEmpty() ? "" : new Yaml(options).dump(values));
    }

    private static Map<String, Object> keysAsText(Map<?, ?> data) {
        Map<String, Object> section = new LinkedHashMap<>();
        data.forEach((key, value) ->
                section.put(String.valueOf(key), value instanceof Map ? keysAsText((Map<?, ?>) value) : value));
        return section;
    }
}
