/*
 * Checks EncodedWord's exact and prefix code look-ups on a four-word array: matches come most
 * frequent first, and no match gives null.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EncodedWordTest
{
	// sorted by code, as SAKStats sorts them
	EncodedWord []ew = {
		new EncodedWord("do", 90, "13"),
		new EncodedWord("dog", 100, "131"),
		new EncodedWord("fog", 100, "131"),
		new EncodedWord("of", 200, "31"),
	};
	
	@Test
	public void uniqueTakesExactCodesMostFrequentFirst()
	{
		assertArrayEquals(new String[] {"dog", "fog"}, EncodedWord.getUnique("131", ew));
		assertNull(EncodedWord.getUnique("1", ew));
	}
	
	@Test
	public void queryTakesPrefixesMostFrequentFirst()
	{
		// dog and fog tie at 100 and keep the array's order; do, at 90, comes last.
		assertArrayEquals(new String[] {"dog", "fog", "do"}, EncodedWord.getQuery("1", ew));
		assertArrayEquals(new String[] {"dog", "fog", "do"}, EncodedWord.getQuery("13", ew));
		assertNull(EncodedWord.getQuery("2", ew));
	}
}
