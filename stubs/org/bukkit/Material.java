// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
  /**
   * Only the types used here; Bukkit's Material lists every block and item.
   */
  AIR, STONE, IRON_PLATE, GOLD_PLATE, IRON_BLOCK, REDSTONE_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, EMERALD_BLOCK
}
