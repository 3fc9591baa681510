/**
 * Minimum string distance between a presented and a transcribed phrase: the fewest character
 * insertions, deletions and substitutions that turn one into the other.
 */
class MSD
{
	String s1, s2;
	
	public MSD(String s1Arg, String s2Arg)
	{
		s1 = s1Arg;
		s2 = s2Arg;
	}
	
	/**
	 * The distance over the length of the longer string, as a percentage: "the cat" against
	 * "the bat" gives 1 of 7, 14.29.
	 */
	public double getErrorRateNew()
	{
		return getMSD() * 100.0 / Math.max(s1.length(), s2.length());
	}
	
	private int getMSD()
	{
		int [][]d = new int[s1.length()+1][s2.length()+1];
		for (int i=0; i<=s1.length(); i++) d[i][0] = i;
		for (int j=0; j<=s2.length(); j++) d[0][j] = j;
		for (int i=1; i<=s1.length(); i++)
			for (int j=1; j<=s2.length(); j++)
			{
				int change = (s1.charAt(i-1) == s2.charAt(j-1)) ? 0 : 1;
				d[i][j] = Math.min(Math.min(d[i-1][j]+1, d[i][j-1]+1), d[i-1][j-1]+change);
			}
		return d[s1.length()][s2.length()];
	}
}
