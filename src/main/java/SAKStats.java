import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

/* process a word-freq dictionary and generate statistics on it */
/* word-freq dictionary file is of format:
 *
 *    with 543873
 *    in 539004
 *    is 506665
 *    he 477888
 *    ...
 */

public class SAKStats {
	
	/* scanning modes */
	static final int OLPS = 0;
	static final int MLPS = 1;
	static final int MLPK = 2;
	static final int OW = 3;

	/**
	 * Lexicographic order on code strings groups words with equal codes; Arrays.sort on objects is
	 * stable, so equal codes keep their file order.
	 */
	static class EncodedWordByCode implements Comparator<EncodedWord> {
		public int compare(EncodedWord w1, EncodedWord w2) {
			String s1 = w1.getCode(); 
			String s2 = w2.getCode(); 
			return (s1.compareTo(s2));
		}
	}

	/********************************** MAIN ************************************/
	public static void main(String args[]) throws IOException {
		/* get user-specified parameters */
		if (args.length == 0 || args.length < 3) usage();
		String fileName = args[0];
		// Each '-'-separated token lists the letters on one key; token i is key i+1 in codes.
		StringTokenizer st = new StringTokenizer(args[1],"-");
		String [] keyboard = new String[st.countTokens()];
		for (int i = 0; i < keyboard.length; i++) {
			keyboard[i] = st.nextToken();
		}
		boolean olpsOption = false;
		boolean mlpsOption = false;
		boolean mlpkOption = false;
		boolean owOption = false;
		boolean wfkOption = false;
		boolean wfksOption = false;
		boolean spcOption = false;
		boolean spsOption = false;
		for (int i = 2; i < args.length; i++) {
			if (args[i].equals("-olps")) olpsOption = true;
			if (args[i].equals("-mlps")) mlpsOption = true;
			if (args[i].equals("-mlpk")) mlpkOption = true;
			if (args[i].equals("-ow")) owOption = true;
			if (args[i].equals("-wfk")) wfkOption = true;
			if (args[i].equals("-wfks")) wfksOption = true;
			if (args[i].equals("-spc")) spcOption = true;
			if (args[i].equals("-sps")) spsOption = true;
		}
		/* check for scanning mode */
		int mode;
		// If several methods are given, precedence is olps, mlps, mlpk, then ow.
		if (olpsOption) mode = OLPS;
		else if (mlpsOption) mode = MLPS;
		else if (mlpkOption) mode = MLPK;
		else mode = OW;				
		// usage() exits, so the OW default applies only when -ow itself was given.
		if (olpsOption == false && mlpsOption == false && 
				mlpkOption == false && owOption == false) {
			System.out.println("*** Error: must specify a method ***");
			usage();
		}
		/* read the training file: format is
		 * <nonempty-alphabetic-string SPACE positive-integer NEWLINE>*
		 */
		EncodedWord[] ew = buildEncodedWordArray(fileName,keyboard);
		/* compute statistics and output results */
		/* initialize */
		String word = "";
		int freq = 0;
		String keystrokes = "";
		String scanString = "";
		/* variables needed for character score SPC */
		long totalScans = 0;
		long totalSelections = 0;
		long totalCharacters = 0;
		/* variables needed for selection score SPS  */
		int selectionCount = 0;
		for (int i = 0; i < ew.length; i++) {
			word = ew[i].getWord();
			freq = ew[i].getFreq();
			keystrokes = ew[i].getCode();
			/* generate statistics */
			/* generate scan string according to scanning mode */
			scanString = getScanSequence(mode,word,ew);
			/* generate selection count according to mode method and word */
			selectionCount = getSelectionCount(mode,word,keystrokes,ew); 
			/* generate a result */
			if (wfksOption) { // output word-freq-keystrokes-scan
				System.out.println(word+" "+freq+" "+keystrokes+" "+scanString);
			}
			else if (wfkOption) { // output word-freq-keystrokes
				System.out.println(word+" "+freq+" "+keystrokes);
			}
			/* accumulate statistics */
			totalCharacters += (word.length() + 1) * freq; // includes trailing space
			totalScans += scanString.length() * freq;
			totalSelections += selectionCount * freq;
		}
		/* output statistics results for SPC */
		final double SCAN_INTERVAL = 700; // ms/scan
		final double MS_PER_MINUTE = 60000;
		final int WORD_LENGTH = 5; // characters/word
		double spc = 0; // scans/char
		double sps = 0; // selections/scan
		double wpmExample = 0; // words/minute for example
		// An empty dictionary gives 0/0, which is NaN for doubles.
		spc = (double)totalScans / totalCharacters;
		/* output statistics results for SPS */
		sps = (double)totalSelections / totalScans;
		/* estimated text entry rate (wpm) */
		wpmExample = SCAN_INTERVAL * spc;
		wpmExample = wpmExample / MS_PER_MINUTE;
		wpmExample = 1 / wpmExample;
		wpmExample = wpmExample/WORD_LENGTH;
		/* which data to print out? */
		if (spcOption || spsOption) {
			String k = "";
			for (int i = 0; i < keyboard.length; i++) { // print argument alphabet
				k = k + keyboard[i];
				if (i < keyboard.length-1) k = k + "-";
			}
			// With both -spc and -sps, only spc is printed.
			if (spcOption) {
				// Prints the third argument minus its first character, e.g. "-mlps" gives "mlps",
				// so the method option is expected in that position.
				System.out.println(k+" "+args[2].substring(1)+" "+spc);
			}
			else if (spsOption) {
				System.out.println(k+" "+args[2].substring(1)+" "+sps);
			}
		}
	}

