// Stand-in for Minecraft 1.21.1 (not the game): a reference to a value, here always a direct one.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A holder that simply carries its value. */
    record Direct<T>(T value) implements Holder<T> {
    }
}
