package belvemex.travelers.server.animal.obj.animation;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

/**
 * An animation event for a {@link belvemex.travelers.server.animal.entity.SmartAnimalBase SmartAnimalBase} entity.
 * The event's {@code name} is the trimmed instruction up to the first whitespace character, or the whole trimmed instruction.
 * The event's {@code payload} is the trimmed rest of the instruction after the first whitespace character, or empty string.
 */
public record TravelersAnimationEvent<T extends SmartAnimalBase>(
        T entity,
        String animation,
        String controller,
        String name,
        String payload,
        String rawInstruction,
        double animationTick
) {
    public static <T extends SmartAnimalBase> TravelersAnimationEvent<T> fromInstruction(
            T entity,
            String animation,
            String controller,
            String instruction,
            double animationTick
    ){
        // A null instruction becomes "", which gives an empty name and an empty payload.
        String raw = instruction == null ? "" : instruction.trim();
        int separator = firstWhitespace(raw);
        String name = separator < 0 ? raw : raw.substring(0, separator);
        // For example, "  sound  step loud " gives name "sound" and payload "step loud".
        String payload = separator < 0 ? "" : raw.substring(separator).trim();
        return new TravelersAnimationEvent<>(entity, animation, controller, name, payload, raw, animationTick);
    }

    /**
     * Returns the index of the first character that Character.isWhitespace accepts, or -1 if there
     * is none.
     */
    private static int firstWhitespace(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (Character.isWhitespace(value.charAt(i))) {
                return i;
            }
        }
        return -1;
    }
}
