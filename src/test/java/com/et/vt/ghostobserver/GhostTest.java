/*
 * Checks the random construction of Ghost over 5000 samples. Each ghost's fields must fit the row
 * for its type and the ranges of age, template number, life, distance and angle. All six types
 * must occur, each with its allowed genres.
 */
package com.et.vt.ghostobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.et.vt.ghostobserver.ghost.Ghost;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/** Ghost's rules: plain Java, no Android. */
public class GhostTest {

    @Test
    public void eachTypeKeepsItsAgeRangeGenresAndTemplateBoundsAndLivesFiftyToEightySeconds() {
        Map<String, Set<Integer>> genresSeen = new HashMap<>();
        List<Object[]> types = Arrays.asList(Ghost.GhostType.ghost, Ghost.GhostType.friendlySpirit, Ghost.GhostType.spectre,
                Ghost.GhostType.vengefulSpirit, Ghost.GhostType.errantSoul, Ghost.GhostType.other);
        // Exclusive upper bounds of numero, indexed by genre: 12 for man, 9 for woman, 15 for
        // other.
        float[] numeroBounds = {12, 9, 15};
        for (int n = 0; n < 5000; n++) {
            Ghost ghost = new Ghost();
            // Each row holds its type name at 0, its friendly flag at 1, the allowed genres joined
            // by "-" at 2, and the age bounds at 3 and 4, the upper one exclusive.
            Object[] type = types.get(ghost.type);
            assertEquals(type[0], ghost.typeToString);
            assertEquals(type[1], ghost.isFriendly);
            assertTrue(ghost.age >= (Float) type[3] && ghost.age < (Float) type[4]);
            String genre = new String[]{"man", "woman", "other"}[ghost.genre];
            assertTrue(Arrays.asList(((String) type[2]).split("-")).contains(genre));
            assertTrue(ghost.numero >= 0 && ghost.numero < numeroBounds[ghost.genre]);
            // The dates are in milliseconds, so life must be from 50 s up to, but not including,
            // 80 s.
            double life = ghost.deathDate - ghost.bornDate;
            assertTrue(life >= 50000 && life < 80000);
            assertTrue(ghost.dist >= 4 && ghost.dist < 10);
            assertTrue(ghost.angle >= 0 && ghost.angle < 2 * Math.PI);
            genresSeen.computeIfAbsent(ghost.typeToString, k -> new HashSet<>()).add(ghost.genre);
        }
        // Over 5000 samples every type must appear. type_ghost only gets man or woman, type_other
        // only "other", and type_spectre all three.
        assertEquals(6, genresSeen.size());
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), genresSeen.get("type_ghost"));
        assertEquals(new HashSet<>(Arrays.asList(2)), genresSeen.get("type_other"));
        assertEquals(3, genresSeen.get("type_spectre").size());
    }
}
