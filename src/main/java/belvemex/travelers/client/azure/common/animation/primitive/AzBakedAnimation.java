package belvemex.travelers.client.azure.common.animation.primitive;

import belvemex.travelers.client.azure.common.animation.AzBonePose;
import belvemex.travelers.client.azure.common.animation.play_behavior.AzPlayBehavior;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * One animation of an {@code .animation.json} file, with times in ticks (the file's seconds x 20) and values
 * converted to the model's space (radians; X mirrored like the geo model). Only plain numbers are read: an
 * expression that is not a number counts as 0.
 *
 * @param loop what the file asks for at the end ({@code "loop"}: true, false or "hold_on_last_frame")
 */
public record AzBakedAnimation(String name, double length, AzPlayBehavior loop, Map<String, BoneTrack> bones, List<Instruction> instructions) {

	/** A timeline entry: the instruction text reached at the given tick. */
	public record Instruction(double tick, String instructions) {}

	/** Keyframes of one bone; a null channel is not animated. */
	public record BoneTrack(@Nullable Keyframes rotation, @Nullable Keyframes position, @Nullable Keyframes scale) {

		public AzBonePose sample(double tick) {
			return new AzBonePose(rotation == null ? null : rotation.sample(tick), position == null ? null : position.sample(tick),
					scale == null ? null : scale.sample(tick));
		}
	}

	/**
	 * Keyframes of one channel, sorted by tick; between two keyframes the value goes linearly from the first's
	 * {@code post} to the second's {@code pre}; from a keyframe's own tick on its {@code post} shows. Before the
	 * first and after the last keyframe the value holds.
	 */
	public record Keyframes(double[] ticks, Vector3f[] pre, Vector3f[] post) {

		public Vector3f sample(double tick) {
			int last = this.ticks.length - 1;
			if (tick <= this.ticks[0]) {
				return new Vector3f(tick < this.ticks[0] ? this.pre[0] : this.post[0]);
			}
			if (tick >= this.ticks[last]) {
				return new Vector3f(this.post[last]);
			}
			int i = 0;
			while (this.ticks[i + 1] <= tick) {
				i++;
			}
			float t = (float) ((tick - this.ticks[i]) / (this.ticks[i + 1] - this.ticks[i]));
			return new Vector3f(this.post[i]).lerp(this.pre[i + 1], t);
		}
	}

	/** Bakes every animation in the file, by name. */
	public static Map<String, AzBakedAnimation> fromJson(JsonObject json) {
		Map<String, AzBakedAnimation> animations = new HashMap<>();
		if (!json.has("animations")) {
			return animations;
		}
		for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("animations").entrySet()) {
			animations.put(entry.getKey(), bake(entry.getKey(), entry.getValue().getAsJsonObject()));
		}
		return animations;
	}

	private static AzBakedAnimation bake(String name, JsonObject json) {
		AzPlayBehavior loop = AzPlayBehavior.PLAY_ONCE;
		JsonElement loopJson = json.get("loop");
		if (loopJson != null && loopJson.isJsonPrimitive()) {
			if ("hold_on_last_frame".equals(loopJson.getAsString())) {
				loop = AzPlayBehavior.HOLD_ON_LAST_FRAME;
			} else if (loopJson.getAsJsonPrimitive().isBoolean() ? loopJson.getAsBoolean() : "true".equals(loopJson.getAsString())) {
				loop = AzPlayBehavior.LOOP;
			}
		}

		double maxTick = 0;
		Map<String, BoneTrack> bones = new HashMap<>();
		if (json.has("bones")) {
			for (Map.Entry<String, JsonElement> bone : json.getAsJsonObject("bones").entrySet()) {
				JsonObject channels = bone.getValue().getAsJsonObject();
				// Rotations: degrees to radians, X and Y negated; positions: X negated; scales as they are.
				Keyframes rotation = keyframes(channels.get("rotation"), new Vector3f((float) -Math.toRadians(1), (float) -Math.toRadians(1), (float) Math.toRadians(1)));
				Keyframes position = keyframes(channels.get("position"), new Vector3f(-1, 1, 1));
				Keyframes scale = keyframes(channels.get("scale"), new Vector3f(1, 1, 1));
				for (Keyframes keyframes : new Keyframes[]{rotation, position, scale}) {
					if (keyframes != null) {
						maxTick = Math.max(maxTick, keyframes.ticks()[keyframes.ticks().length - 1]);
					}
				}
				bones.put(bone.getKey(), new BoneTrack(rotation, position, scale));
			}
		}

		List<Instruction> instructions = new ArrayList<>();
		if (json.has("timeline")) {
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("timeline").entrySet()) {
				double tick = number(entry.getKey()) * 20;
				maxTick = Math.max(maxTick, tick);
				if (entry.getValue().isJsonArray()) {
					for (JsonElement instruction : entry.getValue().getAsJsonArray()) {
						instructions.add(new Instruction(tick, instruction.getAsString()));
					}
				} else {
					instructions.add(new Instruction(tick, entry.getValue().getAsString()));
				}
			}
			instructions.sort(Comparator.comparingDouble(Instruction::tick));
		}

		double length = json.has("animation_length") ? json.get("animation_length").getAsDouble() * 20 : maxTick;
		return new AzBakedAnimation(name, length, loop, bones, instructions);
	}

	@Nullable
	private static Keyframes keyframes(@Nullable JsonElement json, Vector3f factor) {
		if (json == null) {
			return null;
		}
		TreeMap<Double, Vector3f[]> byTick = new TreeMap<>();
		if (json.isJsonObject() && !isPrePost(json.getAsJsonObject())) {
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
				byTick.put(number(entry.getKey()) * 20, prePost(entry.getValue(), factor));
			}
		} else {
			byTick.put(0d, prePost(json, factor));
		}
		if (byTick.isEmpty()) {
			return null;
		}
		double[] ticks = new double[byTick.size()];
		Vector3f[] pre = new Vector3f[ticks.length];
		Vector3f[] post = new Vector3f[ticks.length];
		int i = 0;
		for (Map.Entry<Double, Vector3f[]> entry : byTick.entrySet()) {
			ticks[i] = entry.getKey();
			pre[i] = entry.getValue()[0];
			post[i] = entry.getValue()[1];
			i++;
		}
		return new Keyframes(ticks, pre, post);
	}

	private static boolean isPrePost(JsonObject json) {
		return json.has("pre") || json.has("post") || json.has("vector");
	}

	private static Vector3f[] prePost(JsonElement json, Vector3f factor) {
		if (json.isJsonObject()) {
			JsonObject object = json.getAsJsonObject();
			JsonElement pre = object.has("pre") ? object.get("pre") : object.has("vector") ? object.get("vector") : object.get("post");
			JsonElement post = object.has("post") ? object.get("post") : pre;
			return new Vector3f[]{vector(pre, factor), vector(post, factor)};
		}
		Vector3f value = vector(json, factor);
		return new Vector3f[]{value, value};
	}

	private static Vector3f vector(@Nullable JsonElement json, Vector3f factor) {
		if (json == null) {
			return new Vector3f();
		}
		if (json.isJsonArray()) {
			JsonArray array = json.getAsJsonArray();
			return new Vector3f(number(array.get(0)), number(array.get(array.size() > 1 ? 1 : 0)), number(array.get(array.size() > 2 ? 2 : 0))).mul(factor);
		}
		float value = number(json);
		return new Vector3f(value).mul(factor);
	}

	private static float number(JsonElement json) {
		return json.isJsonPrimitive() ? (float) number(json.getAsString()) : 0;
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