	/*********************** Scan Sequence Generation **************************/
	/* given a word and a string array (assumes subset of standard alphabet),
	 * generate a scan sequence:
	 *    OLPS = one-letter-per-scan method
	 *    MLPS = multiple-letter-per-scan method
	 *    MLPK = multiple-letter-per-key method
	 *    OW =   optimized-word method (uses dictionary)
	 */
	public static String getScanSequence(int modeArg, String wordArg, EncodedWord [] ewArg) {
		// Lowercasing keeps c - 'a' inside the 26-entry position table.
		if (modeArg == OLPS) return getOLPSScanSequence(wordArg.toLowerCase(),ewArg);
		else if (modeArg == MLPS) return getMLPSScanSequence(wordArg.toLowerCase(),ewArg);
		else if (modeArg == MLPK) return getMLPKScanSequence(wordArg.toLowerCase(),ewArg);
		else if (modeArg == OW) return getOWScanSequence(wordArg.toLowerCase(),ewArg);
		// An unknown mode yields "?" rather than a scan.
		System.out.println("getScanSequence error: no or invalid mode argument!");
		return "?";
	}

	/* one-letter-per-scan scan sequence */
	private static String getOLPSScanSequence(String wordArg, EncodedWord [] ewArg) {
		String word = wordArg;
		EncodedWord [] ew = ewArg;
		int [] letterPosition = getLetterPosition(ew);
		String [] keyboard = getKeyboard(letterPosition);
		String keystrokes = getKeystrokes(word,letterPosition); // n digits long
		String scanString = "";
		int p;
		// Each letter costs a full cycle of keyboard.length + 1 characters; e.g. 4 keys, letter on
		// key 1: ".b...".
		for (int j = 0; j < word.length(); j++) { // path to word letter
			char c = word.charAt(j);
			p = letterPosition[c - 'a'];
			for (int k = 0; k < p; k++) { // scan entire keyboard before word letter
				scanString += ".";
			}
			scanString += c;
			for (int k = 0; k < keyboard.length - p; k++) { // scan entire keyboard after word letter
				scanString += ".";
			}
		}
		// The final dot of the last cycle is replaced by 'S'; e.g. 4 keys, word "a" on key 0 gives
		// "a...S".
		scanString = scanString.substring(0, scanString.length() - 1); // delete last dot
		scanString += 'S'; // S = scan to function row
		String [] query = getCandidates(keystrokes,ew); // list of possible words
		if (query == null) return null;
		// One dot per candidate ahead of the word; if the word is absent every candidate adds a
		// dot.
		for (int k = 0; k < query.length; k++) { // scan cursor through list
			if (word.equals(query[k])) break;
			scanString += ".";
		}
		scanString += 'W'; // W = word
		return scanString;
	}

