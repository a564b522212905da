// Stand-in for Sophisticated Backpacks: not the real CapabilityBackpackWrapper, only what the mod uses (see README).
package net.p3pp3rf1y.sophisticatedbackpacks.api;

import net.minecraftforge.common.capabilities.Capability;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

public class CapabilityBackpackWrapper {
    public static final Capability<IBackpackWrapper> BACKPACK_WRAPPER_CAPABILITY = new Capability<>("backpack_wrapper");

    public static Capability<IBackpackWrapper> getCapabilityInstance() {
        return BACKPACK_WRAPPER_CAPABILITY;
    }
}
