// Stand-in for the host (Minecraft/Forge): not the real Player, only what the mod uses (see README).
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/**
 * A player: profile, inventory, abilities, game mode, permission level, and every chat and
 * action-bar message it receives (public lists). A client player made with shareStateWith(server
 * player) uses the server player's inventory, message lists, abilities, game mode and permission.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    /** the inventory (shared between the server and the local player) */
    public Inventory inventory;
    protected Abilities abilities = new Abilities();
    /** every chat message received (the mod's threads write them while the launcher reads) */
    public List<Component> chatMessages = new CopyOnWriteArrayList<>();
    /** every action-bar message received */
    public List<Component> actionBarMessages = new CopyOnWriteArrayList<>();
    /** the player whose game mode and permission level this one reports (itself unless shared) */
    public Player stateOwner = this;
    private GameType gameType = GameType.SURVIVAL;
    private int permissionLevel = 0;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        if (profile != null && profile.getId() != null) m_20084_(profile.getId());
        this.inventory = new Inventory(this);
        if (pos != null) m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0f);
    }

    public Player(Level level, GameProfile profile) {
        this(level, null, 0f, profile);
    }

    /** Makes this player use the other's inventory, messages, abilities, game mode and permission level. */
    public void shareStateWith(Player other) {
        this.inventory = other.inventory;
        this.chatMessages = other.chatMessages;
        this.actionBarMessages = other.actionBarMessages;
        this.abilities = other.abilities;
        this.stateOwner = other.stateOwner;
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return gameProfile; }
    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile == null ? "?" : gameProfile.getName()); }

    /** getScoreboardName */
    public String m_6302_() { return gameProfile == null ? "?" : gameProfile.getName(); }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }
    public Inventory getInventory() { return inventory; }

    /** getAbilities */
    public Abilities m_150110_() { return abilities; }

    // ---- game mode / permission

    public GameType getGameMode() { return stateOwner == this ? gameType : stateOwner.getGameMode(); }

    /** Sets the game mode (abilities follow: creative builds for free and flies). */
    public void setGameMode(GameType type) {
        if (stateOwner != this) {
            stateOwner.setGameMode(type);
            return;
        }
        this.gameType = type;
        boolean creative = type == GameType.CREATIVE;
        boolean spectator = type == GameType.SPECTATOR;
        abilities.f_35937_ = creative;
        abilities.f_35934_ = creative || spectator;
        abilities.f_35936_ = creative || spectator;
        if (!abilities.f_35936_) abilities.f_35935_ = false;
        abilities.f_35938_ = type == GameType.SURVIVAL || creative;
    }

    public int getPermissionLevel() { return stateOwner == this ? permissionLevel : stateOwner.getPermissionLevel(); }

    public void setPermissionLevel(int level) {
        if (stateOwner != this) stateOwner.setPermissionLevel(level);
        else this.permissionLevel = level;
    }

    /** isCreative */
    public boolean m_7500_() { return getGameMode() == GameType.CREATIVE; }
    public boolean isCreative() { return m_7500_(); }

    /** isSpectator */
    @Override
    public boolean m_5833_() { return getGameMode() == GameType.SPECTATOR; }

    /** hasPermissions(level) */
    public boolean m_20310_(int level) { return getPermissionLevel() >= level; }

    /** mayUseItemAt: may build here */
    public boolean m_36204_(BlockPos pos, Direction face, ItemStack stack) {
        return abilities.f_35938_;
    }

    /** mayBuild */
    public boolean m_36326_() { return abilities.f_35938_; }

    // ---- messages

    /** displayClientMessage: to the action bar when actionBar, else to the chat */
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) actionBarMessages.add(message);
        else chatMessages.add(message);
    }

    /** sendSystemMessage: to the chat */
    @Override
    public void m_213846_(Component message) {
        chatMessages.add(message);
    }

    /** closeContainer */
    public void m_6915_() {
    }

    // ---- body

    @Override
    public float m_20192_() { return m_6047_() ? 1.27f : 1.62f; }

    @Override
    public Iterable<ItemStack> m_6168_() { return inventory.f_35975_; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        switch (slot) {
            case MAINHAND: return inventory.m_36056_();
            case OFFHAND: return inventory.f_35976_.get(0);
            default: return inventory.f_35975_.get(slot.m_20749_());
        }
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND: inventory.f_35974_.set(inventory.f_35977_, stack); break;
            case OFFHAND: inventory.f_35976_.set(0, stack); break;
            default: inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    @Override
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
}
