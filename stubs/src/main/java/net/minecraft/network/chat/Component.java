// Stand-in for the host (Minecraft/Forge): not the real Component, only what the mod uses (see README).
package net.minecraft.network.chat;

public class Component {

}
