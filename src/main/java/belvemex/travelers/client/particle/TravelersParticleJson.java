/*
 * Builds a particle effect from JSON: each entry of the root emitters array becomes one emitter
 * through the emitter builder. Optional spawn, particle and sprite objects supply settings, and
 * missing objects or keys fall back to defaults. An optional modules array maps type strings to
 * module factories. Missing required keys and unknown module or curve types throw
 * IllegalArgumentException, so no partial effect is returned.
 */
package belvemex.travelers.client.particle;

import belvemex.travelers.core.TravelersLib;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;

import net.minecraft.resources.Identifier;

/** Parser for particle-effect JSON. */
public final class TravelersParticleJson {
    public static final String FORMAT_VERSION = "1.0.0";
    private TravelersParticleJson() {}

    public static TravelersParticleEffect parse(Identifier id, Reader reader) {
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
        JsonArray emitters = root.getAsJsonArray("emitters");
        if (emitters == null || emitters.isEmpty()) throw new IllegalArgumentException("Particle effect needs emitters: " + id);
        TravelersEmitter[] parsed = new TravelersEmitter[emitters.size()];
        for (int i=0;i<parsed.length;i++) parsed[i] = parseEmitter(emitters.get(i).getAsJsonObject());
        return TravelersParticleEffect.of(id, parsed);
    }

    private static TravelersEmitter parseEmitter(JsonObject json) {
        // texture is the only required emitter key; the library's handler turns the string into an
        // identifier.
        Identifier texture = TravelersLib.get().handler().resourceFromString(requiredString(json,"texture"));
        JsonObject spawn=object(json,"spawn"), particle=object(json,"particle");
        // One default differs from the builder's: a missing burst is 0 here, while a builder left
        // alone emits 1.
        var builder = TravelersEmitter.builder(texture).burst(integer(spawn,"burst",0)).continuous(number(spawn,"rate",0),integer(spawn,"duration",1)).maxParticles(integer(spawn,"max_particles",1024))
                .lifetime(number(particle,"lifetime",20)).scale(number(particle,"scale",0.1F)).color(parseColor(string(particle,"color","#ffffffff")));
        JsonObject sprite=object(json,"sprite");
        // Without a sprite object, the texture is treated as a single frame at 20 fps.
        builder.spriteSheet(integer(sprite,"columns",1),integer(sprite,"rows",1),integer(sprite,"frames",1),number(sprite,"fps",20),bool(sprite,"loop",true),bool(sprite,"random_start",false));
        JsonArray modules = json.getAsJsonArray("modules");
        // Array order becomes the order in which modules run for each particle.
        if (modules != null) for (JsonElement element : modules) builder.module(parseModule(element.getAsJsonObject()));
        return builder.build();
    }

    private static TravelersParticleModule parseModule(JsonObject m) {
        String type=requiredString(m,"type");
        return switch(type) {
            case "shape_sphere" -> TravelersParticleModules.sphere(number(m,"radius",0.1F));
            case "shape_box" -> TravelersParticleModules.box(number(m,"x",0.1F), number(m,"y",0.1F), number(m,"z",0.1F));
            case "velocity" -> TravelersParticleModules.velocity(number(m,"x",0),number(m,"y",0),number(m,"z",0));
            case "random_velocity" -> TravelersParticleModules.randomVelocity(number(m,"x",0),number(m,"y",0),number(m,"z",0));
            case "inherit_velocity" -> TravelersParticleModules.inheritVelocity(number(m,"multiplier",1));
            case "acceleration" -> TravelersParticleModules.acceleration(number(m,"x",0),number(m,"y",0),number(m,"z",0));
            case "drag" -> TravelersParticleModules.drag(number(m,"factor",1));
            // A missing curve object parses as a linear fade from 1 to 0.
            case "scale_over_life" -> TravelersParticleModules.scaleOverLife(parseCurve(object(m,"curve")));
            case "alpha_over_life" -> TravelersParticleModules.alphaOverLife(parseCurve(object(m,"curve")));
            case "collision" -> TravelersParticleModules.collision(number(m,"radius",0.05F),number(m,"restitution",0.4F),number(m,"friction",0.2F));
            // Type names are matched exactly and case-sensitively, and any unlisted name fails the
            // whole effect.
            default -> throw new IllegalArgumentException("Unknown particle module type '" + type + "'");
        };
    }

    private static TravelersCurve parseCurve(JsonObject c) {
        return switch(string(c,"type","linear")) {
            case "constant" -> TravelersCurve.constant(number(c,"value",1));
            case "linear" -> TravelersCurve.linear(number(c,"from",1),number(c,"to",0));
            default -> throw new IllegalArgumentException("Unknown curve type");
        };
    }

    /**
     * Absent nested objects become empty ones, so lookups on them return defaults instead of
     * failing on null.
     */
    private static JsonObject object(JsonObject o,String k){JsonObject v=o.getAsJsonObject(k);return v==null?new JsonObject():v;}
    private static String requiredString(JsonObject o,String k){if(!o.has(k))throw new IllegalArgumentException("Missing '"+k+"'");return o.get(k).getAsString();}
    private static String string(JsonObject o,String k,String d){return o.has(k)?o.get(k).getAsString():d;}
    private static float number(JsonObject o,String k,float d){return o.has(k)?o.get(k).getAsFloat():d;}
    private static int integer(JsonObject o,String k,int d){return o.has(k)?o.get(k).getAsInt():d;}
    private static boolean bool(JsonObject o,String k,boolean d){return o.has(k)?o.get(k).getAsBoolean():d;}
    /**
     * Accepts RRGGBB or AARRGGBB, with or without '#': 'ff8800' gains alpha ff to give 0xFFFF8800.
     * Parsing as a long lets 'ffffffff' be read, and the cast to int keeps its bits as -1.
     */
    private static int parseColor(String value){String s=value.startsWith("#")?value.substring(1):value;if(s.length()==6)s="ff"+s;return (int)Long.parseLong(s,16);}
}
