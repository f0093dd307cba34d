// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A YAML file as nested maps, read and written by dotted paths such as "a.b.c". */
public class YamlConfiguration {

    private final YamlConfigurationOptions options = new YamlConfigurationOptions();
    private Map<String, Object> root = new LinkedHashMap<>();

    public YamlConfigurationOptions options() {
        return options;
    }

    /**
     * The parseComments option is ignored here, so comments in the file are lost, unlike Bukkit,
     * which keeps them when that option is on.
     */
    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException, InvalidConfigurationException {
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        Object loaded;
        try {
            loaded = new Yaml().load(text);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML in " + file, e);
        }
        if (loaded != null && !(loaded instanceof Map)) {
            throw new InvalidConfigurationException("Top level of " + file + " is not a map", null);
        }
        root = loaded == null ? new LinkedHashMap<>() : (Map<String, Object>) loaded;
    }

    public void save(File file) throws IOException {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) Files.createDirectories(parent.toPath());
        Files.writeString(file.toPath(), new Yaml(dumper).dump(root), StandardCharsets.UTF_8);
    }

    /**
     * A nested section comes back as a raw Map here, where Bukkit returns a ConfigurationSection.
     */
    @SuppressWarnings("unchecked")
    public Object get(String path) {
        Object node = root;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(part);
        }
        return node;
    }

    /** Null removes the value. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.get(parts[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(parts[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) section.remove(parts[parts.length - 1]);
        else section.put(parts[parts.length - 1], value);
    }

    /** Any scalar as text; null for a section, a list or a missing path. */
    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof Map || value instanceof List ? null : value.toString();
    }

    /** The scalars of the list as text; empty when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object item : list) {
                if (item != null && !(item instanceof Map) && !(item instanceof List)) strings.add(item.toString());
            }
        }
        return strings;
    }
}
