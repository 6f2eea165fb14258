/*
 * Lists creature categories, each paired with a lowercase string key. Lombok's class-level @Getter
 * generates getName() for that key, which differs from Enum.name(), which returns the upper-case
 * constant. Every key here is its constant name lowercased; for example, AQUATIC_MAMMAL maps to
 * "aquatic_mammal".
 */
package belvemex.travelers.server.animal.obj.misc;

import lombok.Getter;

@Getter
public enum AnimalType {
    MAMMAL("mammal"),
    AQUATIC_MAMMAL("aquatic_mammal"),
    SYNAPSID("synapsid"),
    REPTILE("reptile"),
    AQUATIC_REPTILE("aquatic_reptile"),
    AMPHIBIAN("amphibian"),
    FISH("fish"),
    CARTILAGINOUS_FISH("cartilaginous_fish"),
    BIRD("bird"),
    ARTHROPOD("arthropod"),
    INSECT("insect"),
    ARACHNID("arachnid"),
    CRUSTACEAN("crustacean"),
    MOLLUSK("mollusk"),
    CEPHALOPOD("cephalopod"),
    ANNELID("annelid"),
    CNIDARIAN("cnidarian"),
    ECHINODERM("echinoderm"),
    INVERTEBRATE("invertebrate"),
    PLANT("plant"),
    FUNGI("fungi"),
    MICROSCOPIC("microscopic"),
    PARASITIC("parasitic"),
    PELYCOSAUR("pelycosaur"),
    ARCHOSAUR("archosaur"),
    THEROPOD("theropod"),
    SAUROPTERYGIAN("sauropterygian"),
    PTEROSAUR("pterosaur"),
    ICHTHYOSAUR("ichthyosaur"),
    DRACONIC("draconic"),
    BEAST("beast"),
    ELEMENTAL("elemental"),
    UNDEAD("undead"),
    SPIRIT("spirit"),
    DEMON("demon"),
    CELESTIAL("celestial"),
    FANTASY("fantasy"),
    ABERRATION("aberration"),
    MUTANT("mutant"),
    GIANT("giant"),
    SLIME("slime"),
    CONSTRUCT("construct"),
    MACHINE("machine"),
    CYBORG("cyborg"),
    ALIEN("alien"),
    HUMANOID("humanoid");

    /**
     * Set once by the constructor and final, so a constant's key cannot change after the enum is
     * loaded.
     */
    private final String name;

    AnimalType(String name) {
        this.name = name;
    }
}
