package dev.mirero.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.ARGB;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3d;

/**
 * The physics core.
 * <p>
 * Position-based particle ragdoll: nine particles joined by distance links,
 * stepped in substeps against block collision boxes. The previous tick's
 * positions are kept so that the renderer can interpolate. Still bodies
 * sleep and wake when they lose support or something pushes them.
 */
public final class Ragdoll {

	// particle indices
	static final int L_SHOULDER = 0;
	static final int R_SHOULDER = 1;
	static final int L_HIP = 2;
	static final int R_HIP = 3;
	static final int HEAD = 4;
	static final int L_HAND = 5;
	static final int R_HAND = 6;
	static final int L_FOOT = 7;
	static final int R_FOOT = 8;
	static final int COUNT = 9;

	// rest offsets with feet at y=0, and the head above the shoulders
	private static final double[][] REST = {
		{0.3125, 1.376, 0}, {-0.3125, 1.376, 0},
		{0.11875, 0.751, 0}, {-0.11875, 0.751, 0},
		{0, 1.751, 0},
		{0.3125, 0.751, 0}, {-0.3125, 0.751, 0},
		{0.11875, 0.001, 0}, {-0.11875, 0.001, 0},
	};

	private static final double[] RADIUS = {
		0.125, 0.125, 0.125, 0.125, 0.25, 0.11, 0.11, 0.12, 0.12,
	};

	/**
	 * Inverse masses: a higher value moves more in link corrections and nudges. Hands (1.8) are
	 * the lightest, torso particles (1) the heaviest.
	 */
	private static final double[] INV_MASS = {1, 1, 1, 1, 1.2, 1.8, 1.8, 1.4, 1.4};

	private static final double GRAVITY = 0.045;
	private static final double THROW_SCALE = 0.75;
	private static final double AIR_DRAG = 0.985;
	private static final double WATER_DRAG = 0.7;
	private static final double FRICTION = 0.4;
	private static final double BOUNCE = 0.1;
	private static final double BOUNCE_THRESHOLD = 0.5;
	private static final double MAX_SPEED = 3.5;
	private static final double SUBSTEP_TRAVEL = 0.1;
	private static final int ITERATIONS = 4;
	private static final double NECK = 0.125;
	private static final double HEAD_HEIGHT = 0.375;
	/** Pin particle index meaning the neck rather than a particle. */
	static final int NECK_PIN = -1;
	/**
	 * Largest per-tick particle displacement that still counts as still.
	 */
	private static final double SLEEP_SPEED = 0.008;

	// limb (arms then legs): root particle, end particle, sideways offset sign
	private static final int[][] LIMBS = {
		{L_SHOULDER, L_HAND, 1}, {R_SHOULDER, R_HAND, -1}, {L_HIP, L_FOOT, 0}, {R_HIP, R_FOOT, 0},
	};
	private static final double[] LIMB_RADIUS = {0.11, 0.11, 0.115, 0.115};

	private static final double ARM_OFFSET = 0.0625;
	private static final double TORSO_HALF_X = 0.25;
	private static final double TORSO_HALF_Y = 0.375;
	private static final double TORSO_HALF_Z = 0.125;
	private static final double HEAD_RADIUS = 0.25;

	private static final double MIN_LEVER = 0.3;

	// share of a self-collision correction applied to the moved limb end
	private static final double SELF_STIFFNESS = 0.6;

	/**
	 * Distance link between two particles, kept between min and max.
	 */
	private record Link(int a, int b, double min, double max) {
	}

	private static final List<Link> LINKS = buildLinks();

	final LivingEntity owner;
	final DeathCause cause;
	/** The side the wound faces. Decided once at creation. */
	final WoundPainter.View hitView;
	final BodyEffects effects;

	/** Which limbs are gone. */
	final boolean[] severed = new boolean[4];

	/** Torn-off limbs and head. */
	final List<SeveredLimb> pieces = new ArrayList<>();

	/** Arrows stuck in the body. */
	final List<WoundPainter.StuckArrow> arrows = new ArrayList<>();

	/**
	 * The head came off. The head particle is no longer simulated;
	 * see {@link #decapitate()}.
	 */
	boolean headless;

	/**
	 * particle is a particle index or NECK_PIN. length is a maximum distance.
	 */
	record Pin(int particle, Vector3d anchor, double length, boolean chain) {
	}

	/** Hanging anchors: nooses, hooks, wrist chains, ankle ropes. */
	final List<Pin> pins = new ArrayList<>();

