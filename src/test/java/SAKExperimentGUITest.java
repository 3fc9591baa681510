import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the window as SAKExperiment builds it, with the scan timer stopped: step() is one timer
 * tick and type() one key typed and released.
 */
public class SAKExperimentGUITest
{
	SAKExperimentGUI gui;
	List<SAKExperimentGUI> opened = new ArrayList<SAKExperimentGUI>();
	
	SAKExperimentGUI start() throws Exception
	{
		File phrases = File.createTempFile("phrases", ".txt");
		File wordFreq = File.createTempFile("wordfreq", ".txt");
		phrases.deleteOnExit();
		wordFreq.deleteOnExit();
		Files.writeString(phrases.toPath(), "the dog\n");
		Files.writeString(wordFreq.toPath(), "the 500\nto 300\nof 200\ndog 100\ndo 90\nzoo 10\n");
		Configuration c = new Configuration(new String[] {"T", "C01", "S01", "5", "60000", "false",
			phrases.getPath(), wordFreq.getPath(), "abcdefg-hijklmn-opqrstu-vwxyz"});
		SAKExperimentGUI []g = new SAKExperimentGUI[1];
		SwingUtilities.invokeAndWait(() -> { g[0] = new SAKExperimentGUI(c); g[0].t.stop(); });
		opened.add(g[0]);
		return g[0];
	}
	
	@After
	public void close() throws Exception
	{
		for (SAKExperimentGUI g : opened)
		{
			SwingUtilities.invokeAndWait(() -> g.dispose());
			new File(log(g, ".sd1")).delete();
			new File(log(g, ".sd2")).delete();
		}
	}
	
	String log(SAKExperimentGUI g, String ext)
	{
		return "SAKExperiment-T-C01-S01-" + g.blockCode + ext;
	}
	
	List<String> sd1() throws Exception
	{
		return Files.readAllLines(new File(log(gui, ".sd1")).toPath());
	}
	
	void step() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> gui.actionPerformed(null));
	}
	
	void press(char c)
	{
		gui.keyTyped(new KeyEvent(gui.key[0], KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}
	
	void release() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> { gui.keyReleased(null); gui.t.stop(); });
	}
	
	void type(char c) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> press(c));
		release();
	}
	
	/** Scans to letter key k, selects it and lets the step end. */
	void selectKey(int k) throws Exception
	{
		while (gui.activeKey != k) step();
		type('a');
		step();
	}
	
	/** Scans to letter key k and holds a key through the next step. */
	void hold(int k) throws Exception
	{
		while (gui.activeKey != k) step();
		SwingUtilities.invokeAndWait(() -> press('a'));
		step();
		release();
	}
	
	/** In word mode, after [space]: scans to candidate i and selects it. */
	void selectWord(int i) throws Exception
	{
		for (int j=0; j<i; j++) step();
		type('a');
	}
	
	/** Selects candidate i as the phrase's last word; returns the results shown, then dismisses them. */
	String finishWith(int i) throws Exception
	{
		for (int j=0; j<i; j++) step();
		boolean []done = {false};
		SwingUtilities.invokeLater(() -> { press('a'); done[0] = true; });
		while (!gui.resultsDialog.isShowing()) Thread.sleep(10);
		String shown = gui.resultsArea.getText();
		SwingUtilities.invokeAndWait(() -> gui.resultsDialog.setVisible(false));
		while (!done[0]) Thread.sleep(10);
		release();
		return shown;
	}
	
	@Test
	public void blockStartsWithHeadersAndScans() throws Exception
	{
		gui = start();
		assertEquals("the dog", gui.presentedTextField.getText());
		assertEquals(5, gui.key.length);
		assertEquals("VWXYZ", gui.key[3].getText());
		assertEquals("[space]", gui.key[4].getText());
		step();
		assertEquals(1, gui.activeKey);
		assertEquals(gui.KEY_BOLD_FONT, gui.key[1].getFont());
		// steps before the phrase begins are not logged
		assertEquals(List.of(gui.SD1_HEADER.trim()), sd1());
		assertEquals(List.of(gui.SD2_HEADER.trim()), Files.readAllLines(new File(log(gui, ".sd2")).toPath()));
		int block = Integer.parseInt(gui.blockCode.substring(1));
		assertEquals(String.format("B%02d", block + 1), start().blockCode);
	}
	
	@Test
	public void letterKeysListCandidates() throws Exception
	{
		gui = start();
		selectKey(2);
		assertEquals("3", gui.currentKeysField.getText());
		assertEquals(" the ", gui.queryField[0].getText());
		assertEquals(" to ", gui.queryField[1].getText());
		assertEquals(" of ", gui.queryField[2].getText());
		assertEquals(" ", gui.queryField[3].getText());
		assertEquals(List.of("#", "the dog"), sd1().subList(1, 3));
		assertTrue(sd1().get(3).endsWith(",letter,2,OPQRSTU,true,1"));
		// no word's code begins with 34
		selectKey(3);
		assertEquals("", gui.currentKeysField.getText());
		assertEquals(" ", gui.queryField[0].getText());
	}
	
	@Test
	public void spaceEntersHighlightedWord() throws Exception
	{
		gui = start();
		selectKey(2);
		selectKey(4);
		assertEquals(Color.BLUE, gui.queryField[0].getForeground());
		selectWord(1);
		assertEquals("to ", gui.transcribedTextField.getText());
		assertEquals("", gui.currentKeysField.getText());
	}
	
	@Test
	public void lastWordWritesPhraseRow() throws Exception
	{
		gui = start();
		selectKey(2);
		selectKey(4);
		selectWord(0);
		step();
		selectKey(0);
		selectKey(4);
		// "do" after "dog": one character short of the presented phrase
		String shown = finishWith(1);
		assertTrue(shown, shown.contains("Error rate = 14.29%"));
		List<String> sd2 = Files.readAllLines(new File(log(gui, ".sd2")).toPath());
		assertEquals(2, sd2.size());
		String []row = sd2.get(1).split(",");
		assertEquals("SAKExperiment", row[0]);
		assertEquals("the dog", row[8]);
		assertEquals("the do", row[10]);
		assertEquals(100.0 / 7, Double.parseDouble(row[15]), 1e-9);
		assertTrue(sd1().get(sd1().size()-1).endsWith(",word,1,do,true,1"));
		assertEquals("", gui.transcribedTextField.getText());
	}
	
	@Test
	public void qAbortsPhrase() throws Exception
	{
		gui = start();
		// q before the phrase has begun leaves the phrase count alone
		type('q');
		assertEquals(0, gui.phraseCount);
		selectKey(2);
		type('q');
		assertEquals("[abort]", sd1().get(sd1().size()-1));
		assertEquals(0, gui.phraseCount);
		assertEquals("", gui.currentKeysField.getText());
		assertFalse(gui.begin);
	}
	
	@Test
	public void heldKeyRestartsWordOrDeletesLastWord() throws Exception
	{
		gui = start();
		selectKey(2);
		// held through a step: two key numbers, so the word restarts
		hold(1);
		assertTrue(sd1().contains("[restart_current_word]"));
		assertEquals("", gui.currentKeysField.getText());
		// the restarted word's candidates are gone: [space] stays on the letter keys
		selectKey(4);
		assertEquals(gui.LETTER, gui.mode);
		
		selectKey(2);
		selectKey(4);
		selectWord(0);
		step();
		assertEquals("the ", gui.transcribedTextField.getText());
		// held through a step with one key number: the last word goes
		hold(0);
		assertTrue(sd1().contains("[delete_last_word]"));
		assertEquals("", gui.transcribedTextField.getText());
	}
}
