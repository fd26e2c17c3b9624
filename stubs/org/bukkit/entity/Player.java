// Stand-in for the Bukkit API: a player prints what it is sent, sees and hears; toString is its state.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public class Player implements Entity, CommandSender {
  private final String name;
  private final Set<String> permissions = new HashSet<>();
  private Location location;
  private GameMode gameMode = GameMode.SURVIVAL;
  private boolean allowFlight, flying;
  private Vector velocity = new Vector(0, 0, 0);
  private int foodLevel = 20;

  public Player(String name, Location location) {
    this.name = name;
    this.location = location;
  }

  public String getName() {
    return name;
  }

  public Location getLocation() {
    return location;
  }

  public Location getEyeLocation() {
    Location l = location;
    return new Location(l.getWorld(), l.getX(), l.getY() + 1.62, l.getZ(), l.getYaw(), l.getPitch());
  }

  public void teleport(Location to) {
    if (to.getWorld() == null) {
      throw new IllegalArgumentException("the location has no world");
    }
    location = to;
  }

  public void setVelocity(Vector velocity) {
    this.velocity = velocity;
  }

  public boolean getAllowFlight() {
    return allowFlight;
  }

  public void setAllowFlight(boolean allowFlight) {
    this.allowFlight = allowFlight;
  }

  /**
   * Sets flying even when flight is not allowed; Bukkit's player throws IllegalArgumentException
   * in that case.
   */
  public void setFlying(boolean flying) {
    this.flying = flying;
  }

  public GameMode getGameMode() {
    return gameMode;
  }

  /**
   * Leaves allowFlight as it is; in the game, switching to creative allows flight and switching to
   * survival removes it.
   */
  public void setGameMode(GameMode gameMode) {
    this.gameMode = gameMode;
  }

  public void setFoodLevel(int foodLevel) {
    this.foodLevel = foodLevel;
  }

  public void playEffect(Location at, Effect effect, int data) {
    System.out.println(name + " sees " + effect);
  }

  public void playSound(Location at, Sound sound, float volume, float pitch) {
    System.out.println(name + " hears " + sound);
  }

  @Override
  public void sendMessage(String message) {
    System.out.println("to " + name + ": " + message);
  }

  @Override
  public boolean hasPermission(String name) {
    return permissions.contains(name);
  }

  public void grantPermission(String name) {
    permissions.add(name);
  }

  @Override
  public String toString() {
    Location l = location;
    return name + " at " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + ", " + gameMode
        + ", allowFlight " + allowFlight + ", flying " + flying + ", velocity " + velocity + ", food " + foodLevel;
  }
}
