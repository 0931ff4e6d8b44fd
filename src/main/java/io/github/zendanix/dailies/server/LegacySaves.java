package io.github.zendanix.dailies.server;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import io.github.zendanix.dailies.Dailies;
import io.github.zendanix.dailies.craftle.server.PlayerRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiFunction;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.SavedDataStorage;

/** Reads the OLD per-game saves so their players' records can be copied into {@link DailiesState}.
 *
 * <p>Copied, not moved: the old files are left exactly where they were. */
public final class LegacySaves {

private LegacySaves() {
}

/** The old per-game saves were each their own {@code SavedData}; "which game" was the namespace in
 * the data's name, and every one wrapped the same thing. This is what they all were. */
public static final class Legacy<T> extends SavedData {
/**
 * importOne reads this directly, so it is package-private and never copied.
 */
final Map<UUID, T> players;

Legacy(Map<UUID, T> players) {
this.players = players;
}
}

/** A save type for a record an OLD save wrote — decoded leniently, so one bad entry doesn't throw
 * away everyone else's records. */
static <T> SavedDataType<Legacy<T>> type(
String namespace, Codec<T> record) {
// Each entry decodes to an Optional, and present drops the empty ones. Encoding wraps every record
// back in Optional.of, so all of them are written.
Codec<Map<UUID, T>> map = Codec.unboundedMap(UUIDUtil.STRING_CODEC, lenient(record))
.xmap(LegacySaves::present, m -> {
Map<UUID, Optional<T>> out = new HashMap<>();
m.forEach((k, v) -> out.put(k, Optional.of(v)));
return out;
});
// The save is named by namespace plus "games", for example craftle:games. The factory gives an
// empty player map.
return new SavedDataType<>(
Identifier.fromNamespaceAndPath(namespace, "games"),
() -> new Legacy<>(Map.of()),
map.<Legacy<T>>xmap(Legacy::new, legacy -> legacy.players),
DataFixTypes.SAVED_DATA_COMMAND_STORAGE);
}

/** Keeps only the entries that decoded. */
private static <T> Map<UUID, T> present(Map<UUID, Optional<T>> in) {
Map<UUID, T> out = new HashMap<>();
in.forEach((k, v) -> v.ifPresent(t -> out.put(k, t)));
return out;
}

/** Wraps a record codec so that an entry which fails to decode reads as ABSENT — dropped, logged —
 * instead of failing the whole attempt. */
static <T> Codec<Optional<T>> lenient(Codec<T> codec) {
return new Codec<>() {
@Override
public <O> DataResult<Pair<Optional<T>, O>> decode(DynamicOps<O> ops, O input) {
DataResult<Pair<T, O>> result = codec.decode(ops, input);
// The record decoded, so it is passed on wrapped in an Optional.
if (result.result().isPresent()) {
return DataResult.success(result.result().get().mapFirst(Optional::of));
}
Dailies.LOGGER.warn(
"[MCTGames] skipping a malformed player entry in a standalone save: {}",
result.error().map(Object::toString).orElse("unknown error"));
// The failure is reported as a success with an empty value, so the map decode goes on. present
// removes the entry afterwards.
return DataResult.success(Pair.of(Optional.empty(), input));
}

@Override
public <O> DataResult<O> encode(Optional<T> value, DynamicOps<O> ops, O prefix) {
// An empty value writes nothing and returns the prefix unchanged.
return value.map(t -> codec.encode(t, ops, prefix)).orElseGet(() -> DataResult.success(prefix));
}
};
}

public static final SavedDataType<Legacy<PlayerRecord>> CRAFTLE =
type("craftle", PlayerRecord.CODEC);
public static final SavedDataType<
Legacy<io.github.zendanix.dailies.connectle.server.PlayerRecord>> CONNECTLE =
type("connectle", io.github.zendanix.dailies.connectle.server.PlayerRecord.CODEC);
public static final SavedDataType<
Legacy<io.github.zendanix.dailies.crosscraft.server.PlayerRecord>> CROSSCRAFT =
type("crosscraft", io.github.zendanix.dailies.crosscraft.server.PlayerRecord.CODEC);

/** Pulls every old save into {@link DailiesState}, once per save per world. */
public static void importAll(MinecraftServer server) {
SavedDataStorage storage =
server.overworld().getDataStorage();
DailiesState state = DailiesState.get(server);

// An existing craftle record is kept as is. Otherwise the old one is adopted and the later
// notified day is kept, e.g. max(-1, 19000) = 19000.
importOne(state, "craftle", storage.get(CRAFTLE),
(b, r) -> b.craftle().isPresent() ? b : b.withCraftle(r)
.withNotifiedDay(Math.max(b.lastNotifiedDay(), r.lastNotifiedDay())));

importOne(state, "connectle", storage.get(CONNECTLE),
(b, r) -> b.connectle().isPresent() ? b : b.withConnectle(r)
.withNotifiedDay(Math.max(b.lastNotifiedDay(), r.lastNotifiedDay())));

importOne(state, "crosscraft", storage.get(CROSSCRAFT), (b, r) -> {
// A record that has already been played here is kept as it is; otherwise the old record is
// adopted, keeping the current name if there is one.
io.github.zendanix.dailies.crosscraft.server.PlayerRecord existing = b.crosscraft().orElse(null);
// Played means a daily or random game exists, or stats show at least one game played.
boolean played = existing != null && (existing.daily().isPresent() || existing.random().isPresent() || existing.stats().played() > 0);
if (played) return b;
// The current name wins unless it is blank, in which case the old record's name is used.
var merged = existing != null && !existing.name().isBlank() ? r.withName(existing.name()) : r;
return b.withCrosscraft(merged)
.withNotifiedDay(Math.max(b.lastNotifiedDay(), r.lastNotifiedDay()));
});
}

/** Copied, not moved — and only once each. */
static <T> void importOne(DailiesState state, String source, Legacy<T> legacy,
BiFunction<DailiesState.Bundle, T, DailiesState.Bundle> into) {
// An import that is already done is skipped, so later boots never overwrite records with old data.
if (state.imported(source)) return;
if (legacy == null) {
// No old save for this game: nothing to copy. Deliberately NOT marked imported, so a later
// boot checks again.
return;
}
int copied = 0;
for (var entry : legacy.players.entrySet()) {
DailiesState.Bundle before = state.bundle(entry.getKey());
DailiesState.Bundle after = into.apply(before, entry.getValue());
// This is a reference check. The merge functions return the same bundle when they change nothing,
// so only changed players are stored and counted. Returning an equal new Bundle would count as a
// copy.
if (after != before) {
state.put(entry.getKey(), after);
copied++;
}
}
// The source is marked even when nothing was copied, so an existing save is read only once.
state.markImported(source);
Dailies.LOGGER.info(
"[MCTGames] imported {} player record(s) from the standalone {} save; the old file is untouched",
copied, source);
}
}
