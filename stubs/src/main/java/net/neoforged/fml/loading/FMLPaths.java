// Stand-in for NeoForge's paths: only the server's config folder, made if missing.
package net.neoforged.fml.loading;

import java.io.File;
import java.nio.file.Path;

public enum FMLPaths
{
  CONFIGDIR;

  public Path get()
  {
    final File dir = new File("config");
    dir.mkdirs();
    return dir.toPath();
  }
}
