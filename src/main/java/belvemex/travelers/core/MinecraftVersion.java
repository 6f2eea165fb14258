/*
 * Lists the supported game versions with their id strings. fromId trims its input and matches
 * exactly, so " 1.20.1 " gives V1_20_1. Both "1.20" and null throw UnsupportedVersionException.
 */
package belvemex.travelers.core;

public enum MinecraftVersion {
    V1_18_2("1.18.2"),
    V1_20_1("1.20.1"),
    V1_21_1("1.21.1"),
    V26_2("26.2");

    private final String id;

    MinecraftVersion(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public static MinecraftVersion fromId(String raw) {
        if (raw == null) throw new UnsupportedVersionException("<null>");
        String norm = raw.trim();
        for (MinecraftVersion v : values()) {
            if (v.id.equals(norm)) return v;
        }
        throw new UnsupportedVersionException(norm);
    }
}
