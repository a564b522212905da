// Stand-in for the host (Minecraft/Forge): not the real ModelData, only what the mod uses (see README).
package net.minecraftforge.client.model.data;

public class ModelData {

}
