// Stand-in for the host (Minecraft/Forge): not the real CommandDispatcher, only what the mod uses (see README).
package com.mojang.brigadier;

public class CommandDispatcher {

}
