/**
 * The nine start parameters of SAKExperimentGUI, in the order its constructor reads them:
 * participant, condition, session, phrases per block, scan interval (ms), timer restart, phrases
 * file, word-freq file, letter-key assignment.
 */
class Configuration
{
	String []parameter;
	
	public Configuration(String []parameterArg)
	{
		parameter = parameterArg;
	}
	
	public String getConfigurationParameter(int i)
	{
		return parameter[i];
	}
}
