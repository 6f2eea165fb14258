package belvemex.travelers.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MessagesTest {

    @Test
    void greetingFromShippedBundle() {
        assertEquals("Welcome, Ann! Travelers Lib for Minecraft 26.2 greets you (join #3).",
                Messages.get().joinGreeting("Ann", "26.2", 3));
    }
}
