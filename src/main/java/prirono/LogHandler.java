/*
 * Log record sink that can be flushed, configured from a LogConfig and started.
 */
package prirono;

public interface LogHandler
{
  public void log(Object group, String message, int topic, String name);
  
  
  public void flush();
  
  
  public void applyConfig(LogConfig cfg);
  
  
  public void start(XmlApplication app);
}
