// Stand-in for the host (Minecraft/Forge): not the real LazyOptional, only what the mod uses (see README).
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** A value made on first use, or nothing; can be invalidated (then it is empty). */
public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final Supplier<? extends T> supplier;
    private T value;
    private boolean resolved;
    private boolean valid = true;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    private T get() {
        if (!valid || supplier == null) return null;
        if (!resolved) {
            // A null from the supplier just leaves this empty; Forge's LazyOptional throws
            // IllegalStateException when its supplier returns null.
            value = supplier.get();
            resolved = true;
        }
        return value;
    }

    public boolean isPresent() { return get() != null; }

    public void ifPresent(Consumer<? super T> consumer) {
        T v = get();
        if (v != null) consumer.accept(v);
    }

    public T orElse(T other) {
        T v = get();
        return v != null ? v : other;
    }

    public T orElseGet(Supplier<? extends T> other) {
        T v = get();
        return v != null ? v : other.get();
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exception) throws X {
        T v = get();
        if (v == null) throw exception.get();
        return v;
    }

    public Optional<T> resolve() { return Optional.ofNullable(get()); }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        T v = get();
        return v == null ? Optional.empty() : Optional.ofNullable(mapper.apply(v));
    }

    public <U> LazyOptional<U> lazyMap(Function<? super T, ? extends U> mapper) {
        return isPresent() ? LazyOptional.of(() -> mapper.apply(get())) : empty();
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    public void invalidate() {
        // This only marks the optional empty; Forge's invalidate also runs the listeners added
        // with addListener.
        if (this != EMPTY) valid = false;
    }
}
