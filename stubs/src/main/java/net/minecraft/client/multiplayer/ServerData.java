// Stand-in for the host (Minecraft/Forge): not the real ServerData, only what the mod uses (see README).
package net.minecraft.client.multiplayer;

public class ServerData {
    /** name */
    public String f_105362_;
    /** ip */
    public String f_105363_;

    public ServerData(String name, String ip, boolean lan) {
        this.f_105362_ = name;
        this.f_105363_ = ip;
    }
}
