// Stand-in for a Minecraft server running the Bukkit API: it loads the plugin, keeps one world and
// its players, and turns console lines into events and commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
  private final World world = new World("world");
  private final Map<String, Player> players = new LinkedHashMap<>();
  private final Map<String, Command> commands = new HashMap<>();
  private final PluginManager pluginManager = new PluginManager();
  private final CommandSender console = new CommandSender() {
    @Override
    public void sendMessage(String message) {
      System.out.println("console: " + message);
    }

    @Override
    public boolean hasPermission(String name) {
      return true;
    }
  };
  private JavaPlugin plugin;

  public Server() {
    // Each new server replaces the static one; Bukkit's own setServer throws once a server is set.
    Bukkit.server = this;
  }

  public World getWorld(String name) {
    return world.getName().equals(name) ? world : null;
  }

  public PluginManager getPluginManager() {
    return pluginManager;
  }

  /**
   * Reaches only players and returns nothing; Bukkit's broadcast also goes to the console and
   * returns the number of recipients.
   */
  public void broadcastMessage(String message) {
    for (Player player : players.values()) {
      player.sendMessage(message);
    }
  }

  @SuppressWarnings("unchecked")
  public void load(ClassLoader loader) throws Exception {
    Map<String, Object> description;
    try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
      description = new Yaml().load(in);
    }
    ((Map<String, Map<String, Object>>) description.get("commands"))
        .forEach((name, declared) -> commands.put(name, new Command(name, (String) declared.get("usage"))));
    plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
    plugin.init(new File("plugins", (String) description.get("name")));
    plugin.onEnable();
  }

  public Event run(String line) {
    String[] a = line.trim().split("\\s+");
    if (a[0].equals("block")) {
      world.setBlock(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Material.valueOf(a[4]));
      return null;
    }
    if (a[0].equals("cmd") && a[1].equals("console")) {
      command(console, a);
      return null;
    }
    if (a[0].equals("join")) {
      players.put(a[1], new Player(a[1], new Location(world, 0.5, 64, 0.5)));
    }
    Player player = players.get(a[1]);
    if (player == null) {
      throw new IllegalArgumentException("no player named " + a[1]);
    }
    Location at = player.getLocation();
    Event event = null;
    switch (a[0]) {
      case "join":
        event = new PlayerJoinEvent(player);
        break;
      case "perm":
        player.grantPermission(a[2]);
        break;
      case "gamemode":
        player.setGameMode(GameMode.valueOf(a[2]));
        break;
      case "move":
        boolean look = a.length > 6;
        player.teleport(new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]),
            look ? Float.parseFloat(a[5]) : at.getYaw(), look ? Float.parseFloat(a[6]) : at.getPitch()));
        event = new PlayerMoveEvent(player);
        break;
      case "jump":
        event = player.getAllowFlight() ? new PlayerToggleFlightEvent(player) : null;
        break;
      case "damage":
        event = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.valueOf(a[2]));
        break;
      case "interact":
        // The clicked block is always the one at the player's feet, whatever the action; Bukkit
        // passes the block actually clicked or stepped on, or null for a click in the air.
        event = new PlayerInteractEvent(player, Action.valueOf(a[2]), at.getBlock());
        break;
      case "cmd":
        command(player, a);
        break;
      default:
        throw new IllegalArgumentException("unknown line: " + line);
    }
    if (event != null) {
      pluginManager.callEvent(event);
      if (event.isCancelled()) {
        System.out.println("cancelled: " + event.getClass().getSimpleName());
      } else if (event instanceof PlayerToggleFlightEvent) {
        player.setFlying(true);
      }
    }
    System.out.println(player);
    return event;
  }

  private void command(CommandSender sender, String[] a) {
    Command command = commands.get(a[2]);
    if (command == null) {
      sender.sendMessage("Unknown command.");
    } else if (!plugin.onCommand(sender, command, a[2], Arrays.copyOfRange(a, 3, a.length))) {
      sender.sendMessage(command.getUsage().replace("<command>", a[2]));
    }
  }

  public static void main(String[] args) throws Exception {
    Server server = new Server();
    server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      try {
        server.run(line);
      } catch (RuntimeException e) {
        System.out.println("Error: " + e.getMessage());
      }
    }
  }
}