	/* multiple-letter-per-scan scan sequence */
	private static String getMLPSScanSequence(String wordArg, EncodedWord [] ewArg) {
		String word = wordArg;
		EncodedWord [] ew = ewArg;
		int [] letterPosition = getLetterPosition(ew);
		String [] keyboard = getKeyboard(letterPosition);
		String keystrokes = getKeystrokes(word,letterPosition); // n digits long
		int [][] dist = getDistanceMatrix(letterPosition);
		/* compute scanString */
		String scanString = "";
		char c1 = word.charAt(0);
		char c2;
		int d;
		scanString = "";
		for (int j = 0; j < letterPosition[c1 - 'a']; j++) { // scan to first target
			scanString += '.';
		}
		scanString += c1; // face first target
		for (int j = 1; j < word.length(); j++) { // path to word letter
			c1 = word.charAt(j - 1);
			c2 = word.charAt(j);
			int idx1 = c1 - 'a';
			int idx2 = c2 - 'a';
			d = dist[idx1][idx2];
			// d - 1 dots then the letter, so a forward step of 2 costs one dot.
			for (int k = 0; k < d - 1; k++) { 
				scanString += ".";
			}
			scanString += c2;
		}
		/* scan to function row */
		c2 = word.charAt(word.length() - 1);
		int n = letterPosition[c2 - 'a'];
		// Completes the cycle of keyboard.length + 1 slots, 'S' taking the last one.
		for (int k = 0; k < keyboard.length - n - 1; k++) { // scan entire keyboard after word letter
			scanString += ".";
		}
		scanString += 'S'; // S = scan to function row
		/* scroll through the candidate list */
		String [] query = getCandidates(keystrokes,ew); // list of possible words
		if (query == null) return null;
		for (int k = 0; k < query.length; k++) { // scan cursor through list
			if (word.equals(query[k])) break;
			scanString += ".";
		}
		scanString += 'W'; // W = word
		return scanString;
	}

	/* multiple-letter-per-key scan sequence */
	private static String getMLPKScanSequence(String wordArg, EncodedWord [] ewArg) {
		String word = wordArg;
		EncodedWord [] ew = ewArg;
		int [] letterPosition = getLetterPosition(ew);
		String [] keyboard = getKeyboard(letterPosition);
		String keystrokes = getKeystrokes(word,letterPosition); // n digits long
		int [][] dist = getDistanceMatrix(letterPosition);
		/* eliminate redundant keystrokes */
		String scanString = "";
		String reducedWord = "";
		// Keeps only the first letter of each run on one key; j indexes both word and keystrokes
		// because each letter has exactly one digit. E.g. codes "2234" keep letters 0, 2 and 3.
		for (int j = 0; j < keystrokes.length(); j++) { // path to word letter
			reducedWord += word.charAt(j);
			while (j < keystrokes.length()-1 && keystrokes.charAt(j) == keystrokes.charAt(j+1)) {
				j++;			
			}
		}
		/* compute scanString */
		char c1 = reducedWord.charAt(0);
		char c2;
		int d;
		scanString = "";
		for (int j = 0; j < letterPosition[c1 - 'a']; j++) { // scan to first target
			scanString += '.';
		}
		scanString += c1; // face first target
		for (int j = 1; j < reducedWord.length(); j++) { // path to word letter
			c1 = reducedWord.charAt(j - 1);
			c2 = reducedWord.charAt(j);
			int idx1 = c1 - 'a';
			int idx2 = c2 - 'a';
			d = dist[idx1][idx2];
			for (int k = 0; k < d - 1; k++) { 
				scanString += ".";
			}
			scanString += c2;
		}
		/* scan to function row */
		c2 = reducedWord.charAt(reducedWord.length() - 1);
		int n = letterPosition[c2 - 'a'];
		for (int k = 0; k < keyboard.length - n - 1; k++) { // scan entire keyboard after word letter
			scanString += ".";
		}
		scanString += 'S'; // S = scan to function row
		/* scroll through the candidate list */
		String [] query = getCandidates(keystrokes,ew); // list of possible words
		if (query == null) return null;
		for (int k = 0; k < query.length; k++) { // scan cursor through list
			if (word.equals(query[k])) break;
			scanString += ".";
		}
		scanString += 'W'; // W = word
		return scanString;
	}
	
