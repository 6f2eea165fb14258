package belvemex.travelers.client.azure.common.model;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

/**
 * One bone of a baked geo model. Pivot and position are in model units (1/16 block), rotations in radians, all in
 * the model's space, where the geo file's X axis is mirrored (X pivot and position already negated, X and Y
 * rotations already negated), so renderers use them as they are. The current pose (rotation = rest + animated,
 * position offset, scale) is written by the animator each frame; the rest rotation is kept to reset to.
 */
public class AzBone {

	private final String name;
	private final List<AzBone> children = new ArrayList<>();
	private final List<AzCube> cubes;

	private final float pivotX, pivotY, pivotZ;
	private final float initialRotX, initialRotY, initialRotZ;

	private float rotX, rotY, rotZ;
	private float posX, posY, posZ;
	private float scaleX = 1, scaleY = 1, scaleZ = 1;

	private boolean trackingMatrices;
	private final Matrix4f modelSpaceMatrix = new Matrix4f();
	private final Matrix4f localSpaceMatrix = new Matrix4f();
	private final Matrix4f worldSpaceMatrix = new Matrix4f();

	public AzBone(String name, float pivotX, float pivotY, float pivotZ, float rotX, float rotY, float rotZ, List<AzCube> cubes) {
		this.name = name;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.pivotZ = pivotZ;
		this.initialRotX = this.rotX = rotX;
		this.initialRotY = this.rotY = rotY;
		this.initialRotZ = this.rotZ = rotZ;
		this.cubes = cubes;
	}

	public String getName() {
		return this.name;
	}

	public List<AzBone> getChildBones() {
		return this.children;
	}

	public List<AzCube> getCubes() {
		return this.cubes;
	}

	public float getPivotX() {
		return this.pivotX;
	}

	public float getPivotY() {
		return this.pivotY;
	}

	public float getPivotZ() {
		return this.pivotZ;
	}

	public float getInitialRotX() {
		return this.initialRotX;
	}

	public float getInitialRotY() {
		return this.initialRotY;
	}

	public float getInitialRotZ() {
		return this.initialRotZ;
	}

	public float getRotX() {
		return this.rotX;
	}

	public float getRotY() {
		return this.rotY;
	}

	public float getRotZ() {
		return this.rotZ;
	}

	public void setRotation(float x, float y, float z) {
		this.rotX = x;
		this.rotY = y;
		this.rotZ = z;
	}

	public float getPosX() {
		return this.posX;
	}

	public float getPosY() {
		return this.posY;
	}

	public float getPosZ() {
		return this.posZ;
	}

	public void setPosition(float x, float y, float z) {
		this.posX = x;
		this.posY = y;
		this.posZ = z;
	}

	public float getScaleX() {
		return this.scaleX;
	}

	public float getScaleY() {
		return this.scaleY;
	}

	public float getScaleZ() {
		return this.scaleZ;
	}

	public void setScale(float x, float y, float z) {
		this.scaleX = x;
		this.scaleY = y;
		this.scaleZ = z;
	}

	/** Puts the bone back to its rest pose: file rotation, no offset, unit scale. */
	public void resetPose() {
		setRotation(this.initialRotX, this.initialRotY, this.initialRotZ);
		setPosition(0, 0, 0);
		setScale(1, 1, 1);
	}

	public boolean isTrackingMatrices() {
		return this.trackingMatrices;
	}

	public void setTrackingMatrices(boolean trackingMatrices) {
		this.trackingMatrices = trackingMatrices;
	}

	/** Copies the matrix; callers pass scratch matrices. */
	public void setModelSpaceMatrix(Matrix4f matrix) {
		this.modelSpaceMatrix.set(matrix);
	}

	public void setLocalSpaceMatrix(Matrix4f matrix) {
		this.localSpaceMatrix.set(matrix);
	}

	public void setWorldSpaceMatrix(Matrix4f matrix) {
		this.worldSpaceMatrix.set(matrix);
	}
}
