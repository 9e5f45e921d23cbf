package dev.mirero.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Paints procedural gore onto a copy of the ragdoll's skin. Each wound kind
 * has its own recipe of cuts, holes, bruises, burns and stains.
 *
 * <p>Marks are placed in body-part coordinates per view and land on both the
 * inner and the outer (layer-2) face, so jackets show the damage as well.
 *
 * <p>The painter also places the stuck arrows and tridents (the skin texel,
 * the body part and its model-space position) and paints the torn ends of
 * severed limbs.
 */
final class WoundPainter {

    /**
     * Colour constants here are packed argb. mix and near read them in that order, and mix returns
     * the image's abgr order; a constant must not go straight to setPixelABGR.
     */
    private static final int WOUND_CORE = 0xFF2A0202;
    private static final int WOUND = 0xFF4E0606;
    private static final int BLOOD = 0xFF861010;
    private static final int BLOOD_BRIGHT = 0xFFA81818;
    private static final int FROST = 0xFFDDF2FF;

    private final NativeImage image;
    /**
     * Image pixels per skin texel: 1 for a 64-wide skin, 2 for 128. Every texture coordinate in
     * this class is in 64-wide units and is multiplied by this.
     */
    private final int scale;
    /**
     * 3 for slim arms, 4 otherwise. It sets the width of the arm columns in the front and back
     * views.
     */
    private final int armWidth;
    private final RandomSource random;
    /**
     * Set by the static paint after construction. Only the BLAST recipe reads it.
     */
    private boolean burst;

    private static final int RAW_BURN = 0xFF8E2C1A;
    private static final int BLISTER = 0xFFC4604C;
    private static final int BONE = 0xFFE6DCC8;
    private static final int BONE_DARK = 0xFFCFC2A8;
    private static final int GUTS = 0xFFB0505A;

    /** Which face of a body part a point lies on. */
    enum View {FRONT, BACK, LEFT, RIGHT}

    /** The body part a stuck arrow sits in. */
    enum Part {HEAD, BODY, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG}

    /**
     * A stuck arrow: the skin texel it marks, the body part it sits in, its
     * model-space position on that part and the direction it points.
     */
    record StuckArrow(View view, int x, int y, Part part, float mx, float my, float mz,
                      float dx, float dy, float dz) {
    }

    /**
     * Spreads up to {@code count} arrows over the body, mostly on the hit
     * side, skipping any that would land on a severed limb.
     */
    static List<StuckArrow> placeArrows(int count, View hit, boolean slim, boolean[] severed,
                                        RandomSource random) {
        // x and y are view texels in the front/back layout. Columns 0..arm-1 and from arm+8 are
        // the arms, arm..arm+7 the torso and legs. Rows -8..-1 are the head, 0..11 torso and arms,
        // 12..23 legs.
        int arm = slim ? 3 : 4;
        // Arrows only go on the front or back, because toModel treats every view but FRONT as the
        // back. A side hit picks one of the two at random.
        View primary = hit == View.FRONT || hit == View.BACK ? hit
                : (random.nextBoolean() ? View.FRONT : View.BACK);
        List<StuckArrow> arrows = new ArrayList<>();
        int placed = 0;
        // The try cap stops a body with all limbs severed from looping forever, so fewer than
        // count arrows can come back. A count of 0 gives an empty list.
        for (int tries = 0; placed < count && tries < count * 10; tries++) {
            // The first arrow always lands on the primary side. Later ones land there three times
            // in four.
            View view = placed == 0 || random.nextFloat() < 0.75f ? primary : opposite(primary);
            // Region shares: torso 50%, arms 18%, legs 22%, head 10%.
            float region = random.nextFloat();
            int x;
            int y;
            if (region < 0.5f) {
                // torso
                x = arm + random.nextInt(8);
                y = random.nextInt(12);
            } else if (region < 0.68f) {
                // arms
                x = random.nextBoolean() ? random.nextInt(arm) : arm + 8 + random.nextInt(arm);
                // Arm rows stop at 10, so no arrow sits in an arm's bottom row.
                y = random.nextInt(11);
            } else if (region < 0.9f) {
                // legs
                x = arm + random.nextInt(8);
                y = 12 + random.nextInt(11);
            } else {
                // head
                x = arm + 1 + random.nextInt(6);
                // Head rows -7..-2 and columns arm+1..arm+6 keep head arrows one texel inside the
                // head's edges.
                y = -7 + random.nextInt(6);
            }
            StuckArrow arrow = toModel(view, x, y, arm, random);
            // This indexes severed, whose order (left arm, right arm, left leg, right leg) matches
            // paintTornEnds, so severed needs at least four entries. Head and body arrows are
            // never dropped.
            int limb = switch (arrow.part()) {
                case LEFT_ARM -> 0;
                case RIGHT_ARM -> 1;
                case LEFT_LEG -> 2;
                case RIGHT_LEG -> 3;
                default -> -1;
            };
            if (limb < 0 || !severed[limb]) {
                arrows.add(arrow);
                placed++;
            }
        }
        return arrows;
    }

    /** A trident lodged in the chest, front or back. */
    static StuckArrow placeTrident(View hit, boolean slim, RandomSource random) {
        int arm = slim ? 3 : 4;
        // A side hit puts the trident in the front.
        View view = hit == View.BACK ? View.BACK : View.FRONT;
        // Columns arm+3..arm+4 and rows 3..6 keep it mid-chest, so the shifted large puncture
        // stays on the torso.
        return toModel(view, arm + 3 + random.nextInt(2), 3 + random.nextInt(4), arm, random);
    }

    /** Maps a view texel to its body part and a position on that part's surface. */
    private static StuckArrow toModel(View view, int x, int y, int arm, RandomSource random) {
        boolean front = view == View.FRONT;
        // Texel centre: x = 6 gives 6.5.
        float across = x + 0.5f;
        Part part;
        float mx;
        float my;
        float half;
        if (y < 0) {
            part = Part.HEAD;
            // Centred on the head. For the front with arm 4 and x 6: 6.5 - 4 - 4 = -1.5. The back
            // mirrors the sign.
            mx = front ? across - arm - 4f : 4f - (across - arm);
            my = y + 0.5f;
            half = 4f;
        } else if (y < 12) {
            if (x < arm) {
                part = front ? Part.RIGHT_ARM : Part.LEFT_ARM;
                // This is the body-centred x moved by 5. For the front with arm 4 and x 0: -8 +
                // 0.5 + 5 = -2.5.
                mx = front ? -(4 + arm) + across + 5f : 4 + arm - across - 5f;
            } else if (x < arm + 8) {
                part = Part.BODY;
                mx = front ? across - arm - 4f : 4f - (across - arm);
            } else {
                // The far column block is the other arm, so front and back swap which arm it is.
                part = front ? Part.LEFT_ARM : Part.RIGHT_ARM;
                float inner = across - arm - 8f;
                mx = front ? 4f + inner - 5f : -4f - inner + 5f;
            }
            // arms hang from a pivot two pixels below the shoulder top
            my = part == Part.BODY ? y + 0.5f : y + 0.5f - 2f;
            // Half depth of torso and arms. The head uses 4 and the legs 2.
            half = 2f;
        } else {
            boolean firstHalf = x < arm + 4;
            // x measured from the left edge of whichever leg column the texel falls in.
            float inner = across - arm - (firstHalf ? 0 : 4);
            if (front) {
                part = firstHalf ? Part.RIGHT_LEG : Part.LEFT_LEG;
                // Body-centred x shifted 1.9 toward the leg's own centre. For the front with arm 4
                // and x 5: -4 + 1.5 + 1.9 = -0.6.
                mx = firstHalf ? -4f + inner + 1.9f : inner - 1.9f;
            } else {
                part = firstHalf ? Part.LEFT_LEG : Part.RIGHT_LEG;
                mx = firstHalf ? 4f - inner - 1.9f : -inner + 1.9f;
            }
            // Leg rows start at 12, so y becomes leg-local.
            my = y - 12 + 0.5f;
            half = 2f;
        }
        float sign = front ? -1f : 1f;
        // Half a texel inside the face: ±3.5 on the head and ±1.5 elsewhere, negative on the
        // front.
        float mz = sign * (half - 0.5f);
        // Up to ±0.35 of tilt in x and y.
        float dx = (random.nextFloat() - 0.5f) * 0.7f;
        float dy = (random.nextFloat() - 0.5f) * 0.7f;
        // dz has the opposite sign to mz, so the shaft points from the surface toward the part's
        // centre.
        return new StuckArrow(view, x, y, part, mx, my, mz, dx, dy, -sign);
    }

    /**
     * One rectangle of a view in body-part coordinates, with the texture
     * origin of the matching face on the inner (u, v) and outer (ou, ov) layer.
     */
    private record Panel(
            int x, int y, int w, int h,
            int u, int v, int ou, int ov) {

        /**
         * The right and bottom edges are exclusive, so two panels sharing an edge never both claim
         * a point.
         */
        boolean contains(int px, int py) {
            return px >= x && px < x + w && py >= y && py < y + h;
        }
    }

    /** Computes a texel's new colour from its old one. */
    private interface PixelOp {
        /**
         * outer is true for the layer-2 texel. Ops can treat the layers differently, as tear does.
         */
        int apply(int oldAbgr, boolean outer);
    }

    private WoundPainter(NativeImage image, boolean slim, RandomSource random) {
        this.image = image;
        this.scale = image.getWidth() / 64;
        this.armWidth = slim ? 3 : 4;
        this.random = random;
    }

