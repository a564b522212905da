// Stand-in for the host (Minecraft/Forge): not the real EntityDataSerializers, only what the mod uses (see README).
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = f_135041_;
}
