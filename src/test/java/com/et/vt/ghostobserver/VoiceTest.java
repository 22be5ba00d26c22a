/*
 * Tests speech. ManagerSound writes a WAV of a text with the settings from
 * setPitch_Speed_Variance_Voice, and the file is found via getPathSound. GhostSound.getNext draws
 * dictionary words, and dictionary() rebuilds the word lists from string resources. Each entry has
 * the form word/spoken/list, so a prefix match on "word/spoken/" finds a word's category.
 */
package com.et.vt.ghostobserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.ghostobserver.ghost.GhostSound;
import com.et.vt.ghostobserver.manager.ManagerSound;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class VoiceTest extends AppTestBase {

    @Test
    public void signalAcquiredAndADictionaryWordAreWrittenByFliteAndPlayed() throws Exception {
        // Setting the minimum and maximum sound interval to the same 1500 makes the interval
        // fixed.
        GhostObserver g = withGhost(QUICK.andThen(a -> a.GT_SOUND_INT_MIN = a.GT_SOUND_INT_MAX = 1500));
        Host.face(bearing(g), 0);
        Host.frame(g, new byte[320 * 240 * 3 / 2]);
        List<String> spoken = new ArrayList<>();
        // The private SoundPool is read by reflection so its shadow can confirm each file was
        // played.
        SoundPool pool = ReflectionHelpers.getField(g.managerSound, "pool");
        // Each poll completes pending sound loads and records the text spoken at that moment. It
        // stops once two utterances are recorded, after checking each file is a WAV that was
        // played.
        runUntil(() -> {
            Host.completeSoundLoads(g, wav -> {
                spoken.add(g.managerSound.textSpeak);
                assertTrue(isWav(wav));
                assertTrue(shadowOf(pool).wasPathPlayed(wav.getPath()));
            });
            return spoken.size() >= 2;
        });
        assertEquals("signal acquired", spoken.get(0));
        // The shown word and spoken text must start a dictionary entry; on failure, the message
        // shows this key.
        String shownAndSpoken = g.textview_traductionCurrentWord.getText() + "/" + spoken.get(1) + "/";
        assertTrue(shownAndSpoken, dictionary().stream().anyMatch(words -> words.stream().anyMatch(w -> w.startsWith(shownAndSpoken))));
    }

    private static boolean isWav(File file) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            // An unreadable file counts as not a WAV, so the assertion fails instead of throwing.
            return false;
        }
        // A RIFF header has "RIFF" at byte 0 and "WAVE" at byte 8; the size floor rejects empty or
        // near-empty output.
        return bytes.length > 8000 && new String(bytes, 0, 4).equals("RIFF") && new String(bytes, 8, 4).equals("WAVE");
    }

    @Test
    public void eachVoiceAskedForSpeaksWithItsOwnSound() throws Exception {
        GhostObserver g = ghostObserver(a -> { });
        ManagerSound sound = g.managerSound;
        Set<String> voices = new HashSet<>();
        byte[] first = null;
        // Four requests with kal repeated: three distinct voices should give exactly three
        // distinct files.
        for (String voice : new String[]{"cmu_us_kal", "cmu_us_slt", "cmu_us_awb", "cmu_us_kal"}) {
            sound.setPitch_Speed_Variance_Voice(0, 0, 1, voice);
            sound.createWavWithTextSpeak("signal lost");
            byte[] wav = Files.readAllBytes(new File(sound.getPathSound()).toPath());
            // Byte arrays compare by identity, so their text form serves as a content key for the
            // set.
            voices.add(Arrays.toString(wav));
            if (first == null) {
                first = wav;
            }
        }
        assertEquals(3, voices.size());
        // kal again, after other voices, must reproduce the first file byte for byte, so the
        // output does not depend on the voice used before.
        sound.setPitch_Speed_Variance_Voice(0, 0, 1, "cmu_us_kal");
        sound.createWavWithTextSpeak("signal lost");
        assertArrayEquals(first, Files.readAllBytes(new File(sound.getPathSound()).toPath()));
    }

    @Test
    public void theSpeedStretchesTheSpokenWords() throws Exception {
        GhostObserver g = ghostObserver(a -> { });
        ManagerSound sound = g.managerSound;
        // Only the third argument changes, from 0 to 10. File size stands in for duration: for
        // example, a plain file of 50000 bytes needs the second one above 85000.
        sound.setPitch_Speed_Variance_Voice(0, 0, 0, "cmu_us_kal");
        sound.createWavWithTextSpeak("signal lost");
        long plain = new File(sound.getPathSound()).length();
        sound.setPitch_Speed_Variance_Voice(0, 0, 10, "cmu_us_kal");
        sound.createWavWithTextSpeak("signal lost");
        long slow = new File(sound.getPathSound()).length();
        assertTrue(plain + " then " + slow, slow > plain * 1.7);
    }

    @Test
    public void wordsNeverRepeatTheirCategoryAndOnlyFriendlyGhostsSayFriendlyWords() {
        Host.launch();
        List<List<String>> categories = dictionary();
        int previous = -1;
        for (int n = 0; n < 300; n++) {
            // Friendly and unfriendly draws alternate over 300 calls.
            boolean friendly = n % 2 == 0;
            String[] word = GhostSound.getNext(friendly);
            int category = -1;
            for (int c = 0; c < categories.size(); c++) {
                for (String known : categories.get(c)) {
                    if (known.startsWith(word[0] + "/" + word[1] + "/")) {
                        category = c;
                        // Special and friendly share one category, so only the list suffix tells
                        // them apart. Friendly draws must not match special entries, and other
                        // draws must not match friendly ones.
                        assertFalse(known.endsWith(friendly ? "/special" : "/friendly"));
                    }
                }
            }
            assertTrue(Arrays.toString(word), category >= 0);
            // Two draws in a row must come from different categories; previous starts at -1 so the
            // first draw passes.
            assertTrue(category != previous);
            previous = category;
        }
    }

    /** Each category's entries as word/spoken/list; special and friendly share one. */
    private static List<List<String>> dictionary() {
        List<List<String>> categories = new ArrayList<>();
        for (String category : new String[]{"prenom", "places", "month", "weather", "tools", "metier", "emotion", "special|friendly"}) {
            List<String> words = new ArrayList<>();
            for (String list : category.split("\\|")) {
                // word_<list>_size gives the count, and entries are numbered from 1; a size of 3
                // reads entries _1 to _3.
                int size = Integer.parseInt(string("word_" + list + "_size"));
                for (int i = 1; i <= size; i++) {
                    words.add(string("word_" + list + "_" + i) + "/" + string("speak_word_" + list + "_" + i) + "/" + list);
                }
            }
            categories.add(words);
        }
        return categories;
    }

    private static String string(String name) {
        android.content.Context app = MyApplication.getCustomAppContext();
        // getIdentifier returns 0 for a missing name, and getString then throws, so a missing
        // resource fails the test.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }
}
