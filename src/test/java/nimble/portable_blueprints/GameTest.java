package nimble.portable_blueprints;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import host.Launcher;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;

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
}
