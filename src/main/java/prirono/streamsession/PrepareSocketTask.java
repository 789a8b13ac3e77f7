package prirono.streamsession;

import prirono.ConnectingStream;
import prirono.ConnectionHandler;
import prirono.util.DataInput;

public class PrepareSocketTask
  implements Runnable{

  final SystemCore core;
  private final ConnectingStream stream;
  private final DataInput input;

  PrepareSocketTask(SystemCore core, ConnectingStream stream, DataInput input) {
    this.core = core;
    this.stream = stream;
    this.input = input;
  }

  /**
   * On connect, the socket is stored on the core and handlers are added. The handshake and data
   * handlers share one denied flag through the one-element array.
   */
  public void run() {
    if (stream.isConnected()) {
      core.log("Prepare socket is connected. ", 15, "josa2");
      ConnectionHandler socket=this.stream.getStream();
      SystemCore.setPrepareSocket(core, socket);
      socket.onShutdown(new PrepareShutdownTask(this, socket));
      boolean[] isDenied=new boolean[1];
      socket.addHandler(new PrepareHandshakeHandler(this, isDenied, socket));
      socket.addHandler(new PrepareDataHandler(this, input, socket, isDenied));
    } else
      core.log("Could not connect to prepare ipp: "+stream.getError(), 15, "josa2");
  }
}
