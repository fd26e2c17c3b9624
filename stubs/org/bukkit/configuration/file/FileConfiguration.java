// Stand-in for the Bukkit API: values by dotted path, kept as one flat YAML map.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
  private final Map<String, Object> values = new LinkedHashMap<>();

  public void set(String path, Object value) {
    values.put(path, value);
  }

  public String getString(String path) {
    Object value = values.get(path);
    return value == null ? null : value.toString();
  }

  public double getDouble(String path) {
    Object value = values.get(path);
    return value instanceof Number ? ((Number) value).doubleValue() : 0;
  }

  public void load(File file) {
    // A missing file leaves the values empty; Bukkit's load throws FileNotFoundException instead.
    if (file.exists()) {
      try (Reader in = Files.newBufferedReader(file.toPath())) {
        values.putAll(new Yaml().<Map<String, Object>>load(in));
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  public void save(File file) {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    file.getParentFile().mkdirs();
    try (Writer out = Files.newBufferedWriter(file.toPath())) {
      new Yaml(options).dump(values, out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
