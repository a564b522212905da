// Stand-in for the host (Minecraft/Forge): not the real GLFW, only what the mod uses (see README).
package org.lwjgl.glfw;

public class GLFW {

}