    /**
     * Draw the whole wound. Called on a private copy of the ragdoll's skin,
     * so none of this ever leaks into the player's actual model.
     */
    static void paint(NativeImage skin, boolean slim, DeathCause cause, View hit,
                      List<StuckArrow> arrows, StuckArrow trident, boolean[] severed,
                      boolean headless, boolean beheaded, boolean burst,
                      RandomSource random) {
        WoundPainter painter = new WoundPainter(skin, slim, random);
        painter.burst = burst;
        // Clothes are torn first. tear leaves the outer layer fully transparent in its holes, and
        // texel skips transparent outer pixels, so every later mark shows on the skin beneath
        // instead of refilling the hole.
        if (cause.wound().tearsClothes()) {
            painter.tearClothes(cause, hit);
        }
        // The cause recipe runs before arrows, trident and stumps so that those land on top of it.
        painter.paint(cause, hit);
        for (StuckArrow arrow : arrows) {
            // Punctures go at the texel placeArrows chose, whatever the recipe already painted
            // there.
            painter.puncture(arrow.view(), arrow.x(), arrow.y(), false);
        }
        // the large puncture spans two texels, so shift it one left to centre it
        if (trident != null) {
            // With x - 1 the 2 by 2 core covers columns x - 1 and x, and the rim covers x - 2..x +
            // 1.
            painter.puncture(trident.view(), trident.x() - 1, trident.y(), true);
        }
        // open ends and bloody rims where limbs were ripped off
        painter.paintTornEnds(severed);
        if (beheaded) {
            // In the standard 64 by 64 skin layout these are the neck ends: the torso's top face
            // on both layers, then the head's bottom face on the inner and hat layers.
            painter.gore(20, 16, 8, 4, false);
            painter.gore(20, 32, 8, 4, true);
            painter.gore(16, 0, 8, 8, false);
            painter.gore(48, 0, 8, 8, true);
            // the neck stump, with blood already leaking into the shirt
            for (View v : View.values()) {
                // Row -1 is the head's bottom row in every view. The drips start on the first
                // torso row below it.
                int w = painter.width(v);
                for (int x = 0; x < w; x++) {
                    painter.blend(v, x, -1, WOUND, 0.9f);
                    painter.drip(v, x, 0, painter.between(1, 6));
                }
            }
        } else if (headless) {
            // beheaded takes precedence over this branch. It covers the whole 32 by 16 head area
            // of the inner layer, then of the outer one.
            painter.gore(0, 0, 32, 16, false);
            painter.gore(32, 0, 32, 16, true);
            // blood running down from the neck
            for (View v : View.values()) {
                int w = painter.width(v);
                for (int x = 0; x < w; x++) {
                    painter.drip(v, x, 0, painter.between(1, 5));
                }
            }
        }
    }

    /**
     * At a severed limb's stump the top and bottom faces turn into open
     * wounds, and the sides get ragged bloody rims at both ends.
     */
    private void paintTornEnds(boolean[] severed) {
        int arm = armWidth;
        // per limb: texture origin (u, v) of the inner layer, then of the outer layer
        int[][] boxes = {
                {32, 48, 48, 48},   // left arm
                {40, 16, 40, 32},   // right arm
                {16, 48, 0, 48},    // left leg
                {0, 16, 0, 32},     // right leg
        };
        // Limbs follow severed's order: 0 left arm, 1 right arm, 2 left leg, 3 right leg.
        for (int limb = 0; limb < 4; limb++) {
            if (!severed[limb]) {
                continue;
            }
            // Arms are armWidth wide and legs always 4. Both are 4 deep and 12 tall.
            int w = limb < 2 ? arm : 4;
            int d = 4;
            int h = 12;
            for (int layer = 0; layer < 2; layer++) {
                // In a box at (u, v) the top face sits at (u + d, v) and the bottom face right
                // after it at (u + d + w, v), each w by d.
                int u = boxes[limb][layer * 2];
                int v = boxes[limb][layer * 2 + 1];
                boolean outer = layer == 1;
                // the top and bottom end faces
                gore(u + d, v, w, d, outer);
                gore(u + d + w, v, w, d, outer);
                // ragged rims at both ends of every side face
                for (int x = 0; x < 2 * (w + d); x++) {
                    // The four side faces run side by side from u across 2 * (w + d) columns, in
                    // rows v + d to v + d + h - 1. A 4-wide arm gives 16 columns. Each rim is 1 to
                    // 3 texels deep per column, with the outermost row darkest.
                    int top = random.nextInt(3);
                    int bottom = random.nextInt(3);
                    for (int y = 0; y <= top; y++) {
                        rawTexel(u + x, v + d + y, y == 0 ? WOUND : BLOOD, outer);
                    }
                    for (int y = 0; y <= bottom; y++) {
                        rawTexel(u + x, v + d + h - 1 - y, y == 0 ? WOUND : BLOOD, outer);
                    }
                }
            }
        }
    }

