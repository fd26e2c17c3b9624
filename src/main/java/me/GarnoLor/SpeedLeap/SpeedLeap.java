/*
 * Turns a Bukkit server into a leap-parkour game with five courses and a lobby, all kept in the
 * plugin config. Each course or the lobby is stored under a key ("1" to "5" or "lobby"):
 * "<key>.SpeedLeap" holds the world name and "<key>.x/y/z" hold the coordinates. The /sl command
 * writes those entries, and the event handlers read them back to teleport players. Players outside
 * creative mode get a leap instead of flight when they press jump in the air. Flight permission is
 * taken away on each leap and given back on landing, so there is one leap per ground contact.
 */
package me.GarnoLor.SpeedLeap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as both the plugin and its only listener, so every handler below reads the same
 * getConfig() instance that onCommand writes and saves.
 */
public class SpeedLeap extends JavaPlugin implements Listener
{
 public void onEnable() 
 {
   // Registers this object's @EventHandler methods; without this call none of the handlers below
   // run and only the command works.
   Bukkit.getServer().getPluginManager().registerEvents(this, this);
 }
 
 @EventHandler
 public void onPlayerJoin(PlayerJoinEvent e) 
 {
   Player p = e.getPlayer();
   // Allowing flight makes a double jump fire PlayerToggleFlightEvent, which onPlayerFly turns
   // into a leap; setFlying(false) makes sure the player does not start in flight.
   p.setAllowFlight(true);
   p.setFlying(false);
 }


  @EventHandler
  public void onPlayerFly(PlayerToggleFlightEvent e) 
  {
    Player p = e.getPlayer();
    // Creative players are left alone and can fly normally; every other game mode gets the leap
    // instead.
    if (p.getGameMode() != GameMode.CREATIVE){
      // Cancelling the toggle and clearing allowFlight keeps the player from hovering, and it
      // blocks a second leap until move() gives flight back on ground.
      e.setCancelled(true);
      p.setAllowFlight(false);
      p.setFlying(false);
      // Uses the look direction for horizontal push and forces the vertical part to 0.8. Looking
      // due north gives direction (0, 0, -1), so the velocity is (0, 0.8, -1). Looking straight
      // down still gives an upward 0.8.
      p.setVelocity(p.getEyeLocation().getDirection().multiply(1.0D).setY(0.8D));
      p.playEffect(p.getLocation(), Effect.SMOKE, 15);
      p.playSound(p.getLocation(), Sound.ENDERDRAGON_WINGS, 15.0F, 1.0F);
    }
  }

  /**
   * Runs at HIGH priority and cancels every fall-damage event for every player, anywhere on the
   * server, so leaps never hurt on landing.
   */
  @EventHandler(priority= EventPriority.HIGH)
  public void onFallDamage(EntityDamageEvent event)
  {
    if ((event.getEntity() instanceof Player) && 
      (event.getCause() == EntityDamageEvent.DamageCause.FALL))
      event.setCancelled(true);
  }

  @EventHandler
  public void move(PlayerMoveEvent e) 
  {
    Player p = e.getPlayer();
    // Takes the block under the player's feet block; any type but AIR counts as ground and re-arms
    // the leap. Creative players are skipped because onPlayerFly never clears their flight.
    if (e.getPlayer().getGameMode() != GameMode.CREATIVE)
      if (p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR)
        p.setAllowFlight(true);
  }
  
  @EventHandler
  public void onInteract(PlayerInteractEvent e) 
  {
    Player p = e.getPlayer();
    // PHYSICAL is the action Bukkit reports when a player steps on a pressure plate, so only
    // stepping triggers the finish, not clicking.
    if (e.getAction() == Action.PHYSICAL){
      // An iron plate marks a course finish, but only once a lobby world name is stored.
      if (e.getClickedBlock().getType() == Material.IRON_PLATE && getConfig().getString("lobby.SpeedLeap") != null){
        World w = Bukkit.getServer().getWorld(getConfig().getString("lobby.SpeedLeap"));
        // The check above skips the plate until /sl setlobby has stored the lobby.
        double x = getConfig().getDouble("lobby.x");
        double y = getConfig().getDouble("lobby.y");
        double z = getConfig().getDouble("lobby.z");
        // Location is built from x, y and z only, so yaw and pitch are zero and the player faces
        // the default direction after the teleport.
        p.teleport(new Location(w, x, y,z));
        Bukkit.broadcastMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "Congratulations, " + ChatColor.GOLD + e.getPlayer().getName() + " has completed their SpeedLeap course!");
      }
    }

