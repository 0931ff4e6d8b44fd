// Stand-in for DataFixerUpper's DynamicOps (the real library can't be had here): only what MCTGames calls.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/** How to build and read one serialized form {@code T} (JSON in this host, see {@link JsonOps}). */
public interface DynamicOps<T> {

    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(List<T> values);

    T createMap(Map<String, T> fields);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);
}