	/* optimized-word scan sequence */
	private static String getOWScanSequence(String wordArg, EncodedWord [] ewArg) {
		String word = wordArg;
		EncodedWord [] ew = ewArg;
		String scanString = "";
		int [] letterPosition = getLetterPosition(ew); // ['a'..'z']:key position
		String [] keyboard = getKeyboard(letterPosition);
		String keystrokes = getKeystrokes(word,letterPosition); // n digits long
		String optimizedScanString = "";
		/* compute index of each candidate */
		int [] candidateIndex = new int[word.length()];
		// candidateIndex[j] is the word's position in the candidate list for the first j+1
		// keystrokes, or -1 if it is not listed; e.g. "3" may list it at 5 and "34" at 0.
		for (int j = 0; j < word.length(); j++) {
			String keystrokeStem = keystrokes.substring(0,j+1);
			String [] tryQuery = getCandidates(keystrokeStem,ew);
			if (tryQuery == null) return null;
			candidateIndex[j] = -1; // failure
			for (int k = 0; k < tryQuery.length; k++) {
				if (word.equals(tryQuery[k])) {
					candidateIndex[j] = k; // success
					break;
				}
			}
		}	
		/* use MLPK approach to bound optimal performance and to prune search space */
		scanString = getMLPKScanSequence(word,ew); // non-optimal performance
		/* to bound optimal performance, start looking for arcs to the left of the maximum 
		 * upper-bound index */
		optimizedScanString = "";
		String wordStem = "";
		for (int i = 0; i < scanString.length(); i++) { // search for arc into tree
			char c = scanString.charAt(i);
			// Skips '.', 'S' and 'W', so only the letters selected in the MLPK string are tried as
			// branch points.
			if (!Character.isLowerCase(c)) continue;
			String scanStem = scanString.substring(0,i+1);
			wordStem += c;
			/* complete wordStem with neighbor characters until first non-neighbor */
			while (wordStem.length() < word.length()) {
				char next = word.charAt(wordStem.length());
				if (letterPosition[c - 'a'] == letterPosition[next - 'a']) {
					wordStem += next;
				}
				else break;
			}
			/* is this stem a prefix of a candidate?
			 * is the arc/i.e., the scanStem plus path plus opening the list plus 
			 * word within the candidate list (if there is one) better than the best score?
			 */
			int p1 = scanStem.length() + (keyboard.length - letterPosition[c - 'a']);
			int p2 = candidateIndex[wordStem.length() - 1];
			// Makes p1 + p2 exceed any real scan length, so a stem whose list lacks the word is
			// never chosen.
			if (p2 < 0) p2 = 99999; /* disallow */
			// The rebuilt string is p1 + p2 + 1 characters long, so this test also accepts a
			// candidate of exactly the MLPK length; getOWOpportunities later counts only strictly
			// shorter ones.
			if (p1 + p2 < scanString.length()) {
				/* found a better sequence */
				optimizedScanString = scanStem;
				for (int j = 0; j < keyboard.length - letterPosition[c - 'a'] - 1; j++) {
					optimizedScanString += '.';
				}
				optimizedScanString += 'S'; // S = scan to function row
				for (int j = 0; j < candidateIndex[wordStem.length() - 1]; j++) {
					optimizedScanString += '.';
				}
				optimizedScanString += 'W'; // W = word
				return optimizedScanString;
			}
		}
		/* no arc found, return the empty string */
		return optimizedScanString;
	}

