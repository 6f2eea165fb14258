/*
 * Holds a baked bone tree with a name index, and builds it from geo JSON. fromJson gathers the
 * bones of the first geometry by name and links each to its parent. It then bakes the roots
 * depth-first through bakeBone, which bakes each cube with bakeCube and addQuad. floats reads
 * every three-part vector with zero fallbacks. The X axis is mirrored throughout: pivots and X and
 * Y rotations are negated, and cube corners are divided by 16 into blocks.
 */
package belvemex.travelers.client.azure.common.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * A geo model baked from a {@code .geo.json} file: a bone tree with cubes. One instance is shared per model
 * identifier, and animators write its bones' pose before each render.
 */
public class AzBakedModel {

	/**
	 * Bones with no parent, or whose parent name is not in the file, in the file's order.
	 */
	private final List<AzBone> topLevelBones;
	/**
	 * Every baked bone by name, filled in depth-first order. A name repeated in the file keeps
	 * only its last JSON entry.
	 */
	private final Map<String, AzBone> bones;

	public AzBakedModel(List<AzBone> topLevelBones, Map<String, AzBone> bones) {
		this.topLevelBones = topLevelBones;
		this.bones = bones;
	}

	public List<AzBone> getTopLevelBones() {
		return this.topLevelBones;
	}

	/**
	 * A view of the map's values, in bake order.
	 */
	public Collection<AzBone> getBones() {
		return this.bones.values();
	}

	@Nullable
	public AzBone getBoneOrNull(String name) {
		return this.bones.get(name);
	}

	public Optional<AzBone> getBone(String name) {
		return Optional.ofNullable(this.bones.get(name));
	}

	/** Bakes the first geometry of a geo JSON file. */
	public static AzBakedModel fromJson(JsonObject json) {
		// Only the first entry of minecraft:geometry is used; an absent or empty array throws.
		JsonObject geometry = json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
		JsonObject description = geometry.getAsJsonObject("description");
		// Texture size defaults to 64 by 64 texels; addQuad divides texel UVs by it.
		float texWidth = description != null && description.has("texture_width") ? description.get("texture_width").getAsFloat() : 64;
		float texHeight = description != null && description.has("texture_height") ? description.get("texture_height").getAsFloat() : 64;

		// Bones by name first, so a parent listed after its child is still found.
		Map<String, JsonObject> byName = new LinkedHashMap<>();
		Map<String, List<String>> childNames = new HashMap<>();
		List<String> roots = new ArrayList<>();
		// A geometry with no bones array bakes to an empty model.
		JsonArray boneArray = geometry.has("bones") ? geometry.getAsJsonArray("bones") : new JsonArray();
		for (JsonElement element : boneArray) {
			JsonObject bone = element.getAsJsonObject();
			byName.put(bone.get("name").getAsString(), bone);
		}
		for (Map.Entry<String, JsonObject> entry : byName.entrySet()) {
			String parent = entry.getValue().has("parent") ? entry.getValue().get("parent").getAsString() : null;
			// A parent name not found in the file makes the bone a root instead of dropping it.
			// Bones caught in a parent cycle are never reached from a root and are not baked.
			if (parent != null && byName.containsKey(parent)) {
				childNames.computeIfAbsent(parent, k -> new ArrayList<>()).add(entry.getKey());
			} else {
				roots.add(entry.getKey());
			}
		}

		Map<String, AzBone> bones = new LinkedHashMap<>();
		List<AzBone> topLevel = new ArrayList<>();
		for (String root : roots) {
			topLevel.add(bakeBone(root, byName, childNames, bones, texWidth, texHeight));
		}
		return new AzBakedModel(topLevel, bones);
	}

