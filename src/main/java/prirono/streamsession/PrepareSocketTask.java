package prirono.streamsession;

import prirono.ConnectingStream;
import prirono.ConnectionHandler;
import prirono.util.DataInput;

public class PrepareSocketTask
  implements Runnable{

  final PlaybackSystem core;
  private final ConnectingStream stream;
  private final DataInput input;

  PrepareSocketTask(PlaybackSystem core, ConnectingStream stream, DataInput input) {
    this.core = core;
    this.stream = stream;
    this.input = input;
  }

  /**
   * On connect, the socket is stored on the core and handlers are added. The drainer and writer
   * handlers share one write-done flag through the one-element array.
   */
  public void run() {
    if (stream.isConnected()) {
      core.log("Prepare socket is connected. ", 15, "josa2");
      ConnectionHandler socket=this.stream.getStream();
      PlaybackSystem.setPrepareSocket(core, socket);
      socket.offer(new PrepareShutdownTask(this, socket));
      boolean[] writeDone=new boolean[1];
      socket.addHandler(new PrepareSocketDrainer(this, writeDone, socket));
      socket.addListener(new PrepareSocketWriter(this, input, socket, writeDone));
    } else
      core.log("Could not connect to prepare ipp: "+stream.getError(), 15, "josa2");
  }
}
