/*
 * Runs a scanning-keyboard text-entry experiment. A Swing timer moves a highlight across
 * letter-group keys and a space key, and any typed key selects the highlighted one. Selected
 * letter keys build a key-code string that is matched against a word list encoded the same way;
 * selecting space switches to stepping through candidate words, and selecting one appends it to
 * the transcription. Holding a key through a scan step deletes the current or last word, and 'q'
 * abandons the phrase. keyTyped records each selection in shared mode, index and event fields, the
 * next timer tick logs it as a row in the .sd1 file, and each finished phrase writes one summary
 * row to the .sd2 file.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Scanner;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

class SAKExperimentGUI extends JFrame implements ActionListener, KeyListener
{
	//variables and constants
	static final long serialVersionUID 	= 42L;
	final Font NORMAL_FONT = new Font ("sanserif", Font.PLAIN, 18);
	final Font HIGHLIGHT_FONT = new Font ("sanserif", Font.BOLD, 18);
	final Font KEY_FONT = new Font ("sanserif", Font.PLAIN, 24);
	final Font KEY_BOLD_FONT = new Font ("sanserif", Font.BOLD, 24);
	/**
	 * Number of candidate-word labels built for the candidate panel; updateQueryPanel never shows
	 * more than this.
	 */
	final int   QUERY_MAX = 50;
	final String SD1_HEADER = "t,mode,key_num,key_code,selected,number_of_selections\n";
	final String SD2_HEADER = "App,Participant,Condition,Session,Block,Scan_interval,Letter-key_assignment,Phrase,Presented_text,Min_scans,Transcribed_text,Time,Scans,Selections,WPM,ER,Efficiency,Multiple_select_count,Multiple_select_opportunities,Early_word_select,Early_word_select_opportunities,Phrase_retries,Word_deletes\n";
	/**
	 * Fires actionPerformed every scanInterval ms; it is stopped while a key is held and started
	 * again by keyReleased.
	 */
	Timer t;
	int activeKey, activeOptionKey;
	Color back;
	final Color ACTIVE_COLOR = Color.PINK;
	JTextField presentedTextField, transcribedTextField;
	JTextField currentKeysField;
	JLabel []queryField;
	String transcribedText, presentedText, currentKeys;
	JPanel keyboardPanel;
	String letters;
	JPanel queryPanel;
	int mode;
		final int LETTER = 0, WORD = 1;
		final String MODE[] = {"letter","word"};
	/**
	 * In word mode, one past the index of the highlighted candidate after each tick, so a
	 * selection uses idx-1; it is 0 on entering word mode.
	 */
	int idx = 0;
	long elapsedTime;
	JDialog resultsDialog;
	JOptionPane resultsPane;
	JTextArea resultsArea;
	
	String ALPHABETIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	//key components
	int letterKeys;					//no. letter keys
	/**
	 * One uppercase label per letter group, plus a final "[space]" entry, so it has the same
	 * length as key.
	 */
	String []keyLabel;				//keyboard text
	JButton []key;					//main keys
	JButton [] optionKey = new JButton [3];	//options keys
	/**
	 * Every word from the word-frequency file with its key-code string, sorted once in the
	 * constructor.
	 */
	EncodedWord []ew;
	/**
	 * Candidates for currentKeys; null when none match and after a word has been chosen.
	 */
	String []query;
	String []phrase;
	long timeStamp;
	/**
	 * True from the first selection of a phrase until it completes or is aborted; tick rows go to
	 * sd1 only while it is true.
	 */
	boolean begin;
	/**
	 * Set by keyTyped and cleared at the end of every tick, so that tick logs the selection
	 * instead of the idle key.
	 */
	boolean event;
	String keyCode;
	/**
	 * Mode at the moment of selection, kept because selecting space can switch mode before the
	 * tick logs the event.
	 */
	int eventMode;
	
	//scanning state
	int scanCount;
	int minScanCount;
	int scanInterval;
	/**
	 * When true, each accepted selection restarts the timer, so the next step gets a full
	 * interval.
	 */
	boolean timerRestart;
	
	String phrasesFile;
	String wordFreqFile;
	/**
	 * One character per scan step of the current phrase: '.' for an idle step, a key number or 'W'
	 * for a letter-mode selection, and 'S' for a word-mode selection; its length is the actual
	 * scan count used for efficiency.
	 */
	String scanString;
	
	BufferedWriter sd1, sd2;
	
	int phrasesPerBlock;
	int blockNumber;
	/**
	 * Accepted presses since the last completed phrase; aborts do not reset it, so presses made in
	 * abandoned attempts are included.
	 */
	int selections;
	String participantCode, conditionCode, sessionCode, blockCode, letterKeyAssignment;
	
	
	public SAKExperimentGUI(Configuration c)
	{
		// Parameters are positional: 0 to 2 name the participant, condition and session, 3 is
		// phrases per block, 4 the scan interval in ms, 5 the restart flag, 6 and 7 the phrase and
		// word-frequency files, and 8 the letter groups separated by '-'.
		participantCode = c.getConfigurationParameter(0);
		conditionCode = c.getConfigurationParameter(1);
		sessionCode = c.getConfigurationParameter(2);
		
		phrasesPerBlock = Integer.parseInt(c.getConfigurationParameter(3));
		scanInterval = Integer.parseInt(c.getConfigurationParameter(4));
		timerRestart = Boolean.valueOf(c.getConfigurationParameter(5));
		phrasesFile = c.getConfigurationParameter(6);
		wordFreqFile = c.getConfigurationParameter(7);
		letterKeyAssignment = c.getConfigurationParameter(8);
		scanString = "";
		scanCount = minScanCount = 0;
		
		// For example, "abc-def" gives two letter keys, "ABC" and "DEF", with the space key at
		// index 2.
		String tmp[] = letterKeyAssignment.split("-");
		letterKeys = tmp.length;
		keyLabel = new String[letterKeys+1];
		key = new JButton [letterKeys+1];
		
		for (int i=0; i< keyLabel.length -1; i++) keyLabel[i] = tmp[i].toUpperCase();
		keyLabel[tmp.length] = "[space]";
		
		// Scanning starts at once, but ticks before the first selection are not logged because
		// begin is still false.
		t = new Timer(scanInterval, this);
		t.start();
		activeKey = 0;
		mode = LETTER;
		timeStamp = 0L;
		elapsedTime = 0L;
		begin = false;
		event = false;
		letters = ALPHABETIC;
		transcribedText = "";
		currentKeys = "";
		selections = 0;
		
		Scanner inFile=null;
		try {	inFile = new Scanner(new File(phrasesFile));	}
		catch (FileNotFoundException e)
		{	showError("\nPhrases file not found - " + phrasesFile);	System.exit(0);	}
		ArrayList <String> arrayList = new ArrayList<String>();
		// Every line, blank ones included, becomes a candidate phrase.
		while (inFile.hasNextLine())
			arrayList.add(inFile.nextLine());
		inFile.close();
		phrase = new String[arrayList.size()];
		phrase=arrayList.toArray(phrase);
		
		//build word frequency list
		StringTokenizer st = new StringTokenizer(letterKeyAssignment,"-");
		String []keyboard = new String[st.countTokens()];
		for (int i=0; i<keyboard.length; i++)
			keyboard[i] = st.nextToken();
		try {	inFile = new Scanner(new File(wordFreqFile));	}
		catch (FileNotFoundException e)
		{	showError("\nWord-freq file not found - " + wordFreqFile);	System.exit(1);	}
		ArrayList <String> wordArray = new ArrayList<String>();
		ArrayList <String> freqArray = new ArrayList<String>();
		while (inFile.hasNextLine())
		{
			// Splitting on a single whitespace character means each line needs exactly one
			// separator between word and frequency; any other token count ends the program.
			String[] tokens = inFile.nextLine().trim().split("\\s");
			if( tokens.length != 2 )
			{System.out.println("Format error in word-freq file!"); System.exit(1);}
			wordArray.add(tokens[0]);
			freqArray.add(tokens[1]);
		}
		inFile.close();
		String wArray[] = new String[wordArray.size()];
		String fArray[] = new String[freqArray.size()];
		wArray=wordArray.toArray(wArray);
		fArray=freqArray.toArray(fArray);
		ew = new EncodedWord[wArray.length];
		for (int i=0; i< ew.length; i++)
		{
			String word = wArray[i].toLowerCase();
			int freq = Integer.parseInt(fArray[i]);
			String keystrokes = "";
			// Each letter adds the 1-based number of the first group containing it: with
			// "abc-def", "bad" encodes as "112". Letters found in no group add nothing.
			for (int j=0; j<word.length(); j++)
				for (int k=0; k<keyboard.length; k++)
				{
					if (keyboard[k].indexOf(word.substring(j,j+1)) >= 0)
					{	keystrokes += (k+1);	break;	}
				}
			ew[i] = new EncodedWord(word,freq,keystrokes);
		}
		Arrays.sort(ew, new SAKStats.EncodedWordByCode());
		
		//prepare .sd? files for data logging
		blockCode = "";
		int blockCodeNumber = 0;
		String base = "SAKExperiment-"+participantCode+"-"+conditionCode+"-"+sessionCode;
		String s1 = "";
		String s2 = "";
		// Chooses the first block number whose .sd1 file does not exist yet, so with B01 and B02
		// present this session logs to B03. Both files share that block code.
		do
		{
			blockCode = (++blockCodeNumber < 10) ? "B0"+blockCodeNumber : "B"+blockCodeNumber;
			s1 = base+"-"+blockCode+".sd1";
			s2 = base+"-"+blockCode+".sd2";
		} while (new File(s1).exists());
		try
		{
			sd1 = new BufferedWriter(new FileWriter(s1)); 
			sd2 = new BufferedWriter(new FileWriter(s2)); 
		}
		catch (IOException e) {System.out.println("I/O error: can't open sd1/sd2 data files"); System.exit(0);}
		
		//set up keyboard keys
		for (int i=0; i<letterKeys+1; i++)
		{
			key [i] = new JButton(keyLabel[i]);
			key[i].addKeyListener(this);
			key[i].setFont(KEY_FONT);
		}
		// Bold marks the active key, which starts at index 0.
		key[0].setFont(KEY_BOLD_FONT);
		
		writeData(sd1,SD1_HEADER);
		writeData(sd2,SD2_HEADER);
		// A default AWT button supplies the background, so the text fields match the key colour.
		back = new Button().getBackground();
		
		//Header title/text fields
		presentedTextField = new JTextField(50);
		presentedText = getNextPhrase(phrase);
		presentedTextField.setText(presentedText);
		presentedTextField.setFont(NORMAL_FONT);
		presentedTextField.setBackground(back);
		presentedTextField.setFocusable(false);
		presentedTextField.setBorder(new TitledBorder(new EtchedBorder(),"Presented Text"));
		transcribedTextField = new JTextField(50);
		transcribedTextField.setFont(NORMAL_FONT);
		transcribedTextField.setBackground(back);
		transcribedTextField.setFocusable(false);
		transcribedTextField.setBorder(new TitledBorder(new EtchedBorder(),"Transcribed Text"));
		currentKeysField = new JTextField(50);
		currentKeysField.setFont(NORMAL_FONT);
		currentKeysField.setBackground(back);
		currentKeysField.setFocusable(false);
		currentKeysField.setBorder(new TitledBorder(new EtchedBorder(),"Currenty Keys"));
		
		//candidate word panel
		queryField = new JLabel[QUERY_MAX];
		queryPanel = new JPanel();
		queryPanel.setLayout(new FlowLayout(FlowLayout.LEFT,10,1));
		for (int i=0; i<QUERY_MAX; i++)
		{
			queryField[i] = new JLabel();
			queryField[i].setFont(NORMAL_FONT);
			// This border is the same 1-pixel width as the highlight border, so highlighting a
			// candidate changes only its colour, not its size.
			queryField[i].setBorder(new LineBorder(getBackground(),1));
			queryField[i].setBackground(back);
			queryField[i].setFocusable(false);
			queryField[i].setText(" ");
			queryPanel.add(queryField[i]);
			queryPanel.setPreferredSize(new Dimension(900,150));
			queryPanel.setBorder(new TitledBorder(new EtchedBorder(),"Candidate Words"));
		}
		
		//keyboard panel
		keyboardPanel = new JPanel();
		keyboardPanel.setPreferredSize(new Dimension(900,100));
		keyboardPanel.setLayout(new GridLayout(1,letterKeys+1,10,10));
		for (int i=0; i<letterKeys+1; i++)  keyboardPanel.add(key[i]);
		
		
		//results dialog
		resultsArea = new JTextArea(9,30);
		resultsArea.setFont(new Font("sansserif",Font.PLAIN,18));
		resultsArea.setBackground(back);
		resultsPane = new JOptionPane(resultsArea,JOptionPane.INFORMATION_MESSAGE);
		resultsPane.setFont(new Font("sansserif",Font.PLAIN,18));
		resultsDialog = resultsPane.createDialog(this,"Information");
		
		
		JPanel northPanel = new JPanel();
		northPanel.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
		northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.PAGE_AXIS));
		northPanel.add(Box.createRigidArea(new Dimension(0,10)));
		northPanel.add(presentedTextField);
		northPanel.add(Box.createRigidArea(new Dimension(0,10)));
		northPanel.add(transcribedTextField);
		northPanel.add(Box.createRigidArea(new Dimension(0,30)));
		northPanel.add(keyboardPanel);
		northPanel.add(Box.createRigidArea(new Dimension(0,30)));
		northPanel.add(currentKeysField);
		northPanel.add(Box.createRigidArea(new Dimension(0,30)));
		northPanel.add(queryPanel);
		northPanel.add(Box.createRigidArea(new Dimension(0,30)));
		
		setContentPane(northPanel);
		
	}
	
	void showError(String msg)
	{
		JOptionPane.showMessageDialog(null,msg,"I/O Error",JOptionPane.ERROR_MESSAGE);
	}
	
	
	/**
	 * Draws with replacement, so a phrase can come up more than once in a block; an empty phrase
	 * file makes nextInt throw IllegalArgumentException.
	 */
	private String getNextPhrase(String[] phraseArg)
	{
		Random r = new Random();
		int n = r.nextInt(phraseArg.length);
		
		return phraseArg[n];
	}
	
	/**
	 * Holds the sd1 row being built for the current tick.
	 */
	String s = "";
	int idxSave = 0;
	/**
	 * Key index or candidate index of the last selection, logged by the following tick.
	 */
	int keyNumSave = 0;
	/**
	 * Phrases started in this block; an abort undoes the increment, and reaching phrasesPerBlock
	 * ends the program.
	 */
	int phraseCount = 0;
	int phraseRetry = 0;
	int wordDeletion = 0;
	boolean startCandidate = false;
	
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		// key still held down through a scan step: undo the current word or the last word
		if (keyTypedCount > 0)
		{
			// keyTypedCount stays above zero until keyReleased, so a key still held when a step
			// ends counts as a delete gesture. The timer stays stopped until the key is released.
			t.stop();
			
			// The held key's own press may already have added one digit, so only a longer key
			// string counts as a word in progress.
			if (currentKeys.length() > 1)
			{
				writeData(sd1,"[restart_current_word]\n");
				wordDeletion++;
				currentKeys = "";
				currentKeysField.setText(currentKeys);
				query = null;
				clearQueryPanel();
			}
			else if (transcribedText.length() > 2)
			{
				// An empty key string is logged as abandoning word selection, otherwise as a
				// last-word delete; both remove the last transcribed word.
				if (currentKeys.length() == 0)
					writeData(sd1,"[abandon_word_select]\n");
				else
					writeData(sd1,"[delete_last_word]\n");
				
				wordDeletion++;
				currentKeys = "";
				currentKeysField.setText(currentKeys);
				transcribedText = deleteLastWord(transcribedText);
				transcribedTextField.setText(transcribedText);
				query = null;
				clearQueryPanel();
			}
			
			mode = LETTER;
		}
		
		// Counts every tick; keyTyped resets it to 0 at the first selection of a phrase.
		scanCount++;
		elapsedTime = System.currentTimeMillis() - timeStamp;
		
		s = elapsedTime+"";
		
		//unhighlight previously active key
		key[activeKey].setFont(KEY_FONT);
		if (mode == LETTER)
		{
			// Two accepted presses within one scan step count as a multiple selection.
			if(checkMultiple == 2) multipleSelectCount++;
			if (event)
			{
				s += ","+MODE[eventMode]+","+keyNumSave+","+keyCode;
				// activeKey has not advanced yet, so it is still the selected key: the space key
				// logs 'W', and a letter key logs its 1-based number, so index 2 gives '3'.
				if (activeKey == key.length-1) scanString += "W";
				else scanString += ""+(activeKey+1);
			}
			else
			{
				s += ","+MODE[mode]+","+activeKey+","+key[activeKey].getText();
				scanString += ".";
			}
			activeKey++;
			// The scan wraps from the space key back to the first letter key.
			if (activeKey == key.length)
			{
				activeKey = 0;
			}
			key[activeKey].setFont(KEY_BOLD_FONT);
			// Focus follows the highlight so key events reach a button that carries this listener.
			key[activeKey].requestFocus();
		}
		else if (mode == WORD)
		{
			if (event)
			{
				s += ","+MODE[eventMode]+","+activeKey+","+keyCode;
				scanString += "S";
			}
			else
			{
				if (query != null)
				{
					// idx-1 is the candidate that was highlighted during the step that is ending.
					int queryIndex = (idx-1<0) ? 0 : idx-1;					
					s += ","+MODE[mode]+","+queryIndex+","+query[queryIndex];
				}
				else s += ","+MODE[mode]+","+"?";
				scanString += ".";
			}
			// From idx 0 this highlights candidate 0 and leaves idx at 1. Past the end of the list
			// the highlight wraps to 0, and a null query returns -1, so idx becomes 0.
			idx = updateQueryPanel(query,idx);
			idx++;
		}
		s += ","+event+","+checkMultiple+"\n";
		if (begin)
			writeData(sd1,s);
		event = false;
		checkMultiple = 0;
	}
	
	int keyTypedCount = 0;
	@Override public void keyPressed(KeyEvent ke) {}
	/**
	 * Ends a hold and restarts the timer if a hold stopped it.
	 */
	@Override public void keyReleased(KeyEvent ke) {keyTypedCount = 0; t.start();
		}
	
	int checkMultiple = 0;
	int multipleSelectCount = 0;
	int earlyWordSelect = 0;
	@Override
	public void keyTyped(KeyEvent ke)
	{
		// Auto-repeat while a key is held delivers repeated keyTyped events; only the first one is
		// acted on.
		keyTypedCount++;
		if (keyTypedCount > 1) return;
		if (timerRestart) t.restart();
		selections++;
		checkMultiple++;
		
		String keyTyped = ke.getKeyChar()+"";
		
		// 'q' aborts the phrase and returns before event is set, so the next tick logs an idle
		// step.
		if (keyTyped.equals("q"))
		{
			Toolkit.getDefaultToolkit().beep();
			writeData(sd1,"[abort]\n");
			phraseRetry++;
			if (begin) phraseCount--;
			presentedText = getNextPhrase(phrase);
			presentedTextField.setText(presentedText);
			minScanCount = getMinimumScans(presentedText).length();
			transcribedText="";
			transcribedTextField.setText(transcribedText);
			currentKeys="";
			currentKeysField.setText(currentKeys);
			mode = LETTER;
			idx = 0;
			query = null;
			clearQueryPanel();
			begin = false;
			return;
		}
		
		event = true;
		eventMode = mode;
		// The first selection starts timing, the scan count and the scan string, so idle steps
		// before it are not measured.
		if (!begin)
		{
			phraseCount++;
			writeData(sd1,"#\n"+presentedText+"\n");
			begin = true;
			minScanCount = getMinimumScans(presentedText).length();
			scanCount = 0;
			timeStamp = System.currentTimeMillis();
			scanString = "";
		}
		if (mode == LETTER)
		{
			keyCode = key[activeKey].getText();
			keyNumSave = activeKey;
			if (activeKey == key.length-1)
			{
				startCandidate = true;
				if (query != null) mode = WORD;
				else Toolkit.getDefaultToolkit().beep();//nothing to do
			}
			else
			{
				// A selection on key index 1 appends '2'.
				currentKeys += (activeKey+1);
				currentKeysField.setText(currentKeys);
				query = getCandidates(currentKeys,ew);
				updateQueryPanel(query,-1);
				//if no candidates
				if (query == null)
				{
					// With no matching words, the whole key string is cleared, so the user
					// restarts the word.
					Toolkit.getDefaultToolkit().beep();
					currentKeys = "";
					currentKeysField.setText(currentKeys);
					clearQueryPanel();
				}
			}
		}
		else if (mode == WORD)
		{
			if (query != null)
			{
				// The tick after highlighting candidate 0 leaves idx at 1, so this selects index
				// 0.
				idx = (idx > 0) ? idx-1 : 0;
				
				keyCode = query[idx];
				keyNumSave = idx; idxSave = idx;
				transcribedText += query[idx]+" ";
				String lastWord = query[idx];
				query = null;
				transcribedTextField.setText(transcribedText);
				// Choosing a word before all its letters are keyed counts as early: keys "12"
				// followed by picking "bad" counts one.
				if (currentKeys.length() < lastWord.length()) earlyWordSelect++;
				// Completion is judged by length alone: the phrase ends once the transcription is
				// at least as long as the presented text.
				if (transcribedText.length() >= presentedText.length())
				{
					elapsedTime = System.currentTimeMillis() - timeStamp;
					s = elapsedTime+","+MODE[mode]+","+idx+","+lastWord+","+event+",1"+"\n";
					writeData(sd1,s);
					scanCount++;
					// Drops the space appended after the final word.
					transcribedText = transcribedText.substring(0,transcribedText.length()-1);
					Toolkit.getDefaultToolkit().beep();
					
					begin = false;
					scanString += "W";
					String minScanString = getMinimumScans(presentedText);
						
					// For example, 40 minimum scans against 50 actual scans gives 80%.
					double efficiency = minScanString.length() / (double)scanString.length() * 100.0;
					int letterCount = transcribedText.length();
					
					// Five characters count as one word: 30 characters in 36000 ms gives 6 words
					// in 0.6 min, or 10 wpm.
					double wpm = letterCount / 5.0 / (elapsedTime/60000.0);
					
					String s1 = presentedText.toLowerCase();
					String s2 = transcribedText.toLowerCase();
					double er = (new MSD(s1,s2)).getErrorRateNew();
					
					//write to sd2 file here
					writeData(sd2, "SAKExperiment,"+participantCode+","+conditionCode+","+sessionCode+","+blockCode+","+scanInterval+","+letterKeyAssignment+"," +
								phraseCount+","+ presentedText.toLowerCase()+","+ minScanString.length() +"," +
								transcribedText.toLowerCase()+","+ elapsedTime + "," + scanString.length() + ","+ selections +","+
								wpm+","+er+","+efficiency+","+multipleSelectCount+","+getMultipleSelectOpportunities(presentedText)+","+
								earlyWordSelect+","+getEarlyWordSelectOpportunities(presentedText)+","+phraseRetry+","+wordDeletion+"\n");
					
					// Cleared here so the next tick does not treat the final press as a held key.
					keyTypedCount = 0;
					
					String s = "Thank you.  Press SPACE to continue.\n\n";
					
					s += String.format("Entry speed = %.2f wpm\n",wpm);
					s += String.format("Error rate = %.2f%%\n",er);
					s += String.format("Scan step count = %d\n",scanCount);
					s += String.format("Minimum scan steps = %d\n",minScanCount);
					s += String.format("Efficiency = %.2f%%\n",efficiency);
					
					resultsArea.setText(s);
					resultsDialog.setVisible(true);
					
					// After the last phrase of the block the program exits, and its data files
					// have already been flushed.
					if (phraseCount == phrasesPerBlock)
					{
						JLabel thanks = new JLabel("End of Block. Thank you!");
						thanks.setFont(new Font("sanserif",Font.PLAIN,18));
						JOptionPane.showMessageDialog(this,thanks,"Message",JOptionPane.INFORMATION_MESSAGE);
						System.exit(0);
					}
					
					earlyWordSelect = 0;
					multipleSelectCount = 0;
					selections = 0;
					
					t.start();
					
					//prepare for next phrase
					phraseRetry = 0;
					wordDeletion = 0;
					presentedText = getNextPhrase(phrase);
					presentedTextField.setText(presentedText);
					minScanCount = getMinimumScans(presentedText).length();
					transcribedText="";
					transcribedTextField.setText(transcribedText);
					currentKeys="";
					currentKeysField.setText(currentKeys);
					mode = LETTER;
					idx = 0;
					clearQueryPanel();
					return;
				}
			}
			else
			{
				Toolkit.getDefaultToolkit().beep();//nothing to do
			}
			// After a word is chosen, or after a beep with nothing to choose, the next word starts
			// empty in letter mode.
			currentKeys = "";
			currentKeysField.setText(currentKeys);
			mode = LETTER;//reset keyboard mode
			idx = 0;
			clearQueryPanel();
		}
		return;
	}
	
	/**
	 * Trims the text, then cuts after the last space at index 1 or later: "the cat " becomes "the
	 * ", and a single word such as "hello" becomes "". Text shorter than 2 characters after
	 * trimming is returned trimmed.
	 */
	private String deleteLastWord(String sArg)
	{
		String s = sArg;
		
		s = s.trim();
		if (s.length() < 2) return s;
		
		int foundAt = -1;
		
		for (int i=s.length()-1; i>0; i--)
		{
			if (s.charAt(i) == ' ')
			{
				foundAt = i;
				break;
			}
		}
		
		if (foundAt > 0)
			return s.substring(0, foundAt+1);
		else
		{
			return "";
		}
	}
	
	/**
	 * Flushes after every record so logged data is already on disk when the program exits; any
	 * IOException ends the program with status 1.
	 */
	private void writeData(BufferedWriter bw, String s)
	{
		try
		{
			bw.write(s,0,s.length());
			bw.flush();
		} catch(IOException e)
		{
			System.out.println("Error writing to sd1 file!"); System.exit(1);
		}
	}
	
	/**
	 * Concatenates SAKStats' per-word scan sequences for the phrase and strips leading '.'
	 * characters; the resulting length is the minimum scan count used for efficiency.
	 */
	private String getMinimumScans(String phraseArg)
	{
		String minScans = "";
		StringTokenizer st = new StringTokenizer(phraseArg);
		while (st.hasMoreTokens())
			minScans += SAKStats.getScanSequence(SAKStats.OW,st.nextToken(),ew);
		
		while (minScans.length() > 0 && minScans.charAt(0) == '.') minScans = minScans.substring(1);
		
		return minScans;
	}
	
	/**
	 * Sums SAKStats' per-word counts of multiple-select opportunities over the phrase's
	 * space-separated words.
	 */
	private int getMultipleSelectOpportunities(String phraseArg)
	{
		int count = 0;
		
		StringTokenizer st = new StringTokenizer(phraseArg);
		while (st.hasMoreTokens())
			count += SAKStats.getMLPKOpportunities(st.nextToken(),ew);
		
		return count;
	}
	
	/**
	 * Sums per-word early-word-select opportunities over the phrase, lowercased first.
	 */
	private int getEarlyWordSelectOpportunities(String phraseArg)
	{
		int count = 0;
		
		StringTokenizer st = new StringTokenizer(phraseArg.toLowerCase());
		while (st.hasMoreTokens())
			count += SAKStats.getOWOpportunities(st.nextToken(),ew);
		
		return count;
	}
	
	/**
	 * If EncodedWord.getUnique yields at least 15 words, all of them are returned, even more than
	 * 15; otherwise up to the first 15 from getQuery. For example, 3 unique and 40 query words
	 * gives 15 query words. It returns null when both are empty.
	 */
	private String[] getCandidates(String keycodeArg, EncodedWord[] ewArg)
	{
		int MAX = 15;
		String keycode = keycodeArg;
		EncodedWord [] ew = ewArg;
		
		String []unique = EncodedWord.getUnique(keycode,ew);
		String []query = EncodedWord.getQuery(keycode,ew);
		
		int n1 = (unique==null) ? 0 : unique.length;
		int n2 = (query==null) ? 0 : query.length;
		
		if (n1+n2 == 0) return null;
		
		String [] candidates;
		
		if (n1 >= MAX)
		{
			candidates = new String[n1];
			for (int i=0; i<n1; i++)
				candidates[i] = unique[i];
		}
		else
		{
			int total = (n2 > MAX) ? MAX : n2;
			candidates = new String[total];
			for (int i=0; i<total; i++)
				candidates[i] = query[i];
		}
		
		return candidates;
	}
	
	/**
	 * Shows up to QUERY_MAX candidates and marks one in blue with a gray border; -1 shows them
	 * without a highlight. It returns the index it highlighted, or -1 for a null query or index
	 * 49, so the caller's increment starts the next step at 0.
	 */
	private int updateQueryPanel(String[] queryArg, int highlightArg)
	{
		String []query = queryArg;
		int highlight = highlightArg;
		
		if (query == null) return -1;
		// An index past the list or the panel wraps to the first candidate.
		if (highlight >= QUERY_MAX || highlight >= query.length) highlight = 0;
		
		//clear fields
		clearQueryPanel();
		
		int numberOfQueries = (query.length > QUERY_MAX) ? QUERY_MAX : query.length;
		
		for (int i=0; i<numberOfQueries; i++)
		{
			queryField[i].setText(" " + query[i] + " ");
			// Unmarks the previous candidate for each shown word, though clearQueryPanel has
			// already reset every label.
			if (highlight > 0)
			{
				queryField[highlight-1].setForeground(Color.BLACK);
				queryField[highlight-1].setBorder(new LineBorder(getBackground(),1));
			}
			if (highlight >=0)
			{
				queryField[highlight].setForeground(Color.BLUE);
				queryField[highlight].setBorder(new LineBorder(Color.GRAY,1));
			}
			if (i==49) break;	//display only up to 50 queries
		}
		return (highlight < 49) ? highlight : -1;
	}
	
	/**
	 * Blanks all labels and resets their colour and border; the single-space text keeps each label
	 * its normal height.
	 */
	private void clearQueryPanel()
	{
		for (int i=0; i<queryField.length; i++)
		{
			queryField[i].setText(" ");
			queryField[i].setForeground(Color.BLACK);
			queryField[i].setBorder(new LineBorder(getBackground(),1));
		}
	}
}