	private static AzBone bakeBone(String name, Map<String, JsonObject> byName, Map<String, List<String>> childNames,
	                               Map<String, AzBone> bones, float texWidth, float texHeight) {
		JsonObject json = byName.get(name);
		float[] pivot = floats(json, "pivot", 0);
		float[] rotation = floats(json, "rotation", 0);
		boolean mirror = json.has("mirror") && json.get("mirror").getAsBoolean();

		List<AzCube> cubes = new ArrayList<>();
		if (json.has("cubes")) {
			for (JsonElement cube : json.getAsJsonArray("cubes")) {
				cubes.add(bakeCube(cube.getAsJsonObject(), mirror, texWidth, texHeight));
			}
		}

		// Degrees become radians. For example, a file rotation of [90, 0, 0] becomes about -1.571
		// on X.
		AzBone bone = new AzBone(name, -pivot[0], pivot[1], pivot[2], (float) Math.toRadians(-rotation[0]),
				(float) Math.toRadians(-rotation[1]), (float) Math.toRadians(rotation[2]), cubes);
		// Registered before its children, so the index order is parent first.
		bones.put(name, bone);
		// Children are baked recursively in the file's order.
		for (String child : childNames.getOrDefault(name, List.of())) {
			bone.getChildBones().add(bakeBone(child, byName, childNames, bones, texWidth, texHeight));
		}
		return bone;
	}

	private static AzCube bakeCube(JsonObject json, boolean boneMirror, float texWidth, float texHeight) {
		float[] origin = floats(json, "origin", 0);
		float[] size = floats(json, "size", 0);
		float[] pivot = floats(json, "pivot", 0);
		float[] rotation = floats(json, "rotation", 0);
		float inflate = json.has("inflate") ? json.get("inflate").getAsFloat() : 0;
		// A cube's own mirror flag overrides the bone's flag.
		boolean mirror = json.has("mirror") ? json.get("mirror").getAsBoolean() : boneMirror;

		// The file's X axis is mirrored: the cube spans -(origin + size) .. -origin on X.
		float x0 = (-(origin[0] + size[0]) - inflate) / 16f, x1 = (-origin[0] + inflate) / 16f;
		// For example, origin [-2, 0, -1], size [4, 6, 2] and no inflate give X from -0.125 to
		// 0.125, Y from 0 to 0.375, and Z from -0.0625 to 0.0625 blocks.
		float y0 = (origin[1] - inflate) / 16f, y1 = (origin[1] + size[1] + inflate) / 16f;
		float z0 = (origin[2] - inflate) / 16f, z1 = (origin[2] + size[2] + inflate) / 16f;

		// Per face: u0, v0, u1, v1 in texels, or null when the face has no UV.
		Map<String, float[]> uvs = new HashMap<>();
		JsonElement uv = json.get("uv");
		if (uv != null && uv.isJsonArray()) {
			float u = uv.getAsJsonArray().get(0).getAsFloat(), v = uv.getAsJsonArray().get(1).getAsFloat();
			// Box UV uses whole-texel face sizes. For example, u 0, v 0 and size [4, 6, 2] give d
			// 2, w 4, h 6, so north spans u 2..6 and v 2..8.
			float w = (float) Math.floor(size[0]), h = (float) Math.floor(size[1]), d = (float) Math.floor(size[2]);
			// Box layout: the file's east side (our -X), north, west (our +X) and south in a row, up and down above.
			uvs.put("east", new float[]{u, v + d, u + d, v + d + h});
			uvs.put("north", new float[]{u + d, v + d, u + d + w, v + d + h});
			uvs.put("west", new float[]{u + d + w, v + d, u + 2 * d + w, v + d + h});
			uvs.put("south", new float[]{u + 2 * d + w, v + d, u + 2 * d + 2 * w, v + d + h});
			uvs.put("up", new float[]{u + d, v, u + d + w, v + d});
			uvs.put("down", new float[]{u + d + w, v, u + d + 2 * w, v + d});
		} else if (uv != null && uv.isJsonObject()) {
			for (Map.Entry<String, JsonElement> face : uv.getAsJsonObject().entrySet()) {
				float[] start = floats(face.getValue().getAsJsonObject(), "uv", 0);
				float[] faceSize = floats(face.getValue().getAsJsonObject(), "uv_size", 0);
				uvs.put(face.getKey(), new float[]{start[0], start[1], start[0] + faceSize[0], start[1] + faceSize[1]});
			}
		}

		// A face with no UV entry gets no quad.
		List<AzCube.Quad> quads = new ArrayList<>();
		// Corners: top-left, bottom-left, bottom-right, top-right seen from outside.
		addQuad(quads, uvs.get("east"), mirror, texWidth, texHeight, new Vector3f(-1, 0, 0),
				x0, y1, z0, x0, y0, z0, x0, y0, z1, x0, y1, z1);
		addQuad(quads, uvs.get("west"), mirror, texWidth, texHeight, new Vector3f(1, 0, 0),
				x1, y1, z1, x1, y0, z1, x1, y0, z0, x1, y1, z0);
		addQuad(quads, uvs.get("north"), mirror, texWidth, texHeight, new Vector3f(0, 0, -1),
				x1, y1, z0, x1, y0, z0, x0, y0, z0, x0, y1, z0);
		addQuad(quads, uvs.get("south"), mirror, texWidth, texHeight, new Vector3f(0, 0, 1),
				x0, y1, z1, x0, y0, z1, x1, y0, z1, x1, y1, z1);
		addQuad(quads, uvs.get("up"), mirror, texWidth, texHeight, new Vector3f(0, 1, 0),
				x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0);
		addQuad(quads, uvs.get("down"), mirror, texWidth, texHeight, new Vector3f(0, -1, 0),
				x1, y0, z0, x1, y0, z1, x0, y0, z1, x0, y0, z0);

		return new AzCube(new Vector3f(-pivot[0], pivot[1], pivot[2]),
				new Vector3f((float) Math.toRadians(-rotation[0]), (float) Math.toRadians(-rotation[1]), (float) Math.toRadians(rotation[2])), quads);
	}