	/* return the number of selections needed to enter a word using a given method 
	 * (and keystrokes)
	 */
	public static int getSelectionCount(int modeArg, String wordArg, String keystrokesArg, 
			EncodedWord [] ewArg) {
		/* case for OLPS, MLPS, MLPK */
		int mode = modeArg;
		int count = 0;
		String word = wordArg;
		String keystrokes = keystrokesArg;
		EncodedWord [] ew = ewArg;
		// Only the OW branch reads this scan.
		String scan = getScanSequence(mode,word,ew); // get scan sequence under object's scanning mode
		/* for methods with Select functionality, we just need the count
		 * of the word's characters, plus one for result and a second one
		 * for an explicit space delimiter
		 */
		if (mode == OLPS || mode == MLPS || mode == MLPK) {
			// E.g. "the" gives 3 + 1 + 1 = 5.
			count = word.length() + 1 + 1; // word length plus result plus explicit space delimiter
		}
		/* case for OW: the letters selected before the 'S', plus one for each
		 * repeated key, plus two
		 */
		else if (mode == OW) {
			// The OW scan always contains 'S' when built from a listed word.
			word = scan.substring(0,scan.indexOf("S")); // part before the 'S' marker
			String tmp = "";
			for (int i = 0; i < word.length(); i++) { // keep only the letters
				if (word.charAt(i) == '.') continue;
				tmp += word.charAt(i);
			}
			// Each letter on the same key as the letter before adds one; e.g. codes "2234" add 1,
			// "2223" add 2.
			for (int i = 0; i < keystrokes.length() - 1; i++) { // check for duplicated keys
				while (i < keystrokes.length() - 1 && keystrokes.charAt(i) == keystrokes.charAt(i+1)) {
					count++; // user must select yes to pick this character							
					i++;
				}
			}
			// Letters selected before 'S', plus the repeats, plus two.
			count = count + tmp.length() + 2;
		}
		return count;
	}
	
	/******************************* Miscellaneous *****************************/
	private static void usage() {
		System.out.println("Usage: java SAKStats file letters [-olps|-mlps|-mlpk|-ow] " +
			"[-wfk|-wfks|-spc|-sps]\n\n" +
			"where  file = "+"word-freq dictionary file\n" +
			"       letters = "+"letter-key assignment (e.g., abcdefg-hijklmn-opqrstu-vwxyz)\n" +
		    "       -olps = "+"one-letter-per-scan method\n" +
		    "       -mlps = "+"multiple-letter-per-scan method\n" +
	        "       -mlpk = "+"multiple-letter-per-key method\n" +
	        "       -ow   = "+"optimized-word method\n" +
		    "       -wfk  = "+"output word-freq-keystrokes data\n" +
		    "       -wfks = "+"output word-freq-keystrokes-scan data\n" +
		    "       -spc  = "+"output scans per character stat\n" +
		    "       -sps  = "+"output selections per scan stat");
		System.exit(0);
	}
	
	/* given a word and a letter the assignment, return the key strokes it 
	 * requires */
	public static String getKeystrokes(String wordArg, int [] letterPositionArg) {
		String word = wordArg;
		int [] letterPosition = letterPositionArg;
		String keystrokes = "";
		for (int i = 0; i < word.length(); i++) {
			// Key position + 1 is appended as decimal text; one character per letter only for up
			// to nine keys.
			keystrokes = keystrokes + (letterPosition[word.toLowerCase().charAt(i) - 'a'] + 1);
		}
		return keystrokes;
	}

	/* return a matrix of distances.  The distances are computed in the direction 
	 * of motion, thus are asymmetric.
	 */
	private static int [][] getDistanceMatrix(int [] letterPositionArg) {
		int [] letterPosition = letterPositionArg;
		String [] keyboard = getKeyboard(letterPosition);
		int p1;
		int p2;
		int d;
		int [][] dist = new int[26][26];
		for (int i = 0; i < 26; i++) { // initial position
			for (int j = 0; j < 26; j++) { // final position
				p1 = letterPosition[i];
				p2 = letterPosition[j];
				d = p2 - p1;
				if (d > 0) dist[i][j] = d; // forward distance
				else {
					// Same-key moves get keyboard.length + 1, a full cycle that includes the
					// function-row slot; e.g. 4 keys, key 3 to key 1 gives -2 + 5 = 3, key 2 to
					// key 2 gives 5.
					dist[i][j] = d + keyboard.length + 1; // backward distance additionally 
					// includes the initial space
				}
			}
		}
		return dist;
	}

