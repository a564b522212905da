// Stand-in for the host (Minecraft/Forge): not the real DamageTypes, only what the mod uses (see README).
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the damage types the mod (and the host's /kill) use. */
public class DamageTypes {
    public static final ResourceLocation REGISTRY = new ResourceLocation("minecraft", "damage_type");

    /** Damage dealt by the /kill command: the only damage the business villager accepts. */
    public static final ResourceKey<DamageType> f_286979_ = key("generic_kill");
    public static final ResourceKey<DamageType> GENERIC_KILL = f_286979_;
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");

    private static ResourceKey<DamageType> key(String name) { return new ResourceKey<>(REGISTRY, new ResourceLocation("minecraft", name)); }
}
