package nimble.portable_blueprints;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.items.Scanner;

/**
 * Starts the stand-in game with the mod on a fresh game dir. Each test class runs in its own JVM (the mod loads
 * once per JVM, as in the game): call {@link #start(String...)} from the class's @BeforeAll.
 */
public abstract class GameTest {
    protected static Launcher game;

    protected static Launcher start(String... optionalMods) {
        try {
            game = new Launcher(Files.createTempDirectory("pb-game"), optionalMods);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return game;
    }

    /** The world folder of the running game. */
    protected static Path world(String... more) {
        return game.gameDir.resolve(Path.of("world", more));
    }

    /** Clicks the centre of a widget of the open screen (after one rendered frame at that point, as a player's mouse would). */
    protected static void clickWidget(GuiEventListener widget) {
        AbstractWidget w = (AbstractWidget) widget;
        double x = w.m_252754_() + w.m_5711_() / 2.0, y = w.m_252907_() + w.m_93694_() / 2.0;
        game.moveMouse(x, y);
        game.renderFrame();
        game.click(x, y);
    }

    /**
     * Digitises the area between two corners as a player does: takes the scanner in hand (given if not held), clears it,
     * right-clicks both corners, uses it in the air, types the name in the scanner screen, presses Scan, then ticks until
     * {@code <world>/portable_blueprints/blueprints/<player uuid>/<name>.bp} is written. Returns that path; the hotbar
     * slot selected before is selected again (the scanner stays in the inventory). Throws IllegalStateException when
     * the scan is refused (limits, ban) or nothing is written.
     */
    protected static Path scan(String name, BlockPos corner1, BlockPos corner2) {
        game.mc.m_91152_(null);
        int selected = game.player.m_150109_().f_35977_;
        if (!game.player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.SCANNER.get())) {
            int slot = -1;
            for (int i = 0; i < 9 && slot < 0; i++)
                if (game.player.m_150109_().m_8020_(i).m_41619_()) slot = i;
            if (slot < 0) slot = 0;
            game.player.m_150109_().m_6836_(slot, new ItemStack(ModItems.SCANNER.get()));
            game.player.m_150109_().f_35977_ = slot;
        }
        double x = game.player.m_20185_(), y = game.player.m_20186_(), z = game.player.m_20189_();
        int reach = Scanner.ScrollingDistanceAttuale;
        game.sneak(true);
        game.useItem(); // sneak-use clears any earlier selection
        game.sneak(false);
        clickCorner(new BlockPos(Math.min(corner1.m_123341_(), corner2.m_123341_()), Math.min(corner1.m_123342_(), corner2.m_123342_()),
                Math.min(corner1.m_123343_(), corner2.m_123343_())), -1);
        clickCorner(new BlockPos(Math.max(corner1.m_123341_(), corner2.m_123341_()), Math.max(corner1.m_123342_(), corner2.m_123342_()),
                Math.max(corner1.m_123343_(), corner2.m_123343_())), 1);
        game.teleport(x, y, z);
        Scanner.ScrollingDistanceAttuale = reach;
        game.useItem();
        Path file = world("portable_blueprints", "blueprints", game.player.m_20148_().toString(), name + ".bp");
        Object before = lastModified(file); // a scan under an existing name replaces the file
        for (int i = 0; i < 20 && game.mc.f_91080_ == null; i++) game.tick();
        Object screen = game.mc.f_91080_;
        if (!(screen instanceof nimble.portable_blueprints.client.screen.ScannerScreen))
            throw new IllegalStateException("The scanner screen did not open: " + screen);
        game.tick(2); // the limits asked by the screen arrive
        clickWidget(field(screen, "editBox"));
        game.type(name);
        game.tick(2); // the "already exists" answer arrives
        AbstractWidget scanButton = (AbstractWidget) field(screen, "ScanButton");
        game.renderFrame();
        if (!scanButton.f_93624_) throw new IllegalStateException("The scanner screen refuses the scan: " + game.lastFrame.texts);
        clickWidget(scanButton);
        for (int i = 0; i < 400 && !written(file, before); i++) {
            game.tick();
            try {
                Thread.sleep(i < 20 ? 15 : 1); // the screen sends the ignored-blocks list from its own thread
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!written(file, before)) throw new IllegalStateException("No blueprint file " + file + "; chat: " + game.chat());
        game.player.m_150109_().f_35977_ = selected;
        return file;
    }

    /**
     * Right-clicks a corner of the area from outside it (from below-west-north for the lowest corner, from
     * above-east-south for the highest), with the scanner's reach (Ctrl+wheel) set to end on it, so the scanner's
     * own ray picks that block even when it is air.
     */
    private static void clickCorner(BlockPos corner, int side) {
        double eyeX = corner.m_123341_() + 0.5 + 4 * side, eyeY = corner.m_123342_() + 0.5 + 4 * side, eyeZ = corner.m_123343_() + 0.5 + 2 * side;
        game.teleport(eyeX, eyeY - game.player.m_20192_(), eyeZ);
        Scanner.ScrollingDistanceAttuale = 6;
        game.useOn(corner, Direction.UP);
    }

    private static Object lastModified(Path file) {
        try {
            return Files.exists(file) ? Files.getLastModifiedTime(file) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean written(Path file, Object before) {
        Object now = lastModified(file);
        return now != null && !now.equals(before);
    }

    /** A field of an object, or a static field of a class, read through its class and superclasses (the mod keeps state in private fields). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object target, String name) {
        Class<?> c = target instanceof Class<?> k ? k : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(target instanceof Class<?> ? null : target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Ticks, with short pauses for the mod's own threads, until the condition holds. */
    protected static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            game.tick();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        org.junit.jupiter.api.Assertions.assertTrue(condition.getAsBoolean(), () -> "condition not reached; chat: " + game.chat());
    }

    /** Puts the stack in the selected hotbar slot (swapping it into slot 0 when it lies outside the hotbar), screen closed. */
    protected static void hold(net.minecraft.world.item.ItemStack stack) {
        game.mc.m_91152_(null);
        net.minecraft.world.entity.player.Inventory inv = game.player.m_150109_();
        int slot = inv.f_35974_.indexOf(stack);
        if (slot >= 9) {
            inv.m_6836_(slot, inv.m_8020_(0));
            inv.m_6836_(0, stack);
            slot = 0;
        }
        inv.f_35977_ = slot;
        game.tick(2);
    }
}
