import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class SAKStatsTest
{
	static final String LETTERS = "abcdefg-hijklmn-opqrstu-vwxyz";
	
	String dictionary() throws Exception
	{
		return dictionary("the 500\nto 300\nof 200\ndog 100\ndo 90\nzoo 10\n");
	}
	
	String dictionary(String words) throws Exception
	{
		File f = File.createTempFile("wordfreq", ".txt");
		f.deleteOnExit();
		Files.writeString(f.toPath(), words);
		return f.getPath();
	}
	
	String run(String method, String output) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try
		{
			SAKStats.main(new String[] {dictionary(), LETTERS, method, output});
		}
		finally
		{
			System.setOut(out);
		}
		return captured.toString().replace(System.lineSeparator(), "\n");
	}
	
	@Test
	public void wfkListsWordsInCodeOrder() throws Exception
	{
		assertEquals("do 90 13\ndog 100 131\nof 200 31\nthe 500 321\nto 300 33\nzoo 10 433\n",
			run("-mlpk", "-wfk"));
	}
	
	@Test
	public void wfksAddsScanSequence() throws Exception
	{
		assertEquals("do 90 13 d.o.S.W\ndog 100 131 d.o..g...SW\nof 200 31 ..o..f...SW\n" +
			"the 500 321 ..t...h...e...SW\nto 300 33 ..t.SW\nzoo 10 433 ...z...o.SW\n",
			run("-mlpk", "-wfks"));
	}
	
	@Test
	public void spcIsScansPerCharacter() throws Exception
	{
		// 13840 scans over 4210 characters, trailing spaces included
		assertEquals(LETTERS + " mlpk " + (13840.0 / 4210) + "\n", run("-mlpk", "-spc"));
	}
	
	@Test
	public void spsIsSelectionsPerScan() throws Exception
	{
		// 5410 selections (letters plus two a word) over 13840 scans
		assertEquals(LETTERS + " mlpk " + (5410.0 / 13840) + "\n", run("-mlpk", "-sps"));
	}
	
	@Test
	public void scanSequencePerMethod() throws Exception
	{
		EncodedWord []ew = SAKStats.buildEncodedWordArray(dictionary(), LETTERS.split("-"));
		assertEquals("d......o.S.W", SAKStats.getScanSequence(SAKStats.OLPS, "do", ew));
		assertEquals("d.o.S.W", SAKStats.getScanSequence(SAKStats.MLPS, "do", ew));
		assertEquals("...z...o.SW", SAKStats.getScanSequence(SAKStats.MLPK, "zoo", ew));
		// zoo is the only word whose code begins with 4, so the list opens after z
		assertEquals("...zSW", SAKStats.getScanSequence(SAKStats.OW, "zoo", ew));
		// z, the repeated o key, and two for the list
		assertEquals(4, SAKStats.getSelectionCount(SAKStats.OW, "zoo", "433", ew));
		// z on the first key: the key count comes from the highest key, not from z's
		ew = SAKStats.buildEncodedWordArray(dictionary(), "vwxyz-abcdefg-hijklmn-opqrstu".split("-"));
		assertEquals(".d.o..g..SW", SAKStats.getScanSequence(SAKStats.MLPK, "dog", ew));
	}
	
	@Test
	public void owOpportunityTakesWholeRunOnOneKey() throws Exception
	{
		// t, u and r share a key: the list for 333 opens after t, the one for 33 lists turn sixth
		EncodedWord []ew = SAKStats.buildEncodedWordArray(
			dictionary("to 300\nso 90\nup 80\nus 70\nor 60\nturn 10\nzoo 5\n"), LETTERS.split("-"));
		assertEquals("..t.SW", SAKStats.getScanSequence(SAKStats.OW, "turn", ew));
		assertEquals(1, SAKStats.getOWOpportunities("turn", ew));
	}
}
