/*
 * Drives the SpeedLeap plugin end to end through the console-driven Server. Before each test,
 * start deletes the saved config, sends standard output into a buffer, boots a new server that
 * reads plugin.yml and enables the plugin, and joins Steve. The server turns each line given to
 * run into a block change, a command or an event. It prints player messages, effects, sounds,
 * cancellations and the acting player's state line, so the assertions are substring checks on the
 * captured text. The config file stays between restart calls within one test, which is how
 * persistence is checked, and restore puts System.out back after each test.
 */
package me.GarnoLor.SpeedLeap;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The plugin on the stand-in server, loaded through its plugin.yml and driven by console lines. */
class SpeedLeapTest {
  /**
   * Prefix the plugin puts on chat messages: section-sign colour codes for gold then white, the
   * same text ChatColor.GOLD and WHITE print.
   */
  private static final String TAG = "\u00a76[ApexSpeedLeap] \u00a7f";
  /**
   * Relative to the working directory, so tests delete and inspect the very file the server
   * writes; its absence after a refused command shows nothing was saved.
   */
  private static final File CONFIG = new File("plugins/SpeedLeap/config.yml");
  /**
   * Held so restore can put the real standard output back after the capture.
   */
  private final PrintStream stdout = System.out;
  /**
   * Collects everything printed; run resets it first, so each call returns only its own lines.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private Server server;
  private Player steve;

  @BeforeEach
  void start() throws Exception {
    // Each test starts with no saved courses or lobby; delete just returns false when there is no
    // file.
    CONFIG.delete();
    // UTF-8 here matches the UTF_8 decoding in run, so the section signs in messages come back
    // intact.
    System.setOut(new PrintStream(out, true, "UTF-8"));
    restart();
  }

  @AfterEach
  void restore() {
    System.setOut(stdout);
  }

  /** A new server loads the plugin, and Steve joins it. */
  private void restart() throws Exception {
    // The constructor also replaces the server that Bukkit.getServer returns, so plugin calls
    // through Bukkit reach this instance.
    server = new Server();
    // Reads plugin.yml from the test class path, registers its commands and enables the plugin;
    // the config is read lazily from whatever file an earlier server left.
    server.load(getClass().getClassLoader());
    // The join line returns the fired PlayerJoinEvent, whose player is the object the server
    // keeps, so steve.setFoodLevel later changes the live player.
    steve = ((PlayerJoinEvent) server.run("join Steve")).getPlayer();
  }

  /** Runs console lines and returns what they printed. */
  private String run(String... lines) {
    out.reset();
    for (String line : lines) {
      server.run(line);
    }
    // Line separators become \n, so expected text can span lines on any platform.
    return new String(out.toByteArray(), UTF_8).replace(System.lineSeparator(), "\n");
  }

  /**
   * Each part must appear somewhere in the output, in any order; the whole output is the failure
   * message.
   */
  private static void expect(String output, String... parts) {
    for (String part : parts) {
      assertTrue(output.contains(part), output);
    }
  }

  @Test
  void joinReadiesTheLeap() {
    // Join places a player at 0.5 64 0.5 with allowFlight false, so true here means the plugin's
    // join handler enabled it to catch the double jump.
    expect(run("join Alex"), "Alex at world 0.5 64.0 0.5, SURVIVAL, allowFlight true, flying false");
  }

  @Test
  void jumpLeapsAlongTheLookInSurvivalAndFliesInCreative() {
    // Yaw 180 and pitch 0 give getDirection (0, 0, -1) once rounded, so velocity 0,0.8,-1.0 means
    // the push follows the look horizontally with 0.8 upward. The toggle must be cancelled and
    // allowFlight cleared, so the leap cannot repeat in mid-air.
    expect(run("move Steve 0.5 64 0.5 180 0", "jump Steve"), "Steve sees SMOKE\nSteve hears ENDERDRAGON_WINGS\n"
        + "cancelled: PlayerToggleFlightEvent\nSteve at world 0.5 64.0 0.5, SURVIVAL, allowFlight false, flying false, "
        + "velocity 0.0,0.8,-1.0");
    // In creative the toggle must go through: the server then sets flying, and velocity stays at
    // its initial zero.
    expect(run("join Alex", "gamemode Alex CREATIVE", "jump Alex"), "flying true, velocity 0.0,0.0,0.0");
  }

  /**
   * A NORMAL-priority handler that undoes any cancellation, used to show that the plugin's fall
   * handler runs after NORMAL.
   */
  public static class Uncancel implements Listener {
    @EventHandler
    public void uncancel(EntityDamageEvent event) {
      event.setCancelled(false);
    }
  }

  @Test
  void fallDamageIsCancelledOverNormalHandlersAndOtherDamageGoesThrough() {
    assertFalse(server.run("damage Steve LAVA").isCancelled());
    // Handlers run in priority order, with ties kept in registration order, so a plugin handler at
    // NORMAL or lower would be undone by this one. A null plugin works because PluginManager
    // ignores that argument.
    server.getPluginManager().registerEvents(new Uncancel(), null);
    assertTrue(server.run("damage Steve FALL").isCancelled());
  }

