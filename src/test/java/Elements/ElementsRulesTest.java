package Elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The text helpers that the listings' extraction is built from.
 */
public class ElementsRulesTest {
	@Test
	void lastDropsOnlyTheLastCharactersAndTheQuotePatternMatchesPlainText() {
		// last cuts the given count of characters from the end: "hello" minus 2 gives "hel".
		assertEquals("hel", CL_All.last("hello", 2));
		// Apostrophes, double quotes, spaces and digits all fit the pattern.
		assertTrue("L'Atlas \"Import\" 12".matches(CL_All.sTwithQ));
	}
}
