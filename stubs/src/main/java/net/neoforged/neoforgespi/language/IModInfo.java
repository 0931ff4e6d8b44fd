// Stand-in for NeoForge's IModInfo (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.neoforgespi.language;

/** A mod's entry in its {@code neoforge.mods.toml}. */
public interface IModInfo {

    /** The declared version; its string form is the version as written. */
    Object getVersion();
}
