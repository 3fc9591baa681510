/*
 * Checks MSD's error rate, the edit distance over the longer length as a percentage.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MSDTest
{
	@Test
	public void errorRateIsDistanceOverLongerLength()
	{
		assertEquals(0.0, new MSD("the cat", "the cat").getErrorRateNew(), 1e-9);
		assertEquals(100.0 / 7, new MSD("the cat", "the bat").getErrorRateNew(), 1e-9);
		assertEquals(25.0, new MSD("the", "then").getErrorRateNew(), 1e-9);
		// A swap costs two substitutions: 2 of 4.
		assertEquals(50.0, new MSD("abcd", "acbd").getErrorRateNew(), 1e-9);
	}
}
