// Stand-in for the host (Minecraft/Forge): not the real GameProfile, only what the mod uses (see README).
package com.mojang.authlib;

public class GameProfile {

}
