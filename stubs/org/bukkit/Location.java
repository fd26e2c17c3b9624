// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location {
  private final World world;
  /**
   * Final here; Bukkit's Location has setters and add methods that change it in place.
   */
  private final double x, y, z;
  private final float yaw, pitch;

  public Location(World world, double x, double y, double z) {
    this(world, x, y, z, 0, 0);
  }

  public Location(World world, double x, double y, double z, float yaw, float pitch) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
    this.yaw = yaw;
    this.pitch = pitch;
  }

  public World getWorld() {
    return world;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getZ() {
    return z;
  }

  public float getYaw() {
    return yaw;
  }

  public float getPitch() {
    return pitch;
  }

  public Block getBlock() {
    return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
  }

  public Vector getDirection() {
    double yawRadians = Math.toRadians(yaw), pitchRadians = Math.toRadians(pitch);
    return new Vector(-Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(pitchRadians),
        Math.cos(yawRadians) * Math.cos(pitchRadians));
  }
}
