// Stand-in for Minecraft's SavedDataType (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixTypes;

/** A kind of saved data: its id (naming the file), a fresh instance, and its codec. */
public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec,
                                                 DataFixTypes dataFixType) {}
