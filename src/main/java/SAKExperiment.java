import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the scanning-keyboard experiment: builds the Configuration from the nine start arguments
 * and shows SAKExperimentGUI.
 */
public class SAKExperiment
{
	public static void main(String[] args)
	{
		if (args.length != 9) usage();
		Configuration c = new Configuration(args);
		// The constructor starts the scan timer; building the window on the event thread keeps the
		// first tick from being handled before the window is complete.
		SwingUtilities.invokeLater(() ->
		{
			SAKExperimentGUI screen = new SAKExperimentGUI(c);
			screen.setTitle("SAKExperiment");
			screen.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			screen.pack();
			screen.setVisible(true);
		});
	}
	
	private static void usage()
	{
		System.out.println("Usage: java SAKExperiment participant condition session phrasesPerBlock " +
			"scanInterval timerRestart phrasesFile wordFreqFile letters\n\n" +
			"where  participant = participant code (e.g., P01)\n" +
			"       condition = condition code (e.g., C01)\n" +
			"       session = session code (e.g., S01)\n" +
			"       phrasesPerBlock = phrases to enter before the block ends\n" +
			"       scanInterval = scan interval in ms\n" +
			"       timerRestart = true or false: restart the scan interval after each selection\n" +
			"       phrasesFile = phrases file, one phrase a line\n" +
			"       wordFreqFile = word-freq dictionary file\n" +
			"       letters = letter-key assignment (e.g., abcdefg-hijklmn-opqrstu-vwxyz)");
		System.exit(0);
	}
}
