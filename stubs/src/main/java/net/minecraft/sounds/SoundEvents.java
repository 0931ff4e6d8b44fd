// Stand-in for Minecraft's SoundEvents (the real game can't be had here): only what MCTGames calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** The vanilla sounds the screens play. */
public final class SoundEvents {
    public static final SoundEvent UI_BUTTON_CLICK = of("ui.button.click");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = of("ui.toast.challenge_complete");
    public static final SoundEvent VILLAGER_NO = of("entity.villager.no");

    private SoundEvents() {}

    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
