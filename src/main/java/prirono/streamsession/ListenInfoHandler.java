/*
 * Sends a "listen" command on a pull session and resolves the stream's type and seek mode from two
 * inputs. One is the listeninfo reply, read in handleMessage. The other is the player info passed
 * to setPlayerInfo. For on-demand osa-seek streams without a duration, resolution also waits for
 * setDurationFromUrl. tryResolve is called after each input; once all are present it calls the
 * listeners, runs the tasks queued by runWhenResolved and shuts the operation down. The wallclock
 * offset and thumbnail settings kept from listeninfo later turn a time or playback offset into a
 * thumbnail URL.
 */
package prirono.streamsession;

import prirono.AbstractOperation;
import prirono.client.MessageReceiver;
import prirono.client.ProtocolConstants;
import prirono.client.problem.ProblemFactory;
import prirono.collections.util.HashArraySet;
import prirono.collections.util.IIterator;
import prirono.collections.util.ObjectLongMap;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.OsaStreamPlayerListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.util.TextUtil;
import prirono.util.TimeFormat;
import prirono.util.XmlAttributes;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class ListenInfoHandler extends AbstractOperation implements MessageReceiver, ProtocolConstants {

    private final PullClientSession connection;
    private final OsaStreamPlayerListener streamListener;
    private final StreamConfigurationListener configurationListener;
    private final MultiStreamInfoListener multiStreamListener;


    private boolean isLive;
    private boolean isOnDemand;
    private XmlNodeView userConfig;
    private long minLatency;
    private long maxLatency;
    /**
     * Maps each basestream name to its bitrate. It stays null when listeninfo had no multistream
     * child.
     */
    private ObjectLongMap multiStreamInfo;
    private long duration;
    private boolean durationFromUrl;

    /**
     * Long.MIN_VALUE means no wallclock was received. Otherwise it is the server wallclock minus local time on
     * receipt: server 1000500 and local 1000000 give 500.
     */
    private long wallClockOffset = Long.MIN_VALUE;
    private String thumbnailUrl = null;
    private int thumbnailInterval = -1;


    private boolean hasListenInfo = false;
    private boolean hasPlayerId = false;
    private boolean nativeSeek;
    private boolean cuePoints;
    private boolean osaSeek;
    private PlayerInfo playerInfo;

    /**
     * Set only in tryResolve, after the listeners have been called. A runWhenResolved call made
     * from inside a listener is therefore queued, and then run in the same tryResolve pass.
     */
    private boolean resolved = false;
    private final HashArraySet pendingTasks = new HashArraySet(5);


    public ListenInfoHandler(PullClientSession connection,
        OsaStreamPlayerListener streamListener,
        StreamConfigurationListener configurationListener,
        MultiStreamInfoListener multiStreamListener) {
        super(connection.component);

        this.connection = connection;
        this.streamListener  = streamListener;
        this.configurationListener = configurationListener;
        this.multiStreamListener = multiStreamListener;

        isLive = false;
        isOnDemand = false;
        userConfig = null;
        // -1 marks a value not given by listeninfo. getDuration and hasLatencyRange test for this
        // value.
        minLatency = maxLatency = duration = -1;
        multiStreamInfo = null;
    }

    /**
     * For example, minLatency 2000 and maxLatency 62000 give a 60000 window. This is the DVR
     * length passed to resolvedOsaSeek for live streams.
     */
    private long getLatencyWindow() {
        return maxLatency - minLatency;
    }

    private boolean hasLatencyRange() {
        return maxLatency != -1 && minLatency != -1;
    }

    /**
     * On-demand streams return the listeninfo or URL duration. Live streams return the latency
     * window, and only when both latencies are known. Any other case gives -1.
     */
    public long getDuration() {
        if (isOnDemand) {
            return duration;
        } else if (isLive && hasLatencyRange()) {
            return getLatencyWindow();
        } else {
            return -1L;
        }
    }

    public boolean isOnDemand() {
        return isOnDemand;
    }

    private long getWallClockTime() {
        if (wallClockOffset == Long.MIN_VALUE) {
            return -1L;
        } else {
            // The local clock is moved by the offset measured when listeninfo arrived, which gives
            // an estimate of the server's current time.
            return System.currentTimeMillis() + wallClockOffset;
        }
    }

    /**
     * Tasks run on the caller's thread right away once resolved. Before that they wait for
     * tryResolve, which runs them after the listeners have been told the result.
     */
    public void runWhenResolved(Runnable runnable) {
        if (isResolved()) {
            runnable.run();
        } else {
            pendingTasks.addLast(runnable);
        }
    }

    public boolean isResolved() {
        return resolved;
    }

    /**
     * True only while this is an unresolved on-demand osa-seek stream with no duration from
     * listeninfo and none taken from a URL yet. While it is true, tryResolve holds back
     * resolution.
     */
    public boolean canResolveDurationFromUrl() {
        return !resolved && hasListenInfo && isOnDemand && !nativeSeek && osaSeek && duration == -1 && !durationFromUrl;
    }

    /**
     * The duration is used only in the state described by canResolveDurationFromUrl. Other calls
     * are ignored, so a duration from listeninfo is never overwritten.
     */
    public void setDurationFromUrl(long duration) {
        if (canResolveDurationFromUrl()) {
            connection.logMessage("listeninfo: Setting resolved duration from url: " + duration, 15);
            this.duration = duration;
            this.durationFromUrl = true;
            tryResolve();
        }
    }

    private void tryResolve() {
        if (isShutdown()) {
            return;
        }

        // Both listeninfo and player info must be present, and no duration from a URL may still be
        // expected.
        if (hasListenInfo && hasPlayerId && !canResolveDurationFromUrl()) {
            connection.logMessage("listeninfo: Resolving now.", 15);
            String[] multiStreamNames = null;
            int[] multiStreamBitrates = null;
            if (multiStreamInfo != null) {
                multiStreamNames = new String[multiStreamInfo.size()];
                multiStreamBitrates = new int[multiStreamInfo.size()];
                Object[] keys = multiStreamInfo.keys();
                for (int i = 0; i < keys.length; i++) {
                    multiStreamNames[i] = (String) keys[i];
                    // The map stores longs; they are cast back to int because put received int
                    // bitrates in handleMessage.
                    multiStreamBitrates[i] = (int) multiStreamInfo.get(multiStreamNames[i]);
                }
                multiStreamListener.gotMultiStreamInfo(multiStreamNames, multiStreamBitrates);
            }

            if (userConfig != null) {
                configurationListener.gotStreamConfiguration(userConfig.toString());
            }

            // Live streams with a latency range prefer native seek, then osa seek, then no seek.
            // On-demand streams use osa seek only when a duration is known.
            if (isLive) {
                if (hasLatencyRange()) {
                    if (nativeSeek) {
                        connection.logMessage("listeninfo: Initializing live stream with native DVR (" +
                            TimeFormat.toCompactString(getLatencyWindow()) + "). Player-id: " + hasPlayerId, 15);

                        streamListener.resolvedNativeSeek(true, playerInfo.id);
                    } else if (osaSeek) {
                        connection.logMessage("listeninfo: Initializing live stream with osa DVR: " +
                            TimeFormat.toCompactString(getLatencyWindow()) + " (minLat: " +
                            TimeFormat.toCompactString(minLatency) + ", maxLat: " + TimeFormat.toCompactString(maxLatency) + "). " +
                            "(cue points?: " + cuePoints + "). Player-id: " + hasPlayerId, 15);
                        streamListener.resolvedOsaSeek(true, getLatencyWindow(), playerInfo.id);
                    } else {
                        connection.logMessage("listeninfo: Listeninfo says that there is DVR, but selplayertype says that neither native-seek nor osa-seek is " +
                            "possible. (minLat: " + TimeFormat.toCompactString(minLatency) + ", maxLat: " + TimeFormat.toCompactString(maxLatency) + "). " +
                            "We tell the api-user that it is a non-DVR live stream.", 10);

                        streamListener.resolvedNoSeek(true, playerInfo.id);
                    }

                } else {
                    connection.logMessage("listeninfo: Initializing live stream (without DVR). Player-id: " + hasPlayerId, 15);
                    streamListener.resolvedNoSeek(true, playerInfo.id);
                }
            } else {
                if (nativeSeek) {
                    connection.logMessage("listeninfo: Initializing on-demand native seek stream. Player-id: " + hasPlayerId, 15);
                    streamListener.resolvedNativeSeek(false, playerInfo.id);
                } else if (osaSeek) {
                    if (duration != -1) {
                        connection.logMessage("listeninfo: Initializing on-demand osa seek stream. Duration: " +
                            TimeFormat.toCompactString(duration) + "(is from url:" + durationFromUrl + ") . Player-id: " + hasPlayerId, 15);
                        streamListener.resolvedOsaSeek(false, duration, playerInfo.id);
                    } else {
                        connection.logMessage("listeninfo: Neither listeninfo nor the first url had a duration for this on-demand stream, but selplayertype says that osaseek is possible. ", 10);
                        streamListener.resolvedNoSeek(false, playerInfo.id);
                    }
                } else {
                    connection.logMessage("listeninfo: Selplayertype says that neither native-seek nor osa-seek nor cue-points is " +
                        "possible for this ondemand stream. (minLat: " + TimeFormat.toCompactString(minLatency) +
                        ", maxLat: " + TimeFormat.toCompactString(maxLatency) + "). " +
                        "We tell the api-user that it is a non-DVR live stream.", 10);

                    streamListener.resolvedNoSeek(false, playerInfo.id);
                }
            }

            resolved = true;

            if (!pendingTasks.isEmpty()) {
                // The tasks are copied out and the set is cleared before any task runs, so the
                // copy alone drives the loop.
                Runnable[] task = new Runnable[pendingTasks.size()];
                pendingTasks.keys(task);
                pendingTasks.clear();
                for (int i = 0; i < task.length; i++) {
                    task[i].run();
                }
            }
            
            // Ending the operation here makes later tryResolve calls return at the isShutdown
            // check, so listeners are not told a second time.
            shutdown(40001);
        } else {
            connection.logMessage("listeninfo: Can not report result (yet?). Got listeninfo ok: " +
                hasListenInfo + ", got player-id: " + hasPlayerId, 15);
        }
    }

    /**
     * The seek flags are taken from the caller as given. tryResolve decides whether they are used
     * now or when listeninfo arrives.
     */
    public void setPlayerInfo(PlayerInfo playerInfo, boolean nativeSeek, boolean osaSeek, boolean cuePoints) {
        hasPlayerId = true;
        this.playerInfo = playerInfo;
        this.nativeSeek = nativeSeek;
        this.osaSeek = osaSeek;
        this.cuePoints = cuePoints;
        tryResolve();
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    @Override
    protected void onStart() {
        // The registration is undone when this handler shuts down.
        addTask(connection.addReceiver(this, false));

        XmlNode listenCommand = new XmlNode("e");
        listenCommand.setAttribute("cmd", "listen");
        connection.sendXml(listenCommand);
    }


    public void handleMessage(XmlNode message) {
        if (message.expandWithDefault("cmd", "").equals("listeninfo")) {
            // The receive time is taken before parsing, so the wallclock offset does not include
            // parsing time.
            final long now = System.currentTimeMillis();

            // Marks the reply as handled for other code that reads the same message.
            message.setAttribute("hasBeenHandled", "true");
            String typeString = message.expandWithDefault("type", null);
            if ("live".equals(typeString)) {
                isLive = true;
            } else if ("ond".equals(typeString)) {
                isOnDemand = true;
            } else {
                connection.logMessage("listeninfo: Got unknown type in listeninfo: " + typeString, 5);
                // An unknown type returns before hasListenInfo is set, so this message cannot
                // trigger resolution.
                return;
            }

            userConfig = message.findChild("userconfig", (XmlNodeView) null);

            if (isLive) {
                minLatency = XmlAttributes.parseLongOr(message.expandWithDefault("minlatency", "-1"), -1);
                maxLatency = XmlAttributes.parseLongOr(message.expandWithDefault("maxlatency", "-1"), -1);
            } else {
                duration = XmlAttributes.parseLongOr(message.expandWithDefault("duration", "-1"), -1);
            }

            // For example, wallclock 1000500 received at local time 1000000 stores an offset of
            // 500.
            final long wallclock = XmlAttributes.getLong(message, "wallclock", -1);
            if (wallclock != -1) {
                wallClockOffset = wallclock - now;
            }

            XmlNodeView multiStreamNode = message.findChild("multistream", (XmlNodeView) null);
            if (multiStreamNode != null) {
                multiStreamInfo = new ObjectLongMap(0L);

                final IIterator i =
                    multiStreamNode.getChildrenNamed("basestream").iterator();
                while (i.hasNext()) {
                    XmlNodeView baseStream = (XmlNodeView) i.next();
                    String name = baseStream.expandWithDefault("name", null);
                    int bitrate = XmlAttributes.parseIntOr(baseStream.expandWithDefault("bitrate", "-1"), -1);
                    // A basestream without a name or bitrate fails the whole operation with a
                    // protocol error. hasListenInfo is then left unset.
                    if (name != null && bitrate != -1) {
                        multiStreamInfo.put(name, bitrate);
                    } else {
                        shutdown(ProblemFactory.createClientProtoError("Basestream node of listeninfo error: " + message.toCompactString()));
                        return;
                    }
                }
            }

            XmlNodeView thumbnailsNode = message.findChild("thumbnails", (XmlNodeView) null);
            if (thumbnailsNode != null) {
                thumbnailUrl = thumbnailsNode.expandWithDefault("url", null);
                if (thumbnailUrl == null)
                    shutdown(ProblemFactory.createClientProtoError("listeninfo message thumbnails child node had no 'url' attribute. " + thumbnailsNode.toString()));

                thumbnailInterval = XmlAttributes.getInt(thumbnailsNode, "interval", -1);
                if (thumbnailInterval == -1)
                    shutdown(ProblemFactory.createClientProtoError("listeninfo message thumbnails child node had no 'interval' attribute. " + thumbnailsNode.toString()));
            }

            hasListenInfo = true;
            tryResolve();
        }
    }

    public String getUrlAtTime(long timestamp) {
        if (thumbnailUrl == null || thumbnailInterval == -1) {
            return null;
        } else {
            // For example, timestamp 25000 with interval 10000 gives (25000 + 10000) / 10000 = 3,
            // so "3" is appended to the base URL.
            long num = (timestamp + thumbnailInterval) / thumbnailInterval;
            return thumbnailUrl + num;
        }
    }

    /**
     * Estimates server time, then subtracts minLatency and the offset. For example, server time
     * 1000000, minLatency 2000 and offset 5000 ask for the image at 993000. Without a wallclock
     * the result is null.
     */
    public String getUrlForOffset(int timeOffset) {
        long time = getWallClockTime();
        if (time == -1)
            return null;
        else
            return getUrlAtTime(time - minLatency - timeOffset);
    }

    @Override
    public String toString() {
        // Details are shown only after the operation has succeeded; otherwise the text is "no
        // data".
        if (isSucceeded()) {
            String result = "";


            if (isLive) {
                result += "live, minLatency: " + minLatency + ", maxLatency: " + maxLatency + ", ";
            } else if (isOnDemand) {
                result += "ond, duration: " + duration + ", ";
            }

            if (multiStreamInfo == null) {
                result += "basestream, ";
            } else {
                result += "multistream (" + TextUtil.formatArray(multiStreamInfo.keys()) + "), ";
            }

            if (userConfig != null) {
                result += userConfig.toCompactString() + ", ";
            }

            return result;
        } else {
            return "no data";
        }
    }

}