	/* build a keyboard from a letterPosition list */
	private static String [] getKeyboard(int [] letterPositionArg) {
		int [] letterPosition = letterPositionArg;
		// The key count is taken from the highest key that holds a letter.
		int keys = 0;
		for (int i = 0; i < 26; i++) if (letterPosition[i] >= keys) keys = letterPosition[i] + 1;
		String [] keyboard = new String[keys];
		for (int i = 0; i < keyboard.length; i++) keyboard[i] = "";
		String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for (int i = 0; i < 26; i++) {
			int position = letterPosition[i]; // on keyboard
			keyboard[position] += LETTERS.charAt(i);
		}
		return keyboard;
	}
	
	/* get letter position for the letter-to-key assignment encoded in the
	 * encoded words
	 */
	public static int [] getLetterPosition(EncodedWord [] ewArg) {
		EncodedWord [] ew = ewArg;
		// Letters that occur in no dictionary word stay at position 0, the first key.
		int [] letterPosition = new int[26]; // ['a'..'z']:key position
		for (int i = 0; i < 26; i++) {
			for (int j = 0; j < ew.length; j++) {
				char c = (char) ('a' + i);
				String s = ew[j].getWord();
				int idx = s.indexOf(c);
				if (idx >= 0) {
					// Reads the code digit at the letter's index, which requires one digit per
					// letter, so at most nine keys.
					letterPosition[i] = Integer.parseInt(ew[j].getCode().substring(idx, idx + 1)) - 1; // 0..n-1
					break;
				}
			}
		}
		return letterPosition; // 0..n-1
	}

