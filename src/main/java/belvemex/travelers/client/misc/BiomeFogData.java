package belvemex.travelers.client.misc;

/**
 * fogPercentage is scaled by render distance in FogHandler.lerpFog; R, G and B are colour targets.
 */
public record BiomeFogData(float fogPercentage, float R, float G, float B) {

}
