package io.github.zendanix.dailies.core;

import io.github.zendanix.dailies.Dailies;

import java.nio.file.Path;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/** What the mod asks of its loader: where configs live, and its own version. */
public final class Platform {

    private Platform() {}

    public static Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    /** The loader's version of this mod, as {@code neoforge.mods.toml} declares it. */
    public static String modVersion() {
        return ModList.get().getModContainerById(Dailies.MOD_ID)
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse("unknown");
    }
}
