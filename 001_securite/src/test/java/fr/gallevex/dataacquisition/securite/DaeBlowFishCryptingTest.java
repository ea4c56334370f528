/*
 * Checks the singleton Blowfish helper. crypt turns text into lowercase hex, and decrypt turns it
 * back. Each 8-character block is ciphered on its own. The instance is freed after each test, so
 * every test starts from a new one.
 */
package fr.gallevex.dataacquisition.securite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DaeBlowFishCryptingTest {

    /**
     * Freeing the singleton here keeps the state of one test's instance out of the next test.
     */
    @AfterEach
    void free() {
        DaeBlowFishCrypting.freeInstance();
    }

    @Test
    void cryptGivesPaddedHexAndDecryptGivesTheTextBack() {
        DaeBlowFishCrypting crypting = DaeBlowFishCrypting.getInstance();
        String hex = crypting.crypt("secret");
        // Six characters fit in one 8-byte block, so exactly 16 hex digits come out: the text is
        // padded up to a whole block.
        assertTrue(hex.matches("[0-9a-f]{16}"), hex);
        assertEquals("secret", crypting.decrypt(hex));
    }

    @Test
    void textWhoseLengthIsAMultipleOfEightComesBackWhole() {
        DaeBlowFishCrypting crypting = DaeBlowFishCrypting.getInstance();
        String hex = crypting.crypt("12345678");
        assertEquals(16, hex.length());
        assertEquals("12345678", crypting.decrypt(hex));
        assertEquals("mot de passé 1234", crypting.decrypt(crypting.crypt("mot de passé 1234")));
    }

    @Test
    void blocksAreCipheredOneByOne() {
        DaeBlowFishCrypting crypting = DaeBlowFishCrypting.getInstance();
        String twice = crypting.crypt("abcdefghabcdefgh");
        // Two equal 8-character blocks give equal 16-digit halves, so no block's cipher depends on
        // the block before it.
        assertEquals(twice.substring(0, 16), twice.substring(16));
        assertNotEquals(crypting.crypt("abcdefgh"), crypting.crypt("abcdefgi"));
    }
}