    /** A raw wound patch in texture space, with a glint of bone at the centre. */
    private void gore(int u, int v, int w, int h, boolean outer) {
        // Per texel: 35% WOUND_CORE, 40% WOUND, 25% BLOOD_BRIGHT.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = random.nextFloat();
                rawTexel(u + x, v + y,
                        r < 0.35f ? WOUND_CORE : r < 0.75f ? WOUND : BLOOD_BRIGHT, outer);
            }
        }
        // The centre uses integer division, so an 8 by 4 patch puts bone at offset (4, 2). Patches
        // wider than 3 get a second texel to its left.
        rawTexel(u + w / 2, v + h / 2, BONE, outer);
        if (w > 3) {
            rawTexel(u + w / 2 - 1, v + h / 2, 0xFFD2C6AE, outer);
        }
    }

    /** Paint one texel at texture coordinate (u,v) on the given layer. */
    private void rawTexel(int u, int v, int argb, boolean outer) {
        // This works in texture space. It skips apply's panel lookup and touches only the one
        // layer named. The 0.95 keeps 5% of the old colour.
        texel(u, v, (old, isOuter) -> mix(old, argb, 0.95f), outer);
    }

    private int width(View view) {
        // Front and back span right arm, torso and left arm: 16 texels, or 14 for slim arms. Side
        // views are 8 wide for the head, and below it only columns 2..5 belong to a panel.
        return view == View.FRONT || view == View.BACK ? armWidth * 2 + 8 : 8;
    }

    /** The body-part faces visible in a view, with their inner and outer texture origins. */
    private List<Panel> panels(View view) {
        // apply takes the first panel that contains a point, so panels in one view must not
        // overlap. Side views have no torso panel, so torso rows there land on the arm.
        int arm = armWidth;
        return switch (view) {
            case FRONT -> List.of(
                    new Panel(arm, -8, 8, 8, 8, 8, 40, 8),                          // head
                    new Panel(0, 0, arm, 12, 44, 20, 44, 36),                       // right arm
                    new Panel(arm, 0, 8, 12, 20, 20, 20, 36),                       // torso
                    new Panel(arm + 8, 0, arm, 12, 36, 52, 52, 52),                 // left arm
                    new Panel(arm, 12, 4, 12, 4, 20, 4, 36),                        // right leg
                    new Panel(arm + 4, 12, 4, 12, 20, 52, 4, 52));                  // left leg
            case BACK -> List.of(
                    new Panel(arm, -8, 8, 8, 24, 8, 56, 8),
                    new Panel(0, 0, arm, 12, 40 + arm, 52, 56 + arm, 52),
                    new Panel(arm, 0, 8, 12, 32, 20, 32, 36),
                    new Panel(arm + 8, 0, arm, 12, 48 + arm, 20, 48 + arm, 36),
                    new Panel(arm, 12, 4, 12, 28, 52, 12, 52),
                    new Panel(arm + 4, 12, 4, 12, 12, 20, 12, 36));
            case LEFT -> List.of(
                    new Panel(0, -8, 8, 8, 16, 8, 48, 8),
                    new Panel(2, 0, 4, 12, 36 + arm, 52, 52 + arm, 52),
                    new Panel(2, 12, 4, 12, 24, 52, 8, 52));
            case RIGHT -> List.of(
                    new Panel(0, -8, 8, 8, 0, 8, 32, 8),
                    new Panel(2, 0, 4, 12, 40, 20, 40, 36),
                    new Panel(2, 12, 4, 12, 0, 20, 0, 36));
        };
    }

    private static View opposite(View view) {
        return switch (view) {
            case FRONT -> View.BACK;
            case BACK -> View.FRONT;
            case LEFT -> View.RIGHT;
            case RIGHT -> View.LEFT;
        };
    }

    /** Blend a wound colour under a body-part coordinate, both layers. */
    private void blend(View view, int x, int y, int argb, float amount) {
        // This goes through the panels, so both layers change and points off every panel do
        // nothing.
        apply(view, x, y, (old, outer) -> mix(old, argb, amount));
    }

    /** Tint the texel under a body-part coordinate: multiply its own colour by
     *  the given one, so it stays in the skin's palette and shading. */
    private void tint(View view, int x, int y, float r, float g, float b, float amount) {
        // amount 0 leaves the colour unchanged and 1 multiplies by the full factor. For example, r
        // 0.5 at amount 0.75 gives 0.625, turning red 200 into 125.
        float kr = Mth.lerp(amount, 1f, r);
        float kg = Mth.lerp(amount, 1f, g);
        float kb = Mth.lerp(amount, 1f, b);
        // Alpha is kept, so tinting never changes which outer pixels are visible.
        apply(view, x, y, (old, outer) -> abgr(alpha(old),
                (int) (red(old) * kr), (int) (green(old) * kg), (int) (blue(old) * kb)));
    }

    /** Apply an op to the texel under a body-part coordinate, both layers. */
    private void apply(View view, int x, int y, PixelOp op) {
        // Callers may pass points off the edge (wandering drips, splatter, rakes) and rely on them
        // being dropped here.
        for (Panel p : panels(view)) {
            if (!p.contains(x, y)) {
                continue;
            }
            int tu = x - p.x;
            int tv = y - p.y;
            texel(p.u + tu, p.v + tv, op, false);
            // The same offset into the outer face keeps jacket and skin marks aligned.
            texel(p.ou + tu, p.ov + tv, op, true);
            return;
        }
        // points outside every panel are skipped
    }

    /** One texel, upscaled to the skin's resolution. Outer-layer pixels are
     *  only touched where they are already visible; inner-layer results are
     *  forced opaque. */
    private void texel(int u, int v, PixelOp op, boolean outer) {
        // One texel covers a scale by scale block of image pixels.
        for (int dy = 0; dy < scale; dy++) {
            for (int dx = 0; dx < scale; dx++) {
                int px = u * scale + dx;
                int py = v * scale + dy;
                int old = Gfx.abgr(image, px, py);
                // Transparent outer pixels are left alone. Marks never draw a jacket where the
                // skin has none, and tear's holes stay open.
                if (outer && alpha(old) == 0) {
                    continue;
                }
                int result = op.apply(old, outer);
                // The inner layer is made fully opaque, whatever the op returns.
                image.setPixelABGR(px, py, outer ? result : (result | 0xFF000000));
            }
        }
    }

    /**
     * old is in abgr order and argb is a colour constant. The result is abgr and keeps the old
     * alpha. amount 1 gives the new colour and 0 the old one.
     */
    private static int mix(int oldAbgr, int argb, float amount) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        return abgr(
                alpha(oldAbgr),
                (int) Mth.lerp(amount, red(oldAbgr), r),
                (int) Mth.lerp(amount, green(oldAbgr), g),
                (int) Mth.lerp(amount, blue(oldAbgr), b));
    }

    /** The image's channel order (abgr packed int), which is not argb. */
    private static int abgr(int alphaBits, int r, int g, int b) {
        // Colour channels are clamped to 0..255. alphaBits is not clamped and must already be in
        // range.
        return (alphaBits << 24) | (Mth.clamp(b, 0, 255) << 16)
                | (Mth.clamp(g, 0, 255) << 8) | Mth.clamp(r, 0, 255);
    }

    private static int alpha(int abgr) {
        return (abgr >>> 24) & 0xFF;
    }

    private static int red(int abgr) {
        return abgr & 0xFF;
    }

    private static int green(int abgr) {
        return (abgr >> 8) & 0xFF;
    }

    private static int blue(int abgr) {
        return (abgr >> 16) & 0xFF;
    }

    /**
     * Both ends are inclusive: between(2, 4) gives 2, 3 or 4. An empty or single range gives min.
     */
    private int between(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }

    // --- wound primitives, in body-part coordinates --------------------------

    /** A cut line with bleeding edges and drips running off it. */
    private void cut(View view, int x0, int y0, int x1, int y1, boolean deep) {
        // Bresenham's line with err = dx + dy. It visits every texel from (x0, y0) to (x1, y1)
        // inclusive, and a single point when both ends match.
        int dx = Math.abs(x1 - x0);
        int dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        int x = x0;
        int y = y0;
        while (true) {
            blend(view, x, y, deep ? WOUND_CORE : WOUND, 1f);
            // A deep cut is four rows thick, y - 1 to y + 2, so its drips start just below at y +
            // 3. Shallow drips start at y + 2.
            if (deep) {
                blend(view, x, y + 1, WOUND, 1f);
                blend(view, x, y - 1, BLOOD, 0.9f);
                blend(view, x, y + 2, BLOOD, 0.9f);
            } else {
                blend(view, x, y - 1, BLOOD, random.nextFloat() < 0.6f ? 0.8f : 0.4f);
                blend(view, x, y + 1, BLOOD_BRIGHT, random.nextFloat() < 0.6f ? 0.8f : 0.4f);
            }
            if (random.nextFloat() < (deep ? 0.5f : 0.3f)) {
                drip(view, x, y + (deep ? 3 : 2), between(1, deep ? 7 : 4));
            }
            if (x == x1 && y == y1) {
                break;
            }
            int e2 = 2 * err;
            if (e2 >= dy) {
                err += dy;
                x += sx;
            }
            if (e2 <= dx) {
                err += dx;
                y += sy;
            }
        }
    }

    /** A downward streak that thins as it runs. */
    private void drip(View view, int x, int y, int length) {
        for (int i = 0; i < length; i++) {
            // Opacity falls off along the streak. Length 4 gives 0.95, 0.85, 0.75 and 0.65, with
            // the last row in the brighter colour.
            float fade = 1f - (float) i / (length + 1);
            blend(view, x, y + i, i == length - 1 ? BLOOD_BRIGHT : BLOOD, 0.45f + 0.5f * fade);
            // Each step has a 15% chance to wander one column sideways. Length 0 paints nothing.
            if (random.nextFloat() < 0.15f) {
                x += random.nextBoolean() ? 1 : -1;
            }
        }
    }

    /** A puncture with a bloody rim and a drip running below it. */
    private void puncture(View view, int x, int y, boolean large) {
        // Small: a 3 by 3 block around one core texel. Large: 4 by 4 from offset -1 to 2, with a 2
        // by 2 core at offsets 0..1. Each rim texel is kept with 85% chance.
        for (int oy = -1; oy <= (large ? 2 : 1); oy++) {
            for (int ox = -1; ox <= (large ? 2 : 1); ox++) {
                boolean centre = large ? ox >= 0 && ox <= 1 && oy >= 0 && oy <= 1
                        : ox == 0 && oy == 0;
                if (centre) {
                    blend(view, x + ox, y + oy, WOUND_CORE, 1f);
                } else if (random.nextFloat() < 0.85f) {
                    blend(view, x + ox, y + oy, BLOOD, 0.75f);
                }
            }
        }
        // The drip starts on the row just below the rim.
        drip(view, x + random.nextInt(2), y + (large ? 3 : 2), between(2, large ? 7 : 5));
    }

    /** A small round entry hole, haloed by blood, optionally bleeding down. */
    private void bulletHole(View view, int x, int y, boolean dripping) {
        blend(view, x, y, WOUND_CORE, 1f);
        // The four neighbours, each darkened with 60% chance.
        int[][] ring = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int[] o : ring) {
            if (random.nextFloat() < 0.6f) {
                blend(view, x + o[0], y + o[1], WOUND, 0.5f);
            }
        }
        if (dripping) {
            drip(view, x, y + 1, between(2, 6));
        }
    }

    /** A larger ragged exit wound: dark core, ragged edge, spray and drips. */
    private void exitWound(View view, int x, int y, int radius) {
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                // Only texels within radius + 0.3 count. With radius 1 the diagonals (1.41) fall
                // out and the hole is a plus shape.
                double d = Math.sqrt(dx * dx + dy * dy);
                if (d > radius + 0.3) {
                    continue;
                }
                // Texels in the outermost half texel are dropped with 45% chance.
                if (d > radius - 0.5 && random.nextFloat() < 0.45f) {
                    continue; // ragged edge
                }
                float r = random.nextFloat();
                // Everything inside half the radius is the dark core. With radius 1 only the
                // centre is core.
                blend(view, x + dx, y + dy,
                        d < radius * 0.5 ? WOUND_CORE : r < 0.5f ? WOUND : BLOOD_BRIGHT, 1f);
            }
        }
        // Bone shows only in holes of radius 2 or more.
        if (radius >= 2 && random.nextFloat() < 0.6f) {
            blend(view, x + random.nextInt(2), y, BONE, 0.8f);
        }
        // Wider holes throw more drops further. Radius 2 gives 8 to 14 drops with spread 5.
        splatter(view, x, y, between(4, 7) * radius, radius + 3);
        int drips = between(1, 1 + radius);
        for (int i = 0; i < drips; i++) {
            drip(view, x + between(-radius, radius), y + radius + 1, between(3, 8));
        }
    }

    /** A soft bruise: purple body, yellowish rim, no hard edge. */
    private void bruise(View view, int cx, int cy, float radius) {
        int r = (int) Math.ceil(radius);
        for (int y = cy - r; y <= cy + r; y++) {
            for (int x = cx - r; x <= cx + r; x++) {
                // t is the distance from the centre over the radius: 0 at the centre, 1 at the
                // edge. The radius must be above 0.
                float t = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / radius;
                // Skip odds grow outward to 40% at the edge, which blurs the rim.
                if (t > 1f || random.nextFloat() < t * 0.4f) {
                    continue;
                }
                if (t < 0.7f) {
                    // The core tint weakens from 0.75 at the centre to about 0.44 at t = 0.7.
                    tint(view, x, y, 0.5f, 0.32f, 0.55f, 0.75f * (1f - t * 0.6f));
                } else {
                    tint(view, x, y, 0.9f, 0.85f, 0.5f, 0.35f);
                }
            }
        }
    }

    /** Soot, thickest at the centre and falling off with distance. */
    private void soot(View view, int cx, int cy, float radius, float strength) {
        int r = (int) Math.ceil(radius);
        for (int y = cy - r; y <= cy + r; y++) {
            for (int x = cx - r; x <= cx + r; x++) {
                float t = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / radius;
                // Skip odds are t * 0.5, so soot thins toward the edge.
                if (t > 1f || random.nextFloat() <= t * 0.5f) {
                    continue;
                }
                // Strength falls to half at the edge, and each texel varies by up to 30%.
                tint(view, x, y, 0.13f, 0.11f, 0.1f,
                        strength * (1f - t * 0.5f) * (0.7f + random.nextFloat() * 0.3f));
            }
        }
    }

    /** A burn: char in the middle, a scorched ring around it. */
    private void burn(View view, int cx, int cy, float radius) {
        // Char covers the inner 60% of the radius. The scorched ring takes t from 0.6 to 1.
        soot(view, cx, cy, radius * 0.6f, 0.85f);
        int r = (int) Math.ceil(radius);
        for (int y = cy - r; y <= cy + r; y++) {
            for (int x = cx - r; x <= cx + r; x++) {
                float t = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / radius;
                if (t > 0.6f && t <= 1f && random.nextFloat() < 0.7f) {
                    blend(view, x, y, 0xFF9A3A22, 0.55f);
                }
            }
        }
    }

    /** A wandering streak that forks over a few levels, for veins and lightning marks. */
    private void branch(View view, double x, double y, double angle, int length,
                        int depth, int argb) {
        for (int i = 0; i < length; i++) {
            // Deeper levels are more opaque: depth 4 blends at 0.9, depth 0 at 0.55.
            blend(view, (int) Math.round(x), (int) Math.round(y), argb, 0.55f + 0.35f * depth / 4f);
            // The heading turns by up to ±0.45 radians per step, then moves one texel. Angle 0
            // points right and π/2 points down, because y grows downward.
            angle += (random.nextDouble() - 0.5) * 0.9;
            x += Math.cos(angle);
            y += Math.sin(angle);
            if (depth > 0 && random.nextFloat() < 0.18f) {
                // Each fork has half the length and one less depth. Recursion ends at depth 0 or
                // when the length halves to 0.
                branch(view, x, y, angle + (random.nextBoolean() ? 0.8 : -0.8), length / 2, depth - 1, argb);
            }
        }
    }

    /** Scattered drops thrown from an impact point. */
    private void splatter(View view, int cx, int cy, int drops, int spread) {
        for (int i = 0; i < drops; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // The distance is half-normal with scale 0.6 * spread, so most drops land near the
            // centre.
            double dist = Math.abs(random.nextGaussian()) * spread * 0.6;
            int x = cx + (int) Math.round(Math.cos(angle) * dist);
            int y = cy + (int) Math.round(Math.sin(angle) * dist);
            blend(view, x, y, random.nextBoolean() ? BLOOD : BLOOD_BRIGHT, 0.6f + random.nextFloat() * 0.35f);
            // Drops within 40% of the spread get a second texel to the right 40% of the time.
            if (dist < spread * 0.4 && random.nextFloat() < 0.4f) {
                blend(view, x + 1, y, BLOOD, 0.6f);
            }
        }
    }

    // --- paint recipes per cause kind ----------------------------------------

    /** One long diagonal slash across the given width. */
    private void longSlash(View view, int w) {
        // The slash runs from a top row 0..4 to a bottom row 7..11 across every column, left to
        // right or right to left.
        int y0 = between(0, 4);
        int y1 = between(7, 11);
        if (random.nextBoolean()) {
            cut(view, 0, y0, w - 1, y1, false);
        } else {
            cut(view, w - 1, y0, 0, y1, false);
        }
    }

    /** Two arcs of tooth marks over a bruise, optionally torn open. */
    private void bite(View view, int cx, int cy, boolean deep) {
        // The bruise goes first so the tooth marks blend over it.
        bruise(view, cx, cy, 2.6f);
        for (int i = -2; i <= 2; i++) {
            // The outer teeth of each arc bend one row toward the middle.
            int bend = Math.abs(i) == 2 ? 1 : 0;
            blend(view, cx + i, cy - 2 + bend, WOUND_CORE, 0.95f);
            blend(view, cx + i, cy + 2 - bend, WOUND_CORE, 0.95f);
        }
        if (deep) {
            cut(view, cx - 1, cy, cx + 1, cy, true);
        }
        drip(view, cx + random.nextInt(3) - 1, cy + 3, between(2, 5));
    }

    /** A sting: reddish swelling around a core, often with a dark stinger. */
    private void sting(View view, int x, int y) {
        for (int oy = -1; oy <= 1; oy++) {
            for (int ox = -1; ox <= 1; ox++) {
                if (ox != 0 || oy != 0) {
                    if (random.nextFloat() < 0.8f) {
                        blend(view, x + ox, y + oy, 0xFFD0604E, 0.55f);
                    }
                }
            }
        }
        // When the stinger is drawn, it covers the reddened core.
        blend(view, x, y, 0xFFB83A2E, 0.9f);
        if (random.nextFloat() < 0.8f) {
            blend(view, x, y, 0xFF181210, 0.9f);
        }
    }

    /** Infection's sick green bloom. */
    private void infection(View view, int cx, int cy, float radius) {
        int r = (int) Math.ceil(radius);
        for (int y = cy - r; y <= cy + r; y++) {
            for (int x = cx - r; x <= cx + r; x++) {
                float t = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / radius;
                if (t > 1f || random.nextFloat() <= t * 0.5f) {
                    continue;
                }
                tint(view, x, y, 0.62f, 0.85f, 0.5f, 0.7f * (1f - t * 0.6f));
            }
        }
    }

    /** A burn with a colour fringe: char at the core, the colour around it. */
    private void coloredBurn(View view, int cx, int cy, float radius, int argb) {
        soot(view, cx, cy, radius * 0.5f, 0.8f);
        int r = (int) Math.ceil(radius);
        for (int y = cy - r; y <= cy + r; y++) {
            for (int x = cx - r; x <= cx + r; x++) {
                float t = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / radius;
                if (t > 0.45f && t <= 1f && random.nextFloat() < 0.75f) {
                    blend(view, x, y, argb, 0.5f);
                }
            }
        }
    }

    /**
     * Tear the clothes, mostly on the hit side: ragged holes down to the skin
     * with dark fray edges. Heavy causes tear more, cutting causes tear wide
     * slits, burns char the rims.
     */
    private void tearClothes(DeathCause cause, View hit) {
        // Sampled before any other mark, because tearClothes runs first in paint.
        int skin = skinTone();
        boolean burnt = switch (cause.wound()) {
            case BLAST, SCORCH, FIREWORK, DRAGON_BURN -> true;
            default -> cause.seared();
        };
        boolean many = switch (cause.wound()) {
            case BLAST, FIREWORK, BITES, MAUL -> true;
            default -> false;
        };
        boolean longCut = switch (cause.wound()) {
            case SLASH, CHOP, SEVER, BEHEAD, WITHER_CUT -> true;
            default -> false;
        };
        // Causes with many wounds tear 4 to 7 holes, others 2 to 4.
        int tears = many ? between(4, 7) : between(2, 4);
        for (int i = 0; i < tears; i++) {
            // 70% land on the hit side. The rest go to any view, the hit side included.
            View v = random.nextFloat() < 0.7f ? hit : View.values()[random.nextInt(4)];
            int x = random.nextInt(width(v));
            // Rows 0..21 only, so the head is never torn.
            int y = between(0, 21);
            // Cutting causes tear wide, flat slits: 2..3 across and 1 high.
            int rx = longCut ? between(2, 3) : between(1, 2);
            int ry = longCut ? 1 : between(1, 2);
            tear(v, x, y, rx, ry, skin, burnt);
        }
    }

    /** A ragged hole: the outer layer is cut away, the inner layer shows
     *  bare skin with a dark fray rim. */
    private void tear(View view, int cx, int cy, int rx, int ry, int skin, boolean burnt) {
        int edgeColor = burnt ? 0xFF1C1410 : 0xFF2A2420;
        for (int y = cy - ry - 1; y <= cy + ry + 1; y++) {
            for (int x = cx - rx - 1; x <= cx + rx + 1; x++) {
                // An ellipse test with half a texel added to each radius. t up to 1 is inside, and
                // up to 1.4 at random, so the rim is uneven.
                double t = Math.pow((x - cx) / (rx + 0.5), 2)
                        + Math.pow((y - cy) / (ry + 0.5), 2);
                if (t > 1f + random.nextFloat() * 0.4f) {
                    continue; // the rim is ragged too
                }
                // The part of the ellipse with t above 0.55 is the fray rim.
                boolean edge = t > 0.55;
                // Rolled once per texel, so both layers and every scaled pixel of it agree.
                boolean fray = random.nextFloat() < 0.5f;
                apply(view, x, y, (old, outer) -> {
                    if (outer) {
                        // Outer pixels become fully transparent, except frayed rim ones. texel
                        // then skips them for every later mark.
                        return edge && fray ? mix(old, edgeColor, 0.6f) : 0;
                    }
                    if (near(old, skin)) {
                        return old; // already skin-coloured
                    }
                    return edge ? mix(old, edgeColor, 0.55f) : mix(old, skin, 0.85f);
                });
            }
        }
    }

    /**
     * The skin colour shown through torn clothes: the average of the lower
     * face of the player's own skin.
     */
    private int skinTone() {
        long r = 0;
        long g = 0;
        long b = 0;
        int n = 0;
        // The lower half of the head's front face: rows 12..15, columns 9..14, read at the first
        // image pixel of each texel.
        for (int v = 12; v < 16; v++) {
            for (int u = 9; u < 15; u++) {
                int c = Gfx.abgr(image, u * scale, v * scale);
                // Transparent pixels are left out of the average. If all of them are transparent,
                // a fixed tone is used.
                if (alpha(c) > 0) {
                    r += red(c);
                    g += green(c);
                    b += blue(c);
                    n++;
                }
            }
        }
        if (n == 0) {
            return 0xFFC69680;
        }
        // Returned in argb order, not abgr, because near and mix take argb colours.
        return 0xFF000000 | ((int) (r / n) << 16) | ((int) (g / n) << 8) | (int) (b / n);
    }

    /** Whether an image pixel is within a soft colour distance of an argb colour. */
    private static boolean near(int abgr, int argb) {
        int dr = red(abgr) - ((argb >> 16) & 0xFF);
        int dg = green(abgr) - ((argb >> 8) & 0xFF);
        int db = blue(abgr) - (argb & 0xFF);
        // Within a colour distance of 45. For example, every channel off by 25 gives 1875, which
        // is under 2025.
        return dr * dr + dg * dg + db * db < 45 * 45;
    }

    /** A blast from below: charred from the feet up, cracked, burnt and soaked in blood. */
    private void underfoot(View hit) {
        int arm = armWidth;
        // Char goes first so soot, cuts and blood land on top of it.
        charFromBelow();
        for (View v : View.values()) {
            // soot in little soft patches
            int patches = between(4, 7);
            for (int i = 0; i < patches; i++) {
                soot(v, random.nextInt(width(v)), between(-8, 23),
                        2f + random.nextFloat() * 2f, 0.35f + random.nextFloat() * 0.3f);
            }
            // cracked flesh: short cuts, some deep
            int cuts = between(4, 7);
            for (int i = 0; i < cuts; i++) {
                int x = random.nextInt(width(v));
                int y = between(-6, 22);
                cut(v, x, y, x + between(-2, 2), y + between(-1, 2), random.nextFloat() < 0.35f);
            }
        }
        // burns on the lower body
        int burns = between(4, 6);
        for (int i = 0; i < burns; i++) {
            View v = View.values()[random.nextInt(4)];
            burn(v, random.nextInt(width(v)), between(8, 22), 1.5f + random.nextFloat() * 1.8f);
        }
        // sometimes the torso is burst open, soaking the opposite side
        if (random.nextFloat() < 0.6f) {
            // burstOpen works in front/back torso columns, so a side hit picks front or back.
            View burstSide = sideView(hit) ? (random.nextBoolean() ? View.FRONT : View.BACK) : hit;
            burstOpen(burstSide);
            // The soak on the far side sits on the torso, columns arm+2..arm+5.
            soak(opposite(burstSide), arm + between(2, 5), between(4, 9), 2.5f);
        }
        // blood soaked in all over
        int soaks = between(5, 8);
        for (int i = 0; i < soaks; i++) {
            View v = View.values()[random.nextInt(4)];
            soak(v, random.nextInt(width(v)), between(0, 20), 1.4f + random.nextFloat() * 1.8f);
        }
        // splatter on every side
        for (View v : View.values()) {
            splatter(v, random.nextInt(width(v)), between(-4, 18), between(12, 24), 7);
        }
        // bleeding from the ears, nose and mouth
        blend(View.RIGHT, 3, -4, WOUND, 1f);
        drip(View.RIGHT, 3, -3, between(3, 7));
        blend(View.LEFT, 4, -4, WOUND, 1f);
        drip(View.LEFT, 4, -3, between(3, 7));
        drip(View.FRONT, arm + 3 + random.nextInt(2), -3, between(2, 5));
        mouthBlood();
    }

    /** The lower body charred from below, with blisters and raw burns. */
    private void charFromBelow() {
        for (View v : View.values()) {
            int w = width(v);
            for (int x = 0; x < w; x++) {
                // a jagged char line, one height per column
                int edge = between(5, 11);
                // Rows start three above a char line that varies 5..11 per column, and run down to
                // the feet.
                for (int y = edge - 3; y < 24; y++) {
                    // k ramps from 0 at the char line to 1 seven rows below it.
                    float k = Mth.clamp((y - edge) / 7f, 0f, 1f);
                    float n = random.nextFloat();
                    if (y < edge) {
                        // just above the char line: a few blisters
                        if (n < 0.3f) {
                            blend(v, x, y, BLISTER, 0.3f);
                        }
                        continue;
                    }
                    // The bands share one roll and are cumulative. At k = 0: 35% blisters, 55%
                    // soot, 10% untouched. At k = 1: 10% raw burn, 80% soot, 10% untouched.
                    if (n < 0.1f * k) {
                        blend(v, x, y, RAW_BURN, 0.8f);
                    } else if (n < 0.35f * (1f - k)) {
                        blend(v, x, y, BLISTER, 0.45f);
                    } else if (n < 0.9f) {
                        tint(v, x, y, 0.13f, 0.11f, 0.1f, 0.25f + 0.55f * k * (0.8f + random.nextFloat() * 0.2f));
                    }
                }
            }
        }
    }

    /** A torso burst open: a ragged hole, ribs in the upper half, guts in the
     *  lower half, and blood running down from it. */
    private void burstOpen(View v) {
        int arm = armWidth;
        // The centre lies in columns arm+2..arm+5 and rows 3..7. The clip below uses front/back
        // torso columns, so callers pass FRONT or BACK.
        int cx = arm + between(2, 5);
        int cy = between(3, 7);
        float rx = 2.2f + random.nextFloat() * 1.3f;
        float ry = 2.6f + random.nextFloat() * 1.6f;
        for (int y = cy - (int) ry - 1; y <= cy + ry + 1; y++) {
            for (int x = cx - (int) rx - 1; x <= cx + rx + 1; x++) {
                if (x < arm || x >= arm + 8 || y < 0 || y > 11) {
                    continue; // the opening stops at the torso's edges
                }
                // The radii are fractional, so the loop bounds reach one texel past them and this
                // test decides.
                double t = Math.pow((x - cx) / rx, 2) + Math.pow((y - cy) / ry, 2);
                if (t > 1f + random.nextFloat() * 0.4f) {
                    continue;
                }
                // t above 0.65 is the ragged rim. Inside it, ribs fall on every second row from
                // the centre up, never on the centre column, and guts fill part of the lower half.
                if (t > 0.65) {
                    blend(v, x, y, random.nextBoolean() ? WOUND : BLOOD, 0.92f);
                } else if (y <= cy && (y - cy) % 2 == 0 && x != cx && random.nextFloat() < 0.75f) {
                    // ribs, with meat showing between
                    blend(v, x, y, random.nextBoolean() ? BONE : BONE_DARK, 1f);
                } else if (y > cy && random.nextFloat() < 0.4f) {
                    // guts in the lower half
                    blend(v, x, y, GUTS, 1f);
                } else {
                    float r = random.nextFloat();
                    blend(v, x, y, r < 0.4f ? WOUND_CORE : r < 0.8f ? WOUND : BLOOD_BRIGHT, 1f);
                }
            }
        }
        // blood running down from the bottom of the hole
        for (int x = cx - (int) rx; x <= cx + rx; x++) {
            if (random.nextFloat() < 0.75f) {
                // Drips start at the hole's lower edge, cy plus ry rounded down.
                drip(v, x, cy + (int) ry, between(4, 13));
            }
        }
    }

    /** A round patch of soaked-in blood with drips below it. */
    private void soak(View view, int cx, int cy, float radius) {
        int r = (int) Math.ceil(radius);
        for (int y = cy - r; y <= cy + r; y++) {
            for (int x = cx - r; x <= cx + r; x++) {
                float t = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / radius;
                // Skip odds rise to 60% at the edge.
                if (t > 1f || random.nextFloat() <= t * 0.6f) {
                    continue;
                }
                // Opacity runs from 0.9 at the centre down to 0.5 at the edge.
                blend(view, x, y, random.nextFloat() < 0.3f ? WOUND : BLOOD,
                        0.5f + 0.4f * (1f - t));
            }
        }
        int drips = between(2, 4);
        for (int i = 0; i < drips; i++) {
            drip(view, cx + between(-r, r), cy + r, between(3, 8));
        }
    }

    /** A trickle of blood from the mouth. */
    private void mouthBlood() {
        // On the front head at row -2, in one of the two middle columns.
        int mouth = armWidth + 3 + random.nextInt(2);
        blend(View.FRONT, mouth, -2, WOUND, 0.9f);
        drip(View.FRONT, mouth, -1, between(3, 6));
    }

    private boolean sideView(View view) {
        return view == View.LEFT || view == View.RIGHT;
    }

    /** The recipe for this death on this side. */
    private void paint(DeathCause cause, View hit) {
        int arm = armWidth;
        int w = width(hit);
        boolean side = sideView(hit);
        switch (cause.wound()) {
            case BLAST -> {
                if (cause.underfoot()) {
                    // the blast went off beneath the body
                    underfoot(hit);
                    // This break leaves the switch only. The HEAVY/SONIC, extra-cut and seared
                    // steps after it still run.
                    break;
                }
                int sootPatches = between(8, 13);
                int burns = between(3, 5);
                int cuts = between(4, 7);
                for (int i = 0; i < sootPatches; i++) {
                    soot(hit, random.nextInt(w), between(-8, 23),
                            2f + random.nextFloat() * 2.5f, 0.5f + random.nextFloat() * 0.3f);
                }
                if (random.nextFloat() < 0.55f) {
                    // sometimes one half of the hit side is charred almost solid
                    boolean leftHalf = random.nextBoolean();
                    for (int y = -8; y < 24; y++) {
                        // The left half covers columns 0..w/2 and the right half w/2..w-1, so the
                        // middle column belongs to both.
                        for (int x = leftHalf ? 0 : w / 2; x < (leftHalf ? w / 2 + 1 : w); x++) {
                            if (random.nextFloat() < 0.85f) {
                                tint(hit, x, y, 0.13f, 0.11f, 0.1f,
                                        0.6f + random.nextFloat() * 0.3f);
                            }
                        }
                    }
                    // and the flank next to that half too
                    View flank = leftHalf == (hit == View.FRONT) ? View.RIGHT : View.LEFT;
                    // This is the flank beside the charred half: the low columns are the right arm
                    // on the front and the left arm on the back. Side views are 8 wide, hence x
                    // 0..7.
                    for (int i = 0; i < 6; i++) {
                        soot(flank, random.nextInt(8), between(-8, 23), 3f, 0.75f);
                    }
                }
                splatter(hit, random.nextInt(w), between(-4, 16), between(15, 30), 8);
                // lighter soot on every other side
                for (View v : View.values()) {
                    if (v == hit) {
                        continue;
                    }
                    int patches = between(5, 8);
                    for (int i = 0; i < patches; i++) {
                        soot(v, random.nextInt(width(v)), between(-8, 23),
                                2f + random.nextFloat() * 2.5f, 0.45f + random.nextFloat() * 0.25f);
                    }
                }
                for (int i = 0; i < burns; i++) {
                    burn(hit, random.nextInt(w), between(-6, 20), 1.5f + random.nextFloat() * 1.5f);
                }
                for (int i = 0; i < cuts; i++) {
                    int x = random.nextInt(w);
                    int y = between(-7, 21);
                    cut(hit, x, y, x + (random.nextBoolean() ? 2 : -2), y + random.nextInt(3) - 1, false);
                }
                if (random.nextBoolean()) {
                    mouthBlood();
                }
                // Set by the caller through the burst field.
                if (burst) {
                    // the hardest hits burst the torso open
                    View burstSide = side ? (random.nextBoolean() ? View.FRONT : View.BACK) : hit;
                    burstOpen(burstSide);
                    for (int i = 0; i < 3; i++) {
                        View v = random.nextFloat() < 0.6f ? hit
                                : View.values()[random.nextInt(4)];
                        soak(v, random.nextInt(width(v)), between(-2, 18),
                                1.4f + random.nextFloat() * 1.5f);
                    }
                }
            }
            case SCORCH -> {
                // On side views columns 2..5 hold the body. On front and back, centres stay within
                // the torso columns.
                int cx = side ? between(2, 5) : between(arm, arm + 7);
                int cy = between(1, 9);
                soot(hit, cx, cy, 6.5f, 0.6f);
                burn(hit, cx, cy, 4.5f);
                for (int i = 0; i < 4; i++) {
                    burn(hit, cx + between(-5, 5), cy + between(-6, 8),
                            1.5f + random.nextFloat());
                }
                // some soot on a neighbouring side
                View flank = side ? View.FRONT : (random.nextBoolean() ? View.LEFT : View.RIGHT);
                soot(flank, 4, cy, 4f, 0.5f);
            }
            case FIREWORK -> {
                // coloured burns all over
                int[] colours = {0xFFE0457B, 0xFF3FA9F5, 0xFFF5D33F, 0xFF55D66B, 0xFFB06BE0, 0xFFF08A3A};
                for (View v : View.values()) {
                    int burns = v == hit ? between(8, 12) : between(3, 5);
                    for (int i = 0; i < burns; i++) {
                        coloredBurn(v, random.nextInt(width(v)), between(-8, 22),
                                1.2f + random.nextFloat() * 1.3f,
                                colours[random.nextInt(colours.length)]);
                    }
                }
            }
            case DRAGON_BURN -> {
                // purple burns, most on the hit side
                for (View v : View.values()) {
                    int burns = v == hit ? between(4, 7) : between(1, 3);
                    for (int i = 0; i < burns; i++) {
                        coloredBurn(v, random.nextInt(width(v)), between(-7, 22),
                                1.8f + random.nextFloat() * 2f, 0xFF9A3CC8);
                    }
                }
            }
            case BITES -> {
                // many small bites, mostly on the hit side
                int bites = between(5, 8);
                for (int i = 0; i < bites; i++) {
                    View v = random.nextFloat() < 0.55f ? hit : View.values()[random.nextInt(4)];
                    // One column in from each edge. The max keeps the bound positive on narrow
                    // views.
                    int x = 1 + random.nextInt(Math.max(1, width(v) - 2));
                    // 20% of bites sit on row 0, the top of the torso.
                    int y = random.nextFloat() < 0.2f ? 0 : between(2, 21);
                    bite(v, x, y, random.nextFloat() < 0.4f);
                }
                splatter(hit, random.nextInt(w), between(0, 16), between(12, 20), 6);
            }
            case MAUL -> {
                // four parallel rakes on the front and back, one deep gash,
                // bruises all over the hit side
                for (int set = 0; set < 2; set++) {
                    View v = set == 0 ? hit : opposite(hit);
                    // Rakes step 2 columns apart. Any pushed past the view's edge are dropped by
                    // apply.
                    int sx = sideView(v) ? 1 : between(arm - 1, arm + 3);
                    int sy = between(0, 6);
                    for (int i = 0; i < 4; i++) {
                        cut(v, sx + i * 2, sy, sx + i * 2 + 2, sy + between(4, 6), false);
                    }
                }
                int x0 = side ? 2 : between(arm, arm + 2);
                cut(hit, x0, between(2, 5), x0 + (side ? 3 : 5), between(6, 10), true);
                for (int i = 0; i < 3; i++) {
                    bruise(hit, side ? between(1, 6) : between(arm, arm + 7),
                            between(-6, 18), 2f + random.nextFloat());
                }
                mouthBlood();
                splatter(hit, random.nextInt(w), between(-4, 16), between(20, 32), 8);
            }
            case SLASH -> {
                if (side) {
                    // short cuts across the narrow side
                    int cuts = between(1, 2);
                    for (int i = 0; i < cuts; i++) {
                        int y = between(1, 8);
                        // Columns 2..5 are the only body columns below the head on a side view.
                        cut(hit, 2, y, 5, y + between(1, 3), false);
                    }
                } else {
                    switch (random.nextInt(4)) {
                        case 0 -> longSlash(hit, w);
                        case 1 -> {
                            // two parallel cuts
                            int y = between(1, 5);
                            int slope = between(2, 5) * (random.nextBoolean() ? 1 : -1);
                            // Ends are clamped to rows 0..11, which keeps both cuts on the torso
                            // and arms.
                            cut(hit, random.nextInt(arm + 1), y, w - 1 - random.nextInt(arm + 1),
                                    Mth.clamp(y + slope, 0, 11), false);
                            cut(hit, random.nextInt(arm + 1), y + 3, w - 1 - random.nextInt(arm + 1),
                                    Mth.clamp(y + 3 + slope, 0, 11), false);
                        }
                        case 2 -> {
                            // an X across the torso
                            int top = between(0, 3);
                            int bottom = between(8, 11);
                            cut(hit, arm, top, arm + 7, bottom, false);
                            cut(hit, arm + 7, top + random.nextInt(2), arm, bottom - random.nextInt(2), false);
                        }
                        default -> {
                            // several short cuts
                            int cuts = between(3, 5);
                            for (int i = 0; i < cuts; i++) {
                                // The start is at most w - 4, so a cut 2 to 4 long mostly stays on
                                // the view.
                                int x = random.nextInt(w - 3);
                                int y = between(0, 18);
                                cut(hit, x, y, x + between(2, 4), y + between(-2, 2), false);
                            }
                        }
                    }
                }
                // sometimes a cut across the face
                if (random.nextFloat() < 0.25f) {
                    int y = between(-6, -3);
                    int x = side ? 1 : arm + 1;
                    cut(hit, x, y, x + between(3, 5), y + between(-1, 2), false);
                }
                splatter(hit, random.nextInt(w), between(0, 10), between(6, 14), 4);
            }
            case CHOP -> {
                if (side) {
                    cut(hit, 2, between(0, 3), 5, between(4, 8), true);
                } else {
                    switch (random.nextInt(3)) {
                        case 0 -> {
                            // one diagonal hack across the torso
                            int y0 = between(0, 5);
                            cut(hit, arm - 1 + random.nextInt(2), y0,
                                    arm + 6 + random.nextInt(3),
                                    Mth.clamp(y0 + between(2, 5), 0, 11), true);
                        }
                        case 1 -> {
                            // a hack below the collar and a cut across the neck
                            cut(hit, arm + 1, between(0, 1), arm + 6, between(1, 3), true);
                            // Row -1 is the head's bottom row.
                            cut(hit, arm + 2, -1, arm + 5, -1, false);
                        }
                        default -> {
                            // two deep hacks, upper and lower torso
                            cut(hit, arm, between(1, 3), arm + 7, between(4, 6), true);
                            cut(hit, arm + 1, between(7, 8), arm + 7, between(9, 11), true);
                        }
                    }
                }
                // sometimes an extra deep, near-vertical hack
                if (random.nextFloat() < 0.4f) {
                    // Column 1 or w - 2 is near the outer edge, inside an arm on front and back.
                    int x = side ? 3 : (random.nextBoolean() ? 1 : w - 2);
                    cut(hit, x, between(1, 3), x + (random.nextBoolean() ? 1 : -1), between(5, 8), true);
                }
                splatter(hit, random.nextInt(w), between(0, 10), between(10, 20), 5);
            }
            case SEVER -> {
                // one deep cut right across the hit side
                if (side) {
                    cut(hit, 1, between(0, 3), 6, between(5, 9), true);
                } else {
                    int y0 = between(0, 4);
                    cut(hit, 0, y0, w - 1, Mth.clamp(y0 + between(3, 7), 0, 11), true);
                }
                splatter(hit, random.nextInt(w), between(0, 10), between(10, 18), 5);
            }
            case BEHEAD -> {
                // a stump across the neck on every side, blood running down
                for (View v : View.values()) {
                    for (int x = 0; x < width(v); x++) {
                        // Row -1 is the head's bottom and row 0 the torso's top. The drips start
                        // below them at row 1.
                        blend(v, x, -1, WOUND_CORE, 1f);
                        blend(v, x, 0, WOUND, 0.85f);
                        if (random.nextFloat() < 0.5f) {
                            drip(v, x, 1, between(2, 7));
                        }
                    }
                }
                splatter(hit, random.nextInt(w), between(0, 6), between(16, 26), 6);
            }
            case WITHER_CUT -> {
                if (side) {
                    cut(hit, 2, between(0, 3), 5, between(5, 8), false);
                } else {
                    longSlash(hit, w);
                    if (random.nextBoolean()) {
                        longSlash(hit, w);
                    }
                }
                // dark withering spreading out in branches
                for (int i = 0; i < 4; i++) {
                    int x = random.nextInt(w);
                    int y = between(0, 11);
                    soot(hit, x, y, 1.5f, 0.75f);
                    branch(hit, x, y, random.nextDouble() * Math.PI * 2, 6 + random.nextInt(5), 2, 0xFF161214);
                }
            }
            case STAB -> {
                // one or two stabs, sometimes going clean through
                int stabs = 1 + (random.nextFloat() < 0.4f ? 1 : 0);
                for (int i = 0; i < stabs; i++) {
                    int x = side ? between(2, 4) : between(arm + 1, arm + 5);
                    int y = between(2, 8);
                    puncture(hit, x, y, true);
                    if (random.nextFloat() < 0.5f) {
                        // the exit wound, mirrored on the far side
                        View exit = opposite(hit);
                        // Mirrored, because the far view's columns run the other way: front column
                        // 6 of 16 becomes back column 9.
                        puncture(exit, width(exit) - 1 - x, y, false);
                    }
                }
            }
            case CLAW -> {
                // three or four parallel scratches
                int lines = between(3, 4);
                int sx = side ? 1 : between(arm - 2, arm + 2);
                int sy = between(0, 5);
                int length = between(4, 6);
                boolean across = !side && random.nextBoolean();
                for (int i = 0; i < lines; i++) {
                    if (across) {
                        cut(hit, sx, sy + i * 2, sx + length + 1, sy + i * 2 + length / 3, false);
                    } else {
                        cut(hit, sx + i * 2, sy, sx + i * 2 + length / 2, sy + length, false);
                    }
                }
                // sometimes scratches across the face too
                if (random.nextFloat() < 0.3f) {
                    int hx = side ? 1 : arm + 1;
                    cut(hit, hx, -7, hx + 3, -3, false);
                    cut(hit, hx + 2, -7, hx + 5, -3, false);
                }
            }
            case BRUISE -> {
                // a few bruises on the hit side; crushes also bruise the top
                // of the head and bleed from it
                int count = between(2, 4);
                for (int i = 0; i < count; i++) {
                    int x = side ? between(1, 6) : between(arm, arm + 7);
                    int y = random.nextFloat() < 0.3f ? between(-7, -2) : between(0, 10);
                    bruise(hit, x, y, 1.5f + random.nextFloat() * 1.5f);
                }
                if (cause.kind() == DeathCause.Kind.CRUSH) {
                    for (View v : View.values()) {
                        int x = sideView(v) ? 4 : arm + 4;
                        // Row -7 is one row below the head's top row.
                        bruise(v, x, -7, 2.5f);
                        drip(v, x + random.nextInt(3) - 1, -6, between(4, 9));
                    }
                }
            }
            case GUNSHOT -> {
                // entry on the hit side, often an exit on the far side;
                // sometimes two shots
                int shots = 1 + (random.nextFloat() < 0.35f ? 1 : 0);
                // Gore at or above 1.4 widens the exit from radius 1 to 2.
                int exitSize = cause.gore() >= 1.4 ? 2 : 1;
                for (int i = 0; i < shots; i++) {
                    int x = side ? between(2, 5) : between(arm + 1, arm + 6);
                    int y = between(1, 10);
                    soak(hit, x, y, 1.6f);
                    bulletHole(hit, x, y, true);
                    if (random.nextFloat() < 0.65f) {
                        View exit = opposite(hit);
                        // the far side's right is our left: mirror the x
                        exitWound(exit, width(exit) - 1 - x, y + between(0, 1), exitSize);
                    }
                }
            }
            case HEADSHOT -> {
                // a neat hole in the head, a wider ragged exit on the far side
                int x = side ? between(2, 5) : between(arm + 2, arm + 5);
                int y = between(-6, -3);
                bulletHole(hit, x, y, true);
                View exit = opposite(hit);
                exitWound(exit, width(exit) - 1 - x, y + between(-1, 1), cause.gore() >= 1.4 ? 3 : 2);
                // blood running down the far side of the neck
                for (int i = 0; i < 3; i++) {
                    drip(exit, (sideView(exit) ? 2 : arm + 1) + random.nextInt(6), -1, between(3, 8));
                }
                mouthBlood();
                if (!side && random.nextFloat() < 0.6f) {
                    // a nosebleed
                    drip(View.FRONT, arm + 4, -3, between(2, 4));
                }
            }
            case BUCKSHOT -> {
                // a cluster of pellet holes around one soaked centre
                int cx = side ? 4 : arm + 4;
                int cy = between(1, 6);
                int pellets = between(9, 15);
                for (int i = 0; i < pellets; i++) {
                    double spread = random.nextFloat() < 0.8f ? 1.6 : 3.5;
                    // Most pellets spread with sigma 1.6, one in five with 3.5. Positions are
                    // clamped to the view's columns and to rows -7..20.
                    int x = Mth.clamp(cx + (int) Math.round(random.nextGaussian() * spread), 0, w - 1);
                    int y = Mth.clamp(cy + (int) Math.round(random.nextGaussian() * spread), -7, 20);
                    bulletHole(hit, x, y, random.nextFloat() < 0.4f);
                }
                soak(hit, cx, cy, 2.5f);
                splatter(hit, cx, cy, between(10, 16), 5);
                if (cause.gore() >= 1.5) {
                    View exit = opposite(hit);
                    exitWound(exit, width(exit) - 1 - cx, cy + 1, 2);
                }
            }
            case RIDDLED -> {
                // many holes over the hit side, head included
                int shots = between(5, 9);
                for (int i = 0; i < shots; i++) {
                    int x = side ? between(1, 6) : random.nextInt(w);
                    // The second roll runs only if the first fails: about 8% head, 69% torso rows,
                    // 23% legs.
                    int y = random.nextFloat() < 0.08f ? between(-6, -3)
                            : random.nextFloat() < 0.75f ? between(0, 11) : between(12, 20);
                    bulletHole(hit, x, y, random.nextFloat() < 0.7f);
                    if (random.nextFloat() < 0.45f) {
                        View exit = opposite(hit);
                        exitWound(exit, width(exit) - 1 - x, y, 1);
                    }
                }
                splatter(hit, side ? 4 : arm + 4, between(2, 8), between(8, 14), 6);
            }
            case PUNCTURE -> {
                // one puncture over a bruise
                int x = side ? between(2, 5) : between(1, w - 2);
                int y = random.nextFloat() < 0.15f ? between(-6, -3) : between(1, 16);
                bruise(hit, x, y, 2.2f);
                puncture(hit, x, y, false);
            }
            case FROST -> {
                for (View v : View.values()) {
                    // This walks every panel texel, so no roll is spent on points off the body.
                    for (Panel p : panels(v)) {
                        for (int y = p.y; y < p.y + p.h; y++) {
                            for (int x = p.x; x < p.x + p.w; x++) {
                                // frost gathers thickest on each part's top row
                                float chance = y == p.y ? 0.6f : 0.16f;
                                if (random.nextFloat() < chance) {
                                    blend(v, x, y, FROST, 0.45f + random.nextFloat() * 0.35f);
                                }
                            }
                        }
                    }
                }
            }
            case FALL -> {
                // bruised legs front and back, sometimes blood from the
                // mouth or a cut on the head
                for (View v : new View[]{View.FRONT, View.BACK}) {
                    int bruises = between(2, 3);
                    for (int i = 0; i < bruises; i++) {
                        bruise(v, between(arm, arm + 7), between(13, 22), 1.5f + random.nextFloat());
                    }
                }
                if (random.nextFloat() < 0.4f) {
                    mouthBlood();
                }
                if (random.nextFloat() < 0.3f) {
                    View v = random.nextBoolean() ? View.FRONT : View.BACK;
                    cut(v, arm + 1, -7, arm + 4, -6, false);
                }
            }
            case NOOSE -> {
                // a purple mark around the neck and a bluish, pale face
                for (View v : View.values()) {
                    for (int x = 0; x < width(v); x++) {
                        tint(v, x, -1, 0.42f, 0.22f, 0.38f, 0.75f);
                        if (random.nextFloat() < 0.5f) {
                            tint(v, x, 0, 0.5f, 0.3f, 0.45f, 0.5f);
                        }
                        // Face rows -8..-2. Row -1 already took the neck mark.
                        for (int y = -8; y < -1; y++) {
                            tint(v, x, y, 0.72f, 0.78f, 1f, 0.3f);
                        }
                    }
                }
            }
            case LICHTENBERG -> {
                // branching lightning marks running down the front and back
                int x0 = side ? 3 : between(arm + 1, arm + 6);
                for (View v : new View[]{hit, opposite(hit)}) {
                    // mirrored on the far side so both start at the same spot
                    int start = v == hit ? x0 : width(v) - 1 - x0;
                    // Angle π/2 points straight down. The first branch varies by ±0.5 radians, the
                    // second by ±1.
                    branch(v, start, between(0, 2), Math.PI / 2 + (random.nextDouble() - 0.5), 12, 4, 0xFFC0605A);
                    branch(v, start, between(0, 2), Math.PI / 2 + (random.nextDouble() - 0.5) * 2, 9, 3, 0xFFC0605A);
                }
                // scorch marks on the hit side
                for (int i = 0; i < 4; i++) {
                    soot(hit, random.nextInt(w), between(-8, 23), 2f + random.nextFloat() * 2f, 0.4f);
                }
            }
            case PRICKS -> {
                // fine pricks head to toe, thickest on the hit side
                for (View v : View.values()) {
                    int count = v == hit ? between(50, 70) : between(15, 25);
                    for (int i = 0; i < count; i++) {
                        int x = random.nextInt(width(v));
                        int y = between(-8, 23);
                        blend(v, x, y, WOUND, 0.9f);
                        if (random.nextFloat() < 0.3f) {
                            blend(v, x, y + 1, BLOOD, 0.6f);
                        }
                    }
                }
            }
            case VEINS -> {
                // dark veins spreading over every side
                int color = cause.kind() == DeathCause.Kind.WITHER ? 0xFF161214 : 0xFF2C4A22;
                for (View v : View.values()) {
                    int cx = width(v) / 2;
                    // three across the torso
                    for (int i = 0; i < 3; i++) {
                        double angle = random.nextDouble() * Math.PI * 2;
                        branch(v, cx, between(2, 6), angle, 8 + random.nextInt(6), 3, color);
                    }
                    // and one up the neck and face
                    branch(v, cx, -1, -Math.PI / 2 + (random.nextDouble() - 0.5), 6, 2, color);
                }
            }
            case EARS -> {
                // bleeding from both ears and the nose, a bruise on the hit side
                blend(View.RIGHT, 3, -4, WOUND, 1f);
                drip(View.RIGHT, 3, -3, between(3, 6));
                blend(View.LEFT, 4, -4, WOUND, 1f);
                drip(View.LEFT, 4, -3, between(3, 6));
                int nose = arm + 3 + random.nextInt(2);
                drip(View.FRONT, nose, -3, between(2, 4));
                bruise(hit, side ? 4 : arm + 4, between(2, 7), 3f);
            }
            case SMOTHERED -> {
                // a bluish face on every side, reddened eyes
                for (View v : View.values()) {
                    for (int y = -8; y < 0; y++) {
                        for (int x = 0; x < width(v); x++) {
                            tint(v, x, y, 0.62f, 0.6f, 0.95f, 0.45f);
                        }
                    }
                }
                blend(View.FRONT, arm + 1, -5, 0xFF8E1A1A, 0.5f);
                blend(View.FRONT, arm + 6, -5, 0xFF8E1A1A, 0.5f);
            }
            case FANGS -> {
                // two punctures over a bruise, dark veins spreading from them
                int x = side ? between(2, 4) : between(arm + 1, arm + 5);
                int y = random.nextFloat() < 0.3f ? between(-3, -2) : between(1, 10);
                // The bruise and veins centre on x + 1, between the punctures at x and x + 2.
                bruise(hit, x + 1, y, 2.5f);
                for (int i = 0; i < 4; i++) {
                    branch(hit, x + 1, y, random.nextDouble() * Math.PI * 2, 6 + random.nextInt(6), 2, 0xFF3C6A1E);
                }
                puncture(hit, x, y, false);
                puncture(hit, x + 2, y, false);
            }
            case STINGS -> {
                // stings all over, most on the hit side
                for (View v : View.values()) {
                    int count = v == hit ? between(28, 36) : between(12, 16);
                    for (int i = 0; i < count; i++) {
                        sting(v, random.nextInt(width(v)), between(-8, 23));
                    }
                }
            }
            case ZOMBIE_BITE -> {
                // one deep bite at the neck or an arm, with infection around it
                View v = side ? hit : (random.nextBoolean() ? View.FRONT : View.BACK);
                int x;
                int y;
                if (random.nextBoolean()) {
                    // the neck
                    x = sideView(v) ? between(2, 5) : between(arm + 1, arm + 6);
                    y = 0;
                } else {
                    // one of the arms
                    boolean leftSide = random.nextBoolean();
                    // On front and back, the low columns and those from arm + 8 are the arms.
                    x = sideView(v) ? between(2, 5)
                            : leftSide ? random.nextInt(arm) : arm + 8 + random.nextInt(arm);
                    y = between(5, 9);
                }
                infection(v, x, y, 5f);
                bite(v, x, y, true);
                cut(v, x - 1, y, x + 1, y + 1, true);
            }
            case ICED -> {
                // heavier frost on every side
                for (View v : View.values()) {
                    for (Panel p : panels(v)) {
                        for (int y = p.y; y < p.y + p.h; y++) {
                            for (int x = p.x; x < p.x + p.w; x++) {
                                float chance = y == p.y ? 0.85f : 0.35f;
                                if (random.nextFloat() < chance) {
                                    blend(v, x, y, FROST, 0.55f + random.nextFloat() * 0.35f);
                                }
                            }
                        }
                    }
                }
                // icicles hanging from the lower face
                for (int i = 0; i < 4; i++) {
                    int x = arm + 1 + random.nextInt(6);
                    // Icicles start on head row -3 and hang 2 to 4 rows down.
                    for (int y = -3; y < -3 + between(2, 4); y++) {
                        blend(View.FRONT, x, y, 0xFFF4FBFF, 0.8f);
                    }
                }
            }
            case SOLES -> {
                // burnt soles on the bottom faces of both legs, both layers,
                // and char rising up the legs
                int[][] soles = {{8, 16, 0}, {24, 48, 0}, {8, 32, 1}, {8, 48, 1}};
                for (int[] sole : soles) {
                    for (int y = 0; y < 4; y++) {
                        for (int x = 0; x < 4; x++) {
                            rawTexel(sole[0] + x, sole[1] + y,
                                    random.nextFloat() < 0.3f ? 0xFF8A2A14 : 0xFF1E1410,
                                    sole[2] == 1);
                        }
                    }
                }
                for (View v : View.values()) {
                    for (int y = 16; y < 24; y++) {
                        // Char grows down the legs: 1/8 at row 16, 1 at row 23.
                        float k = (y - 15) / 8f;
                        for (int x = 0; x < width(v); x++) {
                            // The chance to char is 0.4 + 0.5k. Otherwise there is a 25% chance of
                            // a raw red patch.
                            if (random.nextFloat() < 0.4f + 0.5f * k) {
                                tint(v, x, y, 0.13f, 0.11f, 0.1f, 0.85f * k);
                            } else if (random.nextFloat() < 0.25f) {
                                blend(v, x, y, 0xFF9A3A22, 0.5f);
                            }
                        }
                    }
                }
            }
            case CRUSHED -> {
                // a bruised, bleeding head on every side, bruises on the
                // torso, blood from the ears and mouth
                for (View v : View.values()) {
                    int x = sideView(v) ? 4 : arm + 4;
                    bruise(v, x, -6, 3f);
                    drip(v, x + random.nextInt(3) - 1, -5, between(5, 10));
                    bruise(v, sideView(v) ? between(1, 6) : between(arm, arm + 7),
                            between(0, 10), 2.5f);
                }
                // The ears on the side-view head: column 3 on the right, column 4 on the left, row
                // -4.
                blend(View.RIGHT, 3, -4, WOUND, 1f);
                blend(View.LEFT, 4, -4, WOUND, 1f);
                mouthBlood();
                splatter(hit, random.nextInt(w), between(-6, 6), between(14, 22), 6);
            }
            case SHATTERED -> {
                // bruises all over, bone showing through two deep wounds,
                // blood from the mouth and nose
                for (View v : View.values()) {
                    int bruises = between(3, 5);
                    for (int i = 0; i < bruises; i++) {
                        bruise(v, random.nextInt(width(v)), between(-6, 22),
                                2f + random.nextFloat() * 1.5f);
                    }
                }
                for (int i = 0; i < 2; i++) {
                    int x = random.nextInt(w);
                    int y = between(4, 20);
                    // Each wound is a short, deep diagonal with bone over its first texel.
                    cut(hit, x, y, x + 1, y + 1, true);
                    blend(hit, x, y, BONE, 1f);
                }
                mouthBlood();
                drip(View.FRONT, arm + 3 + random.nextInt(2), -3, between(2, 4));
                splatter(hit, random.nextInt(w), between(-4, 18), between(18, 28), 8);
            }
            case PUFFED -> {
                // blotchy spots all over and swollen lips
                for (View v : View.values()) {
                    int spots = between(14, 22);
                    for (int i = 0; i < spots; i++) {
                        int x = random.nextInt(width(v));
                        int y = between(-8, 23);
                        int c = random.nextFloat() < 0.65f ? 0xFF5E8A34 : 0xFFB8B044;
                        blend(v, x, y, c, 0.55f);
                        if (random.nextBoolean()) {
                            blend(v, x + 1, y, c, 0.4f);
                        }
                    }
                }
                for (int x = arm + 2; x <= arm + 5; x++) {
                    blend(View.FRONT, x, -2, 0xFFB04848, 0.6f);
                }
            }
            case CHANNELED -> {
                // branching lightning marks on the front and back, scorch marks
                int x0 = side ? 3 : between(arm + 1, arm + 6);
                for (View v : new View[]{hit, opposite(hit)}) {
                    int start = v == hit ? x0 : width(v) - 1 - x0;
                    branch(v, start, between(0, 2), Math.PI / 2 + (random.nextDouble() - 0.5), 12, 4, 0xFFC0605A);
                    branch(v, start, between(0, 2), Math.PI / 2 + (random.nextDouble() - 0.5) * 2, 9, 3, 0xFFC0605A);
                }
                for (int i = 0; i < 4; i++) {
                    soot(hit, random.nextInt(w), between(-8, 23), 2f + random.nextFloat() * 2f, 0.4f);
                }
            }
            case STARVED -> {
                // pale all over, with sunken eyes
                for (View v : View.values()) {
                    for (int y = -8; y < 24; y++) {
                        for (int x = 0; x < width(v); x++) {
                            blend(v, x, y, 0xFFE6DDD5, 0.2f);
                        }
                    }
                }
                // dark eye sockets
                for (int x : new int[]{arm + 1, arm + 2, arm + 5, arm + 6}) {
                    // Row -4 of the front head, two columns per eye.
                    tint(View.FRONT, x, -4, 0.55f, 0.48f, 0.55f, 0.6f);
                }
                tint(View.FRONT, arm + 1, -3, 0.75f, 0.7f, 0.72f, 0.4f);
                tint(View.FRONT, arm + 6, -3, 0.75f, 0.7f, 0.72f, 0.4f);
            }
            default -> {
            }
        }

        // heavy and sonic hits also bleed from the mouth and bruise the chest
        if (cause.kind() == DeathCause.Kind.HEAVY || cause.kind() == DeathCause.Kind.SONIC) {
            mouthBlood();
            bruise(hit, side ? 4 : arm + 4, between(2, 7), 3f);
        }
        // the gore scalar: bigger cutting hits leave extra cuts
        boolean cutting = switch (cause.wound()) {
            case BITES, MAUL, SLASH, CHOP, SEVER, BEHEAD, WITHER_CUT,
                 STAB, CLAW, PUNCTURE -> true;
            default -> false;
        };
        // Gore 1 adds no cuts, 1.5 adds 2 and 2 adds 3. Below 1 the count is negative and the loop
        // does not run.
        int extra = (int) Math.round((cause.gore() - 1.0) * 3);
        // Only cutting wounds get the extra cuts.
        for (int i = 0; cutting && i < extra; i++) {
            int x = random.nextInt(Math.max(1, w - 3));
            int y = between(0, 16);
            // Above gore 1.8 the extra cuts are deep.
            cut(hit, x, y, x + between(2, 4), y + between(-2, 2), cause.gore() > 1.8);
            splatter(hit, x + 1, y, between(4, 8), 3);
        }
        // seared causes add burns on the hit side
        if (cause.seared()) {
            int burns = between(3, 5);
            for (int i = 0; i < burns; i++) {
                // On front and back, columns arm-1..arm+8 reach one column into each arm.
                burn(hit, side ? between(1, 6) : between(arm - 1, arm + 8),
                        between(0, 12), 1.5f + random.nextFloat());
            }
        }
    }
}
