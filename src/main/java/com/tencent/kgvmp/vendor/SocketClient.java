/*
 * Connects to a local Unix-domain socket on a background thread, reads JSON messages, and turns
 * them into reports and game callbacks. connect starts the worker, which sets the connection flags
 * and VmpHandler.sdkType and then hands each received chunk to parseContent, which picks a parser
 * by socketType. Both parsers upload a report through ReportUploader. When a VmpCallback is set
 * they pass it a JSON string; otherwise a set GCallback receives an integer effect level. send
 * writes back through the stream the worker opened, so it does nothing until the connection is up.
 */
package com.tencent.kgvmp.vendor;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.tencent.kgvmp.VmpCallback;
import com.tencent.kgvmp.common.InfoKey;
import com.tencent.kgvmp.common.MonitorKey;
import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.dispatch.VmpHandler;
import com.tencent.kgvmp.report.ReportState;
import com.tencent.kgvmp.report.ReportUploader;
import com.tencent.kgvmp.util.Logger2;
import com.tencent.vmp.GCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;

import org.json.JSONObject;

public class SocketClient {

    private int socketType = 0; // 0 for vivo2, 1 for kog

    /**
     * Written by the worker thread and read by send on the caller's thread; volatile makes the
     * latest value visible to both.
     */
    private volatile boolean connected = false;

    private String socketAddress = null;

    private LocalSocket socket = null;

    private InputStream inputStream = null;

    private volatile OutputStream outputStream = null;

    private PrintWriter writer = null;

    private VmpCallback vmpCallback = null;

    private GCallback gCallback = null;

    /**
     * Last picture level delivered to a callback, starting at -1 so the first message never
     * matches it. Only the socketType 0 parser reads it to skip repeats; the other parser writes
     * it but never reads it.
     */
    private int lastLevel = -1;

    private int lastPicLevel = -1;

    private Thread workerThread;

    private static final String logTag = VmpConstants.sdkTag;

    /**
     * Type 0 uses perfsdkmonSocketName. Type 1 and any other value use resmonSocketName, but
     * parseContent only logs messages for types other than 0 and 1.
     */
    public SocketClient(int type) {
        socketType = type;
        if (socketType == 0) {
            socketAddress = VmpConstants.perfsdkmonSocketName;
        } else if (socketType == 1) {
            socketAddress = VmpConstants.resmonSocketName;
        } else {
            socketAddress = VmpConstants.resmonSocketName;
        }
    }

