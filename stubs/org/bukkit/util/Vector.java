// Stand-in for the Bukkit API.
package org.bukkit.util;

public class Vector {
  private double x, y, z;

  public Vector(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Vector multiply(double factor) {
    x *= factor;
    y *= factor;
    z *= factor;
    return this;
  }

  public Vector setY(double y) {
    this.y = y;
    return this;
  }

  @Override
  public String toString() {
    // Rounds to three decimals; Bukkit prints the full doubles.
    return Math.round(x * 1000) / 1000.0 + "," + Math.round(y * 1000) / 1000.0 + "," + Math.round(z * 1000) / 1000.0;
  }
}
