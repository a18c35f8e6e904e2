package com.garrevio.legend.game;

/**
 * A structure containing all of the strings defined in the application's
 * "AndroidManifest.xml" file.  This file is auto-generated, so any changes made
 * by hand are lost.
 */
public final class Manifest {

  /**
   * A structure containing all of the permission strings from this application's
   * "AndroidManifest.xml" file.
   */
  public static final class permission {
    /**
     * The string begins with this app's package name and must match the permission declared in the
     * manifest.
     */
    public static final java.lang.String C2D_MESSAGE = "com.garrevio.legend.game.permission.C2D_MESSAGE";
  }
}
