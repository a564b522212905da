// Stand-in for the host (Minecraft/Forge): not the real UseOnContext, only what the mod uses (see README).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A right-click of an item on a block: who, with which hand and stack, where. */
public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hitResult;
    private final Level level;
    private final ItemStack itemStack;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hit);
    }

    public UseOnContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.player = player;
        this.hand = hand;
        this.hitResult = hit;
        this.itemStack = stack;
        this.level = level;
    }

    protected final BlockHitResult m_43718_() { return hitResult; }
    /** getClickedPos */
    public BlockPos m_8083_() { return hitResult.m_82425_(); }
    /** getClickedFace */
    public Direction m_43719_() { return hitResult.m_82434_(); }
    /** getClickLocation */
    public Vec3 m_43720_() { return hitResult.m_82450_(); }
    /** isInside */
    public boolean m_43721_() { return false; }
    /** getItemInHand */
    public ItemStack m_43722_() { return itemStack; }
    /** getPlayer */
    public Player m_43723_() { return player; }
    /** getHand */
    public InteractionHand m_43724_() { return hand; }
    /** getLevel */
    public Level m_43725_() { return level; }
    /** isSecondaryUseActive (sneaking) */
    public boolean m_7078_() { return player != null && player.m_6144_(); }

    public BlockPos getClickedPos() { return m_8083_(); }
    public Level getLevel() { return m_43725_(); }
    public Player getPlayer() { return m_43723_(); }
    public ItemStack getItemInHand() { return m_43722_(); }
    public InteractionHand getHand() { return m_43724_(); }
}
