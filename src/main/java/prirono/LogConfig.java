/*
 * Holds logging settings as nullable fields, where null means "not set", so that merge can overlay
 * one config on another field by field. defaults() supplies a fully set base, the setters and
 * merge adjust it, and getNode renders the result as a log XML node. That node gets child elements
 * only for the settings that are set.
 */
package prirono;

import prirono.util.xml.XmlNode;

public final class LogConfig implements prirono.util.xml.XmlNodeSource
{
  public Boolean console;
  public Boolean noStdout;
  
  public Boolean fileEnabled;
  public String logPath;
  
  public Boolean serverEnabled;
  
  public Integer rateLimit;
  public Long mask; 


  public LogConfig setConsoleEnabled(boolean value)
  {
    this.console = toBoolean(value);
    return this;
  }


  public LogConfig setServerEnabled(boolean value)
  {
    this.serverEnabled = toBoolean(value);
    return this;
  }
  
  
  /**
   * A null path switches file logging off and clears the path; any other value switches it on.
   */
  public LogConfig setLogPath(String value)
  {
    if(value == null) 
    {
      this.fileEnabled = Boolean.FALSE;
      this.logPath = null;
    }
    else
    {
      this.fileEnabled = Boolean.TRUE;
      this.logPath = value;
    }
    return this;
  }
  
  
  /**
   * Autoboxing turns the primitive into Boolean.TRUE or Boolean.FALSE.
   */
  private static Boolean toBoolean(boolean value)
  {
    return value;
  }

  
  public static LogConfig defaults()
  {
    LogConfig config = new LogConfig();
    config.console         = Boolean.TRUE;
    config.noStdout        = Boolean.FALSE;
    config.fileEnabled     = Boolean.TRUE;
    config.logPath         = ".";
    config.serverEnabled   = Boolean.FALSE;
    config.rateLimit       = 2000;
    config.mask            = 0L;
    return config;
  }
  
  
  /**
   * Only non-null fields of value overwrite this one, so an empty LogConfig changes nothing.
   */
  public void merge(LogConfig value)
  {
    if(value.console     != null) this.console       = value.console;
    if(value.noStdout    != null) this.noStdout      = value.noStdout;
    if(value.fileEnabled != null) this.fileEnabled   = value.fileEnabled;
    if(value.logPath     != null) this.logPath       = value.logPath;
    if(value.serverEnabled != null) this.serverEnabled = value.serverEnabled;
    if(value.rateLimit   != null) this.rateLimit     = value.rateLimit;
    if(value.mask        != null) this.mask          = value.mask;
  }
  
  
  /**
   * Returns false only when console and file are both explicitly false and server is null or
   * false; an unset console or file counts as enabled, but an unset server counts as disabled.
   */
  public boolean isEnabled()
  {
    if(this.console != null && !this.console)
    {
      if(this.fileEnabled != null && ! this.fileEnabled)
        return this.serverEnabled != null && this.serverEnabled;
      return true;
    }
    return true;
  }

  
  public XmlNode getNode()
  {
    XmlNode node = new XmlNode("log");
    node.setAttribute("type", "NORMAL");
    if(this.rateLimit     != null) node.setAttribute("ratelimit", "" + this.rateLimit);
    if(this.mask          != null) node.setAttribute("mask", "" + this.mask);
    // A disabled config still carries its ratelimit and mask attributes, but it gets no output
    // children.
    if(! this.isEnabled())         return node;
    
    if(this.serverEnabled != null) 
    {
      XmlNode serverNode = new XmlNode("server");
      serverNode.setAttribute("useold", "true");
      serverNode.setAttribute("enabled", ""+this.serverEnabled);
      node.addChild(serverNode);
    }
    
    if(this.console           != null) 
    {
      XmlNode consoleNode = new XmlNode("console");
      consoleNode.setAttribute("enabled", ""+this.console);
      if(this.noStdout    != null) consoleNode.setAttribute("nostdout", ""+this.noStdout);
      node.addChild(consoleNode);
    }
    
    if(this.fileEnabled != null || this.logPath != null) 
    {
      XmlNode fileNode = new XmlNode("file");
      fileNode.setAttribute("enabled", ""+this.fileEnabled);
      if(this.logPath != null) fileNode.setAttribute("logpath", this.logPath);
      node.addChild(fileNode);
    }
    
    return node;
  }
}
