// Stand-in for NeoForge's ModContainer (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.fml;

import net.neoforged.neoforgespi.language.IModInfo;

/** A loaded mod. */
public class ModContainer {

    private final IModInfo info;

    public ModContainer(IModInfo info) {
        this.info = info;
    }

    public IModInfo getModInfo() {
        return info;
    }
}
