// Stand-in for the Fabric loader: only the server's config folder, made if missing.
package net.fabricmc.loader.api;

import java.io.File;
import java.nio.file.Path;

public class FabricLoader
{
  public static FabricLoader getInstance()
  {
    return new FabricLoader();
  }

  public Path getConfigDir()
  {
    final File dir = new File("config");
    dir.mkdirs();
    return dir.toPath();
  }
}
