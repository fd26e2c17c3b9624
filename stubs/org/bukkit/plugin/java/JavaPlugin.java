// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
  private File configFile;
  private FileConfiguration config;

  public final void init(File dataFolder) {
    configFile = new File(dataFolder, "config.yml");
  }

  public void onEnable() {
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }

  public FileConfiguration getConfig() {
    if (config == null) {
      // Loads only the data-folder file; Bukkit also takes defaults from the plugin's bundled
      // config.yml.
      config = new FileConfiguration();
      config.load(configFile);
    }
    return config;
  }

  public void saveConfig() {
    getConfig().save(configFile);
  }
}
