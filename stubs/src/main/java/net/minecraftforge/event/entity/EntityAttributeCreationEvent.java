// Stand-in for the host (Minecraft/Forge): not the real EntityAttributeCreationEvent, only what the mod uses (see README).
package net.minecraftforge.event.entity;

public class EntityAttributeCreationEvent {

}