	/* build an array of encoded words from the word-freq file
	 * format of the words-freq file is:
	 *    word freq # whitespace separated
	 */
	public static EncodedWord[] buildEncodedWordArray(String fileArg, String [] keyboardArg) throws IOException {
		String file = fileArg;
		String [] keyboard = keyboardArg;
		String line;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
		}
		catch (FileNotFoundException e) {
			System.out.println("File not found: " + file);
			System.exit(0);
		}
		Vector<String> w = new Vector<String>();
		Vector<String> f = new Vector<String>();
		while ((line = br.readLine()) != null) {
			StringTokenizer st = new StringTokenizer(line);// default delimiters = whitespace
			// Blank lines fail this check as well and end the program.
			if (st.countTokens() != 2) {
				System.out.println("Format error in word-freq file!");
				System.exit(0);
			}
			w.addElement(st.nextToken());
			f.addElement(st.nextToken());
		}
		br.close();
		String [] wArray = new String[w.size()];
		String [] fArray = new String[f.size()];
		w.copyInto(wArray);
		f.copyInto(fArray);
		/* build the encoded word array */
		EncodedWord [] ew = new EncodedWord[wArray.length];
		String word;
		int freq;
		String keystrokes;
		for (int i = 0; i < ew.length; i++) {
			word = wArray[i].toLowerCase();
			// A non-integer frequency throws NumberFormatException.
			freq = Integer.parseInt(fArray[i]);
			keystrokes = "";
			for (int j = 0; j < word.length(); j++) {
				for (int k = 0; k < keyboard.length; k++) {
					// Keyboard tokens must be lowercase to match the lowercased word; a letter
					// found on no key adds no digit.
					if (keyboard[k].indexOf(word.substring(j,j+1)) >= 0) {
						keystrokes += k + 1; // 1..n
						break;
					}
				}
			}
			ew[i] = new EncodedWord(word,freq,keystrokes);
		}
		/* sort by keystrokes */
		Arrays.sort(ew,new EncodedWordByCode());
		return ew;
	}

	/* for a given keystrokes and encoded words array, return all
	 * of its words as an array of Strings
	 */
	private static String[] getCandidates(String keystrokesArg, EncodedWord [] ewArg) {
		String [] s = EncodedWord.getQuery(keystrokesArg,ewArg);
		if (s == null) return s;
		int size = (s.length > 200) ? 200 : s.length;
		String [] s2 = new String[size];
		for (int i = 0; i < size; i++) s2[i] = s[i];
		return s;
	}

	/* return the score on the number of opportunities for a given word to 
	 * benefit from the MLPK method. If there are no double letters in the 
	 * hidden word, then no word can benefit. Otherwise, compute the number.
	 */
	public static int getMLPKOpportunities(String wordArg, EncodedWord [] ewArg) {
		String word = wordArg;
		EncodedWord [] ew = ewArg;
		int [] letterPosition = getLetterPosition(ew);
		String keystrokes = getKeystrokes(word,letterPosition); // n digits long
		/* scan word string to check if there are repeated keys */
		boolean doubleUp = false;
		String reducedKeystrokes = "";
		/* get first keystroke */
		reducedKeystrokes += keystrokes.charAt(0);
		int opportunities = 0;
		for (int j = 1; j < keystrokes.length(); j++) {
			char lastKeystroke = reducedKeystrokes.charAt(reducedKeystrokes.length()-1);
			char c = keystrokes.charAt(j);
			// A run of same-key codes counts every second repeat; e.g. "222" gives 1, "2222" gives
			// 2.
			if (lastKeystroke == c && !doubleUp) { // an opportunity
				doubleUp = true;
				opportunities++;
			}
			else {
				doubleUp = false;
				reducedKeystrokes += c;
			}
		}
		return opportunities;
	}

	/* return the score on the number of opportunities for a given word to 
	 * benefit from the OW method over MLPK: 0 or 1.
	 */
	public static int getOWOpportunities(String wordArg, EncodedWord [] ewArg) {
		int opportunities = 0;
		String word = wordArg;
		EncodedWord [] ew = ewArg;
		String scanString = "";
		int [] letterPosition = getLetterPosition(ew); // ['a'..'z']:key position
		String [] keyboard = getKeyboard(letterPosition);
		String keystrokes = getKeystrokes(word,letterPosition); // n digits long
		String optimizedScanString = "";
		/* compute index of each candidate */
		int [] candidateIndex = new int[word.length()];
		for (int j = 0; j < word.length(); j++) {
			String keystrokeStem = keystrokes.substring(0,j+1);
			String [] tryQuery = getCandidates(keystrokeStem,ew);
			if (tryQuery == null) return 0;
			candidateIndex[j] = -1; // failure
			for (int k = 0; k < tryQuery.length; k++) {
				if (word.equals(tryQuery[k])) {
					candidateIndex[j] = k; // success
					break;
				}
			}
		}	
		/* use MLPK approach to bound optimal performance and to prune search space */
		scanString = getMLPKScanSequence(word,ew); // non-optimal performance
		/* to bound optimal performance, start looking for arcs to the left of the maximum 
		 * upper-bound index */
		optimizedScanString = "";
		String wordStem = "";
		for (int i = 0; i < scanString.length(); i++) { // search for arc into tree
			char c = scanString.charAt(i);
			if (!Character.isLowerCase(c)) continue;
			String scanStem = scanString.substring(0,i+1);
			wordStem += c;
			/* complete wordStem with neighbor characters until first non-neighbor */
			while (wordStem.length() < word.length()) {
				char next = word.charAt(wordStem.length());
				if (letterPosition[c - 'a'] == letterPosition[next - 'a']) {
					wordStem += next;
				}
				else break;
			}
			/* is this stem a prefix of a candidate?
			 * is the arc/i.e., the scanStem plus path plus opening the list plus 
			 * word within the candidate list (if there is one) better than the best score?
			 */
			int p1 = scanStem.length() + (keyboard.length - letterPosition[c - 'a']);
			int p2 = candidateIndex[wordStem.length() - 1];
			if (p2 < 0) p2 = 99999; /* disallow */
			if (p1 + p2 < scanString.length()) {
				/* found a better sequence */
				optimizedScanString = scanStem;
				for (int j = 0; j < keyboard.length - letterPosition[c - 'a'] - 1; j++) {
					optimizedScanString += '.';
				}
				optimizedScanString += 'S'; // S = scan to function row
				for (int j = 0; j < candidateIndex[wordStem.length() - 1]; j++) {
					optimizedScanString += '.';
				}
				optimizedScanString += 'W'; // W = word
				/* word has optimization over mlpk */
				if (optimizedScanString.length() < scanString.length()) opportunities = 1;
				return opportunities;
			}
		}
		/* no optimization would benefit this word */
		return opportunities;
	}

}
