/*
 * Holds the screen-shake settings registered with the config system under the mod id; intensity is
 * bounded to 0.1–1.0.
 */
package belvemex.travelers;

import belvemex.travelers.client.azure.common.config.Config;
import belvemex.travelers.client.azure.common.config.Configurable;

/**
 * Travelers Lib configuration.
 */
@Config(id = TravelersConstants.MOD_ID)
public class TravelersConfig {
    /**
     * Turns screen shake on or off; on by default.
     */
    @Configurable
    public boolean screenShake = true;

    /**
     * Strength multiplier of the screen shake.
     */
    @Configurable
    @Configurable.DecimalRange(min = 0.1D, max = 1.0D)
    public double screenShakeIntensity = 0.5D;
}
