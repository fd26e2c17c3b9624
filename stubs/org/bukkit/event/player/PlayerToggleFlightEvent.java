// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleFlightEvent extends PlayerEvent {
  /**
   * No isFlying, unlike Bukkit's event.
   */
  public PlayerToggleFlightEvent(Player player) {
    super(player);
  }
}
