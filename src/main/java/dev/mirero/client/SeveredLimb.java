package dev.mirero.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3d;

/**
 * A torn-off limb, modelled as a chain of two points: root at the socket, tip at the end.
 */
final class SeveredLimb {

    private static final double GRAVITY = 0.045;
    private static final double AIR_DRAG = 0.985;
    private static final double FRICTION = 0.35;

    final int limb;
    private final double length;
    private final double radius;
    /** [0] root at the socket, [1] tip. */
    private final Vector3d[] pos = {new Vector3d(), new Vector3d()};
    private final Vector3d[] prev = {new Vector3d(), new Vector3d()};
    private final Vector3d[] vel = {new Vector3d(), new Vector3d()};
    /**
     * Unlike prev, which changes every substep, this holds positions from the start of the tick
     * for interpolation.
     */
    private final Vector3d[] renderPrev = {new Vector3d(), new Vector3d()}; // positions at the previous tick
    final Vector3d side;

    private final List<AABB> boxes = new ArrayList<>();
    private int stillTicks;
    int age;

    SeveredLimb(int limb, Vector3d root, Vector3d end, Vector3d rootVelocity, Vector3d endVelocity,
                Vector3d side, double radius) {
        this.limb = limb;
        // Fixed from the spawn distance; the constraint loop below holds the chain to it.
        this.length = root.distance(end);
        this.radius = radius;
        this.side = new Vector3d(side);
        pos[0].set(root);
        pos[1].set(end);
        vel[0].set(rootVelocity);
        vel[1].set(endVelocity);
        renderPrev[0].set(root);
        renderPrev[1].set(end);
    }

    void tick(Level level) {
        renderPrev[0].set(pos[0]);
        renderPrev[1].set(pos[1]);
        age++;

        // A settled limb only steps once a second, and wakes up when nothing solid is below it.
        if (stillTicks > 30) {
            // Past 30 still ticks, the limb steps only on ticks where age is a multiple of 20,
            // unless neither end has support.
            boolean supported = Ragdoll.solidBelow(level, pos[0], radius)
                    || Ragdoll.solidBelow(level, pos[1], radius);
            if (!supported) {
                stillTicks = 0;
            } else if (age % 20 != 0) {
                return;
            }
        }

        double fastest = Math.max(vel[0].length(), vel[1].length());
        boxes.clear();
        AABB area = new AABB(
                Math.min(pos[0].x, pos[1].x), Math.min(pos[0].y, pos[1].y), Math.min(pos[0].z, pos[1].z),
                Math.max(pos[0].x, pos[1].x), Math.max(pos[0].y, pos[1].y), Math.max(pos[0].z, pos[1].z))
                .inflate(fastest + 0.5);
        for (VoxelShape shape : level.getBlockCollisions(null, area)) boxes.addAll(shape.toAabbs());

        Vector3d start = new Vector3d(pos[0]);
        // One substep per 0.1 blocks a tick, clamped to 3..36. For example, a speed of 0.45 gives
        // 5 steps with h = 0.2.
        int steps = Mth.clamp((int) Math.ceil(fastest / 0.1), 3, 36);
        double h = 1.0 / steps;
        // Raised to h so a full tick's drag is AIR_DRAG for any step count, e.g. 0.985^(1/5)
        // applied five times gives 0.985.
        double drag = StrictMath.pow(AIR_DRAG, h);
        double friction = StrictMath.pow(FRICTION, h);
        for (int s = 0; s < steps; s++) {
            for (int i = 0; i < 2; i++) {
                // Scaled by h so one tick adds GRAVITY in total. In the End it is 35% of that.
                vel[i].y -= GRAVITY * h * (level.dimension() == Level.END ? 0.35 : 1.0);
                vel[i].mul(drag);
                prev[i].set(pos[i]);
                pos[i].fma(h, vel[i]);
            }
            // Keep the chain at its length and push both ends out of blocks.
            Vector3d[] normal = {null, null};
            for (int it = 0; it < 3; it++) {
                Vector3d d = new Vector3d(pos[1]).sub(pos[0]);
                double len = d.length();
                if (len > 1e-6) {
                    // Each end takes half the error. For example, at length 1.2 with a rest length
                    // of 1.0, each end moves 0.1 inward.
                    d.mul((len - length) / len * 0.5);
                    pos[0].add(d);
                    pos[1].sub(d);
                }
                for (int i = 0; i < 2; i++) {
                    Vector3d push = Ragdoll.resolve(boxes, pos[i], radius);
                    if (push == null) {
                        // Stuck inside geometry: step back and treat it as resting on a floor.
                        pos[i].set(prev[i]);
                        normal[i] = new Vector3d(0, 1, 0);
                    } else if (push.lengthSquared() > 0) {
                        pos[i].add(push);
                        normal[i] = push.normalize();
                    }
                }
            }
            for (int i = 0; i < 2; i++) {
                Vector3d v = vel[i];
                double before = normal[i] == null ? 0 : v.dot(normal[i]);
                // Velocity comes from the real displacement, so constraint and collision
                // corrections carry into the next step.
                v.set(pos[i]).sub(prev[i]).mul(1 / h);
                if (normal[i] != null) {
                    Vector3d n = normal[i];
                    // Speed away from the surface cannot exceed the speed that came in, so contact
                    // never adds energy.
                    double vn = Math.min(Math.max(0, v.dot(n)), Math.max(0, before));
                    // For example, hitting at 1.0 into the surface adds 0.15 outward.
                    if (-before > 0.5) vn += -before * 0.15; // hard impacts bounce instead of pinning
                    // Drop the normal part, damp the sideways motion, then add back the allowed normal speed.
                    v.fma(-v.dot(n), n).mul(friction).fma(vn, n);
                }
            }
        }
        // Only the root is checked: still means under 0.008 blocks of movement this tick.
        stillTicks = start.distance(pos[0]) < 8e-3 ? stillTicks + 1 : 0;
    }

    /** Adds an impulse, with the tip getting a larger share, and wakes the limb. */
    void push(Vector3d impulse) {
        vel[0].add(impulse);
        // The tip receives 1.3 times the impulse.
        vel[1].fma(1.3, impulse);
        stillTicks = 0;
    }

    String debug() {
        return String.format("age=%d still=%d v=%.4f/%.4f y=%.3f/%.3f",
                age, stillTicks, vel[0].length(), vel[1].length(), pos[0].y, pos[1].y);
    }

    /** Has barely moved for a few ticks. */
    boolean resting() {
        // More than six still ticks in a row.
        return stillTicks > 6;
    }

    /** The root end, where the limb was torn off. */
    Vector3d tornEnd() {
        return pos[0];
    }

    /** Both chain points interpolated for the given partial tick. */
    Vector3d[] lerped(float partialTick) {
        return new Vector3d[]{new Vector3d(renderPrev[0]).lerp(pos[0], partialTick),
                new Vector3d(renderPrev[1]).lerp(pos[1], partialTick)};
    }
}
