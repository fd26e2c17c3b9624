// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
  private final World world;
  private final int x, y, z;
  private final Material type;

  public Block(World world, int x, int y, int z, Material type) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
    this.type = type;
  }

  /**
   * Fixed when the block was made; a Bukkit block reads its world live.
   */
  public Material getType() {
    return type;
  }

  public Block getRelative(BlockFace face) {
    return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
  }
}