  @Test
  void landingOnABlockRearmsTheLeapButNotInAirOrCreative() {
    // The jump cancels the toggle and clears allowFlight; standing over air must not rearm it.
    run("jump Steve");
    expect(run("move Steve 0.5 64 0.5"), "allowFlight false");
    // At 0.5 64 0.5 the feet block floors to 0 64 0, and one step DOWN is 0 63 0, where the stone
    // goes.
    run("block 0 63 0 STONE");
    expect(run("move Steve 0.5 64 0.5"), "allowFlight true");
    // After another jump, creative mode must stop the landing on stone from turning flight back
    // on.
    run("jump Steve", "gamemode Steve CREATIVE");
    expect(run("move Steve 0.5 64 0.5"), "allowFlight false");
  }

  @Test
  void steppingOnAPlateFinishesTheCourseButARightClickDoesNot() {
    // Sets the lobby at 10.5 64 10.5 and adds Alex, so the broadcast can be seen reaching another
    // player.
    run("perm Steve sl.setlobby", "move Steve 10.5 64 10.5", "cmd Steve sl setlobby", "join Alex");
    for (String plate : new String[] {"IRON_PLATE", "GOLD_PLATE"}) {
      // The server passes the block at Steve's feet as the clicked block, so the plate at 0 64 0
      // is what he touches.
      run("block 0 64 0 " + plate, "move Steve 0.5 64 0.5");
      // The output starting with Steve's unchanged state line shows that no message or teleport
      // came before it.
      assertTrue(run("interact Steve RIGHT_CLICK_BLOCK").startsWith("Steve at world 0.5 64.0 0.5"));
      // Stepping on the plate broadcasts to every player and sends Steve to the lobby.
      expect(run("interact Steve PHYSICAL"), "to Alex: " + TAG + "Congratulations, \u00a76Steve has completed their "
          + "SpeedLeap course!", "Steve at world 10.5 64.0 10.5");
    }
  }

  @Test
  void markerBlocksSendBackToTheirCourseStartWithFullFood() {
    run("perm Steve sl.create");
    String[] markers = {"IRON_BLOCK", "REDSTONE_BLOCK", "GOLD_BLOCK", "DIAMOND_BLOCK", "EMERALD_BLOCK"};
    for (int n = 1; n <= 5; n++) {
      // Course n starts at n00.5 70 0.5, so course 3 starts at 300.5. Its marker sits at 0 63 n,
      // right under a player standing at 0.5 64 n.5.
      run("move Steve " + n + "00.5 70 0.5", "cmd Steve sl create-" + n, "block 0 63 " + n + " " + markers[n - 1]);
    }
    for (int n = 1; n <= 5; n++) {
      // Lowered before each step, so food 20 shows the plugin refilled it.
      steve.setFoodLevel(5);
      expect(run("move Steve 0.5 64 " + n + ".5"), "to Steve: " + TAG + "You have fallen, going back to start!",
          "Steve at world " + n + "00.5 70.0 0.5, SURVIVAL", "food 20");
    }
  }

  @Test
  void slGivesTheCreditAndHelpAndTheConsoleNothing() {
    expect(run("cmd Steve sl"), "to Steve: " + TAG + "Plugin Developed By ExampleDev & For Help Menu: /sl help\n"
        + "Steve at");
    expect(run("cmd Steve sl help"), TAG + "/sl create <number> - join <number> - setlobby - lobby - leave\n",
        TAG + "Course 1: Water - 2: Lava - 3: Iron - 4: Gold - 5: Diamond\nSteve at");
    // Empty output means the console got no reply, and onCommand returned true, since false would
    // print the usage. Console lines print no state line.
    assertEquals("", run("cmd console sl help"));
  }

  @Test
  void createNeedsPermissionAndJoinGoesToThatStartInSurvival() {
    run("move Steve 100.5 70 0.5", "cmd Steve sl create-1");
    // Without sl.create nothing is saved, so no config file appears.
    assertFalse(CONFIG.exists());
    run("perm Steve sl.create");
    for (int n = 1; n <= 5; n++) {
      expect(run("move Steve " + n + "00.5 70 0.5", "cmd Steve sl create-" + n), TAG + "Map " + n + " Has Been Created");
    }
    for (int n = 1; n <= 5; n++) {
      // Starting in creative away from the start shows that join both teleports and switches back
      // to survival.
      expect(run("move Steve 0.5 64 0.5", "gamemode Steve CREATIVE", "cmd Steve sl join-" + n),
          TAG + "You have joined Course " + n + "!", "Steve at world " + n + "00.5 70.0 0.5, SURVIVAL");
    }
  }

  @Test
  void setlobbyNeedsPermissionThenLobbyAndLeaveGoThere() {
    run("move Steve 10.5 64 10.5", "cmd Steve sl setlobby");
    // Without sl.setlobby the lobby is not saved.
    assertFalse(CONFIG.exists());
    expect(run("perm Steve sl.setlobby", "cmd Steve sl setlobby"), TAG + "The Lobby spawn has been set!");
    expect(run("move Steve 50.5 64 0.5", "cmd Steve sl lobby"), TAG + "You have joined the SpeedLeap lobby!",
        "Steve at world 10.5 64.0 10.5");
    expect(run("move Steve 50.5 64 0.5", "cmd Steve sl leave"), TAG + "You have left the course!",
        "Steve at world 10.5 64.0 10.5");
  }

  @Test
  void pointsSurviveARestart() throws Exception {
    run("perm Steve sl.create", "move Steve 300.5 70 0.5", "cmd Steve sl create-3");
    // Builds a new server and plugin instance that must read course 3 back from config.yml.
    restart();
    expect(run("cmd Steve sl join-3"), "Steve at world 300.5 70.0 0.5");
  }
}