    // Maps the vendor's temperature level to the picture level.
    private int mapLevel(int level) {
        // Example: vendor level 3 gives 2, levels 1 and 2 both give 1, and 0, 4 or a negative
        // value give 0.
        switch(level) {
            case 1:
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    private void parseContent(String msgData) {
        if (socketType == 0) {
            parseVivo2Content(msgData);
        } else if (socketType == 1) {
            parseKogContent(msgData);
        } else {
            Logger2.debug(logTag, "VmpSocketClient:parseContent: socket type: "+String.valueOf(socketType));
        }
    }

    /**
     * Reads key "1" as the battery temperature and key "2" as the vendor's level. Each is tried
     * separately, so a missing temperature still lets the level be handled, while malformed JSON
     * stops the method at once.
     */
    private void parseVivo2Content(String msgData) {
        JSONObject jsonObject = null;
        try {
            Logger2.debug(logTag, "vivo2_socket: content: " + msgData);
            jsonObject = new JSONObject(msgData);
        } catch (Exception e) {
            Logger2.debug(logTag, "vivo2_socket: parse json exception.");
            return;
        }

        try {
            String batTemp = jsonObject.getString("1");
            ReportState.putData(InfoKey.BATTERY_TEMP.getKey(), batTemp);
        } catch (Exception e) {
            Logger2.debug(logTag, "vivo2_socket: get key 1 battery temp exception.");
        }

        try {
            // A missing key or a non-numeric value throws here and is only logged, so nothing is
            // reported for that message.
            int vendorLevel = Integer.parseInt(jsonObject.getString("2"));
            int level = mapLevel(vendorLevel);
            // Skips a level equal to the last one delivered. Example: with lastLevel 1, vendor
            // level 2 maps to 1 and is dropped before any report, while vendor level 3 maps to 2
            // and goes on.
            if (lastLevel == level) {
                Logger2.debug(logTag, "vivo2_socket: frequecy level is same to last.");
                return;
            }

            ReportState.setTempLevel(String.valueOf(level));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("vendor_level", String.valueOf(vendorLevel));
            map.put("pic_level", String.valueOf(level));
            ReportUploader.upload(map);
            // When callbacks are disabled the report is still uploaded but lastLevel stays
            // unchanged, so the same level is reported again on the next message.
            if (!ReportState.isCallbackFuncEnabled()) {
                return;
            }
            if (vmpCallback != null) {
                lastLevel = level;
                // Level 0 is recorded in lastLevel but not sent to the VmpCallback. A later rise
                // to 1 or 2 is sent as {"<FREQUENCY_SIGNAL key>":"2","<FREQUENCY_LEVEL
                // key>":"<level>"}.
                if (level > 0) {
                    String content =    "{\"" + MonitorKey.FREQUENCY_SIGNAL.getKeyStr() + "\":\"2\",";
                    content = content + "\"" + MonitorKey.FREQUENCY_LEVEL.getKeyStr() + "\":\"" + level + "\"}";
                    vmpCallback.notifySystemInfo(content);
                }
            } else if (gCallback != null) {
                lastLevel = level;
                gCallback.changeSpecialEffects(level);
            }
        } catch (Exception e) {
            Logger2.debug(logTag, "vivo2_socket: get frequecy level exception.");
        }
    }

    /**
     * Each message leads to one upload call from the finally block, carrying the raw text with
     * result "0", or "2" when parsing throws. Unlike the other parser, this one neither checks
     * isCallbackFuncEnabled nor skips repeated levels.
     */
    private void parseKogContent(String msgData) {
        int level = 0;
        JSONObject jsonContent = null;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("result", "0");
        map.put("content", msgData);

        try {
            Logger2.debug(logTag, "kog_socket: content: " + msgData);
            jsonContent = new JSONObject(msgData);
            // Key "1" must exist or the outer catch marks the report as failed. A non-numeric
            // value only leaves typeCode at -1, which falls through to the last branch.
            String type = jsonContent.getString("1");
            int typeCode = -1;
            try {
                typeCode = Integer.parseInt(type);
            } catch (Exception e) {
                Logger2.debug(logTag, "kog_socket: get key 1 exception.");
            }
            // Type 2 carries the level in key "4". If that key is missing or not numeric, level
            // stays 0 and the raw message is forwarded to the VmpCallback instead of the built
            // JSON.
            if (typeCode == 2) {
                try {
                    String levelStr = jsonContent.getString("4");
                    level = Integer.parseInt(levelStr);
                } catch (Exception e) {
                    Logger2.debug(logTag, "kog_socket: get key 4 exception.");
                }
                if (vmpCallback != null) {
                    lastLevel = level;
                    if (level > 0) {
                        String content =    "{\"" + MonitorKey.FREQUENCY_SIGNAL.getKeyStr() + "\":\"2\",";
                        content = content + "\"" + MonitorKey.FREQUENCY_LEVEL.getKeyStr() + "\":\"" + level + "\"";
                        content = content + "}";
                        vmpCallback.notifySystemInfo(content);
                    } else {
                        lastLevel = level;
                        vmpCallback.notifySystemInfo(msgData);
                    }
                } else if (gCallback != null) {
                    gCallback.changeSpecialEffects(level);
                }
            } else if (typeCode == 1 || typeCode == 3) {
                if (vmpCallback != null) {
                    vmpCallback.notifySystemInfo(msgData);
                } else if (gCallback != null) {
                    gCallback.changeSpecialEffects(2);
                }
            } else {
                // any other message type
                if (vmpCallback != null) {
                    vmpCallback.notifySystemInfo(msgData);
                }
            }
        } catch (Exception e) {
            Logger2.debug(logTag, "VmpHandler:kog_socket: read exception");
            map.put("result", "2");
        } finally {
            ReportUploader.upload(map);
        }
    }

    /**
     * Each call starts a new thread and socket. The loop ends at end of stream or on an exception,
     * and the socket is then closed.
     */
    public void connect() {
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each worker creates its own socket and overwrites the shared fields, so send
                // writes to whichever worker assigned outputStream last.
                socket = new LocalSocket();
                try {
                    socket.connect(new LocalSocketAddress(socketAddress));
                    // ReportState's sampling flag follows the connection state here, and again
                    // after the loop ends or an exception is caught.
                    connected = socket.isConnected();
                    ReportState.setSampling(connected);
                    if (connected) {
                        // Type 1 marks the handler as ConnectMode.SOCKET. Every other type,
                        // including those that also use resmonSocketName, marks it as
                        // ConnectMode.VIVO2.
                        if (socketType == 1) {
                            VmpHandler.sdkType = ConnectMode.SOCKET;
                        } else {
                            VmpHandler.sdkType = ConnectMode.VIVO2;
                        }
                        socket.setReceiveBufferSize(500000);
                        socket.setSendBufferSize(500000);
                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();
                        writer = new PrintWriter(outputStream, true);
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        // Each chunk returned by one read, up to 1024 bytes, is decoded as UTF-8
                        // and parsed as a whole message. read blocks, so the worker stays here
                        // until the peer closes the stream and read returns -1.
                        while (-1 != (bytesRead = inputStream.read(buffer))) {
                            String msgData = new String(buffer, 0, bytesRead, "UTF-8");
                            Logger2.debug(logTag, "VmpSocketClient:receive: " + msgData);
                            parseContent(msgData);
                        }
                        connected = false;
                        ReportState.setSampling(connected);
                    } else {
                        Logger2.debug(logTag, "VmpSocketClient:Connect Socket: connect failed.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    connected = false;
                    ReportState.setSampling(connected);
                    Logger2.debug(logTag, "VmpSocketClient:ConnectService: exception");
                } finally {
                    try {
                        // connected is false on every path that reaches this point, which keeps
                        // send from writing to the stream of the socket being closed.
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        workerThread.start();
    }

    public void setVmpCallback(VmpCallback callback) {
        vmpCallback = callback;
    }

    public void setGCallback(GCallback callback) {
        gCallback = callback;
    }

    /**
     * Writes the string's bytes in the platform's default charset. The write is skipped silently
     * before the connection is up or after it ends, and write errors are only printed.
     */
    public void send(String content) {
        if (connected && outputStream != null) {
            try {
                outputStream.write(content.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
