import java.util.ArrayList;

/**
 * A dictionary word with its frequency and its key code, the 1-based number of the key that holds
 * each letter. The look-ups expect an array sorted by code (SAKStats.EncodedWordByCode).
 */
class EncodedWord
{
	String word;
	int freq;
	String code;
	
	public EncodedWord(String word, int freq, String code)
	{
		this.word = word;
		this.freq = freq;
		this.code = code;
	}
	
	public String getWord() { return word; }
	
	public int getFreq() { return freq; }
	
	public String getCode() { return code; }
	
	/**
	 * The words whose code equals codeArg, most frequent first, or null when there are none.
	 */
	public static String[] getUnique(String codeArg, EncodedWord[] ewArg)
	{
		return getWords(codeArg, ewArg, true);
	}
	
	/**
	 * The words whose code begins with codeArg, exact ones included, most frequent first, or null
	 * when there are none.
	 */
	public static String[] getQuery(String codeArg, EncodedWord[] ewArg)
	{
		return getWords(codeArg, ewArg, false);
	}
	
	private static String[] getWords(String codeArg, EncodedWord[] ewArg, boolean exact)
	{
		ArrayList<EncodedWord> found = new ArrayList<EncodedWord>();
		for (int i=0; i<ewArg.length; i++)
		{
			String c = ewArg[i].getCode();
			if (exact ? c.equals(codeArg) : c.startsWith(codeArg))
				found.add(ewArg[i]);
		}
		if (found.size() == 0) return null;
		
		// List.sort is stable, so equal frequencies keep the array's order.
		found.sort((w1, w2) -> w2.getFreq() - w1.getFreq());
		String []words = new String[found.size()];
		for (int i=0; i<words.length; i++)
			words[i] = found.get(i).getWord();
		return words;
	}
}
