// Stand-in for the host (brigadier): not the real CommandSyntaxException, only what the mod uses (see README).
package com.mojang.brigadier.exceptions;

/** A command that could not be parsed or run, with its message. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }

    public String getRawMessageText() { return getMessage(); }
}
