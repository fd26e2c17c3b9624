// Stand-in for the Bukkit API: a world keeps the blocks that were set; every other block is AIR.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.block.Block;

public class World {
  private final String name;
  private final Map<String, Material> blocks = new HashMap<>();

  World(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  private static String key(int x, int y, int z) {
    return x + " " + y + " " + z;
  }

  void setBlock(int x, int y, int z, Material type) {
    blocks.put(key(x, y, z), type);
  }

  public Block getBlockAt(int x, int y, int z) {
    return new Block(this, x, y, z, blocks.getOrDefault(key(x, y, z), Material.AIR));
  }
}
