// Stand-in for the host (Minecraft/Forge): not the real StringArgumentType, only what the mod uses (see README).
package com.mojang.brigadier.arguments;

public class StringArgumentType {

}