	/** Armor worn at death. */
	ItemStack[] armor = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};

	/** Part frames from the last draw that collected arrow poses. */
	final EnumMap<WoundPainter.Part, Vector3d[]> frames = new EnumMap<>(WoundPainter.Part.class);

	/** Corpse from a linked mod, if any. */
	ModCompat.Corpse linkedCorpse;

	/** Ticks since hand-over began, -1 before. */
	int handOver = -1;

	int corpseGoneTicks;

	Vec3 restSent;

	/** Decay progress, -1 before it starts. */
	int decay = -1;

	/** The entity carrying the body, if any. */
	Entity carrier;
	/**
	 * Last tick's and this tick's grips, left then right.
	 */
	private final Vector3d[] gripFrom = {new Vector3d(), new Vector3d()};
	private final Vector3d[] gripTo = {new Vector3d(), new Vector3d()};
	double carriedDistance;
	/** Body buried in terrain. */
	boolean buried;

	boolean frozen;
	int thawTicks = -1;
	/** 0 no such crush state, 1 head crushed, 2 squashed flat. */
	int crushed;
	/** Limbs snapped at {@link #breakAngle}. */
	final boolean[] broken = new boolean[4];
	final double[] breakAngle = new double[4];
	WoundPainter.StuckArrow trident;

	/**
	 * Equal to HEAD's index. A piece's limb is 0 to 3 for LIMBS, or this for the head.
	 */
	static final int HEAD_PIECE = 4;
	private boolean lowGravity;
	private static final RandomSource SHAKE = RandomSource.create();
	int age;
	private final Vector3d[] pos = new Vector3d[COUNT];
	/**
	 * prev is where the current substep started; renderPrev is where the tick started.
	 */
	private final Vector3d[] prev = new Vector3d[COUNT];
	private final Vector3d[] vel = new Vector3d[COUNT];
	private final Vector3d[] renderPrev = new Vector3d[COUNT];
	/**
	 * Contact normals summed over the current substep.
	 */
	private final Vector3d[] normal = new Vector3d[COUNT];
	private final boolean[] contact = new boolean[COUNT];
	private final boolean[] wet = new boolean[COUNT];
	private final boolean[] inWater = new boolean[COUNT];
	private double air = 1;
	int underwaterTicks;
	private final Vector3d current = new Vector3d();
	private final List<AABB> boxes = new ArrayList<>();
	private final Vector3d scratch = new Vector3d();
	/** Ticks left before the next impact sound may play. */
	private int soundCooldown;
	/**
	 * Largest non-hand approach speed this tick.
	 */
	private double hardestImpact;
	private int stillTicks;
	/** Body parts touching ground at sleep, to wake on lost support. */
	private int restingSupport = -1;
	final RandomSource rng;
	final long seed;
	/** Whether the body was bleeding at death. */
	boolean bleedingAtDeath;
	final boolean bony;

	private Ragdoll(LivingEntity owner, DeathCause cause, WoundPainter.View hitView, long seed) {
		this.owner = owner;
		this.bony = RagdollManager.isSkeleton(owner);
		this.cause = cause;
		this.hitView = hitView;
		this.seed = seed;
		this.rng = RandomSource.create(seed);
		for (int i = 0; i < COUNT; i++) {
			this.pos[i] = new Vector3d();
			this.prev[i] = new Vector3d();
			this.vel[i] = new Vector3d();
			this.renderPrev[i] = new Vector3d();
			this.normal[i] = new Vector3d();
		}
		this.effects = new BodyEffects(this);
	}

	/**
	 * Creates the ragdoll for a dying player or stand-in.
	 *
	 * @param player the player or the stand-in.
	 * @param local  whether it is the local player; its own motion is used instead of the position change.
	 * @param cause  how this player died.
	 *
	 * @return a new Ragdoll core.
	 */
	static Ragdoll fromPlayer(LivingEntity player, boolean local, DeathCause cause) {
		// Remote bodies use the position change over the last tick.
		Vec3 motion = local ? player.getDeltaMovement() : new Vec3(
			player.getX() - player.xo,
			player.getY() - player.yo,
			player.getZ() - player.zo
		);
		// A fresh random seed on every call.
		return fromSpec(player, DeathSpec.of(player, cause, RandomSource.create().nextLong(), motion));
	}

	/**
	 * Creates the body from a death spec: hanging when the spec has a hang, otherwise free,
	 * then applies armor, bleeding and missing limbs.
	 *
	 * @param player the player or the stand-in.
	 * @param spec the known specifics of how the player was.
	 *
	 * @return a new Ragdoll core.
	 */
	static Ragdoll fromSpec(LivingEntity player, DeathSpec spec) {
		Ragdoll r = spec.hang() != null
			? hanging(player, spec.hang(), spec.cause(), spec.seed())
			: create(
			player,
			spec.position(),
			spec.bodyYaw(),
			spec.lying(),
			spec.motion(),
			spec.arrows(),
			spec.cause(),
			spec.seed()
		);
		r.armor = spec.armor();
		r.bleedingAtDeath = spec.bleeding();
		for (int l = 0; l < LIMBS.length; l++) {
			// amputate ignores limbs already severed and does nothing while dismemberment is off.
			if (spec.missing()[l]) {
				r.amputate(l);
			}
		}
		return r;
	}

	/**
	 * Builds a hanging body: noose at the neck, hook at the shoulders, chains at the wrists,
	 * or a rope at the ankles. A small random impulse sets it swinging.
	 *
	 * @param player the hung player, or the stand-in.
	 * @param hang   the hang setup.
	 * @param cause  how the player died.
	 * @param seed   random seed.
	 *
	 * @return a new Ragdoll.
	 */
	static Ragdoll hanging(LivingEntity player, ModCompat.Hang hang, DeathCause cause, long seed) {
		double yaw = Math.toRadians(hang.yaw());
		Vector3d left = new Vector3d(StrictMath.cos(yaw), 0, StrictMath.sin(yaw));
		Vector3d forward = new Vector3d(-StrictMath.sin(yaw), 0, StrictMath.cos(yaw));
		Vector3d ceiling = new Vector3d(hang.ceiling().x, hang.ceiling().y, hang.ceiling().z);
		Ragdoll r = new Ragdoll(player, cause, WoundPainter.View.FRONT, seed);
		boolean upsideDown = hang.kind().equals("ANKLES");
		double baseY = switch (hang.kind()) {
			// NOOSE puts the head 1.02 below the ceiling, HOOK the shoulders 0.85 below. WRISTS
			// puts the shoulders 1.125 below, with the hands 0.5 below. ANKLES hangs the feet
			// about 0.6 below, with the body downward.
			case "NOOSE" -> ceiling.y - 1.02 - REST[HEAD][1];
			case "HOOK" -> ceiling.y - 0.85 - REST[L_SHOULDER][1];
			// wrists lock the arms overhead; the torso hangs below them
			case "WRISTS" -> ceiling.y - 0.5 - 0.625 - REST[L_SHOULDER][1];
			// ankles: hung upside down
			default -> ceiling.y - 0.6;
		};
		for (int i = 0; i < COUNT; i++) {
			// Upside down mirrors the REST heights below baseY.
			double y = upsideDown ? baseY - REST[i][1] : baseY + REST[i][1];
			r.pos[i].set(ceiling.x, y, ceiling.z).fma(REST[i][0], left);
		}
		if (hang.kind().equals("WRISTS")) {
			// hands sit above the shoulders, chain running to the ceiling
			r.pos[L_HAND].set(r.pos[L_SHOULDER]).add(0, 0.625, 0);
			r.pos[R_HAND].set(r.pos[R_SHOULDER]).add(0, 0.625, 0);
		}
		switch (hang.kind()) {
			case "NOOSE" -> r.pin(NECK_PIN, ceiling, false);
			case "HOOK" -> {
				// both shoulders hang from one hook
				Vector3d hook = new Vector3d(ceiling).fma(-0.3, forward);
				r.pin(L_SHOULDER, hook, true);
				r.pin(R_SHOULDER, hook, true);
			}
			case "WRISTS" -> {
				// shoulder width chains
				r.pin(L_HAND, new Vector3d(ceiling).fma(0.375, left), true);
				r.pin(R_HAND, new Vector3d(ceiling).fma(-0.375, left), true);
			}
			default -> {
				r.pin(L_FOOT, new Vector3d(ceiling).fma(0.125, left), false);
				r.pin(R_FOOT, new Vector3d(ceiling).fma(-0.125, left), false);
			}
		}
		RandomSource random = r.rng;
		Vector3d swing = new Vector3d(
			random.nextGaussian() * 0.025,
			0,
			random.nextGaussian() * 0.025
		);
		double spin = random.nextGaussian() * 0.012;
		for (int i = 0; i < COUNT; i++) {
			r.renderPrev[i].set(r.pos[i]);
			double dx = r.pos[i].x - ceiling.x;
			double dz = r.pos[i].z - ceiling.z;
			// The swing grows with depth below the ceiling, capped at 1.5. The spin term adds (dz,
			// -dx) times spin, a turn about the vertical through the ceiling point.
			r.vel[i].set(swing).mul(Math.min(1.5, Math.abs(r.pos[i].y - ceiling.y)))
				.add(dz * spin, 0, -dx * spin);
		}
		// loose hands and feet get a flutter
		if (!hang.kind().equals("WRISTS")) {
			for (int hand : new int[]{L_HAND, R_HAND}) {
				double out = hand == L_HAND ? 1 : -1;
				// Each hand flutters outward on its own side by 0.03 to 0.08.
				r.vel[hand].fma(out * (0.03 + random.nextDouble() * 0.05), left)
					.fma(random.nextGaussian() * 0.05, forward);
			}
		}
		if (!upsideDown) {
			for (int foot : new int[]{L_FOOT, R_FOOT}) {
				double out = foot == L_FOOT ? 1 : -1;
				r.vel[foot].fma(out * random.nextDouble() * 0.04, left)
					.fma(random.nextGaussian() * 0.04, forward);
			}
		}
		if (hang.kind().equals("NOOSE")) {
			r.vel[HEAD].fma(0.05 + random.nextDouble() * 0.03, forward)
				.fma(random.nextGaussian() * 0.05, left);
		}
		r.gatherBoxes(player.level());
		return r;
	}

	private void pin(int i, Vector3d anchor, boolean chain) {
		Vector3d at = i == NECK_PIN ? neckPoint() : pos[i];
		// The length is the distance at creation, so every pin starts fully stretched.
		pins.add(new Pin(i, new Vector3d(anchor), at.distance(anchor), chain));
	}

	/**
	 * Pushes particles near a point, at full strength within 0.35 and fading beyond,
	 * and severed pieces within reach.
	 *
	 * @param point   contact point.
	 * @param impulse direction and strength of the push.
	 */
	void nudge(Vector3d point, Vector3d impulse) {
		for (int i = 0; i < COUNT; i++) {
			if (inactive(i)) {
				continue;
			}
			double d = pos[i].distance(point);
			// Full strength within 0.35. Just beyond that it drops to 0.6 and fades linearly to 0
			// at 1.25. Example: 0.8 away gives (1 - 0.45/0.9) × 0.6 = 0.3. The head (INV_MASS 1.2)
			// gets k, the hands 1.5 k and the torso particles k / 1.2.
			double k = d < 0.35 ? 1 : Math.max(0, 1 - (d - 0.35) / 0.9) * 0.6;
			vel[i].fma(k * INV_MASS[i] / 1.2, impulse); // heavier parts resist
		}
		for (SeveredLimb piece : pieces) {
			// Pieces whose torn end is within 1 of the point get the full impulse.
			if (piece.tornEnd().distance(point) < 1) {
				piece.push(impulse);
			}
		}
		// Any nudge unfreezes the body at once, wakes it and makes it measure its support again.
		frozen = false;
		stillTicks = 0;
		restingSupport = -1;
	}

	/** Did the player wear the slim arms model in game */
	static boolean slimModel(LivingEntity owner) {
		return owner instanceof AbstractClientPlayer player &&
			player.getSkin().model() == PlayerModelType.SLIM;
	}

	/** True skin, or the entity texture for stand-ins. */
	Identifier ownerTexture() {
		if (owner instanceof AbstractClientPlayer player) {
			return player.getSkin().body().texturePath();
		}
		var renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(owner);
		if (renderer instanceof LivingEntityRenderer<?, ?, ?> living) {
			LivingEntityRenderer<LivingEntity, LivingEntityRenderState, ? extends EntityModel<? super LivingEntityRenderState>> r =
				(LivingEntityRenderer<LivingEntity, LivingEntityRenderState, ? extends EntityModel<? super LivingEntityRenderState>>) living;
			Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(owner.getType());
			return PackModels.texture(
				key.getPath(),
				r.getTextureLocation(r.createRenderState(owner, 1))
			);
		}
		return MissingTextureAtlasSprite.getLocation();
	}

	/** The owner's display name. */
	String ownerName() {
		return this.owner.getName().getString();
	}

	/** Whether the owner is not a player. */
	boolean isMob() {
		return !(this.owner instanceof Player);
	}

	/** The body can be carried when not hanging, buried, frozen, far decayed or disintegrated. */
	boolean canBeCarried() {
		// Decay must still be under 110.
		return pins.isEmpty() && !buried && !frozen && decay < CorpseDecay.CRUMBLE && !effects.disintegrated();
	}

	/** Sets or clears the carrier; the grip starts where the carrier is. */
	void setCarrier(Entity entity) {
		carrier = entity;
		carriedDistance = 0;
		stillTicks = 0;
		restingSupport = -1;
		if (entity != null) {
			grip(entity, gripTo);
			// The grip starts where it ends, so the first substeps don't pull the body from a
			// stale grip.
			gripFrom[0].set(gripTo[0]);
			gripFrom[1].set(gripTo[1]);
		}
	}

	/** Two grip points in front of the carrier, one to either side. */
	private static void grip(Entity carrier, Vector3d[] out) {
		// Same yaw convention as create(): forward is (-sin, cos) and left is (cos, sin). Grips
		// sit 0.55 ahead and 0.21 to each side, at 62% of the carrier's height.
		double yaw = Math.toRadians(carrier.getYRot());
		double fx = -Math.sin(yaw);
		double fz = Math.cos(yaw);
		double lx = fz;
		double lz = -fx;
		double height = carrier.getBbHeight() * 0.62;
		double reach = 0.55;
		double half = 0.21;
		out[0].set(carrier.getX() + fx * reach + lx * half, carrier.getY() + height,
			carrier.getZ() + fz * reach + lz * half);
		out[1].set(carrier.getX() + fx * reach - lx * half, carrier.getY() + height,
			carrier.getZ() + fz * reach - lz * half);
	}

	/** Fastest particle speed relative to the carrier's own velocity. */
	double carryJiggle() {
		if (carrier == null) {
			return 0;
		}
		Vec3 c = carrier.getDeltaMovement();
		double max = 0;
		for (int i = 0; i < COUNT; i++) {
			if (!inactive(i)) {
				max = Math.max(max, new Vector3d(vel[i]).sub(c.x, c.y, c.z).length());
			}
		}
		return max;
	}

	/** Pulls the shoulders toward the grip points, interpolated across the substeps. */
	private void solveCarry(double t) {
		for (int s = 0; s < 2; s++) {
			int i = s == 0 ? L_SHOULDER : R_SHOULDER;
			Vector3d target = new Vector3d(gripFrom[s]).lerp(gripTo[s], t);
			// 85% of the way toward the target, on each of the 4 solver iterations per substep.
			pos[i].lerp(target, 0.85);
		}
	}

	/**
	 * Nearest point of the body along a ray.
	 *
	 * @param from   ray start.
	 * @param to     ray end.
	 * @param within extra hit radius.
	 *
	 * @return the point hit, or null.
	 */
	Vector3d hitBy(Vec3 from, Vec3 to, double within) {
		Vector3d a = new Vector3d(from.x, from.y, from.z);
		Vector3d d = new Vector3d(to.x - from.x, to.y - from.y, to.z - from.z);
		double len2 = d.lengthSquared();
		Vector3d best = null;
		double bestT = Double.MAX_VALUE;
		for (int i = 0; i < COUNT; i++) {
			if (inactive(i)) {
				continue;
			}
			// t is the clamped position along the ray. The smallest t wins, and a copy of the
			// particle center is returned, not the point on the ray.
			double t = Mth.clamp(new Vector3d(pos[i]).sub(a).dot(d) / len2, 0, 1);
			Vector3d closest = new Vector3d(a).fma(t, d);
			if (closest.distance(pos[i]) < within + RADIUS[i] && t < bestT) {
				bestT = t;
				best = new Vector3d(pos[i]);
			}
		}
		// sample points along the bones as well
		for (int[] bone : BONES) {
			if (inactive(bone[0]) || inactive(bone[1])) {
				continue;
			}
			// Example: 18 is a radius of 0.18.
			double radius = bone[2] / 100.0;
			// Four samples, at 20, 40, 60 and 80% along the bone.
			for (int k = 1; k < 5; k++) {
				Vector3d p = new Vector3d(pos[bone[0]]).lerp(pos[bone[1]], k / 5.0);
				double t = Mth.clamp(new Vector3d(p).sub(a).dot(d) / len2, 0, 1);
				Vector3d closest = new Vector3d(a).fma(t, d);
				if (closest.distance(p) < within + radius && t < bestT) {
					bestT = t;
					best = p;
				}
			}
		}
		return best;
	}

	// bones as particle pairs, radius in hundredths of a block
	private static final int[][] BONES = {
		{L_SHOULDER, R_SHOULDER, 18}, {L_HIP, R_HIP, 18}, {L_SHOULDER, L_HIP, 18}, {R_SHOULDER, R_HIP, 18},
		{L_SHOULDER, R_HIP, 20}, {R_SHOULDER, L_HIP, 20},
		{L_SHOULDER, L_HAND, 13}, {R_SHOULDER, R_HAND, 13}, {L_HIP, L_FOOT, 13}, {R_HIP, R_FOOT, 13},
	};

	/**
	 * Set on each render.
	 */
	private Vector3d squash;

	/** Removes a limb without a flying piece; its pins go too. */
	void amputate(int limb) {
		if (severed[limb] || !ClientConfig.dismemberment()) {
			return;
		}
		severed[limb] = true;
		int root = LIMBS[limb][0];
		int end = LIMBS[limb][1];
		// renderPrev moves too, so the collapsed end doesn't streak across one frame.
		pos[end].set(pos[root]);
		renderPrev[end].set(pos[root]);
		pins.removeIf(p -> p.particle == end);
	}

	/** Removes the head without a flying piece; pins on it go too. */
	void decapitate() {
		if (!ClientConfig.dismemberment()) {
			return;
		}
		headless = true;
		// Only pins on HEAD are removed. A noose uses NECK_PIN and stays. tick() parks the head at
		// the neck.
		pins.removeIf(p -> p.particle == HEAD);
	}

	/**
	 * Creates a body with a random seed.
	 *
	 * @param player the player or stand-in.
	 * @param base   where the body stands.
	 * @param bodyYaw rotation in degrees the player was facing.
	 * @param lying is the player lying on the ground.
	 * @param motion what direction and velocity the player was moving.
	 * @param arrowCount how many arrows were stuck in the player.
	 * @param cause why the player died.
	 *
	 * @return a new Ragdoll.
	 */
	static Ragdoll create(LivingEntity player, Vec3 base, float bodyYaw, boolean lying, Vec3 motion,
						  int arrowCount, DeathCause cause) {
		return create(player, base, bodyYaw, lying, motion, arrowCount, cause, RandomSource.create().nextLong());
	}

	/**
	 * Places the body and gives it the push, wounds and lost parts of its death.
	 *
	 * @param player the player or stand-in.
	 * @param base where the body stands.
	 * @param bodyYaw rotation in degrees the player was facing.
	 * @param lying whether the player was lying on the ground.
	 * @param motion what direction and velocity the player was moving.
	 * @param arrowCount how many arrows were stuck in the player.
	 * @param cause why the player died.
	 * @param seed deterministic seed for spread.
	 *
	 * @return a new Ragdoll.
	 */
	static Ragdoll create(LivingEntity player, Vec3 base, float bodyYaw, boolean lying, Vec3 motion,
						  int arrowCount, DeathCause cause, long seed) {
		// The XOR gives a stream separate from rng. It is used only for hitView, before r.rng
		// exists; r.rng uses the plain seed.
		RandomSource random = RandomSource.create(seed ^ 0x5deece66dL);
		double yaw = Math.toRadians(bodyYaw);
		double c = StrictMath.cos(yaw);
		double s = StrictMath.sin(yaw);
		Vec3 left = new Vec3(c, 0, s);
		Vec3 forward = new Vec3(-s, 0, c);
		Ragdoll r = new Ragdoll(player, cause, hitView(cause, base, left, forward, random), seed);
		// From here on every draw comes from r.rng, so the same seed and inputs produce the same
		// body.
		random = r.rng;
		if (cause.wound() == DeathCause.Wound.CRUSHED) {
			// 45% head crushed, 55% squashed flat. Flat also lays the body down.
			r.crushed = random.nextFloat() < 0.45f ? 1 : 2;
		}

		// standing where they were, or laid flat along the facing
		boolean flat = lying || cause.kind() == DeathCause.Kind.SUFFOCATED || r.crushed == 2;
		for (int i = 0; i < COUNT; i++) {
			double x = REST[i][0];
			double y = REST[i][1];
			Vec3 p = flat
				? base.add(left.scale(x)).add(forward.scale(y - 0.9)).add(0, 0.3, 0)
				: base.add(left.scale(x)).add(0, y + 0.02, 0);
			r.pos[i].set(p.x, p.y, p.z);
		}

		// frozen bodies keep a stiff pose: arms reaching forward, head tilted
		if (cause.wound() == DeathCause.Wound.ICED) {
			r.frozen = true;
			for (int side = 0; side < 2; side++) {
				int shoulder = side == 0 ? L_SHOULDER : R_SHOULDER;
				int hand = side == 0 ? L_HAND : R_HAND;
				Vec3 d = left.scale(side == 0 ? -0.35 : 0.35).add(forward.scale(0.6)).add(0, -0.5, 0)
					.normalize().scale(0.625);
				r.pos[hand].set(r.pos[shoulder]).add(d.x, d.y, d.z);
			}
			// Neck height is the shoulder rest height plus the 0.02 lift plus NECK. The head sits
			// HEAD_RADIUS from it, tilted 0.4 rad forward.
			Vec3 neck = base.add(0, REST[L_SHOULDER][1] + 0.02 + NECK, 0);
			Vec3 head = neck.add(forward.scale(HEAD_RADIUS * StrictMath.sin(0.4)))
				.add(0, HEAD_RADIUS * StrictMath.cos(0.4), 0);
			r.pos[HEAD].set(head.x, head.y, head.z);
		}

		r.gatherBoxes(player.level());
		if (cause.kind() == DeathCause.Kind.SUFFOCATED) {
			// buried bodies sink a little into the block
			r.buried = true;
			for (Vector3d p : r.pos) {
				// The particles sink 0.18 and aren't moved out of the block. Buried bodies skip
				// physics until the chest is clear.
				p.y -= 0.18;
			}
		} else {
			// Pulled toward a point 0.9 above base when standing, or 0.3 when lying.
			r.unstickAtSpawn(base.add(0, lying ? 0.3 : 0.9, 0));
		}
		for (int i = 0; i < COUNT; i++) {
			// Set after placement, so the first frame interpolates from the spawn pose.
			r.renderPrev[i].set(r.pos[i]);
		}

		// push direction, random when the cause has none
		Vec3 dir = cause.push();
		if (dir == null) {
			double angle = random.nextDouble() * Math.PI * 2;
			dir = new Vec3(StrictMath.cos(angle), 0, StrictMath.sin(angle));
		}
		Vec3 side = new Vec3(-dir.z, 0, dir.x);
		double spin = (random.nextDouble() - 0.5) * 0.25;
		// topple styles: 0 plain, 1 spinning, 2 legs swept out, 3 falling turned aside
		int style = 0;
		double turn = 1;
		if (cause.motion() == DeathCause.Motion.TOPPLE && cause.wound() != DeathCause.Wound.CHANNELED) {
			int roll = random.nextInt(20);
			// Roll out of 20: 0 to 8 plain (45%), 9 to 12 spinning (20%), 13 to 16 legs swept
			// (20%), 17 to 19 turned aside (15%).
			style = roll < 9 ? 0 : roll < 13 ? 1 : roll < 17 ? 2 : 3;
			turn = random.nextBoolean() ? 1 : -1;
			if (style == 3) {
				// fall direction turned sideways
				double a = 0.9 * turn;
				// Rotates dir by 0.9 rad, about 52 degrees, in the horizontal plane toward the
				// side picked by turn. side is then rebuilt perpendicular to it.
				double ca = StrictMath.cos(a);
				double sa = StrictMath.sin(a);
				dir = new Vec3(dir.x * ca - dir.z * sa, 0, dir.x * sa + dir.z * ca);
				side = new Vec3(-dir.z, 0, dir.x);
			}
		}
		for (int i = 0; i < COUNT; i++) {
			// 0 at the feet and about 1 at the head (1.751 / 1.75).
			double height = REST[i][1] / 1.75;
			Vector3d v = r.vel[i].set(
				motion.x * THROW_SCALE,
				motion.y > 0 ? motion.y * THROW_SCALE : motion.y,
				motion.z * THROW_SCALE
			).add(
				random.nextGaussian() * 0.01,
				random.nextGaussian() * 0.01,
				random.nextGaussian() * 0.01
			);
			if (r.frozen) {
				v.zero();
			} else {
				switch (cause.motion()) {
					case TOPPLE -> {
						// upper body goes with the push, feet against it, scaled by the death force
						double k = cause.force() * (height * 1.3 - 0.25);
						double lift = cause.lift();
						if (style == 2) {
							// Legs swept reverses the profile: feet 0.45 times force with the
							// push, head 0.45 against it, with a slight downward lift.
							k = cause.force() * (0.45 - height * 0.9);
							lift = -0.04;
						}
						// hands trail behind the push
						if (i == L_HAND || i == R_HAND) {
							// Comes after the style change, so the hands trail in every style.
							k = -cause.force() * 0.3;
						}
						v.add(dir.x * k, lift * height, dir.z * k);
						if (style == 1) {
							// Sideways speed proportional to the REST x offset spins the body
							// about its center line: ±0.3125 × 2.2 × force at shoulders and hands.
							double w = turn * cause.force() * 2.2 * REST[i][0];
							v.add(w * left.z, 0, -w * left.x);
						}
					}
					case LAUNCH -> {
						// The whole body moves with the push, the head at 1.15 and the feet at
						// 0.85 times force. twist turns the body about the vertical, in proportion
						// to height above the middle.
						double k = cause.force() * (0.85 + 0.3 * height);
						double up = cause.lift() * (0.9 + 0.2 * height);
						double twist = spin * (height - 0.5) * cause.force();
						v.add(dir.x * k + side.x * twist, up, dir.z * k + side.z * twist);
					}
					case SLUMP -> {
						double k = (0.03 + random.nextDouble() * 0.02) * (height * 1.3 - 0.3);
						v.add(dir.x * k, cause.lift(), dir.z * k);
					}
					case KEEP -> {
						double k = 0.02 * (height * 1.3 - 0.3);
						v.add(dir.x * k, 0, dir.z * k);
					}
					default -> {
					}
				}
				if (i == L_HAND || i == R_HAND) {
					v.add(random.nextGaussian() * 0.04, random.nextGaussian() * 0.02, random.nextGaussian() * 0.04);
				}
			}
		}
		if (cause.wound() == DeathCause.Wound.HEADSHOT && !r.frozen) {
			double k = 0.1 + cause.force();
			r.vel[HEAD].add(dir.x * k, 0.02, dir.z * k);
		}

		r.severLimbs(dir, random);

		if (cause.wound() == DeathCause.Wound.BEHEAD) {
			r.behead(dir, random);
		} else if (r.bony && cause.wound() == DeathCause.Wound.HEADSHOT) {
			r.behead(dir, random);
		} else if (r.bony && cause.wound() == DeathCause.Wound.BLAST &&
			random.nextDouble() < Math.min(0.85, cause.force() * 1.2)) {
			r.behead(dir, random);
		}
		// skeletons may break bones on falls and crushes
		if (r.bony && (cause.kind() == DeathCause.Kind.FALL || cause.kind() == DeathCause.Kind.CRUSH
			|| cause.kind() == DeathCause.Kind.HEAVY) &&
			cause.wound() != DeathCause.Wound.SHATTERED && random.nextDouble() < 0.6) {
			int count = 1 + random.nextInt(2);
			for (int b = 0; b < count; b++) {
				int l = random.nextInt(LIMBS.length);
				r.broken[l] = true;
				r.breakAngle[l] = (random.nextBoolean() ? 1 : -1) * (0.9 + random.nextDouble() * 0.9);
			}
		}
		// skeletons sometimes fall apart entirely
		if (r.bony && !r.headless && random.nextDouble() < 0.3) {
			r.collapse(random);
		}
		if (cause.wound() == DeathCause.Wound.SHATTERED) {
			int count = 2 + random.nextInt(2);
			for (int b = 0; b < count; b++) {
				int l = random.nextInt(LIMBS.length);
				r.broken[l] = true;
				r.breakAngle[l] = (random.nextBoolean() ? 1 : -1) * (1.2 + random.nextDouble() * 0.9);
			}
		}

		boolean slim = slimModel(player);
		// A projectile puncture ensures one arrow. At most 10 are placed.
		arrowCount = Math.max(arrowCount, cause.wound() == DeathCause.Wound.PUNCTURE &&
			cause.kind() == DeathCause.Kind.PROJECTILE ? 1 : 0);
		r.arrows.addAll(WoundPainter.placeArrows(Math.min(arrowCount, 10), r.hitView, slim, r.severed, random));
		if (cause.wound() == DeathCause.Wound.CHANNELED) {
			r.trident = WoundPainter.placeTrident(r.hitView, slim, random);
		}
		return r;
	}

	/**
	 * Tears off limbs depending on the cause. Skeleton limbs always fly off;
	 * other bodies lose them only with dismemberment enabled.
	 */
	private void severLimbs(Vec3 dir, RandomSource random) {
		int count = 0;
		if (bony) {
			if (cause.wound() == DeathCause.Wound.BLAST) {
				// A skeleton in a blast loses 1 to 4 limbs. Example: force 0.5 with a draw of 0.2
				// gives 1 + (int) 2.3 = 3.
				count = 1 + (int) Math.min(3, cause.force() * 4 + random.nextDouble() * 1.5);
			} else if (cause.kind() == DeathCause.Kind.HEAVY || cause.wound() == DeathCause.Wound.CHOP
				|| cause.wound() == DeathCause.Wound.SEVER) {
				count = random.nextDouble() < 0.6 ? 1 : 0;
			} else if (cause.wound() == DeathCause.Wound.BUCKSHOT || cause.wound() == DeathCause.Wound.RIDDLED) {
				count = 1 + random.nextInt(2);
			} else if (cause.wound() == DeathCause.Wound.GUNSHOT && random.nextDouble() < 0.3) {
				count = 1;
			} else if (cause.kind() == DeathCause.Kind.MELEE && random.nextDouble() < 0.25) {
				count = 1;
			}
		} else if (cause.wound() == DeathCause.Wound.BLAST) {
			double f = cause.force();
			if (cause.underfoot()) {
				// Blast underfoot: one limb, or two with a 40% chance.
				count = 1 + (random.nextFloat() < 0.4f ? 1 : 0);
			} else {
				// Otherwise the chance depends on force: 75% above 0.6, 40% above 0.42, else 10%.
				// Above 0.6, 35% of those lose two limbs.
				double chance = f > 0.6 ? 0.75 : f > 0.42 ? 0.4 : 0.1;
				if (random.nextDouble() < chance) {
					count = f > 0.6 && random.nextDouble() < 0.35 ? 2 : 1;
				}
			}
		} else if (cause.kind() == DeathCause.Kind.HEAVY && cause.wound() == DeathCause.Wound.CHOP
			&& random.nextDouble() < 0.15) {
			count = 1;
		} else if (cause.wound() == DeathCause.Wound.SEVER && random.nextDouble() < 0.55) {
			count = 1;
		}
		for (int n = 0; n < count; n++) {
			int limb;
			// CHOP and SEVER only take arms. The right view takes the right arm (1), the left view
			// the left arm (0), and front or back picks one at random.
			if (cause.wound() == DeathCause.Wound.CHOP || cause.wound() == DeathCause.Wound.SEVER) {
				// a side hit severs that side's arm; center-mass picks between them.
				limb = hitView == WoundPainter.View.RIGHT ? 1
					: hitView == WoundPainter.View.LEFT ? 0
					: random.nextInt(2);
			} else {
				limb = random.nextInt(LIMBS.length);
			}
			// A repeated pick is skipped, so fewer limbs than count may go.
			if (severed[limb]) {
				continue;
			}
			severed[limb] = true;
			int root = LIMBS[limb][0];
			int end = LIMBS[limb][1];
			double k = cause.force() * 1.3;
			Vector3d out = new Vector3d(pos[end]).sub(torsoCenter()).normalize();
			Vector3d rootVel = new Vector3d(vel[root]).add(dir.x * k, cause.lift() * 1.2, dir.z * k)
				.fma(0.25 * k, out);
			rootVel.add(
				random.nextGaussian() * 0.1,
				random.nextGaussian() * 0.05,
				random.nextGaussian() * 0.1
			);
			Vector3d endVel = new Vector3d(rootVel).add(
				random.nextGaussian() * 0.25,
				random.nextGaussian() * 0.15,
				random.nextGaussian() * 0.25
			);
			// All random draws for this limb have already been made, so later draws from rng come
			// out the same whether or not dismemberment is on.
			if (ClientConfig.dismemberment() || bony) { // skeleton limbs always fly off and go physical
				// The piece starts from the current root and end positions; the end then collapses
				// onto the root.
				pieces.add(new SeveredLimb(limb, pos[root], pos[end], rootVel, endVel, torsoAxes(pos)[2], LIMB_RADIUS[limb]));
				pos[end].set(pos[root]);
				renderPrev[end].set(pos[root]);
			} else {
				// dismemberment is off
				severed[limb] = false;
			}
		}
	}

	/**
	 * Skeletons collapse from all ends losing their legs, arms and head.
	 */
	private void collapse(RandomSource random) {
		for (int limb = 0; limb < LIMBS.length; limb++) {
			if (severed[limb]) {
				continue;
			}
			severed[limb] = true;
			broken[limb] = false;
			int root = LIMBS[limb][0];
			int end = LIMBS[limb][1];
			// Pieces keep 60% of the root velocity plus a small upward pop, and use 0.6 of the
			// normal radius. broken is cleared because the limb is now a separate piece.
			Vector3d rootVel = new Vector3d(vel[root]).mul(0.6).add(
				random.nextGaussian() * 0.05,
				0.02 + random.nextDouble() * 0.04,
				random.nextGaussian() * 0.05
			);
			Vector3d endVel = new Vector3d(rootVel).add(
				random.nextGaussian() * 0.08,
				random.nextGaussian() * 0.03,
				random.nextGaussian() * 0.08
			);
			pieces.add(new SeveredLimb(limb, pos[root], pos[end], rootVel, endVel, torsoAxes(pos)[2], LIMB_RADIUS[limb] * 0.6));
			pos[end].set(pos[root]);
			renderPrev[end].set(pos[root]);
		}
		Vector3d[] axes = torsoAxes(pos);
		Vector3d neck = neck(pos, axes[1]);
		// The head piece runs from the neck to 0.5 further along the torso's up axis.
		Vector3d top = new Vector3d(neck).fma(0.5, axes[1]);
		Vector3d neckVel = new Vector3d(vel[HEAD]).mul(0.5).add(
			random.nextGaussian() * 0.05,
			0.04 + random.nextDouble() * 0.04,
			random.nextGaussian() * 0.05
		);
		Vector3d topVel = new Vector3d(neckVel).add(
			random.nextGaussian() * 0.06,
			random.nextGaussian() * 0.03,
			random.nextGaussian() * 0.06
		);
		headless = true;
		// The piece's left reference leans 0.45 toward the torso's left from straight up.
		Vector3d side = new Vector3d(axes[0]).mul(0.45).add(0, 1, 0).normalize();
		pieces.add(new SeveredLimb(HEAD_PIECE, neck, top, neckVel, topVel, side, 0.2));
		pos[HEAD].set(neck);
		renderPrev[HEAD].set(neck);
	}

	/**
	 * Sends the head flying as a separate piece.
	 */
	private void behead(Vec3 dir, RandomSource random) {
		Vector3d[] axes = torsoAxes(pos);
		Vector3d neck = neck(pos, axes[1]);
		Vector3d top = new Vector3d(neck).fma(0.5, axes[1]);
		double k = 0.06 + cause.force() * 0.6;
		Vector3d neckVel = new Vector3d(vel[HEAD]).mul(0.35, 0, 0.35).add(dir.x * k, 0.1 + random.nextDouble() * 0.05, dir.z * k)
			.add(random.nextGaussian() * 0.02, 0, random.nextGaussian() * 0.02);
		// cap the horizontal speed
		double horizontal = Math.sqrt(neckVel.x * neckVel.x + neckVel.z * neckVel.z);
		// Only horizontal speed is capped, at 0.22. The upward 0.1 to 0.15 is kept.
		if (horizontal > 0.22) {
			neckVel.mul(0.22 / horizontal, 1, 0.22 / horizontal);
		}
		Vector3d topVel = new Vector3d(neckVel).add(
			random.nextGaussian() * 0.08,
			random.nextGaussian() * 0.04,
			random.nextGaussian() * 0.08
		);
		// Checked after the draws, for the same reason as in severLimbs.
		if (!ClientConfig.dismemberment() && !bony) {
			return; // dismemberment is off
		}
		headless = true;
		Vector3d side = new Vector3d(axes[0]).mul(0.45).add(0, 1, 0).normalize();
		pieces.add(new SeveredLimb(HEAD_PIECE, neck, top, neckVel, topVel, side, 0.2));
		pos[HEAD].set(neck);
		renderPrev[HEAD].set(neck);
	}

	SeveredLimb headPiece() {
		for (SeveredLimb piece : pieces) {
			if (piece.limb == HEAD_PIECE) {
				return piece;
			}
		}
		return null;
	}

	/**
	 * Frozen bodies thaw near heat or bright light, or come loose at once when the ground
	 * under the feet is gone.
	 */
	private void tickThaw(Level level) {
		Vector3d c = torsoCenter();
		BlockPos at = BlockPos.containing(c.x, c.y, c.z);
		// -1 means not thawing yet. The triggers are only checked every 10 ticks.
		if (thawTicks < 0) {
			if (age % 10 != 0) {
				return;
			}

			// Ground is gone only if both feet have air 0.3 below and the left foot's own block is
			// air. The body then comes loose at once, without the 80-tick thaw.
			boolean groundGone = level.getBlockState(BlockPos.containing(pos[L_FOOT].x, pos[L_FOOT].y - 0.3,
				pos[L_FOOT].z)).isAir()
				&& level.getBlockState(BlockPos.containing(pos[R_FOOT].x, pos[R_FOOT].y - 0.3,
				pos[R_FOOT].z)).isAir()
				&& level.getBlockState(BlockPos.containing(pos[L_FOOT].x, pos[L_FOOT].y + 0.1,
				pos[L_FOOT].z)).isAir();
			if (groundGone) {
				frozen = false;
				stillTicks = 0;
				return;
			}
			// An evaporating spot, block light of 11 or more, or heat within 2 blocks starts the
			// 80-tick thaw.
			if (BloodSplatter.evaporates(level, at) || level.getBrightness(LightLayer.BLOCK, at) >= 11 || heatNear(level, at)) {
				thawTicks = 0;
			}
			return;
		}
		thawTicks++;
		RandomSource fx = level.getRandom();
		if (fx.nextInt(2) == 0) {
			Vector3d p = pos[fx.nextInt(COUNT)];
			level.addParticle(
				ParticleTypes.DRIPPING_WATER,
				p.x + fx.nextGaussian() * 0.1, p.y,
				p.z + fx.nextGaussian() * 0.1, 0, 0, 0
			);
		}
		// Free after 80 ticks. A 0.04 push on the head, in a random horizontal direction, starts
		// it moving.
		if (thawTicks >= 80) {
			frozen = false;
			stillTicks = 0;
			level.playLocalSound(
				c.x,
				c.y,
				c.z, SoundEvents.POWDER_SNOW_BREAK,
				SoundSource.PLAYERS,
				1,
				0.8f,
				false
			);
			double angle = rng.nextDouble() * Math.PI * 2;
			vel[HEAD].add(StrictMath.cos(angle) * 0.04, 0, StrictMath.sin(angle) * 0.04);
		}
	}

	/** Fire, lava, magma or a lit campfire within two blocks. */
	private static boolean heatNear(Level level, BlockPos at) {
		// A 5×5×5 cube around the torso center: 125 block lookups per check.
		for (BlockPos p : BlockPos.betweenClosed(at.offset(-2, -2, -2), at.offset(2, 2, 2))) {
			BlockState state = level.getBlockState(p);
			if (state.is(BlockTags.FIRE) || state.is(Blocks.LAVA) || state.is(Blocks.MAGMA_BLOCK)
				|| (state.is(BlockTags.CAMPFIRES) && state.getValue(CampfireBlock.LIT))) {
				return true;
			}
		}
		return false;
	}

	/** Ice thickness for rendering, 1 while frozen, fading to 0 while thawing. */
	float ice() {
		if (!frozen) {
			return 0;
		}
		// Example: 40 ticks into thawing gives 0.5.
		return thawTicks < 0 ? 1 : 1 - thawTicks / 80f;
	}

	/** Particles no longer simulated: a lost head or the ends of severed limbs. */
	private boolean inactive(int i) {
		if (headless && i == HEAD) {
			return true;
		}
		for (int l = 0; l < LIMBS.length; l++) {
			// Only the end particle of a severed limb is inactive; the root keeps simulating.
			if (severed[l] && LIMBS[l][1] == i) {
				return true;
			}
		}
		return false;
	}

	/** The root points of all severed parts, for blood dripping out of the stumps. */
	List<Vector3d> stumps() {
		List<Vector3d> out = new ArrayList<>();
		for (int l = 0; l < LIMBS.length; l++) {
			if (severed[l]) {
				// Adds the root vectors themselves, not copies, so changing them moves the
				// particles. The neck point is a new vector.
				out.add(pos[LIMBS[l][0]]);
			}
		}
		if (headless) {
			out.add(neckPoint());
		}
		return out;
	}

	/** The body side facing the killer; front or back at random when unknown. */
	private static WoundPainter.View hitView(DeathCause cause, Vec3 base, Vec3 left, Vec3 forward, RandomSource random) {
		if (cause.from() == null) {
			return random.nextBoolean() ? WoundPainter.View.FRONT : WoundPainter.View.BACK;
		}
		Vec3 to = cause.from().subtract(base);
		double lx = to.dot(left);
		double lz = to.dot(forward);
		// Front or back unless the killer is clearly to the side: the sideways distance must
		// exceed 1.25 times the front-back distance. Example: lx 1 with lz 0.8 is FRONT; with lz
		// 0.7 it is LEFT.
		if (Math.abs(lz) >= Math.abs(lx) * 0.8) {
			return lz >= 0 ? WoundPainter.View.FRONT : WoundPainter.View.BACK;
		}
		return lx >= 0 ? WoundPainter.View.LEFT : WoundPainter.View.RIGHT;
	}

	/**
	 * Moves particles that spawn inside blocks toward the body's center.
	 */
	private void unstickAtSpawn(Vec3 center) {
		for (int i = 0; i < COUNT; i++) {
			// Up to 6 tries, each closing 40% of the gap to center, leaving about 0.047 of the
			// start distance. A particle still inside after that stays where it ended.
			for (int attempt = 0; attempt < 6 && insideAnyBox(boxes, pos[i]); attempt++) {
				pos[i].lerp(new Vector3d(center.x, center.y, center.z), 0.4);
			}
		}
	}

	void tick(Level level) {
		for (int i = 0; i < COUNT; i++) {
			// Taken before anything else, including the early returns for buried, frozen, unloaded
			// or sleeping bodies, so a skipped tick renders without a jump.
			renderPrev[i].set(pos[i]);
		}
		age++;
		if (soundCooldown > 0) {
			soundCooldown--;
		}
		// Effects, decay and pieces tick every tick, ahead of all the early returns below.
		effects.tick(level);
		CorpseDecay.tick(this, level);
		for (SeveredLimb piece : pieces) {
			piece.tick(level);
		}
		// Anchors are checked every 5 ticks; losing one wakes the body.
		if (!pins.isEmpty() && age % 5 == 0) {
			int before = pins.size();
			checkAnchors(level);
			if (pins.size() < before) {
				stillTicks = 0; // an anchor broke
			}
		}
		if (handOver >= 0) {
			handOver++;
		}
		lowGravity = level.dimension() == Level.END;
		if (carrier != null) {
			// Released when the carrier is removed or dead, is in another level, the body can no
			// longer be carried, or the carrier is more than 4 blocks from the left shoulder.
			if (carrier.isRemoved() || !carrier.isAlive() || carrier.level() != level
				|| !canBeCarried() || carrier.position().distanceTo(
				new Vec3(pos[L_SHOULDER].x, pos[L_SHOULDER].y, pos[L_SHOULDER].z)
			) > 4) {
				carrier = null;
			} else {
				// gripFrom keeps last tick's grip so solveCarry can interpolate across the
				// substeps.
				gripFrom[0].set(gripTo[0]);
				gripFrom[1].set(gripTo[1]);
				grip(carrier, gripTo);
				carriedDistance += new Vector3d(gripTo[0]).lerp(gripTo[1], 0.5)
					.distance(new Vector3d(gripFrom[0]).lerp(gripFrom[1], 0.5));
				stillTicks = 0;
				restingSupport = -1;
			}
		}
		if (buried) {
			// stays buried until the chest is clear
			Vector3d c = torsoCenter();
			// The whole physics step is skipped until the block 0.3 above the torso center has no
			// collision shape.
			BlockPos chest = BlockPos.containing(c.x, c.y + 0.3, c.z);
			if (!level.getBlockState(chest).getCollisionShape(level, chest).isEmpty()) {
				return;
			}
			buried = false;
			stillTicks = 0;
		}
		if (frozen) {
			// Kept above the sleep threshold of 30 so a frozen body counts as settled. Thawing or
			// losing the ground resets it to 0 and physics resumes at full rate.
			stillTicks = 31;
			tickThaw(level);
			if (frozen) {
				return;
			}
		}

		// no simulation in unloaded chunks, except for bodies falling into the void
		if (cause.kind() != DeathCause.Kind.VOID && !level.hasChunkAt(BlockPos.containing(pos[HEAD].x, pos[HEAD].y, pos[HEAD].z))) {
			return;
		}

		// sleeping bodies only step every 20 ticks and wake when they lose support
		boolean asleep = stillTicks > 30;
		if (asleep) {
			// The support count when the body falls asleep becomes the baseline. Fewer supported
			// particles than that wakes the body at once, even between stepped ticks.
			int support = supportCount(level);
			if (restingSupport < 0) {
				restingSupport = support;
			}
			if (support < restingSupport) {
				stillTicks = 0;
				restingSupport = -1;
				asleep = false;
			} else if (age % 20 != 0) {
				return;
			}
		} else {
			restingSupport = -1;
		}

		double fastest = 0;
		for (int i = 0; i < COUNT; i++) {
			double speed = vel[i].length();
			if (speed > MAX_SPEED) {
				vel[i].mul(MAX_SPEED / speed);
				speed = MAX_SPEED;
			}
			fastest = Math.max(fastest, speed);
			FluidState fluid = level.getFluidState(BlockPos.containing(pos[i].x, pos[i].y, pos[i].z));
			boolean water = fluid.is(FluidTags.WATER);
			// Splashes only on entering water: not on the first tick (age > 1), and not for
			// inactive particles. The speed passed is the downward velocity.
			if (water && !inWater[i] && !inactive(i) && age > 1) {
				effects.splash(level, pos[i], -vel[i].y, i == HEAD || i == L_SHOULDER);
			}
			inWater[i] = water;
			if (water) {
				BlockPos at = BlockPos.containing(pos[i].x, pos[i].y, pos[i].z);
				Vec3 flow = fluid.getFlow(level, at);
				// The flow pushes horizontally twice as hard as vertically.
				vel[i].add(flow.x * 0.012, flow.y * 0.006, flow.z * 0.012);
			}
			// wet covers any fluid, inWater only water; fluidGravity uses both.
			wet[i] = !fluid.isEmpty();
		}
		tickDrowning(level);
		gatherBoxes(level, fastest);
		double timeScale = timeScale();
		// Enough substeps that no particle moves more than SUBSTEP_TRAVEL in one, with at least 4
		// and at most 40. Example: a fastest speed of 1.2 at normal time gives 12 substeps with h
		// = 1/12, and MAX_SPEED 3.5 gives 35. Once the scaled speed passes 4 per tick, the cap of
		// 40 lets a substep move further than 0.1.
		int steps = Mth.clamp((int) Math.ceil(fastest * timeScale / SUBSTEP_TRAVEL), 4, 40);
		// The h values of all substeps add up to timeScale, so one tick simulates timeScale ticks
		// of time.
		double h = timeScale / steps;
		// Per-tick factors are raised to the power h, so their product over all substeps equals
		// the factor to the power timeScale, whatever the substep count. Example: 4 substeps at
		// normal speed apply 0.985^0.25 ≈ 0.9962 each, which is 0.985 in total.
		double airDrag = StrictMath.pow(AIR_DRAG, h);
		double waterDrag = StrictMath.pow(WATER_DRAG, h);
		double friction = StrictMath.pow(FRICTION, h);
		hardestImpact = 0;
		Vector3d[] before = new Vector3d[COUNT];
		for (int i = 0; i < COUNT; i++) {
			before[i] = new Vector3d(pos[i]);
		}
		for (int step = 0; step < steps; step++) {
			for (int i = 0; i < COUNT; i++) {
				// GRAVITY times h per substep sums to GRAVITY times timeScale per tick, whatever
				// the substep count. Inactive particles fall as well and are put back onto their
				// roots below.
				vel[i].y -= gravityFactor(i) * GRAVITY * h;
				vel[i].mul(wet[i] ? waterDrag : airDrag);
				// prev holds where this substep started. sweep and updateVelocity read it.
				// renderPrev changes only once per tick.
				prev[i].set(pos[i]);
				pos[i].fma(h, vel[i]);
				contact[i] = false;
				normal[i].zero();
				sweep(i);
			}
			// grip targets are interpolated across the substeps
			double gripAt = (double) (step + 1) / steps;
			// Every iteration ends with collideAll, so particles leave each iteration outside
			// blocks whatever links, neck, limits and pins did. Carry runs first, so the links
			// then drag the rest of the body after the moved shoulders.
			for (int it = 0; it < ITERATIONS; it++) {
				if (carrier != null) {
					solveCarry(gripAt);
				}
				solveLinks();
				solveNeck();
				solveLegLimits();
				solveSelfCollision();
				solvePins();
				collideAll();
			}
			for (int i = 0; i < COUNT; i++) {
				// Velocity has to be rebuilt from positions after the solver, because the
				// corrections moved particles without touching vel.
				updateVelocity(i, h, friction);
			}
			if (carrier != null) {
				// damp everything but the gripped shoulders
				double damp = StrictMath.pow(0.86, h);
				for (int i = 0; i < COUNT; i++) {
					if (i != L_SHOULDER && i != R_SHOULDER) {
						vel[i].mul(damp);
					}
				}
			}
			// severed limb ends follow their roots
			for (int l = 0; l < LIMBS.length; l++) {
				if (severed[l]) {
					// Both position and velocity are copied every substep. The solvers skip
					// severed ends, so without this, gravity alone would carry them away from
					// their roots.
					pos[LIMBS[l][1]].set(pos[LIMBS[l][0]]);
					vel[LIMBS[l][1]].set(vel[LIMBS[l][0]]);
				}
			}

			// a missing head sits at the neck
			if (headless) {
				// The head is parked at the neck and takes the left shoulder's velocity. headAxes
				// falls back to the torso frame when the head sits there.
				pos[HEAD].set(neck(pos, torsoAxes(pos)[1]));
				vel[HEAD].set(vel[L_SHOULDER]);
			}
		}
		double moved = 0;
		for (int i = 0; i < COUNT; i++) {
			moved = Math.max(moved, before[i].distance(pos[i]));
		}

		// damp slow bodies so they settle
		if (age > 20 && moved < 0.03 * timeScale) {
			// This waits 20 ticks so the opening fall isn't slowed. The threshold scales with
			// timeScale, so slow motion alone doesn't count as settling.
			for (Vector3d v : vel) {
				v.mul(0.7);
			}
		}
		// Still means no particle moved 0.008 this tick, or, after 160 ticks, less than 0.03. That
		// second case lets a slowly creeping body fall asleep too.
		boolean still = moved < SLEEP_SPEED
			|| age > 160 && moved < 0.03;
		// A sleeping body steps once per 20 ticks, so each stepped tick adds 20. Any real movement
		// resets the count to 0. Above 30 the body sleeps; above 15 isSettled() is true.
		stillTicks = still ? stillTicks + (asleep ? 20 : 1) : 0;
		playImpactSound(level);
	}

	/** Per-particle scale of {@link #GRAVITY}: lower in the End and in fluids. */
	private double gravityFactor(int i) {
		return (lowGravity ? 0.35 : 1) * fluidGravity(i);
	}

	/** Buoyancy: the torso floats up while air remains. */
	private double fluidGravity(int i) {
		if (!wet[i]) {
			return 1;
		}
		if (!inWater[i]) {
			// Wet but not in water means another fluid, which gets the same light gravity as the
			// limbs.
			return 0.12;
		}
		if (i == HEAD) {
			return 0.28;
		}
		if (i <= R_HIP) {
			// Indices 0 to 3 are the torso. air starts at 1 and drains to 0, so this factor runs
			// from -0.31, a net upward pull that floats the body, to 0.24, which sinks it. It
			// passes zero near air 0.44, about 51 ticks of the head underwater.
			return 0.24 - 0.55 * air;
		}
		return 0.12;
	}

	/** Drowning: drift with a current and bubbles from the mouth while air lasts. */
	private void tickDrowning(Level level) {
		if (!inWater[HEAD] || headless) {
			return;
		}
		// Counts every tick with the head in water and is never reset. After 400 such ticks the
		// body may fall asleep.
		underwaterTicks++;
		Vector3d head = pos[HEAD];
		RandomSource random = level.getRandom();

		// new current direction every second
		if (underwaterTicks % 20 == 1) {
			// A new direction on underwater ticks 1, 21, 41 and so on. The head gets 0.004 per
			// tick and each shoulder half that.
			current.set(random.nextGaussian(), 0, random.nextGaussian()).normalize().mul(0.004);
		}
		vel[HEAD].add(current);
		vel[L_SHOULDER].fma(0.5, current);
		vel[R_SHOULDER].fma(0.5, current);
		// air drains only while the head is in water and is never refilled, so leaving the water
		// keeps whatever value was reached.
		if (air > 0) {
			// out of air after 90 ticks
			air = Math.max(0, air - 1 / 90.0);
			Vector3d mouth = new Vector3d(head).fma(0.22, torsoAxes(pos)[2]);
			if (random.nextFloat() < air) { // fewer bubbles as air runs out
				level.addParticle(ParticleTypes.BUBBLE, mouth.x + random.nextGaussian() * 0.05, mouth.y,
					mouth.z + random.nextGaussian() * 0.05, 0, 0.08, 0);
			}
			if (random.nextInt(15) == 0) { // occasional burst
				for (int b = 0; b < 3 + random.nextInt(4); b++) {
					level.addParticle(ParticleTypes.BUBBLE,
						mouth.x + random.nextGaussian() * 0.08,
						mouth.y + random.nextDouble() * 0.1,
						mouth.z + random.nextGaussian() * 0.08,
						random.nextGaussian() * 0.02,
						0.1 + random.nextDouble() * 0.05,
						random.nextGaussian() * 0.02);
				}
				level.playLocalSound(mouth.x, mouth.y, mouth.z, SoundEvents.BUBBLE_COLUMN_BUBBLE_POP,
					SoundSource.PLAYERS, 0.4f, 0.7f + random.nextFloat() * 0.3f, false);
			}
		} else if (underwaterTicks < 400 && random.nextInt(40) == 0) {
			level.addParticle(ParticleTypes.BUBBLE, head.x, head.y + 0.1, head.z, 0, 0.06, 0);
		}
		// keep the drowning body from sleeping for the first 400 ticks
		if (stillTicks >= 30 && underwaterTicks < 400) {
			// 20 is under the sleep threshold of 30 but over the settled threshold of 15, so the
			// body keeps stepping every tick while still counting as settled.
			stillTicks = 20;
		}
	}

	boolean headUnderwater() {
		return inWater[HEAD];
	}

	/** For sleep testing, counts parts with solid ground just below them. */
	private int supportCount(Level level) {
		int count = 0;
		for (int i = 0; i < COUNT; i++) {
			if (!inactive(i) && solidBelow(level, pos[i], RADIUS[i])) {
				count++;
			}
		}
		return count;
	}

	static boolean solidBelow(Level level, Vector3d p, double radius) {
		// Checks the block 0.05 below the particle's lowest point.
		BlockPos below = BlockPos.containing(p.x, p.y - radius - 0.05, p.z);
		return !level.getBlockState(below).getCollisionShape(level, below).isEmpty();
	}

	/** Slow motion right after death, easing back to normal speed. */
	private double timeScale() {
		// Only inside the slow-motion window, and only with the setting on.
		if (cause.slowTicks() > 0 && age < cause.slowTicks() && ClientConfig.SLOW_MOTION.get()) {
			double t = (double) age / cause.slowTicks();
			// Smoothstep: at t = 0.5 it gives 0.5, so halfway through the window the scale is
			// midway between slowMo and 1. It starts and ends with zero slope.
			t = t * t * (3 - 2 * t);
			return Mth.lerp(t, cause.slowMo(), 1);
		}
		return 1;
	}

	private void gatherBoxes(Level level) {
		gatherBoxes(level, 0);
	}

	private void gatherBoxes(Level level, double speed) {
		boxes.clear();
		// The margin covers one tick of travel at the fastest speed, plus 0.6 for the particle
		// radii.
		AABB area = bounds().inflate(speed + 0.6);
		for (VoxelShape shape : level.getBlockCollisions(null, area)) {
			boxes.addAll(shape.toAabbs());
		}
	}

	/**
	 * Pushes particles touching a moving box away from it and along its motion.
	 */
	void pushedBy(AABB box, Vec3 motion) {
		boolean moved = false;
		for (int i = 0; i < COUNT; i++) {
			if (inactive(i)) {
				continue;
			}
			Vector3d p = pos[i];
			double r = RADIUS[i];
			// A quick test against the box grown by r on every side.
			if (p.x < box.minX - r || p.x > box.maxX + r
				|| p.y < box.minY - r || p.y > box.maxY + r
				|| p.z < box.minZ - r || p.z > box.maxZ + r) {
				continue;
			}

			// away from the box center, or along the motion when centered
			double cx = (box.minX + box.maxX) / 2;
			double cz = (box.minZ + box.maxZ) / 2;
			double dx = p.x - cx;
			double dz = p.z - cz;
			double len = Math.sqrt(dx * dx + dz * dz);
			// Centered particle: use the box motion as the direction. The 1e-4 floor avoids
			// dividing by zero when the motion has no horizontal part either.
			if (len < 1e-4) {
				dx = motion.x;
				dz = motion.z;
				len = Math.max(1e-4, Math.sqrt(dx * dx + dz * dz));
			}
			double out = 0.04;
			// 0.04 outward, 60% of the box motion and 0.01 up.
			vel[i].add(dx / len * out + motion.x * 0.6, 0.01, dz / len * out + motion.z * 0.6);
			moved = true;
		}
		if (moved) {
			stillTicks = 0;
			restingSupport = -1;
		}
	}

	/**
	 * Explosion impulse on particles and pieces, fading with distance.
	 */
	void blastedBy(Vec3 center, float power) {
		double reach = power * 2.0f;
		boolean hit = false;
		for (int i = 0; i < COUNT; i++) {
			Vector3d d = new Vector3d(pos[i]).sub(center.x, center.y, center.z);
			double dist = d.length();
			if (dist > reach || inactive(i)) {
				continue;
			}
			// d is not a unit vector, so the push is k times dist. For dist of 0.3 or more that is
			// (1 - dist/reach) × 0.45 × min(1.5, power/3); below 0.3 the floor keeps k finite.
			// Example: power 4 gives reach 8, and dist 2 gives k = 0.225, a speed of 0.45 away
			// from the center plus 0.09 up.
			double k = (1 - dist / reach) * 0.45 * Math.min(1.5, power / 3.0f) / Math.max(0.3, dist);
			vel[i].fma(k, d).add(0, k * 0.4, 0);
			hit = true;
		}
		for (SeveredLimb piece : pieces) {
			Vector3d d = new Vector3d(piece.tornEnd()).sub(center.x, center.y, center.z);
			double dist = d.length();
			if (dist < reach) {
				// Pieces get a unit direction times (1 - dist/reach) × 0.4, plus 0.15 up. Power
				// matters to them only through the reach.
				piece.push(d.normalize().mul((1 - dist / reach) * 0.4).add(0, 0.15, 0));
			}
		}
		if (hit) {
			stillTicks = 0;
			restingSupport = -1;
		}
	}

	/**
	 * Pushes overlapping particles of two bodies apart, half each.
	 */
	void collideWith(Ragdoll other) {
		boolean touched = false;
		for (int i = 0; i < COUNT; i++) {
			if (inactive(i)) {
				continue;
			}
			for (int j = 0; j < COUNT; j++) {
				if (other.inactive(j)) {
					continue;
				}
				Vector3d a = pos[i];
				Vector3d b = other.pos[j];
				double min = RADIUS[i] + RADIUS[j];
				double dx = b.x - a.x;
				double dy = b.y - a.y;
				double dz = b.z - a.z;
				double d2 = dx * dx + dy * dy + dz * dz;
				// Pairs beyond contact are skipped, and so are coincident centers, which give no
				// push direction.
				if (d2 >= min * min || d2 < 1e-10) {
					continue;
				}
				double d = Math.sqrt(d2);
				// Each body takes half the overlap, so together they end exactly min apart.
				double k = (min - d) / d * 0.5;
				a.sub(dx * k, dy * k, dz * k);
				b.add(dx * k, dy * k, dz * k);
				touched = true;
			}
		}
		// This reduces to: this body asleep and the other awake. This body then measures its
		// support again at its next tick; it isn't woken directly.
		if (touched && (stillTicks > 30 || other.stillTicks > 30)
			&& other.stillTicks <= 30) {
			restingSupport = -1;
		}
	}

	/** Bounding box of all particles. */
	AABB bounds() {
		double minX = pos[0].x, minY = pos[0].y, minZ = pos[0].z;
		double maxX = minX, maxY = minY, maxZ = minZ;
		for (Vector3d p : pos) {
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			minZ = Math.min(minZ, p.z);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
			maxZ = Math.max(maxZ, p.z);
		}
		return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/**
	 * Swept collision of a fast particle: slab test against the inflated boxes,
	 * stopping just before the first box entered.
	 */
	private void sweep(int i) {
		Vector3d from = prev[i];
		Vector3d to = pos[i];
		double dx = to.x - from.x;
		double dy = to.y - from.y;
		double dz = to.z - from.z;
		double r = RADIUS[i];
		// Compares squared lengths: moves under half the radius are left to collideAll. Example:
		// the head, radius 0.25, is swept only for moves of 0.125 or more.
		if (dx * dx + dy * dy + dz * dz < r * r * 0.25) {
			return;
		}
		double best = 1;
		int bestAxis = -1;
		double bestSign = 0; // contact normal sign along the hit axis
		for (AABB b : boxes) {
			// Boxes are grown by r so the sphere can be tested as a point. The grown corners are
			// square, slightly larger than the true rounded shape.
			double minX = b.minX - r, minY = b.minY - r, minZ = b.minZ - r;
			double maxX = b.maxX + r, maxY = b.maxY + r, maxZ = b.maxZ + r;

			// skip boxes the particle starts in
			if (from.x > minX && from.x < maxX && from.y > minY && from.y < maxY
				&& from.z > minZ && from.z < maxZ) {
				// A start inside a box is left to resolve in collideAll.
				continue;
			}
			double tEnter = 0;
			double tExit = 1;
			int axis = -1;
			double sign = 0;
			double[] o = {from.x, from.y, from.z};
			double[] d = {dx, dy, dz};
			double[] lo = {minX, minY, minZ};
			double[] hi = {maxX, maxY, maxZ};
			boolean miss = false;
			for (int a = 0; a < 3 && !miss; a++) {
				if (Math.abs(d[a]) < 1e-12) {
					// Moving parallel to this axis: a hit is only possible if the origin lies
					// strictly inside the slab.
					miss = o[a] <= lo[a] || o[a] >= hi[a];
					continue;
				}
				double t1 = (lo[a] - o[a]) / d[a];
				double t2 = (hi[a] - o[a]) / d[a];
				double near = Math.min(t1, t2);
				double far = Math.max(t1, t2);
				if (near > tEnter) {
					tEnter = near;
					axis = a;
					// The contact normal points against the motion along the entry axis.
					sign = d[a] > 0 ? -1 : 1;
				}
				tExit = Math.min(tExit, far);
				miss = tEnter > tExit;
			}
			// axis stays -1 when no slab is entered after t = 0, which means the start already
			// touches the box. Such boxes are skipped.
			if (!miss && axis >= 0 && tEnter < best) {
				best = tEnter;
				bestAxis = axis;
				bestSign = sign;
			}
		}
		if (bestAxis >= 0) {
			double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
			// Stops 0.002 blocks short along the path; dividing by len turns that distance into a
			// fraction of this move. Clamped at 0.
			double t = Math.max(0, best - 0.002 / len);
			to.set(from.x + dx * t, from.y + dy * t, from.z + dz * t);
			// The normal lies along the single entry axis, for example (0, 1, 0) when landing on a
			// floor.
			addContact(i, bestAxis == 0 ? bestSign : 0, bestAxis == 1 ? bestSign : 0, bestAxis == 2 ? bestSign : 0);
		}
	}

	private void addContact(int i, double nx, double ny, double nz) {
		contact[i] = true;
		normal[i].add(nx, ny, nz);
	}

	private void collideAll() {
		for (int i = 0; i < COUNT; i++) {
			if (inactive(i)) {
				continue;
			}
			Vector3d push = resolve(boxes, pos[i], RADIUS[i]);
			if (push == null) {
				pos[i].set(prev[i]);
				// No face leads out: go back to the substep start and treat it as floor contact.
				addContact(i, 0, 1, 0);
			} else if (push.lengthSquared() > 0) {
				pos[i].add(push);
				push.normalize();
				addContact(i, push.x, push.y, push.z);
			} else if (touching(pos[i], RADIUS[i])) {
				addContact(i, scratch.x, scratch.y, scratch.z);
			}
		}
		// probe points between shoulders and hips
		probeTorso(3.0 / 4.0);
		probeTorso(1.0 / 4.0);
		// keep limb middles out of blocks
		for (int l = 0; l < LIMBS.length; l++) {
			if (severed[l]) {
				continue;
			}
			int[] limb = LIMBS[l];
			Vector3d mid = new Vector3d(pos[limb[0]]).add(pos[limb[1]]).mul(0.5);
			Vector3d push = resolve(boxes, mid, 0.11);
			if (push != null && push.lengthSquared() > 0) {
				// The midpoint correction is split 1.5 to the end and 0.5 to the root, so the
				// midpoint moves by exactly the push. Only the end records the contact.
				pos[limb[1]].fma(1.5, push);
				pos[limb[0]].fma(0.5, push);
				push.normalize();
				addContact(limb[1], push.x, push.y, push.z);
			}
		}
	}

	private void probeTorso(double shoulderWeight) {
		// The point is w times the shoulder midpoint plus (1 - w) times the hip midpoint; the 0.5
		// halves each pair's sum. With w = 0.75 it lies a quarter of the way from shoulders to
		// hips.
		Vector3d point = new Vector3d(pos[L_SHOULDER]).add(pos[R_SHOULDER]).mul(0.5 * shoulderWeight)
			.fma(0.5 * (1 - shoulderWeight), new Vector3d(pos[L_HIP]).add(pos[R_HIP]));
		Vector3d push = resolve(boxes, point, 0.125);
		if (push != null && push.lengthSquared() > 0) {
			// All four torso particles take the same push, so the torso moves as a whole instead
			// of bending.
			for (int i = L_SHOULDER; i <= R_HIP; i++) {
				pos[i].add(push);
			}
			push.normalize();
			for (int i = L_SHOULDER; i <= R_HIP; i++) {
				addContact(i, push.x, push.y, push.z);
			}
		}
	}

	/**
	 * Pushes a sphere out of all boxes. When its center is inside a box it exits through
	 * the nearest face whose exit point is not inside another box.
	 *
	 * @return the push vector, or null if no face works.
	 */
	static Vector3d resolve(List<AABB> boxes, Vector3d center, double r) {
		// Works on a copy and pushes it out of each box in turn, so later boxes see the earlier
		// pushes. The return value is the total offset from the original center.
		Vector3d p = new Vector3d(center);
		for (AABB b : boxes) {
			double cx = Mth.clamp(p.x, b.minX, b.maxX);
			double cy = Mth.clamp(p.y, b.minY, b.maxY);
			double cz = Mth.clamp(p.z, b.minZ, b.maxZ);
			double dx = p.x - cx;
			double dy = p.y - cy;
			double dz = p.z - cz;
			double d2 = dx * dx + dy * dy + dz * dz;
			if (d2 >= r * r) {
				continue;
			}
			// Center outside the box: push straight away from the closest point until the gap
			// equals r.
			if (d2 > 1e-12) {
				double d = Math.sqrt(d2);
				double k = (r - d) / d;
				p.add(dx * k, dy * k, dz * k);
				continue;
			}
			// Center inside the box: the closest point gives no direction. Exit distances per
			// face, in order -x, +x, -y, +y, -z, +z; tries start from the shallowest.
			double[] exits = {p.x - b.minX, b.maxX - p.x, p.y - b.minY, b.maxY - p.y, p.z - b.minZ, b.maxZ - p.z};
			Vector3d escaped = null;
			for (int tries = 0; tries < 6 && escaped == null; tries++) {
				int face = 0;
				for (int f = 1; f < 6; f++) {
					if (exits[f] < exits[face]) {
						face = f;
					}
				}
				// Even faces are the minimum sides and move negative. The move clears the face by
				// r plus 1e-3. Example: 0.1 from minX with r 0.125 moves x by -0.226.
				double amount = (exits[face] + r + 1e-3) * ((face & 1) == 0 ? -1 : 1);
				Vector3d candidate = new Vector3d(p);
				switch (face >> 1) {
					case 0 -> candidate.x += amount;
					case 1 -> candidate.y += amount;
					default -> candidate.z += amount;
				}
				if (!insideAnyBox(boxes, candidate)) {
					escaped = candidate;
				}
				// Marks this face as tried so the next pass picks the next shallowest. If all six
				// lead into another box, the method returns null.
				exits[face] = Double.MAX_VALUE;
			}
			if (escaped == null) {
				return null;
			}
			p.set(escaped);
		}
		return p.sub(center);
	}

	private boolean touching(Vector3d p, double r) {
		double reach = r + 0.02;
		scratch.zero();
		boolean any = false;
		for (AABB b : boxes) {
			double dx = p.x - Mth.clamp(p.x, b.minX, b.maxX);
			double dy = p.y - Mth.clamp(p.y, b.minY, b.maxY);
			double dz = p.z - Mth.clamp(p.z, b.minZ, b.maxZ);
			double d2 = dx * dx + dy * dy + dz * dz;
			if (d2 < reach * reach && d2 > 1e-12) {
				double d = Math.sqrt(d2);
				scratch.add(dx / d, dy / d, dz / d);
				any = true;
			}
		}
		return any;
	}

	private static boolean insideAnyBox(List<AABB> boxes, Vector3d p) {
		for (AABB b : boxes) {
			if (p.x > b.minX && p.x < b.maxX && p.y > b.minY && p.y < b.maxY && p.z > b.minZ && p.z < b.maxZ) {
				return true;
			}
		}
		return false;
	}

	private void updateVelocity(int i, double h, double friction) {
		Vector3d v = vel[i];
		// Applies with no contact, or when opposing contact normals cancel out: plain velocity
		// from the position change.
		if (!contact[i] || normal[i].lengthSquared() < 1e-9) {
			v.set(pos[i]).sub(prev[i]).mul(1 / h);
			return;
		}
		// This normalizes normal[i] in place. That is harmless because the normal is zeroed at the
		// next substep.
		Vector3d n = normal[i].normalize();
		double before = v.dot(n);

		// velocity from the position change; its normal part never exceeds the approach
		v.set(pos[i]).sub(prev[i]).mul(1 / h);
		// The normal part after the step is clamped between 0 and the pre-contact normal speed. A
		// particle that was approaching (before < 0) leaves with no outward speed, so being pushed
		// out of a block doesn't launch it. One already separating keeps at most its old outward
		// speed.
		double vn = Math.min(Math.max(0, v.dot(n)), Math.max(0, before));

		// hits harder than BOUNCE_THRESHOLD bounce a little
		if (-before > BOUNCE_THRESHOLD) {
			// Example: an approach of 0.8 is over 0.5 and leaves at 0.08 outward. An approach of
			// 0.4 gets no bounce.
			vn += -before * BOUNCE;
		}
		// Removes the normal part, scales the tangential part by friction (0.4^h per substep, 0.4
		// per tick), then puts back vn along the normal.
		v.fma(-v.dot(n), n).mul(friction).fma(vn, n);
		if (i != L_HAND && i != R_HAND) {
			// Hands are left out, so only body, head and feet impacts can trigger the sound.
			hardestImpact = Math.max(hardestImpact, -before);
		}
	}

	// Keeps the head at its distance from the shoulder midpoint.
	private void solveNeck() {
		if (headless) {
			return;
		}
		Vector3d mid = new Vector3d(pos[L_SHOULDER]).add(pos[R_SHOULDER]).mul(0.5);
		Vector3d d = new Vector3d(pos[HEAD]).sub(mid);
		double len = d.length();
		if (len < 1e-6) {
			return;
		}
		// d is scaled to the excess over HEAD_HEIGHT, which is the rest shoulder-midpoint-to-head
		// distance, 1.751 - 1.376. The head takes 70% of it and the shoulder midpoint 30%.
		d.mul((len - HEAD_HEIGHT) / len);
		pos[HEAD].fma(-0.7, d);
		pos[L_SHOULDER].fma(0.3, d);
		pos[R_SHOULDER].fma(0.3, d);
	}

	private void solvePins() {
		for (Pin pin : pins) {
			if (pin.particle == NECK_PIN) {
				// noose: move both shoulders so the neck stays within reach
				Vector3d neck = neckPoint();
				double d = neck.distance(pin.anchor);
				if (d > pin.length) {
					// Both shoulders shift by the same vector, which moves the neck point back
					// toward the anchor.
					Vector3d fix = new Vector3d(neck).sub(pin.anchor).mul(pin.length / d).add(pin.anchor).sub(neck);
					pos[L_SHOULDER].add(fix);
					pos[R_SHOULDER].add(fix);
				}
				continue;
			}
			Vector3d p = pos[pin.particle];
			double d = p.distance(pin.anchor);
			if (d > pin.length) {
				// A pin only limits the maximum distance, like a rope: a particle closer than
				// length moves freely.
				p.sub(pin.anchor).mul(pin.length / d).add(pin.anchor);
			}
		}
	}

	/** Drops pins whose anchoring block is gone. */
	private void checkAnchors(Level level) {
		pins.removeIf(pin -> {
			BlockPos above = BlockPos.containing(pin.anchor.x, pin.anchor.y + 0.05, pin.anchor.z);
			return level.getBlockState(above).getCollisionShape(level, above).isEmpty();
		});
	}

	private void solveLinks() {
		for (Link link : LINKS) {
			if (inactive(link.a) || inactive(link.b)) {
				continue;
			}
			Vector3d a = pos[link.a];
			Vector3d b = pos[link.b];
			double dx = b.x - a.x;
			double dy = b.y - a.y;
			double dz = b.z - a.z;
			double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (len < 1e-6) {
				continue;
			}
			double target = Mth.clamp(len, link.min, link.max);
			if (target == len) {
				continue;
			}
			double wa = INV_MASS[link.a];
			double wb = INV_MASS[link.b];
			// Each end moves in proportion to its own inverse mass. Example: a hand (1.8) against
			// a shoulder (1) takes 64% of the correction, the shoulder 36%.
			double k = (len - target) / (len * (wa + wb));
			a.add(dx * k * wa, dy * k * wa, dz * k * wa);
			b.sub(dx * k * wb, dy * k * wb, dz * k * wb);
		}
	}

	/** Keeps the feet from swinging too far behind the hips. */
	private void solveLegLimits() {
		Vector3d forward = torsoAxes(pos)[2];
		if (!severed[2]) {
			limitBackward(L_FOOT, L_HIP, forward);
		}
		if (!severed[3]) {
			limitBackward(R_FOOT, R_HIP, forward);
		}
	}

	private void limitBackward(int foot, int hip, Vector3d forward) {
		double along = new Vector3d(pos[foot]).sub(pos[hip]).dot(forward);
		double limit = -0.25;
		if (along < limit) {
			double fix = limit - along;
			pos[foot].fma(fix * 0.8, forward);
			pos[hip].fma(-fix * 0.2, forward);
		}
	}

	/**
	 * Keeps limbs out of the torso, the head and each other.
	 */
	private void solveSelfCollision() {
		Vector3d[] torso = torsoAxes(pos);
		// limb axes offset sideways like the model's arms
		Vector3d[] roots = new Vector3d[LIMBS.length];
		Vector3d[] ends = new Vector3d[LIMBS.length];
		for (int l = 0; l < LIMBS.length; l++) {
			Vector3d offset = new Vector3d(torso[0]).mul(LIMBS[l][2] * ARM_OFFSET);
			roots[l] = new Vector3d(pos[LIMBS[l][0]]).add(offset);
			ends[l] = new Vector3d(pos[LIMBS[l][1]]).add(offset);
		}
		Vector3d torsoCenter = neck(pos, torso[1]).fma(-TORSO_HALF_Y, torso[1]);
		for (int l = 0; l < LIMBS.length; l++) {
			if (severed[l]) {
				continue;
			}
			limbVsTorso(l, roots[l], ends[l], torsoCenter, torso);
			if (!headless) {
				limbVsHead(l, roots[l], ends[l]);
			}
		}
		for (int i = 0; i < LIMBS.length; i++) {
			for (int j = i + 1; j < LIMBS.length; j++) {
				if (!severed[i] && !severed[j]) {
					limbVsLimb(i, j, roots, ends);
				}
			}
		}
	}

	private void moveLimbEnd(int limb, Vector3d delta, Vector3d end) {
		delta.mul(SELF_STIFFNESS);
		pos[LIMBS[limb][1]].add(delta);
		end.add(delta);
	}

	private void limbVsTorso(int limb, Vector3d root, Vector3d end, Vector3d center, Vector3d[] torso) {
		double r = LIMB_RADIUS[limb];
		double deepest = 0;
		double bestT = 0;
		Vector3d bestPush = null;
		for (double t = 0.4; t <= 1.0001; t += 0.15) {
			Vector3d d = new Vector3d(root).lerp(end, t).sub(center);
			double lx = d.dot(torso[0]);
			double ly = d.dot(torso[1]);
			double lz = d.dot(torso[2]);
			double ox = lx - Mth.clamp(lx, -TORSO_HALF_X, TORSO_HALF_X);
			double oy = ly - Mth.clamp(ly, -TORSO_HALF_Y, TORSO_HALF_Y);
			double oz = lz - Mth.clamp(lz, -TORSO_HALF_Z, TORSO_HALF_Z);
			double dist = Math.sqrt(ox * ox + oy * oy + oz * oz);
			if (dist >= r) {
				continue;
			}
			double depth;
			double px, py, pz;
			if (dist > 1e-6) {
				depth = r - dist;
				px = ox / dist * depth;
				py = oy / dist * depth;
				pz = oz / dist * depth;
			} else {
				// inside the box: exit through the shallowest face
				double ex = TORSO_HALF_X - Math.abs(lx);
				double ey = TORSO_HALF_Y - Math.abs(ly);
				double ez = TORSO_HALF_Z - Math.abs(lz);
				px = py = pz = 0;
				if (ex <= ey && ex <= ez) {
					depth = ex + r;
					px = Math.copySign(depth, lx);
				} else if (ey <= ez) {
					depth = ey + r;
					py = Math.copySign(depth, ly);
				} else {
					depth = ez + r;
					pz = Math.copySign(depth, lz);
				}
			}
			if (depth > deepest) {
				deepest = depth;
				bestT = t;
				bestPush = new Vector3d(torso[0]).mul(px)
					.fma(py, torso[1]).fma(pz, torso[2]);
			}
		}
		if (bestPush != null) {
			moveLimbEnd(limb, bestPush.mul(1 / bestT), end);
		}
	}

	private void limbVsHead(int limb, Vector3d root, Vector3d end) {
		Vector3d head = pos[HEAD];
		Vector3d axis = new Vector3d(end).sub(root);
		double t = Mth.clamp(new Vector3d(head).sub(root).dot(axis) / axis.lengthSquared(), 0, 1);
		Vector3d n = new Vector3d(root).fma(t, axis).sub(head);
		double dist = n.length();
		double min = LIMB_RADIUS[limb] + RADIUS[HEAD];
		if (dist >= min || dist < 1e-6) {
			return;
		}
		double depth = min - dist;
		n.mul(1 / dist);

		// the limb end moves most, the head yields a little
		moveLimbEnd(limb, new Vector3d(n).mul(depth * 0.8 / Math.max(t, 0.3)), end);
		head.fma(-depth * 0.2 * SELF_STIFFNESS, n);
	}

	private void limbVsLimb(int i, int j, Vector3d[] roots, Vector3d[] ends) {
		Vector3d d1 = new Vector3d(ends[i]).sub(roots[i]);
		Vector3d d2 = new Vector3d(ends[j]).sub(roots[j]);
		Vector3d w = new Vector3d(roots[i]).sub(roots[j]);
		double a = d1.lengthSquared();
		double e = d2.lengthSquared();
		double f = d2.dot(w);
		double c = d1.dot(w);
		double b = d1.dot(d2);
		double denom = a * e - b * b;
		double s = denom > 1e-9 ? Mth.clamp((b * f - c * e) / denom, 0, 1) : 0;
		double t = (b * s + f) / e;
		if (t < 0) {
			t = 0;
			s = Mth.clamp(-c / a, 0, 1);
		} else if (t > 1) {
			t = 1;
			s = Mth.clamp((b - c) / a, 0, 1);
		}

		// ignore contact near both roots
		if (s < 0.2 && t < 0.2) {
			return;
		}
		Vector3d n = new Vector3d(roots[i]).fma(s, d1).sub(new Vector3d(roots[j]).fma(t, d2));
		double dist = n.length();
		double min = LIMB_RADIUS[i] + LIMB_RADIUS[j];
		if (dist >= min || dist < 1e-6) {
			return;
		}
		double depth = min - dist;
		n.mul(1 / dist);
		moveLimbEnd(i, new Vector3d(n).mul(depth * 0.5 / Math.max(s, 0.3)), ends[i]);
		moveLimbEnd(j, new Vector3d(n).mul(-depth * 0.5 / Math.max(t, 0.3)), ends[j]);
	}

	private void playImpactSound(Level level) {
		// Plays when the hardest impact this tick is at least 0.35 and 5 ticks have passed since
		// the last sound. Volume is 0.8 times the impact, capped at 1: an impact of 0.5 plays at
		// 0.4.
		if (soundCooldown > 0 || hardestImpact < 0.35 || !ClientConfig.IMPACT_SOUNDS.get()) {
			return;
		}
		soundCooldown = 5;
		Vector3d at = pos[HEAD];
		boolean big = hardestImpact > 0.8;
		float volume = (float) Math.min(1, hardestImpact * 0.8);
		level.playLocalSound(
			at.x, at.y, at.z,
			big ? SoundEvents.PLAYER_BIG_FALL : SoundEvents.PLAYER_SMALL_FALL,
			SoundSource.PLAYERS, volume,
			0.9f + level.getRandom().nextFloat() * 0.2f,
			false
		);
	}

	boolean fellOutOfWorld(Level level) {
		if (cause.kind() == DeathCause.Kind.VOID) {
			// Void bodies are dropped after 100 ticks. Others go once the head is 64 below the
			// world's minimum height.
			return age > 100;
		}
		return pos[HEAD].y < level.getMinY() - 64;
	}

	/** One line of motion state for debugging. */
	String motionDebug() {
		int fastest = 0;
		for (int i = 1; i < COUNT; i++) {
			if (vel[i].length() > vel[fastest].length()) {
				fastest = i;
			}
		}
		SeveredLimb cut = headPiece();
		return "still=" + stillTicks
			+ " fastest=" + fastest + " v=" + String.format("%.4f", vel[fastest].length())
			+ " landed=" + hasLanded()
			+ " piece=" + (cut == null ? "-" : cut.debug());
	}

	boolean isSettled() {
		return stillTicks > 15;
	}

	/**
	 * A severed head has come to rest or is 100 ticks old; without one, the body
	 * has been still for a few ticks.
	 */
	boolean hasLanded() {
		SeveredLimb head = headPiece();
		if (head != null) {
			return head.resting() || head.age >= 100;
		}
		return age > 10 && stillTicks > 6;
	}

	/** Any torso particle in water. */
	boolean torsoWet() {
		return inWater[L_SHOULDER] || inWater[R_SHOULDER] || inWater[L_HIP] || inWater[R_HIP];
	}

	/** At least three particles in lava, or in a non-lava fluid. */
	boolean submerged(Level level, boolean lava) {
		int count = 0;
		for (Vector3d p : pos) {
			FluidState fluid = level.getFluidState(BlockPos.containing(p.x, p.y, p.z));
			// The lava flag picks either lava or any other fluid. All nine particles count,
			// inactive ones included.
			if (!fluid.isEmpty() && fluid.is(FluidTags.LAVA) == lava) {
				count++;
			}
		}
		return count >= 3;
	}

	Vector3d particle(int i) {
		return pos[i];
	}

	Vector3d torsoCenter() {
		return new Vector3d(pos[L_SHOULDER]).add(pos[R_SHOULDER]).add(pos[L_HIP]).add(pos[R_HIP]).mul(0.25);
	}

	/** Where a pin's rope meets the body. */
	Vector3d ropeEnd(Pin pin, float partialTick) {
		Vector3d[] p = lerped(partialTick);
		Vector3d[] axes = torsoAxes(p);
		return switch (pin.particle) {
			case NECK_PIN, HEAD -> neck(p, axes[1]).fma(-0.16, axes[2]).fma(0.12, axes[1]);
			case L_SHOULDER, R_SHOULDER -> new Vector3d(p[L_SHOULDER]).add(p[R_SHOULDER]).mul(0.5)
				.fma(-0.14, axes[2]).fma(-0.15, axes[1]);
			default -> p[pin.particle];
		};
	}

	/** The neck joint. */
	Vector3d neckPoint() {
		return neck(pos, torsoAxes(pos)[1]);
	}

	/** Direction out of the wounded side of the body. */
	Vector3d woundNormal() {
		Vector3d[] axes = torsoAxes(pos);
		return switch (hitView) {
			case FRONT -> axes[2];
			case BACK -> axes[2].negate();
			case LEFT -> axes[0];
			case RIGHT -> axes[0].negate();
		};
	}

	/** Where the wound sits: on the head for headshots, else the upper torso, on the hit side. */
	Vector3d woundPoint() {
		Vector3d[] axes = torsoAxes(pos);
		Vector3d point = cause.wound() == DeathCause.Wound.HEADSHOT
			? new Vector3d(pos[HEAD])
			: new Vector3d(pos[L_SHOULDER]).add(pos[R_SHOULDER]).mul(0.35)
			.fma(0.15, new Vector3d(pos[L_HIP]).add(pos[R_HIP]));
		return switch (hitView) {
			case FRONT -> point.fma(0.14, axes[2]);
			case BACK -> point.fma(-0.14, axes[2]);
			case LEFT -> point.fma(0.3, axes[0]);
			case RIGHT -> point.fma(-0.3, axes[0]);
		};
	}

	Vector3d[] lerped(float partialTick) {
		Vector3d[] out = new Vector3d[COUNT];
		for (int i = 0; i < COUNT; i++) {
			out[i] = new Vector3d(renderPrev[i]).lerp(pos[i], partialTick);
		}
		return out;
	}

	/**
	 * Torso frame from the shoulder and hip particles.
	 *
	 * @return left, up, forward, all unit.
	 */
	static Vector3d[] torsoAxes(Vector3d[] p) {
		// Up runs from the hip pair to the shoulder pair; the doubled sums cancel out in
		// normalize.
		Vector3d up = new Vector3d(p[L_SHOULDER]).add(p[R_SHOULDER]).sub(p[L_HIP]).sub(p[R_HIP]).normalize();
		// Left averages the shoulder and hip widths, then has its up part removed so the frame is
		// orthogonal.
		Vector3d left = new Vector3d(p[L_SHOULDER]).sub(p[R_SHOULDER]).add(p[L_HIP]).sub(p[R_HIP]);
		left.fma(-left.dot(up), up).normalize();
		// left × up: at rest with yaw 0, (1, 0, 0) × (0, 1, 0) = (0, 0, 1), the same forward that
		// create() uses.
		Vector3d forward = new Vector3d(left).cross(up);
		return new Vector3d[]{left, up, forward};
	}

	/** Neck joint point: shoulder midpoint moved up by the neck length. */
	private static Vector3d neck(Vector3d[] p, Vector3d up) {
		return new Vector3d(p[L_SHOULDER]).add(p[R_SHOULDER]).mul(0.5).fma(NECK, up);
	}

	/**
	 * Unit part of a direction perpendicular to an axis, using a fallback
	 * direction when the first is nearly parallel to the axis.
	 */
	private static Vector3d perpendicular(Vector3d ref, Vector3d axis, Vector3d fallback) {
		Vector3d v = new Vector3d(ref).fma(-ref.dot(axis), axis);
		// A squared length of 0.04 means a perpendicular part under 0.2: for a unit ref, within
		// about 11.5 degrees of the axis.
		if (v.lengthSquared() < 0.04) { // ref nearly parallel to axis, fall back to another
			v.set(fallback).fma(-fallback.dot(axis), axis);
		}
		return v.normalize();
	}

	/**
	 * Head frame: up from the neck to the head, left kept close to the torso's.
	 *
	 * @return left, up, forward, all unit.
	 */
	private static Vector3d[] headAxes(Vector3d[] p, Vector3d[] torso) {
		Vector3d up = new Vector3d(p[HEAD]).sub(neck(p, torso[1]));
		// A headless body has its head at the neck, so the torso frame stands in.
		if (up.lengthSquared() < 1e-6) {
			return torso;
		}
		up.normalize();
		Vector3d left = perpendicular(torso[0], up, torso[2]);
		return new Vector3d[]{left, up, new Vector3d(left).cross(up)};
	}

	/** Torso center, raised a little. */
	Vec3 center(float partialTick) {
		Vector3d[] p = lerped(partialTick);
		Vector3d c = new Vector3d();
		for (int i = L_SHOULDER; i <= R_HIP; i++) {
			c.add(p[i]);
		}
		c.mul(0.25);
		return new Vec3(c.x, c.y + 0.3, c.z);
	}

	/**
	 * Eye position, forward and up vectors; follows the severed head if there is one.
	 */
	Vector3d[] eye(float partialTick) {
		SeveredLimb cut = headPiece();
		if (cut != null) {
			Vector3d[] ends = cut.lerped(partialTick);
			Vector3d up = new Vector3d(ends[1]).sub(ends[0]);
			if (up.lengthSquared() > 1e-6) {
				up.normalize();
				Vector3d left = perpendicular(cut.side, up, new Vector3d(1, 0, 0));
				Vector3d forward = new Vector3d(left).cross(up);
				// The severed head's eye sits 0.28 up from the neck end and 0.12 forward.
				Vector3d eye = new Vector3d(ends[0]).fma(0.28, up).fma(0.12, forward);
				return new Vector3d[]{eye, forward, up};
			}
		}
		Vector3d[] p = lerped(partialTick);
		Vector3d[] head = headAxes(p, torsoAxes(p));
		Vector3d eye = new Vector3d(p[HEAD]).fma(0.12, head[2]).fma(0.03, head[1]);
		return new Vector3d[]{eye, head[2], head[1]};
	}

	/**
	 * Draws the body and its severed pieces.
	 *
	 * @param poseStack pose stack to render into.
	 * @param buffer    buffer for vertex.
	 * @param model     player model.
	 * @param camera    camera.
	 * @param partialTick tick of the partial render.
	 * @param hideHead  whether to hide the head.
	 * @param tint     tint colour.
	 * @param arrowPoses list collecting arrow poses, or null.
	 */
	void render(PoseStack poseStack, VertexConsumer buffer, PlayerModel model, Vec3 camera,
				float partialTick, boolean hideHead, float[] tint, List<ArrowPose> arrowPoses) {
		// Sonic deaths jitter the camera offset for 25 ticks, from 0.05 down to 0. SHAKE is shared
		// and unseeded, so the jitter differs every frame.
		if (cause.kind() == DeathCause.Kind.SONIC && age < 25) {
			double k = 0.05 * (1 - age / 25.0);
			camera = camera.add(
				SHAKE.nextGaussian() * k,
				SHAKE.nextGaussian() * k,
				SHAKE.nextGaussian() * k
			);
		}
		Vector3d[] p = lerped(partialTick);
		Vector3d[] torso = torsoAxes(p);
		Vector3d neck = neck(p, torso[1]);
		int light = light(p);
		if (arrowPoses != null) {
			frames.clear();
		}
		Draw draw = new Draw(poseStack, buffer, light, camera, tint, arrowPoses);
		boolean wounds = ClientConfig.wounds();
		// Set on every render and read again by renderOnFrames, which only matches this body when
		// it is called after this render.
		squash = crushed == 2 && wounds ? squashCenter(p) : null;
		poseStack.pushPose();
		applySquash(poseStack, camera);

		// girth scales all parts and is reset after drawing
		ModelPart[] all = {model.head, model.hat, model.body, model.jacket,
			model.leftArm, model.leftSleeve, model.rightArm, model.rightSleeve,
			model.leftLeg, model.leftPants, model.rightLeg, model.rightPants};
		// The scales are set on the shared model parts. The loop after the limbs puts them back to
		// 1. Head and hat are reset to girth rather than 1 here, because the limbs and that final
		// loop still follow.
		float girth = wounds ? girth() : 1;
		for (ModelPart part : all) {
			part.zScale = girth;
			part.xScale = girth;
		}
		draw.part(WoundPainter.Part.BODY, neck, torso, model.body, model.jacket);
		boolean beheaded = headPiece() != null;
		if (headless && !hideHead && !beheaded && !bony) {
			// flattened head as a neck stump
			model.hat.yScale = model.head.yScale = 0.1f;
			model.hat.zScale = model.head.zScale = 0.55f;
			model.hat.xScale = model.head.xScale = 0.55f;
			draw.part(null, neck, torso, model.head, model.hat);
			model.hat.yScale = model.head.yScale = 1;
			model.hat.zScale = model.head.zScale = girth;
			model.hat.xScale = model.head.xScale = girth;
		} else if (!headless && !hideHead) {
			if (crushed == 1 && wounds) {
				// spread pancake
				model.hat.yScale = model.head.yScale = 0.4f;
				model.hat.zScale = model.head.zScale = 1.3f;
				model.hat.xScale = model.head.xScale = 1.3f;
			}
			draw.part(WoundPainter.Part.HEAD, neck, headAxes(p, torso), model.head, model.hat);
			model.hat.yScale = model.head.yScale = 1;
			model.hat.zScale = model.head.zScale = girth;
			model.hat.xScale = model.head.xScale = girth;
		}
		ModelPart[][] limbParts = limbParts(model);
		for (int l = 0; l < LIMBS.length; l++) {
			Vector3d root = p[LIMBS[l][0]];
			// severed skeleton limbs are drawn only as pieces; other bodies keep a stump
			if (severed[l] && bony) {
				continue;
			}
			if (severed[l]) {
				// A stump hangs 0.6 down the torso axis, drawn at a quarter of its height.
				Vector3d end = new Vector3d(root).fma(-0.6, torso[1]);
				limbParts[l][1].yScale = limbParts[l][0].yScale = 0.25f;
				draw.limb(null, root, end, torso, limbParts[l][0], limbParts[l][1]);
				limbParts[l][1].yScale = limbParts[l][0].yScale = 1;
			} else if (broken[l] && (wounds || bony)) {
				Vector3d end = p[LIMBS[l][1]];
				// Arms break 40% of the way along, legs halfway.
				Vector3d mid = new Vector3d(root).lerp(end, l < 2 ? 0.4 : 0.5);
				// the lower half bends at the break
				Vector3d lower = new Vector3d(end).sub(mid);
				double horizontal = Math.sqrt(lower.x * lower.x + lower.z * lower.z);
				// If the lower half is mostly horizontal it bends about world up; otherwise about
				// the torso's left axis.
				Vector3d axis = horizontal > lower.length() * 0.5
					? new Vector3d(0, 1, 0)
					: new Vector3d(torso[0]);
				lower.rotateAxis(breakAngle[l], axis.x, axis.y, axis.z);
				ModelPart[] half = bony ? BrokenLimbs.bone(l)
					: isMob() ? BrokenLimbs.mob(RagdollManager.mirroredLimbs(owner), l)
					: BrokenLimbs.parts(slimModel(owner), l);
				draw.limb(null, root, mid, torso, half[0], half[1]);
				draw.limb(null, mid, new Vector3d(mid).add(lower), torso, half[2], half[3]);
			} else {
				draw.limb(LIMB_PART[l], root, p[LIMBS[l][1]], torso, limbParts[l][0], limbParts[l][1]);
			}
		}
		for (ModelPart part : all) {
			part.zScale = 1;
			part.xScale = 1;
		}
		poseStack.popPose();

		// severed pieces
		for (SeveredLimb piece : pieces) {
			// Pieces are drawn after popPose, so the squash doesn't apply to them. They are lit
			// from their own ends and never record frames or arrows.
			Vector3d[] ends = piece.lerped(partialTick);
			Draw pieceDraw = new Draw(poseStack, buffer, light(ends), camera, tint, null);
			if (piece.limb == HEAD_PIECE) {
				if (hideHead) {
					continue;
				}
				Vector3d up = new Vector3d(ends[1]).sub(ends[0]).normalize();
				Vector3d left = perpendicular(piece.side, up, new Vector3d(1, 0, 0));
				pieceDraw.part(null, ends[0], new Vector3d[]{left, up, new Vector3d(left).cross(up)}, model.head, model.hat);
			} else {
				// For limbs, up runs from ends[1] to ends[0], the reverse of the head piece, just
				// as Draw.limb points up from end to root.
				Vector3d up = new Vector3d(ends[0]).sub(ends[1]).normalize();
				Vector3d left = perpendicular(piece.side, up, new Vector3d(1, 0, 0));
				pieceDraw.part(null, ends[0], new Vector3d[]{left, up, new Vector3d(left).cross(up)}, limbParts[piece.limb][0], limbParts[piece.limb][1]);
			}
		}
	}

	/** Average horizontal position, just below the lowest particle. */
	private static Vector3d squashCenter(Vector3d[] p) {
		double low = Double.MAX_VALUE;
		double x = 0;
		double z = 0;
		for (Vector3d v : p) {
			low = Math.min(low, v.y);
			x += v.x;
			z += v.z;
		}
		// The mean x and z of all points, 0.12 below the lowest one.
		return new Vector3d(x / p.length, low - 0.12, z / p.length);
	}

	/**
	 * Flattens the pose around the squash center.
	 */
	private void applySquash(PoseStack poseStack, Vec3 camera) {
		if (squash == null) {
			return;
		}
		// Scales about the squash point, 1.15 wider and 0.42 as tall. The poses are
		// camera-relative, so the point is too.
		poseStack.translate(squash.x - camera.x, squash.y - camera.y, squash.z - camera.z);
		poseStack.scale(1.15f, 0.42f, 1.15f);
		poseStack.translate(-(squash.x - camera.x), -(squash.y - camera.y), -(squash.z - camera.z));
	}

	/** Horizontal scale for swollen or starved bodies. */
	private float girth() {
		return switch (cause.wound()) {
			// PUFFED swells to 1.2 over 120 ticks, STINGS to 1.07 over 200, STARVED is a fixed
			// 0.78.
			case PUFFED -> 1 + 0.2f * Math.min(1, age / 120.0f);
			case STINGS -> 1 + 0.07f * Math.min(1, age / 200.0f);
			case STARVED -> 0.78f;
			default -> 1;
		};
	}

	// limb to model part: arms then legs
	private static final WoundPainter.Part[] LIMB_PART = {
		WoundPainter.Part.LEFT_ARM, WoundPainter.Part.RIGHT_ARM,
		WoundPainter.Part.LEFT_LEG, WoundPainter.Part.RIGHT_LEG,
	};

	private static Arrow arrowEntity;
	private static ThrownTrident tridentEntity;

	private static ModelPart[][] limbParts(PlayerModel model) {
		return new ModelPart[][]{
			{model.leftArm, model.leftSleeve},
			{model.rightArm, model.rightSleeve},
			{model.leftLeg, model.leftPants},
			{model.rightLeg, model.rightPants},
		};
	}

	/**
	 * Renders extra parts on a body part's frame from the last draw.
	 */
	void renderOnFrames(PoseStack poseStack, VertexConsumer buffer, Vec3 camera, int light,
						float[] color, WoundPainter.Part id, ModelPart... parts) {
		Vector3d[] frame = frames.get(id);
		if (frame == null) {
			return;
		}
		Vector3d o = frame[0];
		Vector3d x = frame[1];
		Vector3d y = frame[2];
		Vector3d z = frame[3];
		// The same basis as Draw.part, so extras line up with the part: model X maps to left,
		// model Y to -up and model Z to -forward.
		Matrix3f rotation = new Matrix3f((float) x.x, (float) x.y, (float) x.z,
			(float) -y.x, (float) -y.y, (float) -y.z, (float) -z.x, (float) -z.y, (float) -z.z);
		poseStack.pushPose();
		applySquash(poseStack, camera);
		poseStack.translate(o.x - camera.x, o.y - camera.y, o.z - camera.z);
		poseStack.rotate(rotation.getNormalizedRotation(new Quaternionf()));
		for (ModelPart part : parts) {
			part.render(poseStack, buffer, light, OverlayTexture.NO_OVERLAY,
				ARGB.colorFromFloat(color[3], color[0], color[1], color[2]));
		}
		poseStack.popPose();
	}

	/** Pose of a stuck arrow or trident, drawn later in its own pass. */
	record ArrowPose(Matrix4f pose, Matrix3f normal, float dx, float dy, float dz, int light, boolean trident) {
	}

	/**
	 * Draws the collected arrow and trident poses with reusable entities.
	 */
	static void renderArrows(List<ArrowPose> poses, float partialTick, Level level) {
		if (poses.isEmpty() || Gfx.cameraState == null) {
			return;
		}
		// Shared entities, created again whenever the level changes.
		if (arrowEntity == null || arrowEntity.level() != level) {
			arrowEntity = new Arrow(level, 0, 0, 0, new ItemStack(Items.ARROW), null);
			tridentEntity = new ThrownTrident(EntityTypes.TRIDENT, level);
		}
		EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
		for (ArrowPose a : poses) {
			AbstractArrow entity = a.trident ? tridentEntity : arrowEntity;
			float horizontal = Mth.sqrt(a.dx * a.dx + a.dz * a.dz);
			// Yaw from atan2(dx, dz); pitch from the vertical part over the horizontal length.
			entity.setYRot((float) Math.toDegrees(Math.atan2(a.dx, a.dz)));
			entity.setXRot((float) Math.toDegrees(Math.atan2(a.dy, horizontal)));
			// The old rotations equal the new ones, so partial-tick interpolation gives exactly
			// the set angles.
			entity.yRotO = entity.getYRot();
			entity.xRotO = entity.getXRot();
			EntityRenderState state = dispatcher.extractEntity(entity, partialTick);
			// The light stored in the pose replaces the entity's own.
			state.lightCoords = a.light;
			PoseStack stack = Gfx.basePose();
			stack.mulPose(a.pose);
			dispatcher.submit(state, Gfx.cameraState, 0, 0, 0, stack, Gfx.collector());
		}
	}

	/** Brightest block and sky light over the given points. */
	int light(Vector3d[] p) {
		// Block and sky maxima are taken separately, so one point's block light can pair with
		// another point's sky light.
		int block = 0;
		int sky = 0;
		for (Vector3d v : p) {
			int packed = LightCoordsUtil.getLightCoords(
				owner.level(),
				BlockPos.containing(v.x, v.y, v.z)
			);
			block = Math.max(block, LightCoordsUtil.block(packed));
			sky = Math.max(sky, LightCoordsUtil.sky(packed));
		}
		return LightCoordsUtil.pack(block, sky);
	}

	/** Draws model parts on frames given by axes. */
	private final class Draw {
		private final PoseStack poseStack;
		private final VertexConsumer buffer;
		private final int light;
		private final Vec3 camera;
		private final float[] tint;
		private final List<ArrowPose> arrowPoses;

		Draw(PoseStack poseStack, VertexConsumer buffer, int light, Vec3 camera, float[] tint,
			 List<ArrowPose> arrowPoses) {
			this.poseStack = poseStack;
			this.buffer = buffer;
			this.light = light;
			this.camera = camera;
			this.tint = tint;
			this.arrowPoses = arrowPoses;
		}

		/** A limb from {@code root} to {@code end}, its Y axis pointing from the end to the root. */
		void limb(WoundPainter.Part id, Vector3d root, Vector3d end, Vector3d[] torso, ModelPart inner, ModelPart outer) {
			Vector3d up = new Vector3d(root).sub(end).normalize();
			Vector3d left = perpendicular(torso[0], up, torso[2]);
			part(id, root, new Vector3d[]{left, up, new Vector3d(left).cross(up)}, inner, outer);
		}

		/**
		 * A part at {@code origin} with left, up and forward {@code axes};
		 * also records its frame and arrow poses when collecting.
		 */
		void part(WoundPainter.Part id, Vector3d origin, Vector3d[] axes, ModelPart inner, ModelPart outer) {
			// Frames are only recorded for named parts while collecting. The origin is copied; the
			// axes are stored as passed in.
			if (id != null && arrowPoses != null) {
				frames.put(id, new Vector3d[]{
					new Vector3d(origin), axes[0], axes[1], axes[2]});
			}
			Vector3d x = axes[0];
			Vector3d y = axes[1];
			Vector3d z = axes[2];
			Matrix3f rotation = new Matrix3f(
				(float) x.x, (float) x.y, (float) x.z,
				(float) -y.x, (float) -y.y, (float) -y.z,
				(float) -z.x, (float) -z.y, (float) -z.z
			);
			poseStack.pushPose();
			poseStack.translate(origin.x - camera.x, origin.y - camera.y, origin.z - camera.z);
			poseStack.rotate(rotation.getNormalizedRotation(new Quaternionf()));
			inner.render(poseStack, buffer, light, OverlayTexture.NO_OVERLAY, ARGB.colorFromFloat(
				tint[3], tint[0], tint[1], tint[2]));
			outer.render(poseStack, buffer, light, OverlayTexture.NO_OVERLAY, ARGB.colorFromFloat(
				tint[3], tint[0], tint[1], tint[2]));
			// Arrows are only collected for mostly opaque draws, alpha above 0.5.
			if (arrowPoses != null && id != null && tint[3] > 0.5f) {
				for (WoundPainter.StuckArrow arrow : arrows) {
					if (arrow.part() == id) {
						poseStack.pushPose();
						// Arrow offsets are in model pixels, 16 to a block.
						poseStack.translate(arrow.mx() / 16.0f, arrow.my() / 16.0f, arrow.mz() / 16.0f);
						arrowPoses.add(new ArrowPose(
							new Matrix4f(poseStack.last().pose()),
							new Matrix3f(poseStack.last().normal()),
							arrow.dx(), arrow.dy(), arrow.dz(), light, false));
						poseStack.popPose();
					}
				}
				if (trident != null && trident.part() == id) {
					poseStack.pushPose();
					float len = Mth.sqrt(trident.dx() * trident.dx() + trident.dy() * trident.dy()
						+ trident.dz() * trident.dz());
					// The trident sits 0.22 further out along its unit direction.
					poseStack.translate(
						trident.mx() / 16.0f + trident.dx() / len * 0.22f,
						trident.my() / 16.0f + trident.dy() / len * 0.22f,
						trident.mz() / 16.0f + trident.dz() / len * 0.22f);
					arrowPoses.add(new ArrowPose(
						new Matrix4f(poseStack.last().pose()),
						new Matrix3f(poseStack.last().normal()),
						trident.dx(), trident.dy(), trident.dz(), light, true));
					poseStack.popPose();
				}
			}
			poseStack.popPose();
		}
	}

	// links built from the rest distances

	private static List<Link> buildLinks() {
		List<Link> links = new ArrayList<>();
		for (int a = L_SHOULDER; a <= R_HIP; a++) {
			for (int b = a + 1; b <= R_HIP; b++) {
				// The four torso particles are linked pairwise at their exact rest distance, six
				// links in all.
				range(links, a, b, 1, 1);
			}
		}

		// the head may tilt against the shoulders
		range(links, HEAD, L_SHOULDER, 0.78, 1.18);
		range(links, HEAD, R_SHOULDER, 0.78, 1.18);
		// Head to hip rest distance is about 1.007. It may shorten to 0.927 but never stretch.
		range(links, HEAD, L_HIP, 0.92, 1);
		range(links, HEAD, R_HIP, 0.92, 1);
		// Arms are fixed at 0.625 and legs at 0.75, the rest distances.
		range(links, L_HAND, L_SHOULDER, 1, 1);
		range(links, R_HAND, R_SHOULDER, 1, 1);
		range(links, L_FOOT, L_HIP, 1, 1);
		range(links, R_FOOT, R_HIP, 1, 1);

		// feet keep some distance from the shoulders
		atLeast(links, L_FOOT, L_SHOULDER, 0.95);
		atLeast(links, R_FOOT, R_SHOULDER, 0.95);
		return List.copyOf(links);
	}

	private static double restDistance(int a, int b) {
		double dx = REST[a][0] - REST[b][0];
		double dy = REST[a][1] - REST[b][1];
		double dz = REST[a][2] - REST[b][2];
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** Link allowed between the given factors of the rest distance. */
	private static void range(List<Link> links, int a, int b, double minFactor, double maxFactor) {
		double rest = restDistance(a, b);
		links.add(new Link(a, b, rest * minFactor, rest * maxFactor));
	}

	private static void atLeast(List<Link> links, int a, int b, double min) {
		// No upper bound.
		links.add(new Link(a, b, min, Double.MAX_VALUE));
	}
}