	/**
	 * Normalises texel UVs by the texture size. Corners a to d take (u0,v0), (u0,v1), (u1,v1) and
	 * (u1,v0), so the first corner gets the top-left of the face's texture area.
	 */
	private static void addQuad(List<AzCube.Quad> quads, float[] uv, boolean mirror, float texWidth, float texHeight, Vector3f normal, float... corners) {
		if (uv == null) {
			return;
		}
		Vector3f a = new Vector3f(corners[0], corners[1], corners[2]);
		Vector3f b = new Vector3f(corners[3], corners[4], corners[5]);
		Vector3f c = new Vector3f(corners[6], corners[7], corners[8]);
		Vector3f d = new Vector3f(corners[9], corners[10], corners[11]);
		// A flat cube has faces of no area; they are left out.
		if (new Vector3f(b).sub(a).cross(new Vector3f(d).sub(a)).lengthSquared() == 0) {
			return;
		}
		// For example, u 16 on a 64-wide texture becomes 0.25.
		float u0 = uv[0] / texWidth, v0 = uv[1] / texHeight, u1 = uv[2] / texWidth, v1 = uv[3] / texHeight;
		// Mirroring swaps only the horizontal texture edges; corner positions stay the same.
		if (mirror) {
			float swap = u0;
			u0 = u1;
			u1 = swap;
		}
		quads.add(new AzCube.Quad(new AzCube.Vertex[]{
				new AzCube.Vertex(a, u0, v0), new AzCube.Vertex(b, u0, v1), new AzCube.Vertex(c, u1, v1), new AzCube.Vertex(d, u1, v0)
		}, normal));
	}

	/**
	 * A missing key, a value that is not an array, or fewer than three entries leave the fallback
	 * in the unfilled slots. Entries past the third are ignored.
	 */
	private static float[] floats(JsonObject json, String key, float fallback) {
		float[] values = {fallback, fallback, fallback};
		if (json.has(key) && json.get(key).isJsonArray()) {
			JsonArray array = json.getAsJsonArray(key);
			for (int i = 0; i < Math.min(3, array.size()); i++) {
				values[i] = array.get(i).getAsFloat();
			}
		}
		return values;
	}
}
