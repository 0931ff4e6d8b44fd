/*
 * Stores one Bundle of optional per-game player records for each player UUID, plus the names of
 * the legacy saves already imported, as one saved-data entry in the overworld's storage. Callers
 * read a player's bundle, build a changed copy with the with methods, and store it back with put,
 * which marks the data dirty so it gets saved. LegacySaves.importAll fills it from the older
 * per-game saves and uses imported and markImported so each source is copied only once.
 */
package io.github.zendanix.dailies.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.zendanix.dailies.Dailies;
import io.github.zendanix.dailies.craftle.server.PlayerRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Every player's record for every game, in ONE save file.
 *
 * <p>The old per-game files do not vanish: {@link LegacySaves} copies their records in and leaves
 * those files where they are.
 *
 * <p>The bundle is one record holding an Optional per game, not a map of games. */
public class DailiesState extends SavedData {

/**
 * Bundle is immutable: each with method returns a new Bundle, so a change lasts only once it is
 * passed to put.
 */
public record Bundle(
Optional<PlayerRecord> craftle,
Optional<io.github.zendanix.dailies.connectle.server.PlayerRecord> connectle,
Optional<io.github.zendanix.dailies.crosscraft.server.PlayerRecord> crosscraft,
/** The last day this player was notified; -1 when never. */
long lastNotifiedDay
) {
/**
 * Returned for players with no stored entry; it can be shared because a Bundle never changes.
 */
public static final Bundle FRESH = new Bundle(
Optional.empty(), Optional.empty(), Optional.empty(), -1L);

/**
 * Each game is an optional field, so a missing key decodes as empty, and a missing lastNotifiedDay
 * decodes as -1.
 */
public static final Codec<Bundle> CODEC = RecordCodecBuilder.create(i -> i.group(
PlayerRecord.CODEC.optionalFieldOf("craftle").forGetter(Bundle::craftle),
io.github.zendanix.dailies.connectle.server.PlayerRecord.CODEC
.optionalFieldOf("connectle").forGetter(Bundle::connectle),
io.github.zendanix.dailies.crosscraft.server.PlayerRecord.CODEC
.optionalFieldOf("crosscraft").forGetter(Bundle::crosscraft),
Codec.LONG.optionalFieldOf("lastNotifiedDay", -1L).forGetter(Bundle::lastNotifiedDay)
).apply(i, Bundle::new));

/**
 * A null record becomes Optional.empty(), which clears that game's entry.
 */
public Bundle withCraftle(PlayerRecord r) {
return new Bundle(Optional.ofNullable(r), connectle, crosscraft, lastNotifiedDay);
}

public Bundle withConnectle(io.github.zendanix.dailies.connectle.server.PlayerRecord r) {
return new Bundle(craftle, Optional.ofNullable(r), crosscraft, lastNotifiedDay);
}

public Bundle withCrosscraft(io.github.zendanix.dailies.crosscraft.server.PlayerRecord r) {
return new Bundle(craftle, connectle, Optional.ofNullable(r), lastNotifiedDay);
}

public Bundle withNotifiedDay(long day) {
return new Bundle(craftle, connectle, crosscraft, day);
}
}

public static final Codec<DailiesState> CODEC = RecordCodecBuilder.create(i -> i.group(
Codec.unboundedMap(UUIDUtil.STRING_CODEC, Bundle.CODEC)
.fieldOf("players").forGetter(s -> s.players),
// Which legacy saves have already been copied in, so each is imported only once.
Codec.STRING.listOf().optionalFieldOf("imported", List.of()).forGetter(s -> s.imported)
).apply(i, DailiesState::new));

public static final SavedDataType<DailiesState> TYPE =
new SavedDataType<>(Dailies.id("games"), DailiesState::new, CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

private final Map<UUID, Bundle> players;
private final List<String> imported;

public DailiesState() {
this.players = new HashMap<>();
this.imported = new ArrayList<>();
}

/**
 * Copies the decoded collections into mutable ones so that put and markImported can change them.
 */
private DailiesState(Map<UUID, Bundle> players, List<String> imported) {
this.players = new HashMap<>(players);
this.imported = new ArrayList<>(imported);
}

/**
 * Returns the loaded or newly created instance from the overworld's storage; the no-argument
 * constructor is used when no save exists yet.
 */
public static DailiesState get(MinecraftServer server) {
return server.overworld().getDataStorage().computeIfAbsent(TYPE);
}

/**
 * An unknown player gets FRESH, and nothing is stored for them until put is called.
 */
public Bundle bundle(UUID player) {
return players.getOrDefault(player, Bundle.FRESH);
}

public void put(UUID player, Bundle bundle) {
players.put(player, bundle);
setDirty();
}

/**
 * The view is read-only, so any change has to go through put, which runs setDirty.
 */
public Map<UUID, Bundle> players() {
return Collections.unmodifiableMap(players);
}

public boolean imported(String source) {
return imported.contains(source);
}

/**
 * A source that is already recorded is ignored and does not mark the data dirty.
 */
public void markImported(String source) {
if (imported.contains(source)) return;
imported.add(source);
setDirty();
}
}
