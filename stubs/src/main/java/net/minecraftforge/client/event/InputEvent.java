// Stand-in for the host (Minecraft/Forge): not the real InputEvent, only what the mod uses (see README).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Raw input from the player. */
public abstract class InputEvent extends Event {
    /** A keyboard key pressed (action 1), repeated (2) or released (0). */
    public static class Key extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;
        private final int modifiers;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
            this.modifiers = modifiers;
        }

        public int getKey() { return key; }
        public int getScanCode() { return scanCode; }
        public int getAction() { return action; }
        public int getModifiers() { return modifiers; }
    }

    /** The mouse wheel turned; canceling stops the game from using it. */
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;
        private final double mouseX;
        private final double mouseY;
        private final boolean leftDown;
        private final boolean middleDown;
        private final boolean rightDown;

        public MouseScrollingEvent(double scrollDelta, boolean leftDown, boolean middleDown, boolean rightDown, double mouseX, double mouseY) {
            this.scrollDelta = scrollDelta;
            this.leftDown = leftDown;
            this.middleDown = middleDown;
            this.rightDown = rightDown;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        @Override
        public boolean isCancelable() { return true; }

        public double getScrollDelta() { return scrollDelta; }
        public double getMouseX() { return mouseX; }
        public double getMouseY() { return mouseY; }
        public boolean isLeftDown() { return leftDown; }
        public boolean isMiddleDown() { return middleDown; }
        public boolean isRightDown() { return rightDown; }
    }
}