  // A gold plate is handled the same way as an iron plate: teleport to the lobby and send a
  // server-wide broadcast.
  if (e.getAction() == Action.PHYSICAL) {
   if (e.getClickedBlock().getType() == Material.GOLD_PLATE && getConfig().getString("lobby.SpeedLeap") != null) {
     World w = Bukkit.getServer().getWorld(getConfig().getString("lobby.SpeedLeap"));
     double x = getConfig().getDouble("lobby.x");
     double y = getConfig().getDouble("lobby.y");
     double z = getConfig().getDouble("lobby.z");
     p.teleport(new Location(w, x,y,z));
     Bukkit.broadcastMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "Congratulations, " + ChatColor.GOLD + e.getPlayer().getName() + " has completed their SpeedLeap course!");
   }
  }
}

/**
 * Acts as the fall reset. The marker block under the player picks which course start to send them
 * back to: iron 1, redstone 2, gold 3, diamond 4, emerald 5. A course with no stored world name is
 * ignored.
 */
@EventHandler
public void onMove(PlayerMoveEvent e){
  Player p = e.getPlayer();
  Location l = p.getLocation();
  // Reads the block one unit below the player's position, which is the block they are standing on.
  // For example, at y = 65.0 it checks the block at y = 64.
  Location d = new Location(l.getWorld(), l.getX(), l.getY()-1.0D, l.getZ());
  // The checks are separate ifs, but d is fixed at the old position and holds one block type, so
  // at most one branch matches per move.
  if (d.getBlock().getType() == Material.IRON_BLOCK && getConfig().getString("1.SpeedLeap") != null){
    World w = Bukkit.getServer().getWorld(getConfig().getString("1.SpeedLeap"));
    double x = getConfig().getDouble("1.x");
    double y = getConfig().getDouble("1.y");
    double z = getConfig().getDouble("1.z");
    p.teleport(new Location(w, x, y,z));
    // Refills hunger to full (20) on each reset so repeated attempts do not starve the player.
    p.setFoodLevel(20);
    p.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "You have fallen, going back to start!");
  }
  // A redstone block sends the player to course 2's start.
  if (d.getBlock().getType() == Material.REDSTONE_BLOCK && getConfig().getString("2.SpeedLeap") != null){
    World w = Bukkit.getServer().getWorld(getConfig().getString("2.SpeedLeap"));
    double x = getConfig().getDouble("2.x");
    double y = getConfig().getDouble("2.y");
    double z = getConfig().getDouble("2.z");
    p.teleport(new Location(w, x, y,z));
    p.setFoodLevel(20);
    p.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "You have fallen, going back to start!");
  }
  if (d.getBlock().getType() == Material.GOLD_BLOCK && getConfig().getString("3.SpeedLeap") != null){
    World w = Bukkit.getServer().getWorld(getConfig().getString("3.SpeedLeap"));
    double x = getConfig().getDouble("3.x");
    double y = getConfig().getDouble("3.y");
    double z = getConfig().getDouble("3.z");
    p.teleport(new Location(w, x, y,z));
    p.setFoodLevel(20);
    p.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "You have fallen, going back to start!");
  }
  if (d.getBlock().getType() == Material.DIAMOND_BLOCK && getConfig().getString("4.SpeedLeap") != null){
    World w = Bukkit.getServer().getWorld(getConfig().getString("4.SpeedLeap"));
    double x = getConfig().getDouble("4.x");
    double y = getConfig().getDouble("4.y");
    double z = getConfig().getDouble("4.z");
    p.teleport(new Location(w, x, y,z));
    p.setFoodLevel(20);
    p.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "You have fallen, going back to start!");
  }
  if (d.getBlock().getType() == Material.EMERALD_BLOCK && getConfig().getString("5.SpeedLeap") != null){
    World w = Bukkit.getServer().getWorld(getConfig().getString("5.SpeedLeap"));
    double x = getConfig().getDouble("5.x");
    double y = getConfig().getDouble("5.y");
    double z = getConfig().getDouble("5.z");
    p.teleport(new Location(w, x, y,z));
    p.setFoodLevel(20);
    p.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "You have fallen, going back to start!");
  }
}
  /**
   * Handles /sl only for players. Other senders fall through with no reply.
   */
  @Override
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
    if(cmd.getName().equalsIgnoreCase("sl")){
      if(sender instanceof Player){
        Player player = (Player)sender;
        // With no arguments the player only gets the info line.
        if(args.length == 0){
          player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "Plugin Developed By ExampleDev & For Help Menu: /sl help");
        }
        if(args.length == 1){
          // The help branch runs alongside the checks below; "help" matches none of them, so only
          // the help lines are sent.
          if(args[0].equalsIgnoreCase("help")){
            player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "/sl create <number> - join <number> - setlobby - lobby - leave");
            // The course names here are shown text only; the reset in onMove picks a course by the
            // marker block under the player.
            player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "Course 1: Water - 2: Lava - 3: Iron - 4: Gold - 5: Diamond");
          }
          // The create arguments are hyphenated ("create-1" to "create-5") and need the sl.create
          // permission. Each one overwrites that course's start with the sender's current world
          // and position.
          if(sender.hasPermission("sl.create")){
            if(args[0].equalsIgnoreCase("create-1")){
              getConfig().set("1.SpeedLeap", player.getLocation().getWorld().getName());
              getConfig().set("1.x", player.getLocation().getX());
              getConfig().set("1.y", player.getLocation().getY());
              getConfig().set("1.z", player.getLocation().getZ());
              // saveConfig writes the new start to disk so it survives a restart; every lookup in
              // this class reads getConfig().
              saveConfig();
              player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "Map 1 Has Been Created");
            }
            if(args[0].equalsIgnoreCase("create-2")){
              getConfig().set("2.SpeedLeap", player.getLocation().getWorld().getName());
              getConfig().set("2.x", player.getLocation().getX());
              getConfig().set("2.y", player.getLocation().getY());
              getConfig().set("2.z", player.getLocation().getZ());
              saveConfig();
              player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "Map 2 Has Been Created");
            }
            if(args[0].equalsIgnoreCase("create-3")){
              getConfig().set("3.SpeedLeap", player.getLocation().getWorld().getName());
              getConfig().set("3.x", player.getLocation().getX());
              getConfig().set("3.y", player.getLocation().getY());
              getConfig().set("3.z", player.getLocation().getZ());
              saveConfig();
              player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "Map 3 Has Been Created");
            }
            if(args[0].equalsIgnoreCase("create-4")){
              getConfig().set("4.SpeedLeap", player.getLocation().getWorld().getName());
              getConfig().set("4.x", player.getLocation().getX());
              getConfig().set("4.y", player.getLocation().getY());
              getConfig().set("4.z", player.getLocation().getZ());
              saveConfig();
              player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "Map 4 Has Been Created");
            }
            if(args[0].equalsIgnoreCase("create-5")){
              getConfig().set("5.SpeedLeap", player.getLocation().getWorld().getName());
              getConfig().set("5.x", player.getLocation().getX());
              getConfig().set("5.y", player.getLocation().getY());
              getConfig().set("5.z", player.getLocation().getZ());
              saveConfig();
              player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "Map 5 Has Been Created");
            }
          }
         // Joining needs the course's world name to be stored; otherwise the argument is ignored
         // with no message.
         if(args[0].equalsIgnoreCase("join-1") && getConfig().getString("1.SpeedLeap") != null){
         World w = Bukkit.getServer().getWorld(getConfig().getString("1.SpeedLeap"));
         double x = getConfig().getDouble("1.x");
         double y = getConfig().getDouble("1.y");
         double z = getConfig().getDouble("1.z");
         player.teleport(new Location(w, x, y,z));
         // Switching to survival puts the player under onPlayerFly's leap rule, since creative
         // players could simply fly the course.
         player.setGameMode(GameMode.SURVIVAL);
         player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "You have joined Course 1!");

        }
        if(args[0].equalsIgnoreCase("join-2") && getConfig().getString("2.SpeedLeap") != null){
          World w = Bukkit.getServer().getWorld(getConfig().getString("2.SpeedLeap"));
          double x = getConfig().getDouble("2.x");
          double y = getConfig().getDouble("2.y");
          double z = getConfig().getDouble("2.z");
          player.teleport(new Location(w, x, y,z));
          player.setGameMode(GameMode.SURVIVAL);
          player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "You have joined Course 2!");
        }
        if(args[0].equalsIgnoreCase("join-3") && getConfig().getString("3.SpeedLeap") != null){
          World w = Bukkit.getServer().getWorld(getConfig().getString("3.SpeedLeap"));
          double x = getConfig().getDouble("3.x");
          double y = getConfig().getDouble("3.y");
          double z = getConfig().getDouble("3.z");
          player.teleport(new Location(w, x, y,z));
          player.setGameMode(GameMode.SURVIVAL);
          player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "You have joined Course 3!");
        }
        if(args[0].equalsIgnoreCase("join-4") && getConfig().getString("4.SpeedLeap") != null){
          World w = Bukkit.getServer().getWorld(getConfig().getString("4.SpeedLeap"));
          double x = getConfig().getDouble("4.x");
          double y = getConfig().getDouble("4.y");
          double z = getConfig().getDouble("4.z");
          player.teleport(new Location(w, x, y,z));
          player.setGameMode(GameMode.SURVIVAL);
          player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "You have joined Course 4!");
        }
        if(args[0].equalsIgnoreCase("join-5") && getConfig().getString("5.SpeedLeap") != null){
          World w = Bukkit.getServer().getWorld(getConfig().getString("5.SpeedLeap"));
          double x = getConfig().getDouble("5.x");
          double y = getConfig().getDouble("5.y");
          double z = getConfig().getDouble("5.z");
          player.teleport(new Location(w, x, y,z));
          player.setGameMode(GameMode.SURVIVAL);
          player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "You have joined Course 5!");
        }
        // Needs the sl.setlobby permission. This sets the lobby target used by the lobby and leave
        // commands and by the finish plates in onInteract.
        if(args[0].equalsIgnoreCase("setlobby") && (sender.hasPermission("sl.setlobby"))){
          getConfig().set("lobby.SpeedLeap", player.getLocation().getWorld().getName());
          getConfig().set("lobby.x", player.getLocation().getX());
          getConfig().set("lobby.y", player.getLocation().getY());
          getConfig().set("lobby.z", player.getLocation().getZ());
          saveConfig();
          player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "The Lobby spawn has been set!");
        }
        // "lobby" and "leave" do the same teleport and differ only in their message; both do
        // nothing until a lobby has been set.
        if(args[0].equalsIgnoreCase("lobby") && getConfig().getString("lobby.SpeedLeap") != null){
          World w = Bukkit.getServer().getWorld(getConfig().getString("lobby.SpeedLeap"));
          double x = getConfig().getDouble("lobby.x");
          double y = getConfig().getDouble("lobby.y");
          double z = getConfig().getDouble("lobby.z");
          player.teleport(new Location(w, x, y,z));
          player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "You have joined the SpeedLeap lobby!");
        }
        if(args[0].equalsIgnoreCase("leave") && getConfig().getString("lobby.SpeedLeap") != null){
          World w = Bukkit.getServer().getWorld(getConfig().getString("lobby.SpeedLeap"));
          double x = getConfig().getDouble("lobby.x");
          double y = getConfig().getDouble("lobby.y");
          double z = getConfig().getDouble("lobby.z");
          player.teleport(new Location(w, x, y,z));
          player.sendMessage(ChatColor.GOLD + "[ApexSpeedLeap] " + ChatColor.WHITE + "You have left the course!");
        }
       }
      }
     }
     // Always returns true, so Bukkit never prints the command's usage text, even for unknown
     // arguments or more than one argument.
     return true;
    }
}
