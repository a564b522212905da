// Stand-in for the host (Minecraft/Forge): not the real Tuple, only what the mod uses (see README).
package net.minecraft.util;

/** A mutable pair. */
public class Tuple<A, B> {
    private A a;
    private B b;

    public Tuple(A a, B b) { this.a = a; this.b = b; }

    public A m_14418_() { return a; }
    public A getA() { return a; }
    public void m_145023_(A a) { this.a = a; }
    public void setA(A a) { this.a = a; }
    public B m_14419_() { return b; }
    public B getB() { return b; }
    public void m_145025_(B b) { this.b = b; }
    public void setB(B b) { this.b = b; }
}
