// Stand-in for Minecraft's MinecraftServer (the real game can't be had here): only what MCTGames calls.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.SavedDataStorage;

/** An integrated server on one world folder: players, the overworld's saved data, recipes, commands. */
public class MinecraftServer {

    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld;
    private final RecipeManager recipeManager;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public MinecraftServer(Path worldDir, RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
        this.overworld = new ServerLevel(this, new SavedDataStorage(worldDir.resolve("data")));
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    /** Host side: the command tree. */
    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    /** Host side: writes every dirty saved data. */
    public void saveAll() {
        overworld.getDataStorage().save();
    }
}
