// Stand-in for the server API (stubs/): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yml;

    public PluginDescriptionFile(InputStream stream) {
        yml = new Yaml().load(stream);
    }

    public String getName() {
        return String.valueOf(yml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yml.get("main"));
    }

    /** The author, then the authors, as plugin.yml gives them. */
    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (yml.get("author") != null) {
            authors.add(String.valueOf(yml.get("author")));
        }
        if (yml.get("authors") instanceof List) {
            ((List<?>) yml.get("authors")).forEach(author -> authors.add(String.valueOf(author)));
        }
        return authors;
    }

    /** Each command's name with its options, such as aliases and usage. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
    }
}
