/*
 * Client-only entry point, constructed only on the physical client. It loads the config first,
 * then runs the client setup for each game and the hub. Finally it hands the mod bus to
 * ClientEvents.
 */
package io.github.zendanix.dailies.client;

import io.github.zendanix.dailies.Dailies;
import io.github.zendanix.dailies.connectle.client.ConnectleClient;
import io.github.zendanix.dailies.core.DailiesConfig;
import io.github.zendanix.dailies.core.client.ClientEvents;
import io.github.zendanix.dailies.craftle.client.CraftleClient;
import io.github.zendanix.dailies.crosscraft.client.CrossCraftClient;
import io.github.zendanix.dailies.hub.client.HubClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/** Client-side setup — loads the config and registers each game's client hooks. */
@Mod(value = Dailies.MOD_ID, dist = Dist.CLIENT)
public class DailiesClient {

    public DailiesClient(IEventBus modBus) {
        // Runs before any of the client init calls below.
        DailiesConfig.load();

        CraftleClient.init();

        ConnectleClient.init();

        CrossCraftClient.init();

        HubClient.init();

        // The only call here that receives the mod bus.
        ClientEvents.register(modBus);

    }
}
